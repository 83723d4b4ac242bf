// Stand-in for the AMap 3D SDK's LocationSource.
package com.amap.api.maps;

import android.location.Location;

/**
 * Supplies the my-location dot: the map activates it with a listener to push positions into.
 */
public interface LocationSource {

    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
