// Stand-in for the AMap 3D SDK's BitmapDescriptor.
package com.amap.api.maps.model;

/**
 * A marker image: a drawable resource.
 */
public final class BitmapDescriptor {

    final int resId;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }
}
