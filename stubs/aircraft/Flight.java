package aircraft;

/**
 * Part of the stand-in aircraft (README): the simulated flight that telemetry reports. It starts
 * on the ground at a fixed home point with a full battery; after {@link #takeOff()} it climbs to
 * {@link #CRUISE_HEIGHT} and flies a slow circle away from home, the battery draining, until
 * {@link #land()} brings it down; {@link #returnHome()} flies it back and lands it.
 * Units: degrees, metres, metres a second, percent.
 */
public class Flight {

    public static final double HOME_LAT = 22.5;
    public static final double HOME_LON = 113.9;
    public static final double CRUISE_HEIGHT = 20;
    private static final double METRES_PER_DEG = 111_320;

    public volatile boolean armed;
    public volatile boolean flying;
    public volatile boolean returning;
    public volatile boolean landing;
    public volatile double lat = HOME_LAT;
    public volatile double lon = HOME_LON;
    public volatile double height;
    public volatile double distance;
    public volatile double horizontalSpeed;
    public volatile double verticalSpeed;
    public volatile double battery = 100;
    public volatile int satellites = 12;
    public volatile double heading;
    private double angle;

    public synchronized void takeOff() {
        armed = true;
        flying = true;
        landing = false;
        returning = false;
    }

    public synchronized void land() {
        landing = true;
    }

    public synchronized void returnHome() {
        returning = true;
    }

    /** Battery voltage of a 2-cell pack: 6.8 V empty to 8.4 V full. */
    public double voltage() {
        return 6.8 + 1.6 * battery / 100;
    }

    synchronized void advance(long dtMs) {
        double dt = dtMs / 1000.0;
        satellites = 10 + (int) ((System.currentTimeMillis() / 5000) % 5);
        if (!flying) {
            horizontalSpeed = 0;
            verticalSpeed = 0;
            return;
        }
        battery = Math.max(0, battery - 0.05 * dt);
        if (landing || (returning && distance < 1)) {
            verticalSpeed = -Math.min(1.5, height / Math.max(dt, 0.001));
            height = Math.max(0, height + verticalSpeed * dt);
            horizontalSpeed = 0;
            if (height == 0) {
                flying = false;
                armed = false;
                landing = false;
                returning = false;
            }
            return;
        }
        if (height < CRUISE_HEIGHT) {
            verticalSpeed = Math.min(2, (CRUISE_HEIGHT - height) / Math.max(dt, 0.001));
            height = Math.min(CRUISE_HEIGHT, height + verticalSpeed * dt);
        } else {
            verticalSpeed = 0;
        }
        double north;
        double east;
        if (returning) {
            double step = Math.min(distance, 3 * dt);
            double scale = distance == 0 ? 0 : (distance - step) / distance;
            north = (lat - HOME_LAT) * METRES_PER_DEG * scale;
            east = (lon - HOME_LON) * METRES_PER_DEG * Math.cos(Math.toRadians(HOME_LAT)) * scale;
            horizontalSpeed = step / Math.max(dt, 0.001);
        } else {
            angle += 0.05 * dt;
            double radius = Math.min(60, distance + 2 * dt);
            north = radius * Math.cos(angle);
            east = radius * Math.sin(angle);
            horizontalSpeed = 2;
        }
        lat = HOME_LAT + north / METRES_PER_DEG;
        lon = HOME_LON + east / (METRES_PER_DEG * Math.cos(Math.toRadians(HOME_LAT)));
        distance = Math.sqrt(north * north + east * east);
        heading = (Math.toDegrees(Math.atan2(east, north)) + 360) % 360;
    }
}
