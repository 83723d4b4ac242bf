/*
 * Lazily creates one shared instance on the first getInstance call. The Context argument is not
 * used, and the instance holds no state.
 */
package com.ws.maplibrary.utils;

import android.content.Context;

/**
 * The map library's preferences helper, one per process.
 */
public class SharePreferenceHelp {

    private static SharePreferenceHelp instance;

    private SharePreferenceHelp() {
    }

    public static synchronized SharePreferenceHelp getInstance(Context context) {
        if (instance == null) {
            instance = new SharePreferenceHelp();
        }
        return instance;
    }
}
