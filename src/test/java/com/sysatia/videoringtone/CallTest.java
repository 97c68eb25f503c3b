/*
 * Robolectric tests of the incoming-call path. A phone-state broadcast starts RingingCallService,
 * which adds an overlay window with the caller and a video. Its accept and decline buttons lead to
 * telecom requests, notification actions or AcceptCallActivity. A TelecomManager shadow counts end
 * and answer requests in static fields that each test resets. Contact rows come from a table
 * provider registered before every test, so the call screen and ContactLoader read the same data.
 * Overlays are read from the window manager's shadow.
 */
package com.sysatia.videoringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.sysatia.videoringtone.hasdfas.ContactLoader;
import com.sysatia.videoringtone.model.Contact;
import com.sysatia.videoringtone.sgwegsd.AcceptCallActivity;
import com.sysatia.videoringtone.sgwegsd.CallSettings;
import com.sysatia.videoringtone.sgwegsd.RingingCallService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTelecomManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CallTest.RecordingTelecomManager.class)
public class CallTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This is the same settings file the app reads, so values written here reach the receiver and
     * the service.
     */
    private final SharedPreferences prefs = app.getSharedPreferences(CallSettings.NAME_SHAREDPRE, 0);

    /** The host's telecom service, counting the calls it is asked to end and to answer. */
    @Implements(TelecomManager.class)
    public static class RecordingTelecomManager extends ShadowTelecomManager {
        /**
         * The counters are static so the tests can read them without getting hold of the shadow
         * instance the app used.
         */
        static int ended;
        static int accepted;

        @Implementation
        @Override
        public boolean endCall() {
            ended++;
            // Reports success so the code under test goes on as after a real hang-up.
            return true;
        }

        @Implementation
        @Override
        protected void acceptRingingCall() {
            accepted++;
        }
    }

    @Before
    public void contactsOnTheDevice() {
        // Statics outlive a single test, so both counters start at zero each time.
        RecordingTelecomManager.ended = RecordingTelecomManager.accepted = 0;
        // There are four phone rows: two share one lowercase name under different contact ids, the
        // numbers use spaces, dashes or no separator, and one e-mail row belongs to contact id 1.
        TableProvider.register(ContactsContract.AUTHORITY)
                .add(Phone.CONTENT_URI, "contact_id", 2, "display_name", "bob", "data1", "555 1000", "_id", 20L, "lookup", "b")
                .add(Phone.CONTENT_URI, "contact_id", 1, "display_name", "anna", "data1", "555-2000", "_id", 10L, "lookup", "a")
                .add(Phone.CONTENT_URI, "contact_id", 3, "display_name", "anna", "data1", "555-3000", "_id", 30L, "lookup", "c")
                .add(Phone.CONTENT_URI, "contact_id", 4, "display_name", "Carl", "data1", "5554000", "_id", 40L, "lookup", "d")
                .add(Email.CONTENT_URI, "contact_id", 1, "data1", "anna@example.org");
    }

    private List<View> overlays() {
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(WindowManager.class));
        // Lists the views added to the window manager in order; it is empty once the service has
        // removed its screen.
        return windows.getViews();
    }

    private String text(int id) {
        return ((TextView) overlayView(id)).getText().toString();
    }

    private <T extends View> T overlayView(int id) {
        // Always reads the first overlay, since each test expects the call screen to be the only
        // one.
        return overlays().get(0).findViewById(id);
    }

    /** Creates the call screen as Android does; its video is never prepared, as if not yet loaded. */
    private ServiceController<RingingCallService> startCallScreen() {
        ServiceController<RingingCallService> controller = Robolectric.buildService(RingingCallService.class);
        // Only onCreate runs; onStartCommand is never invoked, so the overlay must already be
        // built by onCreate.
        controller.get().onCreate();
        return controller;
    }

    private Notification withAction(String title) {
        // The broadcast's intent action is the button title, so a sent broadcast can later be
        // found by that title alone.
        PendingIntent intent = PendingIntent.getBroadcast(app, 0, new Intent(title), PendingIntent.FLAG_IMMUTABLE);
        return new Notification.Builder(app, "calls").setSmallIcon(android.R.drawable.sym_call_incoming)
                .addAction(new Notification.Action.Builder(null, title, intent).build()).build();
    }

    private static boolean sent(List<Intent> intents, String action) {
        for (Intent intent : intents) {
            // Matches any broadcast with the action, however many others were sent before it.
            if (action.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    /** A call rings: the call state changes, then the ringing broadcast comes. */
    private void ring(TelephonyManager telephony, String number) {
        // The number travels with the call state, not with the broadcast; the broadcast carries
        // only the ringing state.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, number);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        // Delivers the broadcast before the caller checks services or settings.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void ringingStartsTheCallScreenIdleStopsItOncePerCallAndVideoCallOffStartsNothing() {
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        ring(telephony, "5552000");
        assertEquals(RingingCallService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // With video calls on by default, the first ring starts the service and stores the ringing
        // number.
        assertEquals("5552000", prefs.getString(CallSettings.NUMBER_PHONE, null));

        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, RingingCallService.class);
        // Lists the service as running before the call goes idle, so idle has a running service to
        // stop.
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(running));
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals(RingingCallService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        ring(telephony, "5553000");
        assertNotNull(shadowOf(app).getNextStartedService());
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertNotNull(shadowOf(app).getNextStoppedService());
        // The second idle yields exactly one stop request, since a further poll finds none.
        assertNull(shadowOf(app).getNextStoppedService());
        prefs.edit().putBoolean(CallSettings.CHECK_VIDEO_CALL, false).commit();
        ring(telephony, "5551000");
        // With video calls off, ringing starts nothing.
        assertNull(shadowOf(app).getNextStartedService());
        // The number from the previous ring stays stored, so the number is written only when the
        // screen starts.
        assertEquals("5553000", prefs.getString(CallSettings.NUMBER_PHONE, null));
    }

    @Test
    public void callScreenShowsAKnownCallerOverTheBundledVideoWhenTheStoredOneIsNoFileUntilOffHook() throws Exception {
        File image = new File(app.getFilesDir(), "background.png");
        // An empty file is enough, because only the presence of a drawable in the background view
        // is checked.
        new FileOutputStream(image).close();
        // The stored video path has no file behind it, and the number matches a contact row
        // written with dashes.
        prefs.edit().putString(CallSettings.NUMBER_PHONE, "5552000").putString(CallSettings.URI_VIDEO, "/sdcard/gone.mp4")
                .putString(CallSettings.URI_BACKGROUND, Uri.fromFile(image).toString()).commit();
        RingingCallService service = startCallScreen().get();
        // The lowercase stored name is shown capitalised, and 5552000 matched the dashed 555-2000.
        assertEquals("Anna", text(R.id.tv_phone_name));
        assertEquals("Mobile", text(R.id.tv_type_phone));
        int flags = ((WindowManager.LayoutParams) overlays().get(0).getLayoutParams()).flags;
        // The overlay carries the flag that lets it show over the lock screen.
        assertTrue((flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0);
        assertEquals(View.GONE, overlayView(R.id.rl_video_fullscreen).getVisibility());
        VideoView video = overlayView(R.id.vv_ringring_no_fullscreen);
        assertEquals(View.VISIBLE, overlayView(R.id.rl_video_no_fullscreen).getVisibility());
        // With fullscreen off by default, the bundled default video plays in the small container
        // instead of the missing file.
        assertEquals(CallSettings.URI_VIDEO_DEF(service), shadowOf(video).getVideoURIString());
        assertTrue(video.isPlaying());
        assertNotNull(((ImageView) overlayView(R.id.img_background)).getDrawable());
        AudioManager audio = app.getSystemService(AudioManager.class);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_RING));
        // While ringing, the ring stream is silenced and the music stream is raised to its
        // maximum.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        shadowOf(service.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        // Going off hook removes every overlay without the test stopping the service.
        assertTrue(overlays().isEmpty());
    }

    @Test
    public void callScreenShowsAnUnknownNumberAndLoopsTheStoredRangeFullscreen() throws Exception {
        File clip = new File(app.getFilesDir(), "ring.mp4");
        // An existing file, even an empty one, makes the service use the stored path.
        new FileOutputStream(clip).close();
        prefs.edit().putString(CallSettings.NUMBER_PHONE, "5559999").putString(CallSettings.URI_VIDEO, clip.getPath())
                .putBoolean(CallSettings.CHECK_FULLSCREEN, true).putBoolean(CallSettings.CHECK_DRUCATION, true)
                .putInt(CallSettings.LEFT_DRUCATION, 1000).putInt(CallSettings.RIGHT_DRUCATION, 3000).commit();
        RingingCallService service = startCallScreen().get();
        assertEquals("5559999", text(R.id.tv_phone_name));
        assertEquals("Unknown", text(R.id.tv_type_phone));
        assertEquals(View.VISIBLE, overlayView(R.id.rl_video_fullscreen).getVisibility());
        VideoView video = overlayView(R.id.vv_ringring_fullscreen);
        assertEquals(clip.getPath(), shadowOf(video).getVideoURIString());
        // Playback starts at the stored left bound.
        assertEquals(1000, video.getCurrentPosition());
        video.seekTo(2900);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        // The shadow player does not advance with the clock, so after 1900 ms the position is
        // still where seekTo left it.
        assertEquals(2900, video.getCurrentPosition());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The jump back to 1000 comes at 2000 ms, which is the range length 3000 - 1000, and not
        // when the position reaches 3000.
        assertEquals(1000, video.getCurrentPosition());
        assertTrue(video.isPlaying());
        service.onDestroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Three seconds after onDestroy, which is past the next 2000 ms jump, playback is still
        // stopped, so the loop does not restart it.
        assertFalse(video.isPlaying());
    }

    @Test
    public void declineEndsTheCallAndTheServiceStopsPlaybackRestoresTheVolumesAndRemovesTheScreen() {
        AudioManager audio = app.getSystemService(AudioManager.class);
        audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        // Non-default volumes make a restore distinguishable from a reset to defaults.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        ServiceController<RingingCallService> controller = startCallScreen();
        VideoView video = overlayView(R.id.vv_ringring_no_fullscreen);
        overlayView(R.id.btn_decline).performClick();
        assertEquals(1, RecordingTelecomManager.ended);
        // Decline ends the call once and asks the service to stop itself.
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        // Robolectric's stopSelf only records the request, so onDestroy is run by hand to check
        // the cleanup.
        controller.get().onDestroy();
        assertTrue(overlays().isEmpty());
        assertFalse(video.isPlaying());
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_RING));
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void acceptSendsTheNotificationsAnswerActionAndRemovesTheScreen() {
        NotificationService listener = Robolectric.buildService(NotificationService.class).create().get();
        shadowOf(listener).addActiveNotification("dialer", 1, withAction("Answer"));
        shadowOf(listener).addActiveNotification("mail", 2, new Notification.Builder(app, "mail")
                .setSmallIcon(android.R.drawable.sym_action_email).build());
        // Two active notifications are present and only one has an action; connecting copies both
        // into the static list the call screen searches.
        listener.onListenerConnected();
        ServiceController<RingingCallService> controller = startCallScreen();
        overlayView(R.id.btn_accept).performClick();
        // Runs the main looper so the broadcasts triggered by the click are recorded.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sent(shadowOf(app).getBroadcastIntents(), "Answer"));
        assertTrue(sent(shadowOf(app).getBroadcastIntents(), Intent.ACTION_MEDIA_BUTTON));
        // Because a notification action was found and sent together with a media-button broadcast,
        // no fallback activity is started.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(overlays().isEmpty());
        controller.destroy();
        // Disconnecting clears the static list, which would otherwise carry over into the tests
        // run after this one.
        listener.onListenerDisconnected();
    }

    @Test
    public void acceptWithoutNotificationsOpensTheAcceptScreenWhichAnswers() {
        startCallScreen();
        // No listener is connected, so the list is null and accept falls back to starting
        // AcceptCallActivity.
        overlayView(R.id.btn_accept).performClick();
        assertTrue(overlays().isEmpty());
        Intent accept = shadowOf(app).getNextStartedActivity();
        assertEquals(AcceptCallActivity.class.getName(), accept.getComponent().getClassName());
        // The activity is built from the intent that was actually started; it answers during setup
        // and is finishing right after.
        AcceptCallActivity activity = Robolectric.buildActivity(AcceptCallActivity.class, accept).setup().get();
        assertEquals(1, RecordingTelecomManager.accepted);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void notificationListIsNullUntilConnectedThenFollowsTheActiveOnes() {
        NotificationService listener = Robolectric.buildService(NotificationService.class).create().get();
        // The list is still null after create, because only onListenerConnected fills it.
        assertNull(NotificationService.getAllNotifications());
        shadowOf(listener).addActiveNotification("dialer", 1, withAction("Answer"));
        listener.onListenerConnected();
        assertEquals(1, NotificationService.getAllNotifications().size());
        shadowOf(listener).addActiveNotification("dialer", 2, withAction("Decline"));
        // Adding to the shadow posts no callback, so the list grows only when it is reread here.
        NotificationService.updateNotificationList();
        assertEquals(2, NotificationService.getAllNotifications().size());
        listener.onListenerDisconnected();
        assertNull(NotificationService.getAllNotifications());
    }

    @Test
    public void contactsMergeNumbersByNameSortIgnoringCaseAndMatchByFirstNumber() {
        ContactLoader loader = new ContactLoader(app);
        ArrayList<Contact> contacts = loader.getContact();
        // Four rows give three contacts, because the two rows sharing a name merge into one.
        assertEquals(3, contacts.size());
        assertEquals("Anna", contacts.get(0).getName());
        // The merged contact keeps both numbers in row order with separators removed, for example
        // 555-2000 becoming 5552000. Contacts sort by name ignoring case, so the capitalised names
        // come out in alphabetical order.
        assertEquals(Arrays.asList("5552000", "5553000"), contacts.get(0).getNumber());
        assertEquals("Bob", contacts.get(1).getName());
        assertEquals(Arrays.asList("5551000"), contacts.get(1).getNumber());
        assertEquals("Carl", contacts.get(2).getName());

        assertEquals("Bob", loader.getRowContact("5551000").getName());
        Contact notFirst = loader.getRowContact("5553000");
        // getRowContact matches a number only against a contact's first number. The merged
        // contact's second number therefore gives a nameless Contact that holds just the number
        // searched for.
        assertNull(notFirst.getName());
        assertEquals(Arrays.asList("5553000"), notFirst.getNumber());
    }
}
