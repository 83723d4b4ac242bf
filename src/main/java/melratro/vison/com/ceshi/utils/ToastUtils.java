package melratro.vison.com.ceshi.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import melratro.vison.com.ceshi.application.MyApplication;

/**
 * Toasts that may be asked for from any thread: each is posted to the main looper and shown with
 * the application context.
 */
public class ToastUtils {

    public static void showShort(String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showLongSafe(String text) {
        show(text, Toast.LENGTH_LONG);
    }

    private static void show(final String text, final int duration) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MyApplication.getInstance(), text, duration).show();
            }
        });
    }
}
