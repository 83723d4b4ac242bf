/*
 * Before each test, link() binds loopback UDP and TCP sockets on free ports, publishes the ports
 * as system properties, accepts the app's TCP connection and waits until the app reports the
 * device connected; close() shuts all three sockets afterwards. Each send call is followed by
 * assertSent, which consumes datagrams until one equals the expected hex text. A frame that is
 * passed over is gone, so assertions must follow the order of the sends. twoByteHelpers needs no
 * frames but still runs with the link open.
 */
package melratro.vison.com.ceshi.utils;

import com.ws.maplibrary.model.LngLat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.List;

import melratro.vison.com.ceshi.TestAircraft;
import melratro.vison.com.ceshi.application.MyApplication;

import static aircraft.StandInAircraft.hex;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/**
 * The exact bytes of the BiTe and Vison frames, caught on loopback sockets the app's link is
 * pointed at.
 */
@RunWith(RobolectricTestRunner.class)
public class DataTransformUtilsTest {

    /**
     * Each LngLat is (longitude, latitude). The second point has a negative latitude and the third
     * a negative longitude, so the frames show two's-complement coordinates.
     */
    private static final List<LngLat> ROUTE = Arrays.asList(new LngLat(113.5, 22.5), new LngLat(113.25, -22.25),
            new LngLat(-2, 1), new LngLat(1e-7, 0));

    private DatagramSocket udp;
    private ServerSocket server;
    private Socket tcp;

    @Before
    public void link() throws IOException {
        TestAircraft.resetState();
        InetAddress loopback = InetAddress.getLoopbackAddress();
        udp = new DatagramSocket(0, loopback);
        udp.setSoTimeout(5000);
        server = new ServerSocket(0, 1, loopback);
        // With this timeout, accept() below fails after 10 seconds if the app never connects,
        // instead of blocking the test.
        server.setSoTimeout(10000);
        System.setProperty("aircraft.udp_port", String.valueOf(udp.getLocalPort()));
        System.setProperty("aircraft.tcp_port", String.valueOf(server.getLocalPort()));
        tcp = server.accept();
        TestAircraft.waitFor("the link", () -> MyApplication.getInstance().isDeviceConnected());
    }

    @After
    public void close() throws IOException {
        tcp.close();
        server.close();
        udp.close();
    }

    @Test
    public void biteFrames() throws IOException {
        DataTransformUtils utils = DataTransformUtils.getInstance();
        utils.commandData(3);
        // BiTe frames are 42 54 3C, the payload length, the command, the payload, then the XOR of
        // the bytes from the length byte on: 01^6E^03 = 6C.
        assertSent("42 54 3c 01 6e 03 6c");
        utils.calibration(0xF1);
        assertSent("42 54 3c 01 28 f1 d8");
        utils.cycleData(20, 3, 22.5f, -113.5f);
        // 20 and 3 go as little-endian 16-bit pairs, then latitude and longitude as 32-bit values
        // in 1e-7 degrees. For example, -1135000000 is 0xBC594640, written 40 46 59 BC.
        assertSent("42 54 3c 0c 69 14 00 03 00 40 3a 69 0d 40 46 59 bc 8f");
        utils.flyPointData(15, ROUTE.subList(0, 2));
        // One frame is sent per point: index 00 then 01, count 02, the value 15 as 0F 00, then
        // latitude and longitude little-endian.
        assertSent("42 54 3c 0c 6a 00 02 0f 00 40 3a 69 0d c0 b9 a6 43 e9");
        assertSent("42 54 3c 0c 6a 01 02 0f 00 60 eb bc f2 20 94 80 43 d8");
        utils.getSetParamData();
        assertSent("42 54 3c 01 70 01 70");
        utils.setParam(1000, 120, 10);
        // 1000 is written E8 03, and the check byte is 06^71^E8^03^78^00^0A^00 = EE.
        assertSent("42 54 3c 06 71 e8 03 78 00 0a 00 ee");
    }

    @Test
    public void visonFrames() throws IOException {
        DataTransformUtils.planeCycle(300f, true);
        // This Vison frame ends with the XOR of the bytes from the third on: 05^09^01^01^2C = 20.
        // 300 is written big-endian as 01 2C.
        assertSent("ff fd 05 09 01 01 2c 20");
        DataTransformUtils.planeCycle(0f, false);
        assertSent("ff fd 05 09 00 00 00 0c");
        // Legacy: always three slots, the unused one zero.
        DataTransformUtils.adviceMoreFlyLegacy(2, ROUTE.subList(0, 2));
        // Points are written latitude first, big-endian: 22.5 as 0D 69 3A 40 and -22.25 as F2 BC
        // EB 60.
        assertSent("ff fd 1b 0a 02 0d 69 3a 40 43 a6 b9 c0 f2 bc eb 60 43 80 94 20"
                + " 00 00 00 00 00 00 00 00 23");
        // New octant: one slot a point.
        DataTransformUtils.adviceMoreFly(4, ROUTE);
        // The third point has latitude 1 as 00 98 96 80 and longitude -2 as FE CE D3 00; the
        // fourth point's 1e-7 longitude is expected as all-zero bytes.
        assertSent("ff fd 23 0b 04 0d 69 3a 40 43 a6 b9 c0 f2 bc eb 60 43 80 94 20"
                + " 00 98 96 80 fe ce d3 00 00 00 00 00 00 00 00 01 70");
    }

    @Test
    public void twoByteHelpers() {
        // 1500 is 0x05DC, written low byte first. getInt reads a pair back unsigned, so FF FF is
        // 65535, not -1.
        assertEquals("dc 05", hex(DataTransformUtils.getByte(1500)));
        assertEquals(1500, DataTransformUtils.getInt(new byte[]{(byte) 0xDC, 0x05}));
        assertEquals(65535, DataTransformUtils.getInt(new byte[]{(byte) 0xFF, (byte) 0xFF}));
        assertEquals(3, DataTransformUtils.getHigh4((byte) 0x35));
        // 0x85 gives 8, not -8, so the byte's sign bit does not spread into the nibble.
        assertEquals(8, DataTransformUtils.getHigh4((byte) 0x85));
    }

    /** Waits for the app to send exactly this datagram (others, such as the camera query, are skipped). */
    private void assertSent(String frame) throws IOException {
        try {
            while (true) {
                DatagramPacket p = new DatagramPacket(new byte[256], 256);
                udp.receive(p);
                if (frame.equals(hex(Arrays.copyOf(p.getData(), p.getLength())))) {
                    return;
                }
            }
        } catch (SocketTimeoutException e) {
            // receive throws SocketTimeoutException after 5 seconds with no datagram at all; the
            // catch turns that into a failure naming the missing frame.
            fail("not sent: " + frame);
        }
    }
}
