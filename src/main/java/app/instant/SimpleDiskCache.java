/*
 * A caller opens the store once and writes an entry in steps: it takes an Editor from edit, writes
 * to the stream from newOutputStream, then calls commit or abort. get reads the entry back. The
 * expiry is only stored and handed back in the Snapshot; no method here compares it with the
 * clock, so the caller decides when an entry is stale. size and compact count whole files, header
 * included.
 */
package app.instant;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * A disk store of one file per key (named by the key's md5) in a directory. Each file holds the
 * entry's expiry (8 bytes) and then its data. Writes go to a temporary file that commit renames
 * into place, so a reader never sees half an entry. compact removes the least recently written
 * entries until the store fits maxSize. A directory written under another appVersion is cleared
 * on open.
 */
public class SimpleDiskCache {
    private static final String VERSION_FILE = ".version";
    private static final String TEMP_SUFFIX = ".tmp";

    private final File directory;
    private final long maxSize;

    private SimpleDiskCache(File directory, long maxSize) {
        this.directory = directory;
        this.maxSize = maxSize;
    }

    /**
     * Throws when the directory is missing or is a file; it does not create it. The version is
     * compared as text: appVersion 3 is stored as "3", and a later open with 3 keeps the entries,
     * while an open with 4 clears them and rewrites the file.
     */
    public static SimpleDiskCache open(File directory, int appVersion, long maxSize) throws IOException {
        if (!directory.isDirectory()) {
            throw new IOException("not a directory: " + directory);
        }
        SimpleDiskCache cache = new SimpleDiskCache(directory, maxSize);
        File versionFile = new File(directory, VERSION_FILE);
        String version = String.valueOf(appVersion);
        byte[] stored = null;
        if (versionFile.exists()) {
            try (InputStream in = new FileInputStream(versionFile)) {
                stored = StreamUtils.readFully(in, (int) versionFile.length());
            }
        }
        // A missing version file counts as a mismatch, so a fresh directory also goes through
        // clear and then gets its version file.
        if (stored == null || !version.equals(new String(stored, StandardCharsets.UTF_8))) {
            cache.clear();
            try (OutputStream out = new FileOutputStream(versionFile)) {
                out.write(version.getBytes(StandardCharsets.UTF_8));
            }
        }
        return cache;
    }

    public Editor edit(String key, long expiry) {
        return new Editor(entryFile(key), expiry);
    }

    /**
     * Null when the key is not stored.
     */
    public Snapshot get(String key) throws IOException {
        File file = entryFile(key);
        if (!file.exists()) {
            return null;
        }
        // The stream stays open and belongs to the returned Snapshot, so the caller closes it.
        // readLong consumes the 8-byte header, so reading starts at the data.
        DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
        long expiry = in.readLong();
        // Length leaves out the header: a 108-byte file gives 100 bytes of data.
        return new Snapshot(in, file.length() - 8, expiry);
    }

    public boolean contains(String key) {
        return entryFile(key).exists();
    }

    public void remove(String key) {
        File file = entryFile(key);
        if (file.exists() && !file.delete()) {
            CacheLog.warn("SimpleDiskCache", "cannot delete " + file);
        }
    }

    public void clear() {
        for (File file : entries()) {
            file.delete();
        }
    }

    public long size() {
        long size = 0;
        for (File file : entries()) {
            size += file.length();
        }
        return size;
    }

    /**
     * Deletes the oldest entries until the store is no larger than maxSize.
     */
    public void compact() {
        File[] files = entries();
        // Sorted by oldest modification time first. Reading an entry does not change that time, so
        // an often-read entry can still be removed.
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        long size = size();
        for (File file : files) {
            // Example: maxSize 100 and three files of 40 bytes (120 in all). The oldest is
            // deleted, size drops to 80, and the loop stops. A file that fails to delete leaves
            // size unchanged, and the next file is tried.
            if (size <= maxSize) {
                break;
            }
            long length = file.length();
            if (file.delete()) {
                size -= length;
            }
        }
    }

    private File[] entries() {
        // Leaves out the version file and unfinished .tmp writes, so clear keeps the version, and
        // size and compact ignore writes in progress.
        File[] files = directory.listFiles(file -> file.isFile() && !file.getName().equals(VERSION_FILE)
                && !file.getName().endsWith(TEMP_SUFFIX));
        return files == null ? new File[0] : files;
    }

    private File entryFile(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            // %032x pads the 128-bit digest to 32 hex digits, so every key gets a name of the same
            // length even when its digest starts with zero bits.
            return new File(directory, String.format("%032x", new BigInteger(1, digest)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static class Editor {
        private final File target;
        private final File temp;
        private final long expiry;

        Editor(File target, long expiry) {
            this.target = target;
            this.temp = new File(target.getPath() + TEMP_SUFFIX);
            this.expiry = expiry;
        }

        /**
         * The entry has one value, so index is always 0.
         */
        public OutputStream newOutputStream(int index) throws IOException {
            // Each call truncates the temp file and writes the header again. The caller closes the
            // returned stream; commit does not.
            DataOutputStream out = new DataOutputStream(new FileOutputStream(temp));
            out.writeLong(expiry);
            return out;
        }

        public void commit() throws IOException {
            // On failure the partial temp file is deleted before the exception is thrown, so a
            // later edit of the key starts clean.
            if (!temp.renameTo(target)) {
                temp.delete();
                throw new IOException("cannot commit " + target);
            }
        }

        public void abort() {
            temp.delete();
        }
    }

    public static class Snapshot {
        private final InputStream inputStream;
        private final long length;
        private final long expiry;

        Snapshot(InputStream inputStream, long length, long expiry) {
            this.inputStream = inputStream;
            this.length = length;
            this.expiry = expiry;
        }

        public InputStream getInputStream() {
            return inputStream;
        }

        public long getLength() {
            return length;
        }

        public long getExpiry() {
            return expiry;
        }
    }
}
