/*
 * Robolectric tests of the settings screen MainActivity2 and the video gallery. Switches show the
 * stored flags, and each row click toggles its switch and flag. The video and background rows open
 * a dialog: the positive button stores a default, and the negative button starts the gallery or
 * the image pick and crop flow. Before each test a table provider fakes MediaStore with two
 * videos, which the gallery reads through DataLoader.
 */
package com.sysatia.videoringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import com.soundcloud.android.crop.Crop;
import com.soundcloud.android.crop.CropImageActivity;
import com.suke.widget.SwitchButton;
import com.sysatia.videoringtone.Activity.MainActivity2;
import com.sysatia.videoringtone.hasdfas.VideoCutActivity;
import com.sysatia.videoringtone.sgwegsd.CallSettings;
import com.sysatia.videoringtone.sgwegsd.VideoSelectGalleryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final SharedPreferences prefs =
            RuntimeEnvironment.getApplication().getSharedPreferences(CallSettings.NAME_SHAREDPRE, 0);

    @Before
    public void twoVideosOnTheDevice() {
        Uri videos = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        // Durations are in milliseconds: 3725000 is 1 h 2 min 5 s, and 5000 is 5 s.
        TableProvider.register(MediaStore.AUTHORITY)
                .add(videos, "_data", "/sdcard/Movies/beach.mp4", "title", "Beach", "duration", 3725000L, "_display_name", "beach.mp4")
                .add(videos, "_data", "/sdcard/Movies/party.mp4", "title", "Party", "duration", 5000L, "_display_name", "party.mp4");
    }

    private static void idle() {
        // One second of main-looper time lets the work that clicks post run before the asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static String nextStarted(Activity activity) {
        // Each call consumes one started activity, so repeated calls walk through the launches in
        // order.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** Clicks a row of the settings and the given button of the select dialog it shows. */
    private static void choose(MainActivity2 settings, int row, int button) {
        settings.findViewById(row).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    @Test
    public void switchesShowTheStoredSettingsOrTheDefaultsAndTheRowsStoreThem() {
        prefs.edit().putBoolean(CallSettings.CHECK_VIDEO_CALL, false).commit();
        MainActivity2 settings = Robolectric.setupActivity(MainActivity2.class);
        SwitchButton videoCall = settings.findViewById(R.id.btn_video_call);
        SwitchButton fullscreen = settings.findViewById(R.id.btn_fullscren);
        assertFalse(videoCall.isChecked());
        // A stored false shows video call off, and with nothing stored fullscreen shows off.
        assertFalse(fullscreen.isChecked());

        settings.findViewById(R.id.rl_fullscreen).performClick();
        settings.findViewById(R.id.rl_video_call).performClick();
        idle();
        assertTrue(fullscreen.isChecked() && prefs.getBoolean(CallSettings.CHECK_FULLSCREEN, false));
        // The first click on each row turns both switches and both flags on.
        assertTrue(videoCall.isChecked() && prefs.getBoolean(CallSettings.CHECK_VIDEO_CALL, false));

        settings.findViewById(R.id.rl_fullscreen).performClick();
        settings.findViewById(R.id.rl_video_call).performClick();
        idle();
        assertFalse(fullscreen.isChecked() || prefs.getBoolean(CallSettings.CHECK_FULLSCREEN, true));
        // The second click turns fullscreen back off, while the video-call switch and flag stay
        // on.
        assertTrue(videoCall.isChecked() && prefs.getBoolean(CallSettings.CHECK_VIDEO_CALL, false));

        settings.findViewById(R.id.back).performClick();
        // The back control finishes the screen.
        assertTrue(settings.isFinishing());
        prefs.edit().clear().commit();
        MainActivity2 other = Robolectric.setupActivity(MainActivity2.class);
        assertTrue(((SwitchButton) other.findViewById(R.id.btn_video_call)).isChecked());
        // With the file cleared, video call defaults to on and fullscreen to off.
        assertFalse(((SwitchButton) other.findViewById(R.id.btn_fullscren)).isChecked());
        // back1 is a second control that also finishes the screen.
        other.findViewById(R.id.back1).performClick();
        assertTrue(other.isFinishing());
    }

    @Test
    public void videoDefaultStoresTheBundledVideoAndGalleryPicksOneToTrim() {
        // The trim flag is set first, so the default choice can be seen clearing it.
        prefs.edit().putBoolean(CallSettings.CHECK_DRUCATION, true).commit();
        MainActivity2 settings = Robolectric.setupActivity(MainActivity2.class);
        choose(settings, R.id.rl_select_video, DialogInterface.BUTTON_POSITIVE);
        assertEquals(CallSettings.URI_VIDEO_DEF(settings), prefs.getString(CallSettings.URI_VIDEO, null));
        assertFalse(prefs.getBoolean(CallSettings.CHECK_DRUCATION, true));
        // The positive button stores the bundled video, turns trimming off and confirms with a
        // toast.
        assertEquals("Change Video Default Success!", ShadowToast.getTextOfLatestToast());

        choose(settings, R.id.rl_select_video, DialogInterface.BUTTON_NEGATIVE);
        // The negative button opens the video gallery instead.
        assertEquals(VideoSelectGalleryActivity.class.getName(), nextStarted(settings));

        VideoSelectGalleryActivity gallery = Robolectric.setupActivity(VideoSelectGalleryActivity.class);
        ListView list = gallery.findViewById(R.id.lv_video);
        // Lays out the rows so getChildAt returns real row views.
        shadowOf(list).populateItems();
        assertEquals(2, list.getCount());
        assertEquals("Beach", ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        // 3725000 ms is 3725 s, which is 1 h, 2 min and 5 s, shown as 01:02:05.
        assertEquals("01:02:05", ((TextView) list.getChildAt(0).findViewById(R.id.tv_duration)).getText().toString());
        assertEquals("00:00:05", ((TextView) list.getChildAt(1).findViewById(R.id.tv_duration)).getText().toString());
        shadowOf(list).performItemClick(1);
        assertEquals("/sdcard/Movies/party.mp4", prefs.getString(CallSettings.URI_VIDEO_SELECT, null));
        // Clicking the second row stores that video's path and opens the trim screen.
        assertEquals(VideoCutActivity.class.getName(), nextStarted(gallery));
    }

    @Test
    public void backgroundDefaultClearsItAndGalleryStoresTheSquareCrop() {
        // A previous background is set so clearing it is visible.
        prefs.edit().putString(CallSettings.URI_BACKGROUND, "file:///old.png").commit();
        MainActivity2 settings = Robolectric.setupActivity(MainActivity2.class);
        choose(settings, R.id.rl_select_background, DialogInterface.BUTTON_POSITIVE);
        // The default background is stored as an empty string rather than removed, since the null
        // fallback is not returned.
        assertEquals("", prefs.getString(CallSettings.URI_BACKGROUND, null));

        choose(settings, R.id.rl_select_background, DialogInterface.BUTTON_NEGATIVE);
        ShadowActivity shadow = shadowOf(settings);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Crop.REQUEST_PICK, pick.requestCode);
        // The pick result hands back a content uri for the crop step.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/images/7")));

        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(Crop.REQUEST_CROP, crop.requestCode);
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(Uri.parse("content://media/images/7"), crop.intent.getData());
        assertEquals(1, crop.intent.getIntExtra("aspect_x", 0));
        // The crop starts on the picked uri with a 1:1 aspect ratio.
        assertEquals(1, crop.intent.getIntExtra("aspect_y", 0));
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
        assertEquals(output.toString(), prefs.getString(CallSettings.URI_BACKGROUND, null));
        // The output uri carried by the crop intent ends up stored twice: whole as the background,
        // and as its path.
        assertEquals(output.getPath(), prefs.getString(CallSettings.PATH, null));

        shadow.receiveResult(crop.intent, Crop.RESULT_ERROR, new Intent().putExtra("error", new RuntimeException("Bad image")));
        assertEquals("Bad image", ShadowToast.getTextOfLatestToast());
        // A crop error shows the exception's message in a toast and leaves the stored background
        // unchanged.
        assertEquals(output.toString(), prefs.getString(CallSettings.URI_BACKGROUND, null));
    }
}
