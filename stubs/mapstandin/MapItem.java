// Stand-in plumbing shared by the two map-engine stand-ins (their Marker, Polyline and Circle).
package mapstandin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.View;

/**
 * One map object, a full-size child of a {@link MapSurface} that draws itself at its projected
 * place. It takes touches only where {@link #bounds()} says (markers) and only when clickable;
 * elsewhere they fall through to the map.
 */
public abstract class MapItem extends View {

    /** Radius in px of the plain blue dot drawn for an item without an icon. */
    private static final int DOT_PX = 12;

    protected MapItem(Context context) {
        super(context);
    }

    /** Takes the object off the map. */
    public void remove() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    protected float x(double lng) {
        return ((MapSurface) getParent()).x(lng);
    }

    protected float y(double lat) {
        return ((MapSurface) getParent()).y(lat);
    }

    /** A distance on the ground in px (one degree taken as 111,320 m). */
    protected float px(double metres) {
        return (float) (metres / 111320 / ((MapSurface) getParent()).degreesPerPixel());
    }

    /** The tappable area in view px, or null for none. */
    protected RectF bounds() {
        return null;
    }

    /** The area an icon (drawable res id, 0 = blue dot) covers, centred on the position. */
    protected RectF iconBounds(double lat, double lng, int icon) {
        Drawable d = icon == 0 ? null : getContext().getDrawable(icon);
        float w = d == null ? DOT_PX : d.getIntrinsicWidth() / 2f;
        float h = d == null ? DOT_PX : d.getIntrinsicHeight() / 2f;
        return new RectF(x(lng) - w, y(lat) - h, x(lng) + w, y(lat) + h);
    }

    /** Draws an icon (0 = blue dot) centred on the position, turned clockwise by degrees. */
    protected void drawIcon(Canvas canvas, double lat, double lng, int icon, float degrees) {
        RectF r = iconBounds(lat, lng, icon);
        canvas.save();
        canvas.rotate(degrees, r.centerX(), r.centerY());
        if (icon == 0) {
            canvas.drawCircle(r.centerX(), r.centerY(), DOT_PX, paint(Color.rgb(30, 120, 255), 0));
            canvas.drawCircle(r.centerX(), r.centerY(), DOT_PX, paint(Color.WHITE, 3));
        } else {
            Drawable d = getContext().getDrawable(icon);
            d.setBounds((int) r.left, (int) r.top, (int) r.right, (int) r.bottom);
            d.draw(canvas);
        }
        canvas.restore();
    }

    /** An anti-aliased paint: filled when strokeWidth is 0, else a stroke of that width. */
    protected static Paint paint(int color, float strokeWidth) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(strokeWidth == 0 ? Paint.Style.FILL : Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        return paint;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        RectF bounds = bounds();
        return bounds != null && (event.getActionMasked() != MotionEvent.ACTION_DOWN
                || bounds.contains(event.getX(), event.getY())) && super.onTouchEvent(event);
    }
}
