/*
 * Declares what a reward video component offers beyond AdComponent: countdown, configuration,
 * compliance info, ad binding, video URL, mute, app name, playback control, end card and teardown.
 * Events flow back through the one RewardVideoListener given to setListener.
 */
package com.ixtavio.mobad.video.widget;

import android.content.res.Configuration;
import android.view.View;

import com.ixtavio.mobad.ad.privacy.ComplianceInfo;
import com.ixtavio.mobad.cmn.func.AdComponent;
import com.ixtavio.mobad.model.data.AdItemData;
import com.ixtavio.mobad.ui.click.ClickHelper;
import com.ixtavio.mobad.ui.panel.PanelListener;
import com.ixtavio.mobad.video.interaction.ViewClickListener;
import com.ixtavio.mobad.video.interaction.ViewInteractionListener;

public interface RewardVideoContract extends AdComponent {

    void setCountdown(int countdown);

    void applyConfiguration(Configuration configuration);

    void setComplianceInfo(ComplianceInfo info);

    void bindAd(AdItemData data, View clickArea);

    /**
     * 设置代理监听器
     */
    void setListener(RewardVideoListener listener);

    void setVideoUrl(String url);

    void setMute(boolean flag);

    void updateComplianceInfo(ComplianceInfo info);

    void setAppName(String name);

    void pause();

    void resume();

    void skip();

    void close();

    void showEndCard();

    /**
     * 销毁
     */
    void destroy();

    /**
     * Merges panel, click, interaction, visibility and title bar callbacks, plus content clicks,
     * so one object can receive every event the component raises.
     */
    interface RewardVideoListener extends PanelListener, ClickHelper.OnViewClickListener,
            ViewInteractionListener, ViewClickListener, VisibilityAwareView.VisibilityListener,
            RewardTitleBar.TitleBarListener {
        void onContentClick(View view, int[] location);
    }
}
