/*
 * Buffers log lines in memory and appends them, each encrypted and Base64-encoded, to a file for
 * the current day when flush runs. write only queues lines, so nothing reaches disk until flush or
 * sync is called, and flush waits until core is set. The stream of the latest successful flush
 * stays open in lastStream, so that sync has a descriptor to force to storage; the next successful
 * flush closes it. Every entry point is synchronized on the sink, so the buffer and lastStream are
 * touched only under that lock.
 */
package app.instant;

import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Keeps the log session's lines in one file a day under the configured path and sub folder.
 * Each line is "mode|data", AES-encrypted with the configured key and iv and Base64-encoded.
 * Files older than the retention days are deleted when the buffer is written out.
 */
public class FileLogSink extends LogSinkDelegate {
    private static final String TAG = "FileLogSink";

    /**
     * Lines queued by write, e.g. mode 3 and data "boot" give "3|boot"; emptied only after all of
     * them were written.
     */
    private final List<String> buffer = new ArrayList<>();
    private FileOutputStream lastStream;

    @Override
    public synchronized void write(String data, int mode) {
        buffer.add(mode + "|" + data);
    }

    @Override
    public synchronized void flush() {
        // An empty buffer needs no file, and without core there is no path, key or retention;
        // queued lines wait for a later flush.
        if (buffer.isEmpty() || core == null) {
            return;
        }
        File dir = new File(core.path, core.subDir == null ? "" : core.subDir);
        if (!dir.exists() && !dir.mkdirs()) {
            Log.e(TAG, "flush; can't create " + dir);
            return;
        }
        // Pruning runs on every flush that has lines, before the day's file is opened.
        deleteExpired(dir);
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        // One file per app id and local day, e.g. appId 7 gives "7_" plus the yyyyMMdd day plus
        // ".log".
        File file = new File(dir, core.appId + "_" + day + ".log");
        FileOutputStream out = null;
        try {
            // Append mode, so all flushes of one day add to the same file.
            out = new FileOutputStream(file, true);
            for (String line : buffer) {
                out.write((encrypt(line) + "\n").getBytes(StandardCharsets.UTF_8));
            }
            // Reached only when every line was written; on any exception the lines stay queued for
            // the next flush.
            buffer.clear();
            if (lastStream != null) {
                lastStream.close();
            }
            lastStream = out;
        } catch (Exception e) {
            Log.e(TAG, "flush; " + file + ": " + e);
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    @Override
    public synchronized void sync() {
        // Writes the pending lines first so the forced sync covers them.
        flush();
        if (lastStream != null) {
            try {
                lastStream.getFD().sync();
            } catch (IOException e) {
                Log.e(TAG, "sync; " + e);
            }
        }
    }

    /**
     * Each line gets a fresh Cipher and is encrypted on its own, so one file line decodes without
     * the others; NO_WRAP keeps the Base64 on one line, and the newline from flush separates
     * entries.
     */
    private String encrypt(String line) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(core.encryptKey, "AES"),
                new IvParameterSpec(core.encryptIv));
        return Base64.encodeToString(cipher.doFinal(line.getBytes(StandardCharsets.UTF_8)),
                Base64.NO_WRAP);
    }

    private void deleteExpired(File dir) {
        // Zero or negative retention keeps every file.
        if (core.retentionDays <= 0) {
            return;
        }
        // The 24L makes the product long, e.g. 7 days give 7 * 86,400,000 = 604,800,000 ms before
        // now.
        long oldest = System.currentTimeMillis() - core.retentionDays * 24L * 3600 * 1000;
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Only plain files are compared, so sub folders stay; a failed delete is only logged.
            if (file.isFile() && file.lastModified() < oldest && !file.delete()) {
                Log.w(TAG, "can't delete expired " + file);
            }
        }
    }
}
