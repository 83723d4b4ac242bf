/*
 * Robolectric tests that drive ControlGpsActivity against a StandInAircraft connected through
 * TestAircraft. They cover the camera quality popup, the ANGBAO indoor mode text and its hint,
 * closing the screen with back, and the 180° turned video picture. Each test connects an aircraft
 * first and then opens the screen through open(). It then waits either on lines the aircraft has
 * printed or on the screen's views and toasts. setUp resets the shared TestAircraft state and
 * gives the phone a fix before each test. tearDown stops the aircraft and tears the activity down
 * unless the test already destroyed it.
 */
package melratro.vison.com.ceshi.activity;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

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
import java.util.Arrays;
import java.util.List;

import aircraft.StandInAircraft;
import melratro.vison.com.ceshi.R;
import melratro.vison.com.ceshi.TestAircraft;
import melratro.vison.com.ceshi.application.MyApplication;
import melratro.vison.com.ceshi.mode.CustomerEnum;

import static melratro.vison.com.ceshi.TestAircraft.waitFor;
import static melratro.vison.com.ceshi.TestAircraft.waitForPrint;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** ControlGps screen jobs: picture quality, status texts, leaving, and the turned picture. */
@RunWith(RobolectricTestRunner.class)
public class ControlGpsScreenTest {

    /**
     * Toast text the screen shows once the aircraft confirms a quality change, as the tests below
     * expect.
     */
    private static final String SET_OK = "设置成功";
    /**
     * Set by each test through TestAircraft.connect; tearDown checks for null before stopping it.
     */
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
        // backClosesTheScreenAndItsStreams destroys the activity itself, so the destroyed check
        // keeps the controller from being destroyed a second time.
        if (controller != null && !activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        if (air != null) {
            air.stop();
        }
    }

    private void open() {
        // setup() takes the activity through create, start and resume, so its views exist and are
        // visible before any click.
        controller = Robolectric.buildActivity(ControlGpsActivity.class).setup();
        activity = controller.get();
        TestAircraft.run(200);
    }

    private void click(View v) {
        v.performClick();
        TestAircraft.run(100);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Counts exact matches over everything the aircraft has printed so far, so repeats of the same
     * line are told apart.
     */
    private long count(String line) {
        return air.printed().stream().filter(line::equals).count();
    }

    @Test
    public void pixelWindowSetsTheCameraQuality() throws IOException {
        // The factory code must already be in MyApplication.LGFACTORY before the screen opens,
        // hence the wait before open().
        air = TestAircraft.connect("languang", "factory=XMM900HM");
        waitFor("the factory code", () -> "XMM900HM".equals(MyApplication.LGFACTORY));
        open();
        // Opening sends 1080 itself; its echo shows no toast.
        waitForPrint(air, "camera quality 1080");
        // Gives the echo of the opening 1080 time to arrive; no SET_OK toast may follow it.
        TestAircraft.run(300);
        assertFalse(ShadowToast.showedToast(SET_OK));

        click(activity.findViewById(R.id.button_fly_setting));
        // The settings popup is fetched as the application's latest popup window, and the same
        // instance is reused when the button is tapped again below.
        PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(pw.getContentView().findViewById(R.id.btn_pixel_720));
        // Picking a quality closes the popup straight away, before the aircraft answers.
        assertFalse(pw.isShowing());
        waitForPrint(air, "camera quality 720");
        waitFor("the toast", () -> ShadowToast.showedToast(SET_OK));
        // Baseline toast count, so that the 1080 change below can be checked for exactly one more
        // toast.
        int toasts = ShadowToast.shownToastCount();

        click(activity.findViewById(R.id.button_fly_setting));
        assertTrue(pw.isShowing());
        View p1080 = pw.getContentView().findViewById(R.id.btn_pixel_1080);
        // The reopened popup marks the quality chosen last (720) as selected and not 1080.
        assertTrue(pw.getContentView().findViewById(R.id.btn_pixel_720).isSelected());
        assertFalse(p1080.isSelected());
        click(p1080);
        // Two 1080 lines are expected: one sent on opening and one from this tap.
        waitFor("the second 1080", () -> count("camera quality 1080") == 2);
        waitFor("one more toast", () -> ShadowToast.shownToastCount() == toasts + 1);
        assertEquals(SET_OK, ShadowToast.getTextOfLatestToast());
        // After a further 500 of run time the count is still baseline plus one, so each confirmed
        // change gives a single toast.
        TestAircraft.run(500);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }

    @Test
    public void angBaoShowsIndoorModeAndItsOutdoorHint() throws IOException {
        air = TestAircraft.connect("vison", "customer=6");
        // The aircraft's customer setting must have turned MyApplication.CUSTOMER into ANGBAO
        // before the screen opens.
        waitFor("the ANGBAO customer", () -> MyApplication.CUSTOMER == CustomerEnum.ANGBAO);
        open();
        // The screen starts with the indoor flag on; the aircraft reports it with 10+ satellites.
        waitForPrint(air, "indoor on");
        waitFor("室内模式", () -> text(R.id.gps_text).equals("室内模式"));
        waitFor("the outdoor hint", () -> "您在室外请切换为gps模式".equals(ShadowToast.getTextOfLatestToast()));
        // The first tap leaves the flag on, the second turns it off.
        click(activity.findViewById(R.id.gyro_room));
        click(activity.findViewById(R.id.gyro_room));
        waitForPrint(air, "indoor off");
        waitFor("正常模式", () -> text(R.id.gps_text).equals("正常模式"));
    }

    @Test
    public void backClosesTheScreenAndItsStreams() throws IOException {
        air = TestAircraft.connect("languang");
        open();
        // A first control frame proves the control stream is running before back is pressed.
        waitForPrint(air, "sticks ");
        waitFor("the battery shown", () -> text(R.id.power).equals("100%"));
        click(activity.findViewById(R.id.button_back_gps));
        assertTrue(activity.isFinishing());
        // Under Robolectric, finish() alone does not run the lifecycle, so the controller drives
        // pause, stop and destroy.
        controller.pause().stop().destroy();
        waitForPrint(air, "control lost");
        TextView power = activity.findViewById(R.id.power);
        // The battery text is blanked so that any status still delivered after closing would write
        // "100%" back into it.
        power.setText("");
        TestAircraft.run(1000);
        List<String> lines = air.printed();
        // Of all the control frame and "control lost" lines, the last one must be "control lost",
        // meaning no frame followed the loss.
        assertEquals("control lost", lines.stream().filter(l -> l.startsWith("sticks ") || l.equals("control lost"))
                .reduce((a, b) -> b).get());
        // 0x8B keeps coming, but no longer reaches the closed screen.
        assertEquals("", power.getText().toString());
    }

    /**
     * Draws the pane onto a DrawLog canvas and returns the canvas calls it recorded, in order.
     */
    private List<String> drawVideo(View pane) {
        ControlGpsCameraTest.DrawLog log = new ControlGpsCameraTest.DrawLog();
        pane.draw(log);
        return log.calls;
    }

    @Test
    public void revTurnsThePictureUpsideDownAndBack() throws IOException {
        air = TestAircraft.connect("vison");
        open();
        // The pane has a bitmap to draw only once the activity holds a frame.
        waitFor("video frames", () -> activity.getFrame() != null);
        // The video pane is the first child of the layout root inside android.R.id.content.
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        View pane = root.getChildAt(0);
        // Centre of the pane. For an 800x480 pane this gives "translate 400.0,240.0" before the
        // rotate and "translate -400.0,-240.0" after it.
        float cx = pane.getWidth() / 2f;
        float cy = pane.getHeight() / 2f;
        String whole = "bitmap " + pane.getWidth() + "x" + pane.getHeight();
        // Unturned, the pane draws only the bitmap at its full size.
        assertEquals(Arrays.asList(whole), drawVideo(pane));
        activity.findViewById(R.id.button_rev_gps).performClick();
        // Runs the main looper's pending work so the turn takes effect before the pane is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        // Turned 180° about the centre: the picture's top left is drawn at the bottom right.
        assertEquals(Arrays.asList("translate " + cx + "," + cy, "rotate 180.0", "translate " + -cx + "," + -cy,
                whole), drawVideo(pane));
        // A second tap restores the plain draw without any transform.
        activity.findViewById(R.id.button_rev_gps).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(whole), drawVideo(pane));
    }
}
