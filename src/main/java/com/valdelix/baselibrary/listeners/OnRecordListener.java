package com.valdelix.baselibrary.listeners;

import com.valdelix.baselibrary.utils.LogUtils;

/**
 * Follows a recording: started, stopped, or failed. Called on the main thread.
 */
public abstract class OnRecordListener {

    public void onStart() {
    }

    public void onStop() {
    }

    /** Logs the failure; subclasses call super and add their own handling. */
    public void onError(Throwable t) {
        LogUtils.e("record failed", t);
    }
}
