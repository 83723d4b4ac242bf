// Stand-in for Google Maps' LocationSource.
package com.google.android.gms.maps;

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
