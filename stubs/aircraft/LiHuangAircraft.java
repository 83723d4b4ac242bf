package aircraft;

/**
 * Stand-in for a LI_HUANG flight controller (part of the stand-in aircraft). The app sends
 * {@code 5A 56 LEN TYPE payload CK}: 0x02 control (UDP, 50 ms), 0x06 settings (TCP), 0x07 follow
 * position and 0x08 route (UDP, see LiHuangSendFollowThread / LiHuangSendPointThread). The
 * aircraft sends {@code 5A 60 LEN TYPE payload CK} (total LEN+4, CK = XOR of bytes 2..n-2) over
 * TCP: every tick 0x00 battery/status, 0x01 position/GPS/heading, 0x02 distance/height/speeds
 * (16-bit little-endian, tenths); 0x0B 00 after a settings write, 0x0B 03 on take-off, 0x0B 02
 * when the flight ends, 0x08 01 on a route. The probe is answered with a 0x00 frame. With option
 * {@code alert=<text>} every tick also sends the alert 0x05 (GBK text) while the motors are
 * locked, and the close-alert 0x06 (no payload) once they are unlocked.
 */
public class LiHuangAircraft extends AircraftProtocol {

    private int lastB4;
    private int lastB12;
    private boolean surround;
    private boolean route;
    private boolean controlled;
    private boolean wasFlying;
    private final String alert;

    public LiHuangAircraft(StandInAircraft air) {
        super(air);
        alert = air.option("alert", null);
    }

    @Override
    public void onReceive(byte[] d, boolean tcp) {
        if (d.length == 19 && (d[0] & 0xFF) == 0xFF && (d[1] & 0xFF) == 0xFD && d[2] == 0x10) {
            air.print("probe -> lihuang status");
            sendStatus();
            return;
        }
        if (d.length < 5 || d[0] != 0x5A || d[1] != 0x56) {
            air.print("not lihuang: " + StandInAircraft.hex(d));
            return;
        }
        if (xor(d, 2, d.length - 2) != d[d.length - 1]) {
            air.print("bad checksum: " + StandInAircraft.hex(d));
            return;
        }
        switch (d[3]) {
            case 0x02:
                if (d.length == 14) {
                    control(d);
                }
                break;
            case 0x06:
                if (d.length == 12) {
                    air.print("settings altitude " + (d[4] & 0xFF) + " distance " + LanGuangAircraft.u16(d, 9) / 2
                            + (d[7] == 0x2F ? " novice" : "") + " lang " + d[8] + " over " + (tcp ? "tcp" : "udp"));
                    send(0x0B, 0x00);
                }
                break;
            case 0x07:
                once("follow", "follow " + LanGuangAircraft.deg(d, 4) + " " + LanGuangAircraft.deg(d, 8));
                break;
            case 0x08:
                StringBuilder sb = new StringBuilder("route");
                for (int i = 0; i < (d[4] & 0xFF); i++) {
                    sb.append(' ').append(LanGuangAircraft.deg(d, 5 + 8 * i)).append(',')
                            .append(LanGuangAircraft.deg(d, 9 + 8 * i));
                }
                air.print(sb.toString());
                route = true;
                send(0x08, 0x01);
                break;
            default:
                air.print("lihuang " + StandInAircraft.hex(d));
        }
    }

    @Override
    public void tick() {
        sendStatus();
        byte[] p = new byte[13];
        LanGuangAircraft.putInt(p, 0, (int) Math.round(flight.lon * 1e7));
        LanGuangAircraft.putInt(p, 4, (int) Math.round(flight.lat * 1e7));
        int s = flight.satellites;
        p[8] = (byte) (s >= 15 ? 3 : s >= 9 ? 2 : s >= 3 ? 1 : 0);
        int heading = (int) flight.heading;
        p[9] = (byte) (heading >> 8);
        p[10] = (byte) heading;
        send(0x01, p);
        p = new byte[8];
        put16(p, 0, flight.distance);
        put16(p, 2, flight.height);
        put16(p, 4, flight.horizontalSpeed);
        put16(p, 6, flight.verticalSpeed);
        send(0x02, p);
        if (alert != null) {
            send(flight.armed ? 0x06 : 0x05, flight.armed ? new byte[0] : alert.getBytes(java.nio.charset.Charset.forName("GBK")));
        }
        if (wasFlying && !flight.flying) {
            air.print("landed");
            route = false;
            send(0x0B, 0x02);
        }
        wasFlying = flight.flying;
    }

    private void control(byte[] d) {
        int b4 = d[4] & 0xFF;
        int b12 = d[12] & 0xFF;
        StringBuilder sb = new StringBuilder("sticks");
        for (int i = 5; i <= 8; i++) {
            sb.append(' ').append(d[i] & 0xFF);
        }
        String[] names = {"take-off", "land", "go-home"};
        for (int i = 0; i < 3; i++) {
            if ((b4 & 1 << i) != 0) {
                sb.append(' ').append(names[i]);
            }
        }
        if ((b4 & 0x80) != 0) {
            sb.append(" stop");
        }
        if ((b12 & 1) != 0) {
            sb.append(" moving");
        }
        if ((b12 & 0x7E) != 0) {
            sb.append(" surround ").append(b12 >> 1 & 0x3F).append(" r ").append(d[11] & 0xFF);
        }
        if ((b12 & 0x80) != 0) {
            sb.append(" unlock");
        }
        once("control", sb.toString());
        controlled = true;
        surround = (b12 & 0x7E) != 0;
        int rising4 = b4 & ~lastB4;
        if ((rising4 & 1) != 0) {
            flight.takeOff();
            send(0x0B, 0x03);
        }
        if ((rising4 & 0x82) != 0) {
            flight.land();
        }
        if ((rising4 & 4) != 0) {
            flight.returnHome();
        } else if ((lastB4 & 4) != 0 && (b4 & 4) == 0) {
            flight.returning = false;
        }
        if ((b12 & ~lastB12 & 0x80) != 0 && !flight.flying) {
            flight.armed = !flight.armed;
        }
        lastB4 = b4;
        lastB12 = b12;
    }

    private void sendStatus() {
        int status = (controlled ? 1 : 0) | (surround ? 2 : 0) | (route ? 4 : 0) | (flight.flying ? 0x40 : 0)
                | (flight.armed ? 0x80 : 0);
        send(0x00, (int) Math.round(flight.voltage() * 10), 0, status);
    }

    private static void put16(byte[] b, int at, double value) {
        int v = (int) Math.round(value * 10);
        b[at] = (byte) v;
        b[at + 1] = (byte) (v >> 8);
    }

    private void send(int type, int... payload) {
        byte[] p = new byte[payload.length];
        for (int i = 0; i < p.length; i++) {
            p[i] = (byte) payload[i];
        }
        send(type, p);
    }

    private void send(int type, byte[] payload) {
        byte[] f = new byte[payload.length + 5];
        f[0] = 0x5A;
        f[1] = 0x60;
        f[2] = (byte) (payload.length + 1);
        f[3] = (byte) type;
        System.arraycopy(payload, 0, f, 4, payload.length);
        f[f.length - 1] = xor(f, 2, f.length - 2);
        air.sendTcp(f);
    }
}
