package com.valdelix.baselibrary.listeners;

/**
 * Brackets a change of the video image rotation.
 */
public interface OnRevListener {

    void onStart();

    void onEnd();
}
