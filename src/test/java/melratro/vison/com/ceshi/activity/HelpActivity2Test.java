package melratro.vison.com.ceshi.activity;

import android.content.Intent;
import android.view.View;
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
        View picture = help.findViewById(R.id.help_img);
        for (int i = 0; i < 9; i++) {
            picture.performClick();
            // ButterKnife's click debounce re-enables clicks through a posted message.
            shadowOf(getMainLooper()).idle();
        }
        Intent next = shadowOf(help).getNextStartedActivity();
        assertEquals(LogListActivity.class.getName(), next.getComponent().getClassName());

        LogListActivity logs = Robolectric.buildActivity(LogListActivity.class, next).setup().get();
        ListAdapter lines = ((ListView) logs.findViewById(R.id.log_list)).getAdapter();
        boolean found = false;
        for (int i = 0; i < lines.getCount(); i++) {
            found |= lines.getItem(i).toString().endsWith(" APP version:2.0.9");
        }
        assertTrue(found);
    }
}
