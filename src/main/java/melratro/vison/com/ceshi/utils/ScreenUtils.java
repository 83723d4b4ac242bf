package melratro.vison.com.ceshi.utils;

import android.content.Context;

/**
 * Screen measures for the app's own screens.
 */
public class ScreenUtils {

    /** Screen width in pixels, in the current orientation. */
    public static int getPxWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
