/*
 * Each frame goes through DataUtils, whose callback stores the cut payload in cut under an integer
 * key. The matching LGDataUtils decoder then reads that slice back, so each check covers both the
 * slicing and the field layout.
 */
package com.valdelix.melratro.sdk;

import com.valdelix.melratro.mode.LGGetSettingBean;
import com.valdelix.melratro.mode.LGPlaneBean;
import com.valdelix.melratro.mode.LGPlaneGpsBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import melratro.vison.com.ceshi.TestAircraft;
import melratro.vison.com.ceshi.application.MyApplication;
import melratro.vison.com.ceshi.manager.DataUtils;

import static melratro.vison.com.ceshi.utils.ConvertUtilsTest.bytes;
import static org.junit.Assert.assertEquals;

/** The LanGuang decoders on the payloads DataUtils cuts from LanGuang (58) and FeiSha (A5) frames. */
@RunWith(RobolectricTestRunner.class)
public class LGDataUtilsTest {

    private final Map<Integer, byte[]> cut = new HashMap<>();

    @Test
    public void decodersReadTheSlicesDataUtilsCuts() {
        TestAircraft.resetState();
        // 0x8C: lon 113.9, lat -22.5, word = altitude 1250 | distance 12345 << 12 | speed -3 << 26, velocity 200.
        DataUtils.visonLan(cut::put, bytes(0x58, 0x8C, 0x0D, 0xC0, 0xC2, 0xE3, 0x43, 0xC0, 0xC5, 0x96, 0xF2,
                0xE2, 0x94, 0x03, 0xF7, 0xC8, 0x00));
        // Little-endian: C0 C2 E3 43 is 0x43E3C2C0 = 1139000000. The word E2 94 03 F7 is
        // 0xF70394E2: bits 0-11 give 0x4E2 = 1250, bits 12-25 give 0x3039 = 12345, and the top six
        // bits 111101, read as signed, give -3.
        LGPlaneGpsBean gps = LGDataUtils.convertGetPlaneGpsInfo(cut.get(3003));
        assertEquals(1139000000, gps.AirplaneLon);
        assertEquals(-225000000, gps.AirplaneLat);
        assertEquals(1250, gps.Altitude);
        assertEquals(12345, gps.Distance);
        assertEquals(-3, gps.Speed);
        assertEquals(200, gps.Velocity);

        // The 12-byte payload holds eight factory characters, altitude 120 in one byte, distance
        // F4 01 = 500 and the point limit 32.
        DataUtils.visonLan(cut::put, bytes(0x58, 0x8A, 0x0C, 'X', 'M', 'M', '9', '0', '1', 'H', 'M', 120, 0xF4, 0x01, 32, 0));
        LGGetSettingBean set = LGDataUtils.convertGetSetInfo(cut.get(3005));
        // The decoder also stores the factory code in the static MyApplication.LGFACTORY.
        assertEquals("XMM901HM", MyApplication.LGFACTORY);
        assertEquals(120, set.Maxhigh);
        assertEquals(500, set.Maxdistance);
        assertEquals(32, set.Maxpoint);

        DataUtils.visonLan(cut::put, bytes(0x58, 0x84, 0x01, 0xC8, 0));
        assertEquals(200, LGDataUtils.convertGetFlyLine(cut.get(3004)).PointNum);

        // FeiSha 0x1D: A5 LEN 1D SEQ, then 48 bytes in the 0x8B layout, then CK.
        byte[] fs = new byte[53];
        // Only the first 12 bytes are set, so the rest of the 48-byte body and CK stay zero; body
        // offsets 0, 1, 5, 6 and 7 carry battery, satellites, armed, mode and GPS mode.
        System.arraycopy(bytes(0xA5, 53, 0x1D, 7, 87, 11, 0, 0, 0, 1, 4, 1), 0, fs, 0, 12);
        DataUtils.vFsGps(cut::put, fs);
        LGPlaneBean plane = LGDataUtils.convertGetPlaneInfo(cut.get(3001));
        assertEquals(87, plane.BatVal);
        assertEquals(11, plane.GpsNum);
        assertEquals(1, plane.Armed);
        assertEquals(4, plane.FlyMode);
        assertEquals(1, plane.modeGps);
    }
}
