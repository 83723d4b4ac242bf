package melratro.vison.com.ceshi.utils;

import android.content.Context;

import java.io.File;

/**
 * Prepares the gesture recognizer's parameter file (assets/hand/*) in app-private storage.
 */
public class HandRecUtils {

    private static final String HAND_DIR = "hand";
    private static final String PARAMS = "hand_params.txt";

    /** Copies assets/hand/* to getFilesDir()/hand, skipping files that are already there. */
    public static void initHandFile(Context context) {
        AssetsUtils.copyAssetDir(context, HAND_DIR);
    }

    /** The copied parameter file the recognizer loads. */
    public static File getParamsFile(Context context) {
        return new File(new File(context.getFilesDir(), HAND_DIR), PARAMS);
    }
}
