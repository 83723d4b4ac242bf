package melratro.vison.com.ceshi.thread;

import android.os.Handler;

import com.handrec.HandDetector;
import com.valdelix.baselibrary.utils.LogUtils;

import java.io.IOException;

import melratro.vison.com.ceshi.application.MyApplication;
import melratro.vison.com.ceshi.utils.HandRecUtils;

/**
 * Watches the live video for hand gestures. While armed (action on) it runs the recognizer on the
 * newest frame about every {@link #INTERVAL_MS} ms; a gesture seen on two detections in a row
 * posts {@link #MSG_PHOTO} or {@link #MSG_VIDEO} (obj null) to the handler and disarms the thread
 * until the screen calls setAction(true). While recording, the photo gesture is ignored.
 */
public class DetectorHandThread extends Thread {

    public static final int MSG_PHOTO = 180501;
    public static final int MSG_VIDEO = 180502;
    private static final long INTERVAL_MS = 100;

    private final Handler handler;
    private final Object lock = new Object();
    /** Latest frame, copied from the video thread; {@code fresh} until the detector takes it. */
    private byte[] frame;
    private int width, height;
    private boolean fresh;

    private volatile boolean running = true;
    private volatile boolean action = true;
    private volatile boolean recording;
    /** Gesture of the latest and the one before (-1 = none). */
    private volatile int nowHand = -1, lastHand = -1;

    public DetectorHandThread(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        HandDetector detector;
        try {
            detector = new HandDetector(HandRecUtils.getParamsFile(MyApplication.getInstance()));
        } catch (IOException e) {
            LogUtils.e(e);
            return;
        }
        byte[] work = new byte[0];
        int w, h;
        try {
            while (running) {
                synchronized (lock) {
                    while (running && !(action && fresh)) {
                        lock.wait();
                    }
                    if (!running) {
                        break;
                    }
                    if (work.length != frame.length) {
                        work = new byte[frame.length];
                    }
                    System.arraycopy(frame, 0, work, 0, frame.length);
                    w = width;
                    h = height;
                    fresh = false;
                }
                int hand = detector.detect(work, w, h);
                if (recording && hand == HandDetector.PHOTO) {
                    hand = HandDetector.NONE;
                }
                lastHand = nowHand;
                nowHand = hand;
                if (hand != HandDetector.NONE && hand == lastHand && action) {
                    action = false;
                    nowHand = -1;
                    lastHand = -1;
                    handler.sendEmptyMessage(hand == HandDetector.PHOTO ? MSG_PHOTO : MSG_VIDEO);
                }
                Thread.sleep(INTERVAL_MS);
            }
        } catch (InterruptedException e) {
            // cancelled
        }
    }

    /** Stops the thread. */
    public void cancel() {
        running = false;
        interrupt();
    }

    /** Keeps a copy of the newest NV21 frame for the next detection. */
    public void setYuvInfo(byte[] nv21, int w, int h) {
        synchronized (lock) {
            if (frame == null || frame.length != nv21.length) {
                frame = new byte[nv21.length];
            }
            System.arraycopy(nv21, 0, frame, 0, nv21.length);
            width = w;
            height = h;
            fresh = true;
            lock.notifyAll();
        }
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    /** Arms (true) or disarms the detection. */
    public void setAction(boolean action) {
        synchronized (lock) {
            this.action = action;
            lock.notifyAll();
        }
    }

    public void setNowHand(int hand) {
        nowHand = hand;
    }

    public void setLastHand(int hand) {
        lastHand = hand;
    }
}
