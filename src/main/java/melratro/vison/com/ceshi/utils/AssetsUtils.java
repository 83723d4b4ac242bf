package melratro.vison.com.ceshi.utils;

import android.content.Context;

import com.valdelix.baselibrary.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies bundled asset folders into app-private storage, where players and recorders can open the
 * files by path.
 */
public class AssetsUtils {

    /** Folder under assets/ and under getFilesDir() that holds the bundled music tracks. */
    public static final String MUSIC_DIR = "music";

    /** Copies assets/music/* to getFilesDir()/music, skipping files that are already there. */
    public static void initMusicFile(Context context) {
        copyAssetDir(context, MUSIC_DIR);
    }

    /** The copied music folder. */
    public static File getMusicDir(Context context) {
        return new File(context.getFilesDir(), MUSIC_DIR);
    }

    /**
     * Copies each file of assets/{@code dir} to getFilesDir()/{@code dir} unless a file of that
     * name exists there. A file that fails is logged and skipped.
     */
    static void copyAssetDir(Context context, String dir) {
        File outDir = new File(context.getFilesDir(), dir);
        outDir.mkdirs();
        String[] names;
        try {
            names = context.getAssets().list(dir);
        } catch (IOException e) {
            LogUtils.e(e);
            return;
        }
        if (names == null) {
            return;
        }
        byte[] buffer = new byte[8192];
        for (String name : names) {
            File out = new File(outDir, name);
            if (out.exists()) {
                continue;
            }
            try (InputStream in = context.getAssets().open(dir + "/" + name);
                 OutputStream os = new FileOutputStream(out)) {
                int n;
                while ((n = in.read(buffer)) > 0) {
                    os.write(buffer, 0, n);
                }
            } catch (IOException e) {
                LogUtils.e(e);
                out.delete();
            }
        }
    }
}
