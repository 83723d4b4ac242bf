package com.valdelix.baselibrary.model;

/**
 * Switches set by the app before BaseApplication.onCreate.
 */
public class ConfigureInfo {

    /** When true, the base records uncaught exceptions in the log file (LogRecordUtils). */
    public static boolean CAUGHT_EXCEPTION = true;
}
