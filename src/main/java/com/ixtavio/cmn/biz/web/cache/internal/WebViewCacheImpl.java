/*
 * Downloads static web resources on its own thread pool and serves them back to a WebView from
 * files under the app's cache folder. init must run first: it creates the folder, reads the size
 * limit and thread count from InitParams and builds the pool; before that, loads return null and
 * cache requests are dropped. Each download streams into a temporary file while its MD5 is
 * computed, is checked against the expected hash when one is given, then is renamed into place
 * before the folder is trimmed.
 */
package com.ixtavio.cmn.biz.web.cache.internal;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;

import com.ixtavio.cmn.an.logan.LogTool;
import com.ixtavio.cmn.biz.web.cache.api.CacheResourceRequest;
import com.ixtavio.cmn.biz.web.cache.api.InitParams;
import com.ixtavio.cmn.biz.web.cache.internal.thread.NamedThreadFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Keeps static web resources as files in the app's cache folder, one file per url named by the
 * url's md5. The least recently used files go once the folder is over the cache size.
 */
public class WebViewCacheImpl implements IWebViewCache {
    private static final String TAG = "WebViewCacheImpl";
    private static final String CACHE_DIR = "web_resource_cache";
    /**
     * Used for both the connect and the read timeout, in milliseconds.
     */
    private static final int TIMEOUT_MS = 15000;

    private File mCacheDir;
    private long mCacheSize;
    private ThreadPoolExecutor mExecutor;

    @Override
    public synchronized void init(Context context, InitParams initParams) {
        // A second init is ignored, so the folder, size limit and pool from the first call stay in
        // use.
        if (mExecutor != null) {
            return;
        }
        mCacheDir = new File(context.getCacheDir(), CACHE_DIR);
        mCacheDir.mkdirs();
        mCacheSize = initParams.cacheSize;
        // Core and maximum sizes are equal and the queue is unbounded, so at most cacheThreadNum
        // downloads run at once and the rest wait.
        mExecutor = new ThreadPoolExecutor(initParams.cacheThreadNum, initParams.cacheThreadNum, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory("web_cache"));
        // Lets even core threads end after 30 idle seconds, so an idle cache holds no threads.
        mExecutor.allowCoreThreadTimeOut(true);
    }

    @Override
    public WebResourceResponse loadResourceFormLocalCache(String url) {
        if (mCacheDir == null || TextUtils.isEmpty(url)) {
            return null;
        }
        // The file name is the 32-character hex MD5 of the url's bytes, so the same url maps to
        // the same file each time.
        File file = new File(mCacheDir, md5(url.getBytes()));
        if (!file.isFile()) {
            return null;
        }
        try {
            // Touching the file marks it as recently used, so trimToSize deletes it after files
            // that have not been served.
            file.setLastModified(System.currentTimeMillis());
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
            // The encoding is left null; the open stream is handed to the WebView, which reads the
            // body from it.
            return new WebResourceResponse(mimeType, null, new FileInputStream(file));
        } catch (Exception e) {
            LogTool.w(TAG, "loadResourceFormLocalCache fail", e);
            return null;
        }
    }

    @Override
    public void startCacheResource(List<CacheResourceRequest> cacheResourceRequests) {
        if (cacheResourceRequests == null) {
            return;
        }
        for (CacheResourceRequest request : cacheResourceRequests) {
            startCacheResource(request.url, request.md5);
        }
    }

    @Override
    public void startCacheResource(final String url, final String md5) {
        if (mExecutor == null || TextUtils.isEmpty(url)) {
            LogTool.d(TAG, "startCacheResource before init or without url");
            return;
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                cacheResource(url, md5);
            }
        });
    }

    @Override
    public ThreadPoolExecutor getExecutor() {
        return mExecutor;
    }

    private void cacheResource(String url, String md5) {
        File file = new File(mCacheDir, md5(url.getBytes()));
        // An already cached url is not fetched again; the check is by file name only.
        if (file.isFile()) {
            return;
        }
        // The thread id in the temp name keeps two workers fetching the same url from writing to
        // one file.
        File temp = new File(mCacheDir, file.getName() + ".tmp" + Thread.currentThread().getId());
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                LogTool.d(TAG, "cacheResource url=" + url + ", code=" + connection.getResponseCode());
                return;
            }
            MessageDigest digest = MessageDigest.getInstance("MD5");
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    digest.update(buffer, 0, count);
                    out.write(buffer, 0, count);
                }
            }
            // An empty or null expected hash skips the check; on a mismatch the download stays in
            // the temp file, which the finally block deletes.
            if (!TextUtils.isEmpty(md5) && !md5.equalsIgnoreCase(toHex(digest.digest()))) {
                LogTool.d(TAG, "cacheResource md5 mismatch url=" + url);
                return;
            }
            // The file appears under its cache name only once complete, so a load does not find a
            // half-written file; trimming runs only after a successful rename.
            if (temp.renameTo(file)) {
                trimToSize();
            }
        } catch (Exception e) {
            LogTool.w(TAG, "cacheResource fail url=" + url, e);
        } finally {
            // After a successful rename the temp name no longer exists, so this delete only
            // removes failed or rejected downloads.
            temp.delete();
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Deletes the least recently used files until the folder fits in the cache size.
     */
    private synchronized void trimToSize() {
        File[] files = mCacheDir.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File file : files) {
            total += file.length();
        }
        // Oldest modification time first, so the loop deletes the least recently stored or served
        // files first. Example: limit 10 MB, total 12 MB, oldest file 3 MB; deleting it leaves 9
        // MB and the loop stops.
        Arrays.sort(files, (first, second) -> Long.compare(first.lastModified(), second.lastModified()));
        for (int i = 0; i < files.length && total > mCacheSize; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }

    private static String md5(byte[] bytes) {
        try {
            return toHex(MessageDigest.getInstance("MD5").digest(bytes));
        } catch (Exception e) {
            // Wraps the checked exception so callers need no try block.
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            // %02x gives two lowercase hex digits per byte, with a negative byte taken as
            // unsigned: -1 gives "ff", 10 gives "0a".
            builder.append(String.format("%02x", b));
        }
        return builder.toString();
    }
}
