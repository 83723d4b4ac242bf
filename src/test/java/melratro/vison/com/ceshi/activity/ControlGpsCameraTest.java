/*
 * Robolectric tests drive ControlGpsActivity against a StandInAircraft that TestAircraft connects
 * with the "vison" protocol, and check photos, AVI recordings, the media album, the VR split view,
 * zoom, the sticks, the take-off slider, music mode, hand gestures and pausing. setUp resets
 * TestAircraft's shared state, empties the save folder and connects the aircraft. Each test then
 * calls open() to build the activity and wait for video, and tearDown destroys the activity and
 * stops the aircraft. Photos and recordings land in BaseApplication.SAVE_PATH, where media() finds
 * them. readAvi parses each recording and checks its RIFF structure before handing back the chunk
 * bodies.
 */
package melratro.vison.com.ceshi.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.photoalbum.activity.MediaActivity;
import com.valdelix.baselibrary.base.BaseApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import aircraft.StandInAircraft;
import melratro.vison.com.ceshi.R;
import melratro.vison.com.ceshi.TestAircraft;
import melratro.vison.com.ceshi.application.MyApplication;
import melratro.vison.com.ceshi.mode.CustomerEnum;
import melratro.vison.com.ceshi.utils.SoundPoolUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The camera and control jobs of the GPS control screen, with live video from the stand-in aircraft. */
@RunWith(RobolectricTestRunner.class)
public class ControlGpsCameraTest {

    /**
     * The aircraft for this test; tearDown stops it, so setUp must have connected it.
     */
    private StandInAircraft air;
    /**
     * Null until open() runs, which tells tearDown whether there is an activity to take down.
     */
    private ActivityController<ControlGpsActivity> controller;
    private ControlGpsActivity activity;
    /**
     * The layout's root view: child 0 is the video pane and child 1 is the control overlay.
     */
    private ViewGroup root;

    @Before
    public void setUp() throws IOException {
        // Runs before anything else touches TestAircraft, so no state set by an earlier test
        // carries into this one.
        TestAircraft.resetState();
        // The save path has to be set up before SAVE_PATH is listed below.
        MyApplication.getInstance().initMainSaveFilePath();
        // Emptying the folder lets media() count only what this test writes, so checks such as one
        // .jpg or two .avi files are exact.
        for (File f : new File(BaseApplication.SAVE_PATH).listFiles()) {
            f.delete();
        }
        air = TestAircraft.connect("vison");
    }

    @After
    public void tearDown() {
        // handGesturesTakeAPhotoAndToggleRecording sets this JVM-wide property, so it is cleared
        // here to keep it out of later tests.
        System.clearProperty("camera.hand");
        if (controller != null) {
            // Takes the activity down in lifecycle order before the aircraft it streams from is
            // stopped.
            controller.pause().stop().destroy();
        }
        air.stop();
    }

    /** Starts the screen and waits for video; root holds the video view, then the controls. */
    private void open() {
        // setup() takes the activity through create, start and resume, so its views are attached
        // and laid out.
        controller = Robolectric.buildActivity(ControlGpsActivity.class).setup();
        activity = controller.get();
        // Robolectric leaves the window marked hidden, which stops Chronometers; show it as Android does.
        ReflectionHelpers.callInstanceMethod(activity.getWindow().getDecorView().getViewRootImpl(),
                "handleAppVisibility", ReflectionHelpers.ClassParameter.from(boolean.class, true));
        // The first child of the content frame is the inflated layout, which tests index into by
        // position.
        root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // Tests that photograph, record or draw need at least one decoded frame to exist first.
        TestAircraft.waitFor("video frames", () -> activity.getFrame() != null);
    }

    /** A tap, then the looper runs as between two real taps (ButterKnife drops a tap in the same frame). */
    private void tap(int id) {
        activity.findViewById(id).performClick();
        // Runs the main looper's pending tasks, so the effects of the click are in place before
        // the caller checks them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private File[] media(String ext) {
        // Keeps only names ending in ext.
        File[] files = new File(BaseApplication.SAVE_PATH).listFiles((d, n) -> n.endsWith(ext));
        // Sorting by name gives a stable order, since listFiles returns files in no fixed order.
        Arrays.sort(files);
        return files;
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void photoButtonWritesJpegAndPlaysShutter() throws IOException {
        open();
        // Forgets earlier plays, so the check at the end sees only the shutter from this tap.
        shadowOf(SoundPoolUtils.getInstance()).clearPlayed();
        tap(R.id.button_photo);
        TestAircraft.waitFor("a photo", () -> media(".jpg").length == 1);
        // Gives the app a further half second before the JPEG is decoded.
        TestAircraft.run(500);
        BufferedImage photo = ImageIO.read(media(".jpg")[0]);
        assertEquals(640, photo.getWidth());
        // The live colour bars, not one colour: a row below the grey box crosses all eight.
        Set<Integer> colours = new HashSet<>();
        for (int x = 0; x < 640; x += 4) {
            // Masking keeps the top two bits of each channel, so small JPEG colour errors do not
            // split one bar into several values; 0xFF0000 and 0xF80804 both become 0xC00000.
            // Stepping by 4 samples 160 points across the row.
            colours.add(photo.getRGB(x, 300) & 0xC0C0C0);
        }
        // Six rather than eight distinct values are enough, so two bars may share a masked value.
        assertTrue(colours.size() >= 6);
        // Fires the load-complete callback for the shutter sound before asking whether it was
        // played.
        shadowOf(SoundPoolUtils.getInstance()).notifyResourceLoaded(R.raw.mic_photograph, true);
        assertTrue(shadowOf(SoundPoolUtils.getInstance()).wasResourcePlayed(R.raw.mic_photograph));
    }

    @Test
    public void videoButtonRecordsAviOfJpegFrames() throws IOException {
        open();
        tap(R.id.button_video);
        // The timer appearing is the sign that recording has started.
        TestAircraft.waitFor("the timer", () -> visibility(R.id.video_time_button) == View.VISIBLE);
        View video = activity.findViewById(R.id.button_video);
        assertTrue(((AnimationDrawable) video.getBackground()).isRunning());
        // About a second of recording; the check below then expects at least ten video frames from
        // it.
        TestAircraft.run(1000);
        tap(R.id.button_video);
        TestAircraft.waitFor("the stop", () -> visibility(R.id.video_time_button) == View.GONE);
        // After the stop, the button's background is again the plain drawable, not the running
        // animation.
        assertEquals(R.drawable.icon_video_normal, shadowOf(video.getBackground()).getCreatedFromResId());
        // setUp emptied the folder, so index 0 is this test's only recording; "00dc" chunks are
        // the JPEG frames.
        List<byte[]> frames = readAvi(media(".avi")[0]).get("00dc");
        assertTrue(frames.size() >= 10);
        // The last frame decodes as a JPEG the full 640 pixels wide.
        assertEquals(640, ImageIO.read(new ByteArrayInputStream(frames.get(frames.size() - 1))).getWidth());
    }

    @Test
    public void mediaButtonListsNewestFirstAndReturns() throws IOException {
        // Two 1-byte files with set modification times; the video is newer, so it must be listed
        // first.
        File photo = new File(BaseApplication.SAVE_PATH, "IMG_1.jpg");
        File video = new File(BaseApplication.SAVE_PATH, "VID_2.avi");
        Files.write(photo.toPath(), new byte[1]);
        Files.write(video.toPath(), new byte[1]);
        photo.setLastModified(1_000_000);
        video.setLastModified(2_000_000);
        open();
        tap(R.id.button_media_gps);
        // Opening the album finishes the flight screen.
        assertTrue(activity.isFinishing());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaActivity.class.getName(), intent.getComponent().getClassName());
        MediaActivity album = Robolectric.buildActivity(MediaActivity.class, intent).setup().get();
        ViewGroup albumRoot = (ViewGroup) ((ViewGroup) album.findViewById(android.R.id.content)).getChildAt(0);
        // The list is the second child of the album layout's first child.
        ListView list = (ListView) ((ViewGroup) albumRoot.getChildAt(0)).getChildAt(1);
        assertEquals(2, list.getCount());
        assertEquals("VID_2.avi  Video", row(list, 0));
        assertEquals("IMG_1.jpg  Photo", row(list, 1));
        // Clicks row 0, which is the video.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent player = shadowOf(album).getNextStartedActivity();
        // The player gets a content URI from the app's FileProvider, with read permission granted,
        // rather than a file path.
        assertEquals("content", player.getData().getScheme());
        assertEquals("melratro.vison.com.ceshi.fileprovider", player.getData().getAuthority());
        assertTrue((player.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Back from the album starts the flight screen again and finishes the album.
        album.onBackPressed();
        assertEquals(ControlGpsActivity.class.getName(),
                shadowOf(album).getNextStartedActivity().getComponent().getClassName());
        assertTrue(album.isFinishing());
    }

    /**
     * Builds "name  Kind" from a row, using only the first five characters of text2 (for example
     * "Video" or "Photo"); substring throws if that text is shorter.
     */
    private static String row(ListView list, int i) {
        View v = list.getAdapter().getView(i, null, list);
        String kind = ((TextView) v.findViewById(android.R.id.text2)).getText().toString();
        return ((TextView) v.findViewById(android.R.id.text1)).getText() + "  " + kind.substring(0, 5);
    }

    /** What a view draws: bitmap sizes, translations and turns, in order. */
    static final class DrawLog extends Canvas {
        /**
         * Filled in the order the view calls these three methods; other canvas calls are not
         * recorded.
         */
        final List<String> calls = new ArrayList<>();

        DrawLog() {
            // The 8x8 bitmap gives the canvas a target; only the overridden calls are intercepted.
            super(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
            // Records only the destination size, such as "bitmap 400x600", which is what the
            // split-screen check compares.
            calls.add("bitmap " + dst.width() + "x" + dst.height());
        }

        @Override
        public void translate(float dx, float dy) {
            calls.add("translate " + dx + "," + dy);
        }

        @Override
        public void rotate(float degrees) {
            calls.add("rotate " + degrees);
        }
    }

    /**
     * Draws the video pane once into a fresh log and returns its calls.
     */
    private List<String> drawVideo() {
        DrawLog log = new DrawLog();
        root.getChildAt(0).draw(log);
        return log.calls;
    }

    @Test
    public void vrDrawsThePictureTwiceAndHidesTheControls() {
        open();
        View pane = root.getChildAt(0);
        View controls = root.getChildAt(1);
        int w = pane.getWidth();
        int h = pane.getHeight();
        // Without VR, one bitmap fills the whole pane.
        assertEquals(Arrays.asList("bitmap " + w + "x" + h), drawVideo());
        tap(R.id.button_vr_gps);
        // In VR the picture is drawn at half width twice, with a shift of half the width in
        // between; for w = 800 the log reads bitmap 400xh, translate 400.0,0.0, bitmap 400xh. w /
        // 2 is integer division before the cast, so a width of 801 still shifts 400.0.
        assertEquals(Arrays.asList("bitmap " + w / 2 + "x" + h, "translate " + (float) (w / 2) + ",0.0",
                "bitmap " + w / 2 + "x" + h), drawVideo());
        // Robolectric's frame callbacks move the clock on a little, so the checks keep a margin.
        idle(2600);
        // The overlay is still shown 2.6 s after VR is switched on and gone by 3.2 s.
        assertEquals(View.VISIBLE, controls.getVisibility());
        idle(600);
        assertEquals(View.GONE, controls.getVisibility());
        // A tap on the screen brings the controls back; they stay for at least 4.4 s and are gone
        // by 5.2 s.
        tapScreen();
        assertEquals(View.VISIBLE, controls.getVisibility());
        idle(4400);
        assertEquals(View.VISIBLE, controls.getVisibility());
        idle(800);
        assertEquals(View.GONE, controls.getVisibility());
        // Turning VR off cancels the hide that a tap queued.
        tapScreen();
        tap(R.id.button_vr_gps);
        idle(5200);
        // With VR off, the controls remain past the 5.2 s at which a queued hide would have fired.
        assertEquals(View.VISIBLE, controls.getVisibility());
    }

    /**
     * A down and an up at (5, 5) sent through the activity, so its own touch handling sees them.
     */
    private void tapScreen() {
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    private static void idle(long ms) {
        // Moves the main looper's clock ahead by ms and runs every task that falls due in that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    /** The zoom the video view draws with (the last scale it gives the canvas; none is 1). */
    private float drawnZoom() {
        // A one-element array, because the anonymous canvas below can only write through an
        // effectively final reference; it starts at 1 so that no scale call reads as no zoom.
        float[] zoom = {1f};
        root.getChildAt(0).draw(new Canvas(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)) {
            @Override
            public void scale(float sx, float sy) {
                // Each call overwrites the last, so the value returned is the final scale the view
                // applies.
                zoom[0] = sx;
            }
        });
        return zoom[0];
    }

    @Test
    public void zoomButtonsAndPinchScaleThePicture() {
        // The customer is set before open() so the activity is created with it.
        MyApplication.CUSTOMER = CustomerEnum.XIAO_MIN;
        open();
        View pane = root.getChildAt(0);
        tap(R.id.zoom_btn);
        tap(R.id.zoom_out_btn);
        tap(R.id.zoom_out_btn);
        // Two zoom_out taps give 1.1 and one zoom_in then gives 1.05, which fits steps of 0.05 up
        // from 1.
        assertEquals(1.1f, drawnZoom(), 1e-4);
        tap(R.id.zoom_in_btn);
        assertEquals(1.05f, drawnZoom(), 1e-4);
        pane.dispatchTouchEvent(pinch(MotionEvent.ACTION_MOVE, 100));
        pane.dispatchTouchEvent(pinch(MotionEvent.ACTION_MOVE, 200));
        // The pinch span doubles from 100 to 200, so the zoom doubles from 1.05 to 2.1.
        assertEquals(2.1f, drawnZoom(), 1e-4);
        tap(R.id.zoom_btn);
        // Turning zoom mode off returns the picture to 1, and the pinch below then changes
        // nothing.
        assertEquals(1f, drawnZoom(), 1e-4);
        pane.dispatchTouchEvent(pinch(MotionEvent.ACTION_MOVE, 100));
        pane.dispatchTouchEvent(pinch(MotionEvent.ACTION_MOVE, 200));
        assertEquals(1f, drawnZoom(), 1e-4);
    }

    /** Two fingers span apart on a horizontal line. */
    private static MotionEvent pinch(int action, float span) {
        // Two pointers with distinct ids (0 by default, and 1) on y = 0, at x = 20 and 20 + span.
        MotionEvent.PointerProperties[] p = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] c = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        p[1].id = 1;
        c[0].x = 20;
        c[1].x = 20 + span;
        // The trailing arguments are meta state, buttons, x and y precision (1 each), device, edge
        // flags, source and flags.
        return MotionEvent.obtain(0, 0, action, 2, p, c, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static void touch(View v, int action, float x, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void sticksReachTheAircraft() {
        open();
        // Showing the sticks makes the app start sending them; the expected line is their centre
        // position.
        tap(R.id.button_control);
        TestAircraft.waitForPrint(air, "sticks thr 129 yaw 64 pitch 65 roll 64");
        View left = activity.findViewById(R.id.rocker_left);
        View right = activity.findViewById(R.id.rocker_right);
        touch(left, MotionEvent.ACTION_DOWN, left.getWidth() / 2f, left.getHeight() / 2f);
        touch(left, MotionEvent.ACTION_MOVE, 0, 0);
        // Dragging the left stick to the top-left corner gives full throttle (255) and the lowest
        // yaw (1).
        TestAircraft.waitForPrint(air, "sticks thr 255 yaw 1 pitch 65 roll 64");
        touch(left, MotionEvent.ACTION_UP, 0, 0);
        touch(right, MotionEvent.ACTION_DOWN, right.getWidth() / 2f, right.getHeight() / 2f);
        // Full up and right is the top of the range, not wrapped round to 0.
        touch(right, MotionEvent.ACTION_MOVE, right.getWidth(), 0);
        TestAircraft.waitForPrint(air, "sticks thr 129 yaw 64 pitch 127 roll 127");
        // Let go, the stick sends the centre again.
        int released = air.printed().size();
        touch(right, MotionEvent.ACTION_UP, right.getWidth(), 0);
        TestAircraft.waitForPrint(air, released, "sticks thr 129 yaw 64 pitch 65 roll 64");
    }

    /**
     * Presses at x = y = half the height, near the left end, then drags to toX and lets go, all in
     * the slider's own coordinates.
     */
    private static void slide(View slider, float toX) {
        float y = slider.getHeight() / 2f;
        touch(slider, MotionEvent.ACTION_DOWN, y, y);
        touch(slider, MotionEvent.ACTION_MOVE, toX, y);
        touch(slider, MotionEvent.ACTION_UP, toX, y);
    }

    @Test
    public void takeOffPopupFiresOnlyWhenSlidToTheEnd() {
        open();
        tap(R.id.button_fly);
        Dialog popup = ShadowDialog.getLatestDialog();
        // Runs 100 ms before the slider's width is read.
        TestAircraft.run(100);
        View slider = popup.findViewById(R.id.slide_view);
        slide(slider, slider.getWidth() / 2f);
        TestAircraft.run(1000);
        assertTrue(popup.isShowing());
        // A slide to the middle leaves the popup open and sends nothing, even after a second.
        assertFalse(air.printed().toString().contains("take-off"));
        popup.findViewById(R.id.slide_cancel).performClick();
        assertFalse(popup.isShowing());
        tap(R.id.button_fly);
        popup = ShadowDialog.getLatestDialog();
        TestAircraft.run(100);
        slider = popup.findViewById(R.id.slide_view);
        // Sliding the full width closes the popup and sends the take-off command.
        slide(slider, slider.getWidth());
        assertFalse(popup.isShowing());
        TestAircraft.waitForPrint(air, "take-off");
    }

    @Test
    public void musicModeRecordsTheChosenTrackAndStopsByItself() throws IOException {
        open();
        tap(R.id.music_btn);
        // Music mode hides the control overlay.
        assertEquals(View.GONE, root.getChildAt(1).getVisibility());
        tap(R.id.music_tv);
        ViewGroup picker = activity.findViewById(R.id.select_music_view);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < picker.getChildCount(); i++) {
            rows.add(((TextView) picker.getChildAt(i)).getText().toString());
        }
        assertEquals(Arrays.asList(activity.getString(R.string.music_none), "Breeze  0:04", "Skyline  0:05",
                "Sunrise  0:03"), rows);
        String track = new File(MyApplication.getInstance().getFilesDir(), "music/Sunrise.wav").getPath();
        // Gives ShadowMediaPlayer a 3000 ms length for Sunrise so the app's player can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(track), new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Child 3 is Sunrise, after the "none" row and two other tracks.
        picker.getChildAt(3).performClick();
        View record = activity.findViewById(R.id.video_btn);
        record.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The record button's tag is a Boolean that is true while recording.
        TestAircraft.waitFor("the recording", () -> (Boolean) record.getTag());
        // Timed from when recording is seen to start, so the elapsed time below is a lower bound.
        long start = SystemClock.elapsedRealtime();
        TestAircraft.waitFor("the end by itself", () -> !(Boolean) record.getTag());
        // The track's 3 s and 2 s more, so the whole track's 48000 bytes of sound are in.
        assertTrue(SystemClock.elapsedRealtime() - start >= 4900);
        Map<String, List<byte[]>> avi = readAvi(media(".avi")[0]);
        // Adds up the sizes of every sound chunk.
        int sound = avi.get("01wb").stream().mapToInt(b -> b.length).sum();
        assertEquals(48000, sound);
        assertFalse(avi.get("00dc").isEmpty());

        // A track the phone's player can't open still records, with the track list locked.
        String breeze = new File(MyApplication.getInstance().getFilesDir(), "music/Breeze.wav").getPath();
        // Makes preparing Breeze throw, as a track the phone's player can't open would.
        ShadowMediaPlayer.addException(DataSource.toDataSource(breeze), new IOException("unsupported"));
        tap(R.id.music_tv);
        picker.getChildAt(1).performClick();
        record.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestAircraft.waitFor("the second recording", () -> (Boolean) record.getTag());
        TestAircraft.run(100);
        // While recording, the track picker is disabled.
        assertFalse(activity.findViewById(R.id.music_tv).isEnabled());
        record.performClick();
        TestAircraft.waitFor("its stop", () -> !(Boolean) record.getTag());
    }

    @Test
    public void handGesturesTakeAPhotoAndToggleRecording() {
        // As in the zoom test, the customer is set before open() so the activity is created with
        // it.
        MyApplication.CUSTOMER = CustomerEnum.XIAO_MIN;
        // Read by the aircraft side to choose the gesture it reports; "photo" comes first.
        System.setProperty("camera.hand", "photo");
        open();
        tap(R.id.button_ges);
        TextView count = activity.findViewById(R.id.hand_count_down_tv);
        TestAircraft.waitFor("3", () -> count.getText().toString().equals("3"));
        // No photo is taken while the countdown is still showing 3, or still showing 1.
        assertEquals(0, media(".jpg").length);
        TestAircraft.waitFor("2", () -> count.getText().toString().equals("2"));
        TestAircraft.waitFor("1", () -> count.getText().toString().equals("1"));
        assertEquals(0, media(".jpg").length);
        TestAircraft.waitFor("a photo", () -> media(".jpg").length == 1);
        // Switching the property makes the next gesture start a recording, which stops again by
        // itself.
        System.setProperty("camera.hand", "video");
        TestAircraft.waitFor("a recording", () -> visibility(R.id.video_time_button) == View.VISIBLE);
        TestAircraft.waitFor("its stop", () -> visibility(R.id.video_time_button) == View.GONE);
    }

    @Test
    public void pauseStopsOnlyARunningRecording() {
        open();
        tap(R.id.button_video);
        TestAircraft.waitFor("the timer", () -> visibility(R.id.video_time_button) == View.VISIBLE);
        // Pausing and resuming during a recording ends it.
        controller.pause().resume();
        TestAircraft.waitFor("the stop", () -> visibility(R.id.video_time_button) == View.GONE);
        tap(R.id.button_video);
        TestAircraft.waitFor("a new recording", () -> visibility(R.id.video_time_button) == View.VISIBLE);
        tap(R.id.button_video);
        TestAircraft.waitFor("the stop", () -> visibility(R.id.video_time_button) == View.GONE);
        // Two recordings, one stopped by the pause and one by the button, give two files.
        assertEquals(2, media(".avi").length);
        // A pause with nothing recording must leave the idle button and hidden timer as they are.
        controller.pause();
        TestAircraft.run(200);
        View video = activity.findViewById(R.id.button_video);
        assertEquals(R.drawable.icon_video_normal, shadowOf(video.getBackground()).getCreatedFromResId());
        assertEquals(View.GONE, visibility(R.id.video_time_button));
        // Resumes so that tearDown's pause, stop and destroy start from the resumed state.
        controller.resume();
    }

    /**
     * Reads an AVI, checking that the RIFF sizes add up, the header's frame count matches and each
     * idx1 entry points at its chunk; returns the chunk bodies by id ("00dc" JPEG, "01wb" sound).
     */
    static Map<String, List<byte[]>> readAvi(File file) throws IOException {
        byte[] bytes = Files.readAllBytes(file.toPath());
        // RIFF integers are little-endian.
        ByteBuffer b = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", fcc(b, 0));
        // The RIFF size counts everything after the 8-byte "RIFF" and size header.
        assertEquals(bytes.length - 8, b.getInt(4));
        // Byte 8 holds the "AVI " form type, and byte 24 the first chunk id inside the header list
        // that starts at 12.
        assertEquals("AVI avih", fcc(b, 8) + fcc(b, 24));
        // Walks the top-level chunks: each is an id, a 4-byte size and that many bytes, with no
        // padding added.
        int pos = 12;
        int movi = -1;
        int idx1 = -1;
        while (pos < bytes.length) {
            if (fcc(b, pos + 8).equals("movi")) {
                // For the movi list, the offset of its "movi" type word is kept, because idx1
                // offsets count from there.
                movi = pos + 8;
            } else if (fcc(b, pos).equals("idx1")) {
                idx1 = pos;
            }
            pos += 8 + b.getInt(pos + 4);
        }
        // The walk must end exactly at the end of the file, so every size adds up.
        assertEquals(bytes.length, pos);
        Map<String, List<byte[]>> chunks = new HashMap<>();
        // idx1 entries are 16 bytes each: id, flags, offset from movi, and size.
        for (int i = idx1 + 8; i < idx1 + 8 + b.getInt(idx1 + 4); i += 16) {
            int at = movi + b.getInt(i + 8);
            int len = b.getInt(i + 12);
            // Each entry must point at a chunk with its own id and size.
            assertEquals(fcc(b, i), fcc(b, at));
            assertEquals(len, b.getInt(at + 4));
            chunks.computeIfAbsent(fcc(b, i), k -> new ArrayList<>()).add(Arrays.copyOfRange(bytes, at + 8, at + 8 + len));
        }
        // Byte 48 is the header's total frame count, which must equal the number of "00dc" chunks.
        assertEquals(chunks.get("00dc").size(), b.getInt(48));
        // Byte 56 is the stream count, which must equal the number of distinct chunk ids: 2 with
        // sound and 1 for video alone.
        assertEquals(chunks.size(), b.getInt(56));
        return chunks;
    }

    /**
     * The four ASCII bytes at the given offset, read straight from the backing array.
     */
    private static String fcc(ByteBuffer b, int at) {
        return new String(b.array(), at, 4, java.nio.charset.StandardCharsets.US_ASCII);
    }
}
