/*
 * Wraps a GameDrawerPresenter as a loadable ad. It loads ad data for a position, renders it into
 * the drawer and reloads on a timer while the drawer is visible. Presenter callbacks become
 * listener events: each display triggers onAdShow and each item click triggers onAdClick, while
 * visibility changes gate the refreshes. Timer ticks and load results both schedule the next run,
 * and destroyAd cancels the timer before tearing down the presenter and the action binder.
 */
package com.ixtavio.mobad.drawer;

import android.app.Activity;
import android.content.Context;

import com.ixtavio.cmn.an.logan.LogTool;
import com.ixtavio.mobad.ad.AdCallbacks;
import com.ixtavio.mobad.ad.game.GameDrawerImpl;
import com.ixtavio.mobad.cmn.func.ActionHandler;
import com.ixtavio.mobad.cmn.func.AdLoaderFactory;
import com.heytap.msp.mobad.api.IInstantInteractor;
import com.ixtavio.mobad.cmn.func.util.AdInteractorFactory;
import com.ixtavio.mobad.core.AdStatus;
import com.ixtavio.mobad.core.RefreshTimer;
import com.ixtavio.mobad.model.data.AdData;
import com.ixtavio.mobad.model.holder.AdModelHolder;
import com.ixtavio.mobad.service.AdWorkExecutor;
import com.ixtavio.mobad.service.ReportService;

import java.util.concurrent.Callable;

public class InterGameDrawerAd extends AdStatus implements GameDrawerImpl {

    private final Context appContext;
    private final GameDrawerPresenter presenter;
    private final String posId;
    private int price;
    private AdCallbacks.AdStateListener listener;
    private RefreshTimer refreshTimer;
    /**
     * Mirrors the presenter's observer view; refresh ticks load only while it is true.
     */
    private boolean viewVisible = false;
    /**
     * Null until the first successful load; once set, it lengthens the refresh interval.
     */
    private AdModelHolder.ExposeInfo exposeInfo;
    private ActionHandler.AdActionBinder actionBinder;
    private Activity activity;

    public InterGameDrawerAd(final Activity activity, final String posId, IInstantInteractor interactor, AdCallbacks.AdStateListener listener) {
        super(listener);
        this.activity = activity;
        this.appContext = activity.getApplicationContext();
        this.posId = posId;
        this.listener = listener;

        ActionHandler actionHandler = new ActionHandler(appContext, posId, interactor);
        presenter = new GameDrawerPresenter(activity, posId, actionHandler, new GameDrawerPresenter.PresenterCallback() {
            @Override
            public void onCloseClick() {
                notifyShow();
            }

            @Override
            public void onVisibilityChanged(boolean isVisible) {
                LogTool.d("InterGameDrawerAd", "onViewVisible change = " + isVisible);
                viewVisible = isVisible;
            }

            @Override
            public void onShowRequested() {
                notifyClick();
            }
        });

        // Each tick reloads only when visible, then schedules again, so ticks continue while the
        // drawer is hidden.
        refreshTimer = new RefreshTimer(AdWorkExecutor.getExecutor(), new Runnable() {
            @Override
            public void run() {
                refreshIfVisible();
                scheduleRefresh();
            }
        });
        loadAd();
        actionBinder = AdInteractorFactory.createActionBinder(activity);
        actionHandler.setActionBinder(actionBinder);
    }

    private void scheduleRefresh() {
        // When getStatus() is 5, no further refresh is scheduled.
        if (getStatus() == STATUS_DESTROYED) {
            LogTool.d("InterGameDrawerAd", "refresh but destroy");
            return;
        }
        // 120000 ms once an ad is held and 30000 ms before, so failures before the first success
        // retry after 30 seconds.
        int time = (exposeInfo != null ? 120 * 1000 : 30 * 1000);
        LogTool.d("InterGameDrawerAd", "time out to refresh " + time);
        refreshTimer.schedule(time);
    }

    private void refreshIfVisible() {
        if (!viewVisible) {
            return;
        }
        loadAd();
    }

    private void renderAd() {
        LogTool.d("InterGameDrawerAd", "showAd");
        // Renders whatever exposeInfo holds when this runs. The presenter ignores the call after
        // destruction.
        presenter.updateExpose(exposeInfo);
    }

    @Override
    public synchronized void destroyAd() {
        LogTool.d("InterGameDrawerAd", "destroyAd");
        refreshTimer.cancel();
        presenter.destroy();
        activity = null;
        actionBinder.release();
        super.destroy();
    }

    @Override
    protected boolean checkAdCache(String ext) {
        // Reports no cached ad for any ext.
        return false;
    }

    @Override
    protected boolean requestAdData(String ext, int price) {
        LogTool.d("InterGameDrawerAd", "doload");
        AdLoaderFactory.getInstance(appContext.getApplicationContext()).load(appContext, posId, 4, ext, price, new AdLoaderFactory.AdLoadCallback() {
            @Override
            public void onSuccess(final int ecpm, final AdModelHolder.ExposeInfo exposeInfo) {
                // When the ad already held has refresh flag 1, the new result is discarded. The
                // held ad's identifiers are reported, the request fails with code -1, and this
                // path schedules no refresh of its own.
                if ((InterGameDrawerAd.this.exposeInfo != null) && (InterGameDrawerAd.this.exposeInfo.adData.getRefreshFlag() == 1)) {
                    ReportService.getInstance().report(posId, 4, InterGameDrawerAd.this.exposeInfo.adItemData.getAdId(), InterGameDrawerAd.this.exposeInfo.adItemData.getRequestId(), InterGameDrawerAd.this.exposeInfo.materialData.getMaterialId(),
                            InterGameDrawerAd.this.exposeInfo.adItemData.getPlanId(), InterGameDrawerAd.this.exposeInfo.adItemData.getTraceId());
                    InterGameDrawerAd.this.onRequestFailed(-1, com.ixtavio.cmn.ErrorMessages.getMessage(-1));
                    return;
                }
                // price and exposeInfo are set inside the Callable handed to onRequestSuccess, not
                // directly here.
                onRequestSuccess(new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {
                        LogTool.d("InterGameDrawerAd", " call load succ");
                        InterGameDrawerAd.this.price = ecpm;
                        InterGameDrawerAd.this.exposeInfo = exposeInfo;
                        return true;
                    }
                });
                // Rendering is handed to AdWorkExecutor as a separate task instead of running
                // inline in this callback.
                AdWorkExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        renderAd();
                    }
                });
                scheduleRefresh();
            }

            @Override
            public void onFail(int code, String msg, AdData adData) {
                LogTool.d("InterGameDrawerAd", "onAdFailed code =" + code);
                onRequestFailed(code, msg);
                // A failure leaves exposeInfo unchanged and retries after the interval
                // scheduleRefresh picks.
                scheduleRefresh();
            }
        });
        return true;
    }

    @Override
    public int getPrice() {
        return price;
    }

    @Override
    public void setTop(int top) {
        presenter.setTop(top);
    }

    @Override
    public void show() {
        // After destruction, show and hide only log.
        if (getStatus() == STATUS_DESTROYED) {
            LogTool.d("InterGameDrawerAd", "show but destroy");
            return;
        }
        presenter.show();
    }

    @Override
    public void hide() {
        if (getStatus() == STATUS_DESTROYED) {
            LogTool.d("InterGameDrawerAd", "hide but destroy");
            return;
        }
        presenter.hide();
    }

    /**
     * Called through onCloseClick, which the presenter sends once per display.
     */
    public void notifyShow() {
        if (listener != null) {
            listener.onAdShow("");
        }
    }

    public void notifyClick() {
        if (listener != null) {
            // Clicks report a fixed 0L to the listener.
            listener.onAdClick(0L);
        }
    }

    public void notifyClose() {
        if (listener != null) {
            listener.onAdClose();
        }
    }

}
