/*
 * Feeds NV21 frames built by hand to DetectorHandThread and records the what codes it posts
 * through a main-looper Handler. A wide centred block and a narrow left block are the two shapes
 * it tells apart. A sighting must come twice in a row before a code is posted. While action and
 * recording are set, the wide shape posts nothing more and the narrow one posts the second code.
 */
package melratro.vison.com.ceshi.thread;

import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DetectorHandThreadTest {

    private static final int W = 320;
    private static final int H = 180;

    /** A dark NV21 frame with a bright block over columns x0..x1 and the middle half of the rows. */
    private static byte[] frame(int x0, int x1) {
        // W*H luma bytes then W*H/2 chroma bytes: 320x180 gives 57600 + 28800 = 86400; the chroma
        // keeps the 128 filled in here.
        byte[] f = new byte[W * H * 3 / 2];
        Arrays.fill(f, (byte) 128);
        for (int y = 0; y < H; y++) {
            // Every luma row starts dark at 16.
            Arrays.fill(f, y * W, y * W + W, (byte) 16);
            // For H = 180 this is rows 45 to 134.
            if (y >= H / 4 && y < H * 3 / 4) {
                // x1 is exclusive, so frame(0, 0) has no bright block at all.
                Arrays.fill(f, y * W + x0, y * W + x1, (byte) 240);
            }
        }
        return f;
    }

    /** Hands each frame over long enough for one detection; returns the messages so far. */
    private static List<Integer> feed(DetectorHandThread t, List<Integer> got, byte[]... frames) throws InterruptedException {
        for (byte[] f : frames) {
            t.setYuvInfo(f, W, H);
            // Each frame is held 180 ms; codes reach got only when the looper is idled below.
            Thread.sleep(180);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return got;
    }

    @Test
    public void needsTwoSightingsInARowAndIgnoresPhotoWhileRecording() throws InterruptedException {
        List<Integer> got = new ArrayList<>();
        DetectorHandThread t = new DetectorHandThread(new Handler(Looper.getMainLooper(), m -> got.add(m.what)));
        t.start();
        byte[] photo = frame(W / 4, W * 3 / 4);
        byte[] video = frame(0, W / 5);
        byte[] none = frame(0, 0);
        // Bright frames that alternate with empty ones are never seen twice in a row, so nothing
        // is posted.
        assertEquals(Arrays.asList(), feed(t, got, photo, none, photo, none));
        // Three wide frames in a row post one code, not one per frame.
        assertEquals(Arrays.asList(180501), feed(t, got, photo, photo, photo));
        t.setAction(true);
        t.setRecording(true);
        // With action and recording set, two more wide frames post nothing new.
        assertEquals(Arrays.asList(180501), feed(t, got, photo, photo));
        // Two narrow frames in a row post the second code.
        assertEquals(Arrays.asList(180501, 180502), feed(t, got, video, video));
        t.cancel();
    }
}
