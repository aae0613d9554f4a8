package app.instant;

import com.heytap.upgrade.exception.UpgradeException;

import java.io.File;

/**
 * 功能：升级过程回调接口
 */
public interface DownloadCallback2 {

	/**
	 * 该方法在开始下载升级包的时候被调用
	 */
	void onStart();

	/**
	 * 该方法在下载升级包的过程中被不断的调用 参数 progress，表示下载的进度的百分比 参数 size，表示下载的byte数
	 *
	 * @param progress 百分比
	 * @param size     已经下载的byte长度
	 */
	void onProgress(int progress, long size);

	/**
	 * 该方法当升级包下载失败的时候被调用, exception错误内容
	 *
	 * @param exception 表明具体的错误信息
	 */
	void onFail(UpgradeException exception);

	/**
	 * 该方法当升级包下载完成的时候被调用
	 *
	 * @param apkFile 下载成功后的文件
	 */
	void onComplete(File apkFile);

	/**
	 * 当需要暂停的时候调用该接口。
	 */
	void onPause();

}
