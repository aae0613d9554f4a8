/*
 * Owns the single floating-ball view and runs every caller request against it on the UI thread.
 * addFloatingView must succeed first, because the update, mode and listener methods do nothing
 * while the view is null. Two helpers switch threads, one posting through a View and one through
 * an Activity. On the main thread both run the work at once; elsewhere the work is dropped with a
 * debug log when the View is null or the Activity is null or finishing.
 */
package app.instant;

import android.app.Activity;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import java.util.List;

/**
 * 悬浮球的 manager 类, 封装单例。 界面相关的调用会切到主线程执行.
 */
public class FloatingViewManager {

    private final String tag = "FloatingViewManger";

    /**
     * Single floating view shared across containers. It is created lazily in addFloatingView and
     * moved, not recreated, when the container changes within one activity; another activity's
     * container gets a new one. Until it exists, every update method does nothing.
     */
    private FloatingView floatingView;

    /**
     * getInstance creates this on the first call and returns the same object afterwards unless the
     * field is reassigned.
     */
    public static FloatingViewManager instance;

    public static FloatingViewManager getInstance() {
        if (instance == null) {
            instance = new FloatingViewManager();
        }
        return instance;
    }

    /**
     * addFloatingView calls at most one of these per call. It calls neither when the view is
     * already in that container or when the work is dropped.
     */
    public interface FloatingCallback {
        void onSuccess();
        void onFailure(String reason);
    }

    /**
     * 添加悬浮 View 到画布, 如果和原来的 container 不一致，进行更换.
     *
     * @param container {@link FrameLayout} 浮动窗口要添加到的容器
     * @param callback   回调
     */
    public void addFloatingView(final FrameLayout container, final FloatingCallback callback) {
        // The container is the view used for posting, so a call off the main thread with a null
        // container is dropped and the callback never fires.
        runOnMainThread(container, new Runnable() {
            @Override
            public void run() {
                if (floatingView != null) {
                    ViewParent viewParent = floatingView.getParent();
                    // Already in this container, so it returns early with no callback and no new
                    // hierarchy listener.
                    if (viewParent == container) {
                        return;
                    }
                    // The view must be detached from its old parent first, because addView throws
                    // if the child still has a parent.
                    if (viewParent instanceof ViewGroup) {
                        ((ViewGroup) viewParent).removeView(floatingView);
                    }
                    // A view built for another activity would keep that activity alive, so a
                    // container of another activity gets a new view.
                    if (floatingView.getContext() != container.getContext()) {
                        floatingView = null;
                    }
                }
                // Built with the container's context, as the tab pages need a FragmentActivity.
                // Later containers of the same activity reuse this same instance.
                if (floatingView == null) {
                    try {
                        floatingView = new FloatingView(container.getContext());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (floatingView == null) {
                    if (callback != null) {
                        callback.onFailure("inflate floating fail , so return");
                    }
                    return;
                }

                // The hierarchy listener is set only after this add, and it replaces any earlier
                // one on the container, since a ViewGroup holds a single listener.
                container.addView(floatingView);

                // 新的子 View 加入时保持悬浮球在最上层
                container.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                    @Override
                    public void onChildViewAdded(View parent, View child) {
                        if (floatingView != null) {
                            floatingView.bringToFront();
                        }
                    }

                    @Override
                    public void onChildViewRemoved(View parent, View child) { }
                });

                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    /**
     * Changes visibility only when it differs. Hiding uses GONE, so the view takes no layout space
     * but stays attached, and isFloatingShowing still returns true.
     */
    public void setFloatingVisible(final Activity activity, final boolean visible) {
        runOnActivityThread(activity, new Runnable() {
            @Override
            public void run() {
                if (floatingView != null) {
                    if (visible && floatingView.getVisibility() != View.VISIBLE) {
                        floatingView.setVisibility(View.VISIBLE);
                    } else if (!visible && floatingView.getVisibility() != View.GONE) {
                        floatingView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * This and the other updates that take an Activity do nothing while floatingView is null.
     * Their work is dropped when called off the main thread with a null or finishing activity.
     */
    public void updateBanner(final Activity activity, final String bannerTitle, final String bannerSubtitle, final String bannerImageUrl) {
        runOnActivityThread(activity, new Runnable() {
            @Override
            public void run() {
                if (floatingView != null) {
                    floatingView.setBannerInfo(activity, bannerTitle, bannerSubtitle, bannerImageUrl);
                }
            }
        });
    }

    /**
     * Unlike the other updates, this logs a warning when there is no view, so a lost vip refresh
     * shows up in the log.
     */
    public void updateVipStatus(final Activity activity, final ViewState state) {
        runOnActivityThread(activity, new Runnable() {
            @Override
            public void run() {
                if (floatingView != null) {
                    floatingView.setVipInfo(activity, state);
                    QGLog.logDebug("Vip_Account_TAG", "update ui for vip success.");
                } else {
                    Log.w("Vip_Account_TAG", "update ui for vip, floating view null. ");
                }
            }
        });
    }

    public void updateVipEntry(final Activity activity, final ViewState state) {
        runOnActivityThread(activity, new Runnable() {
            @Override
            public void run() {
                if (floatingView != null) {
                    floatingView.setVipEntryExpire(state);
                    QGLog.logDebug("Vip_Account_TAG", "update ui entry success.");
                } else {
                    Log.w("Vip_Account_TAG", "update ui entry, floating view null. ");
                }
            }
        });
    }

    public void updateBanners(final Activity activity, final List<FloatingBanner> banners) {
        runOnActivityThread(activity, new Runnable() {
            @Override
            public void run() {
                if (floatingView != null) {
                    floatingView.setBanners(activity, banners);
                }
            }
        });
    }

    public void updateTabs(final Activity activity, final List<FloatingTab> tabs) {
        runOnActivityThread(activity, new Runnable() {
            @Override
            public void run() {
                if (floatingView != null) {
                    floatingView.setTabRedPoints(activity, tabs);
                }
            }
        });
    }

    public void updateDetailTabs(final Activity activity, final List<FloatingTab> tabs) {
        runOnActivityThread(activity, new Runnable() {
            @Override
            public void run() {
                if (floatingView != null) {
                    floatingView.setFrameTabs(activity, tabs);
                }
            }
        });
    }

    /**
     * This method and the mode, guide and bar methods that follow post through floatingView
     * itself, so off the main thread they are dropped until addFloatingView has created it.
     */
    public void setFloatingEnabled(final boolean enabled) {
        runOnMainThread(floatingView, new Runnable() {
            @Override
            public void run() {
                if (floatingView != null) {
                    floatingView.showBannerMode(enabled);
                }
            }
        });
    }

    public void setGuideCompleteListener(final FloatingView.GuideCompleteListener listener){
        runOnMainThread(floatingView, new Runnable() {
            @Override
            public void run() {
                if (floatingView != null) {
                    floatingView.setOnGuideCompleteListener(listener);
                }
            }
        });
    }

    /**
     * Wake, sleep, expand and refresh also require the view to be attached to a parent, unlike the
     * update methods, which also act on a detached view.
     */
    public void showFloating() {
        runOnMainThread(floatingView, new Runnable() {
            @Override
            public void run() {
                if (floatingView != null && floatingView.getParent() != null) {
                    floatingView.wakeBar();
                }
            }
        });
    }

    public void hideFloating() {
        runOnMainThread(floatingView, new Runnable() {
            @Override
            public void run() {
                if (floatingView != null && floatingView.getParent() != null) {
                    floatingView.sleepBar();
                }
            }
        });
    }

    public void setFloatingExpanded(final boolean expanded) {
        runOnMainThread(floatingView, new Runnable() {
            @Override
            public void run() {
                if (floatingView != null && floatingView.getParent() != null) {
                    floatingView.startGuide(expanded);
                }
            }
        });
    }

    public void refreshFloating() {
        runOnMainThread(floatingView, new Runnable() {
            @Override
            public void run() {
                if (floatingView != null&& floatingView.getParent() != null) {
                    floatingView.dismissRemindTips();
                }
            }
        });
    }

    /**
     * Reflects attachment only, so a view set to GONE by setFloatingVisible still counts as
     * showing. The field is read directly, without switching threads.
     */
    public boolean isFloatingShowing(){
        return floatingView != null && floatingView.getParent() != null;
    }

    /**
     * Uses the passed activity for the view call but floatingView for the thread switch, so a null
     * view drops the work off the main thread.
     */
    public void updateFloatingStyle(final Activity activity, final int type, final int count) {
        runOnMainThread(floatingView, new Runnable() {
            @Override
            public void run() {
                if (floatingView != null) {
                    floatingView.showBarRemind(activity, type, count);
                }
            }
        });
    }

    /**
     * Listener setters run on the calling thread and do nothing while no view exists. Set them
     * after addFloatingView succeeds, for example from onSuccess.
     */
    public void setOnBarTouchListener(FloatingView.BarTouchListener barTouchListener) {
        if (floatingView != null) {
            floatingView.setOnBarTouchListener(barTouchListener);
        }
    }

    public void setOnUserInfoClickListener(FloatingView.UserInfoClickListener userInfoClickListener) {
        if (floatingView != null) {
            floatingView.setOnUserInfoClickListener(userInfoClickListener);
        }
    }

    public void setOnBannerClickListener(FloatingView.BannerClickListener bannerClickListener) {
        if (floatingView != null) {
            floatingView.setOnBannerClickListener(bannerClickListener);
        }
    }

    public void setOnVipEntryClickListener(FloatingView.VipEntryClickListener listener) {
        if (floatingView != null) {
            floatingView.setOnVipEntryClickListener(listener);
        }
    }

    /**
     * On the main thread this runs inline even if view is null. Otherwise it posts to the view's
     * queue, and the runnable reads floatingView again when it runs.
     */
    private void runOnMainThread(View view, Runnable run) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            if (run != null) {
                run.run();
            }
        } else {
            if (view != null) {
                view.post(run);
            } else {
                QGLog.logDebug(tag, "runOnUIThread; view is null");
            }
        }
    }

    /**
     * Works like runOnMainThread but keys on an Activity: inline on the main thread, otherwise
     * runOnUiThread unless the activity is null or finishing.
     */
    private void runOnActivityThread(final Activity activity, final Runnable run) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            if (run != null) {
                run.run();
            }
        } else {
            if (activity != null && !activity.isFinishing()) {
                activity.runOnUiThread(run);
            } else {
                QGLog.logDebug(tag, "runOnUIThread; activity is null or finishing");
            }
        }
    }

    /**
     * Only reports the dismissal. The view stays referenced and attached, so isFloatingShowing is
     * unchanged and a later addFloatingView for the same activity reuses it.
     */
    public void destroyFloating() {
        if (floatingView != null) {
            floatingView.trackBarDismiss();
        }
    }
}
