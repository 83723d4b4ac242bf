package com.valdelix.melratro.sdk;

import com.valdelix.melratro.mode.LGCycleBean;
import com.valdelix.melratro.mode.LGFlyLineBean;
import com.valdelix.melratro.mode.LGGetSettingBean;
import com.valdelix.melratro.mode.LGPlaneBean;
import com.valdelix.melratro.mode.LGPlaneGpsBean;

/**
 * Decoders of the LanGuang replies. Aircraft frames are {@code 58 TYPE LEN payload CK} (LEN =
 * payload length, CK = XOR of bytes 1..n-2); each method takes the payload DataUtils cuts out.
 * Numbers are little-endian.
 */
public class LGDataUtils {

    /**
     * 0x8B, 11 B: BatVal, GpsNum, Photo, VideoOn, Camera, Armed, FlyMode, modeGps, one byte each,
     * then 3 reserved. The FeiSha 0x1D record (48 B) starts with the same 8 bytes.
     */
    public static LGPlaneBean convertGetPlaneInfo(byte[] data) {
        LGPlaneBean b = new LGPlaneBean();
        b.BatVal = data[0] & 0xFF;
        b.GpsNum = data[1] & 0xFF;
        b.Photo = data[2] & 0xFF;
        b.VideoOn = data[3] & 0xFF;
        b.Camera = data[4] & 0xFF;
        b.Armed = data[5] & 0xFF;
        b.FlyMode = data[6] & 0xFF;
        b.modeGps = data[7] & 0xFF;
        return b;
    }

    /** 0x83, 1 B (FeiSha 0x28, 2 B): ReceiveOk is the first byte. */
    public static LGCycleBean convertGetCycle(byte[] data) {
        LGCycleBean b = new LGCycleBean();
        b.ReceiveOk = data[0] & 0xFF;
        return b;
    }

    /** 0x84, 1 B: the stored waypoint index. */
    public static LGFlyLineBean convertGetFlyLine(byte[] data) {
        LGFlyLineBean b = new LGFlyLineBean();
        b.PointNum = data[0] & 0xFF;
        return b;
    }

    /**
     * 0x8C, 13 B: lon i32, lat i32, then a 32-bit word with Altitude in bits 0-11, Distance in bits
     * 12-25 and Speed (signed) in bits 26-31, then Velocity u8.
     */
    public static LGPlaneGpsBean convertGetPlaneGpsInfo(byte[] data) {
        LGPlaneGpsBean b = new LGPlaneGpsBean();
        b.AirplaneLon = int32(data, 0);
        b.AirplaneLat = int32(data, 4);
        int w = int32(data, 8);
        b.Altitude = w & 0xFFF;
        b.Distance = (w >>> 12) & 0x3FFF;
        b.Speed = w >> 26;
        b.Velocity = data[12] & 0xFF;
        return b;
    }

    /**
     * 0x8A, 12 B: the 8 ASCII bytes of the factory code, Maxhigh u8 (m), Maxdistance u16 (m),
     * Maxpoint u8.
     */
    public static LGGetSettingBean convertGetSetInfo(byte[] data) {
        LGGetSettingBean b = new LGGetSettingBean();
        b.plane1 = data[0] & 0xFF;
        b.plane2 = data[1] & 0xFF;
        b.plane3 = data[2] & 0xFF;
        b.plane4 = data[3] & 0xFF;
        b.plane5 = data[4] & 0xFF;
        b.plane6 = data[5] & 0xFF;
        b.plane7 = data[6] & 0xFF;
        b.plane8 = data[7] & 0xFF;
        b.Maxhigh = (short) (data[8] & 0xFF);
        b.Maxdistance = (short) ((data[9] & 0xFF) | (data[10] & 0xFF) << 8);
        b.Maxpoint = data[11] & 0xFF;
        return b;
    }

    private static int int32(byte[] d, int at) {
        return (d[at] & 0xFF) | (d[at + 1] & 0xFF) << 8 | (d[at + 2] & 0xFF) << 16 | (d[at + 3] & 0xFF) << 24;
    }
}
