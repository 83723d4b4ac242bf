// Stand-in for Google Maps' MapView (play-services-maps is not served here).
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import mapstandin.MapSurface;

/**
 * The map widget: a plain {@link MapSurface} (see there for the projection). Its map object is
 * delivered through {@link #getMapAsync} on the main looper.
 */
public class MapView extends MapSurface {

    private final GoogleMap map = new GoogleMap(this);

    public MapView(Context context) {
        super(context);
    }

    /** Lifecycle calls: the stand-in has nothing to start, stop or save. */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }

    @Override
    protected double[] camera() {
        CameraPosition camera = map.getCameraPosition();
        return new double[]{camera.target.latitude, camera.target.longitude, camera.zoom};
    }

    @Override
    protected boolean satellite() {
        return map.mapType == GoogleMap.MAP_TYPE_SATELLITE;
    }

    @Override
    protected void onTap(double lat, double lng) {
        map.tapped(new LatLng(lat, lng));
    }
}
