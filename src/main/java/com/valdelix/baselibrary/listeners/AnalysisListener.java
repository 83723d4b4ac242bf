package com.valdelix.baselibrary.listeners;

/**
 * Receives the parsed aircraft messages, on the main thread.
 */
public interface AnalysisListener {

    /**
     * @param type message id (see SwitchType)
     * @param data the payload slice; may be null
     */
    void data(int type, byte[] data);
}
