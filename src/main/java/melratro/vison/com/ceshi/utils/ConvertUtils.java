package melratro.vison.com.ceshi.utils;

import com.ws.maplibrary.model.LngLat;

import melratro.vison.com.ceshi.application.MyApplication;

/**
 * LanGuang command encoders and the two 2-byte decoders.
 * <p>
 * Every LanGuang command goes out over UDP as {@code 68 CMD LEN payload CK}: LEN = payload
 * length, CK = XOR of bytes 1..n-2 (CMD, LEN, payload), as the phone-GPS frame 0x02. Numbers are
 * little-endian, coordinates are int 1e-7 degree, longitude first (as 0x02). Commands and the
 * aircraft's replies (58 frames, decoded by LGDataUtils):
 * <ul>
 * <li>0x01 control stream, sent by SendLGControlThread, 10 B: rocker1..4 (bean value, 256 sent as
 * 255; centre 128), leftRightTrim, upDownTrim, speed, flags A (bit0 noHead, 1 gpsMode (cancel),
 * 2 autoTakeoff, 3 autoLand, 4 goHome, 5 lockUnlock, 6 levelCor, 7 magCor), flags B (bit0 stop,
 * 1 followMe, 2 circleFly, 3 pointFly, 4 ctrlPanel, 5 display), PTZ_V. No reply.</li>
 * <li>0x02 phone GPS (ControlGpsActivity): lon, lat. No reply.</li>
 * <li>0x03 circle, 2 B: count u16. Reply 0x83 with ReceiveOk = 1.</li>
 * <li>0x04 waypoint, 11 B: index u8, lon, lat, altitude s16 in metres. Reply 0x84 echoing the
 * index.</li>
 * <li>0x0A settings write, 3 B: altitude u8 (m), distance u16 (m). Reply 0x8A (factory code and
 * the stored limits).</li>
 * <li>0x0B / 0x0C ask for plane info / GPS info (no payload); replies 0x8B / 0x8C, which the
 * aircraft also sends unasked.</li>
 * </ul>
 */
public class ConvertUtils {

    private static final ConvertUtils INSTANCE = new ConvertUtils();

    public static ConvertUtils getInstance() {
        return INSTANCE;
    }

    /** Starts a circle of {@code count} (laps, or the dialog value). */
    public void sendLangCycle(short count) {
        send(0x03, new byte[]{(byte) count, (byte) (count >> 8)});
    }

    /** Sends one waypoint; the aircraft stores it under {@code index}. */
    public static void sendLangPoint(LngLat lngLat, int index, int altitudeM) {
        byte[] p = new byte[11];
        p[0] = (byte) index;
        putInt(p, 1, (int) Math.round(lngLat.getLongitude() * 1e7));
        putInt(p, 5, (int) Math.round(lngLat.getLatitude() * 1e7));
        p[9] = (byte) altitudeM;
        p[10] = (byte) (altitudeM >> 8);
        send(0x04, p);
    }

    /** Writes the altitude and distance limits (metres). */
    public void sendLangSet(int altitudeM, int distanceM) {
        send(0x0A, new byte[]{(byte) altitudeM, (byte) distanceM, (byte) (distanceM >> 8)});
    }

    /** Little-endian 16-bit value. */
    public static short byteToShort(byte[] b) {
        return (short) ((b[0] & 0xFF) | (b[1] << 8));
    }

    /** Big-endian 16-bit value. */
    public static short byte2Short(byte[] b) {
        return (short) ((b[0] << 8) | (b[1] & 0xFF));
    }

    private static void putInt(byte[] b, int at, int v) {
        for (int i = 0; i < 4; i++) {
            b[at + i] = (byte) (v >> (8 * i));
        }
    }

    private static void send(int cmd, byte[] payload) {
        byte[] f = new byte[payload.length + 4];
        f[0] = 0x68;
        f[1] = (byte) cmd;
        f[2] = (byte) payload.length;
        System.arraycopy(payload, 0, f, 3, payload.length);
        for (int i = 1; i < f.length - 1; i++) {
            f[f.length - 1] ^= f[i];
        }
        MyApplication.getInstance().writeUDPCmd(f);
    }
}
