/*
 * Drives the circle button of ControlGpsActivity against a StandInAircraft speaking the vison
 * protocol. Confirming an empty value keeps the dialog open, while typing 12 closes it and makes
 * the aircraft print a circle start with that number. tearDown pauses, stops and destroys the
 * activity before stopping the aircraft, skipping any that was never created.
 */
package melratro.vison.com.ceshi.widget;

import android.app.Dialog;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import aircraft.StandInAircraft;
import melratro.vison.com.ceshi.R;
import melratro.vison.com.ceshi.TestAircraft;
import melratro.vison.com.ceshi.activity.ControlGpsActivity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SurroundDialogTest {

    private StandInAircraft aircraft;
    private ActivityController<ControlGpsActivity> controller;

    @Before
    public void setUp() {
        TestAircraft.resetState();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        if (aircraft != null) {
            aircraft.stop();
        }
    }

    @Test
    public void circleButtonSendsTheNumberTypedAndIgnoresAnEmptyField() throws Exception {
        aircraft = TestAircraft.connect("vison");
        ControlGpsActivity control = (controller = Robolectric.buildActivity(ControlGpsActivity.class).setup()).get();

        control.findViewById(R.id.button_cycle).performClick();
        // Robolectric records the last dialog shown, which here is the one the button just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SurroundDialog);
        dialog.findViewById(R.id.confirm_btn).performClick();
        // With the field still empty, confirming must leave the dialog open.
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.surround_value_et)).setText("12");
        dialog.findViewById(R.id.confirm_btn).performClick();
        assertFalse(dialog.isShowing());
        // The aircraft receives the command on its own, so the test waits for its printed line
        // instead of checking at once.
        TestAircraft.waitForPrint(aircraft, "circle start 12");
    }
}
