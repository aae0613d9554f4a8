package com.ixtavio.mobad.cmn.func;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.heytap.msp.mobad.api.IInstantInteractor;
import com.ixtavio.cmn.an.logan.LogTool;
import com.ixtavio.mobad.cmn.func.action.ActionListeners;
import com.ixtavio.mobad.cmn.func.util.AdClickArea;
import com.ixtavio.mobad.cmn.service.pkginstall.PkgInstallManager;
import com.ixtavio.mobad.model.data.AdItemData;
import com.ixtavio.mobad.service.ReportService;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * What happens when a game ad is shown and clicked: the click opens the ad's instant game through
 * the app's {@link IInstantInteractor} (prepare, then execute), from the bound activity.
 */
public class ActionHandler {

    private static final String TAG = "ActionHandler";

    private final Context context;
    private final String posId;
    private final IInstantInteractor interactor;
    private AdActionBinder actionBinder;
    private AdItemData boundItem;

    public ActionHandler(Context context, String posId, IInstantInteractor interactor) {
        this.context = context.getApplicationContext();
        this.posId = posId;
        this.interactor = interactor;
    }

    public void setActionBinder(AdActionBinder actionBinder) {
        this.actionBinder = actionBinder;
    }

    /**
     * Binds the ad now shown; a click that names no ad acts on it.
     */
    public void bindAdItemData(AdItemData adItemData) {
        boundItem = adItemData;
    }

    public void onExpose(AdItemData adItemData) {
        ReportService.getInstance().reportExpose(posId, adItemData.getAdId());
    }

    /**
     * Reports the click (valid or not) and opens the ad's instant game; nothing opens when no
     * activity is bound or the app gave no interactor.
     */
    public void handleClick(AdItemData adItemData, boolean validClick, int[] clickPosition,
                            Map<String, String> reportMap, AdClickArea clickArea, View view,
                            PkgInstallManager.PkgInstallListener installListener,
                            ActionListeners.ClickListener clickListener) {
        if (adItemData == null) {
            adItemData = boundItem;
        }
        if (adItemData == null) {
            return;
        }
        ReportService.getInstance().reportClick(posId, adItemData.getAdId(), validClick, clickArea, reportMap);
        Activity activity = actionBinder == null ? null : actionBinder.getActivity();
        final String pkgName = adItemData.getTargetPkgName();
        if (activity == null || interactor == null || pkgName == null) {
            LogTool.w(TAG, "click not handled, activity=" + activity + ", interactor=" + interactor);
            return;
        }
        final Context launchContext = activity;
        final String callAppPkg = context.getPackageName();
        final String callAppName = String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
        interactor.prepare(launchContext, pkgName, new IInstantInteractor.Callback() {
            @Override
            public void onSucc() {
                interactor.execute(launchContext, pkgName, new IInstantInteractor.Callback() {
                    @Override
                    public void onSucc() {
                        LogTool.d(TAG, "opened " + pkgName);
                    }

                    @Override
                    public void onFail(int code, String result) {
                        LogTool.w(TAG, "open " + pkgName + " fail: " + code + " " + result);
                    }
                }, callAppPkg, callAppName);
            }

            @Override
            public void onFail(int code, String result) {
                LogTool.w(TAG, "prepare " + pkgName + " fail: " + code + " " + result);
            }
        }, callAppPkg, callAppName);
    }

    /**
     * Binds the activity that ad actions start from; release it with the ad.
     */
    public static class AdActionBinder {
        private WeakReference<Activity> activity;

        public AdActionBinder(Activity activity) {
            this.activity = new WeakReference<>(activity);
        }

        Activity getActivity() {
            return activity == null ? null : activity.get();
        }

        public void release() {
            activity = null;
        }
    }
}
