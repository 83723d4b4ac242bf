/*
 * Drives ControlGpsActivity against a simulated aircraft under Robolectric. Each test resets
 * app-wide state, gives the phone a GPS fix, connects the aircraft with a protocol and options,
 * and opens the control screen through the welcome screen. It then clicks, slides and taps views,
 * running the main looper until screen text or the aircraft's printed lines show the expected
 * result. The screen controller and aircraft are held in fields so tearDown can close them even
 * when a test fails partway.
 */
package melratro.vison.com.ceshi.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.valdelix.baselibrary.utils.LogRecordUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import aircraft.Flight;
import aircraft.StandInAircraft;
import melratro.vison.com.ceshi.R;
import melratro.vison.com.ceshi.TestAircraft;
import melratro.vison.com.ceshi.application.MyApplication;
import melratro.vison.com.ceshi.manager.DataUtils;
import melratro.vison.com.ceshi.mode.ProtocolEnum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * ControlGpsActivity on a LanGuang aircraft (control stream, circle, waypoints, settings,
 * telemetry) and on a FeiSha one, whose frames the LanGuang decoders read.
 */
@RunWith(RobolectricTestRunner.class)
public class ControlGpsActivityLanGuangTest {

    private StandInAircraft air;
    private ActivityController<? extends Activity> screen;

    @Before
    public void setUp() {
        // Static app state from an earlier test in the same sandbox would otherwise leak into this
        // one, for example a protocol already set.
        TestAircraft.resetState();
        // An accuracy above zero means a location fix is simulated, not just the GPS provider
        // enabled.
        givePhoneFix(RuntimeEnvironment.getApplication(), 5);
    }

    @After
    public void tearDown() {
        // screen stays null if a test fails before open(), and the lifecycle is wound down in
        // pause, stop, destroy order.
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        if (air != null) {
            air.stop();
        }
    }

    @Test
    public void plainAircraftFliesSendsWaypointsInOneBurstAndSavesSettings() throws Exception {
        air = TestAircraft.connect("languang");
        Activity a = open();
        // Both power and satellite count must appear before any control is used, which shows that
        // the aircraft's telemetry is being decoded.
        TestAircraft.waitFor("0x8B on screen", () -> text(a, R.id.power).equals("100%")
                && text(a, R.id.gps_hint).equals(String.valueOf(air.flight.satellites)));

        a.findViewById(R.id.button_fly).performClick();
        slide();
        // The take-off line should show centred sticks at 128, trims at 32 and speed 0.
        TestAircraft.waitForPrint(air, "sticks 128 128 128 128 trim 32 32 speed 0 take-off");
        // Height and distance must leave their zero text, so flight telemetry is arriving after
        // take-off.
        TestAircraft.waitFor("0x8C on screen", () -> !text(a, R.id.height_text).equals("H:0.0")
                && text(a, R.id.height_text).startsWith("H:") && !text(a, R.id.distance_text).equals("D:0.0"));

        a.findViewById(R.id.button_flight_line).performClick();
        // Two taps off the map's centre add two waypoints, indices 0 and 1, which are checked
        // after the send.
        tapMap(a, 40, 0);
        tapMap(a, 0, 40);
        a.findViewById(R.id.button_send).performClick();
        TestAircraft.waitForPrint(air, "waypoints-go");
        List<String> lines = air.printed();
        assertTrue(lines.stream().anyMatch(l -> l.startsWith("waypoint 0 ")));
        assertTrue(lines.stream().anyMatch(l -> l.startsWith("waypoint 1 ")));

        a.findViewById(R.id.button_fly_setting).performClick();
        PopupWindow pw = shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((SeekBar) pw.getContentView().findViewById(R.id.sbFlyHeight)).setProgress(40);
        pw.getContentView().findViewById(R.id.save_btn).performClick();
        TestAircraft.waitForPrint(air, "settings altitude 60");
        TestAircraft.waitFor("the settings window to close", () -> !pw.isShowing());
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        // The success dialog is read only after the window has closed, so it belongs to this save.
        assertEquals(a.getString(R.string.set_success), shadowOf(done).getMessage().toString());
        // Beginner mode turned on is still on when the window opens again.
        TestAircraft.run(100);
        a.findViewById(R.id.button_fly_setting).performClick();
        Switch novice = pw.getContentView().findViewById(R.id.btn_newfish_mode);
        novice.performClick();
        pw.getContentView().findViewById(R.id.back_tv).performClick();
        // The main looper runs so work posted by the previous clicks completes before the window
        // is reopened.
        TestAircraft.run(100);
        a.findViewById(R.id.button_fly_setting).performClick();
        assertTrue(novice.isChecked());
    }

    @Test
    public void keYuCirclesAndTakesWaypointsOneAtATime() throws Exception {
        // These options make the aircraft report the factory and KeYu variant, which the app
        // records in DataUtils.isLgKeYu.
        air = TestAircraft.connect("languang", "factory=XMM900HM", "keyu=true");
        // The KeYu flag must be set before the screen opens, so the screen takes the KeYu paths.
        TestAircraft.waitFor("0x8F", () -> DataUtils.isLgKeYu);
        Activity a = open();

        a.findViewById(R.id.button_cycle).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.surround_value_et)).setText("3");
        d.findViewById(R.id.confirm_btn).performClick();
        TestAircraft.waitForPrint(air, "circle 3");
        // The leading space means this cannot match a line that starts with "circle 3", so the
        // test waits for a further report.
        TestAircraft.waitForPrint(air, " circle");

        a.findViewById(R.id.button_flight_line).performClick();
        tapMap(a, 40, 0);
        tapMap(a, 0, 40);
        tapMap(a, -40, 0);
        a.findViewById(R.id.button_send).performClick();
        TestAircraft.waitForPrint(air, "waypoints-go");
        List<String> lines = air.printed();
        int last = -1;
        for (String l : lines) {
            if (l.startsWith("waypoint ")) {
                // Reads the single digit after "waypoint ", which holds while fewer than ten
                // points are sent.
                int i = l.charAt(9) - '0';
                // The same index again allows a point to be re-sent, and the next index allows
                // progress. Starting from -1 forces the first point to be 0, and any skip or
                // backward step fails.
                assertTrue("in order: " + lines, i == last || i == last + 1);
                last = i;
            }
        }
        // Three taps give indices 0 to 2, so the last line seen must be for point 2.
        assertEquals(2, last);
    }

    @Test
    public void feiShaFramesReachTheScreen() throws Exception {
        air = TestAircraft.connect("feisha");
        assertEquals(ProtocolEnum.FeiSha, MyApplication.protocol);
        Activity a = open();
        TestAircraft.waitFor("0x1D on screen", () -> text(a, R.id.power).equals("100%")
                && text(a, R.id.gps_hint).equals(String.valueOf(air.flight.satellites)));
        TestAircraft.run(500);
        // Fails if any log line contains that marker, and the failure message lists every log
        // line.
        assertFalse(LogRecordUtils.getLogs().toString(), LogRecordUtils.getLogs().stream().anyMatch(l -> l.contains("解析异常")));
    }

    /** Grants location and gives the phone a GPS fix at the aircraft's home point. */
    public static void givePhoneFix(Context app, float accuracy) {
        shadowOf((Application) app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Zero or negative accuracy only grants location and enables GPS, leaving the phone
        // without a fix.
        if (accuracy > 0) {
            Location l = new Location(LocationManager.GPS_PROVIDER);
            l.setLatitude(Flight.HOME_LAT);
            l.setLongitude(Flight.HOME_LON);
            l.setAccuracy(accuracy);
            l.setTime(System.currentTimeMillis());
            shadowOf(lm).simulateLocation(l);
        }
    }

    private Activity open() {
        screen = startFromWelcome(ControlGpsActivity.class);
        return screen.get();
    }

    /** Presses Start on the welcome screen and opens the control screen it picks, which must be expected. */
    static <T extends Activity> ActivityController<T> startFromWelcome(Class<T> expected) {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.button_start).performClick();
        TestAircraft.run(100);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(expected, next).setup();
        // Lets the control screen's startup work run on the main looper before the caller touches
        // its views.
        TestAircraft.run(200);
        return c;
    }

    /** Slides the latest slide-to-confirm popup to the end. */
    static void slide() {
        TestAircraft.run(100);
        View v = ShadowDialog.getLatestDialog().findViewById(R.id.slide_view);
        // The down event starts at (h/2, h/2), half the slider's height in from the left edge. The
        // finger then moves to the right edge at the same height and is released there.
        float y = v.getHeight() / 2f;
        touch(v, MotionEvent.ACTION_DOWN, y, y);
        touch(v, MotionEvent.ACTION_MOVE, v.getWidth(), y);
        touch(v, MotionEvent.ACTION_UP, v.getWidth(), y);
    }

    /** Taps the map (dx, dy) pixels off its centre, where the phone is. */
    static void tapMap(Activity a, float dx, float dy) {
        TestAircraft.run(100);
        // Touches go to the container's first child, the view that receives map taps.
        View map = ((ViewGroup) a.findViewById(R.id.custom_mapview)).getChildAt(0);
        float x = map.getWidth() / 2f + dx;
        // Offsets are from the map's centre, where the phone's location is shown, so (40, 0) is 40
        // px to the right of it.
        float y = map.getHeight() / 2f + dy;
        touch(map, MotionEvent.ACTION_DOWN, x, y);
        touch(map, MotionEvent.ACTION_UP, x, y);
    }

    private static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The down time and the event time are the same instant, with no modifier keys.
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    static String text(Activity a, int id) {
        // Throws if the id is missing or the view is not a TextView, so a wrong id fails the test
        // rather than returning empty text.
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
