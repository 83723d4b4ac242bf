package com.valdelix.baselibrary.listeners;

/**
 * Told when split-screen VR rendering turns on or off.
 */
public interface OnSwitchVRModeListener {

    void onOpen();

    void onClose();
}
