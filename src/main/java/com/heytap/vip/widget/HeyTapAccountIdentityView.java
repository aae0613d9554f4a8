/*
 * A horizontal guide bar with an icon, a title, an action button and a close control. The
 * constructor inflates the layout before binding the child views. setModeStyle recolours the bar
 * for style 1 (light) or 2 (night). showGuide fills in the texts, reports a view event and records
 * the show time and visibility through KeyguardHelper. It also wires the button to open the bar's
 * link and the close control to shrink the bar's height to zero.
 */
package com.heytap.vip.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.heytap.usercenter.accountsdk.UCDispatcherManager;
import com.heytap.vip.sdk.R;
import com.heytap.vip.sdk.mvvm.model.data.VIPInfo;
import com.platform.usercenter.BaseApp;
import com.platform.usercenter.newcommon.router.LinkInfo;
import com.platform.usercenter.newcommon.router.LinkInfoHelp;
import com.platform.usercenter.tech_support.visit.UcVisitAgent;
import com.platform.usercenter.tools.log.UCLogUtil;
import com.synerel.KeyguardHelper;
import com.synerel.ViewHeightWrapper;

import java.util.HashMap;

public class HeyTapAccountIdentityView extends LinearLayout {
    public ImageView iconView;
    public TextView titleView, closeView, buttonView;
    public LinearLayout container;
    /**
     * 1 means light and 2 night; setModeStyle rejects other values once the title view is bound.
     */
    public int modeStyle;

    public void initView(Context context) {

        inflate(context, R.layout.heytap_account_identity_view, this);
        this.setOrientation(LinearLayout.HORIZONTAL);
    }

    public int getModeStyle() {
        return modeStyle;
    }

    public void setModeStyle(int modeStyle) {
        this.modeStyle = modeStyle;
        // If the title view is missing, only the value is stored and no colours change.
        if (titleView != null) {
            int bc;
            if (getModeStyle() == 1) {
                UCLogUtil.i("HeyTapAccountIdentityView", "setVisualView is light");
                bc = getResources().getColor(R.color.identity_bg_light);
                titleView.setTextColor(getResources().getColor(R.color.identity_title_light));
                iconView.setImageResource(R.drawable.identity_icon_light);
                closeView.setTextColor(ContextCompat.getColor(getContext(), R.color.identity_button_light));
                buttonView.setTextColor(ContextCompat.getColor(getContext(), R.color.identity_button_light));
            } else if (getModeStyle() == 2) {
                UCLogUtil.i("HeyTapAccountIdentityView", "setVisualView is night");
                bc = getResources().getColor(R.color.identity_bg_night);
                titleView.setTextColor(getResources().getColor(R.color.identity_title_night));
                iconView.setImageResource(R.drawable.identity_icon_night);
                closeView.setTextColor(ContextCompat.getColor(getContext(), R.color.identity_button_night));
                buttonView.setTextColor(ContextCompat.getColor(getContext(), R.color.identity_button_night));
            }else{
                // Any style other than 1 or 2 throws, after modeStyle has already been stored.
                throw new IllegalArgumentException("The type  does not exist");

            }
            ((GradientDrawable)container.getBackground()).setColor(bc);

        }
    }

    public HeyTapAccountIdentityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflation must come first, since bindViews looks up the inflated children.
        initView(context);
        bindViews();
    }


    public final void bindViews() {
        // The container is this view itself, so its own background is recoloured and its own
        // height is animated.
        container =this;
        titleView = findViewById(R.id.identity_title);
        iconView = findViewById(R.id.identity_icon);
        buttonView = findViewById(R.id.identity_button);
        closeView = findViewById(R.id.identity_close);
    }

    public void showGuide(final Context context, final VIPInfo.FunctionGuideBar bar) {

        // With empty guide text the title keeps its layout text and an empty string is reported;
        // bar must not be null.
        String guideText = "";
        if (!TextUtils.isEmpty(bar.guideText)) {
            guideText = bar.guideText;
            titleView.setText(guideText);
        }
        if (!TextUtils.isEmpty(bar.buttonText)) {
            buttonView.setText(bar.buttonText);
        }
        Context appContext = BaseApp.mContext;
        HashMap<String, String> map = new HashMap<>();
        map.put("log_tag", "sdk_page");
        map.put("type", "view");
        map.put("event_result", "empty");
        map.put("page_mode", "native_page");
        map.put("guide_text", guideText);
        map.put("reqpkg", appContext.getPackageName());
        map.put("uc_center_sdk_version", String.valueOf(2010403));
        // type was just set to "view", so the shared visit statistics are always merged here, and
        // any same-named keys replace those above.
        String type = map.get("type");
        // view and click events carry the shared visit statistics
        if (!TextUtils.isEmpty(type) && (type.equalsIgnoreCase("view") || type.equalsIgnoreCase("click"))) {
            map.putAll(UcVisitAgent.getInstance().getStatisticsMap());
        }
        UCDispatcherManager.getInstance().onStatistics("3012", "sdk_page", "funtion_guide", map);

        // The captured copy lets both click handlers report the same text that was shown.
        final String text = guideText;
        buttonView.setOnClickListener(v -> openLink(bar, text, v));
        KeyguardHelper.saveLong(context, "tips_view_show_time", System.currentTimeMillis());
        KeyguardHelper.setGuideVisible(context, true);
        closeView.setOnClickListener(v -> dismissGuide(context, text, v));
        // Clears any click listener on the bar itself, so taps outside the button and close
        // control trigger no action.
        container.setOnClickListener(null);
    }

    /**
     * Any failure is logged rather than thrown; the click is reported with "1" only if opening the
     * link did not throw first.
     */
    private void openLink(VIPInfo.FunctionGuideBar bar, String guideText, View v) {
        try{
            LinkInfo linkInfo = LinkInfoHelp.getLinkInfoFromAccount(getContext(), bar.linkInfo);
            if (linkInfo != null) {
                linkInfo.open(getContext());
            }
            KeyguardHelper.onGuideViewClick(BaseApp.mContext, guideText,"1");
        }catch (Exception e){
            UCLogUtil.e("HeyTapAccountIdentityView",e);
        }
    }

    /**
     * The height animates from its current value to 0 over 500 ms without changing visibility, and
     * the guide is marked hidden and reported with "0" right away.
     */
    private void dismissGuide(Context context, String guideText, View v) {
        int currentHeight = container.getHeight();

        ObjectAnimator animator = ObjectAnimator.ofInt(new ViewHeightWrapper(container), "height",
                currentHeight, 0);
        animator.setDuration(500);
        animator.start();
        KeyguardHelper.setGuideVisible(context, false);
        KeyguardHelper.onGuideViewClick(BaseApp.mContext, guideText,"0");
    }
}
