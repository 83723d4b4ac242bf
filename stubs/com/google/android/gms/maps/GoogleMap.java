// Stand-in for Google Maps' GoogleMap (play-services-maps is not served here).
package com.google.android.gms.maps;

import android.location.Location;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

/**
 * The map object of a {@link MapView}: camera, map type, UI settings, listeners, and the
 * markers, lines and circles, each added to the view as a child. The camera starts at 0,0,
 * zoom 19 and centres on the first my-location fix. Taps on a marker are taken by the marker
 * and do not reach the map-click listener.
 */
public class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    int mapType = MAP_TYPE_NORMAL;
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 19, 0, 0);
    private LocationSource locationSource;
    /** The blue dot, a marker that takes no taps; made on the first fix. */
    private Marker myLocationDot;
    private OnMapClickListener mapClickListener;

    GoogleMap(MapView view) {
        this.view = view;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
        view.invalidate();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.position;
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
            myLocationDot = new Marker(view.getContext(), new MarkerOptions());
            view.addView(myLocationDot, 0);
            camera = new CameraPosition(position, camera.zoom, camera.tilt, camera.bearing);
            view.refresh();
        }
        myLocationDot.setPosition(position);
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(view.getContext(), options);
        marker.setClickable(true);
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

    void tapped(LatLng position) {
        if (mapClickListener != null) {
            mapClickListener.onMapClick(position);
        }
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }
}
