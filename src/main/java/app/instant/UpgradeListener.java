package app.instant;

import com.heytap.upgrade.model.UpgradeInfo;

/**
 * 该接口定义了检查升级过程中的回调
 */
public interface UpgradeListener {
    /**
     * 开始检查升级的动作。
     */
    void onCheckStart(int checkType);

    /**
     * 检查升级出现错误时回调该接口。
     *
     * @param checkType 检查类型
     * @param errorCode 出错时的错误码
     */
    void onCheckError(int checkType, int errorCode);

    /**
     * 检查升级完成时调用该接口。
     *
     * @param checkType check类型
     * @param isExist true-有版本更新
     * @param upgradeInfo 升级的详细信息
     */
    void onCheckComplete(int checkType, boolean isExist, UpgradeInfo upgradeInfo);
}
