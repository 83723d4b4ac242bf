package melratro.vison.com.ceshi;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valdelix.baselibrary.base.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import melratro.vison.com.ceshi.activity.WelcomeActivity;
import melratro.vison.com.ceshi.application.MyApplication;
import melratro.vison.com.ceshi.mode.MusicBean;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start, not part of the test suite: runs the app under Robolectric against a
 * stand-in aircraft that was started by hand on the link's ports (default 8080/8888), presses
 * Start on the welcome screen, then prints the control screen's telemetry every second for
 * -Daircraft.seconds (default 30) and taps the views named in -Dapp.press (ids, or the start of a
 * view's text, on the screen or its open dialog or popup; one a second).
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() throws IOException {
        // The host's part for the media player: each file the app plays lasts as long as its sound.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo((int) MusicBean.readWavDurationMs(
                new File((String) ReflectionHelpers.getField(source, "dataSource"))), 0));
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        TestAircraft.waitFor("the link to the aircraft", () -> MyApplication.getInstance().isDeviceConnected());
        TestAircraft.waitFor("a recognised protocol", () -> MyApplication.protocol != null);
        System.out.println("[app] " + text(welcome, R.id.version_tv) + ", protocol " + MyApplication.protocol);

        Context app = RuntimeEnvironment.getApplication();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        welcome.findViewById(R.id.button_start).performClick();
        TestAircraft.run(100);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        Activity control = Robolectric.buildActivity(classOf(next), next).setup().get();
        System.out.println("[app] started " + control.getClass().getSimpleName());

        String[] press = System.getProperty("app.press", "").split(",");
        int seconds = Integer.parseInt(System.getProperty("aircraft.seconds", "30"));
        for (int s = 0; s < seconds; s++) {
            TestAircraft.run(1000);
            if (s < press.length && !press[s].isEmpty()) {
                int id = app.getResources().getIdentifier(press[s], "id", app.getPackageName());
                System.out.println("[app] press " + press[s]);
                press(id, press[s], control);
            }
            System.out.println("[app] " + text(control, R.id.power) + " gps " + text(control, R.id.gps_hint) + " "
                    + text(control, R.id.height_text) + " " + text(control, R.id.distance_text) + " "
                    + text(control, R.id.vs_text) + " " + text(control, R.id.ds_text) + " " + text(control, R.id.gps_text));
        }
        // The photos and videos are kept in target/media; Robolectric's own folders go at the end.
        File kept = new File("target/media");
        kept.mkdirs();
        for (File f : new File(BaseApplication.SAVE_PATH).listFiles()) {
            Files.copy(f.toPath(), new File(kept, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            System.out.println("[app] saved target/media/" + f.getName());
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Clicks the view with the id, else the one whose text starts with text (a track's row, a
     * dialog's button), in the open dialog, the open popup or the screen, in that order.
     */
    private static void press(int id, String text, Activity control) {
        List<View> roots = new ArrayList<>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (dialog != null && dialog.isShowing()) {
            roots.add(dialog.getWindow().getDecorView());
        }
        if (popup != null && popup.isShowing()) {
            roots.add(popup.getContentView());
        }
        roots.add(control.getWindow().getDecorView());
        for (View root : roots) {
            View view = id != 0 ? root.findViewById(id) : withText(root, text);
            if (view != null) {
                view.performClick();
                return;
            }
        }
        throw new AssertionError("nothing to press for " + text);
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String text(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view instanceof TextView ? ((TextView) view).getText().toString() : "";
    }
}
