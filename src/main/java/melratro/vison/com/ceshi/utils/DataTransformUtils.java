package melratro.vison.com.ceshi.utils;

import com.ws.maplibrary.model.LngLat;

import java.util.List;

import melratro.vison.com.ceshi.application.MyApplication;

/**
 * BiTe and Vison command encoders, plus the 2-byte helpers the BiTe frames use. Every command goes
 * out over UDP at once ({@code MyApplication.writeUDPCmd}); nothing is returned.
 * <p>
 * BiTe: {@code 42 54 3C LEN CMD payload CK}, LEN = payload length, CK = XOR of bytes 3..n-2,
 * numbers little-endian, coordinates degrees x 1e7. The aircraft answers under the same CMD.
 * <ul>
 * <li>0x6E command, payload {@code n}: 1 unlock, 2 lock, 3 take-off, 4 land, 5 return, 6 cancel
 * (follow, circle, waypoints, return); echoed as 0x6E.</li>
 * <li>0x28 calibration, payload {@code F1} (gyro/level) or {@code E1} (compass); progress comes
 * back as 0x28 status.</li>
 * <li>0x69 circle: alt u16, value u16, lat i32, lng i32.</li>
 * <li>0x6A waypoints, one frame a point: index, count, alt u16, lat i32, lng i32.</li>
 * <li>0x70 read limits, payload {@code 01}; 0x71 write limits: distance, height, return height
 * (u16 each), the layout of the 0x70 reply.</li>
 * </ul>
 * Vison: {@code FF FD LEN CMD payload CK}, LEN = total - 3, CK = XOR of bytes 2..n-2, numbers
 * big-endian, coordinates lat then lng in degrees x 1e7.
 * <ul>
 * <li>0x09 circle: start (1/0), value u16.</li>
 * <li>0x0A waypoints, legacy: count, then 3 point slots (unused slots zero).</li>
 * <li>0x0B waypoints, new octant: count, then one slot per point.</li>
 * </ul>
 * The app sends the same waypoint frame to start and to cancel, so the aircraft treats it as a
 * toggle.
 */
public class DataTransformUtils {

    private static final DataTransformUtils INSTANCE = new DataTransformUtils();

    public static DataTransformUtils getInstance() {
        return INSTANCE;
    }

    /** BiTe one-shot command 1..6 (see the class comment). */
    public void commandData(int command) {
        sendBite(0x6E, new byte[]{(byte) command});
    }

    /** BiTe calibration: 0xF1 gyro (level), 0xE1 compass. */
    public void calibration(int type) {
        sendBite(0x28, new byte[]{(byte) type});
    }

    /** BiTe circle at altitude altM around the given point. */
    public void cycleData(int altM, int value, float lat, float lng) {
        byte[] p = new byte[12];
        putLe(p, 0, altM, 2);
        putLe(p, 2, value, 2);
        putLe(p, 4, (int) (lat * 1e7), 4);
        putLe(p, 8, (int) (lng * 1e7), 4);
        sendBite(0x69, p);
    }

    /** BiTe waypoints: one 0x6A frame for each point, in order. */
    public void flyPointData(int altM, List<LngLat> points) {
        int n = points.size();
        for (int i = 0; i < n; i++) {
            byte[] p = new byte[12];
            p[0] = (byte) i;
            p[1] = (byte) n;
            putLe(p, 2, altM, 2);
            putLe(p, 4, (int) (points.get(i).getLatitude() * 1e7), 4);
            putLe(p, 8, (int) (points.get(i).getLongitude() * 1e7), 4);
            sendBite(0x6A, p);
        }
    }

    /** BiTe limits query, answered by 0x70. */
    public void getSetParamData() {
        sendBite(0x70, new byte[]{1});
    }

    /** BiTe limits write, answered by 0x71 (1 = saved). */
    public void setParam(int distM, int heightM, int returnH) {
        byte[] p = new byte[6];
        putLe(p, 0, distM, 2);
        putLe(p, 2, heightM, 2);
        putLe(p, 4, returnH, 2);
        sendBite(0x71, p);
    }

    /** 2-byte little-endian value. */
    public static byte[] getByte(int value) {
        return new byte[]{(byte) value, (byte) (value >> 8)};
    }

    /** Unsigned little-endian 16-bit value of b[0..1]. */
    public static int getInt(byte[] b) {
        return (b[0] & 0xFF) | (b[1] & 0xFF) << 8;
    }

    /** High nibble: the BiTe flight mode. */
    public static int getHigh4(byte b) {
        return (b >> 4) & 0x0F;
    }

    /** Vison circle start (with the entered value) or stop. */
    public static void planeCycle(float value, boolean start) {
        int v = (int) value;
        sendVison(0x09, new byte[]{(byte) (start ? 1 : 0), (byte) (v >> 8), (byte) v});
    }

    /** Vison waypoints, new-octant format: every point of the list. */
    public static void adviceMoreFly(int count, List<LngLat> points) {
        sendVison(0x0B, points(count, points, points.size()));
    }

    /** Vison waypoints, legacy format: always 3 slots, the first three points. */
    public static void adviceMoreFlyLegacy(int count, List<LngLat> points) {
        sendVison(0x0A, points(count, points, 3));
    }

    private static byte[] points(int count, List<LngLat> points, int slots) {
        byte[] p = new byte[1 + 8 * slots];
        p[0] = (byte) count;
        for (int i = 0; i < slots && i < points.size(); i++) {
            putBe(p, 1 + 8 * i, (int) (points.get(i).getLatitude() * 1e7));
            putBe(p, 5 + 8 * i, (int) (points.get(i).getLongitude() * 1e7));
        }
        return p;
    }

    private static void putLe(byte[] b, int at, int value, int size) {
        for (int i = 0; i < size; i++) {
            b[at + i] = (byte) (value >> (8 * i));
        }
    }

    private static void putBe(byte[] b, int at, int value) {
        for (int i = 0; i < 4; i++) {
            b[at + i] = (byte) (value >> (24 - 8 * i));
        }
    }

    private static void sendBite(int cmd, byte[] payload) {
        byte[] f = new byte[payload.length + 6];
        f[0] = 0x42;
        f[1] = 0x54;
        f[2] = 0x3C;
        f[3] = (byte) payload.length;
        f[4] = (byte) cmd;
        System.arraycopy(payload, 0, f, 5, payload.length);
        send(f, 3);
    }

    private static void sendVison(int cmd, byte[] payload) {
        byte[] f = new byte[payload.length + 5];
        f[0] = (byte) 0xFF;
        f[1] = (byte) 0xFD;
        f[2] = (byte) (f.length - 3);
        f[3] = (byte) cmd;
        System.arraycopy(payload, 0, f, 4, payload.length);
        send(f, 2);
    }

    /** Puts the XOR of bytes from..n-2 into the last byte and sends the frame over UDP. */
    private static void send(byte[] f, int from) {
        byte x = 0;
        for (int i = from; i < f.length - 1; i++) {
            x ^= f[i];
        }
        f[f.length - 1] = x;
        MyApplication.getInstance().writeUDPCmd(f);
    }
}
