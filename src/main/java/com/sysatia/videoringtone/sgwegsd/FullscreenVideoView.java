/*
 * Overrides measurement only, sizing itself from the parent's specs alone.
 */
package com.sysatia.videoringtone.sgwegsd;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A VideoView that fills its parent instead of keeping the video's aspect ratio.
 */
public class FullscreenVideoView extends VideoView {

    public FullscreenVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize with 0 gives the spec's size for exact and at-most specs and 0 for
        // unspecified ones. The video's own width and height are never consulted.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    }
}
