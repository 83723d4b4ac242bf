/*
 * A slide-to-confirm control: dragging the round thumb from the left end to the right end and
 * releasing it calls the listener. Touch events move `offset`, and onDraw paints the track, the
 * text and the thumb from it. Every release or cancel animates `offset` back to 0, whether the
 * slide succeeded or not.
 */
package com.valdelix.baselibrary.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import melratro.vison.com.ceshi.R;

/**
 * Slide to confirm: a round thumb on a track with a hint text (android:text in the layout, or
 * setText; "slide to confirm" by default). Dragging the thumb to the right end and letting go
 * calls onSuccess; let go earlier, it springs back.
 */
public class SlideUnLockView extends View {

    /** Told when the thumb was slid to the end. */
    public interface OnUnLockListener {
        void onSuccess();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text;
    private OnUnLockListener listener;
    /** Thumb offset from the left end, 0..travel(). */
    private float offset;
    /**
     * Distance from the thumb's left edge to the finger, taken on press, so the thumb stays where
     * it was grabbed. It is -1 until the first press.
     */
    private float grab = -1;

    public SlideUnLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        text = a.getString(0);
        a.recycle();
        if (text == null) {
            text = context.getString(R.string.slide_to_confirm);
        }
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public void setOnUnLockListener(OnUnLockListener listener) {
        this.listener = listener;
    }

    private float travel() {
        // The thumb is as wide as the view is tall, so its left edge runs from 0 to width minus
        // height. For a 300x60 view, travel is 240.
        return Math.max(getWidth() - getHeight(), 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float r = h / 2;
        paint.setColor(0x66000000);
        canvas.drawRoundRect(0, 0, getWidth(), h, r, r, paint);
        paint.setColor(Color.WHITE);
        // The baseline is shifted by half of ascent plus descent, which centres the text
        // vertically on the track.
        canvas.drawText(text, getWidth() / 2f, r - (paint.ascent() + paint.descent()) / 2, paint);
        canvas.drawCircle(offset + r, r, r * 0.85f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A press outside the thumb's square returns false, so the rest of that gesture is
                // not delivered to this view.
                if (event.getX() < offset || event.getX() > offset + getHeight()) {
                    return false;
                }
                grab = event.getX() - offset;
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: with grab 20, a finger at x 150 and travel 240, offset becomes 130.
                offset = Math.max(0, Math.min(event.getX() - grab, travel()));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Success needs ACTION_UP with the thumb at the full travel. With a travel of 0 it
                // never succeeds.
                boolean done = event.getActionMasked() == MotionEvent.ACTION_UP && travel() > 0 && offset >= travel();
                springBack();
                if (done && listener != null) {
                    listener.onSuccess();
                }
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    private void springBack() {
        ValueAnimator back = ValueAnimator.ofFloat(offset, 0);
        back.setDuration(200);
        back.addUpdateListener(animation -> {
            offset = (float) animation.getAnimatedValue();
            invalidate();
        });
        back.start();
    }
}
