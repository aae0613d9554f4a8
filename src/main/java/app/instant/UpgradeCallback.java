package app.instant;

import com.heytap.upgrade.model.UpgradeInfo;

public interface UpgradeCallback {

    /**
     * Reports a failed upgrade check with its type and error code.
     */
    void onCheckError(int type, int error);

    /**
     * @param type 0：普通更新，1：无更新，2：强制更新，3：弱更新
     *             hasUpdate true：有更新，false：无更新
     *             upgradeInfo 新版本信息
     */
    void onCheckComplete(int type, boolean hasUpdate, UpgradeInfo upgradeInfo);
}
