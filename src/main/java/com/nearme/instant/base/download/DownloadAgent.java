/*
 * Downloads one file over HTTP into a save path, with retries, MD5 checks and resumption. download
 * drives the attempts. Each attempt may first probe the URL without following redirects, to pick
 * up a 302 target and its hashes. downloadFile then either resumes a partial temp file with a
 * Range request or fetches the whole body, and copies the temp file to the save path and checks
 * its MD5. Failures become DownloadException codes, which shouldRetry and shouldFallBack read to
 * decide whether another attempt runs and whether it probes again; the temp file's cache directory
 * is resolved once per process and shared by all calls.
 */
package com.nearme.instant.base.download;

import app.instant.LogUtil2;
import app.instant.NetRequestExecutor;
import com.nearme.common.util.NetworkUtil;
import app.instant.ServiceLocator;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.nearme.common.util.AppContextHolder;
import com.nearme.common.util.FileUtil;
import com.nearme.common.util.HashUtil;
import com.nearme.network.cache.CacheStrategy;
import com.nearme.network.exception.BaseDALException;
import com.nearme.network.internal.BaseRequest;
import com.nearme.network.internal.NetworkResponse;
import com.nearme.network.internal.Request;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.Objects;

/**
 * Download Agent
 */
public class DownloadAgent {

    /**
     * Runs up to maxRetries + 1 attempts and returns true once one succeeds. Listener events go:
     * start; then, per attempt, retry (from the second attempt on) and any exceptions; then
     * success or fail; then end. Example: maxRetries 0 becomes 3, so retry takes 0..3, four
     * attempts at most, unless shouldRetry stops earlier.
     */
    public static boolean download(DownloadTask task, DownloadListener listener) {
        Objects.requireNonNull(task, "null of download task");
        // Without a listener, events are only logged.
        if (listener == null) {
            listener = new LogDownloadListener();
        }
        listener.onDownloadStart(task);
        boolean  rst = false;
        DownloadException 	lastException = null;
        try {// 校验参数
            // A bad URL or save path throws here and lands in the outer catch, so no attempt runs
            // and the listener sees exception then fail.
            validateTask(task);
            // 重试次数
            int maxRetries = task.getMaxRetries();
            // Zero or a negative count, which is the builder's default of 0, means three retries.
            if (maxRetries <= 0) {
                maxRetries = 3;
            }
            int retry = 0;
            boolean needFallback = true;
            DownloadTask tmpTask = task;
            // lastException is null on the first pass, so the loop always starts; afterwards it
            // continues only while the last code is retryable.
            while (retry <= maxRetries && shouldRetry(lastException)) {
                // Each attempt starts again from the caller's task, so a redirect resolved by an
                // earlier attempt does not carry over.
                tmpTask = task;
                // The first attempt, and any attempt after a code outside 103, 300, 301, 302 and
                // 501, probes for a redirect; after those codes the original URL is used directly.
                needFallback = shouldFallBack(lastException);
                if (needFallback) {
                    tmpTask = resolveRedirectTask(tmpTask, retry);
                }
                // The first attempt gets no retry callback; the flag reports whether this attempt
                // probed for a redirect again.
                if (retry > 0) {
                    listener.onDownloadRetry(task, retry, needFallback);
                }
                try {
                    // Success breaks out at once; a DownloadException is recorded for shouldRetry
                    // and shouldFallBack and the loop advances.
                    downloadFile(tmpTask, listener);
                    rst = true;
                    break;
                } catch (DownloadException e) {
                    listener.onDownloadException(task, e);
                    lastException = e;
                    LogUtil2.error("DownloadAgent", "out download exception(maybe retry) :"+e.getMessage());
                }
                retry++;
            }
            if (rst) {
                listener.onDownloadSuccess(task);
            } else {
                listener.onDownloadFail(task);
            }
        } catch (DownloadException e) {
            listener.onDownloadException(task, e);
            listener.onDownloadFail(task);
            LogUtil2.error("DownloadAgent", "out download exception :" + e.getMessage());
        }
        // Fired after the success or fail callback on both outcomes.
        listener.onDownloadEnd(task);
        return rst;
    }

    /**
     * One attempt, which returns normally on success and throws a DownloadException otherwise. An
     * existing save file with the expected MD5 ends it early; a usable temp file is resumed first
     * and, if that fails, discarded for a full download; both paths end in copyAndVerify.
     */
    private static void downloadFile(DownloadTask task, DownloadListener listener) throws DownloadException{
        String savePath = task.getSavePath();
        File tmpFile = getTempFile(savePath);
        try {// md5校验
            // Code 102 is in neither shouldRetry's nor shouldFallBack's list, so the next attempt
            // probes the redirect again, which may supply an md5 from the m parameter.
            if (task.isCheckMd5() && TextUtils.isEmpty(task.getMd5())) {
                throw new DownloadException(102, "null of md5");
            }// 目标文件已经存在,并且MD5符合则直接返回成功
            // Applies only with checkMd5 set; otherwise an existing save file is downloaded again.
            if (FileUtil.isFileExists(savePath) && task.isCheckMd5() && task.getMd5().equals(HashUtil.generateMD5(savePath))) {
                LogUtil2.debug("DownloadAgent", " file is exist and is right ");
                return;
            }//首先尝试断点续传,失败后回退
            // Resumes only when the temp file is non-empty and not longer than the expected size.
            // With size 0, length <= 0 can never hold alongside length > 0, so unknown-size tasks
            // always download in full.
            if (task.isResumable() && tmpFile.exists() && !tmpFile.isDirectory()) {
                if (tmpFile.length() > 0 && tmpFile.length() <= task.getSize()) {
                    try {
                        downloadRange(tmpFile, task, listener);
                        copyAndVerify(tmpFile, savePath, task.getMd5());
                        return;
                    } catch (DownloadException e) {
                        listener.onDownloadException(task, e);
                        LogUtil2.error("DownloadAgent", "bulkingDownload exception; " + e.getMessage());
                    }
                }
            }//清除失败续传的残留文件
            // Removes what is left of a failed or unusable resume so the full download starts at
            // byte 0.
            FileUtil.deleteFile(tmpFile);
            downloadWhole(tmpFile, task, listener);
            copyAndVerify(tmpFile, savePath, task.getMd5());
        } finally {//根据不同等情况 删除tmp文件
            // Keeps a resumable temp file that is still shorter than size, so a later attempt or
            // call can continue it; a complete or oversized one, and any non-resumable one, is
            // removed. With size 0 every length is >= 0, so the file is always deleted.
            if (!task.isResumable() || tmpFile.length() >= task.getSize()) {
                FileUtil.deleteFile(tmpFile);
            }
        }
    }

    /**
     * 获取302重定向地址对应的下载任务
     * @param task 下载任务
     * @param times 请求次数
     * @return 重定向地址的下载任务
     */
    private static DownloadTask resolveRedirectTask(DownloadTask task, int times) {
        String url = task.getUrl();
        if (!TextUtils.isEmpty(url)) {
            String type = "1";
            if (url.contains("?")) {
                url += "&";
            } else {
                url += "?";
            }
            url += "times=" + times + "&type=" + type;
        }
        NetRequestExecutor netEngine = ServiceLocator.getNetEngine();
        BaseRequest request = new BaseRequest(0, url) {

            @Override
            public Object parseNetworkResponse(NetworkResponse response) {
                return null;
            }
        };
        request.setCacheStragegy(CacheStrategy.FORCE_NETWORK);
        // Redirects are not followed, so the 302 status and its location header reach this code.
        request.setFollowRedirects(false);
        // The copy is made before the request, so any failure below still returns a task equal in
        // fields to the input.
        DownloadTask newTask = new DownloadTask(task);
        try {
            NetworkResponse resp = netEngine.executeNetwork(request);
            if (302 == resp.getCode()) {
                String redirectUrl = resp.headers.get("location");
                if (!TextUtils.isEmpty(redirectUrl)) {
                    newTask.url = redirectUrl;
                    // A hash the caller supplied wins; m from the redirect only fills an empty
                    // md5.
                    if (TextUtils.isEmpty(task.getMd5())) {
                        try {
                            newTask.md5 = Uri.parse(redirectUrl).getQueryParameter("m");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // hm replaces altMd5, which becomes the header-chunk hash checked in
                    // downloadWhole.
                    try {
                        newTask.altMd5 = Uri.parse(redirectUrl).getQueryParameter("hm");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Restores the caller's hash when the location carried no m parameter.
                if (TextUtils.isEmpty(newTask.md5)) {
                    // 避免重定向地址中没有m字段
                    newTask.md5 = task.getMd5();
                }
                if (TextUtils.isEmpty(newTask.altMd5)) {
                    // 避免重定向地址中没有hm字段
                    newTask.altMd5 = task.getAltMd5();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return newTask;
    }

    private static void validateTask(DownloadTask task) throws DownloadException {
        // The case-insensitive prefix check accepts both http and https URLs; code 101 or 103 ends
        // the download before any attempt.
        if (TextUtils.isEmpty(task.getUrl()) || !task.getUrl().toLowerCase().startsWith("http")) {
            throw new DownloadException(101,
                    "invalid download url:" + task.getUrl());
        }
        if (TextUtils.isEmpty(task.getSavePath())) {
            throw new DownloadException(103,
                    "null of save file path");
        }
    }

    /**
     * Continues a partial temp file with an HTTP Range request that starts at its current length,
     * reporting progress against the task size.
     */
    private static void downloadRange(File tmpFile, DownloadTask task, DownloadListener listener)
            throws DownloadException {
        LogUtil2.debug("DownloadAgent", " bulkingDownload ");
        long start = tmpFile.length();
        listener.onDownloadProcess(task, start, task.getSize());
        long end = task.getSize();
        RandomAccessFile raf = null;
        InputStream in = null;
        try {
            Request request = new Request(task.getUrl());
            request.setCacheStragegy(CacheStrategy.FORCE_NETWORK);
            // Example: 4096 bytes already on disk and size 10000 send bytes=4096-10000.
            request.addHeader("RANGE", "bytes=" + start + "-" + end);
            NetworkResponse resp = ServiceLocator.getNetEngine().executeNetwork(request);
            final int statusCode = resp.statusCode;
            if (statusCode == 200 || statusCode == 206) {
                raf = new RandomAccessFile(tmpFile, "rw");
                // A 200 means the server ignored the range and sent the whole body, so writing
                // restarts at offset 0 on a truncated file; a 206 continues at the old length.
                if (statusCode == 200) {
                    start = 0;
                    raf.setLength(0);
                }
                byte[] buff = new byte[1024 * 2];
                int len = -1;
                in = resp.getInputStrem();
                while ((len = in.read(buff)) != -1) {
                    // An interrupted thread stops the copy; the InterruptedIOException maps to
                    // code 300 below, after which the next attempt skips the redirect probe.
                    if (Thread.currentThread().isInterrupted()) {
                        throw new InterruptedIOException("download interrupted");
                    }
                    // Seeking before each write keeps the file position equal to start for both
                    // 200 and 206.
                    raf.seek(start);
                    raf.write(buff, 0, len);
                    start += len;
                    listener.onDownloadProcess(task, start, end);
                }
            } else {
                throw new DownloadException(412,
                        "invalid response code:" + statusCode);
            }
        } catch (BaseDALException e) {
            throw new DownloadException(401,
                    e.getMessage());
        } catch (FileNotFoundException e) {
            throw new DownloadException(302,
                    "bulkingDownload:" + e.getMessage());
        } catch (IOException e) {
            throw new DownloadException(300,
                    e.getMessage());
        } finally {
            closeQuietly(in);
            closeQuietly(raf);
        }
    }

    /**
     * Puts the downloaded bytes in place by copying, then hashes the copy. An empty expected MD5
     * skips the comparison and returns true; a mismatch throws 503, which is retried with a new
     * redirect probe.
     */
    private static boolean copyAndVerify(File srcFile, String target, String md5CheckValue)
            throws DownloadException{
        if (!srcFile.exists()) {
            throw new DownloadException(302,
                    "tmp file not exist:" + srcFile.getAbsolutePath());
        }
        File targetFile = new File(target);
        // The old target is removed first, so the existence check below reflects only this copy.
        FileUtil.deleteFile(targetFile);
        try {// 复制到目标文件
            if (!FileUtil.copyFile(srcFile, targetFile) || !targetFile.exists()) {
                throw new DownloadException(301,
                        "fail to copy file to target");
            }
        } catch (IOException e) {
            throw new DownloadException(301,
                    e.getMessage());
        }
        String realMd5 = HashUtil.generateMD5(target);
        if (TextUtils.isEmpty(md5CheckValue) || md5CheckValue.equals(realMd5)) {
            return true;
        } else {
            throw new DownloadException(503,
                    "md5 match fail");
        }
    }

    /**
     * Fetches the whole body into the temp file. When the task carries altMd5, it hashes the first
     * 8192 bytes and fails early with 502 if that header chunk's MD5 differs.
     */
    private static void downloadWhole(File tmpFile, DownloadTask task, DownloadListener listener)
            throws DownloadException {
        LogUtil2.debug("DownloadAgent", " fullDownload ");
        String url = task.getUrl();
        long length = task.getSize();
        String altMd5 = task.getAltMd5();
        // Without altMd5 the chunk boundary is Integer.MAX_VALUE, so reads are not shortened for a
        // check.
        int chunkSize = !TextUtils.isEmpty(altMd5) ? /*8 kb*/8192 : Integer.MAX_VALUE;
        FileUtil.deleteFile(tmpFile);
        NetRequestExecutor netEngine = ServiceLocator.getNetEngine();
        BaseRequest request = new BaseRequest(0, url) {

            @Override
            public Object parseNetworkResponse(NetworkResponse response) {
                return null;
            }
        };
        request.setCacheStragegy(CacheStrategy.FORCE_NETWORK);
        NetworkResponse resp = null;
        try {
            resp = netEngine.executeNetwork(request);
        } catch (BaseDALException e) {
            throw new DownloadException(401, e.getMessage());
        }
        if (resp == null) {
            throw new DownloadException(411, "null of net response");
        }
        // Only 200 is accepted; a 206 or a redirect counts as failure code 412.
        if (resp.getCode() != 200) {
            throw new DownloadException(412,
                    "invalid response code:" + resp.getCode());
        }
        // A task size of 0 or less is replaced by the response's Content-Length, tried in two
        // spellings, and used only as the progress total; an unparseable value leaves it
        // unchanged.
        if (length <= 0L && resp.headers != null) {
            Map<String, String> hs = resp.headers();
            String lengthStr = hs.get("Content-Length");
            if(TextUtils.isEmpty(lengthStr)){
                lengthStr = hs.get("content-length");
            }
            if (!TextUtils.isEmpty(lengthStr)) {
                try {
                    length = Long.parseLong(lengthStr);
                } catch (Exception e) {}
            }
        }
        InputStream in = resp.getInputStrem();
        FileOutputStream fos = null;
        MessageDigest digest = null;
        try {
            tmpFile.getParentFile().mkdirs();
            tmpFile.createNewFile();
            fos = new FileOutputStream(tmpFile);
            byte[] buff = new byte[1024 * 48];
            int len = -1;
            // 距离头部校验块结束还需读取的字节数
            int currentLen = chunkSize;
            digest = MessageDigest.getInstance("MD5");
            int totalSize = 0;
            // Each read is capped at the bytes left before the chunk boundary, so totalSize lands
            // exactly on chunkSize. Example: with chunkSize 8192, a first read of 5000 leaves
            // 3192, so the next read asks for at most 3192; past the boundary currentLen is
            // negative and full 48 KB reads resume.
            while ((len = in.read(buff, 0, currentLen > 0 ? Math.min(currentLen, buff.length)
                    : buff.length)) != -1) {
                totalSize += len;
                currentLen = chunkSize - totalSize;
                listener.onDownloadProcess(task, totalSize, length);
                digest.update(buff, 0, len);
                fos.write(buff, 0, len);
                // At the boundary the digest covers exactly the first chunkSize bytes; digest()
                // also resets it, and its later state is never read.
                if (totalSize == chunkSize) {
                    String md5 = HashUtil.toHex(digest.digest());
                    if (!altMd5.equals(md5)) {
                        throw new DownloadException(502,
                                "header md5 match fail:" + md5);
                    }
                }
            }
            fos.flush();
        } catch (NoSuchAlgorithmException e) {
            throw new DownloadException(501,
                    e.getMessage());
        } catch (FileNotFoundException e) {
            throw new DownloadException(302,
                    "fullDownload:" + e.getMessage());
        } catch (IOException e) {
            throw new DownloadException(301,
                    e.getMessage());
        } finally {
            closeQuietly(fos);
            closeQuietly(in);
        }
    }

    /**
     * An IOException from close is printed and swallowed, so cleanup in finally blocks never
     * replaces the exception already being thrown.
     */
    private static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Decides whether another attempt runs. With no exception yet, it does. After codes 400, 401,
     * 410, 411 and 412, it runs only if a network is available and it is Wi-Fi. After any other
     * code, it runs.
     */
    private static boolean shouldRetry(DownloadException e) {
        boolean rst = true;
        if (e != null) {
            switch (e.getCode()) {
                case 400:
                case 401:
                case 410:
                case 411:
                case 412:
                    rst = NetworkUtil.isNetworkAvailable(AppContextHolder.getAppContext())
                            && NetworkUtil.isWifiNetwork(AppContextHolder.getAppContext());
                    break;
                default:
                    break;
            }
        }
        return rst;
    }

    /**
     * Decides whether the next attempt probes for a redirect: yes at first and for most codes, no
     * after 103, 300, 301, 302 and 501, which this class raises for save-path, I/O, file and
     * digest failures.
     */
    private static boolean shouldFallBack(DownloadException e) {
        boolean rst = true;
        if (e != null) {
            switch (e.getCode()) {
                case 103:
                case 300:
                case 301:
                case 302:
                case 501:
                    rst = false;
                    break;
                default:
                    break;
            }
        }
        return rst;
    }

    /**
     * Example: a save path whose hashCode is 12345 maps to <cacheDir>/12345.tmp. The same path
     * always maps to the same name, which lets a later call resume. Without a cache directory the
     * temp file sits beside the target as path + .tmp.
     */
    private static File getTempFile(String path) {
        File dir = getCacheDirectory(AppContextHolder.getAppContext(), null);
        if (dir == null) {
            return new File(path + ".tmp");
        }
        return new File(dir, "" + path.hashCode() + ".tmp");
    }

    /**
     * cacheDirChecked records that the lookup ran, and cacheDir holds its result, even null, for
     * the rest of the process; only getCacheDirectory reads or writes them, under the class lock.
     */
    private static boolean cacheDirChecked = false;
    private static File cacheDir = null;

    /**
     * Prefers the external app cache, then the internal one, and yields null for a directory that
     * cannot be created or is not a directory. The flag is set before the lookup, so a failed
     * lookup is never retried and getTempFile keeps using paths beside the save file.
     */
    private synchronized static File getCacheDirectory(Context context, String childDir) {
        if (cacheDirChecked) {
            return cacheDir;
        }
        File directory = null;
        cacheDirChecked = true;
        directory = getExternalCacheDirectory(context, childDir);
        if (directory == null) {
            directory = getInternalCacheDirectory(context, childDir);
        }
        if (directory == null) {
            LogUtil2.error("DownloadAgent",
                    "getCacheDirectory fail ,the reason is mobile phone unknown exception !");
        } else {
            if (!directory.exists()) {
                if (!directory.mkdirs()) {
                    LogUtil2.error("DownloadAgent",
                            "getCacheDirectory fail ,the reason is make directory fail !");
                    directory = null;
                }
            }
            if(directory !=null && !directory.isDirectory()){
                directory = null;
                LogUtil2.error("DownloadAgent",
                        "getCacheDirectory fail ,the reason is make directory fail !");
            }
        }
        cacheDir = directory;
        return directory;
    }

    /**
     * 返回SD卡中文件缓存目录
     */
    private static File getExternalCacheDirectory(Context context, String childDir) {
        File appCacheDir = null;
        String externalStorageState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(externalStorageState)) {
            if (TextUtils.isEmpty(childDir)) {
                appCacheDir = context.getExternalCacheDir();
            } else {
                appCacheDir = context.getExternalFilesDir(childDir);
            }
            // When the platform call returns null, devices up to Android 10 (Q) build the
            // Android/data/<package>/cache path by hand; newer ones keep null.
            if (appCacheDir == null && Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                if (TextUtils.isEmpty(childDir)) {
                    appCacheDir = new File(Environment.getExternalStorageDirectory(),
                            "Android/data/" + context.getPackageName() + "/cache");
                } else {
                    appCacheDir = new File(Environment.getExternalStorageDirectory(),
                            "Android/data/" + context.getPackageName() + "/cache/" + childDir);
                }

            }
            if (appCacheDir == null) {
                LogUtil2.error("DownloadAgent",
                        "getExternalDirectory fail ,the reason is sdCard unknown exception !");
            } else {
                // A failed mkdirs is only logged; the directory is still returned, and
                // getCacheDirectory repeats the existence check.
                if (!appCacheDir.exists() && !appCacheDir.mkdirs()) {
                    LogUtil2.error("DownloadAgent",
                            "getExternalDirectory fail ,the reason is make directory fail !");
                }
            }
        } else {
            LogUtil2.error("DownloadAgent",
                    "getExternalDirectory fail ,the reason is sdCard nonexistence or sdCard mount fail !");
        }
        return appCacheDir;
    }

    /**
     * 返回机身内存中缓存目录
     */
    private static File getInternalCacheDirectory(Context context, String childDir) {
        File appCacheDir = null;
        if (TextUtils.isEmpty(childDir)) {
            appCacheDir = context.getCacheDir();
        } else {
            appCacheDir = new File(context.getFilesDir(), childDir);
        }

        // As with external storage, a failed mkdirs only logs; getCacheDirectory rejects the
        // directory if it still does not exist.
        if (!appCacheDir.exists() && !appCacheDir.mkdirs()) {
            LogUtil2.error("DownloadAgent",
                    "getInternalDirectory fail ,the reason is make directory fail !");
        }
        return appCacheDir;
    }

    /**
     * Fallback listener that only logs: exceptions at error level, all other events at debug.
     */
    private static class LogDownloadListener implements DownloadListener{

        @Override
        public void onDownloadStart(DownloadTask task) {
            LogUtil2.debug("DownloadAgent", "onDownloadStart:" + task);
        }

        @Override
        public void onDownloadRetry(DownloadTask task, int count, boolean isBackup) {
            LogUtil2.debug("DownloadAgent", "onDownloadRetry:" + count + "," + isBackup + "," +task);
        }

        @Override
        public void onDownloadProcess(DownloadTask task, long current, long total) {
            LogUtil2.debug("DownloadAgent", "onDownloadProcess:" + current + "," + total + ","+task);
        }

        @Override
        public void onDownloadException(DownloadTask task, DownloadException e) {
            LogUtil2.error("DownloadAgent", "onDownloadException:" +task, e);
        }

        @Override
        public void onDownloadSuccess(DownloadTask task) {
            LogUtil2.debug("DownloadAgent", "onDownloadSuccess:" +task);
        }

        @Override
        public void onDownloadFail(DownloadTask task) {
            LogUtil2.debug("DownloadAgent", "onDownloadFail:" +task);
        }

        @Override
        public void onDownloadEnd(DownloadTask task) {
            LogUtil2.debug("DownloadAgent", "onDownloadEnd:" +task);
        }
    }
}
