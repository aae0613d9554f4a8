/*
 * Runs HTTP requests on behalf of native code through an asynchronous client and keeps at most a
 * set number of them running at once. createTask wraps each request in a Runnable that enqueueTask
 * either posts to the UI thread or parks in a queue. When it runs, the Runnable picks a plain GET,
 * a multipart POST or a GET into a temporary file, depending on which of path, name and filePath
 * are empty, then records the task by id. Progress and finish callbacks look the task up by id and
 * report to native code on the GL thread. On finish, the task's slot is freed so
 * runNextTaskIfExists can start queued work; _runningTaskCount is guarded by the queue's lock, and
 * the finish, failed-start and abort paths each decrement it before asking for the next task.
 */
package org.elrarix.lib;

import app.instant.AppFocusMonitor;

import android.util.Log;

import com.nearme.instant.loopj.android.http.AsyncHttpClient;
import com.nearme.instant.loopj.android.http.BasicHeader;
import com.nearme.instant.loopj.android.http.Header;
import com.nearme.instant.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import javax.net.ssl.SSLException;

public class ElrarixUploader {
    /**
     * Debug logging under one fixed tag, used by the upload branches and for file errors.
     */
    static void LogD(String msg) {
        Log.d("Instant2dxUploader", msg);
    }


    private AsyncHttpClient _httpClient = new AsyncHttpClient(false, 80, 443);
    /**
     * Identifier of this uploader, passed as the first argument of every native callback.
     */
    private int _id;
    /**
     * Concurrency limit compared against _runningTaskCount; a value of zero or less leaves every
     * task in the queue.
     */
    private int _countOfMaxProcessingTasks;
    private String _tempFileNameSufix;
    /**
     * Raw map from boxed task id to task, holding only tasks whose request was actually created;
     * onFinish and abort remove entries.
     */
    private HashMap _taskMap = new HashMap();

    /**
     * Tasks waiting for a free slot, in arrival order; its monitor also guards _runningTaskCount.
     */
    private final Queue<Runnable> _taskQueue = new LinkedList<Runnable>();
    private int _runningTaskCount = 0;

    /**
     * Both native hooks take this uploader's _id first and the task id second.
     */
    native void nativeOnProgress(int id, int taskId, long bytesReceived, long totalBytesReceived, long totalBytesExpected);
    native void nativeOnFinish(int id, int taskId, int errorCode, String errorString, byte[] response);

    /**
     * Stores the chunk size, running total and expected total on the task if it is still
     * registered, but forwards them to native code either way, first to the GL thread and from
     * there through AppFocusMonitor.
     */
    void onProgress(final int id, long bytes, long durl, long fileSize) {
        final long uploadBytes = bytes;
        final long uploadNow = durl;
        final long uploadTotal = fileSize;
        DownloadTask task = (DownloadTask)_taskMap.get(id);
        if (task != null) {
            task.bytesReceived = bytes;
            task.totalBytesReceived = durl;
            task.totalBytesExpected = fileSize;
        }
        ElrarixHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                AppFocusMonitor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        nativeOnProgress(_id, id, uploadBytes, uploadNow, uploadTotal);
                    }
                });
            }
        });
    }

    /**
     * Resets the task's progress state when its request begins; unknown ids are ignored.
     */
    public void onStart(int id) {
        DownloadTask task = (DownloadTask)_taskMap.get(id);

        if (task != null) {
            task.resetStatus();
        }
    }

    /**
     * Ids missing from the map are ignored, so a second finish for one id, or a finish for an
     * aborted task, neither reports nor decrements again.
     */
    public void onFinish(final int id, final int errCode, final String errStr, final byte[] data) {
        DownloadTask task = (DownloadTask)_taskMap.get(id);
        if (task == null) return;

        _taskMap.remove(id);
        // Process the next task if exists
        synchronized (_taskQueue) {
            _runningTaskCount--;
        }

        ElrarixHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                AppFocusMonitor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        nativeOnFinish(_id, id, errCode, errStr, data);
                    }
                });
            }
        });
        runNextTaskIfExists();
    }

    private static HashMap<String, Boolean> _resumingSupport = new HashMap<String, Boolean>();

    public static void setResumingSupport(String hostname, Boolean supported) {
        _resumingSupport.put(hostname, supported);
    }

    /**
     * A timeout of zero or less keeps the client's default; otherwise seconds become milliseconds,
     * so 30 gives 30000.
     */
    public static ElrarixUploader createUploader(int id, int timeoutInSeconds, String tempfileSufix, int countOfMaxProcessingTasks) {
        ElrarixUploader uploader = new ElrarixUploader();
        uploader._id = id;
        uploader._httpClient.setEnableRedirects(true);
        if (timeoutInSeconds > 0) {
            uploader._httpClient.setTimeout(timeoutInSeconds * 1000);
        }
        // A static call on the client class, not tied to this uploader's instance.
        AsyncHttpClient.allowRetryExceptionClass(SSLException.class);
        uploader._httpClient.setLoggingEnabled(false);
        uploader._countOfMaxProcessingTasks = countOfMaxProcessingTasks;
        uploader._tempFileNameSufix = tempfileSufix;
        return uploader;
    }

    /**
     * header holds name/value pairs flattened as name, value, name, value; an odd trailing element
     * is dropped by the length/2 loop.
     */
    public static void createTask(final ElrarixUploader uploader, final int id, final String url, final String path, final String[] header,
                                   final String name, final String filePath, final String[] formData) {
        uploader.enqueueTask(new Runnable() {
            @Override
            public void run() {
                DownloadTask task = new DownloadTask();
                // Both path and name empty: a plain GET, sent without the header list.
                if (path.length() ==0 && name.length() ==0) {
                    task.handler = new UploadDataTaskHandler(uploader, id);
                    task.handle = uploader._httpClient.get(ElrarixHelper.getActivity(), url, task.handler);

                }

                // Any non-empty path or name needs a host; a URL that fails to parse, is null, or
                // has no host such as a relative one leaves the handle unset and falls to the
                // failure report below.
                if (path.length() != 0 || name.length() != 0) {
                    boolean isValidURL = true;

                    String hostname = null;
                    try {
                        URI uri = new URI(url);
                        hostname = uri.getHost();
                        if (hostname == null) isValidURL = false;
                    } catch (URISyntaxException ex) {
                        isValidURL = false;
                    } catch (NullPointerException ex) {
                        isValidURL = false;
                    }

                    if (isValidURL) {
                        if (hostname.startsWith("www.")) {
                            hostname = hostname.substring(4);
                        }

                        Boolean isResumingSupported = false;
                        Boolean head = false;
                        if (_resumingSupport.containsKey(hostname)) {
                            isResumingSupported = _resumingSupport.get(hostname);
                            head = false;
                        }

                        List<Header> headers = new ArrayList<Header>();
                        // Pairs are read two at a time: {"A","1","B","2"} gives headers A: 1 and
                        // B: 2.
                        for (int i = 0; i < header.length / 2; ++i) {
                            Header hdr = new BasicHeader(header[i * 2], header[i * 2 + 1]);
                            headers.add(hdr);
                        }

                        Header[] requestHeaders = headers.toArray(new Header[headers.size()]);
                        if (head) {
                            task.handler = new UploadHeadTaskHandler(uploader, id, hostname, url, path, header, name, filePath, formData);
                            task.handle = uploader._httpClient.head(ElrarixHelper.getActivity(), url, requestHeaders, null, task.handler);
                        } else {

                            // With both name and filePath set, the file goes under form field
                            // name; if put throws FileNotFoundException, no request starts and the
                            // task is reported as failed.
                            if (name.length() > 0 && filePath.length() > 0) {
                                //upload file
                                LogD("upload file ...");
                                RequestParams params = new RequestParams();
                                try {
                                    File file = new File(filePath);
                                    params.put(name, file);

                                    task.handler = new FileUploadHandler(uploader, id);
                                    task.handle = uploader._httpClient.post(ElrarixHelper.getActivity(), url, requestHeaders, params, null, task.handler);
                                } catch (FileNotFoundException e) {
                                    LogD(e.toString());
                                }
                            } else {
                                // Otherwise the response targets path plus the temp suffix; a
                                // missing parent directory is created, and a target that is itself
                                // a directory yields no request.
                                LogD("upload file ...");
                                File downloadFile = new File(path + uploader._tempFileNameSufix);
                                if (!downloadFile.isDirectory()) {
                                    File parentFile = downloadFile.getParentFile();
                                    if (parentFile.isDirectory() || parentFile.mkdirs()) {
                                        File dir = new File(path);
                                        if (!downloadFile.isDirectory()) {
                                            task.handler = new UploadFileTaskHandler(uploader, id, downloadFile, dir);

                                            // A leftover temp file is either resumed or truncated:
                                            // with resuming support and 5000 bytes on disk, the
                                            // request carries "Range: bytes=5000-"; without
                                            // support the file is emptied so the transfer starts
                                            // from byte zero.
                                            long downloadedBytes = downloadFile.length();
                                            if (isResumingSupported && downloadedBytes > 0) {
                                                headers.add(new BasicHeader("Range", "bytes=" + downloadedBytes + "-"));
                                                // Rebuilt because the Range header joined the list
                                                // after the first toArray.
                                                requestHeaders = headers.toArray(new Header[headers.size()]);
                                            } else if (downloadedBytes > 0) {
                                                try {
                                                    // Opening a PrintWriter on the file truncates it to
                                                    // zero length.
                                                    PrintWriter pw = new PrintWriter(downloadFile);
                                                    pw.print("");
                                                    pw.close();
                                                } catch (FileNotFoundException e) {
                                                    LogD(e.toString());
                                                }
                                            }
                                            task.handle = uploader._httpClient.get(ElrarixHelper.getActivity(), url, requestHeaders, null, task.handler);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // No request started: report failure with error code 0 and no data on the GL
                // thread, release the slot taken in enqueueTask and start the next queued task;
                // the task never enters the map, so later callbacks for this id are ignored.
                if (task.handle == null) {
                    final String errStr = "Can't create UploadTask for " + url;
                    ElrarixHelper.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            uploader.nativeOnFinish(uploader._id, id, 0, errStr, null);
                        }
                    });
                    synchronized (uploader._taskQueue) {
                        uploader._runningTaskCount--;
                    }
                    uploader.runNextTaskIfExists();
                } else {
                    // Registering by id lets the progress, finish and abort paths find the task; a
                    // repeated id replaces the earlier entry.
                    uploader._taskMap.put(id, task);
                }
            }
        });

    }

    /**
     * On the UI thread, cancels the task for id if its request was started, removes it so a later
     * onFinish does nothing, frees its slot and starts queued work; no native finish is sent from
     * here.
     */
    public static void abort(final ElrarixUploader uploader, final int id) {
        ElrarixHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Set keySet = uploader._taskMap.entrySet();
                Iterator iter = keySet.iterator();

                while (iter.hasNext()) {
                    Map.Entry ent = (Map.Entry) iter.next();
                    Object key = ent.getKey();
                    DownloadTask task = (DownloadTask) ent.getValue();

                    if (task.handle != null && (Integer.parseInt(key.toString()) == id)) {
                        task.handle.cancel(true);
                        uploader._taskMap.remove(id);
                        synchronized (uploader._taskQueue) {
                            uploader._runningTaskCount--;
                        }
                        uploader.runNextTaskIfExists();
                        // Breaking right after the remove keeps the iterator from advancing over
                        // the changed map.
                        break;
                    }
                }
            }
        });
    }

    /**
     * Cancels every started request but leaves map entries and the running count unchanged; tasks
     * keep their slots until onFinish removes them.
     */
    public static void cancelAllRequests(final ElrarixUploader uploader) {
        ElrarixHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Set keySet = uploader._taskMap.entrySet();
                Iterator iter = keySet.iterator();

                while (iter.hasNext()) {
                    Map.Entry ent = (Map.Entry) iter.next();
                    DownloadTask task = (DownloadTask) ent.getValue();

                    if (task.handle != null) {
                        task.handle.cancel(true);
                    }
                }
            }
        });
    }

    /**
     * The count rises when the task is posted, not when it runs; with a limit of 2 and 2 running,
     * a third task waits until a finish, abort or failed start decrements the count and calls
     * runNextTaskIfExists.
     */
    public void enqueueTask(Runnable task) {
        synchronized (_taskQueue) {
            if (_runningTaskCount < _countOfMaxProcessingTasks) {
                ElrarixHelper.getActivity().runOnUiThread(task);
                _runningTaskCount++;
            } else {
                _taskQueue.add(task);
            }
        }
    }

    /**
     * Fills every free slot from the queue in FIFO order, so several tasks can start in one call.
     */
    public void runNextTaskIfExists() {
        synchronized (_taskQueue) {
            while (_runningTaskCount < _countOfMaxProcessingTasks && _taskQueue.size() > 0) {
                Runnable task = _taskQueue.poll();
                ElrarixHelper.getActivity().runOnUiThread(task);
                _runningTaskCount++;
            }
        }
    }

}
