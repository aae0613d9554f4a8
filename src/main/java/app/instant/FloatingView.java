/*
 * Builds the floating bar UI in code: a round bar, a remind tip, a panel beside the bar with
 * header, VIP entry, spinner, banner area, two tab rows, a go-top button and a tab page container,
 * plus a news layer over the panel. A bar tap runs onBarTapped, which feeds an active guide or
 * else toggles the panel through setPanelShown, the only place that reports the panel's show and
 * hide. Tab pages and news details are fragments added through the host FragmentActivity's
 * manager. The setters fill the panel and keep banners, tabs, VIP and remind state for the reports
 * sent when it opens.
 */
package app.instant;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 悬浮球: a bar at the left edge that opens a panel with the user's info, the VIP entry, the
 * banners and the tabs. A coupon or news tab shows its fragment below the tabs, and a news item
 * opens its detail over the panel; this needs the view to sit in a FragmentActivity.
 * FloatingViewManager calls every method on the main thread.
 */
public class FloatingView extends FrameLayout {

    /** Remind types shown on the bar, reported as is_word 1 to 4. */
    public static final int typeFirst = 1;
    public static final int typeCount = 2;
    public static final int typeThird = 3;
    public static final int typeFourth = 4;

    /**
     * Called with the bar on each tap outside the strong guide, before the panel toggles.
     */
    public interface BarTouchListener {
        void onBarClick(View union);
    }

    /**
     * Called with the header row when the avatar or name is tapped.
     */
    public interface UserInfoClickListener {
        void onUserInfoClick(View union);
    }

    /**
     * setOnBannerClickListener only stores it; setBanners hands it to the pager adapter, so it
     * must be set before setBanners to reach the banners.
     */
    public interface BannerClickListener {
        void onBannerClick(View union, FloatingBanner target);
    }

    /**
     * Receives isVip as last set by setVipInfo.
     */
    public interface VipEntryClickListener {
        void onVipEntryClick(boolean isVip);
    }

    /**
     * onGuideShow ends the strong guide (opened with the panel), onGuideHide the weak one (a tip
     * beside the bar).
     */
    public interface GuideCompleteListener {
        /**
         * step is the number of strong-guide taps so far; isCompleted turns true at
         * STRONG_GUIDE_STEPS.
         */
        void onGuideShow(int step, boolean isCompleted);

        /**
         * Called with step 1 and true when a tap ends the weak guide.
         */
        void onGuideHide(int step, boolean isCompleted);
    }

    /**
     * Given to each tab page; atTop hides the go-top button, otherwise it shows.
     */
    public interface ButtonShowListener {
        void onButtonNeedShow(int position, boolean atTop);
    }

    /**
     * Serves as the news detail's close callback, which hides newsContainer.
     */
    public interface ContentReadyListener {
        void onContentReady();
    }

    /** Steps of the strong guide; the last tap completes it. */
    private static final int STRONG_GUIDE_STEPS = 2;

    private final TextView bar;
    private final TextView remindTip;
    private final LinearLayout panel;
    private final ImageView userAvatar;
    private final TextView userName;
    private final TextView vipEntry;
    private final ProgressBar loading;
    private final FrameLayout bannerContainer;
    private final LinearLayout tabRow;
    private final LinearLayout detailRow;
    private final TextView goTop;
    private final FrameLayout tabContainer;
    private final FrameLayout newsContainer;

    private BarTouchListener barTouchListener;
    private UserInfoClickListener userInfoClickListener;
    private BannerClickListener bannerClickListener;
    private VipEntryClickListener vipEntryClickListener;
    private GuideCompleteListener guideCompleteListener;

    /**
     * Kept only so setPanelShown can report the first banner and each tab when the panel opens.
     */
    private List<FloatingBanner> banners;
    private List<FloatingTab> tabs;
    /**
     * The page now in tabContainer, removed before the next one is added; null until a first
     * coupon or news tab shows.
     */
    private BaseTabFragment shownTab;
    private boolean isVip;
    /** The remind on the bar when the panel opens, 0 when none. */
    private int remindType;
    /** 0 no guide, 1 strong guide, 2 weak guide. */
    private int guideMode;
    /**
     * Strong-guide taps counted by onBarTapped; startGuide resets it to 0.
     */
    private int guideStep;

    public FloatingView(Context context) {
        super(context);
        bar = new TextView(context);
        // A 24dp radius on a 48dp square makes the bar a circle.
        bar.setBackground(round(Color.parseColor("#CC333333"), dp(24)));
        bar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBarTapped(v);
            }
        });
        LayoutParams barParams = new LayoutParams(dp(48), dp(48), Gravity.START | Gravity.CENTER_VERTICAL);
        addView(bar, barParams);

        remindTip = new TextView(context);
        remindTip.setTextColor(Color.WHITE);
        remindTip.setGravity(Gravity.CENTER);
        remindTip.setBackground(round(Color.RED, dp(8)));
        remindTip.setVisibility(GONE);
        LayoutParams tipParams = new LayoutParams(LayoutParams.WRAP_CONTENT, dp(16), Gravity.START | Gravity.CENTER_VERTICAL);
        // With vertical centring, the 40dp bottom margin lifts the tip 40dp above the middle, and
        // the 40dp left margin starts it 8dp before the bar's right edge.
        tipParams.leftMargin = dp(40);
        tipParams.bottomMargin = dp(40);
        addView(remindTip, tipParams);

        panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.parseColor("#F2FFFFFF"));
        panel.setVisibility(GONE);
        // Beside the bar, so the bar stays tappable to close the panel.
        LayoutParams panelParams = new LayoutParams(dp(300), LayoutParams.MATCH_PARENT, Gravity.START);
        // 48dp is the bar's width, so the panel starts right where the bar ends.
        panelParams.leftMargin = dp(48);
        addView(panel, panelParams);

        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        // The whole header row is the touch target, not just the avatar.
        header.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userInfoClickListener != null) {
                    userInfoClickListener.onUserInfoClick(v);
                }
            }
        });
        userAvatar = new ImageView(context);
        header.addView(userAvatar, new LinearLayout.LayoutParams(dp(40), dp(40)));
        userName = new TextView(context);
        header.addView(userName);
        panel.addView(header);

        vipEntry = new TextView(context);
        vipEntry.setVisibility(GONE);
        vipEntry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (vipEntryClickListener != null) {
                    vipEntryClickListener.onVipEntryClick(isVip);
                }
            }
        });
        panel.addView(vipEntry);

        loading = new ProgressBar(context);
        loading.setVisibility(GONE);
        panel.addView(loading);

        bannerContainer = new FrameLayout(context);
        bannerContainer.setVisibility(GONE);
        // The banner area has a fixed 120dp height inside the panel.
        panel.addView(bannerContainer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dp(120)));

        tabRow = new LinearLayout(context);
        panel.addView(tabRow);
        detailRow = new LinearLayout(context);
        panel.addView(detailRow);
        goTop = new TextView(context);
        goTop.setText("\u2191");
        goTop.setVisibility(GONE);
        goTop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shownTab != null) {
                    shownTab.scrollToTop(1);
                }
            }
        });
        panel.addView(goTop);
        tabContainer = new FrameLayout(context);
        // A generated id lets fragment transactions target this container; newsContainer gets one
        // for the same reason.
        tabContainer.setId(View.generateViewId());
        // Height 0 with weight 1 gives the tab page all the height the rows above leave.
        panel.addView(tabContainer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        newsContainer = new FrameLayout(context);
        newsContainer.setId(View.generateViewId());
        newsContainer.setBackgroundColor(Color.WHITE);
        newsContainer.setVisibility(GONE);
        // Copies the panel's size and margin so the news layer covers exactly the panel; added
        // after it, so it draws on top.
        addView(newsContainer, new LayoutParams(panelParams));
        // The bar's show is reported once, when the view is built.
        FloatingReporter.reportBarShow(context);
    }

    private int dp(int value) {
        // Scales by density and rounds, e.g. 3dp at density 1.5 gives 4.5 + 0.5 = 5 px.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private static GradientDrawable round(int color, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    private void onBarTapped(View v) {
        // During the strong guide a tap only counts a step: the panel doesn't toggle and
        // barTouchListener isn't called. The first tap gives the listener (1, false); the second
        // reports the hide, ends the guide, closes the panel and gives (2, true).
        if (guideMode == 1) {
            guideStep++;
            boolean completed = guideStep >= STRONG_GUIDE_STEPS;
            if (completed) {
                FloatingReporter.reportGuideHide(getContext(), String.valueOf(guideStep));
                guideMode = 0;
                setPanelShown(false);
            }
            if (guideCompleteListener != null) {
                guideCompleteListener.onGuideShow(guideStep, completed);
            }
            return;
        }
        // A tap ends the weak guide and then goes on to toggle the panel as usual.
        if (guideMode == 2) {
            guideMode = 0;
            remindTip.setVisibility(GONE);
            FloatingReporter.reportGuideHide(getContext(), "weak");
            if (guideCompleteListener != null) {
                guideCompleteListener.onGuideHide(1, true);
            }
        }
        if (barTouchListener != null) {
            barTouchListener.onBarClick(v);
        }
        // Only an opening tap is reported as a bar click; closing is reported by setPanelShown.
        boolean open = panel.getVisibility() != VISIBLE;
        if (open) {
            FloatingReporter.reportBarClick(getContext(), true);
        }
        setPanelShown(open);
    }

    private FragmentManager fragmentManager() {
        Context context = getContext();
        // Null when the view's context is not a FragmentActivity; callers then leave the page as
        // it is.
        return context instanceof FragmentActivity ? ((FragmentActivity) context).getSupportFragmentManager() : null;
    }

    /**
     * Shows the coupon or news tab in place of the one shown before; other tabs have no page.
     */
    private void showDetailTab(FloatingTab tab) {
        FragmentManager manager = fragmentManager();
        BaseTabFragment fragment;
        // Only coupon and news tabs have a page; any other tab changes nothing.
        if (tab instanceof CouponTabModel) {
            fragment = new CouponTabFragment((CouponTabModel) tab);
        } else if (tab instanceof NewsTabTransformer) {
            NewsTabFragment news = new NewsTabFragment((NewsTabTransformer) tab);
            news.setClickListener(new BaseTabFragment.ClickListener<FloatingNotice>() {
                @Override
                public void onClick(View view, int position, FloatingNotice item) {
                    openNews(item);
                }
            });
            fragment = news;
        } else {
            return;
        }
        if (manager == null) {
            return;
        }
        // The go-top button follows the new page's scroll position.
        fragment.setScrollListener(new ButtonShowListener() {
            @Override
            public void onButtonNeedShow(int position, boolean atTop) {
                goTop.setVisibility(atTop ? GONE : VISIBLE);
            }
        });
        FragmentTransaction transaction = manager.beginTransaction();
        // Only one tab page sits in tabContainer at a time.
        if (shownTab != null) {
            transaction.remove(shownTab);
        }
        // commitAllowingStateLoss lets the change go through even after the activity saved its
        // state, at the risk of it being lost on restore.
        transaction.add(tabContainer.getId(), fragment, "floating_tab").commitAllowingStateLoss();
        shownTab = fragment;
        fragment.reportVisible();
    }

    /** The news detail covers the panel until its close button removes it. */
    private void openNews(FloatingNotice notice) {
        FragmentManager manager = fragmentManager();
        if (manager == null) {
            return;
        }
        // Closing the detail only hides the layer; the panel below stays as it was.
        NewsFragment news = new NewsFragment(notice);
        news.setCloseListener(new ContentReadyListener() {
            @Override
            public void onContentReady() {
                newsContainer.setVisibility(GONE);
            }
        });
        newsContainer.setVisibility(VISIBLE);
        manager.beginTransaction().add(newsContainer.getId(), news, "floating_news").commitAllowingStateLoss();
    }

    private void setPanelShown(boolean shown) {
        // A call that matches the current state returns early, so no show or hide is reported
        // twice.
        if (shown == (panel.getVisibility() == VISIBLE)) {
            return;
        }
        panel.setVisibility(shown ? VISIBLE : GONE);
        // The news layer returns with the panel only when it holds a detail; hiding the panel
        // hides it too.
        newsContainer.setVisibility(shown && newsContainer.getChildCount() > 0 ? VISIBLE : GONE);
        if (!shown) {
            FloatingReporter.reportFrameHide(getContext());
            return;
        }
        // remindType must be reported before dismissRemindTips resets it to 0.
        FloatingReporter.reportFrameShow(getContext(), remindType);
        dismissRemindTips();
        // The VIP entry, the first banner and every tab are reported on each opening, not just the
        // first.
        if (vipEntry.getVisibility() == VISIBLE) {
            FloatingReporter.reportVipEntryShow(getContext());
        }
        if (banners != null && !banners.isEmpty()) {
            FloatingReporter.reportFrameBannerShow(getContext(), 0, banners.get(0));
        }
        if (tabs != null) {
            for (FloatingTab tab : tabs) {
                FloatingReporter.reportFrameTabShow(getContext(), tab);
            }
        }
    }

    /**
     * All nulls mean no signed-in user: the avatar and name are cleared.
     */
    public void setBannerInfo(Activity activity, String avatarUrl, String name, String accountName) {
        // The account name stands in when name is null or empty.
        userName.setText(TextUtils.isEmpty(name) ? accountName : name);
        if (TextUtils.isEmpty(avatarUrl)) {
            userAvatar.setImageDrawable(null);
        } else {
            // Glide's load is bound to the activity's lifecycle.
            Glide.with(activity).load(avatarUrl).into(userAvatar);
        }
    }

    /**
     * enabled tells a VIP user; content holds the expiry date shown on the entry.
     */
    public void setVipInfo(Activity activity, ViewState state) {
        // Boolean.TRUE.equals treats a null enabled as not VIP.
        isVip = state != null && Boolean.TRUE.equals(state.getEnabled());
        vipEntry.setVisibility(state == null ? GONE : VISIBLE);
        // state is never read here when null, since isVip is then false and the && stops first.
        vipEntry.setText(isVip && state.getContent() != null ? state.getContent() : "VIP");
    }

    /**
     * visible tells a VIP that expires soon; the entry then shows a red point.
     */
    public void setVipEntryExpire(ViewState state) {
        boolean soon = state != null && state.getVisible();
        // A radius of 4dp on an 8dp size gives a red circle, drawn at the end of the entry's text.
        GradientDrawable point = round(Color.RED, dp(4));
        point.setSize(dp(8), dp(8));
        vipEntry.setCompoundDrawablesWithIntrinsicBounds(null, null, soon ? point : null, null);
    }

    public void setBanners(Activity activity, List<FloatingBanner> banners) {
        this.banners = banners;
        // Old banner views go on every call, so an empty list clears the area.
        bannerContainer.removeAllViews();
        if (banners == null || banners.isEmpty()) {
            bannerContainer.setVisibility(GONE);
            return;
        }
        ImagePagerAdapter adapter = new ImagePagerAdapter(banners);
        adapter.setItemListener(bannerClickListener);
        // Only page 0 is placed in bannerContainer, matching the first banner that setPanelShown
        // reports.
        adapter.instantiateItem(bannerContainer, 0);
        bannerContainer.setVisibility(VISIBLE);
    }

    /** The coupon, news and ad-voucher tabs of the bar's card; the first one with a page shows. */
    public void setTabRedPoints(Activity activity, List<FloatingTab> tabs) {
        this.tabs = tabs;
        // Card tabs always try to show their first page, taking the place of any page shown.
        fillTabs(tabRow, tabs, true);
    }

    /** The coupon and news remind tabs below the card tabs; the first with a page shows if none shows yet. */
    public void setFrameTabs(Activity activity, List<FloatingTab> tabs) {
        // Detail tabs show a page only while none is shown.
        fillTabs(detailRow, tabs, shownTab == null);
    }

    /** Each tab a label that opens its page, with its own click report. */
    private void fillTabs(LinearLayout row, List<FloatingTab> tabs, boolean showFirst) {
        // The row is rebuilt on every call, so a null list leaves it empty.
        row.removeAllViews();
        if (tabs == null) {
            return;
        }
        for (int i = 0; i < tabs.size(); i++) {
            final FloatingTab tab = tabs.get(i);
            final int position = i;
            // Only the first coupon or news tab opens its page, because showFirst turns false
            // after it.
            if (showFirst && (tab instanceof CouponTabModel || tab instanceof NewsTabTransformer)) {
                showDetailTab(tab);
                showFirst = false;
            }
            TextView label = new TextView(getContext());
            label.setText(tab.getLabel());
            label.setPadding(dp(8), dp(8), dp(8), dp(8));
            label.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the tab's index in its own row; the click is reported before the
                    // page shows.
                    FloatingReporter.reportFrameTabClick(v.getContext(), tab, position, tab.getContentId());
                    showDetailTab(tab);
                }
            });
            row.addView(label);
        }
    }

    /** True while the panel's data loads. */
    public void showBannerMode(boolean loadingData) {
        loading.setVisibility(loadingData ? VISIBLE : GONE);
    }

    /**
     * Strong (expanded) opens the panel and takes STRONG_GUIDE_STEPS taps on the bar; weak shows a
     * tip beside the bar that the next tap ends.
     */
    public void startGuide(boolean expanded) {
        // Mode 1 is strong, mode 2 weak; resetting guideStep makes a restarted guide count from 0.
        guideMode = expanded ? 1 : 2;
        guideStep = 0;
        FloatingReporter.reportGuideShow(getContext(), expanded ? "strong" : "weak");
        if (expanded) {
            // Opening through setPanelShown also sends the panel's show reports.
            setPanelShown(true);
        } else {
            // The weak-guide tip shows with no text, as a plain point.
            remindTip.setText("");
            remindTip.setVisibility(VISIBLE);
        }
    }

    public void setOnGuideCompleteListener(GuideCompleteListener listener) {
        guideCompleteListener = listener;
    }

    public void wakeBar() {
        bar.setAlpha(1f);
    }

    public void sleepBar() {
        // Sleeping closes the panel and dims the bar to half; wakeBar restores the opacity but
        // doesn't reopen the panel.
        setPanelShown(false);
        bar.setAlpha(0.5f);
    }

    public void dismissRemindTips() {
        remindTip.setVisibility(GONE);
        // With remindType 0, a later opening reports no remind.
        remindType = 0;
    }

    /**
     * Shows the remind on the bar: a count for typeCount, a red point otherwise.
     */
    public void showBarRemind(Activity activity, int type, int count) {
        remindType = type;
        // typeCount with count 5 shows "5"; a count of 0 or any other type shows an empty tip.
        remindTip.setText(type == typeCount && count > 0 ? String.valueOf(count) : "");
        remindTip.setVisibility(VISIBLE);
        FloatingReporter.reportRemindShow(getContext(), type);
    }

    public void setOnBarTouchListener(BarTouchListener listener) {
        barTouchListener = listener;
    }

    public void setOnUserInfoClickListener(UserInfoClickListener listener) {
        userInfoClickListener = listener;
    }

    public void setOnBannerClickListener(BannerClickListener listener) {
        bannerClickListener = listener;
    }

    public void setOnVipEntryClickListener(VipEntryClickListener listener) {
        vipEntryClickListener = listener;
    }

    /**
     * Closes an open panel, which reports its hide.
     */
    public void trackBarDismiss() {
        // Has no effect when the panel is already closed.
        setPanelShown(false);
    }
}
