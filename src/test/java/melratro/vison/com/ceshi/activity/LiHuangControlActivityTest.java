/*
 * Robolectric tests of LiHuangControlActivity against a "lihuang" StandInAircraft, covering
 * follow, route upload, alerts, sticks and command flags, surround, telemetry with flight records,
 * and flight limits. The screen is always started through startFromWelcome, and most tests go
 * through connectAndOpen, which gives the phone a fix of 0 before connecting. Results are read
 * from the aircraft's printed lines, mostly the newest "sticks" line via lastSticks, and from the
 * screen's views, toasts and dialogs. tearDown destroys the screen unless a test already did so
 * and set screen to null; it always stops the aircraft, since every test connects one.
 */
package melratro.vison.com.ceshi.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import aircraft.StandInAircraft;
import melratro.vison.com.ceshi.R;
import melratro.vison.com.ceshi.TestAircraft;
import melratro.vison.com.ceshi.mode.FlightBean;
import melratro.vison.com.ceshi.mode.FlightDao;
import melratro.vison.com.ceshi.thread.LiHuangSendControlThread;
import melratro.vison.com.ceshi.thread.LiHuangSendFollowThread;
import melratro.vison.com.ceshi.widget.SettingPW;

import static melratro.vison.com.ceshi.activity.ControlGpsActivityLanGuangTest.givePhoneFix;
import static melratro.vison.com.ceshi.activity.ControlGpsActivityLanGuangTest.startFromWelcome;
import static melratro.vison.com.ceshi.activity.ControlGpsActivityLanGuangTest.tapMap;
import static melratro.vison.com.ceshi.activity.ControlGpsActivityLanGuangTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * LiHuangControlActivity on a LI_HUANG aircraft: follow, route upload, alerts,
 * sticks and commands, surround, telemetry and flight records, flight limits.
 */
@RunWith(RobolectricTestRunner.class)
public class LiHuangControlActivityTest {

    /** The aircraft's line for a control frame with centred sticks and no flags. */
    private static final String NEUTRAL = "sticks 128 128 127 128";

    /**
     * Connected by each test; tearDown calls stop() on it without a null check.
     */
    private StandInAircraft air;
    private ActivityController<LiHuangControlActivity> screen;

    @Before
    public void setUp() {
        TestAircraft.resetState();
    }

    @After
    public void tearDown() {
        // Null when a test destroyed the screen itself, as closeAlertClearsTheAlertText does, so
        // it is not destroyed twice.
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        air.stop();
    }

    @Test
    public void followNeedsAFixAndRouteUploadStopsAtTheReply() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // With a fix of 0, follow is refused with the weak satellite toast; the fix of 5 given
        // below lets it start.
        givePhoneFix(app, 0);
        air = TestAircraft.connect("lihuang");
        Activity a = open();
        a.findViewById(R.id.button_follow).performClick();
        assertEquals(a.getString(R.string.weak_satellite_signal), ShadowToast.getTextOfLatestToast());

        givePhoneFix(app, 5);
        TestAircraft.run(100);
        a.findViewById(R.id.button_follow).performClick();
        // The follow line carries the phone's position as longitude then latitude.
        TestAircraft.waitForPrint(air, "follow 113.9000000 22.5000000");
        a.findViewById(R.id.button_follow).performClick();

        a.findViewById(R.id.button_flight_line).performClick();
        // Tapping 40 px to the right raises the longitude and tapping 40 px down lowers the
        // latitude, as the two route points printed below show.
        tapMap(a, 40, 0);
        tapMap(a, 0, 40);
        a.findViewById(R.id.button_send).performClick();
        TestAircraft.waitForPrint(air, "route 113.9001073,22.5000000 113.9000000,22.4998927");
        // The aircraft's 0x08 reply shows this toast.
        TestAircraft.waitFor("the 0x08 toast", () -> "飞机收到数据".equals(ShadowToast.getTextOfLatestToast()));
        // The number of route lines is taken at the reply and must not grow over the next 2.5 s,
        // so no upload is repeated after the reply.
        long routes = air.printed().stream().filter(l -> l.startsWith("route")).count();
        TestAircraft.run(2500);
        assertEquals(routes, air.printed().stream().filter(l -> l.startsWith("route")).count());
    }

    @Test
    public void closeAlertClearsTheAlertText() throws Exception {
        givePhoneFix(RuntimeEnvironment.getApplication(), 0);
        // With the alert=GPS option, the aircraft raises a 0x05 alert whose text appears in
        // gps_text.
        air = TestAircraft.connect("lihuang", "alert=GPS");
        Activity a = open();
        TestAircraft.waitFor("the 0x05 alert", () -> text(a, R.id.gps_text).equals("GPS"));
        // After the unlock tap, the aircraft's 0x06 close alert empties the alert text.
        a.findViewById(R.id.unlock_btn).performClick();
        TestAircraft.waitFor("the 0x06 close alert", () -> text(a, R.id.gps_text).isEmpty());
        // Leaving the screen ends its control stream, its follow sender and its location updates.
        screen.pause().stop().destroy();
        // Nulled so tearDown does not destroy the screen again.
        screen = null;
        // Polls every live thread until none is a LiHuang control or follow sender.
        TestAircraft.waitFor("the control and follow threads to end", () -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t instanceof LiHuangSendControlThread || t instanceof LiHuangSendFollowThread));
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // No location listener may remain registered once the screen is gone.
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void sticksAndCommandButtonsSetTheirBits() throws Exception {
        Activity a = connectAndOpen();
        TestAircraft.waitForPrint(air, NEUTRAL);
        View left = a.findViewById(R.id.rocker_left);
        // The touch goes down at the centre of the left stick and moves to its top-left corner,
        // which changes the first and last values from NEUTRAL and adds the moving flag.
        float x = left.getWidth() / 2f;
        float y = left.getHeight() / 2f;
        touch(left, MotionEvent.ACTION_DOWN, x, y);
        touch(left, MotionEvent.ACTION_MOVE, 0, 0);
        TestAircraft.waitForPrint(air, "sticks 255 128 127 0 moving");
        // A released stick springs back to the centre.
        touch(left, MotionEvent.ACTION_UP, 0, 0);
        // waitFor on lastSticks is used rather than waitForPrint, because NEUTRAL was already
        // printed before the stick moved.
        TestAircraft.waitFor("centred sticks", () -> lastSticks().equals(NEUTRAL));

        pulse(a, R.id.unlock_btn, "unlock");
        pulse(a, R.id.button_fly, "take-off");
        // Go-home is not a one-second pulse: it is still set after 1.5 s and clears only on a
        // second tap.
        a.findViewById(R.id.button_fly_back).performClick();
        TestAircraft.waitForPrint(air, NEUTRAL + " go-home");
        TestAircraft.run(1500);
        assertEquals(NEUTRAL + " go-home", lastSticks());
        a.findViewById(R.id.button_fly_back).performClick();
        TestAircraft.waitFor("go-home off", () -> lastSticks().equals(NEUTRAL));
        pulse(a, R.id.button_land, "land");
    }

    @Test
    public void surroundSendsItsRadiusUntilTappedAgain() throws Exception {
        Activity a = connectAndOpen();
        View cycle = a.findViewById(R.id.button_cycle);
        cycle.performClick();
        // The latest dialog is the radius dialog that the surround button just opened.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.surround_value_et)).setText("20");
        d.findViewById(R.id.confirm_btn).performClick();
        TestAircraft.waitForPrint(air, NEUTRAL + " surround 1 r 20");
        // The button shows its pressed icon while surround is on and the normal icon once it is
        // off.
        assertEquals(R.drawable.icon_cycle_press, shadowOf(cycle.getBackground()).getCreatedFromResId());
        cycle.performClick();
        TestAircraft.waitFor("surround off", () -> lastSticks().equals(NEUTRAL));
        assertEquals(R.drawable.icon_cycle_normal, shadowOf(cycle.getBackground()).getCreatedFromResId());
        // Turning surround off opens no new dialog.
        assertSame(d, ShadowDialog.getLatestDialog());
    }

    @Test
    public void telemetryReachesTheScreenAndAFlightIsRecorded() throws Exception {
        Activity a = connectAndOpen();
        // With a battery of 45, the power icon must reach drawable level 3.
        air.flight.battery = 45;
        ImageView power = a.findViewById(R.id.button_plane_power);
        TestAircraft.waitFor("battery and GPS state", () -> power.getDrawable().getLevel() == 3
                && text(a, R.id.gps_hint).equals("9"));
        // A one-element array lets the lambdas keep the peak height seen while polling, since
        // flight.height moves on during the climb and descent.
        double[] max = {0};
        a.findViewById(R.id.button_fly).performClick();
        TestAircraft.waitFor("the climb", () -> (max[0] = Math.max(max[0], air.flight.height)) > 3
                && text(a, R.id.vs_text).equals("VS:2.0") && text(a, R.id.ds_text).equals("DS:2.0"));
        a.findViewById(R.id.button_land).performClick();
        TestAircraft.waitFor("the descent", () -> (max[0] = Math.max(max[0], air.flight.height)) > 0
                && text(a, R.id.vs_text).equals("VS:-1.5"));
        TestAircraft.waitForPrint(air, "landed");
        TestAircraft.run(300);
        // Rounds to one decimal the way the screen shows it: 12.34 becomes 123.4, then 123, then
        // 12.3.
        float distance = Math.round(air.flight.distance * 10) / 10f;
        assertEquals("D:" + distance + " H:0.0", text(a, R.id.distance_text) + " " + text(a, R.id.height_text));
        // The flight must leave exactly one record, holding the rounded peak height, the distance
        // and a speed of 2.0.
        List<FlightBean> records = new FlightDao(a).findAll();
        assertEquals(1, records.size());
        FlightBean r = records.get(0);
        assertEquals(Math.round(max[0] * 10) / 10f + " " + distance + " 2.0",
                r.getAltitude() + " " + r.getDistance() + " " + r.getSpeed());
    }

    @Test
    public void flightLimitsGoOverTcpUntilTheAircraftConfirms() throws Exception {
        Activity a = connectAndOpen();
        a.findViewById(R.id.button_fly_setting).performClick();
        // The settings popup is the application's latest popup window; its content view v is
        // reused after reopening.
        PopupWindow pw = shadowOf((Application) a.getApplication()).getLatestPopupWindow();
        View v = pw.getContentView();
        Switch novice = v.findViewById(R.id.novice_switch);
        SeekBar altitude = v.findViewById(R.id.altitude_sb);
        // After the first tap and the negative answer, beginner mode stays checked and the
        // altitude slider stays disabled. The second tap with the positive answer frees the
        // sliders, which are enabled again after saving.
        novice.performClick();
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(novice.isChecked());
        assertFalse(altitude.isEnabled());
        novice.performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        // Progress 110 for altitude and 480 for distance go out as altitude 120 and distance 500
        // on the printed settings line.
        altitude.setProgress(110);
        ((SeekBar) v.findViewById(R.id.distance_sb)).setProgress(480);
        v.findViewById(R.id.save_btn).performClick();
        Dialog saving = ShadowDialog.getLatestDialog();
        // A progress dialog with "saving..." stays up while the sender waits for the aircraft.
        assertEquals("saving...", shadowOf((ProgressDialog) saving).getMessage().toString());
        TestAircraft.waitForPrint(air, "settings altitude 120 distance 500 lang 0 over tcp");
        // The aircraft's 0x0B 00 reply closes both the popup and the saving dialog.
        TestAircraft.waitFor("the 0x0B 00 reply", () -> !pw.isShowing() && !saving.isShowing());
        // SettingPW.sendSetThread is a shared static that returns to null once the sender ends.
        TestAircraft.waitFor("the sender to end", () -> SettingPW.sendSetThread == null);
        // The settings are sent only once.
        assertEquals(1, air.printed().stream().filter(l -> l.startsWith("settings")).count());
        a.findViewById(R.id.button_fly_setting).performClick();
        // Reopening the popup shows the saved distance of 500.
        assertEquals("500", ((TextView) v.findViewById(R.id.distance_tv)).getText().toString());
        assertTrue(altitude.isEnabled());
        // Beginner mode turned on but not saved is off again on reopening, without asking.
        novice.performClick();
        v.findViewById(R.id.back_btn).performClick();
        a.findViewById(R.id.button_fly_setting).performClick();
        assertFalse(novice.isChecked());
        assertTrue(altitude.isEnabled());
        // The beginner mode confirmation dialog does not come back on reopening.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    /**
     * Clicks the given button of the latest alert dialog, then gives the screen 50 of run time to
     * react.
     */
    private static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        TestAircraft.run(50);
    }

    private Activity connectAndOpen() throws Exception {
        givePhoneFix(RuntimeEnvironment.getApplication(), 0);
        air = TestAircraft.connect("lihuang");
        return open();
    }

    /** Taps a one-second button: its flag goes out while the button is disabled, then clears. */
    private void pulse(Activity a, int id, String flag) {
        View b = a.findViewById(id);
        b.performClick();
        // The button is disabled at once, before the flag reaches the aircraft.
        assertFalse(b.isEnabled());
        TestAircraft.waitForPrint(air, NEUTRAL + " " + flag);
        TestAircraft.waitFor("the end of " + flag, () -> b.isEnabled() && lastSticks().equals(NEUTRAL));
    }

    /**
     * Scans the printed lines from the newest back; returns "" if no control frame has been
     * printed yet.
     */
    private String lastSticks() {
        List<String> lines = air.printed();
        for (int i = lines.size() - 1; i >= 0; i--) {
            if (lines.get(i).startsWith("sticks")) {
                return lines.get(i);
            }
        }
        return "";
    }

    private static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same, and the meta state is 0.
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private Activity open() {
        screen = startFromWelcome(LiHuangControlActivity.class);
        return screen.get();
    }
}
