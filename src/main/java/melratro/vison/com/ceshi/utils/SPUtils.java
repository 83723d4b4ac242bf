package melratro.vison.com.ceshi.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ws.maplibrary.model.LngLat;

import melratro.vison.com.ceshi.mode.ProtocolEnum;

/**
 * App state kept in the private "app_state" preferences file: the aircraft's last position (for
 * the seek-plane map), whether a recording has failed, and the protocol picked on the settings
 * screen. Coordinates are stored as the raw bits of their doubles, so they read back exactly.
 */
public class SPUtils {

    private static final String SP_NAME = "app_state";
    private static final String LAST_LNG = "last_lng";
    private static final String LAST_LAT = "last_lat";
    private static final String LAST_TIME = "last_time";
    private static final String VIDEO_ERROR = "video_error";
    private static final String PROTOCOL = "protocol";

    private final SharedPreferences sp;

    public SPUtils(Context context) {
        sp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /** Stores the point with its own time stamp. */
    public void saveLastPoint(LngLat point) {
        sp.edit()
                .putLong(LAST_LNG, Double.doubleToLongBits(point.getLongitude()))
                .putLong(LAST_LAT, Double.doubleToLongBits(point.getLatitude()))
                .putLong(LAST_TIME, point.getTime())
                .apply();
    }

    /** The last stored point, or (0, 0) with time 0 when none was stored. */
    public LngLat getLastPoint() {
        return new LngLat(Double.longBitsToDouble(sp.getLong(LAST_LNG, 0)),
                Double.longBitsToDouble(sp.getLong(LAST_LAT, 0)), sp.getLong(LAST_TIME, 0));
    }

    /** Remembers that a recording failed; it is never cleared. */
    public void setVideoError() {
        sp.edit().putBoolean(VIDEO_ERROR, true).apply();
    }

    public boolean isVideoError() {
        return sp.getBoolean(VIDEO_ERROR, false);
    }

    /** Stores the protocol's name, or removes it for null. */
    public void saveProtocol(ProtocolEnum protocol) {
        if (protocol == null) {
            sp.edit().remove(PROTOCOL).apply();
        } else {
            sp.edit().putString(PROTOCOL, protocol.name()).apply();
        }
    }
}
