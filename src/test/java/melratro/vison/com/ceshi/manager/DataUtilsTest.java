package melratro.vison.com.ceshi.manager;

import com.fh.lib.PlayInfo;
import com.valdelix.baselibrary.utils.ObjectUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import melratro.vison.com.ceshi.TestAircraft;
import melratro.vison.com.ceshi.application.MyApplication;
import melratro.vison.com.ceshi.mode.BiteCustomerEnum;
import melratro.vison.com.ceshi.mode.CustomerEnum;
import melratro.vison.com.ceshi.mode.ProtocolEnum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Received chunks through MyApplication's framing into DataUtils' decoders, as the link hands them
 * over (one read a call, no buffering); the listener records "type:hex" as ControlGps would get it.
 */
@RunWith(RobolectricTestRunner.class)
public class DataUtilsTest {

    private final List<String> got = new ArrayList<>();
    private MyApplication app;

    @Before
    public void setUp() {
        TestAircraft.resetState();
        app = MyApplication.getInstance();
        app.setAnalysisListener((type, data) -> got.add(type + ":" + (data == null ? null : ObjectUtils.bytesToHexString(data))));
    }

    @Test
    public void unknownEchoedOrPartBytesSetNoProtocol() {
        // Nothing, junk, the app's own BiTe and Vison frames, junk before a BiTe header, and a
        // Vison frame split over two reads (each half is dropped).
        for (String hex : new String[]{"", "001122", "42543c01670167", "fffd0404ffff00", "0042543e016c036e",
                "fffe06021200", "000016"}) {
            tcp(hex);
        }
        assertEquals(new ArrayList<>(), got);
        assertNull(MyApplication.protocol);
    }

    @Test
    public void visonTakesTheFirstWholeFrameAndIgnoresItsChecksum() {
        tcp("fffe 03 06 06 03");
        assertEquals(CustomerEnum.ANGBAO, MyApplication.CUSTOMER);
        assertEquals(ProtocolEnum.Vison, MyApplication.protocol);
        // Telemetry whose bytes are their own indexes, with a wrong checksum.
        tcp("fffe 19 00 0405060708090a0b0c0d0e0f101112131415161718191a 00");
        // Status followed by a photo frame in the same read: only the status counts.
        tcp("fffe 06 02 12008800 9c fffe 03 01 01 03");
        assertEquals(Arrays.asList("211:06", "215:0405", "216:0607", "214:08090a0b0c0d0e0f", "212:10", "219:1112",
                "193:1314", "192:1516", "217:1718", "218:191a", "210:12008800"), got);
    }

    @Test
    public void biteParsesEachPacketOfAReadAndSkipsOnesWithAWrongLength() {
        tcp("42543e 01 22 24 07"
                + "42543e 13 67 05060708090a0b0c0d0e0f1011121314151617 00"
                + "42543e 05 6c 03 6e"
                + "42543e 07 66 000000000000 33 52");
        assertEquals(BiteCustomerEnum.XM01, MyApplication.BITECUSTOMER);
        assertEquals(ProtocolEnum.BiTe, MyApplication.protocol);
        assertEquals(Arrays.asList("161:0506", "218:0708", "162:090a", "217:0b0c", "212:0d0e",
                "214:0f10111213141516", "215:17", "160:33"), got);
    }

    @Test
    public void liHuangFindsPacketsAmongJunkAndDropsBadOrShortOnes() {
        tcp("5a60 04 00 4b00c1 8f");
        assertEquals(ProtocolEnum.LI_HUANG, MyApplication.protocol);
        assertEquals(new ArrayList<>(), got);
        // Junk, a GPS packet, a settings packet with junk after it, a bad checksum, then the
        // first half of a packet whose second half comes in the next read.
        tcp("0011 5a60 0e 01 101112131415161718191a1b1c 13 5a60 02 0b 01 08 ffff 5a60 04 00 4b00c1 8f 5a60 02 0b");
        tcp("03 0a");
        assertEquals(Arrays.asList("214:1011121314151617", "212:18", "219:191a", "4026:1b1c", "4030:01"), got);
    }

    @Test
    public void lanGuangAndFeiShaAreKnownByTheirFirstByte() {
        tcp("58 8a 0c 584d4d393030484d 01020304 e2");
        assertEquals("XMM900HM", MyApplication.LGFACTORY);
        tcp("58 8c 0d 030405060708090a0b0c0d0e0f 00");
        tcp("58 8f 01 01 8f");
        assertTrue(DataUtils.isLgKeYu);
        assertEquals(ProtocolEnum.LanGuang, MyApplication.protocol);
        byte[] plane = new byte[53];
        for (int i = 0; i < plane.length; i++) {
            plane[i] = (byte) i;
        }
        plane[0] = (byte) 0xA5;
        plane[2] = 0x1D;
        app.onTcpReceiveData(plane);
        tcp("a5 06 28 0102 00");
        assertEquals(ProtocolEnum.FeiSha, MyApplication.protocol);
        assertEquals(Arrays.asList("3005:584d4d393030484d01020304", "3003:030405060708090a0b0c0d0e0f",
                "3001:" + ObjectUtils.bytesToHexString(Arrays.copyOfRange(plane, 4, 52)), "3002:0102"), got);
    }

    @Test
    public void udpCarriesFlightFramesOnlyFrom872Cameras() {
        app.onUdpReceiveData(bytes("fffe 03 01 01 03"));
        assertNull(MyApplication.protocol);
        PlayInfo.deviceType = PlayInfo.DeviceType.VGA2_872AT_640_640;
        app.onUdpReceiveData(bytes("fffe 03 01 01 03"));
        assertEquals(Arrays.asList("209:01"), got);
    }

    private void tcp(String hex) {
        app.onTcpReceiveData(bytes(hex));
    }

    private static byte[] bytes(String hex) {
        return ObjectUtils.hexStringToByte(hex.replace(" ", ""));
    }
}
