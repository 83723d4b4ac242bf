// Stand-in for the AMap 3D SDK's Circle.
package com.amap.api.maps.model;

import android.content.Context;
import android.graphics.Canvas;

import mapstandin.MapItem;

/**
 * A circle on the ground; only its centre can change.
 */
public class Circle extends MapItem {

    private final CircleOptions options;
    private LatLng center;

    public Circle(Context context, CircleOptions options) {
        super(context);
        this.options = options;
        center = options.center;
    }

    public void setCenter(LatLng center) {
        this.center = center;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = x(center.longitude);
        float y = y(center.latitude);
        float r = px(options.radius);
        canvas.drawCircle(x, y, r, paint(options.fillColor, 0));
        canvas.drawCircle(x, y, r, paint(options.strokeColor, options.strokeWidth));
    }
}
