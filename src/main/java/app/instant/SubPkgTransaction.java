package app.instant;

import com.heytap.cdo.jits.domain.dto.InstantStatusDto;
import com.heytap.cdo.jits.domain.dto.widget.WidgetViewDto;
import com.nearme.transaction.BaseTransaction;

/**
 * Loads one sub package's info (the package status lists its sub packages as widgets) and keeps
 * it through TaskManager, which writes it to the remoteSubPkg table. The listener hears success
 * with the info, or failure when the server lists no ready sub package at that path.
 */
public class SubPkgTransaction extends BaseTransaction<WidgetAppInfo> {
    private static final String TAG = "SubPkgTransaction";

    private final String pkg;
    private final String path;

    public SubPkgTransaction(String pkg, String path) {
        this.pkg = pkg;
        this.path = path;
    }

    @Override
    protected WidgetAppInfo onTask() {
        try {
            InstantStatusDto dto = (InstantStatusDto) ServiceLocator.getNetEngine().requestSync(null,
                    new InstantStatusRequest(pkg, 0), null);
            if (dto != null && dto.getWidgetList() != null) {
                for (WidgetViewDto widget : dto.getWidgetList()) {
                    if (widget != null && path.equals(widget.getPath())) {
                        WidgetAppInfo info = WidgetAppInfo.fromWidgetDto(widget);
                        if (info.isReady()) {
                            TaskManager.getInstance().putConfig(info);
                            notifySuccess(info, 200);
                            return info;
                        }
                    }
                }
            }
            notifyFailed(404, pkg + "#" + path + " not found");
        } catch (Exception e) {
            Logger2.logError(TAG, "load " + pkg + "#" + path + " failed: " + e);
            notifyFailed(500, e);
        }
        return null;
    }
}
