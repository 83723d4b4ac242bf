/*
 * Robolectric tests connect TestAircraft with a "bite" or "vison" protocol, optionally with a
 * customer=N option, open ControlGpsActivity and feed it GPS fixes at Flight's home position. They
 * then press buttons, slide confirmations and edit settings popups, asserting on the lines the
 * StandInAircraft prints and on what the screen shows. setUp resets shared state and makes GPS
 * available. open() connects, waits for a customer to be known, builds the activity and sends a
 * good fix. pulse times how long a command's bits stay set in the aircraft's stream, and
 * assertPrintsStop checks that a repeated request stops once it is answered.
 */
package melratro.vison.com.ceshi.activity;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import aircraft.Flight;
import aircraft.StandInAircraft;
import melratro.vison.com.ceshi.R;
import melratro.vison.com.ceshi.TestAircraft;
import melratro.vison.com.ceshi.application.MyApplication;

import static melratro.vison.com.ceshi.TestAircraft.waitFor;
import static melratro.vison.com.ceshi.TestAircraft.waitForPrint;
import static melratro.vison.com.ceshi.activity.ControlGpsActivityLanGuangTest.slide;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The flight screen's sticks, commands, gimbal and follow reaching a BiTe or Vison aircraft, and
 * what the aircraft's answers show on it.
 */
@RunWith(RobolectricTestRunner.class)
public class ControlGpsFlightTest {

    /**
     * Null until open() connects, which is why tearDown checks it.
     */
    private StandInAircraft air;
    private ActivityController<ControlGpsActivity> controller;
    private ControlGpsActivity activity;

    @Before
    public void setUp() {
        TestAircraft.resetState();
        Application app = RuntimeEnvironment.getApplication();
        // Granting location permission and enabling the GPS provider lets the activity receive the
        // fixes that locate() simulates.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Runs only if the test left the activity up; biteFlightCommands destroys it itself.
            controller.pause().stop().destroy();
        }
        if (air != null) {
            air.stop();
        }
    }

    @Test
    public void biteFlightCommands() throws IOException {
        open("bite");
        click(R.id.unlock_btn);
        waitForPrint(air, "unlock (1)");
        // The second tap waits until the button is enabled again after the first command.
        waitFor("the unlock button back", () -> view(R.id.unlock_btn).isEnabled());
        click(R.id.unlock_btn);
        waitForPrint(air, "lock (2)");
        takeOff();
        // Climbs to at least 5 before asking for return home.
        waitFor("some height", () -> air.flight.height >= 5);
        click(R.id.button_fly_back);
        slide();
        waitForPrint(air, "return home");
        waitFor("the return mode shown", () -> text(R.id.gps_text).equals(activity.getString(R.string.return_mode)));
        click(R.id.button_fly_back);
        // Tapping return again during return mode offers to cancel it, so the same slide sends
        // "cancel".
        assertEquals(activity.getString(R.string.turn_back_clear), dialogText(R.id.slide_title));
        slide();
        waitForPrint(air, "cancel");
        click(R.id.button_land);
        slide();
        waitForPrint(air, "land");
        // Closing the screen, with follow on, ends its heartbeat, status requests and follow stream.
        click(R.id.button_follow);
        waitForPrint(air, "follow");
        controller.pause().stop().destroy();
        // Cleared so tearDown does not destroy the activity a second time.
        controller = null;
        // Threads are matched by class simple name, so none of the three sender types may outlive
        // the activity.
        waitFor("the BiTe senders to end", () -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getClass().getSimpleName().matches("HeartBeatThread|PlaneInfoThread|SendBiteGPSThread")));
    }

    @Test
    public void biteCalibrationShowsProgress() throws IOException {
        open("bite", "customer=36");
        // With customer 36 the gyro calibration button is shown.
        assertEquals(View.VISIBLE, view(R.id.gyro_calibration_btn).getVisibility());
        click(R.id.gyro_calibration_btn);
        waitForPrint(air, "gyro calibration");
        waitForDialogText(R.string.text_level_success);
        click(R.id.level_calibration_btn);
        waitForPrint(air, "compass calibration");
        waitForDialogText(R.string.text_gravity_success);
    }

    @Test
    public void biteCircle() throws IOException {
        open("bite");
        circle("3");
        // The 3 typed into the dialog goes out as the circle value, around the phone's home fix.
        waitForPrint(air, "circle alt 0 value 3 around 22.500000 113.90000");
    }

    @Test
    public void biteWaypoints() throws IOException {
        open("bite");
        // Two points, alt 0, as planRoute computes them.
        waitForPrint(air, "waypoints 2 alt 0: " + planRoute());
    }

    @Test
    public void biteSettingsReadSaveAndBeginnerPreset() throws IOException {
        open("bite");
        click(R.id.button_fly_setting);
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View popup = window.getContentView();
        waitForPrint(air, "limits query");
        // Waits for the aircraft's limits reply to fill the popup.
        waitFor("the limits shown", () -> "100".equals(text(popup, R.id.tvFlyLen)));
        assertEquals("60", text(popup, R.id.tvFlyHeight));
        // Once answered, the limits query is not sent again.
        assertPrintsStop("limits query");

        popup.findViewById(R.id.save_btn).performClick();
        waitForPrint(air, "limits write dist 100 height 60 return 10");
        waitForDialogText(R.string.set_success);
        // Saving closes the popup and shows the success message.
        assertFalse(window.isShowing());
        // The reply's message shows for 2 s, then the save ends, so the next one is sent, with the
        // distance shown on reopening.
        waitFor("the saving dialog closed", () -> !ShadowDialog.getLatestDialog().isShowing());
        click(R.id.button_fly_setting);
        assertPrintsStop("limits query");
        ((SeekBar) popup.findViewById(R.id.sbFlyHeight)).setProgress(70);
        popup.findViewById(R.id.save_btn).performClick();
        waitForPrint(air, "limits write dist 100 height 80 return 10");
        waitFor("the saving dialog closed", () -> !ShadowDialog.getLatestDialog().isShowing());
        // Beginner mode sends the 30/30 it shows.
        click(R.id.button_fly_setting);
        popup.findViewById(R.id.btn_newfish_mode).performClick();
        // The beginner preset shows 30 before saving, and the save sends the same 30/30.
        assertEquals("30", text(popup, R.id.tvFlyLen));
        popup.findViewById(R.id.save_btn).performClick();
        waitForPrint(air, "limits write dist 30 height 30 return 10");
    }

    @Test
    public void angBaoSettingsShowTheStoredLimitsAndSaveTheBeginnerPreset() throws IOException {
        open("vison", "customer=6");
        view(R.id.button_fly_setting).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The stored 30 is in units of 4.
        assertEquals("120", text(popup, R.id.tvFlyLen));
        SeekBar distance = popup.findViewById(R.id.sbFlyLen);
        Switch novice = popup.findViewById(R.id.btn_newfish_mode);
        // The stored limits are shown without sending repeated settings queries.
        assertPrintsStop("settings query");
        novice.performClick();
        assertEquals("60 60", text(popup, R.id.tvFlyLen) + " " + text(popup, R.id.tvFlyHeight));
        popup.findViewById(R.id.save_btn).performClick();
        waitForPrint(air, "settings write alt 60 dist 60 return 25 novice");
        // Left, then reopened: the aircraft's reply turns beginner mode on again, and locks the bars.
        novice.performClick();
        // Confirms turning beginner mode off, which enables the bars again.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestAircraft.run(50);
        assertTrue(distance.isEnabled());
        popup.findViewById(R.id.back_tv).performClick();
        click(R.id.button_fly_setting);
        waitFor("the reply's beginner mode", novice::isChecked);
        // The reopened popup follows the aircraft's reply, not the local switch that was turned
        // off before leaving.
        assertFalse(distance.isEnabled());
    }

    @Test
    public void biteTelemetry() throws IOException {
        // The BiTe aircraft reports full power as 100%.
        telemetryFollowsFlight("bite", "100%");
    }

    @Test
    public void visonWaypoints() throws IOException {
        open("vison");
        waitForPrint(air, "waypoints 2 (legacy): " + planRoute());
    }

    @Test
    public void visonSettingsShowTheReplyAndSaveIt() throws IOException {
        open("vison");
        click(R.id.button_fly_setting);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Waits until the aircraft's settings reply reaches the popup.
        waitFor("the reply's altitude shown", () -> "60".equals(text(popup, R.id.tvFlyHeight)));
        assertEquals("60", text(popup, R.id.tvFlyLen));
        assertPrintsStop("settings query");
        ((SeekBar) popup.findViewById(R.id.sbFlyLen)).setProgress(65);
        popup.findViewById(R.id.save_btn).performClick();
        waitForPrint(air, "settings write alt 60 dist 150 return");
        // Reopened, it shows the distance the aircraft reports, and an untouched save sends it.
        click(R.id.button_fly_setting);
        waitFor("the reply's distance shown", () -> "150".equals(text(popup, R.id.tvFlyLen)));
        // Only a save line printed after this count proves the second save.
        int from = air.printed().size();
        popup.findViewById(R.id.save_btn).performClick();
        waitForPrint(air, from, "settings write alt 60 dist 150 return");
    }

    @Test
    public void visonTelemetry() throws IOException {
        // The Vison aircraft's reading shows as 99%.
        telemetryFollowsFlight("vison", "99%");
    }

    @Test
    public void biteSticksStreamWhileShownAndStopWhenHidden() throws IOException {
        // XM01: the gimbal value rides on every control frame, sticks shown or not.
        open("bite", "customer=36");
        // Before the sticks are shown, every channel is at its 1500 centre.
        waitForPrint(air, "sticks roll 1500 pitch 1500 yaw 1500 thr 1500 gimbal 1500");
        click(R.id.button_control);
        assertEquals(View.VISIBLE, view(R.id.middle_rl).getVisibility());
        // Showing the sticks sends roll and yaw at 1492.
        waitForPrint(air, "sticks roll 1492 pitch 1500 yaw 1492 thr 1500 gimbal 1500");
        View left = view(R.id.rocker_left);
        touch(left, MotionEvent.ACTION_DOWN, left.getWidth() / 2f, left.getHeight() / 2f);
        touch(left, MotionEvent.ACTION_MOVE, 0, 0);
        // The left stick in its top-left corner gives yaw 1000 and throttle 1992.
        waitForPrint(air, "sticks roll 1492 pitch 1500 yaw 1000 thr 1992 gimbal 1500");
        click(R.id.gyro_cloud_up);
        // Each gimbal-up tap adds 100 (1500 to 1600).
        waitForPrint(air, "yaw 1000 thr 1992 gimbal 1600");
        click(R.id.button_control);
        assertEquals(View.INVISIBLE, view(R.id.middle_rl).getVisibility());
        // Gives any frame already on its way time to arrive before the next tap.
        TestAircraft.run(300);
        // A control thread still running would now carry the new gimbal value.
        click(R.id.gyro_cloud_up);
        TestAircraft.run(1000);
        // A second tap would make 1700; since no frame carries it, nothing sends frames while the
        // sticks are hidden.
        assertFalse(air.printed().toString().contains("gimbal 1700"));
    }

    @Test
    public void visonCommandsHoldTheirBitsForTheirTime() throws IOException {
        // XIAO_MIN shows the stop button; its byte 13 bit 5 (indoor) idles at 1.
        open("vison", "customer=51");
        // The idle frame: first command byte 00, second byte 0x20 with only the indoor bit set.
        waitForPrint(air, "commands 00 20");
        assertEquals(View.VISIBLE, view(R.id.stop_btn).getVisibility());
        // Unlock sets 0x04 in the second byte for 1 s; take-off (0x40) and landing (0x80) in the
        // first byte hold for 1.5 s, return (0x08) and stop (0x20) for 1 s.
        pulse(R.id.unlock_btn, false, "commands 00 24", "commands 00 20", 1000);
        waitForPrint(air, "unlock");
        pulse(R.id.button_fly, true, "commands 40 20", "commands 00 20", 1500);
        pulse(R.id.button_fly_back, true, "commands 08 20", "commands 00 20", 1000);
        pulse(R.id.stop_btn, true, "commands 20 20", "commands 00 20", 1000);
        pulse(R.id.button_land, true, "commands 80 20", "commands 00 20", 1500);
    }

    @Test
    public void angBaoGimbalBits() throws IOException {
        // Byte 13 bit 5 (indoor) idles at 1; ControlGpsScreenTest turns it off with gyro_room.
        open("vison", "customer=6");
        waitForPrint(air, "commands 00 20");
        // Gimbal up adds 0x08 to the idle 0x20, giving 0x28, and gimbal down adds 0x10, giving
        // 0x30.
        pulse(R.id.gyro_cloud_up, false, "commands 00 28", "commands 00 20", 1000);
        pulse(R.id.gyro_cloud_down, false, "commands 00 30", "commands 00 20", 1000);
    }

    @Test
    public void visonFollowNeedsAGoodFixAndFlagsTheGpsFrame() throws IOException {
        open("vison");
        // A second after open's fix (the location updates' least interval) a weak one comes in.
        TestAircraft.run(1000);
        locate(20, 0);
        // Accuracy 20 reaches the aircraft as a phone fix, but it is not good enough to follow.
        waitForPrint(air, "phone gps 0.000000 0.000000 acc 20 bearing 0");
        click(R.id.button_follow);
        // Follow is refused with the searching-for-GPS toast.
        assertEquals(activity.getString(R.string.text_seach_gps), ShadowToast.getTextOfLatestToast());
        TestAircraft.run(1000);
        // Nothing containing " follow" is printed while the fix is weak.
        assertFalse(air.printed().toString().contains(" follow"));
        // A second later (the location updates' least interval) a good fix comes in.
        locate(4, 90);
        String fix = String.format(Locale.ROOT, "phone gps %.6f %.6f acc 4 bearing 90", Flight.HOME_LAT, Flight.HOME_LON);
        waitForPrint(air, fix);
        // With accuracy 4, follow appends " follow" to the phone GPS line for 1 s and then falls
        // back to the plain fix.
        pulse(R.id.button_follow, false, fix + " follow", fix, 1000);
    }

    /**
     * Taps a button (and slides its confirmation), then asserts the aircraft's stream shows set
     * at once and falls back to idle after about ms of the app's clock, the button disabled meanwhile.
     */
    private void pulse(int id, boolean confirm, String set, String idle, long ms) {
        view(id).performClick();
        if (confirm) {
            slide();
        }
        // The clock starts after the tap and the optional slide, so held measures from when the
        // command was issued.
        long start = SystemClock.uptimeMillis();
        // The stream name is the first word of set, for example "commands" or "phone".
        String stream = set.substring(0, set.indexOf(' '));
        waitFor(set, () -> set.equals(last(stream)));
        assertFalse(view(id).isEnabled());
        waitFor("the end of " + set, () -> idle.equals(last(stream)));
        long held = SystemClock.uptimeMillis() - start;
        // The set line must last at least ms and less than ms + 500 on the app's clock.
        assertTrue(set + " held " + held + " ms", held >= ms && held < ms + 500);
        assertTrue(view(id).isEnabled());
    }

    /** The aircraft's last printed line that starts with prefix. */
    private String last(String prefix) {
        // Searches from the newest line back.
        List<String> lines = air.printed();
        for (int i = lines.size() - 1; i >= 0; i--) {
            if (lines.get(i).startsWith(prefix)) {
                return lines.get(i);
            }
        }
        // An empty string when no line matches, so the equals checks in pulse simply fail.
        return "";
    }

    /** After take-off the height, distance, battery and satellite count follow the aircraft. */
    private void telemetryFollowsFlight(String protocol, String power) throws IOException {
        open(protocol);
        takeOff();
        // Waits for both readings to reach 3 before comparing them with the aircraft's.
        waitFor("height and distance shown", () -> number(R.id.height_text) >= 3 && number(R.id.distance_text) >= 3);
        // A tolerance of 1 allows for the aircraft having moved on since the label was updated.
        assertEquals(air.flight.height, number(R.id.height_text), 1);
        assertEquals(air.flight.distance, number(R.id.distance_text), 1);
        assertEquals(power, text(R.id.power));
        // The satellite label must match the aircraft's count exactly.
        waitFor("the satellites shown", () -> text(R.id.gps_hint).equals(String.valueOf(air.flight.satellites)));
    }

    private void takeOff() {
        click(R.id.button_fly);
        slide();
        waitForPrint(air, "take-off");
    }

    /**
     * Types value into the circle dialog and confirms it.
     */
    private void circle(String value) {
        click(R.id.button_cycle);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.surround_value_et)).setText(value);
        d.findViewById(R.id.confirm_btn).performClick();
    }

    /** Opens the map, taps two points near the phone and sends them; returns them as the aircraft prints them. */
    private String planRoute() {
        click(R.id.button_flight_line);
        // A good fix at home, sent after the map opens.
        locate(5, 0);
        View map = view(R.id.custom_mapview);
        // The taps are 40 px right of the map's centre and 30 px above it (y grows downward).
        float cx = map.getWidth() / 2f;
        float cy = map.getHeight() / 2f;
        tap(map, cx + 40, cy);
        tap(map, cx, cy - 30);
        click(R.id.button_send);
        // Degrees per pixel, 360 / 134217728 ≈ 2.682e-6; 40 px is about 1.073e-4 degrees of
        // longitude and 30 px about 8.05e-5 of latitude, with the same step used for both.
        double d = 360 / (256 * Math.pow(2, 19));
        return String.format(Locale.ROOT, "%.6f,%.6f %.6f,%.6f", Flight.HOME_LAT, Flight.HOME_LON + 40 * d,
                Flight.HOME_LAT + 30 * d, Flight.HOME_LON);
    }

    /** Asserts the aircraft prints no more lines with text than it has a moment after now. */
    private void assertPrintsStop(String text) {
        // Lets replies already on their way arrive before counting.
        TestAircraft.run(500);
        long before = air.printed().stream().filter(l -> l.contains(text)).count();
        TestAircraft.run(1000);
        assertEquals(before, air.printed().stream().filter(l -> l.contains(text)).count());
    }

    private void open(String protocol, String... options) throws IOException {
        air = TestAircraft.connect(protocol, options);
        // The connection sets CUSTOMER or BITECUSTOMER, and the activity is built only after one
        // of them is set.
        waitFor("the customer", () -> MyApplication.CUSTOMER != null || MyApplication.BITECUSTOMER != null);
        controller = Robolectric.buildActivity(ControlGpsActivity.class).setup();
        activity = controller.get();
        // A good fix (accuracy 5) at home, so features that need the phone's position can start.
        locate(5, 0);
    }

    private void locate(float accuracy, float bearing) {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(Flight.HOME_LAT);
        here.setLongitude(Flight.HOME_LON);
        here.setAccuracy(accuracy);
        here.setBearing(bearing);
        // Both times are stamped with the current clock so the fix counts as new.
        here.setTime(System.currentTimeMillis());
        here.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        // Lets the location reach the app and, through it, the aircraft.
        TestAircraft.run(100);
    }

    private String text(int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The number in a label such as "H:12.3". */
    private double number(int id) {
        // Drops everything but digits and dots, so "H:12.3" gives 12.3.
        return Double.parseDouble(text(id).replaceAll("[^0-9.]", ""));
    }

    private String dialogText(int id) {
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), id);
    }

    private static String dialogMessage() {
        // String.valueOf turns a missing message into "null", so waits compare against a string
        // instead of throwing.
        return String.valueOf(shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
    }

    private void waitForDialogText(int string) {
        waitFor(activity.getString(string), () -> activity.getString(string).equals(dialogMessage()));
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
        // Gives the app and the aircraft 100 ms to exchange messages after the click.
        TestAircraft.run(100);
    }

    private static void tap(View v, float x, float y) {
        touch(v, MotionEvent.ACTION_DOWN, x, y);
        touch(v, MotionEvent.ACTION_UP, x, y);
        // A down and an up at the same point, then 50 ms for the app to respond.
        TestAircraft.run(50);
    }

    private static void touch(View v, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        v.dispatchTouchEvent(e);
        // The event is recycled once the view has handled it.
        e.recycle();
    }
}
