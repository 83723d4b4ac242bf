// Stand-in for the AMap 3D SDK's MyLocationStyle.
package com.amap.api.maps.model;

/**
 * How the my-location dot looks. In the stand-in the style is the dot's marker options (its
 * icon); no accuracy circle is drawn, so the circle colours have nothing to colour.
 */
public class MyLocationStyle extends MarkerOptions {

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        icon(icon);
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        return this;
    }
}
