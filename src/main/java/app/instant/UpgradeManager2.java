/*
 * Singleton that runs an upgrade check and then drives the download. The first getInstance call
 * gathers product, version, device and region fields into one PhoneInfo and publishes them as
 * common stat params. It also clears cached download state and files when the version code saved
 * in UpgradePrefs equals the installed one. checkUpgrade records the install directory and check
 * type, then startCheck runs an UpgradeChecker off the main thread. The checker's callback reports
 * stats, saves or clears UpgradeInfo and notifies the UpgradeListener. startDownload and
 * pauseDownload drive a DownloadTask that reports to UpgradeCallback2.
 */
package app.instant;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.heytap.upgrade.exception.UpgradeException;
import com.heytap.upgrade.model.PhoneInfo;
import com.heytap.upgrade.model.UpgradeInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 单例类，主要用于管理检查升级、下载文件和回调升级。
 */
public class UpgradeManager2 {

	/** 上下文对象Context的实例 */
	private Context context;
	/** 升级参数 */
	private PhoneInfo upgradeParams = new PhoneInfo();

	/**
	 * Read only when startCheck builds a checker, so setting it affects only checks started
	 * afterwards.
	 */
	private DeviceIdProvider openIdProvider;

	/** 单例模式 */
	private volatile static UpgradeManager2 instance;
	/** 检查类型 */
	private int checkType;

	/** 外部UI的Callback用户回调升级状态 */
	UpgradeCallback2 upgradeCallback;
	/** 下载的任务类 */
	private DownloadTask downloader;
	/** 回调 */
	UpgradeListener upgradeListener;
	/** 升级信息 */
	UpgradeInfo upgradeInfo;

	/**
	 * Replaced by each startCheck call; only the latest checker is referenced.
	 */
	UpgradeChecker checker;

	/**
	 * 升级的安装路径
	 */
	File installRootDir;

	/**
	 * The reserved fields go straight into the PhoneInfo sent with later checks. The openId stat
	 * param is updated only for a non-empty value, so an empty one leaves the previous openId in
	 * stats.
	 */
	public void setOpenId(String reserveField1, String reserveField2) {
		upgradeParams.reservedField1 = reserveField1;
		upgradeParams.reservedField2 = reserveField2;
		// 同步更新通用统计参数
		if (!TextUtils.isEmpty(reserveField1)) {
			StatReporter4.putCommonParam("openId", reserveField1);
		}
	}

	public void setOpenIdProvider(DeviceIdProvider provider) {
		this.openIdProvider = provider;
	}

	private UpgradeManager2(Context context) {
		// Only the application context is kept, so the singleton does not hold on to a caller's
		// Activity or Service.
		this.context = context.getApplicationContext();
		UpgradeUtils.init(this.context);
		// initParams runs first, so toMap is taken after its fields are filled.
		initParams(this.context);
		// 将公共参数注入到统计上报
		StatReporter4.addCommonParams(upgradeParams.toMap());
	}

	/**
	 * 获取UpgradeManager单例对象
	 *
	 * @param context
	 *            Context对象的实例
	 * @return UpgradeManager的单例对象
	 */
	public static UpgradeManager2 getInstance(Context context) {
		// Double-checked locking on the volatile field: concurrent first calls build only one
		// instance, and the context argument is ignored once it exists.
		if (instance == null) {
			synchronized (UpgradeManager2.class) {
				if (instance == null) {
					instance = new UpgradeManager2(context);
				}
			}
		}
		return instance;
	}

	/**
	 * 检查更新
	 *
	 * @param checkType
	 *            检查类型
	 * @param installRootDir
	 *            安装文件存放的根路径
	 */
	public synchronized void checkUpgrade(int checkType, File installRootDir) {
		UpgradeLog.logWarn(UpgradeConfig.UPGRADE, "checkUpgrade type : " + checkType + " info : "
				+ getUpgradeParams());

		// A null directory ends the call after logging only; the listener gets no callback.
		if (installRootDir == null) {
			UpgradeLog.logWarn(UpgradeConfig.UPGRADE, "error : installRootDirFile is null");
			return;
		}
		// 上报检查类型
		StatReporter4.putCommonParam(UpgradeStatKeys.CheckKeys.CHECK_TYPE, String.valueOf(checkType));
		this.installRootDir = installRootDir;
		String installRootDirPath = installRootDir.getAbsolutePath();
		if (!installRootDir.exists()) {
			installRootDir.mkdirs();
		}
		UpgradePrefs.setInstallRootDir(context, installRootDirPath);
		UpgradeConfig.packageName = UpgradeUtils.getPackageName(context);

		DebugLog.log("packageName:" + UpgradeConfig.packageName);
		// The checker callbacks read this field when they fire, so a second check changes the type
		// reported for an earlier one still running.
		this.checkType = checkType;

		startCheck(context);

	}

	/**
	 * 设置升级时对外回调对象
	 *
	 * @param upgradeListener
	 *            升级时会回调这个接口方法
	 */
	public void setUpgradeListener(UpgradeListener upgradeListener) {
		this.upgradeListener = upgradeListener;
	}

	/**
	 * 设置下载过程中需要回调操作的接口
	 *
	 * @param upgradeCallback
	 */
	public void setUpgradeCallback(UpgradeCallback2 upgradeCallback) {
		this.upgradeCallback = upgradeCallback;
	}

	/**
	 * 开始检查
	 *
	 * @param context
	 *            Context对象
	 */
	synchronized private void startCheck(Context context) {
		// Each check gets a new checker and a new RetryHandler2, so the retry count starts at zero
		// per check; openIdProvider is passed as it stands at this moment.
		checker = new UpgradeChecker(context, upgradeParams, new UpgradeChecker.CheckCallback() {
			@Override
			public void onCheckStart() {
				UpgradeLog.logWarn(UpgradeConfig.UPGRADE, "onCheckStart : " + getUpgradeParams());
				StatReporter4.reportEvent(UpgradeStatKeys.CheckKeys.START);
				if (upgradeListener != null) {
					upgradeListener.onCheckStart(checkType);
				}
			}

			@Override
			public void onCheckError(UpgradeException upgradeException) {
				UpgradeLog.logWarn(UpgradeConfig.UPGRADE, "onCheckError : " + upgradeException.toString());

				Map<String, String> paramsMap = new HashMap<>();
				paramsMap.put(UpgradeStatKeys.CheckKeys.ERROR_MSG, upgradeException.toString());
				StatReporter4.report(UpgradeStatKeys.CATEGORY, UpgradeStatKeys.CheckKeys.ERROR_EVENT, paramsMap);

				if (upgradeListener != null) {
					// Every check failure reaches the listener as error code 11; the exception
					// text goes only to the log and the ERROR_EVENT stat.
					upgradeListener.onCheckError(checkType, 11);
				}
			}

			@Override
			public void onCheckComplete(boolean result, UpgradeInfo upgradeInfo) {
				// The full UpgradeInfo is logged only when UpgradeConfig.debug is set.
				if (UpgradeConfig.debug) {
					UpgradeLog.logWarn(UpgradeConfig.UPGRADE, "onCheckUpgradeComplete : " + result + " info : "
							+ upgradeInfo);
				} else {
					UpgradeLog.logWarn(UpgradeConfig.UPGRADE, "onCheckUpgradeComplete : " + result);
				}

				// 合并升级信息的统计参数
				if (upgradeInfo != null) {
					// Merged before COMPLETE_EVENT is reported, so that event and every later
					// report carry the info's stat fields.
					StatReporter4.addGlobalParams(upgradeInfo.toStatMap());
				}

				Map<String, String> paramsMap = new HashMap<>();
				paramsMap.put(UpgradeStatKeys.CheckKeys.RESULT, String.valueOf(result));
				StatReporter4.report(UpgradeStatKeys.CATEGORY, UpgradeStatKeys.CheckKeys.COMPLETE_EVENT, paramsMap);

				if (result) {  // 有新版本
					// The field is set for any true result, even for info the next test rejects,
					// and pauseDownload later hands it to onUpgradeFound.
					UpgradeManager2.this.upgradeInfo = upgradeInfo;
					// With an update whose upgradeFlag is 1 or whose apkUrl is empty, the info is
					// kept in the field, but it is not saved and the listener is told no usable
					// update was found.
					if (upgradeInfo != null && (upgradeInfo.upgradeFlag != 1)
							&& !TextUtils.isEmpty(upgradeInfo.apkUrl)) {
						// 清理过期的缓存文件
						if (UpgradePrefs.getVersionCode(context) != upgradeInfo.versionCode) {
							// 强制删除原始文件
							final File file = new File(UpgradeUtils.getApkFilePath(context));
							// Cached apk, patch and temp files are deleted only when the saved
							// version code differs from the offered one. For example, saved 120
							// with offered 121 clears them, while a repeat offer of 120 keeps an
							// earlier download.
							if (file.exists()) {
								file.delete();
							}

							final File patch = new File(UpgradeUtils.getPatchFilePath(context));
							if (patch.exists()) {
								patch.delete();
							}

							final File tmp = new File(UpgradeUtils.getTempFilePath(context));
							if (tmp.exists()) {
								tmp.delete();
							}
							UpgradePrefs.clearUpgradeInfo(context);
						}
						// Written after any clearing, so the accepted info is the last thing
						// saved.
						UpgradePrefs.saveUpgradeInfo(context, upgradeInfo);
						if (upgradeListener != null) {
							upgradeListener.onCheckComplete(checkType, true, upgradeInfo);
						}
					} else if (upgradeListener != null) {
						upgradeListener.onCheckComplete(checkType, false, null);
					}
				} else {  // 无最新包
					// With no update the saved info is cleared, but cached files are left in
					// place.
					UpgradePrefs.clearUpgradeInfo(context);
					if (upgradeListener != null) {
						upgradeListener.onCheckComplete(checkType, false, null);
					}
				}
			}
		}, new RetryHandler2(), openIdProvider);

		// From API 11 the checker runs explicitly on AsyncTask.THREAD_POOL_EXECUTOR; older
		// releases only offer execute(). The empty Boolean array passes no arguments.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			checker.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Boolean[0]);
		} else {
			checker.execute(new Boolean[0]);
		}
	}

	private void initParams(Context context) {
		try {
			upgradeParams.productCode = UpgradeUtils.getProductCode(this.context);
			// If this lookup throws anything, the identical lookup is tried once more; a second
			// failure only prints the stack trace and leaves preVersionCode unset.
			try {
				PackageManager pm = context.getPackageManager();
				if (pm != null) {
					PackageInfo pi = pm.getPackageInfo(UpgradeUtils.getPackageName(context), 0);
					String versionCode = String.valueOf(pi.versionCode);
					upgradeParams.preVersionCode = versionCode;
				}
			} catch (Throwable e) {
				try {
					PackageManager pm = context.getPackageManager();
					if (pm != null) {
						PackageInfo pi = pm.getPackageInfo(UpgradeUtils.getPackageName(context), 0);
						String versionCode = String.valueOf(pi.versionCode);
						upgradeParams.preVersionCode = versionCode;
					}
				} catch (Throwable e1) {
					e1.printStackTrace();
				}
			}

			upgradeParams.platform = String.valueOf(Build.VERSION.SDK_INT);
			upgradeParams.romVersion = Build.VERSION.RELEASE;
			upgradeParams.mobileName = Build.MODEL;
			// brand becomes the lower-cased user agent, and is left unchanged when the agent is
			// empty or null.
			String userAgent = UserAgentProvider.getUserAgent(context);
			if (!TextUtils.isEmpty(userAgent)) {
				upgradeParams.brand = userAgent.toLowerCase();
			}

			upgradeParams.region = UpgradeUtils.getRegion(this.context);

			int localVersionCode = UpgradePrefs.getVersionCode(context);

			int currentVersionCode = context.getPackageManager().getPackageInfo(
					UpgradeUtils.getPackageName(context), 0).versionCode;

			// Equal codes clear every cached download, patch, pause and error state and delete the
			// apk, patch and temp files. For example, saved 120 with installed 120 triggers this,
			// while installed 110 does not.
			if (localVersionCode == currentVersionCode) {
				// 清理所有的缓存数据
				UpgradePrefs.clearDownloadState(context);
				UpgradePrefs.clearInstallRoot(context);
				UpgradePrefs.clearPatchState(context);
				UpgradePrefs.clearSavedPath(context);
				UpgradePrefs.clearFlags(context);
				UpgradePrefs.clearRetryCount(context);
				UpgradePrefs.clearStartTime(context);
				UpgradePrefs.clearPauseState(context);
				UpgradePrefs.clearErrorState(context);
				// 强制删除原始文件
				final File file = new File(UpgradeUtils.getApkFilePath(context));
				if (file.exists()) {
					file.delete();
				}
				final File patch = new File(UpgradeUtils.getPatchFilePath(context));
				if (patch.exists()) {
					patch.delete();
				}
				final File tmp = new File(UpgradeUtils.getTempFilePath(context));
				if (tmp.exists()) {
					tmp.delete();
				}
			}
		} catch (PackageManager.NameNotFoundException e1) {
			// A NameNotFoundException from the lookup outside the inner try ends initParams here
			// and skips the cleanup; fields set earlier keep their values.
			e1.printStackTrace();
		}
	}

	/**
	 * Returns the live PhoneInfo that is also handed to each checker, so changes made through it
	 * reach later checks.
	 */
	public PhoneInfo getUpgradeParams() {
		return upgradeParams;
	}

	/**
	 * 开始下载 如果返回 true 表示成功开始了下载。否则表示下载未开始。
	 */
	synchronized public boolean startDownload() {

		// 如果没有网络
		if (!UpgradeUtils.isNetworkAvailable(context) && !UpgradeUtils.isConnected(true)) {
			// Fails only when both connectivity checks say no; the callback, if set, gets 21, and
			// the existing downloader is left untouched.
			if (upgradeCallback != null)
				upgradeCallback.onError(21);
			return false;
		}

		// An existing downloader that is still downloading is kept as it is. In every other case,
		// including a paused one, a task is fetched and started.
		if (downloader != null) {
			if (downloader.isDownloading()) {
				return true;
			}
		}
		downloader = DownloadTask.create(context);
		// The callback is bound at creation, so a later setUpgradeCallback does not reach a
		// running task.
		downloader.setCallback(upgradeCallback).startDownload();

		return true;
	}

	synchronized public void pauseDownload() {
		if (downloader != null) {
			downloader.pause();
		}

		// 刷新状态
		if (upgradeCallback != null) {
			// Sent even when no downloader exists; upgradeInfo stays null until a check has
			// reported a true result.
			upgradeCallback.onUpgradeFound(upgradeInfo);
		}
	}

	public UpgradeCallback2 getUpgradeCallbackField() {
		return upgradeCallback;
	}

}
