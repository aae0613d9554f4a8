/*
 * Supplies a request body backed by a file, keeping the content type and file given at
 * construction.
 */
package app.instant;

import com.nearme.network.internal.BodyProvider;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

public class FileRequestBody implements BodyProvider {
    private String contentType;
    private File file;

    public FileRequestBody(String contentType, File content) {
        Objects.requireNonNull(content, "content == null");
        this.contentType = contentType;
        this.file = content;
    }

    /**
     * Reads the whole file into memory in 8 KB chunks and returns the bytes. It returns null if
     * opening or reading fails, and an empty file gives an empty array.
     */
    public static byte[] readFileBytes(File file) {
        byte[] fileBytes = null;
        try (InputStream bis = new BufferedInputStream(new FileInputStream(file))) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            while (true) {
                int len = bis.read(buffer);
                if (len == -1) {
                    fileBytes = bos.toByteArray();
                    bis.close();
                    bos.close();
                    return fileBytes;
                }
                bos.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return fileBytes;
        }
    }

    @Override
    public String getContentType() {
        return this.contentType;
    }

    @Override
    public byte[] getBody() {
        // Only content types containing text/plain produce bytes; any other type returns null. A
        // null contentType throws NullPointerException here.
        if (contentType.contains("text/plain")) {
            return readFileBytes(file);
        }
        return null;
    }

    public File getFile() {
        return this.file;
    }
}
