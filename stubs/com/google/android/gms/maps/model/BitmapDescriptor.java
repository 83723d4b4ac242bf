// Stand-in for Google Maps' BitmapDescriptor.
package com.google.android.gms.maps.model;

/**
 * A marker image: a drawable resource.
 */
public final class BitmapDescriptor {

    final int resId;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }
}
