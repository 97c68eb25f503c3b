/*
 * Shows a full-screen overlay window for a ringing call, with a looping video, the caller's name
 * or number, and accept and decline buttons. onCreate reads the settings, adds the overlay in
 * initService, binds the views in findViewById, and then setupData fills in the caller, mutes the
 * ringer, raises media volume and starts the framed or full-screen video. Handler tasks on
 * loopHandler loop either the whole video or the saved left–right range. Accept presses a
 * notification answer action or opens AcceptCallActivity, then sends a headset-hook key. Decline
 * ends the call through CallEnder. onDestroy stops playback, removes the overlay, cancels the
 * posted tasks, unregisters the watcher and restores the saved volumes.
 */
package com.sysatia.videoringtone.sgwegsd;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.MediaStore;
import android.service.notification.StatusBarNotification;
import android.support.annotation.RequiresApi;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.sysatia.videoringtone.NotificationService;
import com.sysatia.videoringtone.R;
import com.sysatia.videoringtone.hasdfas.CallEnder;
import com.sysatia.videoringtone.hasdfas.ContactLoader;
import com.sysatia.videoringtone.hsdfefasd.BlurProcessor;
import com.sysatia.videoringtone.model.Contact;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class RingingCallService extends Service implements View.OnClickListener {
    /**
     * Start and end of the looped range in milliseconds. Each ranged play re-reads them from
     * LEFT_DRUCATION and RIGHT_DRUCATION, with defaults of 0 and 100.
     */
    private int iLeft, iRight;
    private Context context;
    private SharedPreferences sharedPreferences;
    /**
     * Read once in onCreate from CHECK_DRUCATION. True picks range looping, false picks
     * whole-video looping.
     */
    private boolean check_dru = false;
    private String phone_number = "";
    private String uriBackground = "";
    private String uriDef = "";
    /**
     * The saved video, with uriDef as its default. onCreate swaps it for uriDef when it does not
     * name an existing file.
     */
    private String uriVideo = "";
    private Uri uriTemp;

    /*-----init ui -----*/
    private RelativeLayout rl_video_no_fullscreen;
    /**
     * Only one of the two containers is visible, chosen by CHECK_FULLSCREEN in setupData.
     */
    private RelativeLayout rl_video_fullscreen;
    private TextView tv_type_phone;
    private TextView tv_phone_name;
    private Button btn_decline;
    private Button btn_accept;
    private ImageView img_background;
    private VideoView vv_ringring_no_fullscreen;
    private FullscreenVideoView vv_ringring_fullscreen;
    /*-----init ui -----*/

    /*-----class first -----*/
    private BlurProcessor blur;
    /**
     * The same instance is passed to listen in onCreate and again in onDestroy, so the second call
     * unregisters this watcher.
     */
    private PhoneStateListener mListener;
    private Contact contactDetail;
    /**
     * mView is added through mWindowManager and removed through windowManager. Both come from
     * WINDOW_SERVICE.
     */
    private WindowManager mWindowManager;
    private LayoutInflater inflate;
    private View mView;
    private WindowManager.LayoutParams mParams;
    /*-----class first -----*/

    /**
     * Ringer and media volumes from before the call, restored in onDestroy.
     */
    private int ringVolume, musicVolume;

    /**
     * Runs the loop tasks, which onDestroy removes.
     */
    private Handler loopHandler = new Handler();

    /**
     * check when phone ringing
     */
    public static boolean phoneRinging;

    /**
     * presses the answer action of the status bar notifications if they are available,
     * otherwise opens the accept call screen; then simulates the headset button
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void acceptCall() {
        // A null list sends control straight to the accept screen. Either way, answerCall then
        // sends the headset-hook key.
        ArrayList<StatusBarNotification> lstStatusBarNotification = NotificationService.getAllNotifications();
        if (lstStatusBarNotification != null) {
            performNotificationOperation(lstStatusBarNotification);
        } else {
            flashAcceptCall();
        }
        answerCall();
    }

    /**
     * open the accept call screen
     */
    private void callaccept() {
        // A service has no activity task, so it needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        // CLEAR_TASK drops any existing task before the new one starts.
        Intent acceptintent = new Intent(context, AcceptCallActivity.class);
        acceptintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        acceptintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(acceptintent);
    }

    /**
     * Ánh xạ
     */
    private void findViewById() {
        // Needs mView, so it must run after initService has inflated the layout, as onCreate does.
        rl_video_no_fullscreen = mView.findViewById(R.id.rl_video_no_fullscreen);
        rl_video_fullscreen = mView.findViewById(R.id.rl_video_fullscreen);
        tv_phone_name = mView.findViewById(R.id.tv_phone_name);
        tv_type_phone = mView.findViewById(R.id.tv_type_phone);
        btn_decline = mView.findViewById(R.id.btn_decline);
        btn_accept = mView.findViewById(R.id.btn_accept);
        img_background = mView.findViewById(R.id.img_background);
        vv_ringring_no_fullscreen = mView.findViewById(R.id.vv_ringring_no_fullscreen);
        vv_ringring_fullscreen = mView.findViewById(R.id.vv_ringring_fullscreen);

        btn_accept.setOnClickListener(this);
        btn_decline.setOnClickListener(this);

        // Both animations start as soon as the overlay is bound, while the phone is still ringing.
        Animation move_decline = AnimationUtils.loadAnimation(RingingCallService.this, R.anim.move_deceline);
        btn_decline.startAnimation(move_decline);

        Animation move_call = AnimationUtils.loadAnimation(RingingCallService.this, R.anim.move_call);
        btn_accept.startAnimation(move_call);

    }

    /**
     * setup data
     */
    private void setupData() {
        // An empty number leaves the name and type text as the layout defines them. Otherwise
        // ContactLoader is asked first, and the raw number with the unknown label is shown when
        // there is no contact or no name.
        phone_number = sharedPreferences.getString(CallSettings.NUMBER_PHONE, "");
        if (!phone_number.equalsIgnoreCase("")) {
            ContactLoader contactLoader = new ContactLoader(context);
            contactDetail = contactLoader.getRowContact(phone_number);
            if (contactDetail != null && contactDetail.getName() != null) {
                tv_phone_name.setText(contactDetail.getName());
                tv_type_phone.setText(R.string.stringMobile);
            } else {
                tv_phone_name.setText(phone_number);
                tv_type_phone.setText(R.string.stringUnknown);
            }
        }

        // Runs before playback starts, so the video starts at full media volume.
        setupSoundCall();

        // Full screen is off by default. Only the framed layout gets the background image.
        boolean fullscreen = sharedPreferences.getBoolean(CallSettings.CHECK_FULLSCREEN, false);
        if (fullscreen) {
            viewVideoFullscreen();
        } else {
            viewVideoNotFullscreen();
            setupBackground();
        }
    }

    /**
     * setup background cho hình ảnh
     */
    private void setupBackground() {
        uriBackground = sharedPreferences.getString(CallSettings.URI_BACKGROUND, "");
        try {
            // If loading the saved image throws IOException, Glide loads the bgr_main drawable
            // instead.
            img_background.setImageBitmap(MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(uriBackground)));
            img_background.setBackgroundColor(getResources().getColor(R.color.color_background));
        } catch (IOException e) {
            e.printStackTrace();
            Glide
                    .with(RingingCallService.this)
                    .load(R.drawable.bgr_main)
                    .fitCenter()
                    .into(img_background);
        }
    }

    /**
     * setup sound call
     */
    private void setupSoundCall() {
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // The volumes are captured before anything changes them, so onDestroy can put them back.
        ringVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
        musicVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        /**
         * mute the ringer
         */
        audioManager.setStreamVolume(AudioManager.STREAM_RING, 0, 0);
        /**
         * maximum media volume for the video
         */
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // A flags value of 0 changes the volume without showing the volume UI or playing a sound.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
    }

    /**
     * show video not fullscreen
     */
    private void viewVideoNotFullscreen() {
        rl_video_no_fullscreen.setVisibility(View.VISIBLE);
        rl_video_fullscreen.setVisibility(View.GONE);

        try {
            // If setting the URI or the first play throws, the bundled default video is tried
            // instead.
            vv_ringring_no_fullscreen.setVideoURI(Uri.parse(uriVideo));
            playVideoNotFullscreen();
        } catch (Exception ex) {
            vv_ringring_no_fullscreen.setVideoURI(Uri.parse(uriDef));
            playVideoNotFullscreen();
            ex.printStackTrace();
        }
        vv_ringring_no_fullscreen.requestFocus();
        // The listener is attached right after setVideoURI. Preparation completes asynchronously,
        // and on completion the listener replays the video and starts the loop.
        vv_ringring_no_fullscreen.setOnPreparedListener(new NonFullscreenPreparedListener());
    }

    /**
     * view video fullscreen
     */
    private void viewVideoFullscreen() {
        rl_video_no_fullscreen.setVisibility(View.GONE);
        rl_video_fullscreen.setVisibility(View.VISIBLE);

        try {
            vv_ringring_fullscreen.setVideoURI(Uri.parse(uriVideo));
            playVideoFullscreen();
        } catch (Exception ex) {
            vv_ringring_fullscreen.setVideoURI(Uri.parse(uriDef));
            // This path calls start directly, so no loop task is posted here. The prepared
            // listener posts it later.
            vv_ringring_fullscreen.start();
            ex.printStackTrace();
        }
        vv_ringring_fullscreen.requestFocus();
        vv_ringring_fullscreen.setOnPreparedListener(new FullscreenPreparedListener());
    }

    /**
     * video prepared listener full screen
     */
    class FullscreenPreparedListener implements MediaPlayer.OnPreparedListener {
        @Override
        public void onPrepared(MediaPlayer mp) {
            playVideoFullscreen();
        }
    }

    /**
     * play video full screen
     */
    private void playVideoFullscreen() {
        // For example, with LEFT 2000 and RIGHT 7000, playback seeks to 2000 ms and replays 5000
        // ms later. Each replay posts the next one.
        if (check_dru) {
            iLeft = sharedPreferences.getInt(CallSettings.LEFT_DRUCATION, 0);
            iRight = sharedPreferences.getInt(CallSettings.RIGHT_DRUCATION, 100);
            vv_ringring_fullscreen.seekTo(iLeft);
            vv_ringring_fullscreen.start();
            loopHandler.postDelayed(new FullscreenRangeTask(), iRight - iLeft);
        } else {
            vv_ringring_fullscreen.seekTo(0);
            vv_ringring_fullscreen.start();
            // The delay is the full video length in milliseconds. Before the video is prepared
            // there is none, and the prepared listener starts the loop.
            if (vv_ringring_fullscreen.getDuration() > 0) {
                // For a 15000 ms video, the replay task runs every 15 seconds.
                loopHandler.postDelayed(new FullscreenReplayTask(), vv_ringring_fullscreen.getDuration());
            }
        }
    }

    /**
     * time task repeat range
     */
    class FullscreenRangeTask implements Runnable {
        @Override
        public void run() {
            // Each run calls playVideoFullscreen, which posts the next task. The loop goes on
            // until onDestroy clears loopHandler.
            playVideoFullscreen();
        }
    }

    /**
     * time task repeat full screen
     */
    class FullscreenReplayTask implements Runnable {
        @Override
        public void run() {
            // Same cycle as the range task, but it restarts from 0 after the full duration.
            playVideoFullscreen();
        }
    }

    /**
     * video not full screen listener
     */
    class NonFullscreenPreparedListener implements MediaPlayer.OnPreparedListener {
        @Override
        public void onPrepared(MediaPlayer mp) {
            playVideoNotFullscreen();
        }
    }

    /**
     * play video not full screen
     */
    private void playVideoNotFullscreen() {
        // Same scheme as playVideoFullscreen, applied to the framed VideoView.
        if (check_dru) {
            iLeft = sharedPreferences.getInt(CallSettings.LEFT_DRUCATION, 0);
            iRight = sharedPreferences.getInt(CallSettings.RIGHT_DRUCATION, 100);
            vv_ringring_no_fullscreen.seekTo(iLeft);
            vv_ringring_no_fullscreen.start();
            // The delay is the range length, so with LEFT 1000 and RIGHT 4000 the range repeats
            // every 3000 ms.
            loopHandler.postDelayed(new NonFullscreenRangeTask(), iRight - iLeft);
        } else {
            vv_ringring_no_fullscreen.seekTo(0);
            vv_ringring_no_fullscreen.start();
            // VideoView reports -1 here until the video is prepared; the prepared listener then
            // starts the loop.
            if (vv_ringring_no_fullscreen.getDuration() > 0) {
                loopHandler.postDelayed(new NonFullscreenReplayTask(), vv_ringring_no_fullscreen.getDuration());
            }
        }

    }

    /**
     * time range non full screen
     */
    class NonFullscreenRangeTask implements Runnable {
        @Override
        public void run() {
            // Re-entering playVideoNotFullscreen re-reads the range and posts the next run.
            playVideoNotFullscreen();
        }
    }

    /**
     * time repeat
     */
    class NonFullscreenReplayTask implements Runnable {
        @Override
        public void run() {
            playVideoNotFullscreen();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void onClick(View v) {
        // Decline ends the call and calls stopSelf, whose onDestroy removes the overlay and
        // restores the volumes. Accept only removes the overlay. The service keeps running until
        // CallReceiver stops it on off-hook or idle.
        switch (v.getId()) {
            case R.id.btn_decline:
                CallEnder.endCall(context);
                stopSelf();
                break;
            case R.id.btn_accept:
                acceptCall();
                removePopup();
                break;
        }
    }

    /**
     * remove popup
     */
    private void removePopup() {
        // removeView throws when mView is not attached. Ignoring that lets accept, off-hook and
        // onDestroy each call this in any order.
        try {
            if (mView != null && windowManager != null) {
                windowManager.removeView(mView);
            }
        } catch (Exception ignored) {

        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        context = this;

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        mListener = new RingingCallService.PhoneStateWatcher();

        telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            telephonyManager.listen(mListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

        final int delay = 1000; // 1000 milliseconds == 1 second

        // The runnable reposts itself every second until onDestroy removes all callbacks from
        // loopHandler.
        loopHandler.postDelayed(new Runnable() {
            public void run() {
                loopHandler.postDelayed(this, delay);
            }
        }, delay);

        sharedPreferences = context.getSharedPreferences(CallSettings.NAME_SHAREDPRE, Context.MODE_PRIVATE);

        uriDef = CallSettings.URI_VIDEO_DEF(context);
        // The default is the bundled video's URI, so a missing setting plays the default.
        uriVideo = sharedPreferences.getString(CallSettings.URI_VIDEO, uriDef);
        check_dru = sharedPreferences.getBoolean(CallSettings.CHECK_DRUCATION, false);

        uriTemp = Uri.parse(uriVideo);
        CallUtils.callLog(uriTemp + "Service");
        // The saved string is kept only when it names an existing file path. Otherwise playback
        // uses the bundled default video.
        if (!new File(uriVideo).exists()) {
            uriVideo = uriDef;
        }
        CallUtils.callLog(uriVideo);

        blur = new BlurProcessor(this);

        // The order matters. initService inflates mView, findViewById needs mView, and setupData
        // needs the bound views and sharedPreferences.
        initService();
        findViewById();
        setupData();

    }

    /**
     * window manager used to remove the popup
     */
    WindowManager windowManager;

    /**
     * add the ringing call view as a window over the screen
     */
    private void initService() {
        // TYPE_PHONE draws the overlay above other apps. FLAG_NOT_FOCUSABLE leaves key input to
        // the window below, and SHOW_WHEN_LOCKED with DISMISS_KEYGUARD lets the overlay appear
        // over the lock screen.
        mParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.FILL_PARENT,
                WindowManager.LayoutParams.FILL_PARENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
                PixelFormat.TRANSLUCENT);
        // The overlay is held in portrait whatever the device orientation.
        mParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

        mParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        mWindowManager = (WindowManager) context.getSystemService(WINDOW_SERVICE);
        inflate = (LayoutInflater) RingingCallService.this.getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The parent is null because mView becomes the root of its own window.
        mView = inflate.inflate(R.layout.layout_ringingcall, null);
        // mView stays attached until accept, off-hook or onDestroy removes it.
        mWindowManager.addView(mView, mParams);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both views are checked, since they are only bound once findViewById has run.
        if (vv_ringring_fullscreen != null) {
            vv_ringring_fullscreen.stopPlayback();
        }
        if (vv_ringring_no_fullscreen != null) {
            vv_ringring_no_fullscreen.stopPlayback();
        }
        // Through removePopup, since accept or off-hook may have removed mView already.
        removePopup();
        // Passing null removes every pending task and message, which ends the replay loops and the
        // one-second runnable.
        loopHandler.removeCallbacksAndMessages(null);
        if (telephonyManager != null) {
            telephonyManager.listen(mListener, PhoneStateListener.LISTEN_NONE);
        }
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Restores the ring and media volumes that setupSoundCall saved, again without volume UI.
        audioManager.setStreamVolume(AudioManager.STREAM_RING, ringVolume, 0);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, musicVolume, 0);
    }

    /**
     * phone state watcher
     */
    class PhoneStateWatcher extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // These only mirror the call state into phoneRinging. On off-hook the overlay is also
            // removed, because the call has been answered.
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    /*------------- không có cuộc gọi --------------------*/
                    phoneRinging = false;
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    /*-------------- đang thực hiện cuộc gọi ----------------*/
                    phoneRinging = false;
                    // The service is not stopped here. Stopping is left to CallReceiver or to
                    // decline.
                    removePopup();
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    /*-------------- đang đổ chuông ---------------*/
                    phoneRinging = true;
                    break;
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service is only ever started, never bound.
        return null;
    }

    private TelephonyManager telephonyManager;

    /**
     * answer the call by sending a headset hook key event
     */
    public void answerCall() {
        // Builds a shell input command with the headset-hook key code. The command is not waited
        // on. Only an IOException from exec switches to the broadcast route.
        String keyCommand = "input keyevent " + Integer.toString(KeyEvent.KEYCODE_HEADSETHOOK);
        try {
            // Execute command
            Runtime.getRuntime().exec(keyCommand);
        } catch (IOException e) {
            answerRingingCallWithIntent();
        }
    }


    /**
     * answer the ringing call by simulating a headset and a press of its button
     */
    public void answerRingingCallWithIntent() {
        try {
            // Sends four ordered broadcasts in turn: headset plug with state 1, media-button down,
            // media-button up, then headset plug with state 0. Only receivers holding
            // CALL_PRIVILEGED get them, and the plug broadcasts reach only registered receivers.
            Intent headSetUnPluggedintent = new Intent(Intent.ACTION_HEADSET_PLUG);
            headSetUnPluggedintent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
            headSetUnPluggedintent.putExtra("state", 1);
            headSetUnPluggedintent.putExtra("microphone", 1);
            headSetUnPluggedintent.putExtra("name", "Headset");
            sendOrderedBroadcast(headSetUnPluggedintent, "android.permission.CALL_PRIVILEGED");
            Intent downIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
            KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK);
            downIntent.putExtra(Intent.EXTRA_KEY_EVENT, downEvent);
            sendOrderedBroadcast(downIntent, "android.permission.CALL_PRIVILEGED");
            Intent upIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
            KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
            upIntent.putExtra(Intent.EXTRA_KEY_EVENT, upEvent);
            sendOrderedBroadcast(upIntent, "android.permission.CALL_PRIVILEGED");

            Intent headSetPluggedintent = new Intent(Intent.ACTION_HEADSET_PLUG);
            headSetPluggedintent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
            headSetPluggedintent.putExtra("state", 0);
            headSetPluggedintent.putExtra("microphone", 1);
            headSetPluggedintent.putExtra("name", "Headset");
            sendOrderedBroadcast(headSetPluggedintent, "android.permission.CALL_PRIVILEGED");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * press the answer action of the call notification
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void performNotificationOperation(ArrayList<StatusBarNotification> lstStatusBarNotifications) {
        // Set when any answer action has been sent. While it stays false, the accept screen opens
        // after the loop.
        boolean isAccept = false;
        if (lstStatusBarNotifications.size() > 0) {
            for (StatusBarNotification statusBarNotification : lstStatusBarNotifications) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        if (statusBarNotification.getNotification().actions != null) {
                            for (Notification.Action action : statusBarNotification.getNotification().actions) {
                                // Matches action titles against two fixed labels. The break leaves
                                // only this notification's action loop, so later notifications are
                                // still checked.
                                if (action.title.toString().equals("Trả lời") || action.title.toString().equals("Answer")) {
                                    try {
                                        action.actionIntent.send();
                                        isAccept = true;
                                        break;
                                    } catch (PendingIntent.CanceledException ex) {
                                        ex.printStackTrace();
                                        flashAcceptCall();
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    flashAcceptCall();
                }
            }
        }
        if (!isAccept) {
            flashAcceptCall();
        }
        try {
            // Refreshes NotificationService's list after the attempt. Any failure here also opens
            // the accept screen.
            NotificationService.updateNotificationList();
        } catch (Exception ex) {
            flashAcceptCall();
            ex.printStackTrace();
        }
    }

    private void flashAcceptCall() {
        Intent acceptintent = new Intent(this, AcceptCallActivity.class);
        acceptintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // NO_HISTORY takes the activity off the stack once the user leaves it. The other flags
        // match callaccept.
        acceptintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(acceptintent);
    }
}
