package app.instant;

import com.heytap.cdo.jits.domain.dto.InstantStatusDto;
import com.nearme.transaction.BaseTransaction;

/**
 * Asks the server for a package's current info and keeps a ready answer in TaskManager. Run as a
 * transaction it tells its callback whether the server holds a newer version than versionId.
 */
public class AppInfoTransaction extends BaseTransaction<RemoteAppInfo> {
    private static final String TAG = "AppInfoTransaction";

    private final String pkg;
    private final long versionId;
    private TaskLauncher.Callback2 callback;

    public AppInfoTransaction(String pkg, long versionId) {
        this.pkg = pkg;
        this.versionId = versionId;
    }

    public AppInfoTransaction setCallback(TaskLauncher.Callback2 callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Never null: a failed query gives an info that is not ready.
     */
    public RemoteAppInfo queryAppInfo() {
        InstantStatusDto dto = null;
        try {
            dto = (InstantStatusDto) ServiceLocator.getNetEngine().requestSync(null,
                    new InstantStatusRequest(pkg, versionId), null);
        } catch (Exception e) {
            Logger2.logError(TAG, "query " + pkg + " failed: " + e);
        }
        RemoteAppInfo appInfo = RemoteAppInfo.fromStatusDto(dto);
        if (appInfo.isReady()) {
            TaskManager.getInstance().putItem(appInfo);
        }
        return appInfo;
    }

    @Override
    protected RemoteAppInfo onTask() {
        RemoteAppInfo appInfo = queryAppInfo();
        boolean updated = appInfo.isReady() && appInfo.getVersionId() > versionId;
        if (callback != null) {
            if (updated) {
                callback.onResult(appInfo);
            } else {
                callback.onReady();
            }
        }
        return appInfo;
    }
}
