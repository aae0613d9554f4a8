package com.fenrenia.oaps.api.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.client.platform.opensdk.pay.PayPackageNames;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Client of the market app's download service: hands it download requests and tells the
 * listeners how each hand-over went.
 */
public class DownloadClient {
    private static final String TAG = "MarketDownload";
    /** Error codes of a hand-over that failed, from the -10001 to -10007 range listeners know. */
    static final int ERROR_NO_MARKET = -10001;
    static final int ERROR_START_FAILED = -10002;

    private static final DownloadClient INSTANCE = new DownloadClient();

    private final List<DownloadListener> listeners = new CopyOnWriteArrayList<>();
    private Context context;
    private DownloadConfig config;

    private DownloadClient() {
    }

    public static DownloadClient getInstance() {
        return INSTANCE;
    }

    /**
     * Keeps the application context and the settings; returns this client.
     */
    public DownloadClient init(Context context, DownloadConfig config) {
        this.context = context.getApplicationContext();
        this.config = config;
        return this;
    }

    /**
     * @return whether a market app that takes download requests is installed
     */
    public boolean isSupported() {
        return context != null && marketPackage() != null;
    }

    public void addListener(DownloadListener listener) {
        listeners.add(listener);
    }

    /**
     * Asks the market to download the request's package. Listeners hear PREPARE once the market
     * has it, else FAILED with the reason.
     */
    public void download(DownloadRequest request) {
        String market = marketPackage();
        if (market == null) {
            notify(request.pkg, DownloadStatus.FAILED, ERROR_NO_MARKET);
            return;
        }
        Intent intent = downloadIntent(request.pkg).setPackage(market)
                .putExtra("module", request.module)
                .putExtra("token", request.token)
                .putExtra("appId", config.appId)
                .putExtra("appSecret", config.appSecret)
                .putExtra("autoInstall", config.autoInstall)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (config.log) {
            Log.d(TAG, "download " + request.pkg + " via " + market);
        }
        try {
            context.startActivity(intent);
            notify(request.pkg, DownloadStatus.PREPARE, 0);
        } catch (RuntimeException ex) {
            Log.w(TAG, "download " + request.pkg + " failed to start", ex);
            notify(request.pkg, DownloadStatus.FAILED, ERROR_START_FAILED);
        }
    }

    private String marketPackage() {
        for (String market : new String[]{PayPackageNames.PRIMARY_MARKET_PACKAGE,
                PayPackageNames.SECONDARY_MARKET_PACKAGE}) {
            Intent intent = downloadIntent(context.getPackageName()).setPackage(market);
            if (context.getPackageManager().resolveActivity(intent, 0) != null) {
                return market;
            }
        }
        return null;
    }

    private Intent downloadIntent(String pkg) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg
                + "&caller=" + context.getPackageName()));
    }

    private void notify(String pkg, DownloadStatus status, int errorCode) {
        DownloadInfo info = new DownloadInfo();
        info.setPkg(pkg);
        info.setStatus(status.index());
        info.errorCode = errorCode;
        for (DownloadListener listener : listeners) {
            listener.onChange(info);
        }
    }
}
