/*
 * Interstitial entry point for the game-portal ad. It wires an ActionHandler and an action binder
 * into a GamePortalPresenter, loads ad data through AdLoaderFactory and shows the last loaded data
 * through the presenter. Presenter events and page errors become BaseAd notifications. If a load
 * succeeds while the data already held has refresh flag 1, the load is reported and turned into a
 * failure, and the held data is kept. destroy tears down the presenter and binder only when
 * AdInteractorFactory reports it is available.
 */
package com.ixtavio.mobad.gameportal;

import android.app.Activity;
import android.content.Context;

import com.ixtavio.cmn.an.logan.LogTool;
import com.ixtavio.mobad.ad.game.AdEventCallback;
import com.ixtavio.mobad.ad.game.PortalAdImpl;
import com.ixtavio.mobad.cmn.func.ActionHandler;
import com.ixtavio.mobad.cmn.func.ActionHandler.AdActionBinder;
import com.ixtavio.mobad.cmn.func.AdLoaderFactory;
import com.ixtavio.mobad.cmn.func.AdLoaderFactory.AdLoadCallback;
import com.heytap.msp.mobad.api.IInstantInteractor;
import com.ixtavio.mobad.cmn.func.action.ActionListeners.PageListener;
import com.ixtavio.mobad.cmn.func.action.BaseAdHandler.ActionCallback;
import com.ixtavio.mobad.cmn.func.util.AdInteractorFactory;
import com.ixtavio.mobad.model.data.AdData;
import com.ixtavio.mobad.model.holder.AdModelHolder.ExposeInfo;
import com.ixtavio.mobad.service.ReportService;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * @Desc 盒子广告，Implement for interstitial GamePortalAd entrance<br>
 */
public class InterGamePortalAd extends AbstractGamePortalAd implements PortalAdImpl {

    /**
     * Last loaded expose info; it is written only inside the success Callable and read by show,
     * which reports an error while it is still null.
     */
    private ExposeInfo adData;

    private GamePortalPresenter presenter;
    private Activity activity;
    private Context context;
    private String posId;
    private AdEventCallback adListener;
    private AtomicBoolean loading = new AtomicBoolean(false);
    private AdActionBinder helper;

    public InterGamePortalAd(Activity activity, String posId, IInstantInteractor interactor, AdEventCallback listener) {
        super(listener);
        this.activity = activity;
        context = activity.getApplicationContext();
        this.posId = posId;
        this.adListener = listener;
        ActionHandler actionHandler = new ActionHandler(context, this.posId, interactor);
        // Presenter events map directly onto BaseAd notifications for expose, click and close.
        presenter = new GamePortalPresenter(activity, this.posId, actionHandler, new ActionCallback() {
            @Override
            public void onAdExpose() {
                notifyAdExpose();
            }

            @Override
            public void onAdClick() {
                notifyAdClick();
            }

            @Override
            public void onAdClose() {
                notifyClosed();
            }
        });

        helper = AdInteractorFactory.createActionBinder(activity);

        // The handler uses this binder for its actions; destroy releases it.
        actionHandler.setActionBinder(helper);

    }

    @Override
    public synchronized void destroy() {
        LogTool.d("InterGamePortalAd", "destroyAd");
        // When this check fails, nothing is released, including the presenter and the BaseAd
        // state.
        if (AdInteractorFactory.isAvailable()) {
            presenter.destroy();

            helper.release();

            super.destroy();
        }
    }

    @Override
    protected boolean show(Activity activity) {
        LogTool.d("InterGamePortalAd", "showAd");
        // Uses the data held now; both onDismiss here and the presenter's onAdClose call
        // notifyClosed.
        return presenter.show(activity, adData, new PageListener() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                notifyShowError(errorCode, errorMessage);
            }

            @Override
            public void onDismiss() {
                notifyClosed();
            }
        });
    }

    @Override
    public int getAdType() {
        return 0;
    }

    @Override
    protected boolean checkAdCache(String adn) {
        // Always false, so this ad reports no cached data for any adn.
        return false;
    }

    @Override
    protected boolean requestAdData(String mAppId, int mAdRequestType) {
        LogTool.d("InterGamePortalAd", "doload");
        // The result arrives later on one of the callbacks below; this method returns as soon as
        // the request is issued.
        AdLoaderFactory.getInstance(context.getApplicationContext()).load(context, posId,
                4, mAppId, mAdRequestType, new AdLoadCallback() {

                    @Override
                    public void onSuccess(int delayTime, final ExposeInfo data) {
                        if (adData != null) {
                            // The check is on the previously held data, not the new result; with
                            // flag 1, the new result is dropped, reported and failed with code -1.
                            if (adData.adData.getRefreshFlag() == 1) {
                                ReportService.getInstance().report(posId,
                                        4,
                                        adData.adItemData.getAdId(), adData.adItemData.getPlanId(),
                                        adData.materialData.getMaterialId(),
                                        adData.adItemData.getAdSource(), adData.adItemData.getTraceId());

                                onRequestFailed(-1, com.ixtavio.cmn.ErrorMessages.getMessage(-1));
                                return;

                            }
                        }

                        // adData changes only when the Callable given to onRequestSuccess is
                        // called, not in this callback itself.
                        onRequestSuccess(new Callable<Boolean>() {
                            @Override
                            public Boolean call() throws Exception {
                                LogTool.d("InterGamePortalAd", " call load succ");

                                adData = data;

                                return true;
                            }
                        });

                    }

                    @Override
                    public void onFail(int code, String msg, AdData data) {
                        // The code and message pass through unchanged; the loader's AdData is not
                        // used.
                        onRequestFailed(code, msg);

                    }
                }, AdLoaderFactory.DEFAULT_LOAD_MODE);

        // true means the request was issued, not that it succeeded.
        return true;
    }
}
