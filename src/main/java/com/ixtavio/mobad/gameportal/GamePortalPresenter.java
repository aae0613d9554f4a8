/*
 * Drives one game-portal ad from display to close. show checks the activity, data and expiry,
 * builds the view through GamePortalWidget and hands it to a lazily created
 * GamePortalDialogController. The inner listener handles page events. On exposure, it reports
 * every item and stamps exposeTime. Clicks are checked against exposeTime and passed to the
 * ActionHandler. On close, it dismisses the dialog, destroys the widget and reports a close and
 * its monitor URLs for each item. Each event is also forwarded to the ActionCallback, and once
 * destroy sets the destroyed flag, all three events return early.
 */
package com.ixtavio.mobad.gameportal;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.View;

import com.ixtavio.cmn.an.logan.LogTool;
import com.ixtavio.mobad.cmn.func.ActionHandler;
import com.ixtavio.mobad.cmn.func.action.ActionListeners.InstallListener;
import com.ixtavio.mobad.cmn.func.action.ActionListeners.PageListener;
import com.ixtavio.mobad.cmn.func.action.BaseAdHandler.ActionCallback;
import com.ixtavio.mobad.cmn.func.util.AdClickArea;
import com.ixtavio.mobad.cmn.func.util.AdClickHelper;
import com.ixtavio.mobad.gamegrid.GamePortalDialogController;
import com.ixtavio.mobad.gamegrid.GamePortalWidget;
import com.ixtavio.mobad.model.data.AdItemData;
import com.ixtavio.mobad.model.data.MaterialData;
import com.ixtavio.mobad.model.holder.AdModelHolder.ExposeInfo;
import com.ixtavio.mobad.service.report.AdReporter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GamePortalPresenter implements InstallListener {
    private GamePortalDialogController dialogController;
    private GamePortalWidget widget;

    private Context context;
    /**
     * Set by show; the listener callbacks read it, so they rely on show having stored it first.
     */
    private ExposeInfo adData;

    /**
     * Set by destroy and checked first by every listener callback.
     */
    private boolean destroyed = false;
    private String posId;
    private ActionHandler interactor;

    private PageListener callback;

    private ActionCallback adInteractionListener;

    /**
     * Elapsed-realtime stamp of the last exposure; while it is still 0, a click's age is measured
     * as its full elapsed realtime.
     */
    protected long exposeTime = 0;
    protected long clickTime = 0;

    private GamePortalListener listener = new GamePortalListener() {

        @Override
        public void onExpose() {
            LogTool.d("GamePortalPresenter", "");
            if (destroyed) {
                return;
            }

            interactor.onExpose(adData.adItemData);

            interactor.bindAdItemData(adData.adItemData);

            exposeTime = SystemClock.elapsedRealtime();
            LogTool.d("AbsGameShowPresenter", "mExposeTime=" + exposeTime);
            List<AdItemData> datas = adData.adData.getAdItemDataList();
            if (datas != null) {
                MaterialData materialData;
                for (AdItemData itemData : datas) {
                    // Only each item's first material is used; an empty material list throws here,
                    // which ends this callback before onAdExpose is sent.
                    materialData = itemData.getMaterialDataList().get(0);

                    // The validity flag comes from adData, the shown ad's expose info, so every
                    // item in the loop gets the same result.
                    AdClickHelper.reportExpose(context, posId, itemData, materialData, isValidExpose(adData,
                            exposeTime)
                            , null);

                    if (materialData != null) {
                        AdReporter.reportUrls(context, materialData.getExposeMonitorUrls());
                    }
                }
            }

            adInteractionListener.onAdExpose();
        }

        @Override
        public void onClose(boolean clickOutside) {
            if (destroyed) {
                return;
            }

            dialogController.dismissDialog();

            widget.destroy();

            adInteractionListener.onAdClose();
            List<AdItemData> datas = adData.adData.getAdItemDataList();
            if (datas != null) {
                for (AdItemData itemData : datas) {
                    // clickOutside is true for a back-key close and false for the close button; it
                    // is reported as validClick.
                    reportAdEvent(itemData, clickOutside, null);
                    reportMonitors(itemData);
                }
            }
        }

        @Override
        public void onClick(View view, int[] clickFrom, AdItemData adItemData, AdClickArea
                adClickArea) {
            LogTool.dArray("GamePortalPresenter", "onAdClick view=", view != null ? view.getId()
                    : "null", "adItemData=",
                    adItemData, " adClickArea=", adClickArea);
            if (destroyed) {
                return;
            }

            clickTime = SystemClock.elapsedRealtime();
            LogTool.d("GamePortalPresenter", "mClickTime=" + clickTime);
            // A click is valid only if it comes after exposure and within getClickValidMinutes;
            // e.g. exposeTime 10,000ms and a 5-minute window accept clicks up to 310,000ms.
            handleClick(adItemData, isValidClick(adItemData, clickTime), clickFrom, adClickArea, view);

            adInteractionListener.onAdClick();
        }


    };

    public GamePortalPresenter(Activity activity, String posId, ActionHandler interactor,
                               ActionCallback adInteractionListener) {
        this.adInteractionListener = adInteractionListener;
        widget = new GamePortalWidget(activity, listener);
        context = activity.getApplicationContext();
        this.interactor = interactor;
        this.posId = posId;
    }

    protected boolean isValidExpose(ExposeInfo data, long expoTime) {
        boolean ret = false;
        // Valid when the ad loaded before expoTime and is no older than getExposeValidMinutes;
        // e.g. loadTime 1,000 and 2 minutes accept expoTime up to 121,000.
        if (data.loadTime < expoTime && expoTime - data.loadTime <= data.adItemData.getExposeValidMinutes() * 60 * 1000) {
            ret = true;
        }

        LogTool.d("GamePortalPresenter", "isValidExpose =" + ret);

        return ret;

    }

    private void reportErrorCode(int code) {
        Map<String, String> map = new HashMap<>();
        map.put("rsCode", code + "");
        AdClickHelper.reportError(context, "", posId, "", "", "", map);
        // callback is null until show has been called at least once.
        if (callback != null) {
            callback.onError(code, com.ixtavio.cmn.ErrorMessages.getMessage(code));
        }
    }

    private void initDialog(Activity activity) {
        // Created on the first show with that call's activity and reused afterwards, even if a
        // later show passes another activity.
        if (dialogController == null) {
            dialogController = new GamePortalDialogController(activity, listener);
        }
    }

    private void handleClick(AdItemData adItemData, boolean validClick, int[] clickFrom,
                             AdClickArea adClickArea, View view) {
        interactor.bindAdItemData(adItemData);

        interactor.handleClick(adItemData, validClick, clickFrom, null, adClickArea, view, null,
                null);
    }

    private boolean isValidClick(AdItemData data, long clickTime) {
        boolean result = false;
        try {
            if (exposeTime < clickTime && clickTime - exposeTime <= data.getClickValidMinutes() * 60 * 1000) {
                result = true;
            }
        } catch (Exception e) {
            LogTool.i("GamePortalPresenter", "", e);
        }

        LogTool.d("GamePortalPresenter", "isValidClickWithInteraction =" + result);
        return result;
    }

    /**
     * 释放资源
     */
    public synchronized void destroy() {
        // Set first so events arriving during or after teardown return early.
        destroyed = true;

        if (dialogController != null) {
            dialogController.dismissDialog();
        }

        widget.destroy();

    }

    public void reportMonitors(AdItemData adItemData) {
        // Reports close monitor URLs of the first material only; any exception, such as an empty
        // material list, is logged and ignored.
        if (adItemData != null)
            try {
                MaterialData materialData = adItemData.getMaterialDataList().get(0);
                if (materialData != null) {
                    List<String> monitors = materialData.getCloseMonitorUrls();
                    if (monitors != null && monitors.size() > 0) {
                        AdReporter.reportUrls(context, monitors);
                    }
                }
            } catch (Exception e) {
                LogTool.i("GamePortalPresenter", "", e);
            }
    }

    /**
     * validClick receives the listener's clickOutside flag from onClose.
     */
    public void reportAdEvent(AdItemData adItemData, boolean validClick,
                              Map<String, String> clientParams) {
        if (adItemData != null)
            try {
                MaterialData materialData = adItemData.getMaterialDataList().get(0);
                if (materialData != null) {
                    AdClickHelper.reportClose(context, posId, validClick, adItemData, materialData,
                            clientParams);
                }
            } catch (Exception e) {
                LogTool.i("GamePortalPresenter", "", e);
            }
    }

    public boolean show(Activity activity, ExposeInfo data, PageListener callback) {
        try {
            this.callback = callback;
            // The activity, data and expiry checks run in order; each failure reports its code
            // through reportErrorCode and the page callback, then returns false.
            if (activity == null) {
                LogTool.d("GamePortalPresenter", "null activity");
                reportErrorCode(-1);
                return false;
            }

            if (data == null) {
                LogTool.d("GamePortalPresenter", "null data");
                reportErrorCode(10006);
                return false;
            }

            // Expiry uses wall-clock time, while the expose and click stamps use elapsed realtime.
            if (System.currentTimeMillis() > data.adItemData.getExpireTime()) {
                LogTool.d("GamePortalPresenter", "exp time");
                reportErrorCode(10003);
                return false;
            }

            // Stored before the view is built so the listener has it when the dialog's show
            // callback fires.
            adData = data;
            View view = widget.show(data.adData);
            initDialog(activity);
            // A null view from the widget is only logged by showView, and this method still
            // returns true.
            dialogController.showView(view);

            return true;

        } catch (Exception e) {
            // Exceptions are logged and give false without an error report.
            LogTool.i("GamePortalPresenter", "", e);
        }

        return false;
    }
}
