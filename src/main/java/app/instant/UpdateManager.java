/*
 * Drives the app's self-update. checkUpgrade may throttle, then sets the device ids, stamps the
 * check time and runs the check in a transaction. The check listener saves the result status in
 * UpdatePrefs and, when an update exists and Wi-Fi is connected, starts the download itself.
 * Download events go to the registered DownloadCallback, and failures also show a toast and report
 * a code. A process-wide singleton holds the application context and the UpgradeManager2 client;
 * its two callbacks are plain fields that the setters replace.
 */
package app.instant;

import android.content.Context;

import com.heytap.upgrade.model.UpgradeInfo;
import com.nearme.common.util.DeviceUtil;
import com.nearme.common.util.ToastUtil;
import com.nearme.instant.base.ResourceIds;
import com.nearme.transaction.BaseTransaction;

import java.io.File;

public class UpdateManager {
    /**
     * The application context is stored, so the singleton does not hold on to the caller's
     * Activity or Service.
     */
    private Context context;
    /**
     * When null, the check uses the app's external cache dir, which getExternalCacheDir returns as
     * null if external storage is unavailable.
     */
    private File downloadDir;
    private UpgradeManager2 upgradeClient;//升级检查、下载client

    private volatile static UpdateManager instance;
    private DownloadCallback downloadCallback;
    private UpgradeCallback upgradeCallback;
    private UpdateManager(Context context) {
        this.context = context.getApplicationContext();
        upgradeClient = UpgradeManager2.getInstance(this.context);
    }

    /**
     * Double-checked locking on a volatile field creates a single instance. A context passed after
     * the first call is ignored.
     */
    public static UpdateManager getInstance(Context context) {
        if (instance == null) {
            synchronized (UpdateManager.class){
                if (instance == null) {
                    instance = new UpdateManager(context);
                }
            }
        }
        return instance;
    }

    //下载目录
    public void setDownloadDir(File dir) {
        this.downloadDir = dir;
    }

    //设置检查更新的回调
    public void setUpgradeCallback(UpgradeCallback callback) {
        this.upgradeCallback = callback;
    }

    //检查更新
    private void checkUpgradeInThread() {
        LogUtil2.debug("UpdateManager", "checkUpgradeInThread 开始检查更新");
        //升级检查监听
        upgradeClient.setUpgradeListener(new UpgradeListener() {

            @Override
            public void onCheckStart(int type) {
                LogUtil2.debug("UpdateManager", "onStartCheck: " + type);
            }

            @Override
            public void onCheckComplete(int type, boolean hasUpdate, UpgradeInfo upgradeInfo) {
                //是否有软件更新,type==1,无更新；type==2,强制更新；type==0,普通更新；type==3,弱更新
                LogUtil2.debug("UpdateManager", "onCompleteCheck: upgradeType=" + type + " (0：普通更新，1：无更新，2：强制更新，3：弱更新), hasUpgrade=" + hasUpdate);

                // Saves upgradeInfo.upgradeFlag as the status. UpdatePrefs treats 0 and 2 as
                // pending and 2 as forced.
                if (hasUpdate && upgradeInfo != null) {
                    StatReporter.getInstance().reportStart();
                    LogUtil2.debug("UpdateManager", "onCompleteCheck: " + upgradeInfo.upgradeFlag);
                    UpdatePrefs.saveUpdateStatus(context, upgradeInfo.upgradeFlag);
                    // The download starts automatically only on Wi-Fi, judged by
                    // NetworkStateHelper's cached type. Otherwise code 2 is reported, and some
                    // caller must call startDownload later.
                    if(NetworkStateHelper.isWifiConnected()) {
                        startDownload();
                    }else{
                        StatReporter.getInstance().reportCode(2);
                    }
                } else {
                    // No update, or no upgradeInfo, is saved as status 1, which hasPendingUpdate
                    // treats as nothing to install.
                    UpdatePrefs.saveUpdateStatus(context, 1);
                }

                // The caller is notified only after the status is saved and any automatic download
                // has been started.
                if(upgradeCallback != null){
                    upgradeCallback.onCheckComplete(type, hasUpdate, upgradeInfo);
                }

            }

            @Override
            public void onCheckError(int type, int responseCode) {
                // A failed check also saves status 1, so a pending or forced status from an
                // earlier check no longer triggers a prompt.
                UpdatePrefs.saveUpdateStatus(context, 1);
                if (upgradeCallback != null) {
                    upgradeCallback.onCheckError(type, responseCode);
                }
            }
        });

        //检查更新
        upgradeClient.checkUpgrade(1, downloadDir == null ? context.getExternalCacheDir() :downloadDir);
    }

    //版本更新的入口。
    public void checkUpgrade(boolean postInTransaction) {
        LogUtil2.debug("UpdateManager", "checkUpgrade start");
        // With postInTransaction true, as NetworkChangeReceiver calls it, a check within four
        // hours of the last one is skipped. With false the check always runs. Either way it runs
        // inside a transaction.
        if (postInTransaction && !UpdatePrefs.isUpdateCheckDue(context)) {
            LogUtil2.debug("UpdateManager", "checkUpgrade 未达到检查间隔，不检查更新");
            return;
        }

        //初始化deviceId
        initDeviceIds();

        // The time is stamped before the check runs, so a check that later errors still counts
        // toward the four-hour interval.
        UpdatePrefs.saveUpdateTime(context);

        // checkUpgradeInThread runs on the transaction's thread, not on the caller's.
        TransactionRunner.startTransaction(new BaseTransaction<Object>() {
            @Override
            protected Object onTask() {
                checkUpgradeInThread();
                return null;
            }
        });
    }


    public void initDeviceIds() {
        String imei = DeviceUtil.getImei(context);
        LogUtil2.debug("UpdateManager", "setimei: " + imei);

        // Sets the IMEI with an empty first value. The provider below supplies the open id on
        // demand.
        upgradeClient.setOpenId("", imei);

        upgradeClient.setOpenIdProvider(new DeviceIdProvider() {
            @Override
            public String getDeviceId() {
                String openId = "";
                // Any Throwable while fetching the open id is reported as a crash statistic, and
                // "" is returned instead.
                try {
                    openId = DeviceUtil.getOpenIdSync();
                } catch (Throwable e) {
                    e.printStackTrace();
                    StatReporter.getInstance().reportCrash(e.toString());
                }

                LogUtil2.debug("UpdateManager", "getOpenIdSync: " + openId);
                return openId;
            }
        });

    }

    //设置下载的回调
    public void setDownloadCallback(DownloadCallback downloadCallback) {
        this.downloadCallback = downloadCallback;
    }

    //启动下载
    public void startDownload() {
        //监听升级下载
        upgradeClient.setUpgradeCallback(new UpgradeCallback2() {

            @Override
            public void onStart() {
                LogUtil2.debug("UpdateManager", "onStartDownload: ");
            }

            @Override
            public void onPause() {
                LogUtil2.debug("UpdateManager", "onPauseDownload: ");
            }

            @Override
            public void onUpgradeFound(UpgradeInfo upgradeInfo) {
                LogUtil2.warn("UpdateManager", "onUpgradeCancel: ");
            }

            @Override
            public void onProgress(int progress, long total) {
                LogUtil2.debug("UpdateManager", "onUpdateDownloadProgress: " + progress + " - " + total);
                if(downloadCallback != null) {
                    downloadCallback.onDownloadProgress(progress, total);
                }
            }

            @Override
            public void onError(int responseCode) {
                LogUtil2.warn("UpdateManager", "onDownloadFail: " + responseCode);
                String info;
                // Codes 21 and 23 both show footerText and 22 shows hintText. Any other code shows
                // detailText and is reported as -1; for example, 30 gives detailText and
                // reportCode(-1).
                switch (responseCode) {
                    case 21:
                        info = context.getString(ResourceIds.StringIds.footerText);
                        StatReporter.getInstance().reportCode(21);
                        break;
                    case 22:
                        info = context.getString(ResourceIds.StringIds.hintText);
                        StatReporter.getInstance().reportCode(22);
                        break;
                    case 23:
                        info = context.getString(ResourceIds.StringIds.footerText);
                        StatReporter.getInstance().reportCode(23);
                        break;
                    default:
                        info = context.getString(ResourceIds.StringIds.detailText);
                        StatReporter.getInstance().reportCode(-1);
                        break;
                }

                // The toast appears even when no DownloadCallback is set.
                ToastUtil2.show(info);

                if (downloadCallback != null) {
                    downloadCallback.onDownloadFailed();
                }
            }

            @Override
            public void onDownloadComplete(File apk) {
                LogUtil2.debug("UpdateManager", "onDownloadSuccess: " + apk.getAbsolutePath());
                if(downloadCallback != null) {
                    downloadCallback.onDownloadSuccess(apk);
                }
            }
        });

        //开始下载
        upgradeClient.startDownload();
    }

    //暂停下载
    public void pauseDownload() {
        upgradeClient.pauseDownload();
    }

    //判断是否已下载好了升级更新包
    public boolean isDownloadedPackageValid(){
        // The package is valid only when the stored download status is "2" and the stored MD5
        // matches the APK's MD5, ignoring case.
        if(Integer.parseInt(UpgradePrefs.getDownloadStatus(context))==2 ){
            // Any exception while reading the stored MD5 or hashing the file is caught, and the
            // method returns false.
            try{
                String md5_old=UpgradePrefs.getApkMd5(context);
                String md5_current = null;
                if(UpgradeUtils.isPrimaryStorageAvailable(context)){
                    // Hashes the file at the primary path when primary storage is available and at
                    // the secondary path otherwise, the same choice getDownloadedFile makes.
                    md5_current = UpgradeUtils.computeFileMd5(new File(UpgradeUtils.getPrimaryApkPath(context)));
                }else {
                    md5_current = UpgradeUtils.computeFileMd5(new File(UpgradeUtils.getSecondaryApkPath(context)));
                }

                if(md5_old.equalsIgnoreCase(md5_current)){
                    return true;
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Returns the expected APK path without checking that the file exists. The result is null only
     * when the path lookup throws.
     */
    public File getDownloadedFile(){
        try{
            if(UpgradeUtils.isPrimaryStorageAvailable(context)) {
                return new File(UpgradeUtils.getPrimaryApkPath(context));
            }else {
                return new File(UpgradeUtils.getSecondaryApkPath(context));
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }

}
