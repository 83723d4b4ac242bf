// Stand-in for the AMap 3D SDK's AMap (its map engine is native code that doesn't load here).
package com.amap.api.maps;

import android.location.Location;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

/**
 * The map object of a {@link TextureMapView}: camera, map type, UI settings, listeners, and the
 * markers, lines and circles, each added to the view as a child. The camera starts at 0,0,
 * zoom 19 and centres on the first my-location fix.
 */
public class AMap {

    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    private final TextureMapView view;
    private final UiSettings uiSettings = new UiSettings();
    int mapType = MAP_TYPE_NORMAL;
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 19, 0, 0);
    private MyLocationStyle myLocationStyle;
    private LocationSource locationSource;
    /** The blue dot, a marker that takes no taps; made on the first fix. */
    private Marker myLocationDot;
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnMapLoadedListener mapLoadedListener;

    AMap(TextureMapView view) {
        this.view = view;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
        view.invalidate();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** Takes effect for a blue dot made afterwards. */
    public void setMyLocationStyle(MyLocationStyle myLocationStyle) {
        this.myLocationStyle = myLocationStyle;
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.apply(camera);
        view.refresh();
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void setLocationSource(LocationSource locationSource) {
        this.locationSource = locationSource;
    }

    /**
     * Enabling activates the location source with a listener that moves the blue dot;
     * disabling deactivates it and removes the dot.
     */
    public void setMyLocationEnabled(boolean enabled) {
        if (locationSource == null) {
            return;
        }
        if (enabled) {
            locationSource.activate(this::showMyLocation);
        } else {
            locationSource.deactivate();
            if (myLocationDot != null) {
                myLocationDot.remove();
                myLocationDot = null;
            }
        }
    }

    private void showMyLocation(Location location) {
        LatLng position = new LatLng(location.getLatitude(), location.getLongitude());
        if (myLocationDot == null) {
            myLocationDot = new Marker(view.getContext(), myLocationStyle != null ? myLocationStyle : new MarkerOptions());
            view.addView(myLocationDot, 0);
            camera = new CameraPosition(position, camera.zoom, camera.tilt, camera.bearing);
            view.refresh();
        }
        myLocationDot.setPosition(position);
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    /** A tap on a marker goes here and not to the map-click listener. */
    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        mapLoadedListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        final Marker marker = new Marker(view.getContext(), options);
        marker.setOnClickListener(v -> {
            if (markerClickListener != null) {
                markerClickListener.onMarkerClick(marker);
            }
        });
        view.addView(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(view.getContext(), options);
        view.addView(polyline);
        return polyline;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(view.getContext(), options);
        view.addView(circle);
        return circle;
    }

    void loaded() {
        if (mapLoadedListener != null) {
            mapLoadedListener.onMapLoaded();
        }
    }

    void tapped(LatLng position) {
        if (mapClickListener != null) {
            mapClickListener.onMapClick(position);
        }
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }
}
