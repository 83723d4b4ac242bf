/*
 * Checks the application's link to an aircraft: which address it connects to, that TCP and UDP
 * writes from concurrent threads arrive as whole frames, and that the link goes down and comes
 * back with the aircraft. Each test resets shared state first and keeps its aircraft in a field so
 * tearDown can stop it. The aircraft reports what it understood as printed lines, and the tests
 * poll those lines.
 */
package com.valdelix.baselibrary.base;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

import aircraft.StandInAircraft;
import melratro.vison.com.ceshi.TestAircraft;

import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class BaseApplicationTest {

    private BaseApplication app;
    private StandInAircraft aircraft;
    private StandInAircraft other;

    @Before
    public void setUp() {
        TestAircraft.resetState();
        app = (BaseApplication) RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Every test assigns aircraft, so it is stopped unconditionally; only one test sets other.
        aircraft.stop();
        if (other != null) {
            other.stop();
        }
    }

    @Test
    public void savedSettingBeatsSystemProperty() throws Exception {
        Map<String, String> ports = new HashMap<>();
        // Opening both sockets on port 0 yields free ports, and closing them at the end of the try
        // lets the aircraft bind the same numbers.
        try (DatagramSocket udp = new DatagramSocket(0); ServerSocket tcp = new ServerSocket(0)) {
            ports.put("udp", String.valueOf(udp.getLocalPort()));
            ports.put("tcp", String.valueOf(tcp.getLocalPort()));
        }
        aircraft = new StandInAircraft("vison", ports);
        aircraft.start();
        // commit writes at once, so the ports are stored before the second aircraft starts.
        app.getSharedPreferences("aircraft_link", Context.MODE_PRIVATE).edit()
                .putInt("udp_port", Integer.parseInt(ports.get("udp")))
                .putInt("tcp_port", Integer.parseInt(ports.get("tcp"))).commit();
        // A second aircraft started the usual way must stay unconnected, which shows that the
        // saved ports win.
        other = TestAircraft.start("vison");
        TestAircraft.waitFor("the link to the saved address", aircraft::isAppConnected);
        TestAircraft.waitForPrint(aircraft, "camera info query");
        assertFalse(other.isAppConnected());
    }

    @Test
    public void writesFromSeveralThreadsArriveWhole() throws Exception {
        aircraft = TestAircraft.connect("vison");
        Thread[] threads = new Thread[4];
        for (int t = 0; t < threads.length; t++) {
            // Thread t owns indices t*25 to t*25+24, so across the four threads each value 0..99
            // is sent once on each channel.
            int from = t * 25;
            threads[t] = new Thread(() -> {
                for (int i = from; i < from + 25; i++) {
                    // 0x03 goes over TCP carrying index i; 0x09 over UDP is a circle start (1)
                    // with the 16-bit value 0, i in big-endian order, as
                    // DataTransformUtils.planeCycle lays it out.
                    app.writeTCPCmd(vison(0x03, i, 15, 25, 0));
                    app.writeUDPCmd(vison(0x09, 1, 0, i));
                }
            });
            threads[t].start();
        }
        for (Thread t : threads) {
            t.join();
        }
        // A frame cut or mixed with another is not understood and so not counted.
        TestAircraft.waitFor("every frame", () -> count("settings write alt ") == 100 && count("circle start ") == 100);
    }

    @Test
    public void linkGoesDownAndComesBackWithAircraft() throws Exception {
        aircraft = TestAircraft.connect("vison");
        aircraft.stop();
        TestAircraft.waitFor("the link to go down", () -> !app.isDeviceConnected());
        // New ports: the app's retries bind passing UDP ports, so the old one may be held a moment.
        aircraft = TestAircraft.start("vison");
        TestAircraft.waitFor("the link to come back", app::isDeviceConnected);
        TestAircraft.waitForPrint(aircraft, "camera info query");
    }

    private long count(String text) {
        return aircraft.printed().stream().filter(l -> l.contains(text)).count();
    }

    /** A Vison command frame: FF FD LEN, the body, XOR of LEN..body. */
    private static byte[] vison(int... body) {
        // Same layout as DataTransformUtils.sendVison, except that body includes the command byte:
        // a body of 5 values gives a 9-byte frame with LEN 6.
        byte[] f = new byte[body.length + 4];
        f[0] = (byte) 0xFF;
        f[1] = (byte) 0xFD;
        f[2] = (byte) (f.length - 3);
        for (int i = 0; i < body.length; i++) {
            f[3 + i] = (byte) body[i];
        }
        for (int i = 2; i < f.length - 1; i++) {
            f[f.length - 1] ^= f[i];
        }
        return f;
    }
}
