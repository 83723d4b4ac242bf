package com.valdelix.baselibrary.widgets;

import android.view.MotionEvent;

/**
 * Pinch detector: while two or more fingers move, reports the change of the distance between the
 * first two as a scale step.
 */
public class MultiTouchGestureDetector {

    private final SimpleOnMultiTouchGestureListener listener;
    private float span;
    private float scale = 1f;

    public MultiTouchGestureDetector(SimpleOnMultiTouchGestureListener listener) {
        this.listener = listener;
    }

    /** Feeds a touch event; calls onScale for each move that changes the finger distance. */
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (event.getPointerCount() < 2 || action != MotionEvent.ACTION_MOVE) {
            // A finger came or went: measure afresh on the next move.
            span = 0;
            return true;
        }
        float s = (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
        if (span > 0 && s > 0 && s != span) {
            scale = s / span;
            listener.onScale(this);
        }
        span = s;
        return true;
    }

    /** The scale step of the current event: new finger distance / previous one. */
    public float getScale() {
        return scale;
    }

    /** Receives pinch steps; override what is needed. */
    public static class SimpleOnMultiTouchGestureListener {

        public void onScale(MultiTouchGestureDetector detector) {
        }
    }
}
