/*
 * Declares a callback for map clicks; receives the clicked longitude/latitude as a LngLat.
 */
package com.ws.maplibrary.listener;

import com.ws.maplibrary.model.LngLat;

public interface OnMapClickListener {
    void onMapClick(LngLat lngLat);
}
