package com.valdelix.baselibrary.base;

import android.app.Application;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.fh.lib.DeviceInfoQuery;
import com.valdelix.baselibrary.listeners.AnalysisListener;
import com.valdelix.baselibrary.model.ConfigureInfo;
import com.valdelix.baselibrary.model.DroneEnum;
import com.valdelix.baselibrary.utils.LogRecordUtils;

import java.io.Closeable;
import java.io.File;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Base application: owns the link to the aircraft (UDP for commands and queries, TCP for
 * settings and flight frames) and hands every received packet to the subclass on the main
 * thread. The address comes from SharedPreferences "aircraft_link" (host, udp_port, tcp_port),
 * else the system properties aircraft.host / aircraft.udp_port / aircraft.tcp_port, else
 * 192.168.0.1 / 8080 / 8888. The link is up while the TCP connection is; while it is down a
 * background thread retries about once a second.
 */
public class BaseApplication extends Application {

    /** Media folder for photos and videos, set by {@link #initMainSaveFilePath()}. */
    public static String SAVE_PATH;

    /** Aircraft model, set when the aircraft answers the model query ('B') with {0x42, n}. */
    public static DroneEnum droneEnum;

    private static final String LINK_PREFS = "aircraft_link";
    private static final int CONNECT_TIMEOUT_MS = 1000;
    private static final int RETRY_MS = 1000;

    /** Receives the parsed messages; null when no screen listens. */
    protected AnalysisListener analysisListener;

    private Handler mainHandler;
    private final LinkedBlockingQueue<Runnable> sendQueue = new LinkedBlockingQueue<>();
    private volatile boolean running;
    private volatile boolean connected;
    private volatile DatagramSocket udpSocket;
    private volatile Socket tcpSocket;
    private Thread linkThread;
    private Thread senderThread;

    @Override
    public void onCreate() {
        super.onCreate();
        if (ConfigureInfo.CAUGHT_EXCEPTION) {
            final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
                LogRecordUtils.addLog("crash in " + thread.getName() + ": " + Log.getStackTraceString(e));
                if (previous != null) {
                    previous.uncaughtException(thread, e);
                }
            });
        }
        mainHandler = new Handler(Looper.getMainLooper());
        running = true;
        linkThread = startDaemon("aircraft-link", this::linkLoop);
        senderThread = startDaemon("aircraft-send", this::sendLoop);
    }

    /** Closes the link and ends its threads. */
    @Override
    public void onTerminate() {
        running = false;
        connected = false;
        close(tcpSocket);
        close(udpSocket);
        linkThread.interrupt();
        senderThread.interrupt();
        sendQueue.clear();
        mainHandler.removeCallbacksAndMessages(null);
        super.onTerminate();
    }

    public void setAnalysisListener(AnalysisListener listener) {
        analysisListener = listener;
    }

    /** Called on the main thread with each chunk read from the TCP connection. */
    public void onTcpReceiveData(byte[] data) {
    }

    /** Called on the main thread with each UDP datagram from the aircraft. */
    public void onUdpReceiveData(byte[] data) {
    }

    /** Queues a datagram for the aircraft; dropped while the link is down. */
    public void writeUDPCmd(byte[] cmd) {
        enqueue(false, cmd);
    }

    /** Queues bytes for the TCP connection; dropped while the link is down. */
    public void writeTCPCmd(byte[] cmd) {
        enqueue(true, cmd);
    }

    /** Whether the link (the TCP connection) is up. */
    public boolean isDeviceConnected() {
        return connected;
    }

    /** The current Wi-Fi connection, or null. */
    public WifiInfo getWifiInfo() {
        WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        return wifi == null ? null : wifi.getConnectionInfo();
    }

    /** Creates the media folder (app-specific DCIM/media, else files/media) and sets SAVE_PATH. */
    public void initMainSaveFilePath() {
        File root = getExternalFilesDir(Environment.DIRECTORY_DCIM);
        if (root == null) {
            root = getFilesDir();
        }
        File dir = new File(root, "media");
        dir.mkdirs();
        SAVE_PATH = dir.getAbsolutePath();
    }

    private Thread startDaemon(String name, Runnable body) {
        Thread t = new Thread(body, name);
        t.setDaemon(true);
        t.start();
        return t;
    }

    /** Connects, reads TCP until the connection drops, then retries; until onTerminate. */
    private void linkLoop() {
        while (running) {
            SharedPreferences sp = getSharedPreferences(LINK_PREFS, MODE_PRIVATE);
            String host = sp.getString("host", System.getProperty("aircraft.host", "192.168.0.1"));
            int udpPort = sp.getInt("udp_port", Integer.getInteger("aircraft.udp_port", 8080));
            int tcpPort = sp.getInt("tcp_port", Integer.getInteger("aircraft.tcp_port", 8888));
            Socket tcp = new Socket();
            DatagramSocket udp = null;
            try {
                udp = new DatagramSocket();
                udpSocket = udp;
                tcpSocket = tcp;
                // onTerminate may have run before the fields were set.
                if (!running) {
                    return;
                }
                udp.connect(new InetSocketAddress(host, udpPort));
                tcp.connect(new InetSocketAddress(host, tcpPort), CONNECT_TIMEOUT_MS);
                tcp.setTcpNoDelay(true);
                connected = true;
                final DatagramSocket receiveSocket = udp;
                startDaemon("aircraft-udp", () -> udpLoop(receiveSocket));
                writeUDPCmd(DeviceInfoQuery.request());
                InputStream in = tcp.getInputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    post(true, Arrays.copyOf(buffer, n));
                }
            } catch (Exception e) {
                // Not reachable or dropped: retried below.
            } finally {
                connected = false;
                close(tcp);
                close(udp);
            }
            try {
                Thread.sleep(RETRY_MS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Receives datagrams until the socket is closed. */
    private void udpLoop(DatagramSocket socket) {
        byte[] buffer = new byte[65536];
        while (!socket.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                byte[] data = Arrays.copyOf(buffer, packet.getLength());
                DeviceInfoQuery.onReply(data);
                post(false, data);
            } catch (Exception e) {
                // Closed (the loop ends) or a one-off error such as port unreachable.
            }
        }
    }

    private void post(final boolean tcp, final byte[] data) {
        mainHandler.post(() -> {
            if (tcp) {
                onTcpReceiveData(data);
            } else {
                if (data.length == 2 && data[0] == 0x42) {
                    for (DroneEnum d : DroneEnum.values()) {
                        if (d.name().equals("drone" + (data[1] & 0xFF))) {
                            droneEnum = d;
                        }
                    }
                }
                onUdpReceiveData(data);
            }
        });
    }

    private void enqueue(final boolean tcp, byte[] cmd) {
        if (!connected) {
            return;
        }
        final byte[] copy = cmd.clone();
        sendQueue.offer(() -> send(tcp, copy));
    }

    private void sendLoop() {
        while (running) {
            try {
                sendQueue.take().run();
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Runs on the sender thread; a failed send is dropped (a broken TCP link ends the read). */
    private void send(boolean tcp, byte[] data) {
        try {
            if (tcp) {
                tcpSocket.getOutputStream().write(data);
            } else {
                udpSocket.send(new DatagramPacket(data, data.length));
            }
        } catch (Exception e) {
            // Link went down meanwhile.
        }
    }

    private static void close(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception ignored) {
            }
        }
    }
}
