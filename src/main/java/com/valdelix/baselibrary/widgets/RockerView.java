package com.valdelix.baselibrary.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * On-screen stick. The knob moves within a square track; its place gives each axis a value
 * 0..max: X = floor(fx * maxX) and Y = maxY - floor(fy * maxY), where fx, fy are the knob's
 * fractions from the left and the top (0..1). Right and up are high. At rest (0.5, 0.5) that is
 * X = 127, Y = 128 for max 255 and X = 63, Y = 64 for max 127. On release the knob goes back to
 * the centre, where it starts, unless setCentre(false).
 */
public class RockerView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int maxX = 255;
    private int maxY = 255;
    private boolean centre = true;
    private float fx = 0.5f;
    private float fy = 0.5f;

    public RockerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxX(int max) {
        maxX = max;
    }

    public void setMaxY(int max) {
        maxY = max;
    }

    /** Whether the knob springs back to the centre when let go. */
    public void setCentre(boolean centre) {
        this.centre = centre;
    }

    public int getXV() {
        return (int) (fx * maxX);
    }

    public int getYV() {
        return maxY - (int) (fy * maxY);
    }

    /** Knob radius; the knob centre travels over a square of side size - 2 * knob. */
    private float knob() {
        return Math.min(getWidth(), getHeight()) / 6f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float k = knob();
        float left = (getWidth() - size) / 2;
        float top = (getHeight() - size) / 2;
        paint.setColor(0x55ffffff);
        canvas.drawRoundRect(left, top, left + size, top + size, k, k, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(left + k + fx * (size - 2 * k), top + k + fy * (size - 2 * k), k, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float size = Math.min(getWidth(), getHeight());
        float k = knob();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                float travel = size - 2 * k;
                fx = clamp((event.getX() - (getWidth() - size) / 2 - k) / travel);
                fy = clamp((event.getY() - (getHeight() - size) / 2 - k) / travel);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (centre) {
                    fx = 0.5f;
                    fy = 0.5f;
                }
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    private static float clamp(float f) {
        return f < 0 ? 0 : (f > 1 ? 1 : f);
    }
}
