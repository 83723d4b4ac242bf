/*
 * Checks that the QuickStartActivity pager changes page on vertical drags only and lays its pages
 * out in one column. drag() feeds a short touch gesture straight into the pager, then settle()
 * advances the main looper and computeScroll together so the page animation finishes before the
 * current item is read.
 */
package melratro.vison.com.ceshi.widget;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

import melratro.vison.com.ceshi.R;
import melratro.vison.com.ceshi.activity.QuickStartActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VerticalViewPagerTest {

    /** A finger drag from (x0, y0) to (x1, y1), as fractions of the pager's size, over 100 ms. */
    private static void drag(ViewPager pager, float x0, float y0, float x1, float y1) {
        long down = SystemClock.uptimeMillis();
        // Event i comes 20*i ms after the down and at fraction f = i/5 along the line, so i = 0 is
        // the down at the start, 1 to 4 are moves and 5 is the up at the end.
        for (int i = 0; i <= 5; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float f = i / 5f;
            // Fractions are scaled by the pager's size, so 0.9 on a pager 1080 pixels wide gives x
            // = 972.
            pager.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * i, action,
                    (x0 + (x1 - x0) * f) * pager.getWidth(), (y0 + (y1 - y0) * f) * pager.getHeight(), 0));
        }
        settle(pager);
    }

    /** Runs the frames of the page animation (Robolectric draws none, so computeScroll is called here). */
    private static void settle(ViewPager pager) {
        // 60 frames of 16 ms give the animation about 960 ms to finish.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS);
            pager.computeScroll();
        }
    }

    @Test
    public void quickStartPagesStepVerticallyOnly() {
        QuickStartActivity activity = Robolectric.buildActivity(QuickStartActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.image_vp);

        // A full-width right-to-left swipe must leave page 0 in place.
        drag(pager, 0.9f, 0.5f, 0.1f, 0.5f);
        assertEquals(0, pager.getCurrentItem());
        // An upward drag from 0.9 to 0.1 of the height moves forward one page.
        drag(pager, 0.5f, 0.9f, 0.5f, 0.1f);
        assertEquals(1, pager.getCurrentItem());
        activity.findViewById(R.id.scroll_btn).performClick();
        settle(pager);
        assertEquals(2, pager.getCurrentItem());
        drag(pager, 0.5f, 0.1f, 0.5f, 0.9f);
        assertEquals(1, pager.getCurrentItem());
        // Every page shows in the same column, the next one below the current one.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // Every page's drawn left edge equals the pager's scroll, so all pages share one
            // column on screen.
            assertEquals(pager.getScrollX(), page.getLeft() + page.getTranslationX(), 0.5f);
            // Integer division turns a page's left into a page index k, and the page is expected
            // drawn at top (k - 1) times the height. So the page laid out at left 2 widths sits
            // one height below the one at left 1 width.
            assertEquals((page.getLeft() / pager.getWidth() - 1) * pager.getHeight(), page.getTop() + page.getTranslationY(), 0.5f);
        }
    }
}
