/*
 * Each test gets its own BareAircraft, whose constructor binds loopback UDP and TCP sockets on
 * free ports, publishes the ports as system properties and blocks until the app reports the device
 * connected. After that, every send call is paired with next(), which waits on the UDP socket for
 * the first datagram that passes the filter. tearDown closes the sockets after every test.
 */
package melratro.vison.com.ceshi.utils;

import com.valdelix.melratro.mode.LGControlBean;
import com.ws.maplibrary.model.LngLat;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.function.Predicate;

import melratro.vison.com.ceshi.TestAircraft;
import melratro.vison.com.ceshi.application.MyApplication;
import melratro.vison.com.ceshi.thread.SendLGControlThread;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** The LanGuang frames as they leave the phone, and the two 16-bit decoders. */
@RunWith(RobolectricTestRunner.class)
public class ConvertUtilsTest {

    /**
     * Null in the decoder test, which opens no sockets, or when the constructor threw; tearDown
     * checks for that.
     */
    private BareAircraft air;

    @After
    public void tearDown() {
        if (air != null) {
            air.close();
        }
    }

    @Test
    public void langFramesHaveTheirExactBytes() throws IOException {
        TestAircraft.resetState();
        air = new BareAircraft();
        ConvertUtils.getInstance().sendLangCycle((short) 3);
        // Every expected LanGuang frame is 68, a command byte, the payload length, the payload,
        // then a check byte equal to the XOR of all bytes after the 68. Here the cycle value 3 is
        // the little-endian pair 03 00, and 03^02^03^00 = 02.
        assertArrayEquals(bytes(0x68, 0x03, 0x02, 0x03, 0x00, 0x02), air.next(d -> d[0] == 0x68));
        ConvertUtils.sendLangPoint(new LngLat(113.9, 22.5), 1, -5);
        // The payload is the index 01, then longitude and latitude as little-endian 32-bit values
        // in 1e-7 degrees, then the 16-bit pair FB FF for -5. For example, 113.9 gives 0x43E3C2C0,
        // which is written C0 C2 E3 43.
        assertArrayEquals(bytes(0x68, 0x04, 0x0B, 0x01, 0xC0, 0xC2, 0xE3, 0x43, 0x40, 0x3A, 0x69, 0x0D, 0xFB, 0xFF, 0xB6),
                air.next(d -> d[0] == 0x68));
        ConvertUtils.getInstance().sendLangSet(120, 500);
        // 120 fits one byte (78), while 500 takes the little-endian pair F4 01; the check byte is
        // 0A^03^78^F4^01 = 84.
        assertArrayEquals(bytes(0x68, 0x0A, 0x03, 0x78, 0xF4, 0x01, 0x84), air.next(d -> d[0] == 0x68));

        LGControlBean bean = new LGControlBean();
        bean.rocker1 = 256;
        bean.rocker2 = 2;
        bean.rocker3 = 128;
        bean.rocker4 = 200;
        bean.leftRightTrim = 32;
        bean.upDownTrim = 32;
        bean.speed = 1;
        bean.autoTakeoff = 1;
        bean.magCor = 1;
        bean.followMe = 1;
        bean.display = 1;
        bean.PTZ_V = 2;
        SendLGControlThread sender = new SendLGControlThread();
        sender.setBean(bean);
        sender.start();
        // The sender thread keeps sending control frames, so the first one with command 01 is
        // taken and the thread is cancelled before the comparison.
        byte[] frame = air.next(d -> d[0] == 0x68 && d[1] == 0x01);
        sender.cancel();
        // rocker1 is 256 but is expected as FF, so a value above one byte is held at 255 rather
        // than wrapped to 00.
        assertArrayEquals(bytes(0x68, 0x01, 0x0A, 0xFF, 0x02, 0x80, 0xC8, 0x20, 0x20, 0x01, 0x84, 0x22, 0x02, 0x1B), frame);
    }

    @Test
    public void byteToShortIsLittleEndianAndByte2ShortBigEndian() {
        // byteToShort takes the first byte as the low one, while byte2Short takes it as the high
        // one. Both give signed results, so FE FF and FF FE each read as -2.
        assertEquals(0x1234, ConvertUtils.byteToShort(bytes(0x34, 0x12)));
        assertEquals(-2, ConvertUtils.byteToShort(bytes(0xFE, 0xFF)));
        assertEquals(0x1234, ConvertUtils.byte2Short(bytes(0x12, 0x34)));
        assertEquals(-2, ConvertUtils.byte2Short(bytes(0xFF, 0xFE)));
    }

    /**
     * Keeps only the low 8 bits of each int, so 0x80 to 0xFF become the negative bytes Java stores
     * for them.
     */
    public static byte[] bytes(int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) values[i];
        }
        return b;
    }

    /** A bare aircraft on loopback that the app's link connects to; hands back what it sends over UDP. */
    public static final class BareAircraft {
        private final DatagramSocket udp;
        private final ServerSocket tcp;

        public BareAircraft() throws IOException {
            udp = new DatagramSocket(0, InetAddress.getLoopbackAddress());
            tcp = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
            // With this timeout, next() throws SocketTimeoutException when 5 seconds pass with no
            // datagram, rather than blocking for ever.
            udp.setSoTimeout(5000);
            // The ports are published before the wait so the link can connect to them; binding to
            // port 0 lets the system pick free ones.
            System.setProperty("aircraft.udp_port", String.valueOf(udp.getLocalPort()));
            System.setProperty("aircraft.tcp_port", String.valueOf(tcp.getLocalPort()));
            TestAircraft.waitFor("the link", () -> MyApplication.getInstance().isDeviceConnected());
        }

        /** The next datagram that matches. */
        public byte[] next(Predicate<byte[]> match) throws IOException {
            while (true) {
                DatagramPacket p = new DatagramPacket(new byte[1024], 1024);
                udp.receive(p);
                // The buffer holds 1024 bytes, so only the received length is copied and
                // comparisons see no trailing zeros.
                byte[] d = Arrays.copyOf(p.getData(), p.getLength());
                // Datagrams of three bytes or fewer are dropped before the filter runs, so a
                // filter may read d[0] to d[3]. Datagrams that don't match are discarded and the
                // wait continues.
                if (d.length > 3 && match.test(d)) {
                    return d;
                }
            }
        }

        public void close() {
            udp.close();
            try {
                tcp.close();
            } catch (IOException ignored) {
            }
        }
    }
}
