// Stand-in for the AMap 3D SDK's LatLng.
package com.amap.api.maps.model;

/**
 * A map position in degrees (GCJ-02 on this map).
 */
public final class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
