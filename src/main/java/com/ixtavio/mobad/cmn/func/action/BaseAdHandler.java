/*
 * Base for ad handlers that pass clicks on an exposed ad to an ActionHandler and tell an
 * ActionCallback about clicks and closing. Subclasses implement onBind, which runs each time
 * setExposeInfo stores new expose data. reportClick reads exposeInfo directly, so it must be set
 * first. Click validity compares the current elapsed-realtime clock with the exposeTime field and
 * a per-ad window given in minutes. After destroy, clicks are ignored and the install listener is
 * unregistered.
 */
package com.ixtavio.mobad.cmn.func.action;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;

import com.ixtavio.cmn.an.logan.LogTool;
import com.ixtavio.mobad.cmn.func.ActionHandler;
import com.ixtavio.mobad.cmn.func.util.AdClickArea;
import com.ixtavio.mobad.cmn.func.util.AdClickHelper;
import com.ixtavio.mobad.cmn.service.pkginstall.PkgInstallManager;
import com.ixtavio.mobad.model.data.AdItemData;
import com.ixtavio.mobad.model.holder.AdModelHolder;
import com.ixtavio.mobad.service.report.AdReporter;

public abstract class BaseAdHandler {
    private static final String TAG = "a";
    protected Context context;
    protected String posId;
    protected ActionHandler actionHandler;
    protected ActionCallback callback;
    protected AdModelHolder.ExposeInfo exposeInfo;
    protected PkgInstallManager.PkgInstallListener pkgInstallListener;
    /**
     * Set once by destroy; handleAdClick does nothing after that.
     */
    protected boolean destroyed;
    /**
     * Start of the click-valid window, in the SystemClock.elapsedRealtime time base that
     * isValidClickWithInteraction compares against.
     */
    protected long exposeTime;

    public BaseAdHandler(Context context, String posId, ActionHandler actionHandler, ActionCallback callback) {
        this.context = context;
        this.posId = posId;
        this.callback = callback;
        this.actionHandler = actionHandler;
    }

    /**
     * The guard makes a repeated call do nothing, so the listener is removed from
     * PkgInstallManager only once.
     */
    public void destroy() {
        if (!destroyed) {
            PkgInstallManager.getInstance(context).removeListener(pkgInstallListener);
            pkgInstallListener = null;
            destroyed = true;
        }
    }

    protected void handleAdClick(View view, int[] downUpPositions, AdItemData adItemData, AdClickArea adClickArea) {
        if (!destroyed) {
            LogTool.dArray(TAG, "handleAdClick adItemData=", adItemData, "adClickArea=", adClickArea);
            // The second argument says whether this click falls within the click-valid window
            // measured from exposeTime.
            actionHandler.handleClick(
                    adItemData,
                    isValidClickWithInteraction(exposeInfo, SystemClock.elapsedRealtime()),
                    downUpPositions,
                    null,
                    adClickArea,
                    view,
                    pkgInstallListener,
                    null
            );
            // Fires after the handler has processed the click, whether or not the click counted as
            // valid.
            callback.onAdClick();
        }
    }

    public void setExposeInfo(AdModelHolder.ExposeInfo exposeInfo) {
        this.exposeInfo = exposeInfo;
        onBind();
    }

    /**
     * True only when time is strictly after exposeInfo.exposeTime and at most
     * getExposeValidMinutes minutes later; with 30 minutes, 1,800,000 ms after exposure is valid
     * and 1,800,001 ms is not.
     */
    protected boolean isValidExpose(AdModelHolder.ExposeInfo exposeInfo, long time) {
        boolean validExpose = exposeInfo.exposeTime < time && (time - exposeInfo.exposeTime) <= exposeInfo.adData.getExposeValidMinutes() * 60 * 1000;
        LogTool.d(TAG,"isValidExpose ="+validExpose);
        return validExpose;
    }
    protected abstract void onBind();

    /**
     * Measures from the exposeTime field, not from exposeInfo.exposeTime; any exception, such as a
     * null exposeInfo, is logged and leaves the result false, so the click is then treated as
     * invalid.
     */
    protected boolean isValidClickWithInteraction(AdModelHolder.ExposeInfo exposeInfo, long time) {
        boolean isValid = false;
        try {
            isValid = exposeTime < time && (time - exposeTime) <= exposeInfo.adData.getClickValidMinutes() * 60 * 1000;
        }catch (Exception e) {
            LogTool.i(TAG, "", e);
        }
        LogTool.d(TAG,"isValidClickWithInteraction ="+isValid);
        return isValid;
    }

    /**
     * Sends the click through AdClickHelper and then the material's own report data before
     * notifying the callback; exposeInfo, its adData and its materialData must all be present.
     */
    protected void reportClick() {
        AdClickHelper.reportClick(context, posId, false, exposeInfo.adData, exposeInfo.materialData, null);
        AdReporter.report(context, exposeInfo.materialData.getReportData());
        callback.onAdClick();
    }

    /**
     * Tells the callback that the ad was closed.
     */
    protected void close() {
        callback.onAdClose();
    }

    protected AdModelHolder.ExposeInfo getExposeInfo() {
        return exposeInfo;
    }

    /**
     * Receives the ad events raised by this handler and its subclasses.
     */
    public interface ActionCallback {

        void onAdExpose();
        void onAdClick();
        void onAdClose();
    }
}
