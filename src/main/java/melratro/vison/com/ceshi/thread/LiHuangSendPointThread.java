package melratro.vison.com.ceshi.thread;

import com.ws.maplibrary.model.LngLat;

import java.util.ArrayList;
import java.util.List;

import melratro.vison.com.ceshi.application.MyApplication;

/**
 * Uploads a LI_HUANG route: the whole route in one frame {@code 5A 56 LEN 08 N (LON4 LAT4)*N CK}
 * (TYPE 0x08, the type of the aircraft's route reply; lon then lat, little-endian int 1e-7
 * degree; LEN = 2 + 8N so total = LEN+4; CK = XOR of bytes 2..n-2), resent every second until
 * cancel(). It goes over UDP like the control stream: the resend already covers a lost datagram,
 * and one datagram always carries one whole frame.
 */
public class LiHuangSendPointThread extends Thread {

    private final List<LngLat> points;
    private volatile boolean isRun = true;

    public LiHuangSendPointThread(List<LngLat> points) {
        this.points = new ArrayList<>(points);
    }

    public void cancel() {
        isRun = false;
        interrupt();
    }

    @Override
    public void run() {
        int n = points.size();
        byte[] f = new byte[6 + 8 * n];
        f[0] = 0x5A;
        f[1] = 0x56;
        f[2] = (byte) (2 + 8 * n);
        f[3] = 0x08;
        f[4] = (byte) n;
        for (int i = 0; i < n; i++) {
            putInt(f, 5 + 8 * i, (int) Math.round(points.get(i).getLongitude() * 1e7));
            putInt(f, 9 + 8 * i, (int) Math.round(points.get(i).getLatitude() * 1e7));
        }
        for (int i = 2; i < f.length - 1; i++) {
            f[f.length - 1] ^= f[i];
        }
        while (isRun) {
            MyApplication.getInstance().writeUDPCmd(f);
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static void putInt(byte[] b, int at, int v) {
        for (int i = 0; i < 4; i++) {
            b[at + i] = (byte) (v >> (8 * i));
        }
    }
}
