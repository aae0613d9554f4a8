/*
 * Downloads an upgrade file, either a full APK or a patch, on an AsyncTask worker thread, resuming
 * from the byte count and status saved in UpgradePrefs and retrying failed passes. doInBackground
 * runs downloadFile, which first uses the saved status to skip or finish earlier work, then loops:
 * it opens a connection, writes the body into a RandomAccessFile at the resume offset and, in
 * patch mode, applies the patch before an MD5 check. The worker and UI threads share the size,
 * progress and status fields. publishProgress and a Handler carry start and progress to the
 * callback, onPostExecute reports the outcome, and the volatile stopped flag ends the read loop
 * and silences callbacks. Build it with create, then setCallback, then call startDownload once.
 */
package app.instant;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.heytap.upgrade.exception.CheckMd5Exception;
import com.heytap.upgrade.exception.ConnectException;
import com.heytap.upgrade.exception.ContentLengthException;
import com.heytap.upgrade.exception.CreateDirFailedException;
import com.heytap.upgrade.exception.DownloadFileSizeException;
import com.heytap.upgrade.exception.ResponseCodeException;
import com.heytap.upgrade.exception.UpgradeException;
import com.nearme.patchtool.PatchApplier;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * The AsyncTask takes no parameters and publishes Long byte counts. Its result is an
 * UpgradeException, which is null on success, on pause, or when earlier work was already complete.
 */
public class DownloadTask extends AsyncTask<Void, Long, UpgradeException> {
    /**
     * Starts null and is set by setCallback to an adapter around an UpgradeCallback2. Every use
     * checks it for null first.
     */
    private DownloadCallback2 callback = null;
    private Context context;
    // 0 downloading, 1 paused, 2 complete, 4 patch downloaded
    public int status;
    /**
     * Counts failed passes over the whole task and is never reset. Because the check is
     * retryCount++ > 30, failures 1 to 31 are retried and the 32nd gives up: at that point the
     * value 31 is compared before it becomes 32.
     */
    private int retryCount = 0;
    /**
     * Volatile because stop and onCancelled write it on the UI thread while the worker reads it
     * between buffer reads.
     */
    private volatile boolean stopped = false;
    /**
     * Expected byte length of the file, from Content-Length on a fresh request or from prefs when
     * resuming. It is the divisor for every percent calculation.
     */
    private long totalSize = 0l;
    /**
     * Bytes written so far. It is also the offset that the file seeks to and that the Range header
     * asks for.
     */
    private long downloadedSize = 0l;
    private boolean downloading = false;
    /**
     * Percent complete from 0 to 100, seeded from the stored progress string. A non-empty value
     * that is not a number makes the constructor throw NumberFormatException.
     */
    private int progress = 0;
    private static Pattern contentRangePattern =
            Pattern.compile("bytes (\\d+)\\-\\d+/(\\d+)");

    /**
     * Private, so instances come from create. Only progress is restored here; sizes and status are
     * read later on the worker thread.
     */
    private DownloadTask(Context ctx) {
        this.context = ctx;
        this.stopped = false;
        String strProgress = UpgradePrefs.getProgress(context);
        if (!TextUtils.isEmpty(strProgress)) {
            progress = Integer.parseInt(strProgress);
        }
    }

    public static DownloadTask create(Context ctx) {
        return new DownloadTask(ctx);
    }

    /**
     * execute runs doInBackground on AsyncTask's executor. A second call on the same task throws
     * IllegalStateException, which is only logged here, so the callback hears nothing.
     */
    public void startDownload() {
        DebugLog.log("upgrade_downloadstartDownload");
        try {
            execute();
        } catch (Throwable e) {
            DebugLog.log("upgrade_downloadstartDownload: exception occurs, " + e.getMessage());
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the task, so the task
     * must be created on a Looper thread for onStart to reach it. Both cases stay quiet once
     * stopped is set.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 11001:
                    if (callback != null && !stopped) {
                        callback.onStart();
                    }
                    break;
                case 11002:
                    if (callback != null && !stopped) {
                        UpgradeException ue = (UpgradeException) msg.obj;
                        callback.onFail(ue);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public UpgradeException doInBackground(Void... params) {
        return runDownload(params);
    }

    @Override
    public void onPostExecute(UpgradeException result) {
        onDownloadFinished(result);
    }

    @Override
    public void onProgressUpdate(Long... values) {
        onDownloadProgress(values);
    }

    /**
     * Turns any UpgradeException thrown by downloadFile into the task result, so
     * onDownloadFinished can tell failure (non-null) from finishing or pausing (null).
     */
    public UpgradeException runDownload(Void... arg0) {
        downloading = true;
        try {
            downloadFile();
            return null;
        } catch (UpgradeException e) {
            return e;
        }
    }

    /**
     * Each exit is either a return, meaning complete or paused, or a thrown UpgradeException. The
     * status field decides whether it requests a Range, starts from byte 0, or skips the request
     * entirely.
     */
    private void downloadFile() throws UpgradeException {
        String urlString;
        RandomAccessFile oSavedFile = null;
        HttpURLConnection con = null;
        String localDir = UpgradeUtils.getDownloadDir(DownloadTask.this.context);
        File dir = new File(localDir);
        // Only fails when the directory is missing and mkdirs cannot create it.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new CreateDirFailedException();
        }
        File saveFile;
        // Patch mode writes the download to the temp path from the patch URL; otherwise it writes
        // straight to the APK path from the APK URL.
        if (UpgradeUtils.isPatchUpgrade(context)) {
            saveFile = new File(UpgradeUtils.getTempFilePath(this.context));
            urlString = UpgradePrefs.getPatchUrl(DownloadTask.this.context);
        } else {
            saveFile = new File(UpgradeUtils.getApkFilePath(this.context));
            urlString = UpgradePrefs.getApkUrl(DownloadTask.this.context);
        }
        DebugLog.log("UpgradeDownloadTask path:"+saveFile.getPath());
        // A non-empty file on disk lets the stored status pick how to resume. Without one, the
        // stored state and size are cleared so stale numbers are not reused against an empty file.
        if (saveFile.exists() && saveFile.length() > 0) {
            String downStatus = UpgradePrefs.getDownloadStatus(DownloadTask.this.context);
            int lastDownloadStatus = Integer.parseInt(downStatus);
            DebugLog.log("lastDownloadStatus="+lastDownloadStatus);
            switch (lastDownloadStatus) {
                // The last run was cut off mid-transfer, so it continues from the saved byte count
                // with status still 0.
                case 0:
                    DownloadTask.this.downloadedSize = Long.parseLong(UpgradePrefs.getDownloadedSize(DownloadTask.this.context));
                    break;
                case 1:
                    DownloadTask.this.status = 1;
                    DownloadTask.this.downloadedSize = Long.parseLong(UpgradePrefs.getDownloadedSize(DownloadTask.this.context));
                    break;
                // It returns early only when the stored size, stored total and on-disk length all
                // agree and are positive; for example 5000/5000/5000 returns with status 2, which
                // onDownloadFinished reports as complete. Any mismatch falls through to the loop
                // with status still 2.
                case 2:
                    DownloadTask.this.status = 2;
                    DownloadTask.this.downloadedSize = Long.parseLong(UpgradePrefs.getDownloadedSize(DownloadTask.this.context));
                    DownloadTask.this.totalSize = Long.parseLong(UpgradePrefs.getTotalSize(DownloadTask.this.context));
                    long fileSize = saveFile.length();
                    if (DownloadTask.this.downloadedSize == DownloadTask.this.totalSize && fileSize == DownloadTask.this.downloadedSize && DownloadTask.this.totalSize > 0) {
                        DownloadTask.this.downloading = false;
                        UpgradeLog.logWarn("upgrade_download", "download file size check pass, complete download. status: " + DownloadTask.this.status + " size : " + DownloadTask.this.downloadedSize);
                        // This return skips the onStart message and the progress publish.
                        return;
                    }
                    break;
                // The patch finished downloading before, so its MD5 is rechecked and the patch
                // applied again. Success persists status 2 and returns; a mismatch or a missing
                // output falls through to download again.
                case 4:
                    DownloadTask.this.status = 4;
                    String md5 = UpgradeUtils.computeFileMd5(saveFile);
                    String patchMd5 = UpgradePrefs.getPatchMd5(DownloadTask.this.context);
                    if (md5 != null && md5.equalsIgnoreCase(patchMd5)) {
                        String patchFilePath = UpgradeUtils.getPatchFilePath(DownloadTask.this.context);
                        File patchFile = new File(patchFilePath);
                        File patchFinalFile = PatchApplier.applyPatch(DownloadTask.this.context, patchFile, saveFile);
                        if (patchFinalFile != null && patchFinalFile.exists()) {
                            DownloadTask.this.status = 2;
                            UpgradePrefs.setDownloadStatus(DownloadTask.this.context, DownloadTask.this.status + "");
                            UpgradeLog.logWarn("upgrade_download", "download file patch success");
                            return;
                        }
                    }
                    break;
            }
        } else {
            UpgradePrefs.clearDownloadState(context);
            UpgradePrefs.clearDownloadedSize(context);
            DebugLog.log("remove download cache");
        }
        // step back 1 KB and fetch the tail of a partial download again
        DownloadTask.this.downloadedSize = DownloadTask.this.downloadedSize > 1024 ? DownloadTask.this.downloadedSize - 1024 : 0;
        // The offset published here has already been stepped back: 10,000 saved bytes become
        // 8,976, and anything up to 1,024 becomes 0.
        publishProgress(DownloadTask.this.downloadedSize);
        // onStart goes through the Handler because this code runs on the worker thread.
        DownloadTask.this.handler.sendEmptyMessage(11001);
        // Each pass opens a fresh file handle and connection. A pass ends by returning, by
        // throwing, or by being caught and retried; the loop itself ends only when stopped is seen
        // at the top of a pass.
        while (!DownloadTask.this.stopped) {
            DebugLog.log("start---------" + retryCount);
            try {
                // Mode "rw" creates the file if it is missing and keeps existing bytes, so a
                // resumed write leaves the earlier part intact.
                oSavedFile = new RandomAccessFile(saveFile, "rw");
                con = UpgradeNetworkUtils.openConnection(urlString);
                con.setConnectTimeout(30000);
                con.setReadTimeout(30000);
                con.setRequestMethod("GET");
                con.setDoInput(true);
                // The resume case uses the stored total rather than the response length, because a
                // 206 Content-Length counts only the remaining range.
                if ((DownloadTask.this.status == 1 || DownloadTask.this.status == 0) && DownloadTask.this.downloadedSize > 0) {
                    con.setRequestProperty("RANGE", "bytes=" + DownloadTask.this.downloadedSize + "-");
                    con.connect();
                    if (con.getResponseCode() == 200 || con.getResponseCode() == 206) {
                        DownloadTask.this.totalSize = Long.parseLong(UpgradePrefs.getTotalSize(DownloadTask.this.context));
                    }
                    else{
                        UpgradeLog.logWarn("upgrade_download", "download response code error status : " + DownloadTask.this.status + "responseCode : " + con.getResponseCode());
                        throw new ResponseCodeException(con.getResponseCode());
                    }
                } else if (DownloadTask.this.status != 2) {
                    con.setRequestProperty("RANGE", "bytes=" + "0" + "-");
                    con.connect();
                    if (con.getResponseCode() == 200 || con.getResponseCode() == 206) {
                        UpgradeLog.logWarn("upgrade_download", "server content-length : " + con.getContentLength());
                        if (con.getContentLength() != -1) {
                            if (con.getContentLength() > 0) {
                                DownloadTask.this.totalSize = (long) con.getContentLength();
                                UpgradePrefs.setTotalSize(DownloadTask.this.context, DownloadTask.this.totalSize + "");
                            }
                        }
                        else{
                            UpgradeLog.logWarn("upgrade_download", "download response length error : " + DownloadTask.this.status + " length : " + con.getContentLength());
                            throw new ContentLengthException(con.getContentLength());
                        }
                    } else {
                        UpgradeLog.logWarn("upgrade_download", "download response code error status : " + DownloadTask.this.status + "responseCode : " + con.getResponseCode());
                        throw new ResponseCodeException(con.getResponseCode());
                    }
                }
                // Nothing is left to fetch, so it returns success before reading the body.
                if (DownloadTask.this.downloadedSize >= DownloadTask.this.totalSize && DownloadTask.this.totalSize > 0) {
                    DownloadTask.this.status = 2;
                    UpgradeLog.logWarn("upgrade_download", "download file reach expected : " + DownloadTask.this.totalSize + " ,complete download");
                    return;
                }
                // The server's Content-Range, not the requested offset, decides where writing
                // starts. A missing or unmatched header means the server sent the whole file, so
                // writing restarts at 0 and overwrites from the beginning.
                String headerField = con.getHeaderField("content-range");
                UpgradeLog.logWarn("upgrade_download", "server content-range : " + headerField);
                if (headerField != null && !headerField.equals("")) {
                    // resume from the start position the server reports
                    Matcher mRange = DownloadTask.contentRangePattern.matcher(headerField);
                    if (mRange.matches()) {
                        try {
                            DownloadTask.this.downloadedSize = Long.valueOf(mRange.group(1));
                        } catch (Throwable e) {
                            UpgradeLog.logWarn("upgrade_download", "parse download pos error : " + e);
                        }
                    } else {
                        UpgradeLog.logWarn("upgrade_download", "do not support range, download from head!");
                        DownloadTask.this.downloadedSize = 0;
                    }
                } else {
                    UpgradeLog.logWarn("upgrade_download", "do not support range, download from head!");
                    DownloadTask.this.downloadedSize = 0;
                }
                oSavedFile.seek(DownloadTask.this.downloadedSize);
                DebugLog.log("raf.seek(downSize):"+DownloadTask.this.downloadedSize);
                InputStream is = con.getInputStream();
                byte[] buffer = new byte[16384];
                // A stop between connecting and reading skips the loop and leaves status as it
                // was.
                if (!DownloadTask.this.stopped) {
                    int len = 0;
                    long lastDownloadedSize = 0;
                    // Status 0 is persisted before any bytes are written, so a killed process
                    // resumes through the case 0 path.
                    DownloadTask.this.status = 0;
                    UpgradePrefs.setDownloadStatus(DownloadTask.this.context, DownloadTask.this.status + "");
                    int lastPercent = 0;
                    while (true) {
                        // The len == -1 test comes before read so no read happens after end of
                        // stream. Checking stopped on each chunk makes stop take effect within one
                        // 16 KB buffer.
                        if (this.context == null || DownloadTask.this.stopped || len == -1 || (len = is.read(buffer)) == -1) {
                            break;
                        }
                        if (!DownloadTask.this.stopped) {
                            oSavedFile.write(buffer, 0, len);
                            DownloadTask.this.downloadedSize += (long) len;
                            // For example, 5,000,000 of 10,000,000 bytes gives 50.
                            DownloadTask.this.progress = (int) ((DownloadTask.this.downloadedSize * 100) / DownloadTask.this.totalSize);
                            // Prefs are saved and progress published only after more than 60 KB or
                            // at least a one-percent step since the last save, which limits disk
                            // writes and UI updates. lastDownloadedSize starts at 0, so a resumed
                            // run saves on its first chunk.
                            if (DownloadTask.this.downloadedSize - lastDownloadedSize > 61440 || DownloadTask.this.progress - lastPercent >= 1) {
                                UpgradePrefs.setDownloadedSize(DownloadTask.this.context, DownloadTask.this.downloadedSize + "");
                                lastDownloadedSize = DownloadTask.this.downloadedSize;
                                UpgradePrefs.setProgress(DownloadTask.this.context, DownloadTask.this.progress + "");
                                DebugLog.log("------>progress:"+DownloadTask.this.progress+",downsize="+DownloadTask.this.downloadedSize+",len="+len);
                                publishProgress(DownloadTask.this.downloadedSize);
                                lastPercent = DownloadTask.this.progress;
                            }
                        }
                    }
                    // Set whether the stream ended or the task was stopped; the check below tells
                    // the two apart using stopped.
                    DownloadTask.this.status = 1;
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                publishProgress(DownloadTask.this.downloadedSize);
                // Persists the percent and status 1, so a crash after this point resumes with a
                // Range request.
                saveProgress();

                // A paused run returns null. onDownloadFinished then sees status 1 and reports
                // nothing.
                if (DownloadTask.this.status == 1 && DownloadTask.this.stopped) {
                    UpgradeLog.logWarn("upgrade_download", "pause download and return !");
                    return;
                }
                // A body that ended before totalSize, or an unknown total, is treated as a failed
                // pass.
                if (downloadedSize < totalSize || totalSize <= 0) {
                    throw new DownloadFileSizeException(DownloadTask.this.downloadedSize, DownloadTask.this.totalSize);
                }
                UpgradePrefs.setDownloadedSize(context, downloadedSize+"");
                UpgradeLog.logWarn("upgrade_download", "download size reach expected size : " + DownloadTask.this.downloadedSize);
                if (UpgradeUtils.isPatchUpgrade(context)) {
                    // Status 4 is persisted before the MD5 check, so a restart can go straight to
                    // the patch-apply path in case 4.
                    DownloadTask.this.status = 4;
                    UpgradePrefs.setDownloadStatus(DownloadTask.this.context, DownloadTask.this.status + "");

                    String md5 = UpgradeUtils.computeFileMd5(saveFile);
                    String patchMd5 = UpgradePrefs.getPatchMd5(DownloadTask.this.context);
                    if (md5 == null || !md5.equalsIgnoreCase(patchMd5)) {
                        UpgradeLog.logWarn("upgrade_download", "download patch md5 is " + md5 + " but expected : " + patchMd5);
                        throw new CheckMd5Exception("patch", md5, patchMd5);
                    }
                    UpgradeLog.logWarn("upgrade_download", "download patch md5 check success : " + md5);

                    String patchFilePath = UpgradeUtils.getPatchFilePath(DownloadTask.this.context);
                    File patchFile = new File(patchFilePath);
                    // A null or missing result is only left unlogged here; the APK MD5 check below
                    // decides the outcome.
                    File patchFinalFile = PatchApplier.applyPatch(DownloadTask.this.context, patchFile, saveFile);
                    if (patchFinalFile != null && patchFinalFile.exists()) {
                        UpgradeLog.logWarn("upgrade_download", "download patch success apkfile : " + patchFinalFile);
                    }
                }

                boolean apkFileMd5Okay = false;
                File apkFile;
                if (UpgradeUtils.isPatchUpgrade(context)) {
                    String patchFilePath = UpgradeUtils.getPatchFilePath(DownloadTask.this.context);
                    apkFile = new File(patchFilePath);
                } else {
                    String apkFilePath = UpgradeUtils.getApkFilePath(DownloadTask.this.context);
                    apkFile = new File(apkFilePath);
                }
                // In patch mode this checks the file at the patch path against the stored APK MD5;
                // otherwise it checks the downloaded APK. A null hash or any difference other than
                // letter case fails.
                String fileMd5 = UpgradeUtils.computeFileMd5(apkFile);
                String md5 = UpgradePrefs.getApkMd5(DownloadTask.this.context);
                DebugLog.log("fileMd5:"+fileMd5);
                DebugLog.log("netMd5:"+md5);
                if (fileMd5 == null || !fileMd5.equalsIgnoreCase(md5)) {
                    apkFileMd5Okay = false;
                } else {
                    apkFileMd5Okay = true;
                }
                if (!apkFileMd5Okay) {
                    throw new CheckMd5Exception("apk", fileMd5, md5);
                }
                // Only this path and the early returns leave status 2, which is what
                // onDownloadFinished needs before it calls onComplete.
                DownloadTask.this.status = 2;
                UpgradePrefs.setDownloadStatus(DownloadTask.this.context, DownloadTask.this.status + "");
                return;
            } catch (CheckMd5Exception me) {
                // md5 mismatches are not retried
                throw me;
            } catch (SocketTimeoutException se) {
                UpgradeLog.logWarn("upgrade_download", "download failed : " + se + "retry time : " + DownloadTask.this.retryCount);
                // After the 32nd failure, pause records the partial progress as status 1 before
                // the connection error is thrown. Until then the loop simply starts another pass.
                if (DownloadTask.this.retryCount++ > 30) {
                    se.printStackTrace();
                    pause();
                    throw new ConnectException(se);
                }
            } catch (SocketException se2) {
                UpgradeLog.logWarn("upgrade_download", "download failed : " + se2 + "retry time : " + DownloadTask.this.retryCount);
                if (DownloadTask.this.retryCount++ > 30) {
                    se2.printStackTrace();
                    pause();
                    throw new ConnectException(se2);
                }
            } catch (ConnectTimeoutException ce) {
                UpgradeLog.logWarn("upgrade_download", "download failed : " + ce + "retry time : " + DownloadTask.this.retryCount);
                if (DownloadTask.this.retryCount++ > 30) {
                    ce.printStackTrace();
                    pause();
                    throw new ConnectException(ce);
                }
            } catch (UnknownHostException eao) {
                UpgradeLog.logWarn("upgrade_download", "download failed : " + eao + "retry time : " + DownloadTask.this.retryCount);
                if (DownloadTask.this.retryCount++ > 30) {
                    eao.printStackTrace();
                    pause();
                    throw new ConnectException(eao);
                }
            } catch (Exception e) {
                UpgradeLog.logWarn("upgrade_download", "download failed : " + e + "retry time : " + DownloadTask.this.retryCount);
                // Other exceptions, including a bad response code or content length, share the
                // same retry count and are wrapped in a plain UpgradeException once it runs out.
                if (DownloadTask.this.retryCount++ > 30) {
                    e.printStackTrace();
                    pause();
                    throw new UpgradeException(e);
                }
            } finally {
                // Runs on every pass, so each retry opens a new file handle and connection.
                // getInputStream can throw on a failed connection; that is caught on its own so
                // disconnect still runs.
                try {
                    if (oSavedFile != null) {
                        oSavedFile.close();
                    }
                    if (null != con) {
                        try {
                            con.getInputStream().close();
                        } catch (Exception e) {
                            UpgradeLog.logWarn("upgrade_download", "close input stream failed : " + e);
                        }
                        con.disconnect();
                    }
                } catch (Exception e) {
                    UpgradeLog.logWarn("upgrade_download", "download destroy failed : " + e);
                    e.printStackTrace();
                }
            }
        }
        // Reached only when stopped ends the loop between passes.
        DebugLog.log("end---------" + retryCount);

        // Because stopped is set, onDownloadFinished will not pass this failure to onFail.
        pause();
        UpgradeLog.logWarn("upgrade_download", "download failed !");
        throw new UpgradeException("error unknown");
    }

    /**
     * On success with status 2, onComplete gets the patch path in patch mode or the APK path
     * otherwise. A null result with any other status reports nothing. After an MD5 failure the
     * files and saved state are removed so the next start downloads from zero; other failures keep
     * the partial file so it can resume.
     */
    public void onDownloadFinished(UpgradeException result) {
        this.downloading = false;
        File upgradeSave = null;
        if (null == result) {
            if (this.status == 2) {
                try {
                    if (UpgradeUtils.isPatchUpgrade(context)) {
                        upgradeSave = new File(UpgradeUtils.getPatchFilePath(this.context));
                    } else {
                        upgradeSave = new File(UpgradeUtils.getApkFilePath(this.context));
                    }
                    if (this.callback != null && !this.stopped) {
                        this.callback.onComplete(upgradeSave);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            File f;
            if (UpgradeUtils.isPatchUpgrade(context)) {
                f = new File(UpgradeUtils.getPatchFilePath(this.context));
            } else {
                f = new File(UpgradeUtils.getApkFilePath(this.context));
            }
            if (result instanceof CheckMd5Exception) {
                f.delete();
                new File(UpgradeUtils.getTempFilePath(this.context)).delete();
                UpgradePrefs.clearApkMd5(this.context);
                UpgradePrefs.clearDownloadState(this.context);
                UpgradePrefs.clearDownloadedSize(this.context);
            }
            if (this.callback != null && !this.stopped) {
                this.callback.onFail(result);
            }
        }
        // AsyncTask's own onPostExecute does nothing, so this call has no effect on the outcome.
        super.onPostExecute(result);
    }

    public void onDownloadProgress(Long... values) {
        if (this.callback != null && !this.stopped) {
            // Reads fields the worker thread updated, so the values may be newer than the ones
            // that were published.
            this.callback.onProgress(this.progress, this.downloadedSize);
        }
        super.onProgressUpdate(values);
    }

    /**
     * Returns this so it can be chained after create; it must be called before startDownload for
     * onStart to be delivered.
     */
    public DownloadTask setCallback(UpgradeCallback2 callback) {
        this.callback = new DownloadCallbackAdapter(callback);
        return this;
    }

    @Override
    public void onCancelled() {
        this.stopped = true;
        super.onCancelled();
    }

    /**
     * Does nothing once the download is complete. It does not set stopped, so on its own it does
     * not end the loop.
     */
    public void pause() {
        if (this.downloadedSize < this.totalSize) {
            this.status = 1;
            saveProgress();
            this.downloading = false;
        }
    }

    private void saveProgress() {
        // For example, 2,500 of 10,000 bytes stores "25". The stored status string is what
        // downloadFile reads on the next run.
        this.progress = (int) ((this.downloadedSize * 100) / this.totalSize);
        UpgradePrefs.setProgress(this.context, String.valueOf(this.progress));
        UpgradePrefs.setDownloadStatus(this.context, String.valueOf(this.status));
    }

    /**
     * onPause is called at once on the caller's thread. The worker ends its read within one buffer
     * or at its next pass, and every later callback is suppressed.
     */
    public void stop() {
        this.stopped = true;
        this.downloading = false;
        if (this.callback != null) {
            this.callback.onPause();
        }
    }

    public boolean isStopped() {
        return this.stopped;
    }

    public boolean isDownloading() {
        return this.downloading;
    }

    public boolean isPaused() {
        // Status 1 is also set after every finished read loop, so it is true briefly even on a run
        // that goes on to succeed.
        return this.status == 1;
    }

}
