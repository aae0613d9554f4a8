/*
 * Runs one reward video ad in an activity. show stores the ad, binds it to the action handler,
 * reports exposure and signals play start. Clicks from the template or the web page go through
 * click, which acts only after show and while the activity is alive. A back press opens the panel,
 * and confirming it runs close, which signals the video listener and the close listener at most
 * once. destroy dismisses the panel and drops the close listener.
 */
package com.ixtavio.mobad.video.reward;

import android.app.Activity;
import android.view.View;

import com.ixtavio.cmn.an.logan.LogTool;
import com.ixtavio.mobad.cmn.func.ActionHandler;
import com.ixtavio.mobad.cmn.func.util.AdClickArea;
import com.ixtavio.mobad.model.data.AdItemData;
import com.ixtavio.mobad.model.data.MaterialData;
import com.ixtavio.mobad.template.AdTemplate;
import com.ixtavio.mobad.ui.panel.Panel;
import com.ixtavio.mobad.ui.panel.PanelListener;
import com.ixtavio.mobad.video.listener.DelegatingVideoListener;

/**
 * Drives one reward video ad shown in an activity: reports its exposure, hands clicks on the
 * template or its web page to the action handler and tells the video listener; leaving the ad asks
 * to confirm on the panel first.
 */
public class RewardVideoPresenter {
    private static final String TAG = "RewardVideoPresenter";

    private final String sourceId;
    private final ActionHandler actionHandler;
    private final AdTemplate adView;
    private final ActivityWrapper activityWrapper;
    private final Panel panel;
    private final DelegatingVideoListener videoListener;
    private AdItemData adItemData;
    private CloseListener closeListener;
    private boolean closed;

    public RewardVideoPresenter(Activity activity, String sourceId, ActionHandler actionHandler,
            AdTemplate adView, ActivityWrapper activityWrapper, Panel panel,
            DelegatingVideoListener videoListener) {
        this.sourceId = sourceId;
        this.actionHandler = actionHandler;
        this.adView = adView;
        this.activityWrapper = activityWrapper;
        this.panel = panel;
        // No listener was registered for the proxy id: events go nowhere.
        this.videoListener = videoListener != null ? videoListener : DelegatingVideoListener.EMPTY;
        // Routes the panel's confirm to close, replacing any listener the panel was built with.
        this.panel.setListener(new PanelListener() {
            @Override
            public void onCloseConfirmed() {
                close();
            }
        });
        // actionHandler may be null. In that case exposure and click actions are skipped, but the
        // video listener is still told.
        if (actionHandler != null) {
            actionHandler.setActionBinder(new ActionHandler.AdActionBinder(activity));
        }
    }

    public void show(AdItemData adItemData, MaterialData materialData, CloseListener closeListener) {
        this.adItemData = adItemData;
        this.closeListener = closeListener;
        // materialData must not be null, since its id is read for this log line.
        LogTool.d(TAG, "show " + sourceId + " material " + materialData.getMaterialId());
        if (actionHandler != null) {
            actionHandler.bindAdItemData(adItemData);
            actionHandler.onExpose(adItemData);
        }
        videoListener.onPlayStart();
    }

    public void onTemplateClick(View view, int[] location) {
        click(view, location, AdClickArea.Video);
    }

    /** A click from the ad's web page. */
    public void onWebAction(View view, int[] location) {
        click(view, location, AdClickArea.ClickBt);
    }

    private void click(View view, int[] location, AdClickArea area) {
        // Clicks before show (adItemData still null), or after the activity is finishing or
        // destroyed, are dropped and no one is told.
        if (!activityWrapper.isAlive() || adItemData == null) {
            return;
        }
        if (actionHandler != null) {
            actionHandler.handleClick(adItemData, true, location, null, area, view, videoListener, null);
        }
        videoListener.onAdClick(adItemData.getTargetPkgName());
    }

    public void onBackPressed() {
        panel.show();
    }

    private void close() {
        // The closed flag stops a second confirm from running close again, so onPlayClose and
        // onClose fire at most once per presenter.
        if (closed) {
            return;
        }
        closed = true;
        panel.dismiss();
        videoListener.onPlayClose();
        if (closeListener != null) {
            closeListener.onClose();
        }
    }

    public void destroy() {
        // After this, a later close no longer reaches the close listener. The closed flag is not
        // changed here.
        panel.dismiss();
        closeListener = null;
    }
}
