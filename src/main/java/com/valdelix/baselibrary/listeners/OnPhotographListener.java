package com.valdelix.baselibrary.listeners;

/**
 * Told when a photo has been taken.
 */
public interface OnPhotographListener {

    void onSuccess();
}
