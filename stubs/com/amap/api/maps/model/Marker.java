// Stand-in for the AMap 3D SDK's Marker.
package com.amap.api.maps.model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;

import mapstandin.MapItem;

/**
 * A marker: its icon centred on its position, turned counter-clockwise by the rotate angle.
 * The title is the view's content description. Taps on the icon reach the map's marker-click
 * listener.
 */
public class Marker extends MapItem {

    private LatLng position;
    private int icon;
    private float rotateAngle;

    public Marker(Context context, MarkerOptions options) {
        super(context);
        position = options.position;
        icon = options.icon == null ? 0 : options.icon.resId;
        setContentDescription(options.title);
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        invalidate();
    }

    public void setRotateAngle(float rotateAngle) {
        this.rotateAngle = rotateAngle;
        invalidate();
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon.resId;
        invalidate();
    }

    @Override
    protected RectF bounds() {
        return iconBounds(position.latitude, position.longitude, icon);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawIcon(canvas, position.latitude, position.longitude, icon, -rotateAngle);
    }
}
