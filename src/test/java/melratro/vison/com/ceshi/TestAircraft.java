package melratro.vison.com.ceshi;

import android.os.Looper;

import com.fh.lib.PlayInfo;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.BindException;
import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import aircraft.StandInAircraft;
import butterknife.internal.DebouncingOnClickListener;
import melratro.vison.com.ceshi.application.MyApplication;
import melratro.vison.com.ceshi.manager.DataUtils;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test support: the stand-in aircraft on free loopback ports with the app's link pointed at it
 * (the host is 127.0.0.1 through the pom's argLine), and waits that run the main looper in step
 * with the clock.
 */
public final class TestAircraft {

    private TestAircraft() {
    }

    /** Starts the stand-in aircraft ("vison", "bite", ...; options as key=value) for this test. */
    public static StandInAircraft start(String protocol, String... options) throws IOException {
        Map<String, String> map = new HashMap<>();
        for (String option : options) {
            int eq = option.indexOf('=');
            map.put(option.substring(0, eq), option.substring(eq + 1));
        }
        // A free port may be taken before the aircraft binds it (the link's retries bind UDP ports).
        for (int attempt = 1; ; attempt++) {
            map.put("udp", String.valueOf(freeUdpPort()));
            map.put("tcp", String.valueOf(freeTcpPort()));
            System.setProperty("aircraft.udp_port", map.get("udp"));
            System.setProperty("aircraft.tcp_port", map.get("tcp"));
            StandInAircraft aircraft = new StandInAircraft(protocol, map);
            try {
                aircraft.start();
                return aircraft;
            } catch (BindException e) {
                if (attempt == 3) {
                    throw e;
                }
            }
        }
    }

    /** Starts the aircraft and waits until the app's link is up and the protocol is recognised. */
    public static StandInAircraft connect(String protocol, String... options) throws IOException {
        StandInAircraft aircraft = start(protocol, options);
        waitFor("the link to the aircraft", () -> MyApplication.getInstance().isDeviceConnected());
        waitFor("a recognised protocol", () -> MyApplication.protocol != null);
        return aircraft;
    }

    /** Runs the main looper, advancing its clock with real time, until cond holds (10 s at most). */
    public static void waitFor(String what, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10_000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            run(10);
        }
    }

    /** Runs the main looper for about ms milliseconds of both clocks. */
    public static void run(long ms) {
        for (long t = 0; t < ms; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the aircraft has printed a line containing text, and returns that line. */
    public static String waitForPrint(StandInAircraft aircraft, String text) {
        return waitForPrint(aircraft, 0, text);
    }

    /** As waitForPrint, among the lines from number from on (printed().size() before an action). */
    public static String waitForPrint(StandInAircraft aircraft, int from, String text) {
        String[] found = new String[1];
        waitFor("the aircraft to print \"" + text + "\"", () -> {
            List<String> lines = aircraft.printed();
            for (String line : lines.subList(from, lines.size())) {
                if (line.contains(text)) {
                    found[0] = line;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /**
     * Clears the app-wide state that outlives one test in Robolectric's sandbox, including
     * ButterKnife's click debounce, which a test that ends right after a click leaves off, and the
     * sender threads of former tests (several outlive their screens), which would keep sending
     * through the current link.
     */
    public static void resetState() {
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if (t.getClass().getName().startsWith("melratro.vison.com.ceshi.")) {
                    for (Field run : t.getClass().getDeclaredFields()) {
                        if (run.getName().matches("isRun|running")) {
                            run.setAccessible(true);
                            run.setBoolean(t, false);
                        }
                    }
                    t.interrupt();
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        MyApplication.protocol = null;
        MyApplication.CUSTOMER = null;
        MyApplication.BITECUSTOMER = null;
        MyApplication.LGFACTORY = "";
        MyApplication.droneEnum = null;
        DataUtils.isOctant = false;
        DataUtils.isLgKeYu = false;
        DataUtils.isNewOctant = false;
        PlayInfo.deviceType = null;
        PlayInfo.deviceId = 0;
        PlayInfo.firmwareVer = null;
    }

    private static int freeUdpPort() throws IOException {
        try (DatagramSocket socket = new DatagramSocket(0)) {
            return socket.getLocalPort();
        }
    }

    private static int freeTcpPort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
