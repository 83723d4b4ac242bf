package com.ws.maplibrary.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import com.ws.maplibrary.utils.CoordinateTransformUtil;

/**
 * The phone's position from the platform LocationManager (GPS, network and passive providers).
 * Several instances may coexist; each forwards updates to the listeners given to it.
 */
@SuppressLint("MissingPermission")
public class LocationUtils {

    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER,
            LocationManager.PASSIVE_PROVIDER};
    private static final long MIN_TIME_MS = 1000;

    private final LocationManager manager;

    public LocationUtils(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * The newest last-known fix among the enabled providers, or null when none has one.
     */
    public Location getLastKnownLocation() {
        Location best = null;
        for (String provider : PROVIDERS) {
            Location location = manager.isProviderEnabled(provider) ? manager.getLastKnownLocation(provider) : null;
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }

    /**
     * Asks every enabled provider for updates (at most one a second) for the listener, on the
     * calling thread's looper.
     */
    public void setLocationListener(LocationListener listener) {
        for (String provider : PROVIDERS) {
            if (manager.isProviderEnabled(provider)) {
                manager.requestLocationUpdates(provider, MIN_TIME_MS, 0, listener);
            }
        }
    }

    public void removeLocationListener(LocationListener listener) {
        manager.removeUpdates(listener);
    }

    /**
     * Great-circle distance in metres.
     */
    public static double getDistance(double lng1, double lat1, double lng2, double lat2) {
        return CoordinateTransformUtil.getDistance(lng1, lat1, lng2, lat2);
    }
}
