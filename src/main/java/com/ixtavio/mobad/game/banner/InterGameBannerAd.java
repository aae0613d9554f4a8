/*
 * Game banner ad entry point. loadAd fails early with 11005 when the interactor is unavailable,
 * otherwise goes through inherited loading to requestAdData, which asks the shared loader for this
 * position. On success it passes onRequestSuccess a Callable that stores the response, then
 * schedules showAdView, which hands the stored response to the presenter on the work executor.
 * Presenter events reach the host through the inherited notifiers. getAdView returns the
 * presenter's container only while available and not destroyed.
 */
package com.ixtavio.mobad.game.banner;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.ixtavio.cmn.ErrorMessages;
import com.ixtavio.cmn.an.logan.LogTool;
import com.heytap.msp.mobad.api.IInstantInteractor;
import com.ixtavio.mobad.ad.game.AdEventCallback;
import com.ixtavio.mobad.ad.game.BannerAdImpl;
import com.ixtavio.mobad.cmn.func.ActionHandler;
import com.ixtavio.mobad.cmn.func.AdLoaderFactory;
import com.ixtavio.mobad.cmn.func.action.BaseAdHandler;
import com.ixtavio.mobad.cmn.func.util.AdInteractorFactory;
import com.ixtavio.mobad.model.data.AdData;
import com.ixtavio.mobad.model.holder.AdModelHolder;
import com.ixtavio.mobad.service.AdWorkExecutor;
import com.ixtavio.mobad.service.ReportService;

import java.util.concurrent.Callable;

/**
 * 游戏横幅广告
 *
 */
public class InterGameBannerAd extends AbsAdPresenter implements BannerAdImpl {
    private GameBannerPresenter presenter;
    private AdModelHolder.ExposeInfo adResponse;
    private Context context;
    private String posId;
    /**
     * Kept here because AbsAdPresenter's copy is private.
     */
    private AdEventCallback adListener;
    private ActionHandler.AdActionBinder activityHelper;
    /**
     * Passed to the presenter as its creativeType and to the loader as its last argument.
     */
    private int bannerType;

    public InterGameBannerAd(Activity activity, String posId, IInstantInteractor interactor, AdEventCallback callBack, int bannerType) {
        super(callBack);
        this.adListener = callBack;
        this.posId = posId;
        // Only the application context is stored; the activity itself goes to the ActionHandler
        // and the action binder.
        this.context = activity.getApplicationContext();
        this.bannerType = bannerType;
        ActionHandler actionHandler = new ActionHandler(activity, this.posId, interactor);

        // Each callback goes through an inherited notifier, so events arriving after destroy are
        // dropped.
        this.presenter = new GameBannerPresenter(this.context, this.posId, actionHandler, new BaseAdHandler.ActionCallback() {
            @Override
            public void onAdExpose() {
                notifyClick();
            }

            @Override
            public void onAdClick() {
                notifyExposure();
            }

            @Override
            public void onAdClose() {
                notifyClosed();
            }
        }, bannerType);
        // The binder is attached to the action handler here and released in destroy.
        activityHelper = AdInteractorFactory.createActionBinder(activity);
        actionHandler.setActionBinder(activityHelper);
    }

    private void showAdView() {
        // adResponse is read when the task runs, so whatever response is stored at that moment is
        // bound; if none is stored, nothing happens.
        AdWorkExecutor.execute(new Runnable() {
            @Override
            public void run() {
                LogTool.d("InterGameBannerAd", "show ad view:" + String.valueOf(adResponse));
                if (adResponse != null) {
                    presenter.setExposeInfo(adResponse);
                }
            }
        });
    }

    @Override
    public void loadAd(String aLocalCacheKey) {
        loadAd(aLocalCacheKey, 30 * 1000);
    }

    @Override
    public void loadAd(String aLocalCacheKey, int configId) {
        LogTool.d("InterGameBannerAd", "loadAd");
        // With no interactor, the request fails with 11005 and its message, and inherited loading
        // is never entered.
        if (!AdInteractorFactory.isAvailable()) {
            onRequestFailed(11005
                    , ErrorMessages.getMessage(11005));
            return;
        }
        super.loadAd(aLocalCacheKey, configId);
    }

    @Override
    public synchronized void destroy() {
        LogTool.d("InterGameBannerAd", "destroyAd");
        if (AdInteractorFactory.isAvailable()) {
            presenter.destroy();
            activityHelper.release();
            super.destroy();
        }
    }

    @Override
    protected boolean checkAdCache(String aLocalCacheKey) {
        // Reports no cached ad for any key.
        return false;
    }

    @Override
    protected boolean requestAdData(String aLocalCacheKey, int configId) {
        AdLoaderFactory adLoaderFactory = AdLoaderFactory.getInstance(context.getApplicationContext());
        // Loads for this position with the caller's key and configId, the default load mode and
        // bannerType.
        adLoaderFactory.load(context, posId, 4, aLocalCacheKey, configId,
                new AdLoaderFactory.AdLoadCallback() {
                    @Override
                    public void onSuccess(int statusCode, final AdModelHolder.ExposeInfo exposeInfo) {
                        // 已有的广告数据标记为1时，上报后按失败处理
                        if (adResponse != null) {
                            // The report carries the ids of the response already stored, and the
                            // newly loaded exposeInfo is dropped; with no stored response or any
                            // other flag value, loading goes on as a success.
                            if (adResponse.adData.getRefreshFlag() == 1) {
                                ReportService.getInstance().report(posId, 4, adResponse.adItemData.getAdId(), adResponse.adItemData.getPlanId(), adResponse.materialData.getMaterialId(), adResponse.adItemData.getTransportData(), adResponse.adItemData.getExtraData());
                                onRequestFailed(-1, ErrorMessages.getMessage(-1));
                                return;
                            }
                        }
                        onRequestSuccess(new Callable() {
                            @Override
                            public Object call() throws Exception {
                                // Runs only if the inherited code invokes the Callable; it
                                // replaces any earlier response.
                                adResponse = exposeInfo;
                                return true;
                            }
                        });
                        // Scheduled after onRequestSuccess returns; the task uses whatever
                        // adResponse holds when it runs.
                        showAdView();
                    }

                    @Override
                    public void onFail(int resultCode, String msg, AdData adData) {
                        // Code and message are forwarded; the returned AdData is not used.
                        onRequestFailed(resultCode, msg);
                    }
                }, AdLoaderFactory.DEFAULT_LOAD_MODE, bannerType);
        return true;
    }

    @Override
    public int getAdType() {
        return 0;
    }

    @Override
    public View getAdView() {
        LogTool.d("InterGameBannerAd", "getAdView");
        // Returns null when the interactor is unavailable or the status is destroyed.
        if (AdInteractorFactory.isAvailable() && STATUS_DESTROYED != getStatus()) {
            return presenter.getAdView();
        }
        return null;
    }
}
