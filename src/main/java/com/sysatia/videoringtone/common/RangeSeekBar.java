/*
 * Converts between progress values and pixels with toX and toProgress, which both inset the track
 * by the thumb radius at each end. Setters for the max and the two thumbs only redraw and never
 * clamp; only touches clamp and call the listener. The playhead and the slice block are driven
 * from outside while the video plays. The block stays on until setSliceBlocked(false), even after
 * removeVideoStatusThumb hides the playhead.
 */
package com.sysatia.videoringtone.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar with two thumbs that pick a range from 0 to the max value, and a playhead that follows the
 * video while it plays. A touch moves the thumb nearest to it, within 0..max and at least the min
 * diff away from the other thumb. While the playhead runs, slicing is blocked and touches move
 * nothing.
 */
public class RangeSeekBar extends View {
    private static final int THUMB_LEFT = 1;
    private static final int THUMB_RIGHT = 2;

    public interface SeekBarChangeListener {
        void SeekBarValueChanged(int leftProgress, int rightProgress);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;
    private SeekBarChangeListener listener;
    private int maxValue, leftProgress, rightProgress, progressMinDiff;
    private int selectedThumb;
    private boolean sliceBlocked;
    /**
     * Where the playhead stands; -1 hides it.
     */
    private int videoProgress = -1;

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The thumb radius in pixels is 12 dp, for example 36 px at density 3. It is also the
        // inset at each end of the track, so a thumb at 0 or at max is drawn whole.
        thumbRadius = 12 * getResources().getDisplayMetrics().density;
    }

    public void setSeekBarChangeListener(SeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public void setLeftProgress(int leftProgress) {
        this.leftProgress = leftProgress;
        invalidate();
    }

    public void setRightProgress(int rightProgress) {
        this.rightProgress = rightProgress;
        invalidate();
    }

    public void setProgressMinDiff(int progressMinDiff) {
        // No redraw and no reclamp here, so the thumbs already set may sit closer than this until
        // the next touch moves one.
        this.progressMinDiff = progressMinDiff;
    }

    public int getLeftProgress() {
        return leftProgress;
    }

    public int getRightProgress() {
        return rightProgress;
    }

    /**
     * 1 when the last touch took the left thumb, 2 the right one, 0 before any touch.
     */
    public int getSelectedThumb() {
        return selectedThumb;
    }

    public void setSliceBlocked(boolean sliceBlocked) {
        this.sliceBlocked = sliceBlocked;
    }

    /**
     * Moves the playhead to the given progress and blocks slicing until setSliceBlocked(false).
     */
    public void videoPlayingProgress(int progress) {
        videoProgress = progress;
        sliceBlocked = true;
        invalidate();
    }

    public void removeVideoStatusThumb() {
        videoProgress = -1;
        invalidate();
    }

    private float toX(int progress) {
        float width = getWidth() - 2 * thumbRadius;
        // Maps progress linearly onto the track between the insets. For example, with width 300,
        // radius 12 and max 1000, progress 500 gives 12 + 276 * 500 / 1000 = 150. With max 0,
        // every progress lands on the left inset.
        return thumbRadius + (maxValue > 0 ? width * progress / maxValue : 0);
    }

    private int toProgress(float x) {
        float width = getWidth() - 2 * thumbRadius;
        // This is the inverse of toX: x = 150 in the same view gives round(138 * 1000 / 276) =
        // 500. An x outside the insets yields progress below 0 or above max, which onTouchEvent
        // clamps. Before layout the width is not positive, so the result is 0.
        return width > 0 ? Math.round((x - thumbRadius) * maxValue / width) : 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on the down event means the rest of that gesture is not delivered here,
        // so a block set mid-drag stops the drag at the next event.
        if (sliceBlocked || maxValue <= 0) {
            return false;
        }
        float x = event.getX();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Left of the midpoint between the thumbs takes the left one, so stacked thumbs can
            // still be pulled apart.
            selectedThumb = x < (toX(leftProgress) + toX(rightProgress)) / 2 ? THUMB_LEFT : THUMB_RIGHT;
        }
        int progress = toProgress(x);
        if (selectedThumb == THUMB_LEFT) {
            // The left thumb stays within 0..right - minDiff. For example, with right 800 and
            // minDiff 100, a touch at 950 leaves left at 700.
            leftProgress = Math.max(0, Math.min(progress, rightProgress - progressMinDiff));
        } else {
            // The right thumb stays within left + minDiff..max. For example, with left 200 and
            // minDiff 100, a touch at 50 leaves right at 300.
            rightProgress = Math.min(maxValue, Math.max(progress, leftProgress + progressMinDiff));
        }
        invalidate();
        if (listener != null) {
            // Fires on the down event and on every move, not only on release, and passes both
            // values even when one of them is unchanged.
            listener.SeekBarValueChanged(leftProgress, rightProgress);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        float left = toX(leftProgress);
        float right = toX(rightProgress);
        paint.setStrokeWidth(thumbRadius / 2);
        paint.setColor(Color.GRAY);
        canvas.drawLine(thumbRadius, y, getWidth() - thumbRadius, y, paint);
        paint.setColor(Color.CYAN);
        // The cyan range is drawn over the gray full track, and the thumbs are drawn after it so
        // they cover its ends.
        canvas.drawLine(left, y, right, y, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(left, y, thumbRadius, paint);
        canvas.drawCircle(right, y, thumbRadius, paint);
        if (videoProgress >= 0) {
            float x = toX(videoProgress);
            paint.setColor(Color.RED);
            // The playhead is drawn last and runs the full height, so it stays visible over the
            // thumbs.
            canvas.drawLine(x, 0, x, getHeight(), paint);
        }
    }
}
