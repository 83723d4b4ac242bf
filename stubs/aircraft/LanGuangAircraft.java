/*
 * Checks each datagram as a whole: either the 19-byte probe, or 68 CMD LEN with LEN equal to the
 * length minus 4 and a matching XOR; it prints and drops any other. Control flags act only on the
 * edge, when a bit is newly set since the previous frame, so a held take-off bit fires once;
 * cancel clears the reported mode and any return. In 0x8C, XMM901HM sends height and distance in
 * whole metres and LSLGCY01 sends distance only in metres. Other values are in tenths, with height
 * offset by 1000, and all of them are packed into one 32-bit word.
 */
package aircraft;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for a LanGuang flight controller (part of the stand-in aircraft). Frames and layouts
 * are the ones ConvertUtils, SendLGControlThread and LGDataUtils state: the app sends
 * {@code 68 CMD LEN payload CK} over UDP, the aircraft answers {@code 58 TYPE LEN payload CK} over
 * TCP (CK = XOR of bytes 1..n-2). The probe is answered with 0x8A (factory code from option
 * {@code factory}, limits) and, with {@code keyu=true}, 0x8F; every tick sends 0x8B and 0x8C.
 * When control frames (0x01, every 100 ms) stop for over a second it prints {@code control lost}.
 */
public class LanGuangAircraft extends AircraftProtocol {

    private final byte[] factory = new byte[8];
    private final boolean keyu;
    private int maxHeight = 120;
    private int maxDistance = 300;
    /** FlyMode reported in 0x8B: 0 none, 2 follow, 3 circle, 4 waypoints (1 while returning). */
    private int mode;
    private int lastFlags;
    /** When the last control frame came, 0 before the first. */
    private long lastControl;

    public LanGuangAircraft(StandInAircraft air) {
        super(air);
        byte[] code = air.option("factory", "LGSIM001").getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(code, 0, factory, 0, Math.min(8, code.length));
        keyu = Boolean.parseBoolean(air.option("keyu", "false"));
    }

    @Override
    public synchronized void onReceive(byte[] d, boolean tcp) {
        if (d.length == 19 && (d[0] & 0xFF) == 0xFF && (d[1] & 0xFF) == 0xFD && d[2] == 0x10) {
            air.print("probe -> factory " + new String(factory, StandardCharsets.US_ASCII) + (keyu ? ", keyu" : ""));
            sendSettings();
            if (keyu) {
                send(0x8F, new byte[]{1});
            }
            return;
        }
        if (d.length < 4 || d[0] != 0x68 || (d[2] & 0xFF) != d.length - 4) {
            air.print("not languang: " + StandInAircraft.hex(d));
            return;
        }
        if (xor(d, 1, d.length - 2) != d[d.length - 1]) {
            air.print("bad checksum: " + StandInAircraft.hex(d));
            return;
        }
        switch (d[1]) {
            case 0x01:
                control(d);
                break;
            case 0x02:
                once("gps", "phone gps " + deg(d, 3) + " " + deg(d, 7));
                break;
            case 0x03:
                air.print("circle " + u16(d, 3));
                mode = 3;
                send(0x83, new byte[]{1});
                break;
            case 0x04:
                air.print("waypoint " + (d[3] & 0xFF) + " " + deg(d, 4) + " " + deg(d, 8) + " alt " + (short) u16(d, 12));
                send(0x84, new byte[]{d[3]});
                break;
            case 0x0A:
                maxHeight = d[3] & 0xFF;
                maxDistance = u16(d, 4);
                air.print("settings altitude " + maxHeight + " distance " + maxDistance);
                sendSettings();
                break;
            case 0x0B:
                sendPlaneInfo();
                break;
            case 0x0C:
                sendGpsInfo();
                break;
            default:
                air.print("languang cmd " + StandInAircraft.hex(d));
        }
    }

    @Override
    public synchronized void tick() {
        if (lastControl != 0 && System.currentTimeMillis() - lastControl > 1000) {
            once("control", "control lost");
        }
        sendPlaneInfo();
        sendGpsInfo();
    }

    private void control(byte[] d) {
        int flags = (d[10] & 0xFF) | (d[11] & 0xFF) << 8;
        String[] names = {"headless", "cancel", "take-off", "land", "go-home", "unlock", "level-cal", "compass-cal",
                "stop", "follow", "circle", "waypoints-go", "panel", "display"};
        StringBuilder sb = new StringBuilder("sticks");
        for (int i = 3; i <= 6; i++) {
            sb.append(' ').append(d[i] & 0xFF);
        }
        sb.append(" trim ").append(d[7] & 0xFF).append(' ').append(d[8] & 0xFF).append(" speed ").append(d[9] & 0xFF);
        for (int i = 0; i < names.length; i++) {
            if ((flags & 1 << i) != 0) {
                sb.append(' ').append(names[i]);
            }
        }
        if (d[12] != 0) {
            sb.append(d[12] == 1 ? " gimbal-up" : " gimbal-down");
        }
        once("control", sb.toString());
        lastControl = System.currentTimeMillis();
        int rising = flags & ~lastFlags;
        lastFlags = flags;
        if ((rising & 1 << 1) != 0) {
            flight.returning = false;
            mode = 0;
        }
        if ((rising & 1 << 2) != 0) {
            flight.takeOff();
        }
        if ((rising & (1 << 3 | 1 << 8)) != 0) {
            flight.land();
        }
        if ((rising & 1 << 4) != 0) {
            flight.returnHome();
        }
        if ((rising & 1 << 5) != 0 && !flight.flying) {
            flight.armed = !flight.armed;
        }
        if ((rising & 1 << 9) != 0) {
            mode = 2;
        }
        if ((rising & 1 << 10) != 0) {
            mode = 3;
        }
        if ((rising & 1 << 11) != 0) {
            mode = 4;
        }
    }

    private void sendSettings() {
        byte[] p = new byte[12];
        System.arraycopy(factory, 0, p, 0, 8);
        p[8] = (byte) maxHeight;
        p[9] = (byte) maxDistance;
        p[10] = (byte) (maxDistance >> 8);
        p[11] = 32;
        send(0x8A, p);
    }

    private void sendPlaneInfo() {
        int flyMode = flight.returning ? 1 : mode;
        send(0x8B, new byte[]{(byte) flight.battery, (byte) flight.satellites, 0, 0, 0, (byte) (flight.armed ? 1 : 0),
                (byte) flyMode, (byte) (flight.satellites >= 6 ? 1 : 0), 0, 0, 0});
    }

    private void sendGpsInfo() {
        String code = new String(factory, StandardCharsets.US_ASCII);
        boolean metres = code.equals("XMM901HM");
        int altitude = metres ? (int) flight.height : 1000 + (int) Math.round(flight.height * 10);
        int distance = metres || code.equals("LSLGCY01") ? (int) flight.distance : (int) Math.round(flight.distance * 10);
        int speed = (int) Math.round(flight.verticalSpeed * 10);
        int word = (altitude & 0xFFF) | (distance & 0x3FFF) << 12 | (speed & 0x3F) << 26;
        byte[] p = new byte[13];
        putInt(p, 0, (int) Math.round(flight.lon * 1e7));
        putInt(p, 4, (int) Math.round(flight.lat * 1e7));
        putInt(p, 8, word);
        p[12] = (byte) Math.round(flight.horizontalSpeed * 10);
        send(0x8C, p);
    }

    private void send(int type, byte[] payload) {
        byte[] f = new byte[payload.length + 4];
        f[0] = 0x58;
        f[1] = (byte) type;
        f[2] = (byte) payload.length;
        System.arraycopy(payload, 0, f, 3, payload.length);
        f[f.length - 1] = xor(f, 1, f.length - 2);
        air.sendTcp(f);
    }

    static void putInt(byte[] b, int at, int v) {
        for (int i = 0; i < 4; i++) {
            b[at + i] = (byte) (v >> (8 * i));
        }
    }

    static int u16(byte[] b, int at) {
        return (b[at] & 0xFF) | (b[at + 1] & 0xFF) << 8;
    }

    /** Little-endian int 1e-7 degree as text. */
    static String deg(byte[] b, int at) {
        int v = (b[at] & 0xFF) | (b[at + 1] & 0xFF) << 8 | (b[at + 2] & 0xFF) << 16 | (b[at + 3] & 0xFF) << 24;
        return String.format(java.util.Locale.ROOT, "%.7f", v / 1e7);
    }
}
