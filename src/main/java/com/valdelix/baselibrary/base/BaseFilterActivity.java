package com.valdelix.baselibrary.base;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fh.lib.VideoSource;
import com.valdelix.baselibrary.egl.util.Zoom;
import com.valdelix.baselibrary.helper.FunctionHelper;
import com.valdelix.baselibrary.widgets.MultiTouchGestureDetector;

import java.lang.ref.WeakReference;

/**
 * The video screen: the live picture fills {@link #mLayout} and the subclass's layout
 * ({@link #contentView}) lies on top of it. Frames come from the camera module while the link is
 * up and the screen is in front; each one is drawn (turned 180° when rev is on, zoomed, twice side
 * by side in VR), reported as callback 5, and passed to {@link #onUpdateFrame} while video output
 * is on.
 */
public class BaseFilterActivity extends BaseActivity {

    /** Callback id: a photo or recording was saved, data holds its path. */
    public static final int CB_SAVED = 0;
    /** Callback id: video frames are arriving, the placeholder may go. */
    private static final int CB_VIDEO = 5;
    private static final long LINK_CHECK_MS = 500;
    private static WeakReference<BaseFilterActivity> current = new WeakReference<>(null);

    /** Root of the screen: the video view, then contentView and whatever subclasses add. */
    protected ViewGroup mLayout;
    /** The layout given to setContentView, above the video. */
    protected View contentView;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private VideoPane videoPane;
    private VideoSource source;
    private View mjHideView;
    private boolean showPhotoAnimation = true;
    private boolean vr;
    private volatile boolean outputVideo;
    private volatile Bitmap frame;
    private MultiTouchGestureDetector zoomDetector;
    private boolean touchZoom;

    /** Runs the frame source exactly while the link is up. */
    private final Runnable linkCheck = new Runnable() {
        @Override
        public void run() {
            Application app = getApplication();
            boolean up = app instanceof BaseApplication && ((BaseApplication) app).isDeviceConnected();
            if (up) {
                source.start();
            } else {
                source.stop();
            }
            handler.postDelayed(this, LINK_CHECK_MS);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLayout = new FrameLayout(this);
        mLayout.setBackgroundColor(Color.BLACK);
        videoPane = new VideoPane(this);
        mLayout.addView(videoPane, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        super.setContentView(mLayout);
        source = new VideoSource(this::onFrame);
        FunctionHelper.setZoomScale(Zoom.CENTER_INVARIANT, 1f);
        current = new WeakReference<>(this);
    }

    /** Inflates the layout into contentView and lays it over the video. */
    @Override
    public void setContentView(int layoutResID) {
        contentView = getLayoutInflater().inflate(layoutResID, mLayout, false);
        mLayout.addView(contentView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        current = new WeakReference<>(this);
        handler.post(linkCheck);
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(linkCheck);
        source.stop();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(linkCheck);
        source.stop();
        super.onDestroy();
    }

    /** The placeholder shown until video arrives; the base hides it on callback 5. */
    public void setMJHideView(View view) {
        mjHideView = view;
    }

    /** Whether taking a photo animates the screen; only stored here. */
    public void setShowPhotoAnimation(boolean show) {
        showPhotoAnimation = show;
    }

    /** Pinches on the video go to the listener while {@link #setTouchZoomScale} is on. */
    public void initTouchZoom(MultiTouchGestureDetector.SimpleOnMultiTouchGestureListener listener) {
        zoomDetector = new MultiTouchGestureDetector(listener);
    }

    public void setTouchZoomScale(boolean on) {
        touchZoom = on;
    }

    /** While on, every frame is also handed to onUpdateFrame (on the frame thread). */
    public void setOutputVideo(boolean on) {
        outputVideo = on;
    }

    /**
     * Camera module callback, on the main thread: 0 = file saved (data = path bytes), 5 = video is
     * running (the base hides the view given to setMJHideView).
     */
    public void onCbData(int cbId, byte[] data, int len) {
        if (cbId == CB_VIDEO && mjHideView != null) {
            mjHideView.setVisibility(View.GONE);
        }
    }

    /** One NV21 frame, while video output is on. */
    public void onUpdateFrame(byte[] frame, int w, int h) {
    }

    /** The latest picture, or null before the first frame. Used by FunctionHelper. */
    public Bitmap getFrame() {
        return frame;
    }

    /** Turns the VR split on or off and returns the new state. Used by FunctionHelper. */
    public boolean toggleVR() {
        vr = !vr;
        videoPane.invalidate();
        return vr;
    }

    /** The video screen created or resumed last, or null. Used by FunctionHelper. */
    public static BaseFilterActivity getCurrent() {
        return current.get();
    }

    private void onFrame(byte[] nv21, int w, int h) {
        frame = toBitmap(nv21, w, h);
        videoPane.postInvalidate();
        if (outputVideo) {
            onUpdateFrame(nv21, w, h);
        }
        handler.post(() -> onCbData(CB_VIDEO, new byte[0], 0));
    }

    /** NV21 (BT.601, video range) to an RGB bitmap. */
    private static Bitmap toBitmap(byte[] nv21, int w, int h) {
        int[] argb = new int[w * h];
        for (int y = 0; y < h; y++) {
            int uv = w * h + (y >> 1) * w;
            for (int x = 0; x < w; x++) {
                int c = Math.max((nv21[y * w + x] & 0xff) - 16, 0) * 298;
                int v = (nv21[uv + (x & ~1)] & 0xff) - 128;
                int u = (nv21[uv + (x & ~1) + 1] & 0xff) - 128;
                int r = clamp((c + 409 * v + 128) >> 8);
                int g = clamp((c - 100 * u - 208 * v + 128) >> 8);
                int b = clamp((c + 516 * u + 128) >> 8);
                argb[y * w + x] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return Bitmap.createBitmap(argb, w, h, Bitmap.Config.ARGB_8888);
    }

    private static int clamp(int v) {
        return v < 0 ? 0 : (v > 255 ? 255 : v);
    }

    /**
     * Draws the latest frame over its whole area (both halves in VR). Takes touches only while
     * pinch zoom is on, so taps otherwise fall through to the activity's onTouchEvent.
     */
    private class VideoPane extends View {

        VideoPane(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            Bitmap f = frame;
            if (f == null) {
                return;
            }
            if (!vr) {
                FunctionHelper.drawFrame(canvas, f, getWidth(), getHeight());
                return;
            }
            int half = getWidth() / 2;
            FunctionHelper.drawFrame(canvas, f, half, getHeight());
            canvas.save();
            canvas.translate(half, 0);
            FunctionHelper.drawFrame(canvas, f, half, getHeight());
            canvas.restore();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (touchZoom && zoomDetector != null) {
                zoomDetector.onTouchEvent(event);
                return true;
            }
            return false;
        }
    }
}
