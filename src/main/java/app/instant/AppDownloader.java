/*
 * Starts a market download of the package from CommonUtil.getPlayPackageName() and reports its
 * progress with toasts. With no network it optionally shows a toast and returns before touching
 * MarketHelper. Otherwise it stores the toast flag and the application context in static fields,
 * builds one shared StatusListener the first time, registers it with MarketHelper under the
 * package and asks MarketHelper to start the download. The listener reads the static fields on
 * every event, so the settings from the latest call also apply to events from earlier downloads.
 */
package app.instant;

import android.content.Context;
import android.widget.Toast;

import com.nearme.common.util.NetworkUtil;

public class AppDownloader {
    /**
     * Held in a static field so the listener stays strongly reachable, because MarketHelper keeps
     * only a WeakReference to it.
     */
    private static MarketHelper.StatusListener statusListener;
    private static volatile boolean showToasts;
    private static volatile Context toastContext;

    public static void downloadWithToast(final Context context, final boolean showToast) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            if (showToast) {
                Toast.makeText(context, "无网络连接", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        final String pkg = CommonUtil.getPlayPackageName();
        showToasts = showToast;
        // The application context is stored instead of the caller's, because the listener uses it
        // for toasts raised by later download events, after this call has returned.
        toastContext = context.getApplicationContext();
        // Built only once. Each call updates the toast setting and context it uses,
        // and the start toast is shown at most once per process.
        if (statusListener == null) {
            statusListener = new MarketHelper.StatusListener() {
                private boolean notified = false;

                @Override
                public void onStatusChanged(MarketHelper.DownloadStatus2 status) {
                    if (status == null) {
                        return;
                    }
                    // States follow MarketHelper's mapping: 1 shows the start toast once, and 4
                    // and 6 show a toast and drop the registration. Other states are ignored. pkg
                    // here is the value captured when the listener was first built.
                    switch (status.state) {
                        case 1:
                            if (!notified) {
                                notified = true;
                                if (showToasts) {
                                    Toast.makeText(toastContext, com.nearme.play.sdk.R.string.guide_install_started, Toast.LENGTH_SHORT).show();
                                }
                            }
                            break;
                        case 4:
                            if (showToasts) {
                                Toast.makeText(toastContext, com.nearme.play.sdk.R.string.guide_install_failed, Toast.LENGTH_SHORT).show();
                            }
                            MarketHelper.getInstance().removeListener(pkg);
                            break;
                        case 6:
                            if (showToasts) {
                                Toast.makeText(toastContext, com.nearme.play.sdk.R.string.guide_install_finished, Toast.LENGTH_SHORT).show();
                            }
                            MarketHelper.getInstance().removeListener(pkg);
                            break;
                    }
                }
            };
        }
        MarketHelper.getInstance().addListener(pkg, statusListener);
        MarketHelper.getInstance().startDownload(context, pkg);
    }
}
