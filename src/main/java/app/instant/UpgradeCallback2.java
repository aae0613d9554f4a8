package app.instant;

import com.heytap.upgrade.model.UpgradeInfo;

import java.io.File;

/**
 * 该接口对外提供了关于升级过程的回调。
 */
public interface UpgradeCallback2 {
    /**
     * 当升级开始执行的时候被调用
     */
    public void onStart();

    /**
     * 当升级出现错误的时候被调用。
     *
     * @param errorCode 错误码
     */
    public void onError(int errorCode);

    /**
     * 当前下载进度
     *
     * @param progress     当前百分比
     * @param downloadSize 当前已下载的大小
     */
    public void onProgress(int progress, long downloadSize);

    /**
     * 发现新的升级包
     */
    public void onUpgradeFound(UpgradeInfo upgradeInfo);

    /**
     * 下载文件完成之后的回调。
     *
     * @param file        升级包文件
     */
    public void onDownloadComplete(File file);

    /**
     * 当下载被暂停的时候回调该接口
     */
    public void onPause();

}
