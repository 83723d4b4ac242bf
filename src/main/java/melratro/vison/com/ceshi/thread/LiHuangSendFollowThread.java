package melratro.vison.com.ceshi.thread;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.ws.maplibrary.location.LocationUtils;

import melratro.vison.com.ceshi.application.MyApplication;

/**
 * LI_HUANG follow-me: keeps the phone's latest fix and, while follow is on, sends it over UDP
 * every 200 ms as {@code 5A 56 09 07 LON4 LAT4 CK} (TYPE 0x07, the type of the aircraft's follow
 * report; lon then lat, little-endian int 1e-7 degree; total = LEN+4 as the settings frame; CK =
 * XOR of bytes 2..n-2). Nothing is sent while follow is off or there is no fix.
 */
public class LiHuangSendFollowThread extends Thread {

    private final LocationUtils locationUtils;
    private volatile Location location;
    private volatile boolean follow;

    private final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location l) {
            location = l;
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LiHuangSendFollowThread(Context context) {
        locationUtils = new LocationUtils(context);
    }

    /** Starts the location updates and the send loop. */
    public void startLocation() {
        location = locationUtils.getLastKnownLocation();
        locationUtils.setLocationListener(listener);
        if (getState() == State.NEW) {
            start();
        }
    }

    /** Stops the location updates and the send loop, for good. */
    public void stopLocation() {
        locationUtils.removeLocationListener(listener);
        interrupt();
    }

    /** Accuracy of the last fix in metres; Float.MAX_VALUE without one. */
    public float getAccuracy() {
        Location l = location;
        return l == null ? Float.MAX_VALUE : l.getAccuracy();
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    @Override
    public void run() {
        while (true) {
            Location l = location;
            if (follow && l != null) {
                int lon = (int) Math.round(l.getLongitude() * 1e7);
                int lat = (int) Math.round(l.getLatitude() * 1e7);
                byte[] f = {0x5A, 0x56, 9, 0x07, (byte) lon, (byte) (lon >> 8), (byte) (lon >> 16), (byte) (lon >> 24),
                        (byte) lat, (byte) (lat >> 8), (byte) (lat >> 16), (byte) (lat >> 24), 0};
                for (int i = 2; i < f.length - 1; i++) {
                    f[f.length - 1] ^= f[i];
                }
                MyApplication.getInstance().writeUDPCmd(f);
            }
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
