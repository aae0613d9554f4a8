/*
 * Keeps one pair of edge tabs, a left and a right SlideTabLayout, for an activity and places them
 * on its content FrameLayout. init must run first: it builds both tabs on the UI thread and caches
 * the content view, and show, hide and setClickListener do nothing useful until that posted work
 * has run. show and hide post their view changes to the content view. The visible flag they set
 * lets playShowAnimation either run at once or leave a runnable, which show replays 500 ms after
 * adding the tabs.
 */
package app.instant;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.nearme.play.sdk.common.DisplayUtil2;
import com.nearme.play.sdk.resource.DrawableIds;

public class FloatingSlideManager {

    private final String tag = FloatingSlideManager.class.getSimpleName();

    private static FloatingSlideManager instance;

    /**
     * Creates the singleton on first use. reset clears it, so the next call builds a fresh
     * manager.
     */
    public static FloatingSlideManager getInstance() {
        if (instance == null) {
            instance = new FloatingSlideManager();
        }
        return instance;
    }

    private View rootView;
    private SlideTabLayout leftView;
    private SlideTabLayout rightView;

    /**
     * Static, so it survives reset: the two exposure events are sent only on the first show in the
     * process.
     */
    private static boolean hasShown;

    private boolean initialized = false;
    private boolean visible = false;

    /**
     * Set by playShowAnimation when the tabs are not visible yet. show posts it after adding the
     * tabs, and a playShowAnimation that runs clears it.
     */
    private Runnable pendingShowRunnable;

    private FloatingSlideManager() {
    }

    /**
     * initialized only becomes true inside the posted runnable, so two calls made before it runs
     * both post. The null checks keep the tabs created first.
     */
    public void init(final Activity activity) {
        if (initialized) {
            QGLog.logDebug(tag, "has init");
            return;
        }
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            QGLog.logDebug(tag, "context is null or may be closed");
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (leftView == null) {
                    leftView = new SlideTabLayout(activity);
                    leftView.setup(1, DrawableIds.slideLeftBackground, DrawableIds.slideLeftArrow);
                }
                if (rightView == null) {
                    rightView = new SlideTabLayout(activity);
                    rightView.setup(2, DrawableIds.slideRightBackground, DrawableIds.slideRightArrow);
                }
                // The tabs are later added to this content view, which show and hide require to be
                // a FrameLayout.
                rootView = activity.findViewById(android.R.id.content);
                initialized = true;
            }
        });
    }

    /**
     * Drops the references and the singleton without removing the tabs from their parent. The
     * static hasShown keeps its value, so a new manager sends no further exposure events.
     */
    public void reset() {
        leftView = null;
        rightView = null;
        rootView = null;
        initialized = false;
        instance = null;
    }

    /**
     * Tabs that do not exist yet get no listener, so this takes effect only after init has run.
     * The wrappers read the clickListener field at click time.
     */
    public void setClickListener(final OnSlideClickListener listener) {
        this.clickListener = listener;
        if (leftView != null) {
            leftView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onLeftClick(v);
                    }
                }
            });
        }
        if (rightView != null) {
            rightView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onRightClick(v);
                    }
                }
            });
        }
    }

    public void show() {
        if (leftView == null || rightView == null) {
            QGLog.logDebug(tag, "left view or right vew is null");
            return;
        }
        // Refuses if either tab is already parented, so a second show while the tabs are shown
        // does nothing.
        if (leftView.getParent() != null || rightView.getParent() != null) {
            QGLog.logDebug(tag, "left view or right view has joined the android root view");
            return;
        }
        final View root = rootView;
        if (!(root instanceof FrameLayout)) {
            QGLog.logDebug(tag, "android root view is not frameLayout");
            return;
        }
        // Runs later on the UI thread through the root's queue. The null checks repeat inside
        // because the tabs may have been reset, or attached by an earlier queued show, by then.
        root.post(new Runnable() {
            @Override
            public void run() {
                if (leftView == null || rightView == null) {
                    QGLog.logDebug(tag, "left view or right vew is null");
                    return;
                }
                //deal with position
                if (leftView.getParent() instanceof ViewGroup) {
                    // Removes a tab that another queued show attached, together with its
                    // SlideButton, before adding it again.
                    ViewGroup parent = (ViewGroup) leftView.getParent();
                    parent.removeView(leftView);
                    leftView.detachButton();
                }
                if (rightView.getParent() instanceof ViewGroup) {
                    ViewGroup parent = (ViewGroup) rightView.getParent();
                    parent.removeView(rightView);
                    rightView.detachButton();
                }
                visible = false;
                FrameLayout rootLayout = (FrameLayout) root;
                // Places both tabs at 58.75% of the root height, e.g. 1175 px on a 2000 px root. A
                // root that is not yet measured gives 0, so 470 dp is used instead.
                int topMargin = (int) (rootLayout.getHeight() * 0.5875f);
                if (topMargin == 0) {
                    topMargin = DisplayUtil2.dip2px(leftView.getContext(), 470);
                }
                FrameLayout.LayoutParams leftParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                leftParams.topMargin = topMargin;
                leftParams.gravity = Gravity.LEFT;
                rootLayout.addView(leftView, leftParams);
                // Adds the tab's SlideButton to the same parent with the tab's layout params,
                // after the tab itself.
                leftView.attachButton();
                if (!hasShown && initialized) {
                    EventTracker.getInstance().createEvent(rightView.getContext(), "10_1001", "10_1001_001").put("mod_id", "10").put("page_id", "100").put("cont_type", "widget").put("cont_desc", "normal_jump").put("rela_cont_type", "button").put("rela_cont_desc", "left").send();
                }
                FrameLayout.LayoutParams rightParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                rightParams.topMargin = topMargin;
                rightParams.gravity = Gravity.RIGHT;
                rootLayout.addView(rightView, rightParams);
                rightView.attachButton();
                // visible is true by the time the delayed runnable calls playShowAnimation, so
                // that call animates and clears the pending runnable.
                visible = true;
                if (pendingShowRunnable != null) {
                    rootLayout.postDelayed(pendingShowRunnable, 500);
                }

                if (!hasShown && initialized) {
                    EventTracker.getInstance().createEvent(rightView.getContext(), "10_1001", "10_1001_001").put("mod_id", "10").put("page_id", "100").put("cont_type", "widget").put("cont_desc", "normal_jump").put("rela_cont_type", "button").put("rela_cont_desc", "right").send();
                }
                hasShown = true;
            }
        });
    }

    /**
     * Leaves pendingShowRunnable as it is, so a later show still replays a requested animation.
     */
    public void hide() {
        if (leftView == null || rightView == null) {
            QGLog.logDebug(tag, "left view or right vew is null");
            return;
        }
        final View root = rootView;
        if (!(root instanceof FrameLayout)) {
            QGLog.logDebug(tag, "android root view is not frameLayout");
            return;
        }
        root.post(new Runnable() {
            @Override
            public void run() {
                if (leftView == null || rightView == null) {
                    QGLog.logDebug(tag, "left view or right vew is null");
                    return;
                }
                FrameLayout rootLayout = (FrameLayout) root;
                // Only parented tabs are removed, so calling hide on hidden tabs only resets
                // visible.
                if (leftView.getParent() != null) {
                    rootLayout.removeView(leftView);
                    leftView.detachButton();
                }
                if (rightView.getParent() != null) {
                    rootLayout.removeView(rightView);
                    rightView.detachButton();
                }
                visible = false;
            }
        });
    }

    /**
     * Needs the tabs on screen. Otherwise it leaves a single runnable for show to replay and
     * returns. Both tabs start their animation in the same posted runnable.
     */
    public void playShowAnimation() {
        if (leftView == null || rightView == null) {
            QGLog.logDebug(tag, "left view or right vew is null");
            return;
        }
        if (!visible) {
            QGLog.logDebug(tag, "view has not show");
            if (pendingShowRunnable == null) {
                pendingShowRunnable = new Runnable() {
                    @Override
                    public void run() {
                        playShowAnimation();
                    }
                };
            }
            return;
        }
        pendingShowRunnable = null;
        QGLog.logDebug(tag, "perform show first animate");
        Runnable showAnimationRunnable = new Runnable() {
            @Override
            public void run() {
                leftView.playFirstShowAnimation();
                rightView.playFirstShowAnimation();
            }
        };
        leftView.post(showAnimationRunnable);
    }

    private OnSlideClickListener clickListener;

    public interface OnSlideClickListener {
        void onLeftClick(View view);

        void onRightClick(View view);
    }
}
