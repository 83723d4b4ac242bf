package com.valdelix.baselibrary.utils;

import android.util.Log;

/**
 * Logcat output, switched on and off by {@link #setShowLog}. Arguments are joined with spaces
 * into one line; byte arrays print as hex, throwables with their stack trace.
 */
public class LogUtils {

    private static final String TAG = "LogUtils";
    private static volatile boolean showLog = true;

    public static void setShowLog(boolean show) {
        showLog = show;
    }

    public static void i(Object... args) {
        if (showLog) {
            Log.i(TAG, join(args));
        }
    }

    public static void d(Object... args) {
        if (showLog) {
            Log.d(TAG, join(args));
        }
    }

    public static void e(Object... args) {
        if (showLog) {
            Log.e(TAG, join(args));
        }
    }

    /** One plain line. */
    public static void print(Object o) {
        if (showLog) {
            Log.i(TAG, String.valueOf(o));
        }
    }

    private static String join(Object[] args) {
        StringBuilder sb = new StringBuilder();
        for (Object a : args) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            if (a instanceof byte[]) {
                sb.append(ObjectUtils.bytesToHexString((byte[]) a));
            } else if (a instanceof Throwable) {
                sb.append(Log.getStackTraceString((Throwable) a));
            } else {
                sb.append(a);
            }
        }
        return sb.toString();
    }
}
