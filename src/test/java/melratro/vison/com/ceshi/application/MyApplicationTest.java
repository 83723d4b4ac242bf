/*
 * Tests how MyApplication handles the aircraft link. Telemetry must reach ControlGpsActivity and
 * an unlock must go back to the aircraft. The check thread must end, the model and customer must
 * come from the aircraft's answers and those queries must stop, and only one BiTe customer query
 * thread may start. A camera status frame must leave the pixel toast flag alone, and LanGuang
 * settings must be sent while the factory is unknown. Most cases connect an aircraft through
 * TestAircraft and poll with waitFor or waitForPrint, and assertPrintsStop counts the aircraft's
 * printed lines twice to show that a query has gone quiet.
 */
package melratro.vison.com.ceshi.application;

import android.app.Activity;
import android.widget.TextView;

import com.valdelix.baselibrary.model.DroneEnum;
import com.valdelix.baselibrary.utils.ObjectUtils;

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
import melratro.vison.com.ceshi.mode.BiteCustomerEnum;
import melratro.vison.com.ceshi.mode.CustomerEnum;
import melratro.vison.com.ceshi.mode.ProtocolEnum;
import melratro.vison.com.ceshi.thread.PixelU;

import static org.junit.Assert.assertEquals;


@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    /**
     * Kept so tearDown can stop whichever aircraft a case connected; null in cases that feed bytes
     * directly.
     */
    private StandInAircraft aircraft;

    @Before
    public void setUp() {
        TestAircraft.resetState();
    }

    @After
    public void tearDown() {
        if (aircraft != null) {
            aircraft.stop();
        }
    }

    @Test
    public void framesReachListeningScreenAndItsStreamReachesAircraft() throws Exception {
        aircraft = TestAircraft.connect("vison");
        ActivityController<ControlGpsActivity> screen = Robolectric.buildActivity(ControlGpsActivity.class).setup();
        Activity control = screen.get();
        // Height, gps_hint between 10 and 14, and a battery percentage must all show before the
        // unlock tap.
        TestAircraft.waitFor("telemetry on the control screen", () -> text(control, R.id.height_text).equals("H:0.0")
                && text(control, R.id.gps_hint).matches("1[0-4]") && text(control, R.id.power).matches("\\d+%"));
        control.findViewById(R.id.unlock_btn).performClick();
        // Waits for the aircraft to print that it received the unlock.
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
        // The aircraft's model=16 answer must set MyApplication.droneEnum to drone16.
        TestAircraft.waitFor("the model", () -> MyApplication.droneEnum == DroneEnum.drone16);
    }

    @Test
    public void visonCustomerQueryStopsOnceAnswered() throws Exception {
        aircraft = TestAircraft.connect("vison", "customer=6");
        TestAircraft.waitFor("the customer", () -> MyApplication.CUSTOMER == CustomerEnum.ANGBAO);
        // The query line must stop repeating once the answer is in.
        assertPrintsStop("customer query 4 -> 6");
    }

    @Test
    public void biTeCustomerQueryStopsOnceAnswered() throws Exception {
        aircraft = TestAircraft.connect("bite", "customer=36");
        TestAircraft.waitFor("the customer", () -> MyApplication.BITECUSTOMER == BiteCustomerEnum.XM01);
        assertPrintsStop("customer query -> 36");
    }

    @Test
    public void biTeFramesBeforeTheCustomerReplyStartOneQuery() {
        // A BiTe mode report (type 0x66), three times before any customer reply.
        byte[] frame = ObjectUtils.hexStringToByte("42543e07660000000000002041");
        // Fed straight into onTcpReceiveData with no aircraft connected, three times before any
        // reply.
        for (int i = 0; i < 3; i++) {
            MyApplication.getInstance().onTcpReceiveData(frame);
        }
        // The frame alone sets the protocol to BiTe.
        assertEquals(ProtocolEnum.BiTe, MyApplication.protocol);
        // Exactly one query thread is alive, though three frames arrived.
        assertEquals(1, Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getClass().getSimpleName().equals("GetBiTeCustomerThread")).count());
    }

    @Test
    public void cameraStatusEndingInALetterLeavesThePixelToastPending() {
        // Static flags set by hand to make a pixel toast pending; both go back to 0 at the end so
        // later tests start clear.
        PixelU.CURRENT_FUN = 1;
        PixelU.TOAST_SHOW = 1;
        MyApplication.getInstance().onUdpReceiveData(ObjectUtils.hexStringToByte("ff5354050a"));
        // TOAST_SHOW stays 1, so this status frame did not clear the pending toast.
        assertEquals(1, PixelU.TOAST_SHOW);
        PixelU.CURRENT_FUN = 0;
        PixelU.TOAST_SHOW = 0;
    }

    @Test
    public void lanGuangSettingsGoOutUntilFactoryIsKnown() throws Exception {
        aircraft = TestAircraft.connect("languang", "factory=XMM901HM");
        TestAircraft.waitFor("the factory", () -> MyApplication.LGFACTORY.equals("XMM901HM"));
        // The aircraft answers the app's probe with 0x8A, which often comes before any other
        // frame; cleared, the next frames must ask for it with the stored limits (30/30).
        MyApplication.LGFACTORY = "";
        // Sent with the stored 30/30 limits while LGFACTORY is empty.
        TestAircraft.waitForPrint(aircraft, "settings altitude 30 distance 30");
        TestAircraft.waitFor("the factory", () -> MyApplication.LGFACTORY.equals("XMM901HM"));
        // The settings lines must stop once the factory is known again.
        assertPrintsStop("settings altitude");
    }

    /** Waits for the aircraft to print text, then asserts no more such lines come a moment later. */
    private void assertPrintsStop(String text) {
        TestAircraft.waitForPrint(aircraft, text);
        // A 700 ms pause lets lines already on the way arrive before the first count; 1200 ms
        // later the count must be unchanged.
        TestAircraft.run(700);
        long before = aircraft.printed().stream().filter(l -> l.contains(text)).count();
        TestAircraft.run(1200);
        assertEquals(before, aircraft.printed().stream().filter(l -> l.contains(text)).count());
    }

    private static String text(Activity activity, int id) {
        // Throws ClassCastException if the view for id is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
