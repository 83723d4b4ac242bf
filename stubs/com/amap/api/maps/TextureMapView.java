// Stand-in for the AMap 3D SDK's TextureMapView (its map engine is native code that doesn't load here).
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

import mapstandin.MapSurface;

/**
 * The map widget: a plain {@link MapSurface} (see there for the projection). Its map object
 * is ready at once; the map reports loaded on the main looper after {@link #onCreate}.
 */
public class TextureMapView extends MapSurface {

    private final AMap map = new AMap(this);

    public TextureMapView(Context context) {
        super(context);
    }

    public void onCreate(Bundle savedInstanceState) {
        new Handler(Looper.getMainLooper()).post(map::loaded);
    }

    public AMap getMap() {
        return map;
    }

    /** Lifecycle calls: the stand-in has nothing to start, stop or save. */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
    }

    @Override
    protected double[] camera() {
        CameraPosition camera = map.getCameraPosition();
        return new double[]{camera.target.latitude, camera.target.longitude, camera.zoom};
    }

    @Override
    protected boolean satellite() {
        return map.mapType == AMap.MAP_TYPE_SATELLITE;
    }

    @Override
    protected void onTap(double lat, double lng) {
        map.tapped(new LatLng(lat, lng));
    }
}
