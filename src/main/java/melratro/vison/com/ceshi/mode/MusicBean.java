package melratro.vison.com.ceshi.mode;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Locale;

/**
 * A music track to record with: its file path ("" for the "no music" entry), display name and
 * length.
 */
public class MusicBean {

    private final String path;
    private final String name;
    private final long durationMs;

    public MusicBean(String path, String name, long durationMs) {
        this.path = path;
        this.name = name;
        this.durationMs = durationMs;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    /** Length as m:ss, e.g. "0:05". */
    public String getDuration() {
        long s = durationMs / 1000;
        return String.format(Locale.ENGLISH, "%d:%02d", s / 60, s % 60);
    }

    public long getDurationMs() {
        return durationMs;
    }

    /**
     * Length of a PCM WAV file from its header: the "data" chunk size over the byte rate of the
     * "fmt " chunk. 0 when the file cannot be read as WAV.
     */
    public static long readWavDurationMs(File file) {
        try (RandomAccessFile f = new RandomAccessFile(file, "r")) {
            byte[] head = new byte[8];
            f.seek(12);
            long byteRate = 0;
            while (f.read(head) == 8) {
                String id = new String(head, 0, 4, "US-ASCII");
                long size = le(head, 4);
                if (id.equals("fmt ")) {
                    byte[] fmt = new byte[12];
                    f.readFully(fmt);
                    byteRate = le(fmt, 8);
                    f.seek(f.getFilePointer() + size - 12 + (size & 1));
                } else if (id.equals("data")) {
                    return byteRate == 0 ? 0 : size * 1000 / byteRate;
                } else {
                    f.seek(f.getFilePointer() + size + (size & 1));
                }
            }
        } catch (IOException e) {
            return 0;
        }
        return 0;
    }

    /** Unsigned little-endian 32-bit value at b[off]. */
    private static long le(byte[] b, int off) {
        return (b[off] & 0xFFL) | (b[off + 1] & 0xFFL) << 8 | (b[off + 2] & 0xFFL) << 16
                | (b[off + 3] & 0xFFL) << 24;
    }
}
