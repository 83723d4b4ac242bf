package aircraft;

import java.util.HashMap;
import java.util.Map;

/**
 * Part of the stand-in aircraft (README): one flight protocol's side of it. A module decodes what
 * the app sends, prints it (for example {@code take-off}, {@code sticks 64 64 127 64}), answers
 * queries in its protocol's frames and sends telemetry from {@link StandInAircraft#flight} on
 * each tick.
 */
public abstract class AircraftProtocol {

    protected final StandInAircraft air;
    protected final Flight flight;
    private final Map<String, String> lastLine = new HashMap<>();

    protected AircraftProtocol(StandInAircraft air) {
        this.air = air;
        this.flight = air.flight;
    }

    /** Bytes from the app: one UDP datagram, or one TCP read when {@code tcp}. */
    public abstract void onReceive(byte[] data, boolean tcp);

    /** Called every {@link StandInAircraft#TICK_MS} while the app is connected. */
    public abstract void tick();

    static AircraftProtocol create(String name, StandInAircraft air) {
        switch (name) {
            case "vison":
                return new VisonAircraft(air);
            case "bite":
                return new BiteAircraft(air);
            case "languang":
                return new LanGuangAircraft(air);
            case "feisha":
                return new FeiShaAircraft(air);
            case "lihuang":
                return new LiHuangAircraft(air);
            default:
                throw new IllegalArgumentException("unknown protocol " + name);
        }
    }

    /** XOR of data[from..to] inclusive. */
    protected static byte xor(byte[] data, int from, int to) {
        byte x = 0;
        for (int i = from; i <= to; i++) {
            x ^= data[i];
        }
        return x;
    }

    /** Prints a stream's line only when it differs from the last one printed for that stream. */
    protected void once(String stream, String line) {
        if (!line.equals(lastLine.put(stream, line))) {
            air.print(line);
        }
    }

    /** Whether the aircraft is flying; prints that the command is ignored when not. */
    protected boolean inAir(String what) {
        if (!flight.flying) {
            air.print(what + " ignored: on the ground");
        }
        return flight.flying;
    }

    /** Metres (or metres a second) in tenths. */
    protected static int dm(double v) {
        return (int) Math.round(v * 10);
    }
}
