/*
 * Robolectric tests of the help screens: nine quick taps on the picture of either HelpActivity2 or
 * HelpActivity start LogListActivity, and HelpActivity2's background follows
 * MyApplication.BITECUSTOMER and MyApplication.LGFACTORY. The warning button leads to
 * HelpImagePageActivity, whose log button opens the log list in turn. No aircraft is connected;
 * setUp only resets the shared TestAircraft state so the static customer fields start fresh for
 * each test.
 */
package melratro.vison.com.ceshi.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.valdelix.baselibrary.activity.LogListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import melratro.vison.com.ceshi.R;
import melratro.vison.com.ceshi.TestAircraft;
import melratro.vison.com.ceshi.application.MyApplication;
import melratro.vison.com.ceshi.mode.BiteCustomerEnum;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelpActivity2Test {

    @Before
    public void setUp() {
        TestAircraft.resetState();
    }

    @Test
    public void nineQuickTapsOnHelpPictureOpenLogList() {
        HelpActivity2 help = Robolectric.buildActivity(HelpActivity2.class).setup().get();
        tapNineTimes(help.findViewById(R.id.help_img));
        // getNextStartedActivity returns the Intent the help screen passed to startActivity, which
        // is checked by its target class.
        Intent next = shadowOf(help).getNextStartedActivity();
        assertEquals(LogListActivity.class.getName(), next.getComponent().getClassName());

        // The log list is started with that same Intent, as the app would start it.
        LogListActivity logs = Robolectric.buildActivity(LogListActivity.class, next).setup().get();
        ListAdapter lines = ((ListView) logs.findViewById(R.id.log_list)).getAdapter();
        // found is OR-ed over every row, so the test passes if any log line ends with the app
        // version text.
        boolean found = false;
        for (int i = 0; i < lines.getCount(); i++) {
            found |= lines.getItem(i).toString().endsWith(" APP version:2.0.9");
        }
        assertTrue(found);
    }

    @Test
    public void nineQuickTapsOnFirstHelpPageOpenLogList() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        tapNineTimes(help.findViewById(R.id.img_help));
        assertEquals(LogListActivity.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());
    }

    private static void tapNineTimes(View picture) {
        for (int i = 0; i < 9; i++) {
            picture.performClick();
            // ButterKnife's click debounce re-enables clicks through a posted message.
            shadowOf(getMainLooper()).idle();
        }
    }

    @Test
    public void backgroundFollowsXmCustomersAndWarningLeadsToLogList() {
        // Three parallel arrays, one case per index. For example, case 2 (XM02, empty factory)
        // expects the XM background, while case 3 (XM_02) and case 6 (factory LSLGCY01) expect the
        // plain one.
        BiteCustomerEnum[] bite = {null, BiteCustomerEnum.XM01, BiteCustomerEnum.XM02, BiteCustomerEnum.XM_02, null, null, null};
        String[] factory = {"", "", "", "", "XMM900HM", "XMM901HM", "LSLGCY01"};
        int xm = R.drawable.img_help_background_xm;
        int[] expected = {R.drawable.img_help_background, xm, xm, R.drawable.img_help_background, xm, xm,
                R.drawable.img_help_background};
        HelpActivity2 help = null;
        for (int i = 0; i < bite.length; i++) {
            // The statics are set before each build so that every new screen is created with that
            // case's values.
            MyApplication.BITECUSTOMER = bite[i];
            MyApplication.LGFACTORY = factory[i];
            help = Robolectric.buildActivity(HelpActivity2.class).setup().get();
            ImageView picture = help.findViewById(R.id.help_img);
            // getCreatedFromResId tells which drawable resource the picture was loaded from; the
            // case index is in the failure message.
            assertEquals("case " + i, expected[i], shadowOf(picture.getDrawable()).getCreatedFromResId());
        }
        // The warning button is tapped on the screen built last, which is case 6.
        help.findViewById(R.id.warn_show).performClick();
        Intent page = shadowOf(help).getNextStartedActivity();
        assertEquals(HelpImagePageActivity.class.getName(), page.getComponent().getClassName());
        HelpImagePageActivity warn = Robolectric.buildActivity(HelpImagePageActivity.class, page).setup().get();
        warn.findViewById(R.id.log_btn).performClick();
        assertEquals(LogListActivity.class.getName(), shadowOf(warn).getNextStartedActivity().getComponent().getClassName());
    }
}
