package aircraft;

/**
 * Stand-in for a FeiSha flight controller (part of the stand-in aircraft). It sends
 * {@code A5 LEN TYPE ... CK} frames over TCP (LEN = total length, CK = XOR of bytes 1..n-2; the
 * app reads neither): every tick 0x1D plane info, {@code A5 35 1D SEQ <48 B> CK}, whose 48 bytes
 * start with the LanGuang 0x8B layout LGDataUtils.convertGetPlaneInfo reads (battery %,
 * satellites, photo, video, camera, armed, fly mode, GPS mode; the rest zero), and 0x28,
 * {@code A5 06 28 01 00 CK} (read as the circle reply, ReceiveOk 1). The app only streams Vison
 * phone GPS ({@code FF FD 10 00 LAT4 LON4 ACC2 BRG2 FOLLOW2 CK}, big-endian) to it, which is
 * printed; an all-zero one (the probe, or no fix) is answered with 0x28.
 */
public class FeiShaAircraft extends AircraftProtocol {

    private int seq;

    public FeiShaAircraft(StandInAircraft air) {
        super(air);
    }

    @Override
    public void onReceive(byte[] d, boolean tcp) {
        if (d.length != 19 || (d[0] & 0xFF) != 0xFF || (d[1] & 0xFF) != 0xFD || d[2] != 0x10) {
            air.print("feisha got " + StandInAircraft.hex(d));
            return;
        }
        int lat = be(d, 4, 4);
        int lon = be(d, 8, 4);
        if (lat == 0 && lon == 0) {
            sendCamera();
        }
        once("gps", String.format(java.util.Locale.ROOT, "phone gps %.7f %.7f acc %d%s", lat / 1e7, lon / 1e7,
                be(d, 12, 2), d[16] == (byte) 0xFF ? " follow" : ""));
    }

    @Override
    public void tick() {
        byte[] f = new byte[53];
        f[0] = (byte) 0xA5;
        f[1] = 53;
        f[2] = 0x1D;
        f[3] = (byte) seq++;
        f[4] = (byte) flight.battery;
        f[5] = (byte) flight.satellites;
        f[9] = (byte) (flight.armed ? 1 : 0);
        f[10] = (byte) (flight.returning ? 1 : 0);
        f[11] = (byte) (flight.satellites >= 6 ? 1 : 0);
        f[52] = xor(f, 1, 51);
        air.sendTcp(f);
        sendCamera();
    }

    private void sendCamera() {
        byte[] f = {(byte) 0xA5, 6, 0x28, 1, 0, 0};
        f[5] = xor(f, 1, 4);
        air.sendTcp(f);
    }

    private static int be(byte[] b, int at, int n) {
        int v = 0;
        for (int i = 0; i < n; i++) {
            v = v << 8 | (b[at + i] & 0xFF);
        }
        return n == 2 ? (short) v : v;
    }
}
