/*
 * Starts the LI_HUANG route and follow sender threads and reads their output through a
 * BareAircraft. For each, it waits for the first frame with the matching type byte and checks that
 * the length byte plus 4 equals the frame's size and that DataUtils.liHuangCheck accepts it. The
 * route frame must also carry the point count in byte 4.
 */
package melratro.vison.com.ceshi.thread;

import com.ws.maplibrary.model.LngLat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.Arrays;

import melratro.vison.com.ceshi.TestAircraft;
import melratro.vison.com.ceshi.manager.DataUtils;
import melratro.vison.com.ceshi.utils.ConvertUtilsTest.BareAircraft;

import static melratro.vison.com.ceshi.activity.ControlGpsActivityLanGuangTest.givePhoneFix;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** LI_HUANG route and follow frames keep the LEN+4 length and the app's own liHuangCheck rule. */
@RunWith(RobolectricTestRunner.class)
public class LiHuangSendPointThreadTest {

    /**
     * New for each test in setUp and closed in tearDown.
     */
    private BareAircraft air;

    @Before
    public void setUp() throws IOException {
        TestAircraft.resetState();
        air = new BareAircraft();
    }

    @After
    public void tearDown() {
        air.close();
    }

    @Test
    public void routeAndFollowFramesPassTheLengthAndCheckRules() throws IOException {
        // Three points, one with both coordinates negative.
        LiHuangSendPointThread route = new LiHuangSendPointThread(Arrays.asList(new LngLat(113.9, 22.5),
                new LngLat(-0.1, -51.5), new LngLat(113.9001, 22.5001)));
        route.start();
        // Waits for the first frame of the route type; the sender is cancelled once one has been
        // caught.
        byte[] f = air.next(d -> d[0] == 0x5A && d[3] == 0x08);
        route.cancel();
        // Byte 4 must equal the three points given.
        assertEquals(3, f[4]);
        // & 0xFF reads the length byte as unsigned, so lengths above 127 still compare right.
        assertEquals(f.length, (f[2] & 0xFF) + 4);
        assertTrue(DataUtils.liHuangCheck(f));

        // The phone gets a location fix before the follow sender starts.
        givePhoneFix(RuntimeEnvironment.getApplication(), 5);
        LiHuangSendFollowThread follow = new LiHuangSendFollowThread(RuntimeEnvironment.getApplication());
        follow.startLocation();
        follow.setFollow(true);
        f = air.next(d -> d[0] == 0x5A && d[3] == 0x07);
        follow.interrupt();
        assertEquals(f.length, (f[2] & 0xFF) + 4);
        assertTrue(DataUtils.liHuangCheck(f));
    }
}
