package app.instant.common;

import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Writes the Java side of a crash beside the engine's crash dump.
 */
public class CrashDumpWriter {
    /**
     * Replaces the file; a failed write is only logged.
     */
    public static void writeStackTrace(String stackTrace, String path) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(stackTrace.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.e("CrashDumpWriter", "writeStackTrace; " + path + ": " + e);
        }
    }
}
