// Stand-in for Google Maps' Marker.
package com.google.android.gms.maps.model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;

import mapstandin.MapItem;

/**
 * A marker: its icon centred on its position, turned clockwise by its rotation. The title is the
 * view's content description.
 */
public class Marker extends MapItem {

    private LatLng position;
    private int icon;
    private float rotation;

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

    /**
     * Turns the icon (the marker's own rotation, not the view's: the view keeps covering the map).
     */
    @Override
    public void setRotation(float rotation) {
        this.rotation = rotation;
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
        drawIcon(canvas, position.latitude, position.longitude, icon, rotation);
    }
}
