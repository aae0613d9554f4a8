/*
 * Builds a reward video title bar from an inflated layout and exposes setters that change what its
 * children show. One click handler serves the VIP, sound and close buttons and routes each click
 * to the matching TitleBarListener method by comparing the clicked view. The close button and its
 * separator start hidden until showCloseButton, and updateSkipState decides which left-side pieces
 * appear.
 */
package com.ixtavio.mobad.video.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.heytap.msp.mobad.api.R;
import com.ixtavio.mobad.video.reward.ViewClickHandler;

/**
 * 激励视频的标题栏
 */

public class RewardTitleBar {

    private Context context;
    private View rootView;
    private ViewGroup leftContainer;
    private TextView vipButton;
    private View leftSplit;
    private TextView countView;
    private ImageView soundButton;
    private View rightSplit;
    private View closeButton;

    private TitleBarListener listener;

    public RewardTitleBar(Context context) {
        this.context = context;

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent, so the caller must add getView() to a container itself.
        rootView = inflater.inflate(R.layout.opos_mob_layout_reward_title, null);
        leftContainer = rootView.findViewById(R.id.opos_mob_video_title_left);
        vipButton = rootView.findViewById(R.id.opos_mob_video_btn_vip);
        leftSplit = rootView.findViewById(R.id.opos_mob_txt_video_left_split);
        countView = rootView.findViewById(R.id.opos_mob_txt_video_count);
        soundButton = rootView.findViewById(R.id.opos_mob_btn_video_sound);
        rightSplit = rootView.findViewById(R.id.opos_mob_txt_video_right_split);
        closeButton = rootView.findViewById(R.id.opos_mob_btn_video_close);

        // 点击处理
        ViewClickHandler onClick = new ViewClickHandler() {
            @Override
            public void onViewClick(View v, int[] location) {
                // Clicks arriving before setListener, or after it is set to null, are ignored.
                if (listener == null) {
                    return;
                }

                // Matching is by reference against the stored button fields; any other view routed
                // here does nothing.
                if (v == vipButton) {
                    listener.onVipClick(v, location);
                } else if (v == soundButton) {
                    listener.onSoundClick(v, location);
                } else if (v == closeButton) {
                    listener.onCloseClick(v, location);
                }
           }
        };
        vipButton.setOnClickListener(onClick);
        closeButton.setOnClickListener(onClick);
        soundButton.setOnClickListener(onClick);

        // close默认隐藏
        setCloseVisible(false);
    }

    private void setCloseVisible(boolean visible) {
        // The close button and its right separator always share visibility, so the separator is
        // shown only alongside the button.
        closeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        rightSplit.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 显示关闭按钮
     */
    public void showCloseButton() {
        setCloseVisible(true);
    }

    /**
     * 更新跳过行为
     */
    public void updateSkipState(int skipVip, boolean canSkip) {
        // With no VIP option and no skip countdown the whole left group is hidden, and its
        // children are left as they were.
        if (skipVip == 0 && !canSkip) {
            leftContainer.setVisibility(View.GONE);
            return;
        } else {
            leftContainer.setVisibility(View.VISIBLE);
        }

        countView.setVisibility(canSkip ? View.VISIBLE : View.GONE);

        boolean hasSkip;
        // skipVip 1 and 2 each show the VIP button with a different label; any other value hides
        // it.
        if (skipVip == 1) {
            vipButton.setText("跳过广告");
            vipButton.setVisibility(View.VISIBLE);
            hasSkip = true;
        } else if (skipVip == 2) {
            vipButton.setText("VIP免广告");
            vipButton.setVisibility(View.VISIBLE);
            hasSkip = true;
        } else {
            vipButton.setVisibility(View.GONE);
            hasSkip = false;
        }

        // The left separator appears only between two visible pieces: skipVip 1 with canSkip true
        // shows count, separator and button; skipVip 2 with canSkip false shows only the button;
        // skipVip 3 with canSkip true shows only the count.
        leftSplit.setVisibility(canSkip && hasSkip ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置回调
     */
    public void setListener(TitleBarListener listener) {
        this.listener = listener;
    }

    /**
     * 设置计数文本
     */
    public void setCountText(String text) {
        countView.setText(text);
    }

    /**
     * 设置声音显示
     */
    public void setSoundOn(boolean on) {
        // Only the icon changes; this class keeps no mute state of its own.
        if (on) {
            soundButton.setImageDrawable(context.getResources()
                    .getDrawable(R.drawable.opos_mob_drawable_sound_on));
        } else {
            soundButton.setImageDrawable(context.getResources()
                    .getDrawable(R.drawable.opos_mob_drawable_sound_off));
        }
    }

    public View getView() {
        return rootView;
    }

    public interface TitleBarListener {
        void onVipClick(View view, int[] location);
        void onCloseClick(View view, int[] location);
        void onSoundClick(View view, int[] location);
    }
}
