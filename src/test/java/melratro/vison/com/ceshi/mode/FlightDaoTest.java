/*
 * Saves three FlightBeans out of date order through one FlightDao and reads them back through a
 * second one. findAll must return all three, newest date first, with altitude, distance and speed
 * unchanged.
 */
package melratro.vison.com.ceshi.mode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FlightDaoTest {

    /**
     * Builds a bean with just the four fields the test checks.
     */
    private static FlightBean flight(long date, float altitude, float distance, float speed) {
        FlightBean bean = new FlightBean();
        bean.setDate(date);
        bean.setAltitude(altitude);
        bean.setDistance(distance);
        bean.setSpeed(speed);
        return bean;
    }

    @Test
    public void findAllGivesEverySavedFlightNewestFirst() {
        FlightDao dao = new FlightDao(RuntimeEnvironment.getApplication());
        dao.save(flight(2_000, 12.5f, 300, 4.5f));
        dao.save(flight(1_000, 3, 20, 1));
        // Dates go 2000, 1000, 3000, so insertion order differs from the expected order.
        dao.save(flight(3_000, 120, 500, 9.9f));

        List<FlightBean> all = new FlightDao(RuntimeEnvironment.getApplication()).findAll();
        assertEquals(3, all.size());
        assertEquals(3_000, all.get(0).getDate());
        assertEquals(2_000, all.get(1).getDate());
        assertEquals(1_000, all.get(2).getDate());
        FlightBean middle = all.get(1);
        // Delta 0 asks for exact equality, which holds here because 12.5 and 4.5 are exact in
        // binary floats.
        assertEquals(12.5f, middle.getAltitude(), 0);
        assertEquals(300, middle.getDistance(), 0);
        assertEquals(4.5f, middle.getSpeed(), 0);
    }
}
