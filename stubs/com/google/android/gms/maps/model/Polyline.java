// Stand-in for Google Maps' Polyline.
package com.google.android.gms.maps.model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

import mapstandin.MapItem;

/**
 * A line through its points, as given at creation.
 */
public class Polyline extends MapItem {

    private final List<LatLng> points;
    private final int color;
    private final float width;

    public Polyline(Context context, PolylineOptions options) {
        super(context);
        points = new ArrayList<>(options.points);
        color = options.color;
        width = options.width;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path path = new Path();
        for (LatLng point : points) {
            if (path.isEmpty()) {
                path.moveTo(x(point.longitude), y(point.latitude));
            } else {
                path.lineTo(x(point.longitude), y(point.latitude));
            }
        }
        // Without a color the line is transparent here; Google Maps' PolylineOptions defaults to
        // black.
        canvas.drawPath(path, paint(color, width));
    }
}
