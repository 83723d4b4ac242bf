// Stand-in plumbing shared by the two map-engine stand-ins (AMap's TextureMapView, Google's MapView).
package mapstandin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A plain map view: a grid on a plain background, with one full-size child {@link MapItem} per
 * map object (marker, line, circle) drawn on top. Positions are projected linearly around the
 * camera target: {@code x = width/2 + (lng - targetLng) / d}, {@code y = height/2 - (lat - targetLat) / d},
 * with {@code d = 360 / (256 * 2^zoom)} degrees per pixel on both axes (no Mercator stretch,
 * bearing and tilt ignored). A tap (down then up) outside any marker is reported through
 * {@link #onTap} with the position under the finger.
 */
public abstract class MapSurface extends FrameLayout {

    private static final float GRID_PX = 64;

    protected MapSurface(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    /** The camera as {latitude, longitude, zoom}. */
    protected abstract double[] camera();

    protected abstract boolean satellite();

    protected abstract void onTap(double lat, double lng);

    double degreesPerPixel() {
        return 360 / (256 * Math.pow(2, camera()[2]));
    }

    float x(double lng) {
        return (float) (getWidth() / 2.0 + (lng - camera()[1]) / degreesPerPixel());
    }

    float y(double lat) {
        return (float) (getHeight() / 2.0 - (lat - camera()[0]) / degreesPerPixel());
    }

    /** Redraws the map and every map object, after the camera or map type changed. */
    public void refresh() {
        invalidate();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(satellite() ? Color.rgb(52, 66, 44) : Color.rgb(236, 232, 222));
        Paint paint = MapItem.paint(satellite() ? Color.rgb(80, 96, 70) : Color.rgb(210, 205, 195), 1);
        double[] camera = camera();
        double d = degreesPerPixel();
        // Grid lines stay on fixed longitudes/latitudes, so they move with the camera.
        for (float x = (float) (getWidth() / 2.0 - camera[1] / d % GRID_PX) % GRID_PX; x < getWidth(); x += GRID_PX) {
            canvas.drawLine(x, 0, x, getHeight(), paint);
        }
        for (float y = (float) (getHeight() / 2.0 + camera[0] / d % GRID_PX) % GRID_PX; y < getHeight(); y += GRID_PX) {
            canvas.drawLine(0, y, getWidth(), y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            double d = degreesPerPixel();
            double[] camera = camera();
            onTap(camera[0] - (event.getY() - getHeight() / 2.0) * d, camera[1] + (event.getX() - getWidth() / 2.0) * d);
        }
        return true;
    }
}
