package melratro.vison.com.ceshi.activity;

import android.app.Activity;
import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import aircraft.StandInAircraft;
import melratro.vison.com.ceshi.R;
import melratro.vison.com.ceshi.TestAircraft;

import static melratro.vison.com.ceshi.activity.ControlGpsActivityLanGuangTest.givePhoneFix;
import static melratro.vison.com.ceshi.activity.ControlGpsActivityLanGuangTest.startFromWelcome;
import static melratro.vison.com.ceshi.activity.ControlGpsActivityLanGuangTest.tapMap;
import static melratro.vison.com.ceshi.activity.ControlGpsActivityLanGuangTest.text;
import static org.junit.Assert.assertEquals;

/** LiHuangControlActivity on a LI_HUANG aircraft: follow, route upload (issue 5), alerts (issue 9.3). */
@RunWith(RobolectricTestRunner.class)
public class LiHuangControlActivityTest {

    private StandInAircraft air;
    private ActivityController<LiHuangControlActivity> screen;

    @Before
    public void setUp() {
        TestAircraft.resetState();
    }

    @After
    public void tearDown() {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        air.stop();
    }

    @Test
    public void followNeedsAFixAndRouteUploadStopsAtTheReply() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        givePhoneFix(app, 0);
        air = TestAircraft.connect("lihuang");
        Activity a = open();
        a.findViewById(R.id.button_follow).performClick();
        assertEquals(a.getString(R.string.weak_satellite_signal), ShadowToast.getTextOfLatestToast());

        givePhoneFix(app, 5);
        TestAircraft.run(100);
        a.findViewById(R.id.button_follow).performClick();
        TestAircraft.waitForPrint(air, "follow 113.9000000 22.5000000");
        a.findViewById(R.id.button_follow).performClick();

        a.findViewById(R.id.button_flight_line).performClick();
        tapMap(a, 40, 0);
        tapMap(a, 0, 40);
        a.findViewById(R.id.button_send).performClick();
        TestAircraft.waitForPrint(air, "route 113.9001073,22.5000000 113.9000000,22.4998927");
        TestAircraft.waitFor("the 0x08 toast", () -> "飞机收到数据".equals(ShadowToast.getTextOfLatestToast()));
        long routes = air.printed().stream().filter(l -> l.startsWith("route")).count();
        TestAircraft.run(2500);
        assertEquals(routes, air.printed().stream().filter(l -> l.startsWith("route")).count());
    }

    @Test
    public void closeAlertClearsTheAlertText() throws Exception {
        givePhoneFix(RuntimeEnvironment.getApplication(), 0);
        air = TestAircraft.connect("lihuang", "alert=GPS");
        Activity a = open();
        TestAircraft.waitFor("the 0x05 alert", () -> text(a, R.id.gps_text).equals("GPS"));
        a.findViewById(R.id.unlock_btn).performClick();
        TestAircraft.waitFor("the 0x06 close alert", () -> text(a, R.id.gps_text).isEmpty());
        // The control thread outlives the screen: let the unlock pulse end first.
        TestAircraft.waitFor("the unlock pulse to end", () -> a.findViewById(R.id.unlock_btn).isEnabled());
    }

    private Activity open() {
        screen = startFromWelcome(LiHuangControlActivity.class);
        return screen.get();
    }
}
