/*
 * Extracts and builds zip archives. Extraction walks each entry, skips names that are filtered or
 * could land outside the destination, and writes the rest under it. It also reports throttled
 * percentage progress and polls for cancellation. At the end it reports exactly one of cancel,
 * finish or error to an optional listener. One builder writes an archive from parallel source and
 * name arrays and reports to a result callback; the other builds a flat archive from a file list
 * and throws on failure.
 */
package app.instant;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

    public static boolean unzip(String zipFilePath, String descDir){
        // Shortest form: no strip prefix, no excludes and no listener, and entries land directly
        // in descDir.
        return unzip(zipFilePath, descDir,"",null,null);
    }

    public static boolean unzip(String zipFilePath, String descDir, boolean isUseZipName, final ZipProgressListener zipProgressListener){
        // isUseZipName puts the entries in a subfolder named after the archive without its
        // extension.
        return unzip(zipFilePath, descDir,"",null, isUseZipName, zipProgressListener);
    }

    public static boolean unzip(String zipFilePath, final String descDir, final String stripDir, final String[] excludes, final ZipProgressListener zipProgressListener){
        // Defaults to extracting straight into descDir rather than into a folder named after the
        // archive.
        return unzip(zipFilePath,descDir,stripDir,excludes,false, zipProgressListener);
    }

    private static long getZipSize(String zipFilePath){
        // Sums the uncompressed sizes of all entries to serve as the progress denominator; an
        // unreadable archive gives -1.
        long totalSize = 0;
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(zipFilePath);
            Enumeration<?> entries = zipFile.entries();
            while(entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry)entries.nextElement();
                long size = entry.getSize();
                totalSize += size;
            }
        } catch (IOException e) {
            totalSize = -1;
            Log.e("ZipUtils",e.toString());
        } finally {
            StreamCloser.closeQuietly(zipFile);
        }
        return totalSize;
    }

    public static boolean unzip(String zipFilePath, final String descDir, final String stripDir, final String[] excludes, boolean isUseZipName, final ZipProgressListener zipProgressListener){
        String error = "UNKNOWN";
        long lastTime = System.currentTimeMillis();
        float lastProgress = 0;
        String desc =  FileUtils2.getDirPath(descDir);
        if(isUseZipName){
            desc += FileUtils2.getNameWithoutExt(zipFilePath,false) + "/";
        }
        long totalSize = getZipSize(zipFilePath);
        long unzipSize = 0;
        boolean success = false;
        Exception exception = null;
        boolean isInterrupt = false;
        ZipFile zipFile = null;
        InputStream is = null;
        try {
            zipFile = new ZipFile(zipFilePath);
            // The destination in canonical form, computed once so each entry's resolved path can
            // be compared against it.
            String descCanonical = new File(desc).getCanonicalPath();
            // A 100 KB copy buffer shared by all entries.
            byte[] buffer = new byte[100 * 1024];
            int len;
            float progress;
            Enumeration<?> entries = zipFile.entries();
            while(entries.hasMoreElements()) {
                // Cancellation is polled before each entry and again between buffer reads inside
                // an entry.
                if(zipProgressListener != null && zipProgressListener.isCancelled()){
                    isInterrupt = true;
                    Log.d("ZipUtils", " unpackZip interrupt");
                    break;
                }
                // Closes the previous entry's stream before the next one is opened; the last
                // stream is closed in the finally block.
                StreamCloser.closeQuietly(is);
                ZipEntry entry = (ZipEntry)entries.nextElement();
                is = zipFile.getInputStream(entry);
                String fileName =  entry.getName();

                /* if fileName include "../" ,ignore this file, prevent "../" attack*/
                if((fileName != null && fileName.contains("../")) || (!TextUtils.isEmpty(stripDir) && !fileName.contains(stripDir))){
                    continue;
                }
                if(!TextUtils.isEmpty(stripDir)){
                    //zip包内有一层目录，减去
                    fileName = fileName.replace(stripDir,"");
                }
                // An exclude matches as a substring anywhere in the stripped name.
                if(excludes != null && isContain(fileName,excludes)){
                    continue;
                }
                File file = new File(desc  + fileName);
                // A second guard: after canonical resolution the entry's path must stay inside the
                // destination, which also catches paths the "../" text check misses.
                if (!isInsideDir(descCanonical, file)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                } else {
                    // Parent folders are made for every file entry, because an archive need not
                    // list its directory entries first.
                    file.getParentFile().mkdirs();
                    FileOutputStream fos = new FileOutputStream(desc  + fileName);
                    try {
                    while ((len = is.read(buffer)) != -1) {
                        if(zipProgressListener != null && zipProgressListener.isCancelled()){
                            isInterrupt = true;
                            Log.d("ZipUtils", " unpackZip interrupt");
                            // Leaves only the read loop; the outer loop sees the cancellation at
                            // its next check and stops.
                            break;
                        }
                        unzipSize+=len;
                        // Progress is a percentage of uncompressed bytes: 102,400 of 1,000,000
                        // gives 10.24. With totalSize -1 the value goes negative, so no report
                        // fires.
                        progress = unzipSize * 100.0f / totalSize;
                        // A report needs progress below 100, a rise of more than one point and
                        // more than 100 ms since the last report. lastProgress advances even when
                        // the time check suppresses the report.
                        if(zipProgressListener != null && progress < 100 && (progress - lastProgress) > 1){
                            long currentTime = System.currentTimeMillis();
                            if((currentTime - lastTime) > 100){
                                zipProgressListener.onProgress(progress);
                                lastTime = currentTime;
                            }
                            lastProgress = progress;
                        }
                        fos.write(buffer, 0, len);
                    }
                    } finally {
                        // Each output file is closed even when a read or a write fails.
                        StreamCloser.closeQuietly(fos);
                    }
                }
            }
            // Also reached after a cancel break; cancellation is sorted out below.
            success = true;
        } catch (Exception e) {
            exception = e;
            error = e.getMessage() != null ? e.getMessage() : "UNKNOWN";
            Log.e("ZipUtils", e.toString());
            success = false;
        } finally {
            StreamCloser.closeQuietly(is);
            StreamCloser.closeQuietly(zipFile);
        }
        // Checked again, so a cancel that arrives after the loop still reports as cancelled.
        if(zipProgressListener != null && zipProgressListener.isCancelled()){
            isInterrupt = true;
        }

        if(zipProgressListener != null){
            // Cancel wins over both success and error, and success sends a final 100 before
            // onFinish.
            if(isInterrupt){
                zipProgressListener.onCancel();
            }else if(success){
                zipProgressListener.onProgress(100);
                zipProgressListener.onFinish();
            }else{
                zipProgressListener.onError(error, exception);
            }
        }
        return success;
    }


    public static boolean zip(String zipFilePath, String[] srcFiles, String[] destFiles, ZipResultCallback zipResultCallback){
        int srcFilesLength = srcFiles != null ? srcFiles.length : 0;
        int destFilesLength = destFiles != null ? destFiles.length : 0;
        boolean result = false;
        if(!TextUtils.isEmpty(zipFilePath) && srcFilesLength > 0){
            // Custom names apply only when both arrays have the same length; otherwise every entry
            // uses its source file's name.
            boolean isUseDestName = srcFilesLength == destFilesLength;
            File zipFile = new File(zipFilePath);
            byte[] buffer = new byte[1024];
            ZipOutputStream out = null;
            InputStream is = null;
            try {
                out = new ZipOutputStream(new FileOutputStream(zipFile));
                for(int i = 0 ; i < srcFilesLength ; i++){
                    File file = new File(srcFiles[i]);
                    String name = file.getName();
                    // A blank custom name falls back to the source file's name.
                    if(isUseDestName && !TextUtils.isEmpty(destFiles[i])){
                        name = destFiles[i];
                    }
                    ZipEntry zipEntry = new ZipEntry(name);
                    out.putNextEntry(zipEntry);
                    is = new FileInputStream(file);
                    int len;
                    while ((len = is.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                    // Each stream is closed here per file; if a failure leaves the last one open,
                    // the finally block closes it.
                    is.close();
                    out.flush();
                    out.closeEntry();
                }
                result =  true;
            } catch (IOException e) {
                result = false;
                Log.e("ZipUtils",e.toString());
            } finally {
                StreamCloser.closeQuietly(is);
                StreamCloser.closeQuietly(out);
            }
        }
        // The callback runs after the streams are closed, and an empty path or no sources also
        // ends in onFailure.
        if(result){
            if(zipResultCallback != null){
                zipResultCallback.onSuccess();
            }
        }else{
            if(zipResultCallback != null){
                zipResultCallback.onFailure();
            }
        }
        return result;
    }

    /**
     * Stores each file at the archive root under its name; the target's folder is made first.
     */
    static void zipFiles(List<File> files, File target) throws IOException {
        // Entries are flat, so two files with the same name make ZipOutputStream throw a duplicate
        // entry error.
        target.getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(target))) {
            byte[] buffer = new byte[8192];
            for (File file : files) {
                zip.putNextEntry(new ZipEntry(file.getName()));
                try (InputStream in = new FileInputStream(file)) {
                    int read;
                    // Copies until read returns no bytes, and try-with-resources closes both
                    // streams even on failure.
                    while ((read = in.read(buffer)) > 0) {
                        zip.write(buffer, 0, read);
                    }
                }
                zip.closeEntry();
            }
        }
    }

    private static boolean isInsideDir(String baseCanonical, File file) throws IOException {
        String path = file.getCanonicalPath();
        // The separator is appended so that a sibling such as /data/out2 does not pass for
        // /data/out.
        String prefix = baseCanonical.endsWith(File.separator) ? baseCanonical : baseCanonical + File.separator;
        // The base directory itself also counts as inside.
        return path.equals(baseCanonical) || path.startsWith(prefix);
    }

    private static boolean isContain(String content, String[] targets){
        for(String s : targets){
            // Returns on the first target found as a substring.
            if(content.contains(s)){
                return true;
            }
        }
        return false;
    }

    public interface ZipResultCallback {

        void onSuccess();

        void onFailure();

    }

    /**
     * isCancelled is polled during extraction; when it ends, exactly one of onCancel, onFinish or
     * onError is called.
     */
    public interface ZipProgressListener {
        void onFinish();

        void onProgress(float progress);

        void onError(String error, Throwable throwable);

        void onCancel();

        boolean isCancelled();
    }

}
