/*
 * Checks a rocker's rest values, its clamping at the edges and its return to rest on release, for
 * two ranges.
 */
package com.valdelix.baselibrary.widgets;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RockerViewTest {

    private static RockerView rocker(int max) {
        RockerView r = new RockerView(RuntimeEnvironment.getApplication(), null);
        r.setMaxX(max);
        r.setMaxY(max);
        // A 300 px square layout puts the centre at 150, 150 for the drags below.
        r.layout(0, 0, 300, 300);
        return r;
    }

    private static String drag(RockerView r, int action, float x, float y) {
        r.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        return r.getXV() + "," + r.getYV();
    }

    @Test
    public void restValuesRangeAndSpringBack() {
        RockerView lihuang = rocker(255);
        // At rest, x sits at max/2 rounded down and y at max/2 rounded up: 127, 128 for 255 and
        // 63, 64 for 127.
        assertEquals("127,128", lihuang.getXV() + "," + lihuang.getYV());
        assertEquals("127,128", drag(lihuang, MotionEvent.ACTION_DOWN, 150, 150));
        // The top-right corner gives full scale on both axes, so y grows upward.
        assertEquals("255,255", drag(lihuang, MotionEvent.ACTION_MOVE, 300, 0));
        // Points outside the view clamp to 0, 0.
        assertEquals("0,0", drag(lihuang, MotionEvent.ACTION_MOVE, -40, 400));
        assertEquals("127,128", drag(lihuang, MotionEvent.ACTION_UP, -40, 400));

        RockerView vison = rocker(127);
        assertEquals("63,64", vison.getXV() + "," + vison.getYV());
        drag(vison, MotionEvent.ACTION_DOWN, 150, 150);
        assertEquals("127,127", drag(vison, MotionEvent.ACTION_MOVE, 250, 50));
        // With centring off, release keeps the last values instead of springing back.
        vison.setCentre(false);
        assertEquals("127,127", drag(vison, MotionEvent.ACTION_UP, 250, 50));
    }
}
