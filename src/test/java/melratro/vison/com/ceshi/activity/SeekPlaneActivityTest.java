/*
 * Drives the lost-aircraft flow from start to finish under Robolectric. An aircraft connects, the
 * control screen runs for a second, then the aircraft stops, and three taps on the GPS bar must
 * start SeekPlaneActivity. That screen is built from the captured intent. Its map must be the
 * engine the locale calls for, and a child of the map must carry a description giving the home
 * point and a time between the test's start and the moment the aircraft stopped. The controller
 * and the aircraft are kept in fields so tearDown can shut both down even after a failed
 * assertion.
 */
package melratro.vison.com.ceshi.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps.TextureMapView;
import com.google.android.gms.maps.MapView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Locale;

import aircraft.Flight;
import aircraft.StandInAircraft;
import melratro.vison.com.ceshi.R;
import melratro.vison.com.ceshi.TestAircraft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class SeekPlaneActivityTest {

    private StandInAircraft aircraft;
    /**
     * Null until seekPlane builds the control screen, so tearDown only winds down a screen that
     * exists.
     */
    private ActivityController<ControlGpsActivity> controller;

    @Before
    public void setUp() {
        // Clears shared test state before each case.
        TestAircraft.resetState();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Takes the control screen through pause, stop and destroy so it does not stay resumed
            // into the next test.
            controller.pause().stop().destroy();
        }
        if (aircraft != null) {
            aircraft.stop();
        }
    }

    @Test
    public void tripleTapOnGpsBarShowsWhereAndWhenTheLostAircraftWasLastSeen() throws Exception {
        seekPlane(TextureMapView.class);
    }

    /** Outside China the Google map draws the point once it is ready. */
    @Test
    @Config(qualifiers = "en-rUS")
    public void googleMapShowsTheLastPointOnceReady() throws Exception {
        seekPlane(MapView.class);
    }

    private void seekPlane(Class<?> engine) throws Exception {
        // Truncated to whole seconds (12345 ms becomes 12000 ms) because the title's time format
        // has no milliseconds, so a time parsed from it can fall just below the raw clock.
        long start = System.currentTimeMillis() / 1000 * 1000;
        aircraft = TestAircraft.connect("vison");
        ControlGpsActivity control = (controller = Robolectric.buildActivity(ControlGpsActivity.class).setup()).get();
        // One second of traffic so the control screen has telemetry from the aircraft before the
        // link goes silent.
        TestAircraft.run(1000);
        aircraft.stop();
        // Upper bound for the last-seen time, which must not be after the aircraft stopped.
        long lost = System.currentTimeMillis();
        TestAircraft.run(2000);
        View gpsBar = control.findViewById(R.id.gps_ll);
        for (int tap = 1; tap <= 3; tap++) {
            // Checked before every tap, so one or two taps must start nothing and only the third
            // opens the next screen.
            assertEquals(null, shadowOf(control).getNextStartedActivity());
            gpsBar.performClick();
            TestAircraft.run(300);
        }
        Intent next = shadowOf(control).getNextStartedActivity();
        assertEquals(SeekPlaneActivity.class.getName(), next.getComponent().getClassName());

        // Built from the captured intent so SeekPlaneActivity gets whatever extras the control
        // screen put in it.
        SeekPlaneActivity seek = Robolectric.buildActivity(SeekPlaneActivity.class, next).setup().get();
        TestAircraft.run(100);
        // custom_mv is a container whose first child is the map engine's own view.
        ViewGroup map = (ViewGroup) ((ViewGroup) seek.findViewById(R.id.custom_mv)).getChildAt(0);
        assertTrue(engine.isInstance(map));
        String title = null;
        // Keeps the last child with a content description; if none has one, title stays null and
        // the startsWith call below throws.
        for (int i = 0; i < map.getChildCount(); i++) {
            if (map.getChildAt(i).getContentDescription() != null) {
                title = map.getChildAt(i).getContentDescription().toString();
            }
        }
        // The aircraft reports its home point in 1e-7 degrees, which the app divides as floats.
        String prefix = "Latitude:" + (double) ((int) (Flight.HOME_LAT * 1e7) / 1e7f)
                + "\nLongitude:" + (double) ((int) (Flight.HOME_LON * 1e7) / 1e7f) + "\nTime:";
        // Passing title as the message shows the actual text when the prefix does not match.
        assertTrue(title, title.startsWith(prefix));
        long time = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault()).parse(title.substring(prefix.length())).getTime();
        // Parsed time must lie in the window from the truncated start to the moment the aircraft
        // stopped.
        assertTrue(time >= start && time <= lost);
    }
}
