// Stand-in for the AMap 3D SDK's UiSettings.
package com.amap.api.maps;

/**
 * The map's control and gesture switches. The stand-in map draws no controls and takes taps
 * only, so the switches are kept but change nothing.
 */
public class UiSettings {

    private boolean tiltGestures = true;
    private boolean rotateGestures = true;
    private boolean zoomControls = true;
    private boolean compass;
    private boolean myLocationButton;
    private boolean scaleControls;

    public void setTiltGesturesEnabled(boolean enabled) {
        tiltGestures = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGestures = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compass = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButton = enabled;
    }

    public void setScaleControlsEnabled(boolean enabled) {
        scaleControls = enabled;
    }
}
