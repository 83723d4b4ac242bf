package com.valdelix.baselibrary.model;

/**
 * Output size of a photo or recording.
 */
public class MediaPixel {

    public static final MediaPixel P_480 = new MediaPixel(640, 480);
    public static final MediaPixel P_720 = new MediaPixel(1280, 720);
    public static final MediaPixel P_1080 = new MediaPixel(1920, 1080);
    public static final MediaPixel P_4K = new MediaPixel(3840, 2160);
    public static final MediaPixel P_4K_4096 = new MediaPixel(4096, 2160);
    public static final MediaPixel P_6K_6144_3456 = new MediaPixel(6144, 3456);

    private final int width;
    private final int height;

    private MediaPixel(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** A size not in the list above. */
    public static MediaPixel setCustom(int width, int height) {
        return new MediaPixel(width, height);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
