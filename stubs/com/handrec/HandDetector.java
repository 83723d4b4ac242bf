// Stand-in for a camera hand-gesture recognizer engine (none is available as a package). It reads
// the luma plane of an NV21 frame and finds one bright blob (a lit palm held before the camera).
package com.handrec;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Decides a gesture from a frame's pixels. Pixels whose luma is at least {@code bright} form the
 * blob; it counts only when they fill at least {@code fill} of their bounding box. A blob covering
 * {@code photo_area} of the frame with its centroid within {@code photo_centre} of the middle (both
 * axes) is {@link #PHOTO}; a blob covering {@code video_area} with its centroid in the left or
 * right {@code video_side} of the width is {@link #VIDEO}. The parameters come from a text file
 * (key=value lines, see assets/hand/hand_params.txt).
 */
public class HandDetector {

    public static final int NONE = -1;
    public static final int PHOTO = 1;
    public static final int VIDEO = 2;

    /** Frames are sampled on a grid of about this many points per side. */
    private static final int GRID = 96;

    private final int bright;
    private final float fill, photoArea, photoCentre, videoArea, videoSide;

    public HandDetector(File params) throws IOException {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(params)) {
            p.load(in);
        }
        bright = Integer.parseInt(p.getProperty("bright").trim());
        fill = Float.parseFloat(p.getProperty("fill").trim());
        photoArea = Float.parseFloat(p.getProperty("photo_area").trim());
        photoCentre = Float.parseFloat(p.getProperty("photo_centre").trim());
        videoArea = Float.parseFloat(p.getProperty("video_area").trim());
        videoSide = Float.parseFloat(p.getProperty("video_side").trim());
    }

    /** Returns {@link #PHOTO}, {@link #VIDEO} or {@link #NONE} for an NV21 frame of w x h. */
    public int detect(byte[] nv21, int w, int h) {
        int step = Math.max(1, Math.max(w, h) / GRID);
        int total = 0, count = 0, minX = w, minY = h, maxX = -1, maxY = -1;
        long sumX = 0, sumY = 0;
        for (int y = 0; y < h; y += step) {
            for (int x = 0; x < w; x += step) {
                total++;
                if ((nv21[y * w + x] & 0xFF) >= bright) {
                    count++;
                    sumX += x;
                    sumY += y;
                    minX = Math.min(minX, x);
                    maxX = Math.max(maxX, x);
                    minY = Math.min(minY, y);
                    maxY = Math.max(maxY, y);
                }
            }
        }
        if (count == 0) {
            return NONE;
        }
        int box = ((maxX - minX) / step + 1) * ((maxY - minY) / step + 1);
        if (count < fill * box) {
            return NONE;
        }
        float area = count / (float) total;
        float cx = sumX / (float) count / w;
        float cy = sumY / (float) count / h;
        if (area >= photoArea && Math.abs(cx - 0.5f) <= photoCentre && Math.abs(cy - 0.5f) <= photoCentre) {
            return PHOTO;
        }
        if (area >= videoArea && (cx <= videoSide || cx >= 1 - videoSide)) {
            return VIDEO;
        }
        return NONE;
    }
}
