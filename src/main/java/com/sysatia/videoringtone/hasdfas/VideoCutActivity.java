/*
 * Lets the user play a video and choose a start and end point on a RangeSeekBar, then saves that
 * range. onCreate reads the video path from the "NAME_SHAREDPRE" preferences, using
 * CallSettings.URI_VIDEO_DEF as the default, and initVideoView loads it. Only after onPrepared
 * sets the bar to the video's duration do the bar and the play area respond. Seek bar changes
 * update the time labels, mTrimRange, iLeft and iRight. Tapping the play area plays from the left
 * thumb while StateObserver polls the position and stops at the right thumb. The convert button
 * stores the range and path in the same preferences and closes. The wake lock is acquired in
 * onResume and released in onPause.
 */
package com.sysatia.videoringtone.hasdfas;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.sysatia.videoringtone.R;
import com.sysatia.videoringtone.media.CoverLoader;
import com.sysatia.videoringtone.media.TimeFormat;
import com.sysatia.videoringtone.common.RangeSeekBar;
import com.sysatia.videoringtone.common.TrimRange;
import com.sysatia.videoringtone.sgwegsd.CallSettings;
import com.sysatia.videoringtone.sgwegsd.CallUtils;

public class VideoCutActivity extends Activity implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener,
        View.OnClickListener, View.OnTouchListener, RangeSeekBar.SeekBarChangeListener {
    private PowerManager.WakeLock mWakeLock;
    private PowerManager mPowerManager;
    private VideoView mVideoView;
    private TextView mLeftPointer, mRightPointer;
    private RangeSeekBar mSeekBar;
    private ImageView mButtonPlay, mThumbnail, mButtonConvert;
    private ProgressDialog mProgressDialog;
    /**
     * onCreate replaces this with the object from getLastNonConfigurationInstance when one exists.
     */
    private TrimRange mTrimRange = new TrimRange();
    private LinearLayout mViewPlay;
    private MediaStore.Video mVideoItem;
    private StateObserver mStateObserver = new StateObserver();
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    /**
     * These hold the last range the seek bar reported, in milliseconds, and the convert button
     * saves them. They stay 0 until SeekBarValueChanged runs.
     */
    private int iLeft = 0, iRight = 0;
    /**
     * This is the play-area toggle. Touch, completion and the observer set it back to false when
     * they stop playback.
     */
    private boolean playPush = false;
    private String uri = "";

    private void findViewById() {
        mLeftPointer = findViewById(R.id.tv_left_pointer);
        mRightPointer = findViewById(R.id.tv_right_pointer);
        mButtonPlay = findViewById(R.id.btn_play);
        mThumbnail = findViewById(R.id.iv_thumbnail);
        mSeekBar = findViewById(R.id.view_seekbar);
        mVideoView = findViewById(R.id.video_view);
        mViewPlay = findViewById(R.id.view_play);
        mButtonConvert = findViewById(R.id.btn_convert);
    }

    private void initVideoView() {
        mVideoView.setVideoPath(uri);
        try {
            // A failed seek is only printed, so the listener setup below still runs.
            mVideoView.seekTo(200);
        } catch (Exception e) {
            e.printStackTrace();
        }

        mButtonConvert.setOnClickListener(this);
        mVideoView.setOnErrorListener(this);
        mVideoView.setOnCompletionListener(this);
        mVideoView.setOnTouchListener(this);
        mVideoView.setOnPreparedListener(this);
    }

    /**
     * Pausing unblocks the bar and removes the playback marker. Starting always seeks to the left
     * thumb, not to where playback paused, and then starts the observer loop.
     */
    private void performVideoViewClick() {
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
            mSeekBar.setSliceBlocked(false);
            mSeekBar.removeVideoStatusThumb();
        } else {
            mVideoView.seekTo(mSeekBar.getLeftProgress());
            mVideoView.start();
            mSeekBar.videoPlayingProgress(mSeekBar.getLeftProgress());
            mStateObserver.startVideoProgressObserving();
        }
    }

    @Override
    public void SeekBarValueChanged(int iStart, int iEnd) {
        // The video follows the drag only when getSelectedThumb returns 1.
        if (mSeekBar.getSelectedThumb() == 1) {
            mVideoView.seekTo(mSeekBar.getLeftProgress());
        }
        mLeftPointer.setText(TimeFormat.toFormattedTime(iStart));
        mTrimRange.setStart(iStart);
        mRightPointer.setText(TimeFormat.toFormattedTime(iEnd));
        mTrimRange.setStop(iEnd);

        iLeft = iStart;
        iRight = iEnd;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.view_play:

                // playPush flips on each tap and only changes which views are visible.
                // performVideoViewClick chooses play or pause from the player's real state, not
                // from this flag.
                if (playPush) {
                    mButtonPlay.setVisibility(View.VISIBLE);
                    playPush = false;
                } else {
                    mThumbnail.setVisibility(View.GONE);
                    mButtonPlay.setVisibility(View.GONE);
                    playPush = true;
                }
                performVideoViewClick();

                break;

            case R.id.btn_convert:

                editor.putBoolean("CHECK_DRUCATION", true);
                editor.putString("URI_VIDEO", uri);
                editor.putInt("LEFT_DRUCATION", iLeft);
                editor.putInt("RIGHT_DRUCATION", iRight);
                // commit writes synchronously, so the values are stored before finish closes the
                // activity.
                editor.commit();
                CallUtils.callToast(VideoCutActivity.this, "Change Video Success!");

                finish();

                break;

            default:
                break;
        }

    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        mVideoView.pause();
        playPush = false;
        mButtonPlay.setBackgroundResource(R.drawable.ic_play_video);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cut_video);
        findViewById();

        sharedPreferences = getSharedPreferences("NAME_SHAREDPRE",
                Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        uri = sharedPreferences.getString("URI_VIDEO_SELECT",
                CallSettings.URI_VIDEO_DEF(this));

        mPowerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Acquired in onResume and released in onPause, so each acquire is paired with one
        // release.
        mWakeLock = mPowerManager.newWakeLock(
                PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
        mButtonConvert.setOnClickListener(this);

        Object data = getLastNonConfigurationInstance();
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (data != null)
            mTrimRange = (TrimRange) data;

        initVideoView();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {

        Toast.makeText(this, "Video Player Not Supporting", Toast.LENGTH_SHORT).show();

        // Returning true marks the error as handled, so VideoView shows no dialog of its own and
        // onCompletion is not called.
        return true;

    }

    @Override
    protected void onPause() {

        mWakeLock.release();
        super.onPause();

    }

    @Override
    public void onPrepared(MediaPlayer player) {
        // The listener and the play-area click are attached only here, so neither works until the
        // video is prepared. The bar's range is the duration in milliseconds, and it starts out
        // selecting the whole video with no minimum gap.
        mSeekBar.setSeekBarChangeListener(this);
        mSeekBar.setMaxValue(player.getDuration());
        mSeekBar.setLeftProgress(0);
        mSeekBar.setRightProgress(player.getDuration());
        mSeekBar.setProgressMinDiff(0);
        mViewPlay.setOnClickListener(this);
        CoverLoader.loadCover(uri, mThumbnail, VideoCutActivity.this);
    }

    @Override
    protected void onResume() {

        super.onResume();
        mWakeLock.acquire();

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any touch on the video pauses it if playing and is consumed by returning true. The play
        // button is not shown again here.
        if (playPush) {
            mVideoView.pause();
            playPush = false;
        }
        return true;
    }

    /**
     * A poll loop on the main thread. Each message moves the bar's playback marker to the current
     * position and reposts after 50 ms while the video plays within the right thumb.
     * alreadyStarted stops a second loop from being started.
     */
    private class StateObserver extends Handler {
        private boolean alreadyStarted = false;
        private Runnable observerWork = new ObserverRunnable();

        private void startVideoProgressObserving() {
            if (!alreadyStarted) {
                alreadyStarted = true;
                sendEmptyMessage(0);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // The flag is cleared first so the delayed runnable can send the next message. For
            // example, with the right thumb at 10000, a position of 4000 reposts, while 10020
            // pauses playback, resets playPush and removes the marker.
            alreadyStarted = false;

            mSeekBar.videoPlayingProgress(mVideoView.getCurrentPosition());
            if (mVideoView.isPlaying()
                    && mVideoView.getCurrentPosition() <= mSeekBar
                    .getRightProgress()) {
                postDelayed(observerWork, 50);
            } else {
                if (mVideoView.isPlaying()) {
                    mVideoView.pause();
                    playPush = false;
                }
                mSeekBar.setSliceBlocked(false);
                mSeekBar.removeVideoStatusThumb();
            }
        }

        class ObserverRunnable implements Runnable {
            @Override
            public void run() {
                // Re-entering through startVideoProgressObserving keeps the alreadyStarted check
                // in effect for every step.
                startVideoProgressObserving();
            }
        }
    }
}
