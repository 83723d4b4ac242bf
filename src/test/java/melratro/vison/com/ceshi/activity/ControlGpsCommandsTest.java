package melratro.vison.com.ceshi.activity;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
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
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The GPS control screen's sticks, one-key commands, gimbal and follow reaching the aircraft (J8-J16). */
@RunWith(RobolectricTestRunner.class)
public class ControlGpsCommandsTest {

    private StandInAircraft air;
    private ActivityController<ControlGpsActivity> controller;
    private ControlGpsActivity activity;

    @Before
    public void setUp() {
        TestAircraft.resetState();
        ControlGpsActivityLanGuangTest.givePhoneFix(RuntimeEnvironment.getApplication(), 0);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        if (air != null) {
            air.stop();
        }
    }

    @Test
    public void biteSticksStreamWhileShownAndStopWhenHidden() throws IOException {
        // XM01: the gimbal value rides on every control frame, sticks shown or not.
        open("bite", "customer=36");
        waitForPrint(air, "sticks roll 1500 pitch 1500 yaw 1500 thr 1500 gimbal 1500");
        tap(R.id.button_control);
        assertEquals(View.VISIBLE, view(R.id.middle_rl).getVisibility());
        waitForPrint(air, "sticks roll 1492 pitch 1500 yaw 1492 thr 1500 gimbal 1500");
        View left = view(R.id.rocker_left);
        touch(left, MotionEvent.ACTION_DOWN, left.getWidth() / 2f, left.getHeight() / 2f);
        touch(left, MotionEvent.ACTION_MOVE, 0, 0);
        waitForPrint(air, "sticks roll 1492 pitch 1500 yaw 1000 thr 1992 gimbal 1500");
        tap(R.id.gyro_cloud_up);
        waitForPrint(air, "yaw 1000 thr 1992 gimbal 1600");
        tap(R.id.button_control);
        assertEquals(View.INVISIBLE, view(R.id.middle_rl).getVisibility());
        TestAircraft.run(300);
        // A control thread still running would now carry the new gimbal value.
        tap(R.id.gyro_cloud_up);
        TestAircraft.run(1000);
        assertFalse(air.printed().toString().contains("gimbal 1700"));
    }

    @Test
    public void visonCommandsHoldTheirBitsForTheirTime() throws IOException {
        // XIAO_MIN shows the stop button; its byte 13 bit 5 (indoor) idles at 1.
        open("vison", "customer=51");
        waitForPrint(air, "commands 00 20");
        assertEquals(View.VISIBLE, view(R.id.stop_btn).getVisibility());
        pulse(R.id.unlock_btn, false, "commands 00 24", "commands 00 20", 1000);
        waitForPrint(air, "unlock");
        pulse(R.id.button_fly, true, "commands 40 20", "commands 00 20", 1500);
        pulse(R.id.button_fly_back, true, "commands 08 20", "commands 00 20", 1000);
        pulse(R.id.stop_btn, true, "commands 20 20", "commands 00 20", 1000);
        pulse(R.id.button_land, true, "commands 80 20", "commands 00 20", 1500);
    }

    @Test
    public void angBaoGimbalAndIndoorBits() throws IOException {
        open("vison", "customer=6");
        waitForPrint(air, "commands 00 20");
        assertEquals(View.VISIBLE, view(R.id.gyro_room).getVisibility());
        pulse(R.id.gyro_cloud_up, false, "commands 00 28", "commands 00 20", 1000);
        pulse(R.id.gyro_cloud_down, false, "commands 00 30", "commands 00 20", 1000);
        // Indoor starts on and the first tap leaves it on; the second turns it off.
        tap(R.id.gyro_room);
        TestAircraft.run(500);
        assertEquals("commands 00 20", last("commands"));
        tap(R.id.gyro_room);
        waitForPrint(air, "indoor off");
        assertEquals("commands 00 00", last("commands"));
    }

    @Test
    public void visonFollowNeedsAGoodFixAndFlagsTheGpsFrame() throws IOException {
        open("vison");
        locate(20, 0);
        waitForPrint(air, "phone gps 0.000000 0.000000 acc 20 bearing 0");
        tap(R.id.button_follow);
        assertEquals(activity.getString(R.string.text_seach_gps), ShadowToast.getTextOfLatestToast());
        TestAircraft.run(1000);
        assertFalse(air.printed().toString().contains(" follow"));
        // A second later (the location updates' least interval) a good fix comes in.
        locate(4, 90);
        String fix = String.format(Locale.ROOT, "phone gps %.6f %.6f acc 4 bearing 90", Flight.HOME_LAT, Flight.HOME_LON);
        waitForPrint(air, fix);
        pulse(R.id.button_follow, false, fix + " follow", fix, 1000);
    }

    /**
     * Taps a button (and slides its confirmation), then asserts the aircraft's stream shows set
     * at once and falls back to idle after about ms of the app's clock, the button disabled meanwhile.
     */
    private void pulse(int id, boolean confirm, String set, String idle, long ms) {
        view(id).performClick();
        if (confirm) {
            ControlGpsActivityLanGuangTest.slide();
        }
        long start = SystemClock.uptimeMillis();
        String stream = set.substring(0, set.indexOf(' '));
        waitFor(set, () -> set.equals(last(stream)));
        assertFalse(view(id).isEnabled());
        waitFor("the end of " + set, () -> idle.equals(last(stream)));
        long held = SystemClock.uptimeMillis() - start;
        assertTrue(set + " held " + held + " ms", held >= ms && held < ms + 500);
        assertTrue(view(id).isEnabled());
    }

    /** The aircraft's last printed line that starts with prefix. */
    private String last(String prefix) {
        List<String> lines = air.printed();
        for (int i = lines.size() - 1; i >= 0; i--) {
            if (lines.get(i).startsWith(prefix)) {
                return lines.get(i);
            }
        }
        return "";
    }

    private void open(String protocol, String... options) throws IOException {
        air = TestAircraft.connect(protocol, options);
        waitFor("the customer", () -> MyApplication.CUSTOMER != null || MyApplication.BITECUSTOMER != null);
        controller = Robolectric.buildActivity(ControlGpsActivity.class).setup();
        activity = controller.get();
    }

    private void locate(float accuracy, float bearing) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(Flight.HOME_LAT);
        l.setLongitude(Flight.HOME_LON);
        l.setAccuracy(accuracy);
        l.setBearing(bearing);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        TestAircraft.run(100);
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private void tap(int id) {
        view(id).performClick();
        TestAircraft.run(100);
    }

    private static void touch(View v, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }
}
