// Stand-in for the AMap 3D SDK's CameraUpdate.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

/**
 * A camera change: a whole new position, or a new zoom (position null).
 */
public final class CameraUpdate {

    private final CameraPosition position;
    private final float zoom;

    CameraUpdate(CameraPosition position, float zoom) {
        this.position = position;
        this.zoom = zoom;
    }

    CameraPosition apply(CameraPosition current) {
        return position != null ? position : new CameraPosition(current.target, zoom, current.tilt, current.bearing);
    }
}
