package melratro.vison.com.ceshi.mode;

/**
 * One flight record: its start time and the largest altitude, distance and speed seen.
 */
public class FlightBean {

    /** Start time, epoch ms. */
    private long date;
    /** Metres. */
    private float altitude;
    /** Metres from home. */
    private float distance;
    /** Metres per second. */
    private float speed;

    public FlightBean() {
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public float getAltitude() {
        return altitude;
    }

    public void setAltitude(float altitude) {
        this.altitude = altitude;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    @Override
    public String toString() {
        return "FlightBean{date=" + date + ", altitude=" + altitude + ", distance=" + distance
                + ", speed=" + speed + "}";
    }
}
