/*
 * Sits between a download task and an UpgradeCallback2. Each download event is logged, most are
 * reported to StatReporter4 under the upgrade category, and then the event is forwarded. Failures
 * become integer error codes chosen by exception type, and completion is forwarded as
 * onDownloadComplete.
 */
package app.instant;

import com.heytap.upgrade.exception.CheckMd5Exception;
import com.heytap.upgrade.exception.CreateDirFailedException;
import com.heytap.upgrade.exception.UpgradeException;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 功能：下载回调适配
 */
public class DownloadCallbackAdapter implements DownloadCallback2 {

	/**
	 * Receives every forwarded event; it is used without a null check, so a null callback makes
	 * each event throw NullPointerException.
	 */
	private UpgradeCallback2 callback;

	public DownloadCallbackAdapter(UpgradeCallback2 callback) {
		this.callback = callback;
	}

	@Override
	public void onStart() {
		UpgradeLog.logWarn("upgrade_download_callback", "onStartDownload");
		StatReporter4.report(UpgradeStatKeys.CATEGORY, UpgradeStatKeys.DownloadKeys.START, new HashMap<>());
		callback.onStart();
	}

	@Override
	public void onPause() {
		UpgradeLog.logWarn("upgrade_download_callback", "onPauseDownload");
		StatReporter4.report(UpgradeStatKeys.CATEGORY, UpgradeStatKeys.DownloadKeys.PAUSE, new HashMap<>());
		callback.onPause();
	}

	@Override
	public void onProgress(int progress, long size) {
		// Progress fires repeatedly, so it is logged only in debug builds and never reported as a
		// stat.
		if (UpgradeUtils.isDebug()) {
			UpgradeLog.logWarn("upgrade_download_callback", "onUpdateDownloadProgress progress : " + progress + " size : " + size);
		}
		callback.onProgress(progress, size);
	}

	@Override
	public void onFail(UpgradeException exception) {
		UpgradeLog.logWarn("upgrade_download_callback", "onDownloadFail : " + exception);

		Map<String, String> paramsMap = new HashMap<>();
		paramsMap.put(UpgradeStatKeys.DownloadKeys.ERROR_MSG, exception.getMessage());
		StatReporter4.report(UpgradeStatKeys.CATEGORY, UpgradeStatKeys.DownloadKeys.FAIL, paramsMap);

		notifyError(exception);
	}

	@Override
	public void onComplete(File apkFile) {
		UpgradeLog.logWarn("upgrade_download_callback", "onDownloadSuccess : " + apkFile.getAbsolutePath());
		// Success goes through reportEvent, so its params are the common stat params alone.
		StatReporter4.reportEvent(UpgradeStatKeys.DownloadKeys.SUCCESS);
		callback.onDownloadComplete(apkFile);
	}

	/**
	 * 依据异常，分发回调
	 */
	private void notifyError(final UpgradeException e) {
		// The code handed to onError depends only on the exception type; the message reaches only
		// the log and the FAIL stat.
		int code = 0;
		if (e instanceof CheckMd5Exception){
			code = 22;
		}else if(e instanceof CreateDirFailedException){
			code = 23;
		}else{
			code = 20;
		}

		callback.onError(code);
	}
}
