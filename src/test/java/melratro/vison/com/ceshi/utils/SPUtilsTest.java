/*
 * Checks that SPUtils gives a zero point with time 0 when nothing is stored. It then checks that a
 * saved point's longitude, latitude and time come back exactly through a separate SPUtils
 * instance.
 */
package melratro.vison.com.ceshi.utils;

import com.ws.maplibrary.model.LngLat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SPUtilsTest {

    @Test
    public void lastPointRoundTripsWithItsTimeAndDefaultsToZero() {
        LngLat none = new SPUtils(RuntimeEnvironment.getApplication()).getLastPoint();
        assertEquals(0, none.getLongitude(), 0);
        assertEquals(0, none.getLatitude(), 0);
        assertEquals(0, none.getTime());

        new SPUtils(RuntimeEnvironment.getApplication()).saveLastPoint(new LngLat(113.90000152587891, -22.123456789, 1_700_000_123_456L));
        LngLat last = new SPUtils(RuntimeEnvironment.getApplication()).getLastPoint();
        // A delta of 0 means the stored double must return bit for bit.
        assertEquals(113.90000152587891, last.getLongitude(), 0);
        assertEquals(-22.123456789, last.getLatitude(), 0);
        assertEquals(1_700_000_123_456L, last.getTime());
    }
}
