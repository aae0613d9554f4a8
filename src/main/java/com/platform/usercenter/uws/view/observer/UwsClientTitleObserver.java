/*
 * Drives the host activity's toolbar, status bar and navigation bar from client-title events sent
 * by page script into a web fragment. The constructor copies the fragment's views and flags once,
 * registers with its lifecycle and calls init. init applies the starting toolbar mode, hooks
 * web-view scrolling to fade the toolbar in mode 3, and sets the page title once after the first
 * layout. Each event then goes through updateActionBar, which updates the title, back icon, menu
 * items, toolbar mode and bar colours in that order. Status-bar styling for an event that arrives
 * while the fragment is hidden is stored and applied later by setLastStatusBarEvent.
 */
package com.platform.usercenter.uws.view.observer;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.heytap.nearx.uikit.utils.TintUtils;
import com.heytap.nearx.uikit.widget.NearAppBarLayout;
import com.heytap.nearx.uikit.widget.NearToolbar;
import com.platform.usercenter.tools.log.UCLogUtil;
import com.platform.usercenter.uws.R;
import com.platform.usercenter.uws.data.event.UwsJSSetClientTitleEvent;
import com.platform.usercenter.uws.util.NavigationUwsUtils;
import com.platform.usercenter.uws.util.UwsDayNightThemeUtils;
import com.platform.usercenter.uws.util.UwsTranslucentBarUtil;
import com.platform.usercenter.uws.view.UwsCheckWebView;
import com.platform.usercenter.uws.view.UwsWebExtFragment;

import java.lang.ref.SoftReference;

/**
 * @Desc 切换标题栏和状态栏
 */
public class UwsClientTitleObserver extends UwsBaseObserver {
    private static final String TAG = "UwsSetClientTitleController";

    private final NearToolbar mToolbar;
    private final NearAppBarLayout mColorAppBarLayout;
    private final UwsCheckWebView mWebView;
    private final Activity mActivity;
    public UwsWebExtFragment mFragment;
    /**
     * Title copied from the fragment at construction. When it is non-empty it wins over every
     * event title, because setTitleText only uses event.title while this is empty, and the layout
     * listener sets it after the first layout.
     */
    private String mUrlHtTitle;

    /**
     * Read once at construction. When false, setMenu clears the navigation icon whatever the event
     * asks for.
     */
    private final boolean mCanGoBack;

    /**
     * 标题栏形式 0不修改,
     * 1隐藏,
     * 2 挤压式(内容区域留出标题栏高度),
     * 3 覆盖式(标题栏背景透明度随滑动渐变),
     * 4 覆盖式(标题栏背景透明)
     */
    public int mToolBarType = 2;
    /**
     * Most recent event whose status-bar styling was deferred because the fragment was hidden. A
     * newer deferred event overwrites it, and it is cleared once applied.
     */
    private UwsJSSetClientTitleEvent lastStatusBarEvent;

    /**
     * Alpha from 0 to 255, last computed by changeToolbarByScroll. setToolBarType reuses it for
     * mode 3, so re-applying that mode keeps the current fade. It starts at 0, so mode 3 before
     * any scroll gives a fully transparent background.
     */
    private int mNewToolbarAlpha;
    /**
     * Navigation icon captured in init before any event changes it. setBack uses it to restore the
     * back arrow after a close icon was shown.
     */
    private Drawable mOriginBackArrow;

    /**
     * The fields are read from the fragment only here, so the fragment's toolbar, app bar, web
     * view and content layout must already exist. init runs last because it uses them.
     */
    public UwsClientTitleObserver(UwsWebExtFragment fragment, int toolBarType) {
        mFragment = fragment;
        fragment.addLifecycleObserver(this);
        mActivity = mFragment.getActivity();
        mToolbar = mFragment.mToolbar;
        mColorAppBarLayout = mFragment.mColorAppBarLayout;
        mWebView = mFragment.mWebView;
        mCanGoBack = fragment.mCanGoBack;
        mUrlHtTitle = fragment.mUrlHtTitle;

        init(toolBarType);
    }

    public int getToolBarType() {
        return mToolBarType;
    }

    public void setToolBarType(int toolbarType) {
        mToolBarType = toolbarType;
    }


    /**
     * Sets the status-bar text colour from the day/night state before anything else. When a
     * toolbar exists, the app bar and web view are used without null checks.
     */
    public void init(int toolbarType) {
        //状态栏默认黑色显示
        UwsTranslucentBarUtil.setStatusBarTextColor(mActivity.getWindow(), UwsDayNightThemeUtils.getDarkLightStatus(mActivity));
        setToolBarType(toolbarType);

        if (mToolbar != null) {
            mOriginBackArrow = mToolbar.getNavigationIcon();
            if (mActivity instanceof AppCompatActivity) {
                //监听画面滑动的回调
                mWebView.setOnScrollListener((webView, x, y, oldX) -> changeToolbarByScroll(mToolBarType, x));
                // The listener removes itself on its first callback, so the page title is applied
                // exactly once, after the app bar has been laid out.
                mColorAppBarLayout.getViewTreeObserver().addOnGlobalLayoutListener(new TitleGlobalLayoutListener(this));
            } else {
                UCLogUtil.e("UcWebExtFragment's container mActivity must be AppCompatActivity");
            }
            // Applies the initial mode passed to init; the no-argument overload reads the field
            // that setToolBarType(int) has just set.
            setToolBarType();
            NavigationUwsUtils.scrollPageNoNeedPadding(mActivity);
        }
    }

    /**
     * Static and holding the observer through a SoftReference, so the view tree's listener list
     * does not keep the observer strongly reachable. If the observer has been cleared, the
     * callback returns without removing itself.
     */
    private static class TitleGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        SoftReference<UwsClientTitleObserver> mSoftReference;

        public TitleGlobalLayoutListener(UwsClientTitleObserver observer) {
            mSoftReference = new SoftReference<>(observer);
        }

        @Override
        public void onGlobalLayout() {
            if (mSoftReference == null || mSoftReference.get() == null) {
                return;
            }
            mSoftReference.get().mColorAppBarLayout.getViewTreeObserver()
                    .removeOnGlobalLayoutListener(this);
            // An empty fragment title leaves the toolbar's current title unchanged.
            if (!TextUtils.isEmpty(mSoftReference.get().mUrlHtTitle)) {
                mSoftReference.get().mToolbar.setTitle(mSoftReference.get().mUrlHtTitle);
            }
        }
    }

    /**
     * Does nothing for a null event, a null fragment, a host that is not an AppCompatActivity, or
     * a missing toolbar. Menu and menu items are read from the fragment at call time, so the
     * current inflated menu is used.
     */
    public void setClientTitleEvent(UwsJSSetClientTitleEvent event) {
        if (event == null) {
            return;
        }
        if (mFragment != null) {
            if (!(mFragment.getActivity() instanceof AppCompatActivity)) {
                UCLogUtil.e("activity of web must be AppCompatActivity");
                return;
            } else {


                AppCompatActivity appCompatActivity = (AppCompatActivity) mFragment.getActivity();
                MenuItem menuItemBack = mFragment.mMenuItemBack;
                MenuItem menuItemNext = mFragment.mMenuItemNext;
                Menu menu = mFragment.mMenu;
                if (mToolbar == null) {
                    return;
                }
                updateActionBar(appCompatActivity, event, menuItemBack, menuItemNext, menu);
            }
        }
    }

    /**
     * An event toolbarType of 0 keeps the current mode. setBack runs before setMenu, and setMenu
     * may clear the icon that setBack has just chosen: with isCloseIcon true but isNeedBackIcon
     * false, no navigation icon remains. getSupportActionBar is used without a null check.
     */
    public void updateActionBar(AppCompatActivity appCompatActivity
            , @NonNull UwsJSSetClientTitleEvent event, @Nullable MenuItem menuItemBack,
                                @Nullable MenuItem menuItemNext,
                                @Nullable Menu menu) {
        ActionBar supportActionBar = appCompatActivity.getSupportActionBar();
        if (event.toolbarType != 0) {
            mToolBarType = event.toolbarType;
        }

        setTitleText(event);

        setBack(event, supportActionBar);

        setMenu(event, menuItemBack, menuItemNext, menu, supportActionBar);

        // Re-applies the toolbar mode even when it is unchanged; mode 0 leaves the layout
        // untouched.
        setToolBarType();
        if (event.isImmerseNavigation) {
            NavigationUwsUtils.scrollPageNoNeedPadding(appCompatActivity);
        }

        // Changed the style of toolbar's status bar
        if (mFragment != null && !mFragment.isFragmentHide) {
            setStatusBarColor(appCompatActivity, event);
        } else {
            //记录event
            lastStatusBarEvent = event;
        }
        // The navigation-bar colour is applied right away, even when the fragment is hidden.
        setBottomNavigateBarColor(event, appCompatActivity);
    }

    /**
     * Applies and clears the deferred event. It does nothing when none is stored, or when the
     * fragment, activity or toolbar is missing; in that case the event stays stored for a later
     * call.
     */
    public void setLastStatusBarEvent() {
        if (mFragment != null && mFragment.getActivity() != null && mFragment.mToolbar != null) {
            if (lastStatusBarEvent != null) {
                setStatusBarColor((AppCompatActivity) mFragment.getActivity(), lastStatusBarEvent);
                lastStatusBarEvent = null;
            }
        }
    }

    /**
     * event.title is ignored whenever mUrlHtTitle is non-empty. titleSize is parsed as an integer:
     * "18" gives size 18, while "18.5" or "abc" throws, is logged, and leaves the size unchanged.
     */
    private void setTitleText(UwsJSSetClientTitleEvent event) {
        // setTitle
        if (TextUtils.isEmpty(mUrlHtTitle) && !TextUtils.isEmpty(event.title)) {
            mToolbar.setTitle(event.title);
        }
        // TitleSize
        if (!TextUtils.isEmpty(event.titleSize)) {
            try {
                int size = Integer.parseInt(event.titleSize);
                mToolbar.setTitleTextSize(size);
            } catch (Exception e) {
                UCLogUtil.e(TAG, e);
            }
        }
    }

    /**
     * Picks the close icon when isCloseIcon is set, otherwise restores the original arrow.
     * backColor then tints whichever icon is now set. Colour fields on the event are normalised in
     * place, for example "FF0000" becomes "#FF0000", so a stored or reused event keeps the
     * prefixed value.
     */
    private void setBack(UwsJSSetClientTitleEvent event, ActionBar supportActionBar) {

        // 处理 back
        if (UwsJSSetClientTitleEvent.needResetHomeAsUpIndicator(event.homeAsUpIndicator)) {
            supportActionBar.setHomeAsUpIndicator(UwsJSSetClientTitleEvent.getHomeAsUpIndicator(event.homeAsUpIndicator));
        }
        //显示关闭按钮
        if (event.isCloseIcon) {
            mToolbar.setNavigationIcon(R.drawable.ic_back_close);
        } else if (mOriginBackArrow != null) {
            //需要重置NavigationIcon
            mToolbar.setNavigationIcon(mOriginBackArrow);
        }
        //颜色backColor
        if (!TextUtils.isEmpty(event.backColor)) {
            if (!event.backColor.startsWith("#")) {
                event.backColor = "#" + event.backColor;
            }
            tintIcon(mToolbar.getNavigationIcon(), event.backColor);
        }

        //设置toolBarBackColor
        if (!TextUtils.isEmpty(event.toolBarBackColor)) {
            if (!event.toolBarBackColor.startsWith("#")) {
                event.toolBarBackColor = "#" + event.toolBarBackColor;
            }
            try {
                // A malformed colour makes Color.parseColor throw; the error is logged and the
                // previous app-bar background stays.
                mColorAppBarLayout.setBackgroundColor(Color.parseColor(event.toolBarBackColor));
            } catch (Exception e) {
                UCLogUtil.e(TAG, e);
            }
        }

    }

    /**
     * The back menu item is visible exactly when the back icon is not wanted, so a page asks
     * either for an icon or for a text back button labelled backText.
     */
    private void setMenu(UwsJSSetClientTitleEvent event, @Nullable MenuItem menuItemBack,
                         @Nullable MenuItem menuItemNext, @Nullable Menu menu, ActionBar supportActionBar) {
        if (!event.isNeedBackIcon || !mCanGoBack) {
            mToolbar.setNavigationIcon(null);
        }

        if (menuItemBack != null) {
            menuItemBack.setVisible(!event.isNeedBackIcon);
            menuItemBack.setTitle(event.backText);
        }

        //处理右侧menu显示
        setMenuItemNext(event, menuItemNext, menu);
    }

    //处理右侧menu显示
    private void setMenuItemNext(UwsJSSetClientTitleEvent event, @Nullable MenuItem menuItemNext, @Nullable Menu menu) {
        // The next item is made visible first, and setMenuTextColor may hide it again when there
        // is no text. Precedence: rightIconID selects an icon by id; otherwise isNeedRightIcon
        // selects an icon; otherwise the item shows text.
        if (menuItemNext != null) {
            menuItemNext.setVisible(true);
            // 处理图标icon类型 icon_id
            if (!TextUtils.isEmpty(event.rightIconID)) {
                menuItemNext.setIcon(UwsJSSetClientTitleEvent.getRigitIconResId(event.rightIconID));
                //颜色
                if (!TextUtils.isEmpty(event.rightIconColor)) {
                    if (!event.rightIconColor.startsWith("#")) {
                        event.rightIconColor = "#" + event.rightIconColor;
                    }
                    tintIcon(menuItemNext.getIcon(), event.rightIconColor);
                }
            } else {
                setMenuRightIcon(event, menuItemNext, menu);
            }
        }
    }

    private void tintIcon(Drawable icon, String color) {
        try {
            TintUtils.tintDrawable(icon, Color.parseColor(color));
        } catch (Exception e) {
            UCLogUtil.e(TAG, e);
        }
    }

    /**
     * In icon mode, nextText serves as the key for looking up the icon resource.
     */
    private void setMenuRightIcon(UwsJSSetClientTitleEvent event, @NonNull MenuItem menuItemNext, @Nullable Menu menu) {
        if (event.isNeedRightIcon) {
            //设置图标
            menuItemNext.setIcon(UwsJSSetClientTitleEvent.getRigitIconResId(event.nextText));
            if (!TextUtils.isEmpty(event.rightIconColor)) {
                if (!event.rightIconColor.startsWith("#")) {
                    event.rightIconColor = "#" + event.rightIconColor;
                }
                tintIcon(menuItemNext.getIcon(), event.rightIconColor);
            }
        } else {
            setMenuTextColor(event, menuItemNext, menu);
        }
    }

    /**
     * menuTextColor wins over nextTextColor. It colours the item found by R.id.menu_next in menu
     * rather than menuItemNext, and only IllegalArgumentException is caught there. With neither
     * colour set, an empty nextText hides the item.
     */
    private void setMenuTextColor(UwsJSSetClientTitleEvent event, @NonNull MenuItem menuItemNext, @Nullable Menu menu) {
        //menu 类型为text类型
        if (!TextUtils.isEmpty(event.menuTextColor)) {
            //设置颜色表示，全局颜色
            try {
                MenuItem menuItem = menu.findItem(R.id.menu_next);
                SpannableString ss = new SpannableString(event.nextText);
                ss.setSpan(new ForegroundColorSpan(Color.parseColor("#" + event.menuTextColor)), 0, ss.length(), 0);
                menuItem.setTitle(ss);
            } catch (IllegalArgumentException e) {
                UCLogUtil.e(TAG, e);
            }
        } else if (!TextUtils.isEmpty(event.nextTextColor)) {
            if (!event.nextTextColor.startsWith("#")) {
                event.nextTextColor = "#" + event.nextTextColor;
            }
            try {
                int color = Color.parseColor(event.nextTextColor);
                SpannableString ss = new SpannableString(event.nextText);
                ss.setSpan(new ForegroundColorSpan(color), 0, ss.length(), 0);
                menuItemNext.setTitle(ss);
            } catch (Exception e) {
                UCLogUtil.e(TAG, e);
            }
        } else {
            if (TextUtils.isEmpty(event.nextText)) {
                menuItemNext.setVisible(false);
            } else {
                menuItemNext.setTitle(event.nextText);
            }
        }
        // clear the image of the originality.
        menuItemNext.setIcon(null);

    }


    /**
     * Applies mToolBarType to the app bar and the content padding. Values outside 1 to 4 change
     * nothing.
     */
    public void setToolBarType() {
        if (mColorAppBarLayout == null){
            return;
        }
        if (mToolBarType == 0) {
            return;
        }
        // Mode 1 hides the bar and removes the content padding. It records whether the status-bar
        // text was light before generateTranslucentBar and restores light text afterwards if so.
        if (mToolBarType == 1) {
            mColorAppBarLayout.setVisibility(View.GONE);
            setContainerPadding(false);

            boolean lastLightStatus = UwsTranslucentBarUtil.isStatusBarTextColorLight(mActivity.getWindow());
            UwsTranslucentBarUtil.generateTranslucentBar(mActivity);
            if (lastLightStatus) {
                UwsTranslucentBarUtil.setStatusBarTextColor(mActivity.getWindow(), true);
            }
        } else if (mToolBarType == 2) { //默认挤压式
            UwsTranslucentBarUtil.generateTranslucentBar(mActivity);

            boolean darkLightStatus = UwsDayNightThemeUtils.getDarkLightStatus(mActivity);
            UwsTranslucentBarUtil.setStatusBarTextColor(mActivity.getWindow(), darkLightStatus);

            int statusBarHeight = UwsTranslucentBarUtil.getStatusBarHeight(mActivity);
            mColorAppBarLayout.setPadding(0, statusBarHeight, 0, 0);
            mColorAppBarLayout.setVisibility(View.VISIBLE);
            setContainerPadding(true);

        } else if (mToolBarType == 3) { // 覆盖式第一屏:当且仅当滑动之时再显示
            UwsTranslucentBarUtil.generateTranslucentBar(mActivity);
            mColorAppBarLayout.setVisibility(View.VISIBLE);

            int statusBarHeight = UwsTranslucentBarUtil.getStatusBarHeight(mActivity);
            mColorAppBarLayout.setPadding(0, statusBarHeight, 0, 0);
            //不透明模式给出了默认色值则转化为ARGB变化
            ColorDrawable colorDrawable = (ColorDrawable) mColorAppBarLayout.getBackground();
            if (colorDrawable != null) {
                int colorInt = colorDrawable.getColor();
                mColorAppBarLayout.setBackgroundColor(Color.argb(mNewToolbarAlpha, Color.red(colorInt), Color.green(colorInt),
                        Color.blue(colorInt)));
            }
            setContainerPadding(false);

        } else if (mToolBarType == 4) { // 覆盖式第一屏
            UwsTranslucentBarUtil.generateTranslucentBar(mActivity);
            mColorAppBarLayout.setVisibility(View.VISIBLE);

            int statusBarHeight = UwsTranslucentBarUtil.getStatusBarHeight(mActivity);
            mColorAppBarLayout.setPadding(0, statusBarHeight, 0, 0);
            mColorAppBarLayout.setBackgroundColor(mActivity.getResources().getColor(R.color.nx_color_transparent));
            setContainerPadding(false);
        }

    }

    /**
     * Uses the event title colour, or the default title colour resource when none is given. A
     * statusbarTint that is neither dark nor light leaves the status-bar text colour as it is. Any
     * statusBarModel other than exactly "light", including null, takes the non-light path. The
     * status-bar background is set only on Lollipop and later.
     */
    public void setStatusBarColor(AppCompatActivity appCompatActivity, @NonNull UwsJSSetClientTitleEvent event) {
        if (!TextUtils.isEmpty(event.titleColor)) {
            if (!event.titleColor.startsWith("#")) {
                event.titleColor = "#" + event.titleColor;
            }
            try {
                mToolbar.setTitleTextColor(Color.parseColor(event.titleColor));
            } catch (Exception e) {
                UCLogUtil.e(TAG, e);
            }
        } else {
            mToolbar.setTitleTextColor(appCompatActivity.getResources().getColor(R.color.uws_toolbar_title_text_color));
        }
        if (UwsJSSetClientTitleEvent.statusbarToDark(event.statusbarTint)) {
            //暗色模式文字白色
            UwsTranslucentBarUtil.setStatusBarTextColor(appCompatActivity.getWindow(), false);
        } else if (UwsJSSetClientTitleEvent.statusbarToLight(event.statusbarTint)) {
            //亮色模式文字黑色
            UwsTranslucentBarUtil.setStatusBarTextColor(appCompatActivity.getWindow(), true);
        }

        //statusBarModel
        if (TextUtils.equals("light", event.statusBarModel)) {
            setStatusBarModel(appCompatActivity, true);
        } else {
            setStatusBarModel(appCompatActivity, false);
        }
        //设置statusBarBackColor
        if (!TextUtils.isEmpty(event.statusBarBackColor)) {
            if (!event.statusBarBackColor.startsWith("#")) {
                event.statusBarBackColor = "#" + event.statusBarBackColor;
            }
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    appCompatActivity.getWindow().setStatusBarColor(Color.parseColor(event.statusBarBackColor));
                }
            } catch (Exception e) {
                UCLogUtil.e(TAG, e);
            }
        }

    }

    /**
     * 设置底部导航栏的颜色
     */
    private void setBottomNavigateBarColor(@NonNull UwsJSSetClientTitleEvent event, AppCompatActivity appCompatActivity) {
        // Same normalise-then-parse pattern as the other colours. A parse failure is logged and
        // the navigation bar keeps its colour.
        if (!TextUtils.isEmpty(event.navigationBarColor)) {
            if (!event.navigationBarColor.startsWith("#")) {
                event.navigationBarColor = "#" + event.navigationBarColor;
            }
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    appCompatActivity.getWindow().setNavigationBarColor(Color.parseColor(event.navigationBarColor));
                }
            } catch (Exception e) {
                UCLogUtil.e(TAG, e);
            }
        }
    }


    /**
     * 设置状态栏模式
     *
     * @param light             true为明亮风格，false为黑暗模式(白色按钮及其文字)
     */
    private void setStatusBarModel(AppCompatActivity appCompatActivity, boolean light) {
        // When getDarkLightStatus returns false, toStatusbarLight is used whatever the event asked
        // for. Only otherwise does the light flag choose between light and dark.
        boolean mIsDarkMode = !UwsDayNightThemeUtils.getDarkLightStatus(appCompatActivity);

        Window window = appCompatActivity.getWindow();
        if (mIsDarkMode) {
            UwsTranslucentBarUtil.toStatusbarLight(window);
        } else {
            //如果JS方法要求light 则明亮模式
            if (light) {
                UwsTranslucentBarUtil.toStatusbarLight(window);
            } else {
                UwsTranslucentBarUtil.toStatusbarDark(window);
            }
        }
    }


    /**
     * measure(0, 0) passes UNSPECIFIED specs, so the measured height is the bar's natural height
     * including its top padding. Callers therefore set the status-bar padding before this runs.
     * mFragment and its content layout are used without null checks.
     */
    public void setContainerPadding(boolean isPadding) {
        ViewGroup container = mFragment.mContentLayout;
        if (isPadding) {
            mColorAppBarLayout.measure(0, 0);
            container.setPadding(0, mColorAppBarLayout.getMeasuredHeight(), 0, 0);
        } else {
            container.setPadding(0, 0, 0, 0);
        }
    }


    /**
     * 处理渐变
     */
    public void changeToolbarByScroll(int mToolBarType, int y) {
        // The parameter, not the field, decides whether to fade; only mode 3 does.
        if (mToolBarType != 3) {
            return;
        }
        int alphaHeight = mColorAppBarLayout.getMeasuredHeight();
        // The scroll offset is clamped to [0, bar height] and scaled to 0–255. Example: height 200
        // and offset 50 give 50/200*255 = 63.75, cast to 63; offsets of 200 or more give 255. A
        // bar not yet measured (height 0) gives 0f/0 = NaN, which the int cast turns into 0.
        mNewToolbarAlpha = (int) ((float) Math.min(Math.max(y, 0), alphaHeight) / alphaHeight * 255);
        ColorDrawable mColorDrawable = (ColorDrawable) mColorAppBarLayout.getBackground();
        if (mColorDrawable != null) {
            int colorInt = mColorDrawable.getColor();
            mColorAppBarLayout.setBackgroundColor(Color.argb(mNewToolbarAlpha, Color.red(colorInt), Color.green(colorInt),
                    Color.blue(colorInt)));
        }
    }

}
