/*
 * Fans out quick game download, query and install events to one DownloadTracker per game. A single
 * shared hub receives every event, looks up the tracker by key and forwards the call; events for a
 * game whose tracker was never created or has already been removed are dropped.
 * onDownloadStart(UpdateInfo) creates the entry, and a failed onDownloadResult or any
 * onInstallResult removes it, so these calls bound its lifetime. Any exception a tracker throws is
 * caught and printed, so it never reaches the caller.
 */
package app.instant;

import com.nearme.instant.base.download.DownloadException;
import com.nearme.instant.base.download.DownloadTask;
import com.nearme.instant.quickgame.distribution.GameDistributionProvider;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DistributionHub implements QuickGameDownloadListener {
    /**
     * Keyed by UpdateInfo.toKey() for info-level events and by DownloadTask.getName() for
     * task-level events, so a task's name must equal its game's key for the tracker to see
     * download progress. The concurrent map lets events on different threads add, read and remove
     * entries without further locking.
     */
    private Map<String, QuickGameDownloadListener> listeners = new ConcurrentHashMap<>();

    private DistributionHub() {
    }

    /**
     * The holder class is loaded on the first call, which creates the hub exactly once; class
     * initialization makes this safe across threads.
     */
    public static DistributionHub getInstance() {
        return DistributionHubHolder.instance;
    }


    @Override
    public void onDownloadStart(UpdateInfo info, boolean upgrade, boolean isClick) {
        // A null info is ignored. A new tracker replaces any earlier entry under the same key, so
        // a restarted fetch begins with fresh tracker state.
        if (info != null) {
            LogUtil2.warn("distribution", "[onFetchStart]:" + info);
            DownloadTracker listener = new DownloadTracker();
            listeners.put(info.toKey(), listener);
            try {
                listener.onDownloadStart(info, upgrade, isClick);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDownloadResult(Readiness readiness, UpdateInfo info, boolean ret) {
        LogUtil2.warn("distribution", "[onFetchEnd]:" + info + "#" + ret);
        QuickGameDownloadListener listener;
        // A success keeps the tracker so later events for the same game still reach it; a failure
        // removes the entry while still handing the removed tracker this final event.
        if (ret) {
            listener = listeners.get(info.toKey());
        } else {
            listener = listeners.remove(info.toKey());
        }
        if (listener != null) {
            try {
                listener.onDownloadResult(readiness, info, ret);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestStart(UpdateInfo remote) {
        LogUtil2.warn("distribution", "[onQueryStart]:" + remote);
        QuickGameDownloadListener listener = listeners.get(remote.toKey());
        if (listener != null) {
            try {
                listener.onRequestStart(remote);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onQueryResult(Readiness readiness, UpdateInfo remote, boolean ret) {
        LogUtil2.warn("distribution", "[onQueryEnd]:" + remote + "#" + ret);
        QuickGameDownloadListener listener = listeners.get(remote.toKey());
        if (listener != null) {
            try {
                listener.onQueryResult(readiness, remote, ret);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDownloadStart(DownloadTask task) {
        String tag = getDownloadKey(task);
        LogUtil2.warn("distribution", "[onDownloadStart]:" + tag);
        QuickGameDownloadListener listener = listeners.get(tag);
        if (listener != null) {
            try {
                listener.onDownloadStart(task);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDownloadRetry(DownloadTask task, int retryCount, boolean isHeader) {
        String tag = getDownloadKey(task);
        LogUtil2.warn("distribution", "[onDownloadRetry]:" + tag);
        QuickGameDownloadListener listener = listeners.get(tag);
        if (listener != null) {
            try {
                listener.onDownloadRetry(task, retryCount, isHeader);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike the other forwards, this one writes no log line.
     */
    @Override
    public void onDownloadProcess(DownloadTask task, long downloadedLength, long totalLength) {
        String tag = getDownloadKey(task);
        QuickGameDownloadListener listener = listeners.get(tag);
        if (listener != null) {
            try {
                listener.onDownloadProcess(task, downloadedLength, totalLength);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDownloadException(DownloadTask task, DownloadException e) {
        String tag = getDownloadKey(task);
        LogUtil2.warn("distribution", "[onDownloadException]:" + tag + "," + e);
        QuickGameDownloadListener listener = listeners.get(tag);
        if (listener != null) {
            try {
                listener.onDownloadException(task, e);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    @Override
    public void onDownloadSuccess(DownloadTask task) {
        String tag = getDownloadKey(task);
        LogUtil2.warn("distribution", "[onDownloadSuccess]:" + tag);
        QuickGameDownloadListener listener = listeners.get(tag);
        if (listener != null) {
            try {
                listener.onDownloadSuccess(task);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDownloadFail(DownloadTask task) {
        String tag = getDownloadKey(task);
        LogUtil2.warn("distribution", "[onDownloadFail]:" + tag);
        QuickGameDownloadListener listener = listeners.get(tag);
        if (listener != null) {
            try {
                listener.onDownloadFail(task);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDownloadEnd(DownloadTask task) {
        String tag = getDownloadKey(task);
        LogUtil2.warn("distribution", "[onDownloadEnd]:" + tag);
        QuickGameDownloadListener listener = listeners.get(tag);
        if (listener != null) {
            try {
                listener.onDownloadEnd(task);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onInstallStart(Readiness status, UpdateInfo remote) {
        LogUtil2.warn("distribution", "[onInstallStart]:" + remote);
        QuickGameDownloadListener listener = listeners.get(remote.toKey());
        if (listener != null) {
            try {
                listener.onInstallStart(status, remote);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onInstallResult(Readiness status, UpdateInfo remote, int code, int subCode, String message) {
        LogUtil2.warn("distribution", "[onInstallEnd]:" + remote + "#" + code + "#" + subCode + "#" + message);
        // The entry is removed before forwarding, so the tracker receives this install result and
        // nothing for that key afterwards.
        QuickGameDownloadListener listener = listeners.remove(remote.toKey());
        if (listener != null) {
            try {
                listener.onInstallResult(status, remote, code, subCode, message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Passes the progress listener to the game's tracker; if no tracker exists yet under that key
     * the listener is discarded, so this must follow onDownloadStart.
     */
    @Override
    public void setProgressListener(UpdateInfo remote, GameDistributionProvider.ProgressListener listener) {
        QuickGameDownloadListener listener1 = listeners.get(remote.toKey());
        if (listener1 != null) {
            try {
                listener1.setProgressListener(remote, listener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * The task name is used as the key exactly as returned, with no prefix or other change.
     */
    private String getDownloadKey(DownloadTask task) {
        return task.getName();
    }

    private static class DistributionHubHolder {
        private static final DistributionHub instance = new DistributionHub();
    }
}
