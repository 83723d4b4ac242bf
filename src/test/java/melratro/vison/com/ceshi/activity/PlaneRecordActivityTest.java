/*
 * Flies one flight on ControlGpsActivity against a "vison" StandInAircraft and checks that
 * PlaneRecordActivity lists it first, above an older record saved beforehand, with its date and
 * its rounded peak height, distance and speed. Take-off and landing both go through
 * slideToConfirm, a public static helper that drags the confirmation slider of the latest dialog
 * to its end. tearDown destroys the controller and stops the aircraft when either was set up.
 */
package melratro.vison.com.ceshi.activity;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import aircraft.StandInAircraft;
import melratro.vison.com.ceshi.R;
import melratro.vison.com.ceshi.TestAircraft;
import melratro.vison.com.ceshi.mode.FlightBean;
import melratro.vison.com.ceshi.mode.FlightDao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlaneRecordActivityTest {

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

    /** Drags the thumb of the slide-to-confirm popup just shown to the end and lets go. */
    public static void slideToConfirm() {
        TestAircraft.run(50);
        // The slider belongs to the dialog opened just before this helper is called.
        View slide = ShadowDialog.getLatestDialog().findViewById(R.id.slide_view);
        float y = slide.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // DOWN lands half the slider's height in from the left edge; MOVE and UP go to the
            // right edge at the same height. All three events carry the same timestamp.
            float x = action == MotionEvent.ACTION_DOWN ? y : slide.getWidth();
            slide.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
        }
    }

    @Test
    public void flownFlightIsListedNewestFirstWithItsMaxima() throws Exception {
        // The time is cut to whole seconds because the list shows dates only to the second. For
        // example, 12:00:05.730 becomes 12:00:05.000, so the new flight's parsed date is never
        // before start.
        long start = System.currentTimeMillis() / 1000 * 1000;
        FlightBean older = new FlightBean();
        // One day earlier than start, with only the altitude set, so it must sort after the new
        // flight.
        older.setDate(start - 86_400_000L);
        older.setAltitude(7);
        new FlightDao(RuntimeEnvironment.getApplication()).save(older);
        aircraft = TestAircraft.connect("vison");
        // controller is kept so that tearDown can destroy the screen.
        ControlGpsActivity control = (controller = Robolectric.buildActivity(ControlGpsActivity.class).setup()).get();

        control.findViewById(R.id.button_fly).performClick();
        slideToConfirm();
        TestAircraft.waitForPrint(aircraft, "take-off");
        double[] maxHeight = {0};
        // The peak height is kept while polling because flight.height keeps changing; the same
        // tracking goes on through the landing.
        TestAircraft.waitFor("a climb past 3 m", () -> (maxHeight[0] = Math.max(maxHeight[0], aircraft.flight.height)) > 3);
        control.findViewById(R.id.button_land).performClick();
        slideToConfirm();
        TestAircraft.waitFor("the landing", () -> (maxHeight[0] = Math.max(maxHeight[0], aircraft.flight.height)) > 0
                && !aircraft.flight.flying);
        TestAircraft.run(600);

        control.findViewById(R.id.button_fly_record).performClick();
        Intent next = shadowOf(control).getNextStartedActivity();
        PlaneRecordActivity records = Robolectric.buildActivity(PlaneRecordActivity.class, next).setup().get();
        ListView list = records.findViewById(R.id.record_lv);
        ListAdapter adapter = list.getAdapter();
        // Two rows: the older saved record and the flight just flown.
        assertEquals(2, adapter.getCount());
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
        // Row 0 is the new flight, so records are listed newest first.
        View flight = adapter.getView(0, null, list);
        long date = format.parse(((TextView) flight.findViewById(R.id.record_date_tv)).getText().toString()).getTime();
        assertTrue(date >= start && date <= System.currentTimeMillis());
        // The values row holds the peak height and the distance, both rounded to one decimal, and
        // a speed of 2.
        assertEquals(records.getString(R.string.record_values, Math.round(maxHeight[0] * 10) / 10f,
                Math.round(aircraft.flight.distance * 10) / 10f, 2f),
                ((TextView) flight.findViewById(R.id.record_values_tv)).getText().toString());
        // Row 1 is the older record, whose date is shown in the same format.
        View earlier = adapter.getView(1, null, list);
        assertEquals(format.format(new Date(older.getDate())),
                ((TextView) earlier.findViewById(R.id.record_date_tv)).getText().toString());
    }
}
