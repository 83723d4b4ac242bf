package com.valdelix.baselibrary.utils;

import android.content.Context;
import android.view.View;

/**
 * View helpers.
 */
public class ViewUtils {

    private static final float DISABLED_ALPHA = 0.4f;

    public static boolean isVisible(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    /** Enables or disables the view and shows it full or greyed out to match. */
    public static void setEnabledByAlpha(View view, boolean enabled) {
        view.setEnabled(enabled);
        view.setAlpha(enabled ? 1f : DISABLED_ALPHA);
    }

    public static int dp2px(Context context, float dp) {
        return ScreenUtils.dp2px(context, dp);
    }
}
