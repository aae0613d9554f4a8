/*
 * Shows a game ad drawer over an Activity's content view, either as a narrow button or as an
 * expanded panel, and switches between them with a slide animation and a small state machine. The
 * constructor reads per-position config and builds the views. show, hide and destroy go through
 * changeState, which ignores a repeated target and every request after destruction. A zero-size
 * observer view forwards visibility changes to the callback. Item clicks and exposures go to the
 * ActionHandler and are reported with a validity flag, judged against the latest ExposeInfo and
 * the last exposure time.
 */
package com.ixtavio.mobad.drawer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.ixtavio.cmn.an.logan.LogTool;
import com.ixtavio.cmn.an.syssvc.win.WinMgrTool;
import com.ixtavio.cmn.widget.VisibilityObserverView;
import com.ixtavio.mobad.cmn.func.ActionHandler;
import com.ixtavio.mobad.cmn.func.util.AdClickArea;
import com.ixtavio.mobad.cmn.func.util.AdClickHelper;
import com.ixtavio.mobad.gamedrawer.GameDrawerTemplate;
import com.ixtavio.mobad.gamedrawer.MoreGamesButton;
import com.ixtavio.mobad.model.data.AdItemData;
import com.ixtavio.mobad.model.data.MaterialData;
import com.ixtavio.mobad.model.holder.AdModelHolder;
import com.ixtavio.mobad.service.ConfigManager;
import com.ixtavio.mobad.service.report.AdReporter;

public class GameDrawerPresenter {

    private PresenterCallback callback = null;
    private boolean clickLocked = false;
    private ActionHandler actionHandler;
    private GameDrawerTemplate drawerView;
    private DrawerPositionRuler positionRuler;
    private Context appContext;
    private ViewGroup rootView;
    private VisibilityObserverView overlayView;

    private Activity activity;
    private View collapsedView;
    private View expandedView;
    /**
     * The last validated position. It is kept across state changes, so the drawer reappears where
     * setTop last placed it.
     */
    private DrawerPositionRuler.TopParams currentTop;

    private Animation expandAnim;
    private Animation collapseAnim;
    private String posId;
    /**
     * Elapsed-realtime stamp of the latest item exposure, used as the base for click validity.
     */
    private long exposeTime = 0L;
    private long clickTime = 0L;
    private volatile AdModelHolder.ExposeInfo exposeInfo;

    private int maskColor;
    /**
     * Read from config. It picks the state used on first display and on show() after hide().
     */
    private boolean startCollapsed;
    //1为收起,0为展开
    private int collapsedState = 1; //默认为收起

    /**
     * Values of state. DESTROY is terminal because changeState returns early once it is set.
     */
    private final static int START_COLLAPSED = 0;
    private final static int START_EXPANDED = 1;
    private final static int ALL_INVISIBLE = 2;
    private final static int DESTROY = 3;

    private volatile int state = START_COLLAPSED;

    private volatile boolean sentEvent = false;

    private  Animation.AnimationListener animListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            LogTool.d("GameDrawerPresenter", "end to out animation" + animation);
            // Identity checks work because each getter returns the same lazily built instance. The
            // button is hidden when the expand slide ends and shown when the collapse slide ends.
            if (animation == getExpandAnim()) {
                collapsedView.setVisibility(View.GONE);
            } else if (animation == getCollapseAnim()) {
                collapsedView.setVisibility(View.VISIBLE);
            } else {
                return;
            }
            expandedView.clearAnimation();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    private GameDrawerTemplate.GameDrawerListener clickListener = new GameDrawerTemplate.GameDrawerListener() {

        @Override
        public void onMoreClick() {
            changeState(START_COLLAPSED);
        }

        @Override
        public void onItemClick(View view, int[] clickXy, AdItemData itemData) {
            LogTool.d("GameDrawerPresenter", "onAdClick ");
            if (!clickLocked) {
                clickTime = SystemClock.elapsedRealtime();
                LogTool.d("GameDrawerPresenter", "mClickTime=" + clickTime);
                // The click is forwarded even when invalid; the flag only tells the handler
                // whether it fell inside the validity window.
                actionHandler.handleClick(itemData, isClickValid(itemData, clickTime), clickXy, null, AdClickArea.ClickBt, view, null, null);
                // Every handled click also calls onShowRequested on the callback.
                callback.onShowRequested();
            }
        }

        @Override
        public void onItemExposed(AdItemData itemData) {
            LogTool.d("GameDrawerPresenter", "onAdShow ");
            if (!clickLocked && itemData != null) {
                actionHandler.bindAdItemData(itemData);
                actionHandler.onExpose(itemData);

                exposeTime = SystemClock.elapsedRealtime();
                LogTool.d("AbsGameShowPresenter", "mExposeTime=" + exposeTime);
                // Only the first material of the item is reported. A null one still gets the
                // expose report but skips AdReporter.
                MaterialData material = itemData.getMaterialDataList().get(0);
                AdClickHelper.reportExpose(appContext, posId, itemData, material,
                        isExposeValid(exposeInfo, exposeTime), null);
                if (null != material) {
                    AdReporter.report(appContext, material.getReportData());
                }
            }
        }
    };

    public interface PresenterCallback {
        void onCloseClick();

        void onVisibilityChanged(boolean isVisible);

        void onShowRequested();
    }

    public GameDrawerPresenter(Activity activity, String posId, ActionHandler actionHandler, PresenterCallback callback) {
        maskColor = ConfigManager.getInstance().getMaskColor(posId, Color.parseColor("#8C000000"));
        startCollapsed = ConfigManager.getInstance().isStartCollapsed(posId);
        this.callback = callback;
        drawerView = new GameDrawerTemplate(activity, clickListener, maskColor);
        this.appContext = activity.getApplicationContext();
        this.activity = activity;
        this.actionHandler = actionHandler;
        this.posId = posId;
        initViews();
    }

    private boolean isClickValid(AdItemData itemData, long clickTime) {
        boolean valid = false;
        try {
            // Valid when the click comes after the last exposure and within getClickValidMinutes
            // of it. With 5 minutes the window is 300000 ms, so a click 200000 ms after exposure
            // passes and one at 301000 ms does not. Any exception, such as a null itemData, leaves
            // the result false.
            if ((exposeTime < clickTime) && (clickTime - exposeTime <= itemData.getClickValidMinutes() * 60 * 1000)) {
                valid = true;
            }
        } catch (Exception e) {
            LogTool.i("GameDrawerPresenter", "", e);
        }
        LogTool.d("GameDrawerPresenter", "isValidClickWithInteraction =" + valid);
        return valid;
    }

    private boolean isExposeValid(AdModelHolder.ExposeInfo exposeInfo, long expose) {
        boolean valid = false;
        // Same window rule, measured from the ad's load time to the exposure using
        // getExposeValidMinutes.
        if ((exposeInfo.loadTime < expose) && (expose - exposeInfo.loadTime <= exposeInfo.adItemData.getExposeValidMinutes() * 60 * 1000)) {
            valid = true;
        }
        LogTool.d("GameDrawerPresenter", "isValidExpose =" + valid);
        return valid;
    }

    private void changeState(int destState) {
        LogTool.d("GameDrawerPresenter", "change state = " + destState);
        if (this.state == DESTROY) {
            LogTool.d("GameDrawerPresenter", "changeState but destroy");
            return;
        }
        if (this.state == destState) {
            LogTool.d("GameDrawerPresenter", "same State not need change:" + destState);
            return;
        }
        switch (destState) {
            case START_EXPANDED: {
                if (collapsedView != null) {
                    collapsedView.setVisibility(View.GONE);
                }
                collapsedState = 0;
                if (this.state == START_COLLAPSED || this.state == ALL_INVISIBLE) {
                    // Re-validates the stored top against the ruler before placing the panel,
                    // falling back to centred if it no longer fits.
                    currentTop = positionRuler.getTopForViewType(currentTop.drawerTop);
                    expandedView.setY(currentTop.drawerTop);
                    // The slide starts the panel offset left by drawerWidth - buttonWidth and
                    // moves it to 0 over 500 ms.
                    expandedView.setAnimation(getExpandAnim());
                    getExpandAnim().start();
                }
                expandedView.setVisibility(View.VISIBLE);
                overlayView.setVisibility(View.VISIBLE);
            }
            break;
            case START_COLLAPSED: {
                if (expandedView != null) {
                    expandedView.setVisibility(View.GONE);
                }
                collapsedState = 1;
                // Coming from the expanded panel, the button is positioned here but made visible
                // only by animListener when the collapse slide ends. From any other state it
                // appears at once.
                if (this.state == START_EXPANDED) {
                    currentTop = positionRuler.getTopForViewType(currentTop.drawerTop);
                    collapsedView.setY(currentTop.drawerButtonTop);
                    expandedView.setAnimation(getCollapseAnim());
                    getCollapseAnim().start();
                } else {
                    collapsedView.setVisibility(View.VISIBLE);
                }
                overlayView.setVisibility(View.VISIBLE);
            }
            break;
            // Hides all three views, including the observer, which reports the change through the
            // callback.
            case ALL_INVISIBLE: {
                expandedView.setVisibility(View.GONE);
                collapsedView.setVisibility(View.GONE);
                overlayView.setVisibility(View.GONE);
            }
            break;
            default:
                break;
        }
        // Recorded after the switch, so the checks above see the previous state.
        this.state = destState;
    }

    private void initViews() {
        rootView = (ViewGroup) activity.findViewById(android.R.id.content);
        // Without a content view nothing is built and the presenter goes straight to DESTROY, so
        // later state changes, setTop and updateExpose do nothing.
        if (rootView == null) {
            changeState(DESTROY);
        } else {
            overlayView = new VisibilityObserverView(appContext);
            overlayView.setVisibilityListener(new VisibilityObserverView.VisibilityListener() {
                @Override
                public void onVisibilityChanged(boolean isVisible) {
                    if (callback != null) {
                        callback.onVisibilityChanged(isVisible);
                    }
                }
            });
            // Zero width and height: the view exists only to observe visibility.
            rootView.addView(overlayView, 0, 0);
            // Before layout getHeight() is 0, which makes the ruler fall back to the screen size.
            positionRuler = new DrawerPositionRuler(appContext, rootView.getHeight());
            currentTop = positionRuler.getDefaultTop();
            collapsedView = new MoreGamesButton(appContext, maskColor, new MoreGamesButton.MoreClickListener() {
                @Override
                public void onButtonClick() {
                    changeState(START_EXPANDED);
                }
            }).getView();
            expandedView = drawerView.getView();
            addViews();
            // Since state starts as START_COLLAPSED, the collapsed branch is a no-op and the
            // button that addViews placed stays as it is. The expanded branch animates the panel
            // in.
            if (startCollapsed) {
                changeState(START_COLLAPSED);
            } else {
                changeState(START_EXPANDED);
            }
            notifyCallback();
        }
    }

    private void addViews() {
        // 165 by 243 dp, the same drawer size the ruler uses, so its limits match the view.
        FrameLayout.LayoutParams expandParams = new FrameLayout.LayoutParams(WinMgrTool.dip2px(appContext, 165f), WinMgrTool.dip2px(appContext, 243f));
        rootView.addView(expandedView, expandParams);

        DrawerPositionRuler.TopParams topParms = positionRuler.getTopForViewType(Integer.MAX_VALUE);

        expandedView.setY(topParms.drawerTop);
        expandedView.setVisibility(View.GONE);

        //展开按钮
        FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(WinMgrTool.dip2px(appContext, 27f), WinMgrTool.dip2px(appContext, 68f));
        rootView.addView(collapsedView, iconParams);
        collapsedView.setY(topParms.drawerButtonTop);
        collapsedView.setVisibility(View.VISIBLE);
    }

    private Animation getExpandAnim() {
        if (expandAnim == null) {
            // Built lazily on first use, after the ruler exists. For example, a 495 px drawer and
            // an 81 px button give a start offset of -414 px.
            expandAnim = new TranslateAnimation(-1 * (positionRuler.getDrawerWidth() - positionRuler.getButtonWidth()), 0, 0, 0);
            expandAnim.setDuration(500);
            expandAnim.setAnimationListener(animListener);
        }
        return expandAnim;
    }

    private Animation getCollapseAnim() {
        if (collapseAnim == null) {
            collapseAnim = new TranslateAnimation(0, -1 * (positionRuler.getDrawerWidth() - positionRuler.getButtonWidth()), 0, 0);
            collapseAnim.setDuration(500);
            collapseAnim.setAnimationListener(animListener);
        }
        return collapseAnim;
    }

    private void notifyCallback() {
        // Sends onCloseClick once; later calls do nothing until hide() resets sentEvent.
        if (!sentEvent) {
            sentEvent = true;
            callback.onCloseClick();
        }
    }

    public void hide() {
        sentEvent = false;
        changeState(ALL_INVISIBLE);
    }

    public void show() {
        notifyCallback();
        // Only a hidden drawer is restored. It returns to the configured start state, not the one
        // it had before hiding.
        if (this.state == ALL_INVISIBLE) {
            changeState(startCollapsed ? START_COLLAPSED : START_EXPANDED);
        }
    }

    public void setTop(int dest) {
        if (this.state == DESTROY) {
            return;
        }
        currentTop = positionRuler.getTopForViewType(dest);
        // Only the view now shown moves; the other picks up currentTop on the next state change.
        if (collapsedState == 1) {
            collapsedView.setY(currentTop.drawerButtonTop);
        } else {
            expandedView.setY(currentTop.drawerTop);
        }
        LogTool.d("GameDrawerPresenter", "set top = " + dest + ",last =" + currentTop);
    }

    public void updateExpose(AdModelHolder.ExposeInfo info) {
        try {
            if (this.state == DESTROY) {
                return;
            }
            exposeInfo = info;
            // Any failure while rendering is logged and not rethrown.
            drawerView.render(exposeInfo.adData);
        } catch (Exception e) {
            LogTool.i("GameDrawerPresenter", "", e);
        }
    }

    public synchronized void destroy() {
        // changeState has no DESTROY branch, so here it only records the terminal state before the
        // views are removed.
        changeState(DESTROY);

        drawerView.release();
        expandedView.clearAnimation();
        if (rootView != null) {
            rootView.removeView(collapsedView);
            rootView.removeView(expandedView);
            rootView.removeView(overlayView);
        }
        activity = null;
    }

}
