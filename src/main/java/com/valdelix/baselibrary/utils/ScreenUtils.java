package com.valdelix.baselibrary.utils;

import android.content.Context;

/**
 * Screen unit conversion.
 */
public class ScreenUtils {

    /** dp to whole pixels, rounded. */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
