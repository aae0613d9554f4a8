/*
 * Turns AdData into the landing-page view for the presenter. show records the data, and only for
 * creative type 2 builds or reuses a GamePortalCreativeView and returns its root layout. Other
 * types, null data and any exception give null. The creative view is kept across shows and
 * released before each new show and on destroy. The activity's full-screen state at show time
 * decides the card's top margin.
 */
package com.ixtavio.mobad.gamegrid;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.ixtavio.cmn.an.logan.LogTool;
import com.ixtavio.cmn.an.syssvc.win.WinMgrTool;
import com.ixtavio.mobad.gameportal.GamePortalListener;
import com.ixtavio.mobad.model.data.AdData;

/**
 * Controller for GamePortal, provide interface to Presenter
 */
public class GamePortalWidget {

    protected Activity activity;
    protected GamePortalListener listener;
    protected AdData adData;


    protected RelativeLayout rootLayout;
    private GamePortalCreativeView creativeView;


    private FrameLayout container;

    /**
     * Constructor
     */
    public GamePortalWidget(Activity activity, GamePortalListener listener) {
        this.activity = activity;
        this.listener = listener;

        this.container = new FrameLayout(activity);

    }


    /**
     * 显示图标落地页
     */
    private View showCreative(AdData show) {
        if (show != null) {
            // Releases the previous creative first, so its close button is detached before show
            // adds it again.
            clearViews();

            if (creativeView == null) {
                // Built on first use only; its title and grid are created then and reused by later
                // shows.
                creativeView = new GamePortalCreativeView(activity, listener);
            }

            creativeView.show(show, WinMgrTool.isActivityFullScreen(activity));

            return creativeView.getRootLayout();
        }
        return null;

    }

    /**
     * 展示广告
     *
     * @param adData 广告数据
     */
    public View show(AdData adData) {
        try {
            LogTool.dArray("GamePortalWidgetImpl", "show adData=", adData);
            if (adData != null) {
                this.adData = adData;
                if (adData.getCreativeType() == 2) {
                    return showCreative(adData);
                } else {
                    LogTool.i("GamePortalWidgetImpl", "unknown creative type");
                    return null;
                }

            } else {
                return null;
            }

        } catch (Exception e) {
            // Failures become null; GamePortalDialogController.showView only logs a null view, so
            // nothing is shown.
            LogTool.w("GamePortalWidgetImpl", "", e);
            return null;
        }
    }

    /**
     * 释放广告资源
     */
    public void destroy() {
        try {
            if (creativeView != null) {
                creativeView.release();
            }

            // Drops the activity reference so the widget no longer keeps it; creativeView is kept.
            activity = null;
        } catch (Exception e) {
            LogTool.w("GamePortalWidgetImpl", "", e);
        }
    }

    /**
     * 释放旧的创意view
     */
    protected void clearViews() {
        if (creativeView != null) {
            creativeView.release();
        }

        if (rootLayout != null) {
            rootLayout = null;
        }
    }

}
