/*
 * Drives the video trimming screen and its RangeSeekBar under Robolectric. touch maps a progress
 * value to an x position on the bar's track and sends one MotionEvent. drag chains down, move and
 * up, so the thumb is picked by its start position and moved to the end one. The first test plays
 * and stops a trimmed range of a registered fake clip and checks what convert stores. The second
 * checks the bar's clamping, its minimum gap, the choice of thumb and its blocking during
 * playback.
 */
package com.sysatia.videoringtone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.sysatia.videoringtone.common.RangeSeekBar;
import com.sysatia.videoringtone.hasdfas.VideoCutActivity;
import com.sysatia.videoringtone.sgwegsd.CallSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TrimTest {

    /** Touches the bar at the place of the given progress out of max; false when it takes no touch. */
    private static boolean touch(RangeSeekBar bar, int action, int progress, int max) {
        // The track is taken as inset by a 12 dp thumb radius on each side: at density 1 on a 300
        // px bar, progress 500 of 1000 gives x = 12 + 276 * 500 / 1000 = 150. Progress below 0 or
        // above max lands off the track.
        float radius = 12 * bar.getResources().getDisplayMetrics().density;
        float x = radius + (bar.getWidth() - 2 * radius) * progress / max;
        // y is fixed at 10 px; the result is whatever onTouchEvent returns, which the tests use to
        // see whether the bar accepts touches.
        return bar.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, 10, 0));
    }

    private static void drag(RangeSeekBar bar, int from, int to, int max) {
        touch(bar, MotionEvent.ACTION_DOWN, from, max);
        touch(bar, MotionEvent.ACTION_MOVE, to, max);
        touch(bar, MotionEvent.ACTION_UP, to, max);
    }

    @Test
    public void trimmedRangeIsPlayedAndStored() throws Exception {
        // The bytes only give the path a file; the duration comes from the shadow registration
        // below, 10000 ms with no preparation delay.
        File video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[64]);
        }
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences(CallSettings.NAME_SHAREDPRE, 0);
        // The cut screen reads the chosen video from this preference, as the video-path check
        // below shows.
        prefs.edit().putString(CallSettings.URI_VIDEO_SELECT, video.getPath()).commit();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(10000, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(video.getPath());
        player.prepare();

        VideoCutActivity cut = Robolectric.setupActivity(VideoCutActivity.class);
        VideoView videoView = cut.findViewById(R.id.video_view);
        assertEquals(video.getPath(), shadowOf(videoView).getVideoPath());
        // The VideoView is handed this prepared player through its own listener, which is how the
        // screen learns the 10000 ms duration.
        shadowOf(videoView).getOnPreparedListener().onPrepared(player);
        RangeSeekBar bar = cut.findViewById(R.id.view_seekbar);
        // Left thumb from 0 to 2000 and right from 10000 to 7000, which the labels show in whole
        // seconds.
        drag(bar, 0, 2000, 10000);
        drag(bar, 10000, 7000, 10000);
        assertEquals("00:00:02", ((TextView) cut.findViewById(R.id.tv_left_pointer)).getText().toString());
        assertEquals("00:00:07", ((TextView) cut.findViewById(R.id.tv_right_pointer)).getText().toString());

        cut.findViewById(R.id.view_play).performClick();
        // Play starts at the left bound and hides btn_play; while it plays, the bar refuses
        // touches.
        assertTrue(videoView.isPlaying());
        assertEquals(2000, videoView.getCurrentPosition());
        assertEquals(View.GONE, cut.findViewById(R.id.btn_play).getVisibility());
        assertFalse(touch(bar, MotionEvent.ACTION_DOWN, 5000, 10000));
        // After a seek past the right bound of 7000 and 100 ms of looper time, playback has
        // stopped and the bar takes touches again.
        videoView.seekTo(7100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(videoView.isPlaying());
        assertTrue(touch(bar, MotionEvent.ACTION_DOWN, 2000, 10000));
        cut.findViewById(R.id.view_play).performClick();
        // After completion, play works again; a touch on the video itself then stops it.
        shadowOf(videoView).getOnCompletionListener().onCompletion(player);
        cut.findViewById(R.id.view_play).performClick();
        assertEquals(View.GONE, cut.findViewById(R.id.btn_play).getVisibility());
        videoView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertFalse(videoView.isPlaying());

        // Convert stores the path, both bounds in ms and a flag, shows a toast and finishes the
        // screen.
        cut.findViewById(R.id.btn_convert).performClick();
        assertEquals(video.getPath(), prefs.getString(CallSettings.URI_VIDEO, null));
        assertEquals(2000, prefs.getInt(CallSettings.LEFT_DRUCATION, -1));
        assertEquals(7000, prefs.getInt(CallSettings.RIGHT_DRUCATION, -1));
        assertTrue(prefs.getBoolean(CallSettings.CHECK_DRUCATION, false));
        assertEquals("Change Video Success!", ShadowToast.getTextOfLatestToast());
        assertTrue(cut.isFinishing());
    }

    @Test
    public void thumbsStayInBoundsAndApartAndTheNearestOneMoves() {
        // Built and laid out by hand at 300 px with no activity, so touch positions depend only on
        // this width and the density.
        RangeSeekBar bar = new RangeSeekBar(RuntimeEnvironment.getApplication(), null);
        bar.layout(0, 0, 300, 48);
        int[] reported = new int[2];
        bar.setSeekBarChangeListener((left, right) -> {
            reported[0] = left;
            reported[1] = right;
        });
        bar.setMaxValue(1000);
        bar.setRightProgress(1000);
        bar.setProgressMinDiff(200);

        // A touch at 100 is nearer the left thumb (1); dragging past the start clamps it at 0.
        // Past the end, the right thumb (2) clamps at 1000.
        drag(bar, 100, -300, 1000);
        assertEquals(1, bar.getSelectedThumb());
        assertEquals(0, bar.getLeftProgress());
        drag(bar, 900, 1500, 1000);
        assertEquals(2, bar.getSelectedThumb());
        assertEquals(1000, bar.getRightProgress());
        // The right thumb stops at the left one's 0 plus the 200 gap; for the same reason the left
        // thumb cannot leave 0 while the right one is at 200.
        drag(bar, 1000, 50, 1000);
        assertEquals(200, bar.getRightProgress());
        drag(bar, 0, 150, 1000);
        assertEquals(1, bar.getSelectedThumb());
        assertEquals(0, bar.getLeftProgress());
        // With the right thumb at 800, dragging the left to 700 stops at 600, and the listener's
        // last call reports 600 and 800.
        drag(bar, 200, 800, 1000);
        drag(bar, 0, 700, 1000);
        assertArrayEquals(new int[]{600, 800}, reported);

        // With a play-position thumb at 650, dragging the left thumb does not move it; after
        // setSliceBlocked(false) and removing that thumb, the same drag reaches 0.
        bar.videoPlayingProgress(650);
        drag(bar, 600, 0, 1000);
        assertEquals(600, bar.getLeftProgress());
        bar.setSliceBlocked(false);
        bar.removeVideoStatusThumb();
        drag(bar, 600, 0, 1000);
        assertEquals(0, bar.getLeftProgress());
    }
}
