/*
 * setBean may swap the bean from any thread. Each pass reads it once into a local, so every frame
 * is built from a single bean reference. cancel clears the flag and interrupts the sleep, so the
 * loop ends without waiting out the 100 ms.
 */
package melratro.vison.com.ceshi.thread;

import com.valdelix.melratro.mode.LGControlBean;

import melratro.vison.com.ceshi.application.MyApplication;

/**
 * Sends the LanGuang control frame 0x01 (layout in ConvertUtils) over UDP every 100 ms from a
 * snapshot of the current bean; nothing while the bean is null.
 */
public class SendLGControlThread extends Thread {

    private volatile LGControlBean bean;
    private volatile boolean isRun = true;

    public void setBean(LGControlBean bean) {
        this.bean = bean;
    }

    public void cancel() {
        isRun = false;
        interrupt();
    }

    @Override
    public void run() {
        while (isRun) {
            LGControlBean b = bean;
            if (b != null) {
                MyApplication.getInstance().writeUDPCmd(frame(b));
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static byte[] frame(LGControlBean b) {
        // Bit 0 holds noHead and bit 7 holds magCor; each field must be 0 or 1, because a larger
        // value spills into the next bit.
        int flagsA = b.noHead | b.gpsMode << 1 | b.autoTakeoff << 2 | b.autoLand << 3 | b.goHome << 4
                | b.lockUnlock << 5 | b.levelCor << 6 | b.magCor << 7;
        int flagsB = b.stop | b.followMe << 1 | b.circleFly << 2 | b.pointFly << 3 | b.ctrlPanel << 4
                | b.display << 5;
        // The frame is 14 bytes: 0x68, type 0x01, length 10 for the ten payload bytes, then the
        // checksum.
        byte[] f = {0x68, 0x01, 10, stick(b.rocker1), stick(b.rocker2), stick(b.rocker3), stick(b.rocker4),
                (byte) b.leftRightTrim, (byte) b.upDownTrim, (byte) b.speed, (byte) flagsA, (byte) flagsB,
                (byte) b.PTZ_V, 0};
        // The XOR runs over bytes 1 to 12, type through PTZ_V, and leaves out the 0x68 header.
        for (int i = 1; i < f.length - 1; i++) {
            f[f.length - 1] ^= f[i];
        }
        return f;
    }

    /** Rocker values run 2..256; 256 goes out as 255. */
    private static byte stick(int v) {
        // Only the top is clamped, e.g. 300 becomes 255; 200 casts to the byte 0xC8.
        return (byte) Math.min(v, 255);
    }
}
