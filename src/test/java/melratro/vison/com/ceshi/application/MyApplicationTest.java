package melratro.vison.com.ceshi.application;

import android.app.Activity;
import android.widget.TextView;

import com.valdelix.baselibrary.model.DroneEnum;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import aircraft.StandInAircraft;
import melratro.vison.com.ceshi.R;
import melratro.vison.com.ceshi.TestAircraft;
import melratro.vison.com.ceshi.activity.ControlGpsActivity;


@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    private StandInAircraft aircraft;

    @Before
    public void setUp() {
        TestAircraft.resetState();
    }

    @After
    public void tearDown() {
        aircraft.stop();
    }

    @Test
    public void framesReachListeningScreenAndItsStreamReachesAircraft() throws Exception {
        aircraft = TestAircraft.connect("vison");
        ActivityController<ControlGpsActivity> screen = Robolectric.buildActivity(ControlGpsActivity.class).setup();
        Activity control = screen.get();
        TestAircraft.waitFor("telemetry on the control screen", () -> text(control, R.id.height_text).equals("H:0.0")
                && text(control, R.id.gps_hint).matches("1[0-4]") && text(control, R.id.power).matches("\\d+%"));
        control.findViewById(R.id.unlock_btn).performClick();
        TestAircraft.waitForPrint(aircraft, "unlock");
        // Ends the screen's senders, which would otherwise outlive this test.
        screen.pause().stop().destroy();
    }

    @Test
    public void checkThreadStopsOnceProtocolIsKnown() throws Exception {
        aircraft = TestAircraft.connect("bite");
        // Its probe is byte for byte a Vison GPS frame without a fix, so the thread is watched
        // rather than the aircraft's printout.
        TestAircraft.waitFor("the check thread to end", () -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getClass().getSimpleName().equals("SendCheckThread")));
    }

    @Test
    public void modelComesFromAircraftAnswer() throws Exception {
        aircraft = TestAircraft.connect("vison", "model=16");
        TestAircraft.waitFor("the model", () -> MyApplication.droneEnum == DroneEnum.drone16);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
