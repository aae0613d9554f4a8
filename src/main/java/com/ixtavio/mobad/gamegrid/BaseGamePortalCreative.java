/*
 * Builds the shared view tree for a game-portal landing page: a full-screen root RelativeLayout
 * with a translucent black backdrop, plus an empty content area and an extra layout for subclasses
 * to fill. The constructor creates these views before any subclass constructor body runs, so
 * subclasses can add children to contentLayout in their own constructors. addContent attaches
 * contentLayout to the root, centred horizontally. Its top margin depends on orientation and the
 * vertical offset, and the status bar height is subtracted when the activity is not full screen.
 */
package com.ixtavio.mobad.gamegrid;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixtavio.cmn.an.logan.LogTool;
import com.ixtavio.cmn.an.syssvc.win.WinMgrTool;
import com.ixtavio.mobad.gameportal.GamePortalListener;

/**
 * 落地页基类
 */
public abstract class BaseGamePortalCreative {
    /**
     * Outermost view returned by getRootLayout; it holds the backdrop and, once addContent runs,
     * the content area.
     */
    protected RelativeLayout rootLayout;

    /**
     * Holds the visible card; it is attached to rootLayout only by addContent, which first
     * detaches it from any earlier call.
     */
    protected RelativeLayout contentLayout;

    protected Context context;
    protected GamePortalListener listener;

    protected ImageView closeView;
    protected RelativeLayout extraLayout;


    public BaseGamePortalCreative(Context context, GamePortalListener listener) {
        // Keeps only the application context, so the views built here do not hold the caller's
        // context.
        this.context = context.getApplicationContext();
        this.listener = listener;
        initViews();
    }

    /**
     * Added first, so it sits beneath everything added to rootLayout later; 0.6 alpha dims what is
     * behind rather than hiding it.
     */
    private void addBackground() {
        ImageView rootBg = new ImageView(context);
        rootBg.setImageDrawable(new ColorDrawable(Color.BLACK));
        rootBg.setAlpha(0.6f);
        RelativeLayout.LayoutParams bgLp = new RelativeLayout.LayoutParams(RelativeLayout
                .LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        rootLayout.addView(rootBg, bgLp);
    }

    /**
     * A view can have only one parent, so contentLayout must be detached before addContent adds it
     * again, or addView would throw.
     */
    private void removeContent() {
        if (contentLayout != null) {
            rootLayout.removeView(contentLayout);
        }
    }

    private void initViews() {
        rootLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams rootLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        rootLayout.setLayoutParams(rootLp);

        addBackground();

        contentLayout = new RelativeLayout(context);
        extraLayout = new RelativeLayout(context);
    }

    public RelativeLayout getRootLayout() {
        return rootLayout;
    }

    /**
     * 添加内容区域
     */
    protected void addContent(int verticalOffset, int width, int height, boolean fullScreen) {
        // Makes repeated calls reposition the card instead of failing on a view that already has a
        // parent.
        removeContent();

        // width and height are in dp and are converted to pixels here.
        RelativeLayout.LayoutParams adLp = new RelativeLayout.LayoutParams(WinMgrTool.dip2px(context, width),
                WinMgrTool.dip2px(context, height));
        // In portrait, verticalOffset is ignored and the card sits 191dp from the top.
        if (WinMgrTool.isPortrait(context)) {
            int offset = WinMgrTool.dip2px(context, 191);
            // Example: if dip2px maps 191dp to 573px and the status bar is 72px, a non-full-screen
            // margin is 573 - 72 = 501px.
            adLp.topMargin = fullScreen ? offset : offset - WinMgrTool.getStatusBarHeight(context);
            LogTool.d("BaseGamePortalCreative", "adLP.topMargin =" + adLp.topMargin);
        } else {
            // Landscape picks the offset from verticalOffset: 1 gives 53dp, 2 gives 29dp, and any
            // other value, including the 0 that GamePortalCreativeView passes, gives 38dp.
            switch (verticalOffset) {
                case 1:
                    int offset = WinMgrTool.dip2px(context, 53);
                    adLp.topMargin = fullScreen ? offset : offset - WinMgrTool.getStatusBarHeight(context);
                    break;

                case 2:
                    offset = WinMgrTool.dip2px(context, 29);
                    adLp.topMargin = fullScreen ? offset : offset - WinMgrTool.getStatusBarHeight(context);
                    break;

                default:
                    offset = WinMgrTool.dip2px(context, 38);
                    adLp.topMargin = fullScreen ? offset : offset - WinMgrTool.getStatusBarHeight(context);
                    break;
            }
            LogTool.d("BaseGamePortalCreative", "adLP.topMargin =" + adLp.topMargin);
        }
        adLp.addRule(RelativeLayout.CENTER_HORIZONTAL);

        rootLayout.addView(contentLayout, adLp);
    }
}
