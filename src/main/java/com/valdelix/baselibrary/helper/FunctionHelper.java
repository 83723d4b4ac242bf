/*
 * Keeps rev and zoom as shared static state, and drawFrame applies it to every picture, on screen
 * and in saved files alike. A photo takes the activity's latest frame, redraws it on a worker
 * thread and writes a JPEG. A recording runs as one Recorder thread at a time, started and stopped
 * under the class lock in record; it feeds JPEG frames and PCM sound into an Avi writer. The
 * writer reserves the header first, appends chunks and index entries, and on close rewrites the
 * header with the final counts. Results reach the listeners and onCbData through the main-thread
 * handler.
 */
package com.valdelix.baselibrary.helper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.valdelix.baselibrary.base.BaseApplication;
import com.valdelix.baselibrary.base.BaseFilterActivity;
import com.valdelix.baselibrary.egl.util.Zoom;
import com.valdelix.baselibrary.listeners.OnPhotographListener;
import com.valdelix.baselibrary.listeners.OnRecordListener;
import com.valdelix.baselibrary.listeners.OnRevListener;
import com.valdelix.baselibrary.listeners.OnSwitchVRModeListener;
import com.valdelix.baselibrary.model.MediaPixel;
import com.valdelix.baselibrary.utils.LogUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * Camera functions of the video screen: photos, recordings, rev (picture turned 180°), VR split and
 * digital zoom. Photos are JPEG files IMG_yyyyMMdd_HHmmss_SSS.jpg and recordings AVI files
 * VID_yyyyMMdd_HHmmss_SSS.avi (MJPEG video at 15 frames a second, 16-bit PCM sound from the
 * microphone or a music WAV) in BaseApplication.SAVE_PATH. Both hold the picture as shown, rev and
 * zoom included, VR not. Listener calls and the onCbData(0, path) that follows a save run on the
 * main thread.
 */
public class FunctionHelper {

    /**
     * Sets both the recorder's pacing and the rate fields in the AVI headers, so the file plays
     * back at the speed it was captured.
     */
    private static final int FPS = 15;
    /**
     * Microphone sample rate in Hz, recorded mono and 16-bit.
     */
    private static final int MIC_RATE = 44100;
    private static final int JPEG_QUALITY = 90;
    /**
     * AVI chunk ids: "00dc" is compressed video of stream 0 and "01wb" is wave data of stream 1.
     * They match header, which writes the video stream first and the sound stream second.
     */
    private static final String VIDEO = "00dc";
    private static final String SOUND = "01wb";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Paint PAINT = new Paint(Paint.FILTER_BITMAP_FLAG);

    /**
     * Volatile because the UI thread and the photo and recorder threads all read these while
     * callers change them.
     */
    private static volatile boolean rev;
    private static volatile float zoom = 1f;
    /**
     * The one running recording, or null. It is changed only under the class lock, in record and
     * in the Recorder's error path.
     */
    private static Recorder recorder;

    /** Turns the picture by 180° or back. */
    public static void switchRev(OnRevListener listener) {
        // Both listener calls run synchronously on the caller's thread, around the flip. The new
        // value takes effect at the next drawFrame call.
        listener.onStart();
        rev = !rev;
        listener.onEnd();
    }

    /** Splits the activity's video into two side-by-side pictures, or joins them again. */
    public static void switchVRMode(BaseFilterActivity activity, OnSwitchVRModeListener listener) {
        // toggleVR returns the new state, so true means the split has just been switched on.
        if (activity.toggleVR()) {
            listener.onOpen();
        } else {
            listener.onClose();
        }
    }

    /** Digital zoom about the picture centre; 1 = whole picture. */
    public static void setZoomScale(Zoom mode, float scale) {
        // drawFrame reads this value. For example, 2 shows only the middle half of the width and
        // height, and 1 shows the whole picture.
        zoom = scale;
    }

    /** Draws a frame over (0, 0, w, h) of the canvas with the current zoom and rev. */
    public static void drawFrame(Canvas canvas, Bitmap frame, int w, int h) {
        canvas.save();
        // The clip keeps a zoomed picture inside its own area. In VR the left copy would otherwise
        // spill into the right half.
        canvas.clipRect(0, 0, w, h);
        // Scale and rotation both pivot on the area's centre, so their order does not change the
        // result.
        canvas.scale(zoom, zoom, w / 2f, h / 2f);
        if (rev) {
            canvas.rotate(180, w / 2f, h / 2f);
        }
        // The null source rect stretches the whole bitmap to w×h, and the aspect ratio is not
        // kept.
        canvas.drawBitmap(frame, null, new Rect(0, 0, w, h), PAINT);
        canvas.restore();
    }

    /** A photo at the frame's own size. */
    public static void photograph(BaseFilterActivity activity, OnPhotographListener listener) {
        photograph(activity, null, listener);
    }

    /** Saves the current picture as a JPEG of the given size; nothing happens before video arrives. */
    public static void photograph(final BaseFilterActivity activity, final MediaPixel pixel, final OnPhotographListener listener) {
        // The frame is read once on the caller's thread. The worker draws this bitmap even if
        // newer frames arrive meanwhile.
        final Bitmap frame = activity.getFrame();
        if (frame == null) {
            LogUtils.e("photograph: no video");
            return;
        }
        new Thread(() -> {
            // With no pixel the photo keeps the frame's size. Otherwise the frame is stretched,
            // for example from 640×480 to 1280×720.
            int w = pixel == null ? frame.getWidth() : pixel.getWidth();
            int h = pixel == null ? frame.getHeight() : pixel.getHeight();
            Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            drawFrame(new Canvas(out), frame, w, h);
            File file = newFile("IMG_", "yyyyMMdd_HHmmss_SSS", ".jpg");
            try (OutputStream os = new FileOutputStream(file)) {
                out.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, os);
            } catch (IOException e) {
                LogUtils.e("photograph failed", e);
                // When the write fails, neither the listener nor onCbData is called.
                return;
            } finally {
                // The bitmap is recycled on both the success and the failure path, before anything
                // is posted.
                out.recycle();
            }
            // The listener's onSuccess runs first, then onCbData(0, path), both on the main
            // thread.
            MAIN.post(() -> {
                listener.onSuccess();
                saved(activity, file);
            });
        }, "photograph").start();
    }

    /** Starts or stops a recording at the frame's own size. */
    public static void recordByGL(BaseFilterActivity activity, boolean record, boolean withAudio, OnRecordListener listener) {
        record(activity, record, withAudio, null, null, listener);
    }

    /**
     * Starts or stops a recording of the picture at the given size, with microphone sound when
     * withAudio. A start while recording is ignored; a stop while idle only calls onStop.
     */
    public static void recordByGL(BaseFilterActivity activity, boolean record, boolean withAudio, MediaPixel pixel, OnRecordListener listener) {
        record(activity, record, withAudio, null, pixel, listener);
    }

    /** Like recordByGL on the current video screen, with a 16-bit PCM WAV file as the sound. */
    public static void recordMusic(boolean record, String musicPath, OnRecordListener listener) {
        record(BaseFilterActivity.getCurrent(), record, false, musicPath, null, listener);
    }

    /**
     * The class lock keeps start and stop requests from different threads working on the same
     * recorder field.
     */
    private static synchronized void record(BaseFilterActivity activity, boolean on, boolean mic, String music,
                                            MediaPixel pixel, OnRecordListener listener) {
        if (!on) {
            if (recorder == null) {
                // A stop while idle writes no file; it only posts onStop.
                MAIN.post(listener::onStop);
            } else {
                // Setting stopListener ends the loop in Recorder.run. Clearing the field at once
                // lets a new recording start while the old thread is still finishing its file.
                recorder.stopListener = listener;
                recorder = null;
            }
        } else if (recorder == null) {
            // A start request while a recording is running falls through both branches and is
            // ignored.
            recorder = new Recorder(activity, mic, music, pixel, listener);
            recorder.start();
        }
    }

    private static void saved(BaseFilterActivity activity, File file) {
        // The path bytes are in the platform default charset, and len is their full count.
        byte[] path = file.getAbsolutePath().getBytes();
        activity.onCbData(BaseFilterActivity.CB_SAVED, path, path.length);
    }

    private static File newFile(String prefix, String pattern, String extension) {
        // Locale.US keeps the digits ASCII whatever the device's language.
        String time = new SimpleDateFormat(pattern, Locale.US).format(new Date());
        // SAVE_PATH must already be set by BaseApplication.initMainSaveFilePath for the file to
        // land in the media folder.
        return new File(BaseApplication.SAVE_PATH, prefix + time + extension);
    }

    /**
     * One recording: draws the latest frame FPS times a second (repeating a JPEG when encoding
     * falls behind, so the timing holds) and adds the sound that came in meanwhile.
     */
    private static final class Recorder extends Thread {
        private final BaseFilterActivity activity;
        private final boolean mic;
        private final String music;
        private final MediaPixel pixel;
        private final OnRecordListener listener;
        /** Set by the stop request; the recording ends when it is non-null. */
        volatile OnRecordListener stopListener;

        Recorder(BaseFilterActivity activity, boolean mic, String music, MediaPixel pixel, OnRecordListener listener) {
            super("recorder");
            this.activity = activity;
            this.mic = mic;
            this.music = music;
            this.pixel = pixel;
            this.listener = listener;
        }

        @Override
        public void run() {
            // These are declared outside try so that the catch and finally blocks can clean up
            // whatever was created.
            File file = null;
            Avi avi = null;
            AudioRecord rec = null;
            DataInputStream wav = null;
            try {
                Bitmap frame = activity.getFrame();
                if (frame == null) {
                    // With no frame yet, the error path runs: onError is called and no file is
                    // created.
                    throw new IOException("no video");
                }
                int w = pixel == null ? frame.getWidth() : pixel.getWidth();
                int h = pixel == null ? frame.getHeight() : pixel.getHeight();
                int rate = 0;
                int channels = 1;
                long soundLeft = 0;
                if (music != null) {
                    wav = new DataInputStream(new BufferedInputStream(new FileInputStream(music)));
                    int[] format = wavHeader(wav);
                    rate = format[0];
                    channels = format[1];
                    // The WAV data size is unsigned, so the mask keeps a size above 2^31 from
                    // turning negative.
                    soundLeft = format[2] & 0xffffffffL;
                } else if (mic) {
                    rate = MIC_RATE;
                    // The buffer holds at least one second of mono 16-bit sound, which is rate * 2
                    // = 88200 bytes.
                    int size = Math.max(AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), rate * 2);
                    rec = new AudioRecord(MediaRecorder.AudioSource.MIC, rate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
                    rec.startRecording();
                    // The microphone never runs out, so the sound budget has no limit.
                    soundLeft = Long.MAX_VALUE;
                }
                file = newFile("VID_", "yyyyMMdd_HHmmss_SSS", ".avi");
                avi = new Avi(file, w, h, rate, channels);
                // onStart is posted only once the file is open. A failure before this point gives
                // only onError.
                MAIN.post(listener::onStart);

                Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(out);
                ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                // Bytes per sample frame, two per channel: 2 for mono and 4 for stereo.
                int block = channels * 2;
                // Each read takes up to a fifth of a second of sound, for example 8820 × 2 = 17640
                // bytes at 44100 Hz mono. With no sound, rate is 0 and the buffer is a single
                // unused block.
                byte[] sound = new byte[Math.max(rate / 5, 1) * block];
                long start = System.nanoTime();
                long soundDone = 0;
                int frames = 0;
                while (stopListener == null) {
                    // t is the number of milliseconds since the recording started.
                    long t = (System.nanoTime() - start) / 1000000;
                    canvas.drawColor(Color.BLACK);
                    // The frame is read again on each pass, so the newest frame is drawn.
                    drawFrame(canvas, activity.getFrame(), w, h);
                    jpeg.reset();
                    // Each pass compresses the picture once, even when it is written several times
                    // below.
                    out.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, jpeg);
                    byte[] picture = jpeg.toByteArray();
                    // At least one copy of the frame is written, then more until the count passes
                    // t * FPS / 1000, so the frame count follows the clock. Example: at t = 1000
                    // with 10 frames written, copies are added until there are 16.
                    do {
                        avi.chunk(VIDEO, picture, picture.length);
                        frames++;
                    } while (frames <= t * FPS / 1000);
                    // This is the sound due up to time t, minus what is already written, capped by
                    // what is left. Example: at t = 500, 44100 Hz mono gives 22050 samples = 44100
                    // bytes. With no sound, rate and soundLeft are 0, so nothing is due.
                    long due = Math.min(t * rate / 1000 * block - soundDone, soundLeft);
                    while (due > 0) {
                        int len = (int) Math.min(due, sound.length);
                        // The microphone read does not block and returns what is buffered. The WAV
                        // read takes bytes from the file.
                        int n = rec != null ? rec.read(sound, 0, len, AudioRecord.READ_NON_BLOCKING) : wav.read(sound, 0, len);
                        // When nothing is available, or the WAV has ended, the rest waits for a
                        // later pass.
                        if (n <= 0) {
                            break;
                        }
                        avi.chunk(SOUND, sound, n);
                        soundDone += n;
                        soundLeft -= n;
                        due -= n;
                    }
                    // The thread sleeps until the slot of the next frame, which is frames * 1000 /
                    // FPS ms after start. Example: with 16 frames it waits until 1066 ms.
                    long wait = frames * 1000L / FPS - (System.nanoTime() - start) / 1000000;
                    if (wait > 0) {
                        Thread.sleep(wait);
                    }
                }
                out.recycle();
                // The file is completed before any callback, so the path passed to onCbData points
                // to a finished AVI.
                avi.close();
                final File saved = file;
                // The stop request's listener gets onStop too, unless it is the same object as the
                // start listener, which then gets onStop once.
                final OnRecordListener stopper = stopListener;
                MAIN.post(() -> {
                    listener.onStop();
                    if (stopper != listener) {
                        stopper.onStop();
                    }
                    saved(activity, saved);
                });
            } catch (Exception e) {
                synchronized (FunctionHelper.class) {
                    // The field is cleared only if it still holds this recorder. A newer recording
                    // started after a stop request keeps its slot.
                    if (recorder == this) {
                        recorder = null;
                    }
                }
                if (avi != null) {
                    // The header is not rewritten here; the partial file is closed and deleted.
                    // avi is set only after file, so file is non-null at this point.
                    avi.abandon();
                    file.delete();
                }
                MAIN.post(() -> listener.onError(e));
            } finally {
                // The microphone and the WAV stream are released on both the success and the error
                // path.
                if (rec != null) {
                    rec.release();
                }
                if (wav != null) {
                    try {
                        wav.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
    }

    /** Reads a WAV header up to the sound data; returns {sample rate, channels, data bytes}. */
    private static int[] wavHeader(DataInputStream in) throws IOException {
        int rate = 0;
        int channels = 1;
        // Skips the 12-byte RIFF header: the "RIFF" tag, its size and the "WAVE" form type.
        in.skipBytes(12);
        while (true) {
            byte[] id = new byte[4];
            in.readFully(id);
            // RIFF sizes are little-endian, but DataInputStream reads big-endian, so the bytes are
            // reversed.
            int size = Integer.reverseBytes(in.readInt());
            String name = new String(id, StandardCharsets.US_ASCII);
            if (name.equals("data")) {
                // Returns with the stream at the first sample, where the Recorder's sound reads
                // begin. The loop ends only here or with an EOFException from readFully, which the
                // Recorder handles as an error.
                return new int[]{rate, channels, size};
            }
            // Chunks are padded to an even length, so a size of 17 skips 18 bytes.
            int skip = size + (size & 1);
            if (name.equals("fmt ")) {
                // Skips the format tag, then reads channels and rate. Those 8 bytes come off the
                // skip, and the rest of the fmt chunk is skipped.
                in.skipBytes(2);
                channels = Short.reverseBytes(in.readShort());
                rate = Integer.reverseBytes(in.readInt());
                skip -= 8;
            }
            in.skipBytes(skip);
        }
    }

    /**
     * An AVI 1.0 file: an MJPEG video stream, a PCM sound stream when rate > 0, chunks in 'movi'
     * and an 'idx1' index. The header is written again with the final counts on close.
     */
    private static final class Avi {
        private final RandomAccessFile file;
        private final int w;
        private final int h;
        private final int rate;
        private final int channels;
        /**
         * Offset of the 'movi' tag, which is the last 4 bytes of the first header. idx1 offsets
         * are measured from it.
         */
        private final int moviStart;
        private final ByteArrayOutputStream index = new ByteArrayOutputStream();
        private int frames;
        private long soundBytes;

        Avi(File f, int w, int h, int rate, int channels) throws IOException {
            this.w = w;
            this.h = h;
            this.rate = rate;
            this.channels = channels;
            file = new RandomAccessFile(f, "rw");
            // Truncates any existing file of the same name.
            file.setLength(0);
            // The first header has zero counts and only reserves space. Its length depends only on
            // whether rate > 0, so the rewrite on close fits exactly over it.
            byte[] head = header(0, 0);
            file.write(head);
            moviStart = head.length - 4;
        }

        void chunk(String id, byte[] data, int len) throws IOException {
            // Each index entry holds the id, the 0x10 keyframe flag, the offset of the chunk
            // header from the movi tag, and the unpadded length. It is taken before the write
            // moves the file pointer.
            index.write(le(16).put(fcc(id)).putInt(0x10).putInt((int) (file.getFilePointer() - moviStart)).putInt(len).array());
            file.write(le(8).put(fcc(id)).putInt(len).array());
            file.write(data, 0, len);
            // An odd-length chunk gets one zero pad byte, while its size field keeps the real
            // length.
            if ((len & 1) == 1) {
                file.write(0);
            }
            if (id.equals(VIDEO)) {
                frames++;
            } else {
                // Only sound data bytes are counted here; header() turns them into the audio
                // stream length.
                soundBytes += len;
            }
        }

        void close() throws IOException {
            // The end of the last chunk marks the end of the movi list.
            long moviEnd = file.getFilePointer();
            file.write(le(8).put(fcc("idx1")).putInt(index.size()).array());
            file.write(index.toByteArray());
            long end = file.getFilePointer();
            file.seek(0);
            // The same-length header is rewritten at offset 0 with the final sizes and counts, so
            // no chunk is overwritten.
            file.write(header(end, moviEnd));
            file.close();
        }

        void abandon() {
            try {
                file.close();
            } catch (IOException ignored) {
            }
        }

        private byte[] header(long fileLength, long moviEnd) {
            ByteBuffer b = le(512);
            open(b, "RIFF", "AVI ");
            // The RIFF size leaves out the tag and the size field itself, which is 8 bytes.
            b.putInt(4, (int) (fileLength - 8));
            int hdrl = open(b, "LIST", "hdrl");
            // The avih fields hold 1000000 / 15 = 66666 µs per frame, the 0x10 has-index flag, the
            // total frames, and 2 streams with sound or 1 without.
            b.put(fcc("avih")).putInt(56).putInt(1000000 / FPS).putInt(0).putInt(0).putInt(0x10).putInt(frames)
                    .putInt(0).putInt(rate > 0 ? 2 : 1).putInt(0).putInt(w).putInt(h).put(new byte[16]);
            int strl = open(b, "LIST", "strl");
            // Frame rate is FPS / 1, and the stream length is the written frame count.
            streamHeader(b, "vids", "MJPG", 1, FPS, frames, 0);
            // Bitmap info header of 40 bytes: one plane, 24 bits, MJPG compression, and an image
            // size of w * h * 3.
            b.put(fcc("strf")).putInt(40).putInt(40).putInt(w).putInt(h).putShort((short) 1).putShort((short) 24)
                    .put(fcc("MJPG")).putInt(w * h * 3).put(new byte[16]);
            close(b, strl);
            if (rate > 0) {
                int block = channels * 2;
                strl = open(b, "LIST", "strl");
                // Scale block and rate rate * block give rate sample frames per second. The length
                // is in sample frames, so 88200 bytes of mono sound gives 44100.
                streamHeader(b, "auds", "\0\0\0\0", block, rate * block, (int) (soundBytes / block), block);
                // The 18-byte wave format holds PCM (tag 1), the channels, the rate, the bytes per
                // second, the block align, 16 bits, and no extra bytes.
                b.put(fcc("strf")).putInt(18).putShort((short) 1).putShort((short) channels).putInt(rate)
                        .putInt(rate * block).putShort((short) block).putShort((short) 16).putShort((short) 0);
                close(b, strl);
            }
            close(b, hdrl);
            int movi = open(b, "LIST", "movi");
            // The movi size counts from its 'movi' tag (4 bytes back) to the end of the last chunk.
            b.putInt(movi, (int) (moviEnd - b.position() + 4));
            // Only the filled part is returned; 512 bytes is the upper bound for both layouts.
            return Arrays.copyOf(b.array(), b.position());
        }

        private void streamHeader(ByteBuffer b, String type, String handler, int scale, int rate, int length, int sampleSize) {
            boolean video = type.equals("vids");
            // The 56-byte stream header includes a quality of -1, meaning the default. Only video
            // gets a frame rectangle of w×h.
            b.put(fcc("strh")).putInt(56).put(fcc(type)).put(fcc(handler)).putInt(0).putInt(0).putInt(0)
                    .putInt(scale).putInt(rate).putInt(0).putInt(length).putInt(0).putInt(-1).putInt(sampleSize)
                    .putShort((short) 0).putShort((short) 0).putShort((short) (video ? w : 0)).putShort((short) (video ? h : 0));
        }

        /** Writes a list or RIFF header; returns the position of its size field. */
        private static int open(ByteBuffer b, String kind, String type) {
            b.put(fcc(kind));
            // Returns where the size goes, so that close can fill it in once the contents are
            // known.
            int sizeAt = b.position();
            b.putInt(0).put(fcc(type));
            return sizeAt;
        }

        private static void close(ByteBuffer b, int sizeAt) {
            // The size counts everything after the size field, including the type tag. Example: a
            // list holding just its 4-byte type gets size 4.
            b.putInt(sizeAt, b.position() - sizeAt - 4);
        }

        private static ByteBuffer le(int size) {
            // RIFF and AVI store every number little-endian.
            return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        }

        private static byte[] fcc(String s) {
            // Every caller passes exactly four characters, giving the four bytes of a chunk id.
            return s.getBytes(StandardCharsets.US_ASCII);
        }
    }
}
