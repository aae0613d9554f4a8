/*
 * Downloads a versioned core package into a cache directory: it first fetches manifest.json, then
 * downloads the files the manifest lists, one at a time. One listener object is shared by the
 * manifest download and every file download. Its success handler re-enters verifyOrDownloadFiles,
 * which starts the next missing file or reports success once none are left. Two fields carry byte
 * counts across these rounds: totalSize holds what still has to be fetched and downloadedSize what
 * is already in place, and together they give progress for the whole package. Errors and results
 * reach the optional callback through reportError and reportSuccess, and zip archives whose names
 * lack the device ABI are skipped everywhere.
 */
package com.nearme.instant.game;

import app.instant.DownloadListener;
import app.instant.FileDownloadTask;
import app.instant.AbiHelper;
import app.instant.FileUtils2;

import android.text.TextUtils;
import android.util.Log;

import com.nearme.instant.game.exception.NetworkException;
import com.nearme.instant.game.exception.ResponseException;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.security.InvalidParameterException;
import java.util.Locale;

import javax.net.ssl.SSLException;

import org.json.JSONArray;
import org.json.JSONException;

class CoreDownloader {
    private static final String logTag="h";

    /**
     * May be null; every use below checks it first, so the downloader also runs with nobody
     * listening.
     */
    private final InstantGameRuntime.DownloadCallback callback;

    /**
     * The task currently in flight; each startFileDownload replaces it, and cancelDownload cancels
     * it and clears it.
     */
    private FileDownloadTask downloadTask = null;
    private com.nearme.instant.loopj.android.http.AsyncHttpClient httpClient;
    /**
     * Bytes of listed files already present in the package directory, added to the current file's
     * progress so the callback sees progress for the whole package.
     */
    private long downloadedSize = 0L;
    /**
     * -1 means not yet computed or computation failed; 0 means nothing needs downloading; reset by
     * downloadManifest and computed once per round by computeTotalSize.
     */
    private long totalSize = -1L;
    private final String version;
    private final String packageUrl;
    /**
     * Created lazily on the first downloadManifest and reused afterwards, so its handlers keep the
     * outDir captured from that first call.
     */
    private DownloadListener fileListener = null;

    CoreDownloader(InstantGameRuntime.DownloadCallback callback, String version, String packageUrl) {
       this.callback = callback;
       this.version = version;
       this.packageUrl = packageUrl;
    }

    /**
     * Entry point: prepares an empty core directory, resets the counters and starts the manifest
     * download; everything after that is driven by the listener.
     */
    void downloadManifest() {
        String outDir = prepareCoreDir();
        if (TextUtils.isEmpty(outDir)) {
            return;
        }
        File manifest = new File(outDir, "manifest.json");
        // Resetting totalSize to -1 makes computeTotalSize rebuild it from the newly downloaded
        // manifest and keeps onStart and byte progress silent during the manifest download itself.
        downloadedSize = 0;
        totalSize = -1;
        if (fileListener == null) {
            fileListener = new DownloadListener() {
                @Override
                public void onDownloadStart(String fileName) {
                    Log.d(logTag, "mOnFileDownloadListener.onDownloadStart:" + fileName);
                    // Fires only once totalSize is known and positive, so the start of each file
                    // download is reported but the manifest download is not.
                    if (totalSize > 0 && callback != null) {
                        callback.onStart();
                    }
                }

                @Override
                public void onDownloadFailure(int statusCode, String errorResponse, Throwable e) {
                    Log.d(logTag, "mOnFileDownloadListener.onDownloadFailure:" + errorResponse);
                    // Any failure deletes the whole core directory, so a later attempt begins with
                    // nothing left over from this one.
                    FileUtils2.delete(outDir);
                    Exception exception;
                    // A disk-full message becomes a ResponseException carrying the text; every
                    // other failure becomes a NetworkException carrying the HTTP status code.
                    if (errorResponse != null && errorResponse.contains("No space left on device")) {
                        exception = new ResponseException(packageUrl, errorResponse, e);
                    } else {
                        exception = new NetworkException(packageUrl, statusCode, e);
                    }
                    reportError(exception);
                }

                @Override
                public void onDownloadProgress(long downloadBytes, long stepTotalBytes) {
                    Log.d(logTag, "mOnFileDownloadListener.onDownloadProgress:" + downloadBytes);
                    if (totalSize > 0 && callback != null) {
                        // Example: 3000 bytes of earlier files in place plus 500 bytes of the
                        // current file with totalSize 10000 reports 3500 of 10000.
                        callback.onProgressBytes(downloadedSize + downloadBytes, totalSize);
                    }
                }

                @Override
                public void onDownloadSuccess(String fileName) {
                    Log.d(logTag, "mOnFileDownloadListener.onDownloadSuccess:" + fileName);
                    // Success of the manifest or of any listed file comes back here, and
                    // verifyOrDownloadFiles either starts the next missing file or reports
                    // success.
                    verifyOrDownloadFiles(outDir);
                }

                @Override
                public void onDownloadRetry(int retryCount) {
                    if (callback != null) {
                        // The retry count is passed through onProgress, not as a byte count.
                        callback.onProgress(retryCount);
                    }
                }
            };
        }
        startFileDownload(manifest.getAbsolutePath(), packageUrl, "json");
    }

    void cancelDownload() {
        if (downloadTask != null) {
            downloadTask.cancel();
            downloadTask = null;
        }
    }

    /**
     * A null exception is replaced so onError never receives null.
     */
    private void reportError(Exception thr) {
        if (thr == null) {
            thr = new Exception("unknown error");
        }
        if (callback != null) {
            callback.onError(thr);
        }
    }

    private void reportSuccess(String path) {
        if (callback != null) {
            callback.onSuccess(path);
        }
    }

    /**
     * Checks version and URL, stops any running download, then resolves the cache directory
     * core_<version>, creates it and cleans it; returns null after reporting an error on any
     * failure.
     */
    private String prepareCoreDir() {
        if (TextUtils.isEmpty(version)) {
            reportError(new InvalidParameterException("missing info: KEY_CORE_PACKAGE_VERSION"));
            return null;
        }
        if (TextUtils.isEmpty(packageUrl)) {
            reportError(new InvalidParameterException("missing info: KEY_CORE_PACKAGE_URL"));
            return null;
        }
        String rootDir = null;
        // The running task is cancelled before the directory below is cleaned, so it is not still
        // writing into a directory being emptied.
        cancelDownload();
        InstantGameRuntimeImpl gameRuntime;
        try{
            gameRuntime = InstantGameRuntimeImpl.getInstance();
        } catch (Exception e){
            reportError(new RuntimeException("instant runtime hasn't been loaded"));
            return null;
        }
        // getInstance can throw when the runtime is not loaded, which is why it is wrapped above
        // and reported as an error instead of crashing.
        rootDir = gameRuntime.getCacheFile("core_" + version).getAbsolutePath();
        File manifest = new File(rootDir, "manifest.json");
        if (!manifest.getParentFile().exists()) {
            if (!manifest.getParentFile().mkdirs()) {
                reportError(new IOException(String.format(Locale.US, "Create dir failure:%s", manifest.getParent())));
                return null;
            }
        }

        // Cleaning happens on every call, so each downloadManifest round starts from the directory
        // this method prepares.
        FileUtils2.cleanDirectory(manifest.getParent(), null);
        return rootDir;
    }

    /**
     * Sums the manifest sizes of files that must still be fetched: files not found in the
     * hash-named core cache, or found there with a failing hash. Runs only while totalSize is
     * negative.
     */
    private void computeTotalSize(ManifestParser manifestParser) {
        if (totalSize >= 0) {
            return;
        }
        JSONArray filesArr = manifestParser.getFileNames();
        JSONArray sizeArr = manifestParser.getFileSizes();
        JSONArray hashArr = manifestParser.getFileHashes();
        long size = 0;
        File dirCache=InstantGameRuntimeImpl.getInstance().getCoreDir();
        try {
            for (int i = 0; i < filesArr.length(); ++i) {
                String fileName = filesArr.getString(i);
                // A zip is kept only if its name contains the ABI string from AbiHelper; other
                // archives count toward nothing.
                if (fileName.toLowerCase(Locale.US).endsWith(".zip")) {
                    if (!fileName.contains(AbiHelper.getAbi())) {
                        continue;
                    }
                }

                // The shared core cache stores files under their hash as the file name, separate
                // from the per-version package directory.
                File cache = new File(dirCache, hashArr.getString(i));
                if (cache.exists()) {
                    if (FileUtils2.checkHash(cache.getAbsolutePath(), hashArr.getString(i))) {
                        continue;
                    }
                    // A cached file whose hash no longer matches is deleted and its size counted,
                    // since it must be downloaded again.
                    FileUtils2.delete(cache.getAbsolutePath());
                }
                size += sizeArr.getLong(i);
            }
        } catch (JSONException ex) {
            Log.e(logTag, ex.toString());
            // Any malformed entry makes the result -1, and the guard below then leaves totalSize
            // at -1 so the caller reports failure.
            size = -1;
        }
        if (size >= 0) {
            totalSize = size;
        }
    }

    /**
     * Sums sizes of listed files already in baseDir, stopping at the first file found neither
     * there nor in the hash cache; files present only in the cache add nothing, matching
     * computeTotalSize.
     */
    private void computeDownloadedSize(ManifestParser manifestParser, String baseDir) {
        JSONArray filesArr = manifestParser.getFileNames();
        JSONArray sizeArr = manifestParser.getFileSizes();
        JSONArray hashArr = manifestParser.getFileHashes();
        long size = 0;
        File dirCache=InstantGameRuntimeImpl.getInstance().getCoreDir();
        try {
            for (int i = 0; i < filesArr.length(); ++i) {
                String fileName = filesArr.getString(i);
                if (fileName.toLowerCase(Locale.US).endsWith(".zip") && !fileName.contains(AbiHelper.getAbi())) {
                    continue;
                }
                File file = new File(baseDir, fileName);
                if (file.exists()) {
                    size += sizeArr.getLong(i);
                } else {
                    file = new File(dirCache, hashArr.getString(i));
                    if (!file.exists()) {
                        // Example: sizes A=100, B=200, C=300; A is in baseDir and B is missing
                        // everywhere, so the loop stops and downloadedSize becomes 100.
                        break;
                    }
                }
            }
        } catch (JSONException ex) {
            Log.e(logTag, ex.toString());
        }
        // A zero sum leaves downloadedSize unchanged.
        if (size > 0) {
            downloadedSize = size;
        }
    }

    /**
     * Validates the downloaded manifest, computes the byte totals, then starts the download of the
     * first listed file that is missing both from baseDir and from the hash cache.
     */
    private void verifyOrDownloadFiles(String baseDir) {
        File manifest = new File(baseDir, "manifest.json");
        if (!manifest.exists()) {
            reportError(new IOException("manifest.json: download failure"));
            return;
        }
        ManifestParser manifestParser = new ManifestParser(manifest.getAbsolutePath());
        JSONArray filesArr = manifestParser.getFileNames();
        if (filesArr == null) {
            reportError(new IOException("manifest.json: wrong format"));
            return;
        }
        JSONArray sizeArr = manifestParser.getFileSizes();
        // Names, sizes and hashes are parallel arrays matched by index, so their lengths must
        // agree before any index is used.
        if (sizeArr == null || sizeArr.length() != filesArr.length()) {
            reportError(new IOException("manifest.json: wrong format"));
            return;
        }
        JSONArray hashArr = manifestParser.getFileHashes();
        if (hashArr == null || hashArr.length() != filesArr.length()) {
            reportError(new IOException("manifest.json: wrong format"));
            return;
        }
        computeTotalSize(manifestParser);
        if (totalSize == -1) {
            reportError(new IOException("_getTotalSize failure"));
            return;
        }
        // Zero means every needed file is already cached with a matching hash, so success is
        // reported without any download.
        if (totalSize == 0) {
            reportSuccess(baseDir);
            return;
        }
        computeDownloadedSize(manifestParser, baseDir);
        boolean finished = true;
        try {
            File dirCache=InstantGameRuntimeImpl.getInstance().getCoreDir();
            for (int i = 0; i < filesArr.length(); ++i) {
                String fileName = filesArr.getString(i);
                // The file URL is the package URL's directory plus the listed name: a URL ending
                // in /core/manifest.json and name a/b.js give the same prefix ending in
                // /core/a/b.js.
                String url = packageUrl.substring(0, packageUrl.lastIndexOf("/") + 1) + fileName;
                if (fileName.toLowerCase(Locale.US).endsWith(".zip")) {
                    if (!fileName.contains(AbiHelper.getAbi())) {
                        continue;
                    }
                }
                File file = new File(baseDir, fileName);
                // Rejects names that resolve outside baseDir, for example one starting with ../,
                // and reports them as a format error.
                if (!isInsideDir(new File(baseDir), file)) {
                    reportError(new IOException("manifest.json: wrong format"));
                    return;
                }
                if (file.exists()) {
                    continue;
                }
                if (new File(dirCache, hashArr.getString(i)).exists()) {
                    continue;
                }

                if (!file.getParentFile().exists()) {
                    if (!file.getParentFile().mkdirs()) {
                        reportError(new IOException(String.format(Locale.US, "Create dir failure:%s", file.getParent())));
                        return;
                    }
                }
                // Only one download runs at a time; the loop stops here and the listener's success
                // handler calls this method again for the next file.
                startFileDownload(file.getAbsolutePath(), url, "");
                finished = false;
                break;
            }
        } catch (JSONException ex) {
            reportError(ex);
            return;
        }
        // Still true only when the loop found no file left to fetch.
        if (finished) {
            reportSuccess(baseDir);
        }
    }

    /**
     * Compares canonical paths and appends the separator, so a sibling such as core_1x is not
     * treated as inside core_1, and the directory itself is not inside itself; an IOException
     * counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Storing the new task lets cancelDownload reach whichever download is current.
     */
    private void startFileDownload(String fileDest, String src, String fileSuffix) {
        downloadTask = new FileDownloadTask(fileDest, src, fileSuffix, createHttpClient(), fileListener);
        downloadTask.startDownload();
    }

    /**
     * Builds one client per downloader and reuses it: redirects enabled, 10 retries with a 2000
     * timeout value, and retries allowed on socket timeouts and SSL errors, which are registered
     * statically on the client class.
     */
    private com.nearme.instant.loopj.android.http.AsyncHttpClient createHttpClient() {
        if (httpClient == null) {
            httpClient = new com.nearme.instant.loopj.android.http.AsyncHttpClient();
            httpClient.setEnableRedirects(true);
            httpClient.setMaxRetriesAndTimeout(10, 2000);
            com.nearme.instant.loopj.android.http.AsyncHttpClient.allowRetryExceptionClass(SocketTimeoutException.class);
            com.nearme.instant.loopj.android.http.AsyncHttpClient.allowRetryExceptionClass(SSLException.class);
        }
        // Both headers are removed on every call, so each download on the shared client starts
        // without them.
        httpClient.removeHeader("Range");
        httpClient.removeHeader("Accept-Encoding");
        return httpClient;
    }

}
