/*
 * Drives a reward video ad inside a host activity. The constructor claims the listener registered
 * under the proxy id, builds the ad view through the factory and wires it to a
 * RewardVideoPresenter. show puts that view on screen and starts the presenter with the first
 * material; when the presenter reports close, the finish callback ends the activity. The same
 * callback is also handed to the claimed listener. destroy marks the proxy finished, drops the
 * callback and releases the presenter and web page.
 */
package com.ixtavio.mobad.video.activity;

import android.app.Activity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.ixtavio.cmn.an.logan.LogTool;
import com.ixtavio.mobad.activity.webview.WebPageController;
import com.ixtavio.mobad.cmn.func.ActionHandler;
import com.ixtavio.mobad.model.data.AdItemData;
import com.ixtavio.mobad.model.data.MaterialData;
import com.ixtavio.mobad.template.AdTemplate;
import com.ixtavio.mobad.ui.click.ClickHelper;
import com.ixtavio.mobad.ui.panel.Panel;
import com.ixtavio.mobad.video.reward.ActivityWrapper;
import com.ixtavio.mobad.video.reward.CloseListener;
import com.ixtavio.mobad.video.reward.RewardVideoPresenter;
import com.ixtavio.mobad.video.listener.DelegatingVideoListener;
import com.ixtavio.mobad.video.listener.VideoListenerRegistry;

public class ActivityProxyPresenter implements ActivityProxy {
    private static final String TAG = "ActivityProxyPresenter";

    // 当前activity是否已销毁
    private volatile boolean finished = false;

    private volatile Activity activity;
    private WebPageController webView;
    private String proxyId;
    private DelegatingVideoListener videoListener;
    private AdViewFactory viewFactory;
    private AdItemData adItemData;
    private AdTemplate adView;
    private RewardVideoPresenter presenter;

    private FinishCallback finishListener = new FinishCallback() {
        @Override
        public void onFinish() {
            if (finished) {
                return;
            }
            LogTool.d(TAG, "finish remote");
            // destroy may null the field, so it is read once and the checks and finish all use
            // that one reference.
            final Activity localActivity = activity;
            if (null != localActivity && !localActivity.isFinishing() && !localActivity.isDestroyed()) {
                localActivity.finish();
            } else {
                LogTool.d(TAG, "finish but is finished");
            }
        }
    };

    public ActivityProxyPresenter(Activity activity, final String sourceId,
            final String proxyId, final ActionHandler actionHandler,
            AdViewFactory viewFactory, AdItemData adItemData, WebPageController webView) {
        // Without a proxy id nothing is built and the activity is ended at once, leaving every
        // field null.
        if (TextUtils.isEmpty(proxyId)) {
            LogTool.d(TAG, "proxy id is null");
            if (activity != null) {
                activity.finish();
            }
            return;
        }
        this.proxyId = proxyId;
        this.activity = activity;
        this.webView = webView;
        // unregister both fetches and removes, so the listener is claimed once; a second proxy
        // with the same id gets null unless it is registered again.
        this.videoListener = VideoListenerRegistry.unregister(this.proxyId);
        if (this.videoListener != null) {
            this.videoListener.setFinishListener(finishListener);
        }
        this.viewFactory = viewFactory;
        this.adItemData = adItemData;
        if (this.webView != null) {
            this.webView.setActionListener(new WebPageController.ActionListener() {
                @Override
                public void onAction() {
                    // presenter is assigned only at the end of the constructor, so web actions
                    // arriving before then are dropped.
                    if (presenter != null) {
                        presenter.onWebAction(null, null);
                    }
                }
            });
        }
        adView = this.viewFactory.createAdView(activity, this.adItemData, webView,
                new ClickHelper.OnViewClickListener() {
                    @Override
                    public void onViewClick(View view, int[] location) {
                        presenter.onTemplateClick(view, location);
                    }
                });

        DelegatingVideoListener videoL = videoListener;
        // ActivityWrapper and Panel are built around the constructor's activity, not the one later
        // passed to show.
        presenter = new RewardVideoPresenter(activity, sourceId, actionHandler,
                adView, new ActivityWrapper(activity), new Panel(activity, null),
                videoL);
    }

    @Override
    public void destroy() {
        finished = true;
        final String localProxyId = proxyId;
        if (!TextUtils.isEmpty(localProxyId)) {
            // With the callback cleared, a close reported after destroy does nothing in show's
            // CloseListener.
            finishListener = null;
            VideoListenerRegistry.unregister(localProxyId);
        }
        if (presenter != null) {
            presenter.destroy();
        }
        if (webView != null) {
            webView.destroy();
        }
        activity = null;
    }

    @Override
    public boolean onKeyEvent(int code, KeyEvent event) {
        // Back is consumed only when a presenter exists; other keys return false so the caller
        // handles them.
        if (code == KeyEvent.KEYCODE_BACK) {
            // 返回键
            if (null != presenter) {
                presenter.onBackPressed();
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean show(Activity activity) {
        // Uses the activity passed here; only the first entry of the material list is played.
        activity.setContentView(adView.getView());

        MaterialData materialData = adItemData.getMaterialDataList().get(0);
        presenter.show(adItemData, materialData, new CloseListener() {
            @Override
            public void onClose() {
                if(finishListener == null) {
                    return;
                }
                finishListener.onFinish();
            }
        });

        return true;
    }
}
