package melratro.vison.com.ceshi.mode;

import com.ws.maplibrary.model.LngLat;

/**
 * One LanGuang waypoint waiting for its 0x84 confirmation: position, index and altitude (m).
 */
public class LGPointBean {

    private final LngLat lngLat;
    private final int pointNum;
    private final int altitude;

    public LGPointBean(LngLat lngLat, int pointNum, int altitude) {
        this.lngLat = lngLat;
        this.pointNum = pointNum;
        this.altitude = altitude;
    }

    public LngLat getLngLat() {
        return lngLat;
    }

    public int getPointNum() {
        return pointNum;
    }

    public int getAltitude() {
        return altitude;
    }
}
