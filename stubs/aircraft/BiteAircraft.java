/*
 * Walks each read frame by frame: a 19-byte FF FD 10 00 probe, or a 42 54 3C frame whose LEN fits
 * and whose XOR matches; anything else throws IllegalArgumentException, so one bad frame drops the
 * rest of that read. Each frame is dispatched on its CMD byte. The follow, circle and waypoint
 * flags it sets feed mode(), where the ground, returning and landing states outrank them, and
 * plain flight reports 4, which is 0x40 in the last byte. The synchronized tick clears those flags
 * once the aircraft is landing, returning or on the ground. The calibration start times set by
 * 0x28 drive the states that status() reports.
 */
package aircraft;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for a BiTe-protocol flight controller (part of the stand-in aircraft). The app sends
 * {@code 42 54 3C LEN CMD payload CK} over UDP (LEN = payload length, CK = XOR of bytes 3..n-2,
 * numbers little-endian); the aircraft answers {@code 42 54 3E LEN CMD payload CK} over TCP under
 * the request's CMD: 67 heartbeat -> 67 telemetry, 66 -> 66 mode, 22 -> 22 customer, 70 -> 70
 * limits, 71 -> stored + 71 01, 6E command (DataTransformUtils) -> 6E echo, 69 circle and 6A
 * waypoints (one frame a point) -> 01 accepted / 00 on the ground, 28 calibration -> 28 status
 * (XM customers). 6B sticks and 68 follow GPS are only printed, when their text changes. The
 * probe ({@code FF FD 10 00 ...}) is answered with 66. Telemetry answers the heartbeat polls; the
 * tick sends only the XM 28 status. Option {@code customer}: BiteCustomerEnum id, default 24
 * (HX); 36, 51 and 70 are the XM customers.
 */
public class BiteAircraft extends AircraftProtocol {

    private final int customer;
    private final boolean xm;
    private final List<String> route = new ArrayList<>();
    private int distance = 100;
    private int height = 60;
    private int returnHeight = 10;
    private boolean following;
    private boolean circling;
    private boolean pointFlying;
    private long gyroCalStart;
    private long compassCalStart;

    public BiteAircraft(StandInAircraft air) {
        super(air);
        customer = Integer.decode(air.option("customer", "24"));
        xm = customer == 36 || customer == 51 || customer == 70;
    }

    @Override
    public synchronized void onReceive(byte[] d, boolean tcp) {
        int i = 0;
        while (i < d.length) {
            int rest = d.length - i;
            if (rest >= 19 && (d[i] & 0xFF) == 0xFF && (d[i + 1] & 0xFF) == 0xFD && d[i + 2] == 0x10 && d[i + 3] == 0) {
                air.print("probe");
                send(0x66, mode());
                i += 19;
                continue;
            }
            if (rest < 6 || d[i] != 0x42 || d[i + 1] != 0x54 || d[i + 2] != 0x3C || (d[i + 3] & 0xFF) + 6 > rest) {
                throw new IllegalArgumentException("not a bite frame");
            }
            byte[] f = Arrays.copyOfRange(d, i, i + (d[i + 3] & 0xFF) + 6);
            if (xor(f, 3, f.length - 2) != f[f.length - 1]) {
                throw new IllegalArgumentException("bad checksum");
            }
            frame(f);
            i += f.length;
        }
    }

    private void frame(byte[] f) {
        switch (f[4]) {
            case 0x67:
                once("heartbeat", "heartbeat");
                send(0x67, telemetry());
                break;
            case 0x66:
                once("planeInfo", "plane info query");
                send(0x66, mode());
                break;
            case 0x22:
                air.print("customer query -> " + customer);
                send(0x22, new byte[]{(byte) customer});
                break;
            case 0x6B:
                once("sticks", "sticks roll " + le16(f, 5) + " pitch " + le16(f, 7) + " yaw " + le16(f, 9)
                        + " thr " + le16(f, 11) + " gimbal " + le16(f, 13));
                break;
            case 0x68:
                once("gps", String.format(Locale.ROOT, "phone gps %.6f %.6f follow", le32(f, 6) / 1e7, le32(f, 10) / 1e7));
                if (!following && flight.flying) {
                    following = true;
                    air.print("follow on");
                }
                break;
            case 0x6E:
                command(f[5]);
                send(0x6E, new byte[]{f[5]});
                break;
            case 0x28:
                calibration(f[5] & 0xFF);
                break;
            case 0x69:
                air.print(String.format(Locale.ROOT, "circle alt %d value %d around %.6f %.6f", le16(f, 5), le16(f, 7),
                        le32(f, 9) / 1e7, le32(f, 13) / 1e7));
                circling = inAir("circle");
                send(0x69, new byte[]{(byte) (circling ? 1 : 0)});
                break;
            case 0x6A:
                waypoint(f);
                break;
            case 0x70:
                air.print("limits query");
                byte[] p = new byte[6];
                putLe(p, 0, distance, 2);
                putLe(p, 2, height, 2);
                putLe(p, 4, returnHeight, 2);
                send(0x70, p);
                break;
            case 0x71:
                distance = le16(f, 5);
                height = le16(f, 7);
                returnHeight = le16(f, 9);
                once("limits", "limits write dist " + distance + " height " + height + " return " + returnHeight);
                send(0x71, new byte[]{1});
                break;
            default:
                throw new IllegalArgumentException("unknown command");
        }
    }

    private void command(int n) {
        switch (n) {
            case 1:
            case 2:
                if (flight.flying) {
                    air.print("lock toggle ignored: flying");
                } else {
                    flight.armed = !flight.armed;
                    air.print((flight.armed ? "unlock" : "lock") + " (" + n + ")");
                }
                break;
            case 3:
                air.print("take-off");
                flight.takeOff();
                break;
            case 4:
                air.print("land");
                flight.land();
                break;
            case 5:
                air.print("return home");
                if (inAir("return")) {
                    flight.returnHome();
                }
                break;
            case 6:
                air.print("cancel");
                following = false;
                circling = false;
                pointFlying = false;
                flight.returning = false;
                break;
            default:
                air.print("command " + n + " unknown");
        }
    }

    private void calibration(int type) {
        long now = System.currentTimeMillis();
        if (type == 0xF1) {
            air.print("gyro calibration");
            gyroCalStart = now;
        } else if (type == 0xE1) {
            air.print("compass calibration");
            compassCalStart = now;
        } else {
            air.print("calibration " + Integer.toHexString(type) + " unknown");
        }
        if (xm) {
            send(0x28, status());
        }
    }

    private void waypoint(byte[] f) {
        int index = f[5] & 0xFF;
        int count = f[6] & 0xFF;
        if (index == 0) {
            route.clear();
        }
        route.add(String.format(Locale.ROOT, "%.6f,%.6f", le32(f, 9) / 1e7, le32(f, 13) / 1e7));
        if (index == count - 1) {
            air.print("waypoints " + count + " alt " + le16(f, 7) + ": " + String.join(" ", route));
            pointFlying = route.size() == count && inAir("waypoints");
            send(0x6A, new byte[]{(byte) (pointFlying ? 1 : 0)});
        }
    }

    @Override
    public synchronized void tick() {
        if (!flight.flying || flight.returning || flight.landing) {
            following = false;
            circling = false;
            pointFlying = false;
        }
        if (xm) {
            send(0x28, status());
        }
    }

    /** 0x67 payload: distance, level speed, height, vertical speed (dm, dm/s), satellites, lon, lat, battery %. */
    private byte[] telemetry() {
        byte[] p = new byte[19];
        putLe(p, 0, dm(flight.distance), 2);
        putLe(p, 2, dm(flight.horizontalSpeed), 2);
        putLe(p, 4, dm(flight.height), 2);
        putLe(p, 6, dm(flight.verticalSpeed), 2);
        putLe(p, 8, flight.satellites, 2);
        putLe(p, 10, (int) (flight.lon * 1e7), 4);
        putLe(p, 14, (int) (flight.lat * 1e7), 4);
        p[18] = (byte) Math.round(flight.battery);
        return p;
    }

    /** 0x66 payload: the flight mode in the high nibble of the last byte. */
    private byte[] mode() {
        int m = !flight.flying ? 2 : flight.returning ? 3 : flight.landing ? 5 : pointFlying ? 6
                : following ? 7 : circling ? 8 : 4;
        byte[] p = new byte[7];
        p[6] = (byte) (m << 4);
        return p;
    }

    /** 0x28 payload: unlocked, flying, compass state, low battery, level state, 0 x 5. */
    private byte[] status() {
        long now = System.currentTimeMillis();
        return new byte[]{(byte) (flight.armed ? 1 : 0), (byte) (flight.flying ? 1 : 0),
                calState(now - compassCalStart, true), (byte) (flight.battery < 20 ? 1 : 0),
                calState(now - gyroCalStart, false), 0, 0, 0, 0, 0};
    }

    /** Calibration state t ms after the start: 0 started, 4 turn over (compass), 2 done, then FF idle. */
    private static byte calState(long t, boolean compass) {
        if (t < 1500) {
            return 0;
        }
        if (compass && t < 3000) {
            return 4;
        }
        return (byte) (t < (compass ? 4000 : 2500) ? 2 : 0xFF);
    }

    private void send(int cmd, byte[] payload) {
        byte[] f = new byte[payload.length + 6];
        f[0] = 0x42;
        f[1] = 0x54;
        f[2] = 0x3E;
        f[3] = (byte) payload.length;
        f[4] = (byte) cmd;
        System.arraycopy(payload, 0, f, 5, payload.length);
        f[f.length - 1] = xor(f, 3, f.length - 2);
        air.sendTcp(f);
    }

    private static void putLe(byte[] b, int at, int value, int size) {
        for (int i = 0; i < size; i++) {
            b[at + i] = (byte) (value >> (8 * i));
        }
    }

    private static int le16(byte[] b, int at) {
        return (b[at] & 0xFF) | (b[at + 1] & 0xFF) << 8;
    }

    private static int le32(byte[] b, int at) {
        return le16(b, at) | le16(b, at + 2) << 16;
    }
}
