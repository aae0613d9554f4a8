/*
 * Drives a floating time-task widget that is inflated into an activity's content frame and moves
 * between half, whole and expanded forms on the left or right screen edge. attach builds the views
 * and binds slide and click listeners plus LiveData observers from TimeTaskViewModel on the UI
 * thread, and those listeners and observers feed requestState, requestUI and applyState.
 * requestState maps a target form to one of twelve animation methods. Each of them sets the shared
 * state field to ANIMATING_STATE at once, runs a 400 ms AnimatorSet from a posted Runnable, and
 * writes the final form when the set ends. requestUI only relabels the side without animating,
 * while countdown observers format remaining time, mark finished tasks, may push the widget to the
 * whole form, and report exposure and clicks through TimeTaskReporter.
 */
package com.nearme.play.sdk.task.timetask;

import app.instant.QGLog;
import app.instant.ToastUtil2;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.nearme.play.sdk.SdkResourceIds;
import com.nearme.play.sdk.common.DisplayUtil2;

/**
 * One shared instance, reached through getInstance, holds the view references, current form and
 * flags for whichever activity was attached most recently, so a second attach replaces the first
 * activity's views.
 */
public class TimeTaskViewManager {

    /**
     * Log tag used by the debug messages in requestState, requestUI and handleTaskClick.
     */
    private        String TAG = "TimeTaskViewManager";
    /**
     * Created lazily by getInstance without locking; nothing in this class clears it, so it stays
     * alive across activities and keeps the last activity reference.
     */
    private static TimeTaskViewManager instance;
    /**
     * Assigned in observeViewModel from the attached activity's ViewModelProvider; it is null
     * until the first successful attach has run on the UI thread.
     */
    private TimeTaskViewModel viewModel;

    /**
     * Award labels for tasks 1 to 3; initViews looks them up again on every attach and the award
     * observers write into them.
     */
    private TextView primaryText;
    private TextView secondaryText;
    private TextView tertiaryText;
    /**
     * Countdown labels show either formatTime output or the completed string; handleTaskClick
     * compares their current text with that string to decide whether to toast.
     */
    private TextView countdownTextA;
    private TextView countdownTextB;
    private TextView countdownTextC;
    /**
     * Only tasks 1 and 2 have progress bars; the segment-length observers set their max and the
     * completion observers fill them to that max.
     */
    private ProgressBar progressA;
    private ProgressBar progressB;

    private View leftPanel;
    /**
     * Gets the done background when task 1 finishes, together with rightPanelAlt.
     */
    private View leftBackground;

    /**
     * Gets the done background when task 2 finishes, together with leftPanelAlt.
     */
    private View rightPanel;
    /**
     * Gets the alternate done background when task 1 finishes.
     */
    private View rightPanelAlt;

    /**
     * Gets the alternate done background when task 2 finishes.
     */
    private View leftPanelAlt;
    private View rightBackground;

    /**
     * Set to true by every slide and click handler before it calls requestState; applyState
     * consumes it to skip one programmatic request, and the completion observers clear it.
     */
    private boolean userTriggered = false;

    private float touchStartX = 0;
    private float touchStartY = 0;
    private float touchLastX  = 0;
    private float touchLastY  = 0;

    /**
     * Becomes true only in hideLayout and nothing in this class sets it back, so once hidden,
     * requestState and requestUI return early for the rest of the process and initViews hides any
     * newly inflated layout too.
     */
    private boolean hidden = false;

    /**
     * Stored by attach before its validity check, so it can point at a finishing activity even
     * when no views were built; observers use it for strings and as their lifecycle owner.
     */
    private Activity activity;
    /**
     * Current form of the widget. It is null before the first attach, and requestState and
     * requestUI switch on it, so attach must have completed first or the switch throws
     * NullPointerException. It holds INIT_STATE while initViews runs, and ANIMATING_STATE between
     * the start of an animation method and the end of its AnimatorSet.
     */
    private TimeTaskState  state;
    /**
     * Root view of the inflated widget; it is reused while the same activity attaches again and
     * replaced when the activity changes.
     */
    private TimeTaskRootLayout rootLayout;

    /**
     * Private so the only instance is the one handed out by getInstance.
     */
    private TimeTaskViewManager() {
    }

    /**
     * Returns the shared instance, creating it on the first call.
     */
    public static TimeTaskViewManager getInstance() {
        if (instance == null) {
            instance = new TimeTaskViewManager();
        }
        return instance;
    }

    /**
     * Binds the widget to an activity. The activity is recorded first, and if it is null,
     * finishing or destroyed nothing else happens. Otherwise view setup and LiveData observation
     * run on the main thread, either inline or through runOnUiThread.
     */
    public void attach(final Activity activity) {
        this.activity = activity;

        // Views must not be added to, and observers must not be registered on, an activity that is
        // going away, so the method stops here before touching the view tree.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        // initViews must run before observeViewModel, because the observers write into the view
        // fields that initViews assigns.
        Runnable task = new Runnable() {
            @Override
            public void run() {
                initViews(activity);

                observeViewModel();
            }
        };

        // Comparing loopers tells whether the caller is on the main thread. Off it, the work is
        // posted through runOnUiThread, so attach returns before the views exist.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            activity.runOnUiThread(task);
        } else {
            task.run();
        }
    }


    /**
     * Hides the widget by setting GONE and latches the hidden flag. It does nothing when no layout
     * was inflated or when the layout is already GONE, so hidden is not set in those cases.
     */
    public void hideLayout() {
        if (rootLayout == null) {
            return;
        }
        if (rootLayout.getVisibility() != View.GONE) {
            rootLayout.setVisibility(View.GONE);
            hidden = true;
        }
    }

    /**
     * True once hideLayout has actually hidden the layout.
     */
    public boolean isHidden() {
        return hidden;
    }

    /**
     * Formats a count of seconds as HH:MM:SS, or as MM:SS when the hour is zero, padding each part
     * below 10 with a leading zero. For example, 3725 gives hour 1, minute 2, second 5 and returns
     * "01:02:05", while 125 returns "02:05". Hours of 100 or more print in full, so 360000 gives
     * "100:00:00". The observers only pass values above zero.
     */
    public static String formatTime(int time){
        int hour = time / 3600;
        // The remainder by 3600 removes whole hours before dividing by 60, so 3725 leaves 125
        // seconds and the minute is 2.
        int minute = time % 3600 / 60;
        int second = time % 60;

        String hourText = String.valueOf(hour);
        if (hour < 10) {
            hourText = "0" + hourText;
        }
        String minuteText = String.valueOf(minute);
        if (minute < 10) {
            minuteText = "0" + minuteText;
        }
        String secondText = String.valueOf(second);
        if (second < 10) {
            secondText = "0" + secondText;
        }
        // Because the hour text is padded, checking for "00" is the same as checking for hour
        // zero; the hour field is then dropped.
        if ("00".equals(hourText)) {
            return minuteText + ":" + secondText;
        }
        return hourText + ":" + minuteText + ":" + secondText;
    }

    /**
     * Moves the widget toward a target form. Concrete side-specific targets such as
     * WHOLE_LEFT_STATE are handled by the first switch, which chooses an animation from the
     * current state. The side-neutral targets HALF_STATE, WHOLE_STATE and EXPAND_STATE fall to the
     * second switch, which resolves the side from the root layout. Any pair not listed, including
     * a request made while state is ANIMATING_STATE or INIT_STATE, does nothing.
     */
    public void requestState(TimeTaskState target) {

        // Once hideLayout has run, requests are dropped, so no animation can make the layout
        // visible again.
        if (isHidden()) {
            QGLog.logDebug(TAG,"requestState; task layout has been hide,so return");
            return;
        }

        // Requesting the current form is a no-op, so repeated observer updates do not restart an
        // animation.
        if (state == target) {
            return;
        }

        // Each case only accepts targets on its own side, so a left-side state never animates to a
        // right-side form here; requestUI handles side changes.
        switch (state) {
            case HALF_LEFT_STATE:
                if (target == TimeTaskState.WHOLE_LEFT_STATE) {
                    moveToWholeLeft();
                } else if (target == TimeTaskState.EXPAND_LEFT_STATE) {
                    expandLeftFromHalf();
                }
                break;
            case WHOLE_LEFT_STATE:
                if (target == TimeTaskState.HALF_LEFT_STATE) {
                    moveToHalfLeft();
                } else if (target == TimeTaskState.EXPAND_LEFT_STATE) {
                    expandLeftFromWhole();
                }
                break;
            case EXPAND_LEFT_STATE:
                if (target == TimeTaskState.WHOLE_LEFT_STATE) {
                    shrinkToWholeLeft();
                } else if (target == TimeTaskState.HALF_LEFT_STATE) {
                    shrinkToHalfLeft();
                }
                break;
            case HALF_RIGHT_STATE:
                if (target == TimeTaskState.WHOLE_RIGHT_STATE) {
                    moveToWholeRight();
                } else if (target == TimeTaskState.EXPAND_RIGHT_STATE) {
                    expandRightFromHalf();
                }
                break;
            case WHOLE_RIGHT_STATE:
                if (target == TimeTaskState.HALF_RIGHT_STATE) {
                    moveToHalfRight();
                } else if (target == TimeTaskState.EXPAND_RIGHT_STATE) {
                    expandRightFromWhole();
                }
                break;
            case EXPAND_RIGHT_STATE:
                if (target == TimeTaskState.WHOLE_RIGHT_STATE) {
                    shrinkToWholeRight();
                } else if (target == TimeTaskState.HALF_RIGHT_STATE) {
                    shrinkToHalfRight();
                }
                break;
            default:
                break;
        }

        // The animation methods above check rootLayout themselves; this check protects the
        // isAtLeftSide call used by the side-neutral pass.
        if (rootLayout == null) {
            return;
        }

        // The side is read once and both branches trust it. At this point state is still the
        // pre-request value for neutral targets, because the first switch matched nothing and so
        // started no animation.
        boolean atLeft = rootLayout.isAtLeftSide();

        // A concrete target from the first pass reaches the default case here. If the first pass
        // started an animation, state is already ANIMATING_STATE, so none of the inner conditions
        // can match and no second animation starts.
        switch (target) {
            // Collapses to the half form from either the whole or the expanded form on the current
            // side; a widget already half-open matches neither branch and stays.
            case HALF_STATE:
                if (atLeft) {
                    if (state == TimeTaskState.WHOLE_LEFT_STATE) {
                        moveToHalfLeft();
                    } else if (state == TimeTaskState.EXPAND_LEFT_STATE){
                        shrinkToHalfLeft();
                    }
                } else {
                    if (state == TimeTaskState.WHOLE_RIGHT_STATE) {
                        moveToHalfRight();
                    } else if (state == TimeTaskState.EXPAND_RIGHT_STATE){
                        shrinkToHalfRight();
                    }
                }
                break;
            // Goes to the whole form: from half by sliding, from expanded by shrinking.
            case WHOLE_STATE:
                if (atLeft) {
                    if (state == TimeTaskState.HALF_LEFT_STATE) {
                        moveToWholeLeft();
                    } else if (state == TimeTaskState.EXPAND_LEFT_STATE) {
                        shrinkToWholeLeft();
                    }
                } else {
                    if (state == TimeTaskState.HALF_RIGHT_STATE) {
                        moveToWholeRight();
                    } else if(state == TimeTaskState.EXPAND_RIGHT_STATE) {
                        shrinkToWholeRight();
                    }
                }
                break;
            // Expands from half or whole on the current side; both routes end with state
            // EXPAND_LEFT_STATE or EXPAND_RIGHT_STATE.
            case EXPAND_STATE:
                if (atLeft) {
                    if (state == TimeTaskState.HALF_LEFT_STATE) {
                        expandLeftFromHalf();
                    } else if (state == TimeTaskState.WHOLE_LEFT_STATE){
                        expandLeftFromWhole();
                    }
                } else {
                    if (state == TimeTaskState.HALF_RIGHT_STATE) {
                        expandRightFromHalf();
                    } else if (state == TimeTaskState.WHOLE_RIGHT_STATE) {
                        expandRightFromWhole();
                    }
                }
                break;
            default:
                break;
        }
    }

    // Skips the request once when the previous change came from a user action
    public void applyState(TimeTaskState target) {
        if (!userTriggered) {
            requestState(target);
        }
        // Cleared whether or not the request was skipped, so a single user action suppresses at
        // most one following applyState call.
        userTriggered = false;
    }

    /**
     * Changes only which side the state records, keeping the same form. Each of the six cases
     * accepts only its mirror target, for example HALF_LEFT_STATE to HALF_RIGHT_STATE, and the
     * switch methods require the root layout to already report the new side. Unlike requestState,
     * it does not check for equal states or for ANIMATING_STATE, which simply matches no case.
     */
    public void requestUI(TimeTaskState target) {

        // Hidden widgets ignore side changes just as requestState ignores form changes.
        if(isHidden()){
            Log.d(TAG,"requestUI; task layout has been hide,so return");
            return;
        }

        switch (state) {
            case HALF_LEFT_STATE:
                if (target == TimeTaskState.HALF_RIGHT_STATE) {
                    switchToHalfRight();
                }
                break;
            case WHOLE_LEFT_STATE:
                if (target == TimeTaskState.WHOLE_RIGHT_STATE) {
                    switchToWholeRight();
                }
                break;
            case EXPAND_LEFT_STATE:
                if (target == TimeTaskState.EXPAND_RIGHT_STATE) {
                    switchToExpandRight();
                }
                break;
            case HALF_RIGHT_STATE:
                if (target == TimeTaskState.HALF_LEFT_STATE) {
                    switchToHalfLeft();
                }
                break;
            case WHOLE_RIGHT_STATE:
                if (target == TimeTaskState.WHOLE_LEFT_STATE) {
                    switchToWholeLeft();
                }
                break;
            case EXPAND_RIGHT_STATE:
                if (target == TimeTaskState.EXPAND_LEFT_STATE) {
                    switchToExpandLeft();
                }
                break;
            default:
                break;
        }
    }

    /**
     * May return ANIMATING_STATE while a transition is running, or INIT_STATE if attach ran on a
     * non-FrameLayout content view.
     */
    public TimeTaskState getState() {
        return state;
    }

    /**
     * Returns null until observeViewModel has run for an attached activity.
     */
    public TimeTaskViewModel getViewModel() {
        return viewModel;
    }

    private void initViews(Activity activity) {
        // The layout is inflated once per activity and reused by later attaches of that activity.
        // The view references below are re-read each time.
        if (rootLayout == null || rootLayout.getContext() != activity) {
            // A layout left from another activity is detached from its old parent before the new
            // inflation, so the old activity's view tree does not keep it.
            if (rootLayout != null && rootLayout.getParent() instanceof ViewGroup) {
                ((ViewGroup) rootLayout.getParent()).removeView(rootLayout);
            }
            LayoutInflater inflater = LayoutInflater.from(activity);
            // Inflating with no parent and attachToRoot false leaves the layout params unset until
            // addView assigns ones generated by the content view.
            View inflate = inflater.inflate(SdkResourceIds.LayoutRes.time_task_layout, null, false);
            // The field holds the inner view with id time_task_root rather than the inflated
            // top-level view, and that inner view is what gets added to the content frame.
            rootLayout = inflate.findViewById(SdkResourceIds.ViewIdRes.time_task_root);
            // Keeps the hidden latch across activities: a layout built after hideLayout starts out
            // GONE.
            if (hidden) {
                rootLayout.setVisibility(View.GONE);
            }
        }
        // All of these lookups are repeated on every attach, even when the layout is reused, so
        // the fields always point into the current rootLayout.
        primaryText = rootLayout.findViewById(SdkResourceIds.ViewIdRes.task1_award);
        secondaryText = rootLayout.findViewById(SdkResourceIds.ViewIdRes.task2_award);
        tertiaryText = rootLayout.findViewById(SdkResourceIds.ViewIdRes.task3_award);
        countdownTextA = rootLayout.findViewById(SdkResourceIds.ViewIdRes.task1_countdown);
        countdownTextB = rootLayout.findViewById(SdkResourceIds.ViewIdRes.task2_countdown);
        countdownTextC = rootLayout.findViewById(SdkResourceIds.ViewIdRes.task3_countdown);

        progressA = rootLayout.findViewById(SdkResourceIds.ViewIdRes.task1_progress);
        progressB = rootLayout.findViewById(SdkResourceIds.ViewIdRes.task2_progress);

        leftPanel = rootLayout.findViewById(SdkResourceIds.ViewIdRes.left_panel);
        rightBackground = rootLayout.findViewById(SdkResourceIds.ViewIdRes.right_background);
        leftBackground = rootLayout.findViewById(SdkResourceIds.ViewIdRes.left_background);
        rightPanelAlt = rootLayout.findViewById(SdkResourceIds.ViewIdRes.right_panel_alt);
        rightPanel = rootLayout.findViewById(SdkResourceIds.ViewIdRes.right_panel);
        leftPanelAlt = rootLayout.findViewById(SdkResourceIds.ViewIdRes.left_panel_alt);

        // State is reset to INIT_STATE before placement. It only becomes HALF_LEFT_STATE if the
        // FrameLayout branch below runs, so with any other content view every requestState and
        // requestUI call matches no case.
        state = TimeTaskState.INIT_STATE;
        ViewGroup group = activity.findViewById(android.R.id.content);
        if (group != null) {
            // addView throws IllegalStateException for a view that already has a parent, so a
            // reused layout is removed from its current parent first, even when that parent is
            // this same content view.
            if (rootLayout.getParent() instanceof ViewGroup) {
                ((ViewGroup) rootLayout.getParent()).removeView(rootLayout);
            }
            group.addView(rootLayout);
            // The cast of the layout params below is valid only because FrameLayout.addView
            // generated FrameLayout.LayoutParams; listeners are bound only in this branch as well.
            if (group instanceof FrameLayout) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) rootLayout.getLayoutParams();
                // The 69 dp square is the collapsed size that the shrink animations later restore;
                // the expanded size is 199 dp, which is 69 plus the 130 dp that the Right
                // animators add.
                lp.width = DisplayUtil2.dp2px(activity, 69);
                lp.height = DisplayUtil2.dp2px(activity, 69);
                // A left margin of -35 dp places 35 of the 69 dp outside the left edge of the
                // content, and the top margin places the widget 115 dp down. The whole form later
                // adds about 50 dp of translation, so its left edge lands at -35 + 50 = 15 dp
                // inside the edge.
                lp.setMargins(DisplayUtil2.dp2px(activity, -35), DisplayUtil2.dp2px(activity, 115), 0, 0);
                rootLayout.setLayoutParams(lp);
                // Clears any translation left from earlier animations so the half form starts
                // exactly at the margin position.
                rootLayout.setTranslationX(0f);
                // Alpha is reset to 1 along with visibility, because the fade animators leave
                // alpha at whatever value they last set.
                View expandLeft = rootLayout.findViewById(SdkResourceIds.ViewIdRes.expand_left);
                if (expandLeft != null) {
                    expandLeft.setVisibility(View.VISIBLE);
                    expandLeft.setAlpha(1f);
                }
                // Shows the buoy_left view for the half form; buoy_right, the label and both balls
                // are hidden below.
                View buoyRight = rootLayout.findViewById(SdkResourceIds.ViewIdRes.buoy_left);
                // This view is the left-side buoy that the buoyRight variable refers to; its click
                // handler later expands to EXPAND_LEFT_STATE.
                if (buoyRight != null) {
                    buoyRight.setVisibility(View.VISIBLE);
                    buoyRight.setAlpha(1f);
                }
                // The right-side buoy stays GONE until a transition to a right-side half form
                // shows it.
                View buoyRightSide = rootLayout.findViewById(SdkResourceIds.ViewIdRes.buoy_right);
                if (buoyRightSide != null) {
                    buoyRightSide.setVisibility(View.GONE);
                    buoyRightSide.setAlpha(1f);
                }
                // The label appears only in the whole forms, so it starts GONE.
                View buoyLabel = rootLayout.findViewById(SdkResourceIds.ViewIdRes.buoy_label);
                if (buoyLabel != null) {
                    buoyLabel.setVisibility(View.GONE);
                    buoyLabel.setAlpha(1f);
                }

                // Both balls are shown only in the expanded forms.
                View leftBall = rootLayout.findViewById(SdkResourceIds.ViewIdRes.ball_left);
                if (leftBall != null) {
                    leftBall.setVisibility(View.GONE);
                    leftBall.setAlpha(1f);
                }
                View rightBall = rootLayout.findViewById(SdkResourceIds.ViewIdRes.ball_right);
                if (rightBall != null) {
                    rightBall.setVisibility(View.GONE);
                    rightBall.setAlpha(1f);
                }

                // The widget starts as a half-visible buoy on the left, matching the negative left
                // margin above.
                state = TimeTaskState.HALF_LEFT_STATE;
                // Listeners are bound only after state is valid, because every handler reads state
                // and calls requestState.
                bindListeners(activity);
            }
        }
    }

    /**
     * Wires user input into the state machine. Each handler sets userTriggered, captures the
     * pre-request state, calls requestState, and then reports to TimeTaskReporter based on the
     * captured state. The captured value matters because requestState switches state to
     * ANIMATING_STATE straight away.
     */
    private void bindListeners(Activity activity) {

        if (rootLayout == null) {
            return;
        }

        // Slide callbacks come from TimeTaskRootLayout. A slide toward the screen edge collapses
        // to half, and a slide away from it expands, so the meaning of left and right depends on
        // the side the widget is on.
        rootLayout.setOnSlideListener(new TimeTaskRootLayout.OnSlideListener() {
            @Override
            public void onSlideLeft() {
                // In this handler the flag is set before the null check, so a slide with no layout
                // still causes the next applyState to be skipped.
                userTriggered = true;
                // Read before requestState, since the transition marks state ANIMATING_STATE
                // immediately.
                TimeTaskState curState = state;
                if (rootLayout == null) {
                    return;
                }
                // The current task id is attached to every report so that exposure and click
                // events are tied to the task running at the time of the slide.
                long current = GameTimeTaskManager.getInstance().getCurrentTaskId();
                // On the left side, sliding left pushes the widget back toward the edge into the
                // half form. It reports a click only when leaving expanded or whole, and reports
                // no exposure because the half form is the smaller view.
                if (rootLayout.isAtLeftSide()) {
                    requestState(TimeTaskState.HALF_LEFT_STATE);
                    if (curState == TimeTaskState.EXPAND_LEFT_STATE) {
                        TimeTaskReporter.reportClick(current, TimeTaskState.EXPAND_STATE, TimeTaskMode.LEFT_SLIDE, "icon", "buoy");
                    } else if (curState == TimeTaskState.WHOLE_LEFT_STATE) {
                        TimeTaskReporter.reportClick(current, TimeTaskState.WHOLE_STATE, TimeTaskMode.LEFT_SLIDE, "icon", "buoy");
                    }
                }
                // On the right side, sliding left pulls the widget open. It reports both the
                // exposure of the expanded form and the click, labelled with the form it started
                // from.
                if (rootLayout.isAtRightSide()) {
                    requestState(TimeTaskState.EXPAND_RIGHT_STATE);
                    if (curState == TimeTaskState.HALF_RIGHT_STATE) {
                        TimeTaskReporter.reportExposure(current, TimeTaskState.HALF_STATE, TimeTaskState.EXPAND_STATE, TimeTaskMode.LEFT_SLIDE);
                        TimeTaskReporter.reportClick(current, TimeTaskState.HALF_STATE, TimeTaskMode.LEFT_SLIDE, "icon", "buoy");
                    } else if (curState == TimeTaskState.WHOLE_RIGHT_STATE) {
                        TimeTaskReporter.reportExposure(current, TimeTaskState.WHOLE_STATE, TimeTaskState.EXPAND_STATE, TimeTaskMode.LEFT_SLIDE);
                        TimeTaskReporter.reportClick(current, TimeTaskState.WHOLE_STATE, TimeTaskMode.LEFT_SLIDE, "icon", "buoy");
                    }
                }
            }

            @Override
            public void onSlideRight() {
                if (rootLayout == null) {
                    return;
                }
                // Here the flag is set after the null check, so a slide with no layout leaves
                // applyState unaffected.
                userTriggered = true;
                TimeTaskState curState = state;
                long current = GameTimeTaskManager.getInstance().getCurrentTaskId();
                if (rootLayout.isAtLeftSide()) {
                    requestState(TimeTaskState.EXPAND_LEFT_STATE);
                    if (curState == TimeTaskState.HALF_LEFT_STATE) {
                        TimeTaskReporter.reportExposure(current, TimeTaskState.HALF_STATE, TimeTaskState.EXPAND_STATE, TimeTaskMode.RIGHT_SLIDE);
                        TimeTaskReporter.reportClick(current, TimeTaskState.HALF_STATE, TimeTaskMode.RIGHT_SLIDE, "icon", "buoy");
                    } else if (curState == TimeTaskState.WHOLE_LEFT_STATE) {
                        TimeTaskReporter.reportExposure(current, TimeTaskState.WHOLE_STATE, TimeTaskState.EXPAND_STATE, TimeTaskMode.RIGHT_SLIDE);
                        TimeTaskReporter.reportClick(current, TimeTaskState.WHOLE_STATE, TimeTaskMode.RIGHT_SLIDE, "icon", "buoy");
                    }
                }
                if (rootLayout.isAtRightSide()) {
                    requestState(TimeTaskState.HALF_RIGHT_STATE);
                    if (curState == TimeTaskState.EXPAND_RIGHT_STATE) {
                        TimeTaskReporter.reportClick(current, TimeTaskState.EXPAND_STATE, TimeTaskMode.RIGHT_SLIDE, "icon", "buoy");
                    } else if (curState == TimeTaskState.WHOLE_RIGHT_STATE) {
                        TimeTaskReporter.reportClick(current, TimeTaskState.WHOLE_STATE, TimeTaskMode.RIGHT_SLIDE, "icon", "buoy");
                    }
                }
            }
        });


        // Each countdown label gets the same handler, which only reacts when the label already
        // shows the completed text.
        if (countdownTextA != null) {
            countdownTextA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleTaskClick(v);
                }
            });
        }
        if (countdownTextB != null) {
            countdownTextB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleTaskClick(v);
                }
            });
        }
        if (countdownTextC != null) {
            countdownTextC.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleTaskClick(v);
                }
            });
        }

        // Tapping the left buoy asks for EXPAND_LEFT_STATE. From a right-side state the first
        // switch ignores it, because the left expansion is not a valid target there.
        View buoyA = rootLayout.findViewById(SdkResourceIds.ViewIdRes.buoy_left);
        if (buoyA != null) {

            buoyA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    userTriggered = true;
                    TimeTaskState curState = state;
                    requestState(TimeTaskState.EXPAND_LEFT_STATE);
                    // Exposure and click are reported only for a tap on the half form, so taps in
                    // other states send no event even if a transition starts.
                    if (curState == TimeTaskState.HALF_LEFT_STATE) {
                        long current = GameTimeTaskManager.getInstance().getCurrentTaskId();
                        TimeTaskReporter.reportExposure(current, TimeTaskState.HALF_STATE, TimeTaskState.EXPAND_STATE, TimeTaskMode.CLICK);
                        TimeTaskReporter.reportClick(current, TimeTaskState.HALF_STATE, TimeTaskMode.CLICK, "icon", "buoy");
                    }
                }
            });
        }
        // Right-side counterpart of the left buoy, asking for EXPAND_RIGHT_STATE.
        View buoyB = rootLayout.findViewById(SdkResourceIds.ViewIdRes.buoy_right);
        if (buoyB != null) {
            buoyB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    userTriggered = true;
                    TimeTaskState curState = state;
                    requestState(TimeTaskState.EXPAND_RIGHT_STATE);
                    if (curState == TimeTaskState.HALF_RIGHT_STATE) {
                        long current = GameTimeTaskManager.getInstance().getCurrentTaskId();
                        TimeTaskReporter.reportExposure(current, TimeTaskState.HALF_STATE, TimeTaskState.EXPAND_STATE, TimeTaskMode.CLICK);
                        TimeTaskReporter.reportClick(current, TimeTaskState.HALF_STATE, TimeTaskMode.CLICK, "icon", "buoy");
                    }
                }
            });
        }

        // Close uses the side-neutral HALF_STATE so a single handler serves both sides; the click
        // is reported only when closing an expanded form.
        View close = rootLayout.findViewById(SdkResourceIds.ViewIdRes.close);
        if (close != null) {
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    userTriggered = true;
                    TimeTaskState curState = state;
                    requestState(TimeTaskState.HALF_STATE);
                    if (curState == TimeTaskState.EXPAND_RIGHT_STATE || curState == TimeTaskState.EXPAND_LEFT_STATE) {
                        TimeTaskReporter.reportClick(GameTimeTaskManager.getInstance().getCurrentTaskId(), TimeTaskState.EXPAND_STATE, TimeTaskMode.CLICK, "button", "close");
                    }
                }
            });
        }

        // Tapping expand_left requests the side-neutral EXPAND_STATE. A report is sent only when
        // starting from a whole form, so an expansion from the half form through this view goes
        // unreported.
        View expandLeft = rootLayout.findViewById(SdkResourceIds.ViewIdRes.expand_left);
        if (expandLeft != null) {

            expandLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    userTriggered = true;
                    TimeTaskState curState = state;
                    long current = GameTimeTaskManager.getInstance().getCurrentTaskId();
                    requestState(TimeTaskState.EXPAND_STATE);

                    if (curState == TimeTaskState.WHOLE_RIGHT_STATE || curState == TimeTaskState.WHOLE_LEFT_STATE) {
                        TimeTaskReporter.reportExposure(current, TimeTaskState.WHOLE_STATE, TimeTaskState.EXPAND_STATE, TimeTaskMode.CLICK);
                        TimeTaskReporter.reportClick(current, TimeTaskState.WHOLE_STATE, TimeTaskMode.CLICK, "icon", "buoy");
                    }
                }
            });
        }
    }

    /**
     * Moves to the whole form after a task completes. An automatic exposure is reported only when
     * the widget was half-open and an animation actually started; finding ANIMATING_STATE right
     * after the call shows that a transition method ran, because they set it before posting.
     */
    private void requestWholeState() {
        TimeTaskState before = state;
        requestState(TimeTaskState.WHOLE_STATE);
        if ((before == TimeTaskState.HALF_LEFT_STATE || before == TimeTaskState.HALF_RIGHT_STATE) && state == TimeTaskState.ANIMATING_STATE) {
            TimeTaskReporter.reportExposure(GameTimeTaskManager.getInstance().getCurrentTaskId(), TimeTaskState.HALF_STATE, TimeTaskState.WHOLE_STATE, TimeTaskMode.AUTO);
        }
    }

    /**
     * Registers observers on the activity's TimeTaskViewModel. The activity must be an
     * AppCompatActivity, otherwise the casts throw ClassCastException. Observers are tied to the
     * activity lifecycle, so they stop with it, and a later attach registers a new set.
     */
    private void observeViewModel() {
        // ViewModelProvider returns the activity-scoped instance, so attaching the same activity
        // again reuses the ViewModel and its current values.
        viewModel = new ViewModelProvider((AppCompatActivity) activity).get(TimeTaskViewModel.class);
        // Award observers copy the text straight into the labels found by initViews.
        viewModel.getTask1Award().observe((AppCompatActivity) activity, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                primaryText.setText(s);
            }
        });
        viewModel.getTask2Award().observe((AppCompatActivity) activity, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                secondaryText.setText(s);
            }
        });
        viewModel.getTask3Award().observe((AppCompatActivity) activity, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                tertiaryText.setText(s);
            }
        });
        // Remaining seconds for task 1. A value of zero or less switches the label to the
        // completed look and swaps both task-1 backgrounds; a positive value shows formatTime
        // output at full opacity. The Integer is auto-unboxed, so a null value would throw
        // NullPointerException.
        viewModel.getTask1RemainingData().observe((AppCompatActivity) activity, new Observer<Integer>() {
            @Override
            public void onChanged(Integer t) {
                if (t <= 0) {
                    countdownTextA.setText(activity.getString(SdkResourceIds.StringRes.task_completed));
                    // The reduced alpha and done color mark the finished task; the else branch
                    // restores alpha 1 and the normal color, so a task that restarts shows
                    // normally again.
                    countdownTextA.setAlpha(0.55f);
                    countdownTextA.setTextColor(SdkResourceIds.VoucherConstants.COLOR_DONE);
                    // Filling to the current max shows completion regardless of how far the bar
                    // had advanced.
                    progressA.setProgress(progressA.getMax());
                    leftBackground.setBackgroundResource(SdkResourceIds.DrawableRes.task_done_background);
                    rightPanelAlt.setBackgroundResource(SdkResourceIds.DrawableRes.task_done_background_alt);
                    // The widget is pushed to the whole form only when GameTimeTaskManager reports
                    // no tick scheduled; otherwise the widget stays in its current form.
                    if (!GameTimeTaskManager.getInstance().tickScheduled) {
                        requestWholeState();
                    }
                    // Cleared after the automatic request so that a user action made before
                    // completion does not suppress a later applyState.
                    userTriggered = false;
                } else {
                    countdownTextA.setAlpha(1f);
                    countdownTextA.setTextColor(SdkResourceIds.VoucherConstants.COLOR_NORMAL);
                    countdownTextA.setText(formatTime(t));
                }
            }
        });
        // Task 2 follows the same steps as task 1 but updates rightPanel and leftPanelAlt instead.
        viewModel.getTask2RemainingData().observe((AppCompatActivity) activity, new Observer<Integer>() {
            @Override
            public void onChanged(Integer t) {
                if (t <= 0) {
                    countdownTextB.setText(activity.getString(SdkResourceIds.StringRes.task_completed));
                    countdownTextB.setAlpha(0.55f);
                    countdownTextB.setTextColor(SdkResourceIds.VoucherConstants.COLOR_DONE);
                    progressB.setProgress(progressB.getMax());
                    rightPanel.setBackgroundResource(SdkResourceIds.DrawableRes.task_done_background);
                    leftPanelAlt.setBackgroundResource(SdkResourceIds.DrawableRes.task_done_background_alt);
                    if (!GameTimeTaskManager.getInstance().tickScheduled) {
                        requestWholeState();
                    }
                    userTriggered = false;
                } else {
                    countdownTextB.setAlpha(1f);
                    countdownTextB.setTextColor(SdkResourceIds.VoucherConstants.COLOR_NORMAL);
                    countdownTextB.setText(formatTime(t));
                }
            }
        });
        // Task 3 has no progress bar or panel backgrounds here; completion only restyles its label
        // and may request the whole form.
        viewModel.getTask3RemainingData().observe((AppCompatActivity) activity, new Observer<Integer>() {
            @Override
            public void onChanged(Integer t) {
                if (t <= 0) {
                    countdownTextC.setText(activity.getString(SdkResourceIds.StringRes.task_completed));
                    countdownTextC.setAlpha(0.55f);
                    countdownTextC.setTextColor(SdkResourceIds.VoucherConstants.COLOR_DONE);
                    if (!GameTimeTaskManager.getInstance().tickScheduled) {
                        requestWholeState();
                    }
                    userTriggered = false;
                } else {
                    countdownTextC.setAlpha(1f);
                    countdownTextC.setTextColor(SdkResourceIds.VoucherConstants.COLOR_NORMAL);
                    countdownTextC.setText(formatTime(t));
                }
            }
        });
        // Segment lengths become the progress maxima. If a completion value arrives before its
        // length, the bar fills to the earlier max.
        viewModel.getSegmentOneLength().observe((AppCompatActivity) activity, new Observer<Integer>() {
            @Override
            public void onChanged(Integer t) {
                progressA.setMax(t);
            }
        });
        viewModel.getSegmentTwoLength().observe((AppCompatActivity) activity, new Observer<Integer>() {
            @Override
            public void onChanged(Integer t) {
                progressB.setMax(t);
            }
        });
    }

    /**
     * Shows a toast and reports a click when a completed countdown label is tapped. Labels still
     * counting down are ignored.
     */
    private void handleTaskClick(View v) {
        try {
            // Completion is detected by comparing the label's text with the completed string, so
            // it depends on the observer having written exactly that string.
            if (v instanceof TextView && activity.getString(SdkResourceIds.StringRes.task_completed).equals(((TextView) v).getText().toString())) {
                ToastUtil2.show(activity.getString(SdkResourceIds.StringRes.task_completed_toast));
                TimeTaskReporter.reportClick(GameTimeTaskManager.getInstance().getCurrentTaskId(), TimeTaskState.EXPAND_STATE, TimeTaskMode.CLICK, "icon", "task_down");
            }
        } catch (Exception e) {
            QGLog.logDebug(TAG, " clickTaskToast e = " + e.toString());
        }
    }

    /**
     * Collapses the left expanded form to the half form. It shrinks the right edge by 130 dp,
     * slides X back by 15 dp plus half the collapsed width, and fades in expand_left and the left
     * buoy. The widget must be on the left side and not already animating; the final state is
     * written only when the set ends.
     */
    private void shrinkToHalfLeft() {
        if (rootLayout == null) {
            return;
        }
        if (!rootLayout.isAtLeftSide()) {
            return;
        }
        // A second request during an animation is dropped rather than queued, and ANIMATING_STATE
        // is set before posting, so a request later in the same frame is also rejected.
        if (state == TimeTaskState.ANIMATING_STATE) {
            return;
        }
        state = TimeTaskState.ANIMATING_STATE;
        // Posting defers the work to the UI thread's queue so getX and getRight reflect the layout
        // at the moment the animation starts.
        rootLayout.post(new Runnable() {
            public void run() {
                // Each transition makes the root visible, which also undoes a GONE set elsewhere;
                // hideLayout avoids this because requestState checks the hidden flag first.
                if (rootLayout.getVisibility() != View.VISIBLE) {
                    rootLayout.setVisibility(View.VISIBLE);
                }
                View expandLeft = rootLayout.findViewById(SdkResourceIds.ViewIdRes.expand_left);
                if (expandLeft != null) {
                    expandLeft.setVisibility(View.VISIBLE);
                }
                View buoyLabel = rootLayout.findViewById(SdkResourceIds.ViewIdRes.buoy_label);
                if (buoyLabel != null) {
                    buoyLabel.setVisibility(View.GONE);
                }

                View buoyA = rootLayout.findViewById(SdkResourceIds.ViewIdRes.buoy_left);
                if (buoyA != null) {
                    buoyA.setVisibility(View.VISIBLE);
                }
                View buoyB = rootLayout.findViewById(SdkResourceIds.ViewIdRes.buoy_right);
                if (buoyB != null) {
                    buoyB.setVisibility(View.GONE);
                }
                View leftBall = rootLayout.findViewById(SdkResourceIds.ViewIdRes.ball_left);
                if (leftBall != null) {
                    leftBall.setVisibility(View.GONE);
                }
                View rightBall = rootLayout.findViewById(SdkResourceIds.ViewIdRes.ball_right);
                if (rightBall != null) {
                    rightBall.setVisibility(View.GONE);
                }

                // At 3 px per dp this gives distance 45, minWidth 207 and maxWidth 390. X then
                // moves left by 45 + 207 / 2 = 45 + 103 = 148 px, undoing the shift made by
                // expandLeftFromHalf, and the right edge moves in by 390 px.
                int distance = DisplayUtil2.dp2px(rootLayout.getContext(), 15); //将dp转换成像素
                int minWidth = DisplayUtil2.dp2px(rootLayout.getContext(), 69);
                int maxWidth = DisplayUtil2.dp2px(rootLayout.getContext(), 130);

                float startX = rootLayout.getX();
                int rootViewRight = rootLayout.getRight();
                // The Right property calls setRight, which changes the bounds directly without
                // relayout; the end listener writes the matching width into the layout params so a
                // later layout keeps the collapsed size.
                ObjectAnimator anim1 = ObjectAnimator.ofInt(rootLayout, "Right", rootViewRight, rootViewRight - maxWidth);
                ObjectAnimator anim2 = ObjectAnimator.ofFloat(rootLayout, "X", startX, startX - distance - minWidth / 2);
                // The fades start from fully transparent even when the view was already visible,
                // so the shown parts blend in during the collapse.
                ObjectAnimator anim3 = ObjectAnimator.ofFloat(expandLeft, "Alpha", 0f, 1f);
                ObjectAnimator anim4 = ObjectAnimator.ofFloat(buoyA, "Alpha", 0f, 1f);
                final AnimatorSet animationSet = new AnimatorSet();
                animationSet.playTogether(anim1, anim2, anim3, anim4);
                // Every transition in this class runs for 400 ms with the same curve, which keeps
                // the paired forward and reverse transitions in step.
                animationSet.setDuration(400);
                // PathInterpolator exists only from API 21; older versions keep the animators'
                // default timing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    animationSet.setInterpolator(new PathInterpolator(0.3f, 0.0f, 0.2f, 1.0f));
                }
                animationSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The target state is written only here, so state stays ANIMATING_STATE
                        // for the full 400 ms and every request in that time is ignored.
                        state = TimeTaskState.HALF_LEFT_STATE;
                        if (rootLayout != null) {
                            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rootLayout.getLayoutParams();
                            if (layoutParams != null) {
                                // 69 dp equals 199 dp minus the 130 dp removed from the right
                                // edge, so the params match the animated bounds.
                                layoutParams.width = DisplayUtil2.dp2px(rootLayout.getContext(), 69);
                            }
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                animationSet.start();
            }
        });
    }

    /**
     * Collapses the left expanded form to the whole form: the right edge shrinks by 130 dp while
     * expand_left and the label fade in. X is not animated, so the widget keeps the offset it had
     * while expanded.
     */
    private void shrinkToWholeLeft() {
        if (rootLayout == null) {
            return;
        }
        if (!rootLayout.isAtLeftSide()) {
            return;
        }
        // The guard here serves the same purpose as in the other transitions: only one animation
        // runs at a time.
        if (state == TimeTaskState.ANIMATING_STATE) {
            return;
        }
        state = TimeTaskState.ANIMATING_STATE;
        rootLayout.post(new Runnable() {
            public void run() {
                if (rootLayout.getVisibility() != View.VISIBLE) {
                    rootLayout.setVisibility(View.VISIBLE);
                }
                View expandLeft = rootLayout.findViewById(SdkResourceIds.ViewIdRes.expand_left);
                if (expandLeft != null) {
                    expandLeft.setVisibility(View.VISIBLE);
                }
                View buoyLabel = rootLayout.findViewById(SdkResourceIds.ViewIdRes.buoy_label);
                if (buoyLabel != null) {
                    // The label is shown here because the whole form is the one that displays it;
                    // the half transitions hide it.
                    buoyLabel.setVisibility(View.VISIBLE);
                }
                View leftBall = rootLayout.findViewById(SdkResourceIds.ViewIdRes.ball_left);
                if (leftBall != null) {
                    leftBall.setVisibility(View.GONE);
                }
                View rightBall = rootLayout.findViewById(SdkResourceIds.ViewIdRes.ball_right);
                if (rightBall != null) {
                    rightBall.setVisibility(View.GONE);
                }

                // The right edge moves in by the 130 dp the expansion added, leaving 69 dp, the
                // width written to the params at the end.
                int rootViewRight = rootLayout.getRight();
                int buoyWidth = DisplayUtil2.dp2px(rootLayout.getContext(), 130);
                ObjectAnimator anim1 = ObjectAnimator.ofInt(rootLayout, "Right", rootViewRight, rootViewRight - buoyWidth);
                ObjectAnimator anim3 = ObjectAnimator.ofFloat(expandLeft, "Alpha", 0f, 1f);
                ObjectAnimator anim4 = ObjectAnimator.ofFloat(buoyLabel, "Alpha", 0f, 1f);
                final AnimatorSet animationSet = new AnimatorSet();
                animationSet.playTogether(anim1, anim3, anim4);
                animationSet.setDuration(400);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    animationSet.setInterpolator(new PathInterpolator(0.3f, 0.0f, 0.2f, 1.0f));
                }
                animationSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Ends as WHOLE_LEFT_STATE with the collapsed width.
                        state = TimeTaskState.WHOLE_LEFT_STATE;
                        if (rootLayout != null) {
                            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rootLayout.getLayoutParams();
                            if (layoutParams != null) {
                                layoutParams.width = DisplayUtil2.dp2px(rootLayout.getContext(), 69);
                            }
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                animationSet.start();
            }
        });
    }


    /**
     * Expands the left half form: it hides the buoy and expand_left, shows both balls, slides X
     * right by half the collapsed width plus 15 dp, and widens the right edge by 130 dp when the
     * widget is still narrow.
     */
    private void expandLeftFromHalf() {
        if (rootLayout == null) {
            return;
        }
        if (!rootLayout.isAtLeftSide()) {
            return;
        }
        if (state == TimeTaskState.ANIMATING_STATE) {
            return;
        }
        state = TimeTaskState.ANIMATING_STATE;
        rootLayout.post(new Runnable() {
            public void run() {
                if (rootLayout.getVisibility() != View.VISIBLE) {
                    rootLayout.setVisibility(View.VISIBLE);
                }
                View expandLeft = rootLayout.findViewById(SdkResourceIds.ViewIdRes.expand_left);
                if (expandLeft != null) {
                    expandLeft.setVisibility(View.GONE);
                }
                View buoyA = rootLayout.findViewById(SdkResourceIds.ViewIdRes.buoy_left);
                if (buoyA != null) {
                    buoyA.setVisibility(View.GONE);
                }
                View leftBall = rootLayout.findViewById(SdkResourceIds.ViewIdRes.ball_left);
                if (leftBall != null) {
                    leftBall.setVisibility(View.VISIBLE);
                }
                View rightBall = rootLayout.findViewById(SdkResourceIds.ViewIdRes.ball_right);
                if (rightBall != null) {
                    rightBall.setVisibility(View.VISIBLE);
                }

                // getLeft excludes translation, so the slide starts from the untranslated layout
                // position rather than the current X.
                float startX = rootLayout.getLeft();
                int startRight = rootLayout.getRight();
                int distance = DisplayUtil2.dp2px(rootLayout.getContext(), 15); //将dp转换成像素
                int maxWidth = DisplayUtil2.dp2px(rootLayout.getContext(), 130);
                int minWidth = DisplayUtil2.dp2px(rootLayout.getContext(), 69);
                // At 3 px per dp the X target is left + 207 / 2 + 45 = left + 148 px, close to the
                // 150 px offset of the whole form.
                ObjectAnimator anim5 = ObjectAnimator.ofFloat(rootLayout, "X", startX, startX + minWidth / 2 + distance);
                ObjectAnimator anim7 = ObjectAnimator.ofFloat(leftBall, "Alpha", 0f, 1f);
                ObjectAnimator anim8 = ObjectAnimator.ofFloat(rightBall, "Alpha", 0f, 1f);
                final AnimatorSet animationSet = new AnimatorSet();
                // The widening only happens when the current width is at most 69 dp. A wider
                // layout, for example one whose params were already left at 199 dp, is not
                // stretched by a further 130 dp.
                if (startRight - startX <= minWidth) {
                    ObjectAnimator anim6 = ObjectAnimator.ofInt(rootLayout, "Right", startRight, startRight + maxWidth);
                    // Animators from separate playTogether calls all begin when the set starts, so
                    // this optional edge animation runs alongside the slide and fades added below.
                    animationSet.playTogether(anim6);
                }

                animationSet.playTogether(anim5, anim7, anim8);
                animationSet.setDuration(400);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    animationSet.setInterpolator(new PathInterpolator(0.3f, 0.0f, 0.2f, 1.0f));
                }
                animationSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The expanded width of 199 dp is 69 dp plus the 130 dp added to the right
                        // edge.
                        state = TimeTaskState.EXPAND_LEFT_STATE;
                        if (rootLayout != null) {
                            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rootLayout.getLayoutParams();
                            if (layoutParams != null) {
                                layoutParams.width = DisplayUtil2.dp2px(rootLayout.getContext(), 199);
                            }
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                animationSet.start();
            }
        });
    }

    /**
     * Slides the left half form out to the whole form: X moves right by 35 + 15 = 50 dp and the
     * label fades in, with no change in width.
     */
    private void moveToWholeLeft() {
        if (rootLayout == null) {
            return;
        }
        if (!rootLayout.isAtLeftSide()) {
            return;
        }
        if (state == TimeTaskState.ANIMATING_STATE) {
            return;
        }
        state = TimeTaskState.ANIMATING_STATE;
        rootLayout.post(new Runnable() {
            public void run() {
                if (rootLayout.getVisibility() != View.VISIBLE) {
                    rootLayout.setVisibility(View.VISIBLE);
                }
                View expandLeft = rootLayout.findViewById(SdkResourceIds.ViewIdRes.expand_left);
                if (expandLeft != null) {
                    expandLeft.setVisibility(View.VISIBLE);
                }
                View buoyLabel = rootLayout.findViewById(SdkResourceIds.ViewIdRes.buoy_label);
                if (buoyLabel != null) {
                    buoyLabel.setVisibility(View.VISIBLE);
                }
                View leftBall = rootLayout.findViewById(SdkResourceIds.ViewIdRes.ball_left);
                if (leftBall != null) {
                    leftBall.setVisibility(View.GONE);
                }
                View buoyA = rootLayout.findViewById(SdkResourceIds.ViewIdRes.buoy_left);
                if (buoyA != null) {
                    buoyA.setVisibility(View.GONE);
                }
                View rightBall = rootLayout.findViewById(SdkResourceIds.ViewIdRes.ball_right);
                if (rightBall != null) {
                    rightBall.setVisibility(View.GONE);
                }

                // Starting from getLeft means the slide begins from zero translation, which is
                // where the half form rests.
                float startX = rootLayout.getLeft();
                int distance = DisplayUtil2.dp2px(rootLayout.getContext(), 35); //将dp转换成像素
                int buoyWidth = DisplayUtil2.dp2px(rootLayout.getContext(), 15);
                // At 3 px per dp the shift is 105 + 45 = 150 px. Combined with the -35 dp margin
                // from initViews, the left edge ends 15 dp inside the content.
                ObjectAnimator anim5 = ObjectAnimator.ofFloat(rootLayout, "X", startX, startX + distance + buoyWidth);
                ObjectAnimator anim7 = ObjectAnimator.ofFloat(buoyLabel, "Alpha", 0f, 1f);
                final AnimatorSet animationSet = new AnimatorSet();
                animationSet.playTogether(anim5, anim7);
                animationSet.setDuration(400);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    animationSet.setInterpolator(new PathInterpolator(0.3f, 0.0f, 0.2f, 1.0f));
                }
                animationSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Only the state changes when the animation ends; the width stays 69 dp,
                        // so nothing is written to the layout params.
                        state = TimeTaskState.WHOLE_LEFT_STATE;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                animationSet.start();
            }
        });

    }

    /**
     * Expands the left whole form: the right edge grows by 130 dp and both balls fade in. X is not
     * animated, because the whole form is already shifted out from the edge.
     */
    private void expandLeftFromWhole() {
        if (rootLayout == null) {
            return;
        }
        if (!rootLayout.isAtLeftSide()) {
            return;
        }
        if (state == TimeTaskState.ANIMATING_STATE) {
            return;
        }
        state = TimeTaskState.ANIMATING_STATE;
        rootLayout.post(new Runnable() {
            public void run() {
                if (rootLayout.getVisibility() != View.VISIBLE) {
                    rootLayout.setVisibility(View.VISIBLE);
                }
                View expandLeft = rootLayout.findViewById(SdkResourceIds.ViewIdRes.expand_left);
                if (expandLeft != null) {
                    expandLeft.setVisibility(View.GONE);
                }
                View leftBall = rootLayout.findViewById(SdkResourceIds.ViewIdRes.ball_left);
                if (leftBall != null) {
                    leftBall.setVisibility(View.VISIBLE);
                }
                View rightBall = rootLayout.findViewById(SdkResourceIds.ViewIdRes.ball_right);
                if (rightBall != null) {
                    rightBall.setVisibility(View.VISIBLE);
                }

                // Unlike expandLeftFromHalf, the edge grows without a width check, so this method
                // assumes it starts at the 69 dp width of the whole form.
                int startRight = rootLayout.getRight();
                int maxWidth = DisplayUtil2.dp2px(rootLayout.getContext(), 130);
                ObjectAnimator anim6 = ObjectAnimator.ofInt(rootLayout, "Right", startRight, startRight + maxWidth);
                ObjectAnimator anim7 = ObjectAnimator.ofFloat(leftBall, "Alpha", 0f, 1f);
                ObjectAnimator anim8 = ObjectAnimator.ofFloat(rightBall, "Alpha", 0f, 1f);
                final AnimatorSet animationSet = new AnimatorSet();
                animationSet.playTogether(anim6, anim7, anim8);
                animationSet.setDuration(400);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    animationSet.setInterpolator(new PathInterpolator(0.3f, 0.0f, 0.2f, 1.0f));
                }
                animationSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Ends expanded at 199 dp, the same size as the route from the half form.
                        state = TimeTaskState.EXPAND_LEFT_STATE;
                        if (rootLayout != null) {
                            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rootLayout.getLayoutParams();
                            if (layoutParams != null) {
                                layoutParams.width = DisplayUtil2.dp2px(rootLayout.getContext(), 199);
                            }
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                animationSet.start();
            }
        });
    }

    /**
     * Returns the left whole form to the half form by animating X back to the untranslated
     * position while the buoy fades in and the label is hidden.
     */
    private void moveToHalfLeft() {
        if (rootLayout == null) {
            return;
        }
        if (!rootLayout.isAtLeftSide()) {
            return;
        }
        if (state == TimeTaskState.ANIMATING_STATE) {
            return;
        }
        state = TimeTaskState.ANIMATING_STATE;
        rootLayout.post(new Runnable() {
            public void run() {
                if (rootLayout.getVisibility() != View.VISIBLE) {
                    rootLayout.setVisibility(View.VISIBLE);
                }
                View expandLeft = rootLayout.findViewById(SdkResourceIds.ViewIdRes.expand_left);
                if (expandLeft != null) {
                    expandLeft.setVisibility(View.VISIBLE);
                }
                View buoyLabel = rootLayout.findViewById(SdkResourceIds.ViewIdRes.buoy_label);
                if (buoyLabel != null) {
                    buoyLabel.setVisibility(View.GONE);
                }
                View leftBall = rootLayout.findViewById(SdkResourceIds.ViewIdRes.ball_left);
                if (leftBall != null) {
                    leftBall.setVisibility(View.GONE);
                }
                View buoyA = rootLayout.findViewById(SdkResourceIds.ViewIdRes.buoy_left);
                if (buoyA != null) {
                    buoyA.setVisibility(View.VISIBLE);
                }
                View rightBall = rootLayout.findViewById(SdkResourceIds.ViewIdRes.ball_right);
                if (rightBall != null) {
                    rightBall.setVisibility(View.GONE);
                }

                // X runs from left + width / 2 + 15 dp down to left. At 3 px per dp and width 207
                // that is from left + 148 to left, so translation ends at zero whatever the
                // starting offset.
                float startX = rootLayout.getLeft();
                int curWidth = rootLayout.getWidth();
                int distance = DisplayUtil2.dp2px(rootLayout.getContext(), 15); //将dp转换成像素
                // The start value is computed rather than read from getX, so the first frame snaps
                // to that computed offset before sliding in.
                ObjectAnimator anim5 = ObjectAnimator.ofFloat(rootLayout, "X", startX + curWidth / 2 + distance, startX);
                ObjectAnimator anim7 = ObjectAnimator.ofFloat(buoyA, "Alpha", 0f, 1f);
                final AnimatorSet animationSet = new AnimatorSet();
                animationSet.playTogether(anim5, anim7);
                animationSet.setDuration(400);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    animationSet.setInterpolator(new PathInterpolator(0.3f, 0.0f, 0.2f, 1.0f));
                }
                animationSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // No width change is recorded, because the whole form and the half form
                        // share the 69 dp width.
                        state = TimeTaskState.HALF_LEFT_STATE;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                animationSet.start();
            }
        });
    }


    /**
     * Collapses the right expanded form to the half form. It is the mirror of shrinkToHalfLeft,
     * but the X shift also includes the 130 dp taken off the width, so the collapsed widget stays
     * against the right edge.
     */
    private void shrinkToHalfRight() {
        if (rootLayout == null) {
            return;
        }
        // The right-side transitions require the root layout to report the right side; otherwise
        // they return before changing state.
        if (!rootLayout.isAtRightSide()) {
            return;
        }
        if (state == TimeTaskState.ANIMATING_STATE) {
            return;
        }
        state = TimeTaskState.ANIMATING_STATE;
        rootLayout.post(new Runnable() {
            public void run() {
                if (rootLayout.getVisibility() != View.VISIBLE) {
                    rootLayout.setVisibility(View.VISIBLE);
                }
                View expandLeft = rootLayout.findViewById(SdkResourceIds.ViewIdRes.expand_left);
                if (expandLeft != null) {
                    expandLeft.setVisibility(View.VISIBLE);
                }
                View buoyLabel = rootLayout.findViewById(SdkResourceIds.ViewIdRes.buoy_label);
                if (buoyLabel != null) {
                    buoyLabel.setVisibility(View.GONE);
                }
                View buoyA = rootLayout.findViewById(SdkResourceIds.ViewIdRes.buoy_left);
                if (buoyA != null) {
                    buoyA.setVisibility(View.GONE);
                }
                View buoyB = rootLayout.findViewById(SdkResourceIds.ViewIdRes.buoy_right);
                if (buoyB != null) {
                    buoyB.setVisibility(View.VISIBLE);
                }
                View leftBall = rootLayout.findViewById(SdkResourceIds.ViewIdRes.ball_left);
                if (leftBall != null) {
                    leftBall.setVisibility(View.GONE);
                }
                View rightBall = rootLayout.findViewById(SdkResourceIds.ViewIdRes.ball_right);
                if (rightBall != null) {
                    rightBall.setVisibility(View.GONE);
                }

                Context context = rootLayout.getContext();
                int distance = DisplayUtil2.dp2px(context, 15); //将dp转换成像素
                int minWidth = DisplayUtil2.dp2px(context, 69);
                int maxWidth = DisplayUtil2.dp2px(context, 130);

                // Despite its name, startX holds the right edge, which the Right animator uses as
                // its start value.
                int startX = rootLayout.getRight();
                float cuurentX = rootLayout.getX();
                ObjectAnimator anim1 = ObjectAnimator.ofInt(rootLayout, "Right", startX, startX - maxWidth);
                // At 3 px per dp X moves right by 207 / 2 + 390 + 45 = 103 + 390 + 45 = 538 px,
                // the reverse of expandRightFromHalf, while the right edge moves in by 390 px.
                ObjectAnimator anim2 = ObjectAnimator.ofFloat(rootLayout, "X", cuurentX, cuurentX + minWidth / 2 + maxWidth + distance);
                ObjectAnimator anim4 = ObjectAnimator.ofFloat(expandLeft, "Alpha", 0f, 1f);
                ObjectAnimator anim3 = ObjectAnimator.ofFloat(buoyB, "Alpha", 0f, 1f);
                final AnimatorSet animationSet = new AnimatorSet();
                animationSet.playTogether(anim1, anim2, anim3, anim4);
                animationSet.setDuration(400);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    animationSet.setInterpolator(new PathInterpolator(0.3f, 0.0f, 0.2f, 1.0f));
                }
                animationSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        state = TimeTaskState.HALF_RIGHT_STATE;
                        if (rootLayout != null) {
                            // Uses the base LayoutParams type, which is enough for setting the
                            // width.
                            ViewGroup.LayoutParams layoutParams = rootLayout.getLayoutParams();
                            if (layoutParams != null) {
                                layoutParams.width = DisplayUtil2.dp2px(rootLayout.getContext(), 69);
                            }
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                animationSet.start();
            }
        });
    }

    /**
     * Collapses the right expanded form to the whole form: the right edge shrinks by 130 dp while
     * X moves right by 130 dp, so the widget loses width on its left side and stays against the
     * screen edge.
     */
    private void shrinkToWholeRight() {
        if (rootLayout == null) {
            return;
        }
        if (!rootLayout.isAtRightSide()) {
            return;
        }
        if (state == TimeTaskState.ANIMATING_STATE) {
            return;
        }
        state = TimeTaskState.ANIMATING_STATE;
        rootLayout.post(new Runnable() {
            public void run() {
                if (rootLayout.getVisibility() != View.VISIBLE) {
                    rootLayout.setVisibility(View.VISIBLE);
                }
                View expandLeft = rootLayout.findViewById(SdkResourceIds.ViewIdRes.expand_left);
                if (expandLeft != null) {
                    expandLeft.setVisibility(View.VISIBLE);
                }
                View buoyLabel = rootLayout.findViewById(SdkResourceIds.ViewIdRes.buoy_label);
                if (buoyLabel != null) {
                    buoyLabel.setVisibility(View.VISIBLE);
                }
                View buoyB = rootLayout.findViewById(SdkResourceIds.ViewIdRes.buoy_right);
                if (buoyB != null) {
                    buoyB.setVisibility(View.GONE);
                }
                View leftBall = rootLayout.findViewById(SdkResourceIds.ViewIdRes.ball_left);
                if (leftBall != null) {
                    leftBall.setVisibility(View.GONE);
                }
                View rightBall = rootLayout.findViewById(SdkResourceIds.ViewIdRes.ball_right);
                if (rightBall != null) {
                    rightBall.setVisibility(View.GONE);
                }

                int startX = rootLayout.getRight();
                int buoyLabelWidth = DisplayUtil2.dp2px(rootLayout.getContext(), 130);
                float cuurentX = rootLayout.getX();
                ObjectAnimator anim1 = ObjectAnimator.ofInt(rootLayout, "Right", startX, startX - buoyLabelWidth);
                ObjectAnimator anim3 = ObjectAnimator.ofFloat(expandLeft, "Alpha", 0f, 1f);
                ObjectAnimator anim4 = ObjectAnimator.ofFloat(buoyLabel, "Alpha", 0f, 1f);
                // X and the right edge change by the same 130 dp in opposite directions, undoing
                // expandRightFromWhole.
                ObjectAnimator anim2 = ObjectAnimator.ofFloat(rootLayout, "X", cuurentX, cuurentX + buoyLabelWidth);
                final AnimatorSet animationSet = new AnimatorSet();
                animationSet.playTogether(anim1, anim3, anim4, anim2);
                animationSet.setDuration(400);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    animationSet.setInterpolator(new PathInterpolator(0.3f, 0.0f, 0.2f, 1.0f));
                }
                animationSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Ends as WHOLE_RIGHT_STATE with the 69 dp width recorded.
                        state = TimeTaskState.WHOLE_RIGHT_STATE;
                        if (rootLayout != null) {
                            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rootLayout.getLayoutParams();
                            if (layoutParams != null) {
                                layoutParams.width = DisplayUtil2.dp2px(rootLayout.getContext(), 69);
                            }
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                animationSet.start();
            }
        });
    }

    /**
     * Expands the right whole form: the right edge grows by 130 dp and X moves left by the same
     * amount, so the extra width opens toward the screen centre while the balls fade in.
     */
    private void expandRightFromWhole() {
        if (rootLayout == null) {
            return;
        }
        if (!rootLayout.isAtRightSide()) {
            return;
        }
        if (state == TimeTaskState.ANIMATING_STATE) {
            return;
        }
        state = TimeTaskState.ANIMATING_STATE;
        rootLayout.post(new Runnable() {
            public void run() {
                if (rootLayout.getVisibility() != View.VISIBLE) {
                    rootLayout.setVisibility(View.VISIBLE);
                }
                View expandLeft = rootLayout.findViewById(SdkResourceIds.ViewIdRes.expand_left);
                if (expandLeft != null) {
                    expandLeft.setVisibility(View.GONE);
                }
                View leftBall = rootLayout.findViewById(SdkResourceIds.ViewIdRes.ball_left);
                if (leftBall != null) {
                    leftBall.setVisibility(View.VISIBLE);
                }
                View rightBall = rootLayout.findViewById(SdkResourceIds.ViewIdRes.ball_right);
                if (rightBall != null) {
                    rightBall.setVisibility(View.VISIBLE);
                }

                int startX = rootLayout.getRight();
                int maxWidth = DisplayUtil2.dp2px(rootLayout.getContext(), 130);
                float cuurentX = rootLayout.getX();
                // Widening the right edge and moving X left by equal amounts keeps the visible
                // right side in place.
                ObjectAnimator anim6 = ObjectAnimator.ofInt(rootLayout, "Right", startX, startX + maxWidth);
                ObjectAnimator anim5 = ObjectAnimator.ofFloat(rootLayout, "X", cuurentX, cuurentX - maxWidth);
                ObjectAnimator anim7 = ObjectAnimator.ofFloat(leftBall, "Alpha", 0f, 1f);
                ObjectAnimator anim8 = ObjectAnimator.ofFloat(rightBall, "Alpha", 0f, 1f);
                final AnimatorSet animationSet = new AnimatorSet();
                animationSet.playTogether(anim6, anim5, anim7, anim8);
                animationSet.setDuration(400);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    animationSet.setInterpolator(new PathInterpolator(0.3f, 0.0f, 0.2f, 1.0f));
                }
                animationSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Ends expanded with 199 dp recorded, matching the collapsed 69 dp plus
                        // 130 dp.
                        state = TimeTaskState.EXPAND_RIGHT_STATE;
                        if (rootLayout != null) {
                            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rootLayout.getLayoutParams();
                            if (layoutParams != null) {
                                layoutParams.width = DisplayUtil2.dp2px(rootLayout.getContext(), 199);
                            }
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                animationSet.start();
            }
        });
    }

    /**
     * Slides the right whole form back toward the edge into the half form, moving X right by half
     * the current width plus 15 dp while the right buoy fades in.
     */
    private void moveToHalfRight() {
        if (rootLayout == null) {
            return;
        }
        if (!rootLayout.isAtRightSide()) {
            return;
        }
        if (state == TimeTaskState.ANIMATING_STATE) {
            return;
        }
        state = TimeTaskState.ANIMATING_STATE;
        rootLayout.post(new Runnable() {
            public void run() {
                if (rootLayout.getVisibility() != View.VISIBLE) {
                    rootLayout.setVisibility(View.VISIBLE);
                }
                View expandLeft = rootLayout.findViewById(SdkResourceIds.ViewIdRes.expand_left);
                if (expandLeft != null) {
                    expandLeft.setVisibility(View.VISIBLE);
                }
                View buoyLabel = rootLayout.findViewById(SdkResourceIds.ViewIdRes.buoy_label);
                if (buoyLabel != null) {
                    buoyLabel.setVisibility(View.GONE);
                }
                View leftBall = rootLayout.findViewById(SdkResourceIds.ViewIdRes.ball_left);
                if (leftBall != null) {
                    leftBall.setVisibility(View.GONE);
                }
                View buoyB = rootLayout.findViewById(SdkResourceIds.ViewIdRes.buoy_right);
                if (buoyB != null) {
                    buoyB.setVisibility(View.VISIBLE);
                }
                View rightBall = rootLayout.findViewById(SdkResourceIds.ViewIdRes.ball_right);
                if (rightBall != null) {
                    rightBall.setVisibility(View.GONE);
                }

                // This uses the current X rather than getLeft, so it adds to whatever translation
                // the whole form had.
                float cuurentX = rootLayout.getX();
                int curWidth = rootLayout.getWidth();
                int distance = DisplayUtil2.dp2px(rootLayout.getContext(), 15); //将dp转换成像素
                // At 3 px per dp and width 207 the shift is 103 + 45 = 148 px to the right, close
                // to the 150 px that moveToWholeRight moved left.
                ObjectAnimator anim5 = ObjectAnimator.ofFloat(rootLayout, "X", cuurentX, cuurentX + curWidth / 2 + distance);
                ObjectAnimator anim7 = ObjectAnimator.ofFloat(buoyB, "Alpha", 0f, 1f);
                final AnimatorSet animationSet = new AnimatorSet();
                animationSet.playTogether(anim5, anim7);
                animationSet.setDuration(400);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    animationSet.setInterpolator(new PathInterpolator(0.3f, 0.0f, 0.2f, 1.0f));
                }
                animationSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Width is unchanged, so only the state is written.
                        state = TimeTaskState.HALF_RIGHT_STATE;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                animationSet.start();
            }
        });
    }

    /**
     * Expands the right half form: it hides expand_left and the left buoy, shows both balls,
     * slides X left by half the collapsed width plus 15 dp plus 130 dp, and widens the right edge
     * when needed.
     */
    private void expandRightFromHalf() {
        if (rootLayout == null) {
            return;
        }
        if (!rootLayout.isAtRightSide()) {
            return;
        }
        if (state == TimeTaskState.ANIMATING_STATE) {
            return;
        }
        state = TimeTaskState.ANIMATING_STATE;
        rootLayout.post(new Runnable() {
            public void run() {
                if (rootLayout.getVisibility() != View.VISIBLE) {
                    rootLayout.setVisibility(View.VISIBLE);
                }
                View expandLeft = rootLayout.findViewById(SdkResourceIds.ViewIdRes.expand_left);
                if (expandLeft != null) {
                    expandLeft.setVisibility(View.GONE);
                }
                View buoyA = rootLayout.findViewById(SdkResourceIds.ViewIdRes.buoy_left);
                if (buoyA != null) {
                    buoyA.setVisibility(View.GONE);
                }
                View leftBall = rootLayout.findViewById(SdkResourceIds.ViewIdRes.ball_left);
                if (leftBall != null) {
                    leftBall.setVisibility(View.VISIBLE);
                }
                View rightBall = rootLayout.findViewById(SdkResourceIds.ViewIdRes.ball_right);
                if (rightBall != null) {
                    rightBall.setVisibility(View.VISIBLE);
                }

                float startRight = rootLayout.getRight();
                float curWidth = rootLayout.getWidth();
                int distance = DisplayUtil2.dp2px(rootLayout.getContext(), 15); //将dp转换成像素
                int minWidth = DisplayUtil2.dp2px(rootLayout.getContext(), 69);
                int maxWidth = DisplayUtil2.dp2px(rootLayout.getContext(), 130);

                float cuurentX = rootLayout.getX();
                // At 3 px per dp X moves left by 103 + 45 + 390 = 538 px, which brings the widget
                // out from the edge and makes room for the extra width.
                ObjectAnimator anim1 = ObjectAnimator.ofFloat(rootLayout, "X", cuurentX, cuurentX - minWidth / 2 - distance - maxWidth);
                ObjectAnimator anim7 = ObjectAnimator.ofFloat(rightBall, "Alpha", 0f, 1f);
                ObjectAnimator anim8 = ObjectAnimator.ofFloat(leftBall, "Alpha", 0f, 1f);
                final AnimatorSet animationSet = new AnimatorSet();
                // The test here compares with the 130 dp value, not the 69 dp used by
                // expandLeftFromHalf, so any width up to 130 dp still receives the extra 130 dp.
                if (curWidth <= maxWidth) {
                    ObjectAnimator anim4 = ObjectAnimator.ofInt(rootLayout, "Right", (int) startRight, (int) startRight + maxWidth);
                    animationSet.playTogether(anim4);
                }

                animationSet.playTogether(anim1, anim7, anim8);
                animationSet.setDuration(400);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    animationSet.setInterpolator(new PathInterpolator(0.3f, 0.0f, 0.2f, 1.0f));
                }
                animationSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Ends expanded at 199 dp, the same as the route from the whole form.
                        state = TimeTaskState.EXPAND_RIGHT_STATE;
                        if (rootLayout != null) {
                            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rootLayout.getLayoutParams();
                            if (layoutParams != null) {
                                layoutParams.width = DisplayUtil2.dp2px(rootLayout.getContext(), 199);
                            }
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                animationSet.start();
            }
        });
    }

    /**
     * Slides the right half form out to the whole form, moving X left by 35 + 15 = 50 dp while the
     * label fades in.
     */
    private void moveToWholeRight() {
        if (rootLayout == null) {
            return;
        }
        if (!rootLayout.isAtRightSide()) {
            return;
        }
        if (state == TimeTaskState.ANIMATING_STATE) {
            return;
        }
        state = TimeTaskState.ANIMATING_STATE;
        rootLayout.post(new Runnable() {
            public void run() {
                if (rootLayout.getVisibility() != View.VISIBLE) {
                    rootLayout.setVisibility(View.VISIBLE);
                }
                View expandLeft = rootLayout.findViewById(SdkResourceIds.ViewIdRes.expand_left);
                if (expandLeft != null) {
                    expandLeft.setVisibility(View.VISIBLE);
                }
                View buoyLabel = rootLayout.findViewById(SdkResourceIds.ViewIdRes.buoy_label);
                if (buoyLabel != null) {
                    buoyLabel.setVisibility(View.VISIBLE);
                }
                View leftBall = rootLayout.findViewById(SdkResourceIds.ViewIdRes.ball_left);
                if (leftBall != null) {
                    leftBall.setVisibility(View.GONE);
                }
                View buoyB = rootLayout.findViewById(SdkResourceIds.ViewIdRes.buoy_right);
                if (buoyB != null) {
                    buoyB.setVisibility(View.GONE);
                }
                View rightBall = rootLayout.findViewById(SdkResourceIds.ViewIdRes.ball_right);
                if (rightBall != null) {
                    rightBall.setVisibility(View.GONE);
                }

                float cuurentX = rootLayout.getX();
                int distance = DisplayUtil2.dp2px(rootLayout.getContext(), 35); //将dp转换成像素
                int buoyWidth = DisplayUtil2.dp2px(rootLayout.getContext(), 15);
                // At 3 px per dp that is 105 + 45 = 150 px to the left, mirroring moveToWholeLeft.
                ObjectAnimator anim5 = ObjectAnimator.ofFloat(rootLayout, "X", cuurentX, cuurentX - distance - buoyWidth);
                ObjectAnimator anim7 = ObjectAnimator.ofFloat(buoyLabel, "Alpha", 0f, 1f);
                final AnimatorSet animationSet = new AnimatorSet();
                animationSet.playTogether(anim5, anim7);
                animationSet.setDuration(400);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    animationSet.setInterpolator(new PathInterpolator(0.3f, 0.0f, 0.2f, 1.0f));
                }
                animationSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Width stays 69 dp, so only the state is written.
                        state = TimeTaskState.WHOLE_RIGHT_STATE;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                animationSet.start();
            }
        });
    }

    /**
     * Relabels a half form as right-side, swapping the visible buoy from left to right without
     * animating. It requires the layout to already report the right side.
     */
    private void switchToHalfRight() {
        if (rootLayout == null) {
            return;
        }
        if (!rootLayout.isAtRightSide()) {
            return;
        }
        rootLayout.post(new Runnable() {
            public void run() {
                // The local named expandLeft holds the buoy_left view here.
                View expandLeft = rootLayout.findViewById(SdkResourceIds.ViewIdRes.buoy_left);
                if (expandLeft != null) {
                    expandLeft.setVisibility(View.GONE);
                }
                View buoyB = rootLayout.findViewById(SdkResourceIds.ViewIdRes.buoy_right);
                if (buoyB != null) {
                    buoyB.setVisibility(View.VISIBLE);
                }
                // State is written inside the posted Runnable, so getState keeps returning the old
                // side until the queued task runs.
                state = TimeTaskState.HALF_RIGHT_STATE;
            }
        });
    }

    /**
     * Mirror of switchToHalfRight: it shows the left buoy, hides the right one, and records
     * HALF_LEFT_STATE once the posted task runs.
     */
    private void switchToHalfLeft() {
        if (rootLayout == null) {
            return;
        }
        if (!rootLayout.isAtLeftSide()) {
            return;
        }
        rootLayout.post(new Runnable() {
            public void run() {
                View expandLeft = rootLayout.findViewById(SdkResourceIds.ViewIdRes.buoy_left);
                if (expandLeft != null) {
                    expandLeft.setVisibility(View.VISIBLE);
                }
                View buoyB = rootLayout.findViewById(SdkResourceIds.ViewIdRes.buoy_right);
                if (buoyB != null) {
                    buoyB.setVisibility(View.GONE);
                }
                state = TimeTaskState.HALF_LEFT_STATE;
            }
        });
    }

    /**
     * The whole form has no side-specific views to swap, so only the state is changed, and it is
     * changed immediately.
     */
    private void switchToWholeRight() {
        if (rootLayout == null) {
            return;
        }
        if (!rootLayout.isAtRightSide()) {
            return;
        }
        state = TimeTaskState.WHOLE_RIGHT_STATE;
    }

    /**
     * Records the left whole form at once, provided the layout already reports the left side.
     */
    private void switchToWholeLeft() {
        if (rootLayout == null) {
            return;
        }
        if (!rootLayout.isAtLeftSide()) {
            return;
        }
        state = TimeTaskState.WHOLE_LEFT_STATE;
    }

    /**
     * The expanded form likewise needs no view swap; the state changes immediately when the layout
     * reports the right side.
     */
    private void switchToExpandRight() {
        if (rootLayout == null) {
            return;
        }
        if (!rootLayout.isAtRightSide()) {
            return;
        }
        state = TimeTaskState.EXPAND_RIGHT_STATE;
    }

    /**
     * Records the left expanded form at once; on the wrong side the state stays as it was.
     */
    private void switchToExpandLeft() {
        if (rootLayout == null) {
            return;
        }
        if (!rootLayout.isAtLeftSide()) {
            return;
        }
        state = TimeTaskState.EXPAND_LEFT_STATE;
    }
}
