/*
 * Drives the control screen's waypoint map with taps on its map view, then checks the markers,
 * line, circle and toasts it shows. The locale picks the engine: zh-CN gives AMap, whose GCJ-02
 * marker positions are converted to WGS-84 before distances are measured, and en-US gives the
 * Google engine in WGS-84. setUp fixes the phone's position through the location service, and each
 * test sets map to the engine's view before tap or items read it.
 */
package com.ws.maplibrary;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.ws.maplibrary.utils.CoordinateTransformUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import aircraft.Flight;
import aircraft.StandInAircraft;
import melratro.vison.com.ceshi.R;
import melratro.vison.com.ceshi.TestAircraft;
import melratro.vison.com.ceshi.activity.ControlGpsActivity;
import melratro.vison.com.ceshi.activity.PlaneRecordActivityTest;
import melratro.vison.com.ceshi.application.MyApplication;
import melratro.vison.com.ceshi.mode.CustomerEnum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The waypoint map on the control screen, on the AMap engine (zh-CN), on a screen big enough to tap 300 m away. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN-w2000dp-h2000dp-mdpi")
public class CustomMapViewTest {

    /**
     * The phone's fix is also the map's centre, which taps are measured from.
     */
    private static final double PHONE_LAT = 22.5001;
    private static final double PHONE_LNG = 113.9001;
    private StandInAircraft aircraft;
    private ActivityController<ControlGpsActivity> controller;
    private ViewGroup map;

    /** Grants location and puts the phone at PHONE_LAT, PHONE_LNG (its GPS's last fix). */
    @Before
    public void setUp() {
        TestAircraft.resetState();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location phone = new Location(LocationManager.GPS_PROVIDER);
        phone.setLatitude(PHONE_LAT);
        phone.setLongitude(PHONE_LNG);
        phone.setAccuracy(5);
        phone.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, phone);
    }

    @After
    public void tearDown() {
        // Either field can be null: the last test connects no aircraft, and a failed open can
        // leave controller unset.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        if (aircraft != null) {
            aircraft.stop();
        }
    }

    /** Taps the map dx, dy px from its centre (the phone's position). */
    private void tap(float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = map.getWidth() / 2f + dx;
        float y = map.getHeight() / 2f + dy;
        // A down and an up at the same point 50 ms apart register as a tap, not a drag.
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Markers, lines and circles show up as child views of the engine's map view, so they are
     * found by type; except leaves out the aircraft marker and the phone's dot.
     */
    private List<View> items(Class<?> type, View... except) {
        List<View> found = new ArrayList<>();
        for (int i = 0; i < map.getChildCount(); i++) {
            View v = map.getChildAt(i);
            if (type.isInstance(v) && !Arrays.asList(except).contains(v)) {
                found.add(v);
            }
        }
        return found;
    }

    /** Metres between a marker and a WGS-84 point. */
    private static double metres(Marker marker, double lng, double lat) {
        LatLng p = marker.getPosition();
        // AMap positions are GCJ-02, so they are shifted back to WGS-84 before being compared with
        // WGS-84 coordinates.
        double[] wgs = CoordinateTransformUtil.gcj02towgs84(p.longitude, p.latitude);
        return CoordinateTransformUtil.getDistance(wgs[0], wgs[1], lng, lat);
    }

    /** Opens the control screen of an ANGBAO aircraft (300 m reach, circle on) and its map. */
    private ControlGpsActivity openAngBaoMap(long ms) throws Exception {
        // The aircraft announces customer 6, and the app applies it asynchronously, hence the wait
        // for ANGBAO.
        aircraft = TestAircraft.connect("vison", "customer=6");
        TestAircraft.waitFor("the ANGBAO customer", () -> MyApplication.CUSTOMER == CustomerEnum.ANGBAO);
        ControlGpsActivity control = (controller = Robolectric.buildActivity(ControlGpsActivity.class).setup()).get();
        // The flight line button opens the map, and ms gives it time to load.
        control.findViewById(R.id.button_flight_line).performClick();
        TestAircraft.run(ms);
        return control;
    }

    @Test
    public void waypointsWithinReachDeleteAndTheAircraftMarkerFollowing() throws Exception {
        ControlGpsActivity control = openAngBaoMap(2000);
        CustomMapView mapView = control.findViewById(R.id.custom_mapview);
        assertEquals(View.VISIBLE, mapView.getVisibility());
        map = (ViewGroup) mapView.getChildAt(0);
        Marker drone = null;
        Marker dot = null;
        for (View v : items(Marker.class)) {
            Marker m = (Marker) v;
            // Markers are told apart by position: the one at the aircraft's home is the aircraft,
            // and the one at the phone is its dot.
            if (metres(m, Flight.HOME_LON, Flight.HOME_LAT) < 1.5) {
                drone = m;
            } else if (metres(m, PHONE_LNG, PHONE_LAT) < 1.5) {
                dot = m;
            }
        }
        assertNotNull("the aircraft marker", drone);
        assertNotNull("the phone's dot", dot);

        // Two taps, 100 px east and 100 px north and both within reach, add two waypoints joined
        // by one line.
        tap(100, 0);
        tap(0, -100);
        assertEquals(2, items(Marker.class, drone, dot).size());
        assertEquals(1, items(Polyline.class).size());
        // A tap 900 px along each axis lies beyond the 300 m reach, so it is refused with a toast
        // and nothing is added.
        tap(900, 900);
        assertEquals(control.getString(R.string.invalid_coordinate_point), ShadowToast.getTextOfLatestToast());
        assertEquals(2, items(Marker.class, drone, dot).size());
        View deleteLast = control.findViewById(R.id.button_delete_last);
        assertEquals(View.VISIBLE, deleteLast.getVisibility());
        // Delete last drops the newest waypoint, the north one, which leaves the east one.
        deleteLast.performClick();
        List<View> left = items(Marker.class, drone, dot);
        assertEquals(1, left.size());
        assertTrue(metres((Marker) left.get(0), PHONE_LNG + 100 * 2.682e-6, PHONE_LAT) < 2);
        TestAircraft.run(300);
        // Delete clears every remaining waypoint and the line.
        control.findViewById(R.id.button_delete).performClick();
        assertEquals(0, items(Marker.class, drone, dot).size());
        assertEquals(0, items(Polyline.class).size());

        TestAircraft.run(300);
        control.findViewById(R.id.button_fly).performClick();
        // The fly button asks for a slide to confirm before anything is sent.
        PlaneRecordActivityTest.slideToConfirm();
        // Waiting for 5 m of flight ensures the aircraft has left home, so a marker still at home
        // would fail the 2.5 m check.
        TestAircraft.waitFor("the aircraft 5 m out", () -> aircraft.flight.distance > 5);
        TestAircraft.run(500);
        assertTrue(metres(drone, aircraft.flight.lon, aircraft.flight.lat) < 2.5);
    }

    /** ANGBAO's circle on the Google engine (WGS-84) is centred on the phone, from the cached fix on. */
    @Test
    @Config(qualifiers = "en-rUS")
    public void googleCircleCentresOnThePhone() throws Exception {
        ControlGpsActivity control = openAngBaoMap(500);
        map = (ViewGroup) ((ViewGroup) control.findViewById(R.id.custom_mapview)).getChildAt(0);
        // Exactly one circle is drawn for ANGBAO on this engine.
        List<View> circles = items(com.google.android.gms.maps.model.Circle.class);
        assertEquals(1, circles.size());
        // The centre is read from the circle's field by reflection; on this engine it is WGS-84,
        // so it is compared directly.
        com.google.android.gms.maps.model.LatLng centre = ReflectionHelpers.getField(circles.get(0), "center");
        assertTrue(CoordinateTransformUtil.getDistance(centre.longitude, centre.latitude, PHONE_LNG, PHONE_LAT) < 1);
    }

    /** The Google engine takes taps in WGS-84 (no datum shift) and gets its map later, through onMapReady. */
    @Test
    @Config(qualifiers = "en-rUS")
    public void googleMapChecksTapsAgainstTheDefault50Metres() {
        // No aircraft is connected, so the default reach applies, which the test name gives as 50
        // m.
        ControlGpsActivity control = (controller = Robolectric.buildActivity(ControlGpsActivity.class).setup()).get();
        control.findViewById(R.id.button_flight_line).performClick();
        TestAircraft.run(500);
        // The map view is read only after the 500 ms run, since this engine gets its map later
        // through onMapReady.
        map = (ViewGroup) ((ViewGroup) control.findViewById(R.id.custom_mapview)).getChildAt(0);
        assertTrue(map instanceof com.google.android.gms.maps.MapView);
        int before = items(com.google.android.gms.maps.model.Marker.class).size();
        // The 150 px east tap falls within 50 m and is added; the 190 px south tap falls outside
        // and is refused.
        tap(150, 0);
        tap(0, 190);
        assertEquals(control.getString(R.string.invalid_coordinate_point), ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, items(com.google.android.gms.maps.model.Marker.class).size());
        // Even a single waypoint comes with one line.
        assertEquals(1, items(com.google.android.gms.maps.model.Polyline.class).size());
    }
}
