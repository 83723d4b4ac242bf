package com.fh.lib;

/**
 * Stand-in for the camera module's live-video decoder. While started it makes NV21 pictures of
 * WIDTH x HEIGHT at FPS frames a second on its own thread and hands each one, a new array, to the
 * listener: colour bars scrolling left, a grey box moving across, and the frame number as 16
 * black/white squares (most significant bit first) along the top left. The system property
 * camera.hand puts a lit palm (a white patch) before the camera: "photo" a large one in the middle,
 * "video" a smaller one at the left, as HandDetector (assets/hand/hand_params.txt) tells them.
 */
public class VideoSource {

    public static final int WIDTH = 640;
    public static final int HEIGHT = 360;
    public static final int FPS = 15;

    /** Receives each frame on the source's thread. */
    public interface FrameListener {
        void onFrame(byte[] nv21, int width, int height);
    }

    /**
     * Y, U, V of 75% white, yellow, cyan, green, magenta, red, blue and black (BT.601). At 75% no
     * pixel is as bright as a lit hand (HandDetector's bright=220), so the pattern makes no gesture.
     */
    private static final int[][] BARS = {{180, 128, 128}, {162, 44, 142}, {131, 156, 44}, {112, 72, 58},
            {84, 184, 198}, {65, 100, 212}, {35, 212, 114}, {16, 128, 128}};
    private static final int[] GREY = {126, 128, 128};
    private static final int[] PALM = {235, 128, 128};
    private static final int BOX = 64;
    private static final int BIT = 16;

    private final FrameListener listener;
    private volatile Thread thread;

    public VideoSource(FrameListener listener) {
        this.listener = listener;
    }

    public synchronized void start() {
        if (thread != null) {
            return;
        }
        thread = new Thread(this::run, "video-source");
        thread.start();
    }

    public synchronized void stop() {
        thread = null;
    }

    public boolean isRunning() {
        return thread != null;
    }

    private void run() {
        long start = System.currentTimeMillis();
        for (int n = 0; thread == Thread.currentThread(); n++) {
            listener.onFrame(frame(n), WIDTH, HEIGHT);
            long wait = start + (n + 1) * 1000L / FPS - System.currentTimeMillis();
            if (wait > 0) {
                try {
                    Thread.sleep(wait);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    /** Builds picture number n. */
    static byte[] frame(int n) {
        byte[] f = new byte[WIDTH * HEIGHT * 3 / 2];
        int shift = (n * 4) % WIDTH;
        int boxX = (n * 6) % (WIDTH - BOX);
        int boxY = (HEIGHT - BOX) / 2;
        String hand = System.getProperty("camera.hand", "");
        for (int y = 0; y < HEIGHT; y++) {
            for (int x = 0; x < WIDTH; x++) {
                int[] c = pixel(n, x, y, shift, boxX, boxY, hand);
                f[y * WIDTH + x] = (byte) c[0];
                if ((x & 1) == 0 && (y & 1) == 0) {
                    int uv = WIDTH * HEIGHT + (y / 2) * WIDTH + x;
                    f[uv] = (byte) c[2];
                    f[uv + 1] = (byte) c[1];
                }
            }
        }
        return f;
    }

    private static int[] pixel(int n, int x, int y, int shift, int boxX, int boxY, String hand) {
        // photo: the middle half of both axes (a quarter of the frame); video: 128 x 128 px (7%)
        // centred at a seventh of the width.
        if (hand.equals("photo") ? Math.abs(x - WIDTH / 2) < WIDTH / 4 && Math.abs(y - HEIGHT / 2) < HEIGHT / 4
                : hand.equals("video") && Math.abs(x - WIDTH / 7) < BOX && Math.abs(y - HEIGHT / 2) < BOX) {
            return PALM;
        }
        if (y >= BIT / 2 && y < BIT * 3 / 2 && x >= BIT / 2 && x < BIT / 2 + 16 * BIT) {
            return ((n >> (15 - (x - BIT / 2) / BIT)) & 1) == 1 ? BARS[0] : BARS[7];
        }
        if (x >= boxX && x < boxX + BOX && y >= boxY && y < boxY + BOX) {
            return GREY;
        }
        return BARS[((x + shift) * BARS.length / WIDTH) % BARS.length];
    }
}
