package aircraft;

import java.util.Arrays;
import java.util.Locale;

/**
 * Stand-in for a Vison-protocol flight controller (part of the stand-in aircraft). The app sends
 * {@code FF FD LEN CMD payload CK} (LEN = total - 3, CK = XOR of bytes 2..n-2, numbers big-endian;
 * UDP, the settings write TCP); the aircraft answers {@code FF FE LEN TYPE payload CK} over TCP.
 * Commands are those of ControlGpsActivity's senders, SendAnkSetThread and DataTransformUtils:
 * 00 phone GPS (all fields zero: the probe, answered with status 02), 01 sticks and command bits
 * (acted on at their rising edge), 03 settings query (LEN 4, answered with 03) or write (LEN 6,
 * stored, answered with 05 01), 04/08 customer query (answered with 06), 09 circle, 0A/0B
 * waypoints (legacy 3 slots / one slot a point; a second one cancels). Each tick sends type 00
 * telemetry and type 02 status. Stream frames (sticks, command bytes 12-13, GPS) are printed when
 * their text changes.
 * Options: {@code customer} (CustomerEnum id, default 0), {@code newOctant=true} (5-byte status,
 * always on for ANGBAO, id 6).
 */
public class VisonAircraft extends AircraftProtocol {

    private final int customer;
    private final boolean angBao;
    private final boolean newOctant;
    private int altitude = 60;
    /** Distance limit in the app's units: 2 m, or 4 m for ANGBAO and XINLi. */
    private int distance = 30;
    private int returnHeight = 25;
    private boolean novice;
    private boolean following;
    private boolean circling;
    private boolean pointFlying;
    private boolean indoor;
    private int lastF1;
    private int lastF2;
    private boolean lastFollowFlag;
    private long gyroCalUntil;
    private long compassCalUntil;

    public VisonAircraft(StandInAircraft air) {
        super(air);
        customer = Integer.decode(air.option("customer", "0"));
        angBao = customer == 6;
        newOctant = angBao || Boolean.parseBoolean(air.option("newOctant", "false"));
    }

    @Override
    public synchronized void onReceive(byte[] d, boolean tcp) {
        int i = 0;
        while (i < d.length) {
            if (d.length - i < 5 || (d[i] & 0xFF) != 0xFF || (d[i + 1] & 0xFF) != 0xFD
                    || (d[i + 2] & 0xFF) + 3 > d.length - i) {
                throw new IllegalArgumentException("not a vison frame");
            }
            byte[] f = Arrays.copyOfRange(d, i, i + (d[i + 2] & 0xFF) + 3);
            if (xor(f, 2, f.length - 2) != f[f.length - 1]) {
                throw new IllegalArgumentException("bad checksum");
            }
            frame(f);
            i += f.length;
        }
    }

    private void frame(byte[] f) {
        int len = f[2] & 0xFF;
        switch (f[3]) {
            case 0x00:
                gps(f);
                break;
            case 0x01:
                control(f);
                break;
            case 0x03:
                if (len == 4) {
                    air.print("settings query");
                    send(0x03, new byte[]{(byte) altitude, (byte) distance, (byte) returnHeight, (byte) (novice ? 0xFF : 0)});
                    break;
                }
                altitude = f[4] & 0xFF;
                distance = f[5] & 0xFF;
                returnHeight = f[6] & 0xFF;
                novice = f[7] != 0;
                int unit = angBao || customer == 9 ? 4 : 2;
                air.print("settings write alt " + altitude + " dist " + distance * unit + " return " + returnHeight
                        + (novice ? " novice" : ""));
                send(0x05, new byte[]{1});
                break;
            case 0x04:
            case 0x08:
                air.print("customer query " + f[3] + " -> " + customer);
                send(0x06, new byte[]{(byte) customer});
                break;
            case 0x09:
                int value = (f[5] & 0xFF) << 8 | (f[6] & 0xFF);
                if (f[4] == 0) {
                    air.print("circle stop");
                    circling = false;
                } else {
                    air.print("circle start " + value);
                    circling = inAir("circle");
                }
                break;
            case 0x0A:
            case 0x0B:
                waypoints(f, (len - 3) / 8);
                break;
            default:
                throw new IllegalArgumentException("unknown command");
        }
    }

    private void gps(byte[] f) {
        boolean zero = true;
        for (int k = 4; k < f.length - 1; k++) {
            zero &= f[k] == 0;
        }
        if (zero) {
            once("gps", "probe");
            sendStatus();
            return;
        }
        boolean follow = (f[16] & f[17] & 0xFF) == 0xFF;
        once("gps", String.format(Locale.ROOT, "phone gps %.6f %.6f acc %d bearing %d%s", be32(f, 4) / 1e7,
                be32(f, 8) / 1e7, (short) be16(f, 12), (short) be16(f, 14), follow ? " follow" : ""));
        if (follow && !lastFollowFlag) {
            if (following) {
                following = false;
                air.print("follow off");
            } else if (inAir("follow")) {
                following = true;
                air.print("follow on");
            }
        }
        lastFollowFlag = follow;
    }

    private void control(byte[] f) {
        once("sticks", "sticks thr " + (f[5] & 0xFF) + " yaw " + (f[6] & 0xFF) + " pitch " + (f[7] & 0xFF)
                + " roll " + (f[8] & 0xFF));
        int f1 = f[12] & 0xFF;
        int f2 = f[13] & 0xFF;
        once("commands", String.format(Locale.ROOT, "commands %02x %02x", f1, f2));
        int up1 = f1 & ~lastF1;
        int up2 = f2 & ~lastF2;
        lastF1 = f1;
        lastF2 = f2;
        long now = System.currentTimeMillis();
        if ((up1 & 0x40) != 0) {
            air.print("take-off");
            flight.takeOff();
        }
        if ((up1 & 0x80) != 0) {
            air.print("land");
            flight.land();
        }
        if ((up1 & 0x20) != 0) {
            air.print("stop");
            flight.land();
        }
        if ((up1 & 0x08) != 0) {
            if (flight.returning) {
                air.print("return cancel");
                flight.returning = false;
            } else {
                air.print("return home");
                if (inAir("return")) {
                    flight.returnHome();
                }
            }
        }
        if ((up1 & 0x10) != 0) {
            air.print("headless");
        }
        if ((up2 & 0x01) != 0) {
            air.print("compass calibration");
            compassCalUntil = now + 2000;
        }
        if ((up2 & 0x02) != 0) {
            air.print("gyro calibration");
            gyroCalUntil = now + 2000;
        }
        if ((up2 & 0x04) != 0) {
            lockToggle();
        }
        if ((up2 & 0x08) != 0) {
            air.print("gimbal up");
        }
        if ((up2 & 0x10) != 0) {
            air.print("gimbal down");
        }
        if (((f2 & 0x20) != 0) != indoor) {
            indoor = !indoor;
            air.print("indoor " + (indoor ? "on" : "off"));
        }
    }

    private void lockToggle() {
        if (flight.flying) {
            air.print("lock toggle ignored: flying");
            return;
        }
        flight.armed = !flight.armed;
        air.print(flight.armed ? "unlock" : "lock");
    }

    private void waypoints(byte[] f, int slots) {
        if (pointFlying) {
            air.print("waypoints cancel");
            pointFlying = false;
            return;
        }
        StringBuilder sb = new StringBuilder("waypoints " + (f[4] & 0xFF) + (f[3] == 0x0A ? " (legacy):" : ":"));
        for (int k = 0; k < slots; k++) {
            int lat = be32(f, 5 + 8 * k);
            int lng = be32(f, 9 + 8 * k);
            if (lat != 0 || lng != 0) {
                sb.append(String.format(Locale.ROOT, " %.6f,%.6f", lat / 1e7, lng / 1e7));
            }
        }
        air.print(sb.toString());
        pointFlying = inAir("waypoints");
    }

    @Override
    public synchronized void tick() {
        if (!flight.flying || flight.returning || flight.landing) {
            following = false;
            circling = false;
            pointFlying = false;
        }
        byte[] t = new byte[23];
        putBe(t, 0, (int) Math.round(flight.voltage() * 100), 2);
        putBe(t, 2, 420, 2);
        putBe(t, 4, (int) (flight.lon * 1e7), 4);
        putBe(t, 8, (int) (flight.lat * 1e7), 4);
        t[12] = (byte) flight.satellites;
        putBe(t, 13, (int) flight.heading, 2);
        putBe(t, 15, dm(flight.distance), 2);
        putBe(t, 17, dm(flight.height), 2);
        putBe(t, 19, dm(flight.verticalSpeed), 2);
        putBe(t, 21, dm(flight.horizontalSpeed), 2);
        send(0x00, t);
        sendStatus();
    }

    /** Type 02 status; bits of byte 2 below 7 mean other things unless ANGBAO. */
    private void sendStatus() {
        long now = System.currentTimeMillis();
        boolean flying = flight.flying;
        byte[] s = new byte[newOctant ? 5 : 4];
        s[0] = (byte) ((flying ? 0x02 : 0) | (following ? 0x08 : 0) | (circling ? 0x10 : 0)
                | (pointFlying ? 0x20 : 0) | (flying && flight.returning ? 0x40 : 0));
        s[2] = (byte) (newOctant ? 0x80 : 0);
        if (angBao) {
            s[2] |= (novice ? 0x08 : 0) | (flight.battery < 20 ? 0x02 : 0);
        }
        s[3] = (byte) (flight.satellites < 6 ? 0x20 : 0);
        if (newOctant) {
            s[4] = (byte) ((now < gyroCalUntil ? 0x40 : 0) | (now < compassCalUntil ? 0x10 : 0) | (indoor ? 0x08 : 0));
        }
        send(0x02, s);
    }

    private void send(int type, byte[] payload) {
        byte[] f = new byte[payload.length + 5];
        f[0] = (byte) 0xFF;
        f[1] = (byte) 0xFE;
        f[2] = (byte) (f.length - 3);
        f[3] = (byte) type;
        System.arraycopy(payload, 0, f, 4, payload.length);
        f[f.length - 1] = xor(f, 2, f.length - 2);
        air.sendTcp(f);
    }

    private static void putBe(byte[] b, int at, int value, int size) {
        for (int i = 0; i < size; i++) {
            b[at + i] = (byte) (value >> (8 * (size - 1 - i)));
        }
    }

    private static int be16(byte[] b, int at) {
        return (b[at] & 0xFF) << 8 | (b[at + 1] & 0xFF);
    }

    private static int be32(byte[] b, int at) {
        return be16(b, at) << 16 | be16(b, at + 2);
    }
}
