package aircraft;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the aircraft, a device that can't be had here (README names it). It listens on
 * loopback for the app's link (BaseApplication): UDP for the app's commands and queries, TCP for
 * the settings writes and for every flight frame it sends back. One protocol module, picked on
 * the command line, answers and sends telemetry from a simulated {@link Flight}; every frame
 * received is printed, decoded enough to read.
 * <p>
 * The core also plays the camera module and the model query, which are the same for all
 * protocols (UDP): the camera SDK's {@code FHINFO} query is answered with
 * {@code FHINFO type=<DeviceType> id=<deviceId> fw=<firmware>}, and the model query 'B' (0x42
 * alone) with {@code 42 <model number>}.
 * <p>
 * Usage: {@code java -cp target/classes aircraft.StandInAircraft <vison|languang|bite|feisha|lihuang>
 * [udp=8080] [tcp=8888] [model=44] [camera=UDP_720] [fw=1.0.3] [key=value ...]}; the other
 * key=value options go to the protocol module (customer codes and the like).
 */
public class StandInAircraft {

    public static final int DEFAULT_UDP_PORT = 8080;
    public static final int DEFAULT_TCP_PORT = 8888;
    /** Period of {@link AircraftProtocol#tick}. */
    public static final int TICK_MS = 200;

    public final String protocolName;
    public final Map<String, String> options;
    public final Flight flight = new Flight();
    private final AircraftProtocol protocol;
    private final int udpPort;
    private final int tcpPort;
    private final List<String> printed = new ArrayList<>();
    private volatile boolean running;
    private DatagramSocket udp;
    private ServerSocket server;
    private volatile Socket client;
    private volatile SocketAddress appUdpAddress;
    private final List<Thread> threads = new ArrayList<>();

    public StandInAircraft(String protocolName, Map<String, String> options) {
        this.protocolName = protocolName;
        this.options = options;
        this.udpPort = Integer.parseInt(option("udp", String.valueOf(DEFAULT_UDP_PORT)));
        this.tcpPort = Integer.parseInt(option("tcp", String.valueOf(DEFAULT_TCP_PORT)));
        this.protocol = AircraftProtocol.create(protocolName, this);
    }

    public String option(String key, String defaultValue) {
        String value = options.get(key);
        return value == null ? defaultValue : value;
    }

    public static void main(String[] args) throws Exception {
        if (args.length == 0) {
            System.err.println("usage: StandInAircraft <vison|languang|bite|feisha|lihuang> [udp=8080] [tcp=8888] [model=44] [camera=UDP_720] [fw=1.0.3] [key=value ...]");
            System.exit(2);
        }
        Map<String, String> options = new HashMap<>();
        for (int i = 1; i < args.length; i++) {
            int eq = args[i].indexOf('=');
            if (eq > 0) {
                options.put(args[i].substring(0, eq), args[i].substring(eq + 1));
            }
        }
        StandInAircraft aircraft = new StandInAircraft(args[0], options);
        aircraft.start();
        Thread.currentThread().join();
    }

    public synchronized void start() throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        udp = new DatagramSocket(new InetSocketAddress(loopback, udpPort));
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(loopback, tcpPort));
        running = true;
        print("aircraft " + protocolName + " on udp " + udpPort + ", tcp " + tcpPort);
        startThread("udp", this::udpLoop);
        startThread("tcp", this::tcpLoop);
        startThread("tick", this::tickLoop);
    }

    public synchronized void stop() {
        running = false;
        udp.close();
        try {
            server.close();
            if (client != null) {
                client.close();
            }
        } catch (IOException ignored) {
        }
        for (Thread t : threads) {
            t.interrupt();
        }
    }

    private void startThread(String name, Runnable body) {
        Thread t = new Thread(body, "aircraft-" + name);
        t.setDaemon(true);
        threads.add(t);
        t.start();
    }

    /** True once the app has a TCP connection open. */
    public boolean isAppConnected() {
        return client != null && !client.isClosed();
    }

    /** Every line printed so far, in order. */
    public List<String> printed() {
        synchronized (printed) {
            return new ArrayList<>(printed);
        }
    }

    public void print(String line) {
        synchronized (printed) {
            printed.add(line);
        }
        System.out.println("[aircraft] " + line);
    }

    /** Sends one frame in one write on the app's TCP connection; dropped while none is open. */
    public void sendTcp(byte[] frame) {
        Socket s = client;
        if (s == null) {
            return;
        }
        try {
            synchronized (this) {
                OutputStream out = s.getOutputStream();
                out.write(frame);
                out.flush();
            }
            // Keeps frames from running together in the app's reads.
            Thread.sleep(5);
        } catch (IOException | InterruptedException e) {
            print("tcp send failed: " + e);
        }
    }

    /** Sends one datagram to the address the app last sent from. */
    public void sendUdp(byte[] datagram) {
        SocketAddress to = appUdpAddress;
        if (to == null) {
            return;
        }
        try {
            udp.send(new DatagramPacket(datagram, datagram.length, to));
        } catch (IOException e) {
            print("udp send failed: " + e);
        }
    }

    private void udpLoop() {
        byte[] buffer = new byte[2048];
        while (running) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                udp.receive(packet);
                appUdpAddress = packet.getSocketAddress();
                byte[] data = new byte[packet.getLength()];
                System.arraycopy(buffer, 0, data, 0, data.length);
                onReceive(data, false);
            } catch (IOException e) {
                if (running) {
                    print("udp: " + e);
                }
            }
        }
    }

    private void tcpLoop() {
        while (running) {
            try (Socket s = server.accept()) {
                s.setTcpNoDelay(true);
                client = s;
                print("app connected over tcp");
                InputStream in = s.getInputStream();
                byte[] buffer = new byte[2048];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    byte[] data = new byte[n];
                    System.arraycopy(buffer, 0, data, 0, n);
                    onReceive(data, true);
                }
                print("app closed tcp");
            } catch (IOException e) {
                if (running) {
                    print("tcp: " + e);
                }
            } finally {
                client = null;
            }
        }
    }

    private void tickLoop() {
        long last = System.currentTimeMillis();
        while (running) {
            try {
                Thread.sleep(TICK_MS);
            } catch (InterruptedException e) {
                return;
            }
            long now = System.currentTimeMillis();
            flight.advance(now - last);
            last = now;
            if (isAppConnected()) {
                try {
                    protocol.tick();
                } catch (RuntimeException e) {
                    print("tick failed: " + e);
                }
            }
        }
    }

    private void onReceive(byte[] data, boolean tcp) {
        String text = new String(data, StandardCharsets.ISO_8859_1);
        if (!tcp && text.equals("FHINFO")) {
            String info = "FHINFO type=" + option("camera", "UDP_720") + " id=" + option("cameraId", "0")
                    + " fw=" + option("fw", "1.0.3");
            print("camera info query -> " + info);
            sendUdp(info.getBytes(StandardCharsets.ISO_8859_1));
            return;
        }
        if (!tcp && data.length == 5 && text.startsWith("\u00ffST\u0005")) {
            // The camera's picture quality: 1 = 1080 ("clarity"), 2 = 720 ("fluency"); echoed as the ack.
            print("camera quality " + (data[4] == 1 ? "1080" : "720"));
            sendUdp(data);
            return;
        }
        if (!tcp && data.length == 1 && data[0] == 'B') {
            int model = Integer.parseInt(option("model", "44"));
            print("model query -> drone" + model);
            sendUdp(new byte[]{'B', (byte) model});
            return;
        }
        try {
            protocol.onReceive(data, tcp);
        } catch (RuntimeException e) {
            print((tcp ? "tcp " : "udp ") + hex(data) + " not understood: " + e);
        }
    }

    /** Lower-case hex, two digits a byte, separated by spaces. */
    public static String hex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }
}
