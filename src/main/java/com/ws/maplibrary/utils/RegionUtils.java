package com.ws.maplibrary.utils;

import android.content.Context;

/**
 * The device's region.
 */
public class RegionUtils {

    /**
     * True when the configuration locale's country is CN (mainland China).
     */
    public static boolean isChina(Context context) {
        return "CN".equals(context.getResources().getConfiguration().locale.getCountry());
    }
}
