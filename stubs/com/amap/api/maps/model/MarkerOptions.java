// Stand-in for the AMap 3D SDK's MarkerOptions.
package com.amap.api.maps.model;

/**
 * How a new marker looks: position, icon (none = a blue dot) and title.
 */
public class MarkerOptions {

    LatLng position;
    BitmapDescriptor icon;
    String title;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }
}
