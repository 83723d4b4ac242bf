package com.valdelix.baselibrary.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The app's persistent log: one entry a line, "yyyy-MM-dd HH:mm:ss.SSS message", in the file
 * log_record.txt of the app's files dir. Line breaks inside a message become " | ".
 */
public class LogRecordUtils {

    private static final String FILE_NAME = "log_record.txt";

    /** Appends a timestamped entry. */
    public static synchronized void addLog(String message) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH).format(new Date());
        String line = time + " " + String.valueOf(message).replaceAll("\r?\n", " | ") + "\n";
        try (Writer w = new OutputStreamWriter(new FileOutputStream(file(), true), StandardCharsets.UTF_8)) {
            w.write(line);
        } catch (IOException e) {
            LogUtils.e("log record failed", e);
        }
    }

    /** Every entry, oldest first; empty when nothing was logged. */
    public static synchronized List<String> getLogs() {
        List<String> lines = new ArrayList<>();
        File f = file();
        if (!f.exists()) {
            return lines;
        }
        try (BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8))) {
            String line;
            while ((line = r.readLine()) != null) {
                lines.add(line);
            }
        } catch (IOException e) {
            LogUtils.e("log read failed", e);
        }
        return lines;
    }

    private static File file() {
        return new File(AppUtils.context.getFilesDir(), FILE_NAME);
    }
}
