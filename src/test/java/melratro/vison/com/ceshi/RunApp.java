package melratro.vison.com.ceshi;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import melratro.vison.com.ceshi.activity.WelcomeActivity;
import melratro.vison.com.ceshi.application.MyApplication;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start, not part of the test suite: runs the app under Robolectric against a
 * stand-in aircraft that was started by hand on the link's ports (default 8080/8888), presses
 * Start on the welcome screen, then prints the control screen's telemetry every second for
 * -Daircraft.seconds (default 30) and taps the buttons named in -Dapp.press (ids, one a second).
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() {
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
                control.findViewById(id).performClick();
            }
            System.out.println("[app] " + text(control, R.id.power) + " gps " + text(control, R.id.gps_hint) + " "
                    + text(control, R.id.height_text) + " " + text(control, R.id.distance_text) + " "
                    + text(control, R.id.vs_text) + " " + text(control, R.id.ds_text) + " " + text(control, R.id.gps_text));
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

    private static String text(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view instanceof TextView ? ((TextView) view).getText().toString() : "";
    }
}
