/*
 * Exercises the welcome screen: the version label, inflation of a list of layouts, the check
 * dialog closing once firmware arrives, the Start button's permission and GPS paths, the protocol
 * toggle and the Help target by customer. MyApplication's static fields carry state between
 * screens, so setUp resets the shared test state and clears SAVE_PATH before each case. Clicks go
 * through tap or pressStart, which idle the main looper after the click so posted work and the
 * click debounce finish before assertions run.
 */
package melratro.vison.com.ceshi.activity;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import aircraft.StandInAircraft;
import melratro.vison.com.ceshi.R;
import melratro.vison.com.ceshi.TestAircraft;
import melratro.vison.com.ceshi.application.MyApplication;
import melratro.vison.com.ceshi.mode.CustomerEnum;
import melratro.vison.com.ceshi.mode.ProtocolEnum;
import melratro.vison.com.ceshi.widget.LocationDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    /**
     * Order matters: refusedPermissionsShowErrorToast answers in this order, so its second result,
     * the one denied, is ACCESS_FINE_LOCATION.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};

    private StandInAircraft aircraft;

    @Before
    public void setUp() {
        TestAircraft.resetState();
        // Cleared so the granted case proves Start sets it and the refused case can assert it
        // stays null.
        MyApplication.SAVE_PATH = null;
    }

    @After
    public void tearDown() {
        if (aircraft != null) {
            aircraft.stop();
        }
    }

    @Test
    public void showsAppVersionAndButtons() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Runs posted work so the version label is filled in before it is read.
        shadowOf(getMainLooper()).idle();
        assertEquals("app ver: 2.0.9", text(welcome, R.id.version_tv));
        // isShown requires each of Start, Help and protocol to be visible along with its parents,
        // not just present.
        for (int id : new int[]{R.id.button_start, R.id.button_help, R.id.protocol}) {
            assertTrue(welcome.findViewById(id).isShown());
        }
    }

    @Test
    public void firstCommitLayoutsInflate() {
        Context context = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        int[] layouts = {R.layout.activity_control_gps, R.layout.activity_help, R.layout.activity_help2,
                R.layout.activity_help_image_page, R.layout.activity_quick_start, R.layout.activity_seek_plane,
                R.layout.activity_setting, R.layout.activity_welcome, R.layout.dialog_gif_image,
                R.layout.dialog_location, R.layout.dialog_unlock_layout, R.layout.layout_edit, R.layout.pixel_pw,
                R.layout.view_setting_fly_param, R.layout.view_setting_fly_param2};
        for (int layout : layouts) {
            // A fresh parent for each layout, so a child count above zero means that layout itself
            // added a view.
            FrameLayout parent = new FrameLayout(context);
            LayoutInflater.from(context).inflate(layout, parent, true);
            // The resource entry name as message names the layout that failed to add anything.
            assertTrue(context.getResources().getResourceEntryName(layout), parent.getChildCount() > 0);
        }
    }

    @Test
    public void checkDialogClosesOnceCameraReportsFirmware() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Right after setup the latest dialog is the check dialog, shown before any aircraft is
        // up.
        Dialog check = ShadowDialog.getLatestDialog();
        assertTrue(check.isShowing());
        // Started only after the dialog is showing, with firmware 3.1.4 to report.
        aircraft = TestAircraft.start("vison", "fw=3.1.4");
        // Polls until the label gains the firmware line under the app version; the dialog must be
        // closed by then.
        TestAircraft.waitFor("the firmware on screen",
                () -> text(welcome, R.id.version_tv).equals("app ver: 2.0.9\nfirmware ver: 3.1.4"));
        assertFalse(check.isShowing());
    }

    @Test
    public void grantedPermissionsMakeMediaFolderAndOpenControlScreen() {
        WelcomeActivity welcome = pressStart(true);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        // With GPS on and every permission granted, Start opens the control screen.
        assertEquals(ControlGpsActivity.class.getName(), next.getComponent().getClassName());
        // And SAVE_PATH now names a folder that exists.
        assertTrue(new File(MyApplication.SAVE_PATH).isDirectory());
    }

    @Test
    public void refusedPermissionsShowErrorToast() {
        WelcomeActivity welcome = pressStart(false);
        // With nothing granted, Start leaves an RxPermissions fragment waiting; the test answers
        // it directly.
        Fragment request = welcome.getFragmentManager().findFragmentByTag("RxPermissions");
        // Only the second result is denied, and that one denial is enough for the error toast.
        request.onRequestPermissionsResult(1, PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Lets the handling of the answer run on the main looper before the toast is read.
        shadowOf(getMainLooper()).idle();
        assertEquals("Error! Please open permissions", ShadowToast.getTextOfLatestToast());
        // Still null, so no media folder was set after a refusal.
        assertNull(MyApplication.SAVE_PATH);
    }

    @Test
    public void protocolLabelSwitchesBetweenVisonAndLanGuang() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // From the state resetState leaves, the first tap gives Vison, then taps alternate with
        // LanGuang; label and MyApplication.protocol must change together.
        String[] texts = {"vison协议", "蓝光协议", "vison协议"};
        ProtocolEnum[] protocols = {ProtocolEnum.Vison, ProtocolEnum.LanGuang, ProtocolEnum.Vison};
        for (int i = 0; i < texts.length; i++) {
            tap(welcome, R.id.protocol);
            assertEquals(texts[i], text(welcome, R.id.protocol));
            assertEquals(protocols[i], MyApplication.protocol);
        }
    }

    @Test
    @Config(qualifiers = "w820dp-h400dp-land-xhdpi")
    public void gpsOffAsksToOpenLocationSettings() {
        // GPS is switched off before the screen is built, so Start shows the LocationDialog.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        tap(welcome, R.id.button_start);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof LocationDialog && ask.isShowing());
        // The panel keeps its 300dp, and the window takes its height, so both buttons show whole.
        assertEquals(Math.round(300 * app.getResources().getDisplayMetrics().density),
                ask.getWindow().getDecorView().getWidth());
        for (int id : new int[]{R.id.cancel_btn, R.id.confirm_btn}) {
            Rect shown = new Rect();
            View button = ask.findViewById(id);
            // getGlobalVisibleRect returns false for a fully hidden view; equal heights mean no
            // part of the button is cut off.
            assertTrue(button.getGlobalVisibleRect(shown));
            assertEquals(button.getHeight(), shown.height());
        }
        // Confirm must close the dialog and start the system location settings.
        ask.findViewById(R.id.confirm_btn).performClick();
        assertFalse(ask.isShowing());
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(welcome).getNextStartedActivity().getAction());

        // A second Start with GPS still off shows a new dialog; Cancel only closes it and starts
        // no activity.
        tap(welcome, R.id.button_start);
        ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.cancel_btn).performClick();
        assertFalse(ask.isShowing());
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }

    @Test
    public void helpOpensQuickStartForAngBaoAndHelpPagesOtherwise() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // With the customer state resetState leaves, Help opens HelpActivity2; after CUSTOMER is
        // set to ANGBAO it opens QuickStartActivity.
        tap(welcome, R.id.button_help);
        assertEquals(HelpActivity2.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        MyApplication.CUSTOMER = CustomerEnum.ANGBAO;
        tap(welcome, R.id.button_help);
        assertEquals(QuickStartActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }

    /** Taps a view and lets ButterKnife's click debounce re-enable clicks. */
    private static void tap(WelcomeActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** Turns GPS on, grants the permissions or not, and taps Start on a new welcome screen. */
    private static WelcomeActivity pressStart(boolean grant) {
        // GPS on, so Start moves past the location prompt to the permission request.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        if (grant) {
            // When grant is false nothing is granted, and the request stays open for the caller to
            // answer.
            shadowOf(app).grantPermissions(PERMISSIONS);
        }
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.button_start).performClick();
        // Also lets ButterKnife's click debounce re-enable clicks.
        shadowOf(getMainLooper()).idle();
        return welcome;
    }

    private static String text(WelcomeActivity activity, int id) {
        // Throws ClassCastException if the view for id is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
