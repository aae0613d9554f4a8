/*
 * Places a game toolbar (more button, close button, local and remote mic views) over the top of an
 * activity's content and opens a "more" dialog from it. The toolbar also moves its buttons clear
 * of display cutouts and plays mic and speaker animations. init inflates the layout on the UI
 * thread, adds it to the content FrameLayout, fires the ready callback and then runs any tasks
 * queued before inflation. Most later calls either check toolbarLayout and post to it, or queue
 * work until it exists. Busy and animating flags are set before a post and cleared inside it, so
 * overlapping calls are dropped rather than stacked. A SharedPreferences counter limits how many
 * remote-mic tips are ever shown.
 */
package com.nearme.play.sdk.game.toolbar;

import app.instant.common.CommonResources;
import app.instant.Logger2;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.view.DisplayCutoutCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.nearme.play.sdk.game.toolbar.view.ToolbarMoreDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * init registers this instance as the wrapper's listener, so the wrapper can reach the toolbar
 * after setup.
 */
public class GameToolbarManager implements ToolbarDialogListener {
    /**
     * Minimum gap between two remote-mic tips in showRemoteMicTip: 30 * 1000 = 30000 ms.
     */
    private static long tipIntervalMs = 30*1000;
    /**
     * When the speaker is off, animateRemoteSpeaker is skipped if fewer than 30000 ms have passed
     * since lastSpeakAnimationTime.
     */
    private static long speakAnimationIntervalMs = 30*1000;
    /**
     * Passed to the tip popup's setDuration each time a tip is shown.
     */
    private static long tipDurationMs = 5000;
    /**
     * When non-empty, filterDialogItems copies this into the SERVICE_PHONE item's extraData each
     * time the dialog opens.
     */
    public String servicePhone;
    /**
     * Read when the test-view task runs: non-null shows the test view with this listener, null
     * hides it.
     */
    private View.OnClickListener testViewClickListener;
    /**
     * Taken from wrapper.getHandler() in init and notified on more click, close click and dialog
     * show; every use is null-checked.
     */
    private ConfirmDialog toolbarListener;
    /**
     * Stays null until init's UI-thread block inflates it. Callers check it first and then skip,
     * queue or post their work.
     */
    private View toolbarLayout;  // 工具栏控件对象
    /**
     * Created lazily by the battle and test-view updates when the layout does not exist yet.
     * init's block runs these tasks once and then clears the list.
     */
    private List<Runnable> pendingTasks;
    /**
     * The URL is also read by filterDialogItems on every more click, so a change affects which
     * service item is kept the next time the dialog opens. Before init, dialogDataWrapper is null
     * and only the field is stored; init forwards it later.
     */
    public void setServiceUrl(String url) {
        this.serviceUrl = url;
        if (dialogDataWrapper != null) {
            dialogDataWrapper.setTag(serviceUrl);
        }
    }

    /**
     * Takes effect at the next dialog open, through filterDialogItems.
     */
    public void setServicePhone(String servicePhone) {
        this.servicePhone = servicePhone;
    }

    /**
     * Together with a non-empty serviceUrl, this decides whether the online service item or the
     * phone item stays in the dialog lists.
     */
    public void setOnlineServiceOnly(boolean onlineServiceOnly) {
        this.onlineServiceOnly = onlineServiceOnly;
    }

    /**
     * Returns null until init's block has inflated the layout.
     */
    public View findToolbarView(int viewId) {
        if (toolbarLayout != null) {
            return toolbarLayout.findViewById(viewId);
        }
        return null;
    }

    /**
     * onReady is called from init's UI-thread block after the add step, even when the content root
     * was not a FrameLayout and nothing was added.
     */
    public interface ToolbarCallback{
        void onReady();
    }
    private ToolbarCallback readyCallback;
    /**
     * The item lists come from the wrapper in init. filterDialogItems removes entries from them in
     * place.
     */
    private ArrayList<DialogListItem> primaryDialogItems;
    private ArrayList<DialogListItem> secondaryDialogItems;
    /**
     * Built lazily on the first more click and reused afterwards with the context and wrapper it
     * was first given.
     */
    private ToolbarMoreDialog toolbarDialog;
    private DialogDataWrapper dialogDataWrapper;
    /**
     * Set from wrapper.getDialogType() in init. The close button calls dismiss on it and
     * addEventListener calls loadIcon on it, so addEventListener must follow init.
     */
    private ToolbarBridge eventCenter;
    private String serviceUrl;
    private boolean onlineServiceOnly;
    private Activity activity;
    /**
     * Set before a local-mic update is posted and cleared at the end of the posted task. A call
     * that arrives in between is logged and dropped, not queued.
     */
    private boolean localMicBusy = false;
    /**
     * Same guard as localMicBusy, shared by the remote open and close updates.
     */
    private boolean remoteMicBusy = false;
    /**
     * True while the local voicing animation plays; cleared by its end or cancel callback.
     */
    private boolean localMicVoicing = false;

    /**
     * Remembered so init's block can apply the last showToolbar or hideToolbar request made before
     * the layout existed. The toolbar starts visible.
     */
    private boolean toolbarVisible = true;
    /**
     * Read only once, when init's block inflates the mic views.
     */
    private boolean micVisible = false; //default false
    private boolean micEnabled = true;
    private boolean enabled = true;

    /**
     * Opened in init under "sp_toolbar_params". It persists the remote tip count across launches.
     */
    private SharedPreferences toolbarPrefs;
    /**
     * Loaded from preferences in init. showRemoteMicTip stops showing tips once this reaches 3.
     */
    private int remoteMicRemindCount = 0;
    /**
     * Status codes read from the layout-update bundle and stored as view tags. The tag keys are
     * resource ids, which View.setTag(int, Object) requires. Their String.valueOf forms are also
     * the bundle keys read in updateToolbarLayoutToBattle.
     */
    public static class MicState{
        public static int micOff = 0x30;
        public static int micOn = 0x31;
        public static int micUnknown = 0x33;
        public static int micHidden = 0x34;
        public static int localMicTagKey = ResourceIds.ViewIds.localMicTag;
        public static int remoteMicTagKey = ResourceIds.ViewIds.remoteMicTag;
    }

    private boolean initialized = false;
    /**
     * Delay before the cutout adjustment is retried when reading the root window insets throws.
     */
    private int retryDelayMs = 750;

     /**
     * 初始化参数
     *
     * @param wrapper         wrapper for dialog
     * @param icon        close button icon Drawable or null if not set
     */
 public void init(Activity context, DialogDataWrapper wrapper, int type, Drawable icon) {
        // The wrapper is used before any null check, so it must be non-null even when context is
        // null.
        dialogDataWrapper = wrapper;
        // Every init call resets the wrapper's mark state to UNMARK.
        dialogDataWrapper.setListener(this);
        dialogDataWrapper.setMarkState(DialogDataWrapper.MARK_STATE.UNMARK);
        primaryDialogItems = wrapper.getListItems();
        secondaryDialogItems = wrapper.getExtraItems();
        eventCenter = wrapper.getDialogType();
        toolbarListener = wrapper.getHandler();
        // With a null context nothing is inflated, toolbarLayout stays null, and tasks queued by
        // onLayoutUpdate are never run, because only the block below runs them.
        if(context != null) {
            this.activity = context;
            // On the UI thread runOnUiThread runs this block at once; from another thread it is
            // posted, so the preference read after it may happen first.
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The layout is inflated with no parent and attachToRoot false, so its
                        // layout params are set explicitly before addView below.
                        toolbarLayout = LayoutInflater.from(activity).inflate(ResourceIds.LayoutIds.gameToolbar, null, false);
                        toolbarLayout.setId(ResourceIds.ViewIds.toolbarRoot);
                        ImageView buttonMoreImageView = toolbarLayout.findViewById(ResourceIds.ViewIds.moreButton);
                        ImageView buttonCloseImageView = toolbarLayout.findViewById(ResourceIds.ViewIds.closeButton);
                        View localMicView = toolbarLayout.findViewById(ResourceIds.ViewIds.localMic);
                        View remoteMicView = toolbarLayout.findViewById(ResourceIds.ViewIds.remoteMic);
                        // Uses micVisible as it is when this block runs; later setMicVisible calls
                        // do not change these views.
                        if (micVisible) {
                            localMicView.setVisibility(View.VISIBLE);
                            remoteMicView.setVisibility(View.VISIBLE);
                        } else {
                            localMicView.setVisibility(View.GONE);
                            remoteMicView.setVisibility(View.GONE);
                        }
                        // for debug
                        toolbarLayout.findViewById(ResourceIds.ViewIds.testView).setVisibility(View.GONE);

                        // Replays the visibility requested before inflation, because showToolbar
                        // and hideToolbar only set the flag while the layout was null.
                        if (toolbarVisible) {
                            showToolbar();
                        } else {
                            hideToolbar();
                        }

                        // Re-sends a URL that setServiceUrl stored before init, when
                        // dialogDataWrapper was still null and nothing was forwarded.
                        if (!TextUtils.isEmpty(serviceUrl)) {
                            wrapper.setTag(serviceUrl);
                        }

                        // The listener is notified after showDialog even when showDialog returns
                        // early without showing anything.
                        buttonMoreImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showDialog(activity,wrapper);
                                if (toolbarListener != null) {
                                    toolbarListener.onMultiUseClick();
                                }
                            }
                        });
                        // Dismisses through eventCenter first, then reports onCancel.
                        buttonCloseImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (eventCenter != null) {
                                    eventCenter.dismiss();
                                }
                                if (toolbarListener != null) {
                                    toolbarListener.onCancel();
                                }
                            }
                        });
                        // A non-null icon replaces the close button's image from the layout.
                        if (icon != null) {
                            buttonCloseImageView.setImageDrawable(icon);
                        }
                        // Full width and content height in the content FrameLayout puts the
                        // toolbar along the top, over the game view. Any other root is logged and
                        // left alone.
                        ViewGroup rootView = activity.findViewById(android.R.id.content);
                        if (rootView instanceof FrameLayout) {
                            Logger2.logDebug(TAG, "init add into activity");
                            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                            toolbarLayout.setLayoutParams(layoutParams);
                            rootView.addView(toolbarLayout);
                        } else {
                            Logger2.logDebug(TAG, "init add into activity error , root view = null");
                        }

                        // notify toolbar ok
                        if (readyCallback != null) {
                            readyCallback.onReady();
                        }
                        // Queued tasks run directly, in queue order, after onReady. The list is
                        // then cleared so a second pass cannot run them again.
                        if (pendingTasks != null) {
                            for (Runnable runnable : pendingTasks) {
                                runnable.run();
                            }
                            pendingTasks.clear();
                        }


                    } catch (Exception e) {
                        // Any exception in the setup is caught and logged here. toolbarLayout may
                        // already be assigned while the view was never added or wired.
                        e.printStackTrace();
                        Logger2.logDebug(TAG,"init start error " + e.getMessage());
                    }
                }
            });
            // The remind count is read once per init.
            toolbarPrefs = context.getSharedPreferences("sp_toolbar_params",Context.MODE_PRIVATE);
            if (toolbarPrefs != null) {
                remoteMicRemindCount = toolbarPrefs.getInt("remote_mic_remind_count",0);
            }
        }
    }

    /**
     * Only sets the flag.
     */
    public void markInitialized() {
        initialized = true;
    }

    /**
     * Only affects the toolbar if it is called before init's UI-thread block runs.
     */
    public void setMicVisible(boolean visible) {
        micVisible = visible;
    }


    /**
     * Removes items in place. Example: with serviceUrl non-empty and onlineServiceOnly true,
     * ONLINE_SERVICE stays and SERVICE_PHONE goes. With onlineServiceOnly false, or an empty URL,
     * ONLINE_SERVICE goes and SERVICE_PHONE stays. A removed item does not come back on later
     * calls unless refreshDialogListItems2 refills the lists.
     */
    private void filterDialogItems() {
        if (primaryDialogItems != null) {
            // Removals are collected first and applied after the loop, because removing while
            // iterating with for-each throws ConcurrentModificationException.
            ArrayList<DialogListItem> toRemove = new ArrayList<>();
            for (DialogListItem item : primaryDialogItems) {
                 // Items are matched by itemId, not by reference.
                 if (item.itemId == DialogListItem.ONLINE_SERVICE.itemId) {
                    if (TextUtils.isEmpty(serviceUrl) || !onlineServiceOnly) {
                        toRemove.add(item);
                    }

                }else if (item.itemId == DialogListItem.SERVICE_PHONE.itemId) {
                    if (!TextUtils.isEmpty(servicePhone)) {
                        // extraData is filled in even when the same item is about to be removed
                        // below.
                        item.extraData = servicePhone;
                    }
                    if (!TextUtils.isEmpty(serviceUrl) && onlineServiceOnly) {
                        toRemove.add(item);
                    }
                }
            }
            primaryDialogItems.removeAll(toRemove);
        }

        // The same rules are applied to the secondary list.
        if (secondaryDialogItems != null) {
            ArrayList<DialogListItem> toRemove = new ArrayList<>();
            for (DialogListItem item : secondaryDialogItems) {
                if (item.itemId == DialogListItem.ONLINE_SERVICE.itemId) {
                    if (TextUtils.isEmpty(serviceUrl) || !onlineServiceOnly) {
                        toRemove.add(item);
                    }

                }else if (item.itemId == DialogListItem.SERVICE_PHONE.itemId) {
                    if (!TextUtils.isEmpty(servicePhone)) {
                        item.extraData = servicePhone;
                    }
                    if (!TextUtils.isEmpty(serviceUrl) && onlineServiceOnly) {
                        toRemove.add(item);
                    }
                }
            }
            secondaryDialogItems.removeAll(toRemove);
        }
    }
    /**
     * Filters first so the dialog sees the current service settings. It returns only when both
     * lists are null, and it reuses one dialog for all later clicks.
     */
    private void showDialog(Context context,DialogDataWrapper wrapper) {
        filterDialogItems();
        if(primaryDialogItems == null && secondaryDialogItems == null) {
            Logger2.logDebug("GameToolBar", "DialogListItems can not be null");
            return;
        }
        if(toolbarDialog == null) {
            toolbarDialog = new ToolbarMoreDialog(context, wrapper);
            // Set once at creation, this listener fires onPopupShown on every later show.
            toolbarDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    if (toolbarListener != null) {
                        toolbarListener.onPopupShown();
                    }
                }
            });
            Logger2.logDebug(TAG,"mDialog=null");
        }
        Logger2.logDebug(TAG,"mDialog.show()");
        // show is skipped while the activity is finishing, when its window may already be going
        // away; a non-Activity context is always shown.
        if (!(context instanceof Activity) || !((Activity) context).isFinishing()){
            toolbarDialog.show();
        }
    }

    /**
     * Keeps the flag so init's block applies it if the layout does not exist yet.
     */
    public void showToolbar() {
        toolbarVisible = true;
        if (toolbarLayout != null) {
            toolbarLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * GONE also frees the toolbar's space in the content FrameLayout.
     */
    public void hideToolbar() {
        toolbarVisible = false;
        if (toolbarLayout != null) {
            toolbarLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Clears and refills the existing list objects instead of reassigning the fields, then asks an
     * existing dialog to refresh its adapters. Both arguments and both fields must be non-null,
     * since the log line reads the sizes first. The new items are only filtered at the next more
     * click.
     */
    public void refreshDialogListItems2(
            ArrayList<DialogListItem> primaryDialogItems,
            ArrayList<DialogListItem> secondaryDialogItems) {
        Logger2.logDebug(TAG,"refreshDialogListItems( "+primaryDialogItems.size()+", "+secondaryDialogItems.size()+")");
        this.primaryDialogItems.clear();
        this.secondaryDialogItems.clear();
        this.primaryDialogItems.addAll(primaryDialogItems);
        this.secondaryDialogItems.addAll(secondaryDialogItems);
        if (toolbarDialog != null){
            toolbarDialog.notifyAdapters();
        }
    }


    /**
     * 工具栏 layout 有更新时调用
     * @param context
     * @param updateType
     * @param bundle
     */
    public void onLayoutUpdate(Activity context, int updateType, Bundle bundle) {
        // Dispatches on the constants 1, 2 and 3 declared at the end of the class; any other value
        // is ignored. The cutout case is also reached from configuration and orientation changes
        // and from its own retry.
        switch (updateType) {
            case UPDATE_TYPE_BATTLE_TOOLBAR:
                updateToolbarLayoutToBattle(context, bundle);
                break;
            case UPDATE_TYPE_BATTLE_TOOLBAR_SHOW_TEST_VIEW:
                updateToolbarLayoutShowTestView(context);
                break;
            case UPDATE_ROOT_WINDOW_INSETS:
                adjustForDisplayCutout(context, bundle);
                break;
            default:
                break;
        }
    }

    /**
     * The bundle key "display_cutout_key_original" picks the path: config change, activity
     * orientation, or end of init. The work is posted to toolbarLayout so it runs later on the UI
     * thread, when the view bounds read below have usually been laid out.
     */
    private void adjustForDisplayCutout(Activity context, Bundle bundle) {
        if (toolbarLayout == null) {
            Logger2.logDebug(TAG,"toolbar layout = null");
            return;
        }
        if (bundle == null) {
            Logger2.logDebug(TAG,"bundle is null");
            return;
        }
        // Without an origin value no branch below could match, so the method returns without
        // changing anything.
        final String originalValue = bundle.getString("display_cutout_key_original");
        if (TextUtils.isEmpty(originalValue)) {
            Logger2.logDebug(TAG,"bundle not has original");
            return;
        }
        // onConfigurationChanged sets no orientation, so that path gets -1; isRestart defaults to
        // false.
        final int orientation = bundle.getInt("display_cutout_key_activity_orientation",-1);
        final boolean isRestart = bundle.getBoolean("display_cutout_key_activity_is_restart",false);
        toolbarLayout.post(new Runnable() {
            @Override
            public void run() {
                // Rotation 90 or 270 means landscape, 0 or 180 means portrait; any other value
                // stays portrait.
                boolean isLandscape = false;
                WindowManager windowManager = context.getWindowManager();
                Display display = windowManager.getDefaultDisplay();
                int position = display.getRotation();
                switch (position) {
                    case Surface.ROTATION_0:
                    case Surface.ROTATION_180:
                        Logger2.logDebug(TAG,"port");
                        isLandscape = false;
                        break;
                    case Surface.ROTATION_90:
                    case Surface.ROTATION_270:
                        Logger2.logDebug(TAG,"land");
                        isLandscape = true;
                        break;
                    default:
                        break;
                }
                // The activity-orientation branch compares this value: 1 handles a cutout on the
                // right side, 3 one on the left side.
                int finalOrientation = orientation;
                if (isLandscape && "display_cutout_value_original_end_init".equals(originalValue)) {
                    Logger2.logDebug(TAG,"land end init");
                    finalOrientation = 3;
                }
                Logger2.logDebug(TAG,"use the orientation is " + finalOrientation);

                View localMicView = toolbarLayout.findViewById(ResourceIds.ViewIds.localMic);
                View remoteMicView = toolbarLayout.findViewById(ResourceIds.ViewIds.remoteMic);
                ImageView buttonCloseView = toolbarLayout.findViewById(ResourceIds.ViewIds.closeButton);
                ImageView buttonMoreView = toolbarLayout.findViewById(ResourceIds.ViewIds.moreButton);
                WindowInsetsCompat windowInsets;
                // Returns early when the mic pair is not fully shown and the close button is
                // hidden too, since neither margin would then matter.
                if (localMicView == null || remoteMicView == null
                        || localMicView.getVisibility() != View.VISIBLE || remoteMicView.getVisibility() != View.VISIBLE) {
                    Logger2.logDebug(TAG,"mic layout no need show");
                    if (buttonCloseView == null || buttonCloseView.getVisibility() != View.VISIBLE) {
                        return;
                    }
                }

                // Reading the root insets can throw before the decor view is ready. In that case
                // the whole update is retried after retryDelayMs, as often as it keeps throwing. A
                // null result returns with no retry.
                try{
                    windowInsets = ViewCompat.getRootWindowInsets(context.getWindow().getDecorView());
                    if (windowInsets == null) {
                        Logger2.logDebug(TAG,"windowInsets = null");
                        return;
                    }
                }catch (NullPointerException e) {
                    Logger2.logDebug(TAG,"have not find root window inset,maybe too early");
                    toolbarLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            int callType = UPDATE_ROOT_WINDOW_INSETS;
                            onLayoutUpdate(context,callType,bundle);
                        }
                    }, retryDelayMs);
                    return;
                }
                // Without a cutout the current margins are left unchanged.
                DisplayCutoutCompat displayCutoutCompat = windowInsets.getDisplayCutout();
                if (displayCutoutCompat == null) {
                    Logger2.logDebug(TAG,"no cutout area");
                    return;
                }

                // Cutout insets in pixels; landscape branches below read which side has a non-zero
                // inset.
                int safeTop = displayCutoutCompat.getSafeInsetTop();
                int safeBottom = displayCutoutCompat.getSafeInsetBottom();
                int safeLeft = displayCutoutCompat.getSafeInsetLeft();
                int safeRight = displayCutoutCompat.getSafeInsetRight();
                Logger2.logDebug(TAG,"display cutout screen: safe top = " + safeTop
                        + ", safe bottom = " + safeBottom + ", safe left " + safeLeft + ", safe right "+ safeRight);
                // Only the first bounding rect is used; an empty list leaves the margins
                // unchanged.
                List<Rect> boundingRects = displayCutoutCompat.getBoundingRects();

                if (boundingRects == null ||boundingRects.size() <= 0) {
                    Logger2.logDebug(TAG,"display cutout num = 0 ");
                    return;
                }
                Rect rect = boundingRects.get(0);
                Logger2.logDebug(TAG,"rect :top = " + rect.top + ", bottom = " + rect.bottom
                        + " , left = " + rect.left + " , right = " + rect.right);
                // A config change or restart decides the side from the insets. An
                // activity-orientation change decides it from finalOrientation. Any other origin
                // makes no change in landscape.
                if (isLandscape){// 横屏的情况
                    if ("display_cutout_value_original_config_change".equals(originalValue) || isRestart) {
                        // An inset only on the right means the cutout is on the right side. If the
                        // left inset is also non-zero, or both are zero, nothing is changed.
                        if (safeRight != 0 && safeLeft == 0) {
                            Logger2.logDebug(TAG,"display cutout in right on land");
                            boolean isInHappen = false;
                            if (buttonCloseView != null
                                    && buttonCloseView.getVisibility() == View.VISIBLE) {
                                // Vertical overlap test. Example: rect top 0, bottom 80 and a
                                // button spanning 20 to 60 gives 60 >= 0 and 20 <= 80, so they
                                // overlap.
                                if (buttonCloseView.getBottom() >= rect.top && buttonCloseView.getTop() <= rect.bottom) {
                                    isInHappen = true;
                                }
                            }else if (buttonMoreView != null && buttonMoreView.getVisibility() == View.VISIBLE) {
                                // When the close button is hidden, the variable is pointed at the
                                // more button, so the margin below moves whichever button is
                                // visible.
                                buttonCloseView = buttonMoreView;
                                if (buttonCloseView.getBottom() >= rect.top && buttonCloseView.getTop() <= rect.bottom) {
                                    isInHappen = true;
                                }
                            }else {
                                // With neither button visible there is nothing to move, which
                                // forces the reset path below.
                                buttonCloseView = null;
                                isInHappen = true;
                            }
                            // On overlap the right margin becomes the inset plus 30 px; an inset
                            // of 80 gives 110. Both paths restore the container's default top
                            // margin.
                            if (isInHappen && buttonCloseView != null) {// 出现异形屏区域
                                                // 偏移30
                                safeRight += 30;
                                RelativeLayout.LayoutParams iconLayoutParams = (RelativeLayout.LayoutParams) buttonCloseView.getLayoutParams();
                                if (iconLayoutParams != null) {
                                    iconLayoutParams.rightMargin = safeRight;
                                    buttonCloseView.setLayoutParams(iconLayoutParams);
                                }
                                setLayoutTopMargin(context);
                            }else {
                                resetIconMargin(context);
                                setLayoutTopMargin(context);
                            }

                        }else if (safeRight ==0 && safeLeft != 0) {
                            Logger2.logDebug(TAG,"display cutout in left on land");
                            boolean isInHappen  = false;
                            if (localMicView != null && localMicView.getVisibility() == View.VISIBLE) {
                                if (localMicView.getBottom() >= rect.top && localMicView.getTop() <= rect.bottom) {
                                    isInHappen = true;
                                }
                            }else {
                                // With the local mic hidden the reference is dropped, so the reset
                                // path runs.
                                localMicView = null;
                                isInHappen =true;
                            }
                            if (isInHappen && localMicView != null) {
                                                // 偏移30
                                safeLeft += 30;
                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) localMicView.getLayoutParams();
                                if (layoutParams != null) {
                                    layoutParams.leftMargin = safeLeft;
                                    localMicView.setLayoutParams(layoutParams);
                                }
                                setLayoutTopMargin(context);
                            }else {
                                resetIconMargin(context);
                                setLayoutTopMargin(context);
                            }
                        }
                    }else if ("display_cutout_value_original_activity_orientation".equals(originalValue)) {
                        // For orientation 1 with the inset on the left, a rect of the same size is
                        // placed at the top right of the root view. Example: width 2400 and a rect
                        // 100 wide and 100 tall give (2300, 0, 2400, 100). The left inset is then
                        // used as the right offset.
                        if (finalOrientation == 1){
                            Logger2.logDebug(TAG,"display cutout in right on land");
                            if (safeRight ==0 && safeLeft != 0) { // 说明方向不同，重新获取生成第一个rect位置
                                Logger2.logDebug(TAG,"display cutout not same to direction,use self rect");
                                int width = toolbarLayout.getRootView().getWidth();
                                rect = new Rect(width - Math.abs(rect.right-rect.left),0,width,0 + Math.abs(rect.bottom - rect.top));
                                Logger2.logDebug(TAG,"rect :top = " + rect.top + ", bottom = " + rect.bottom
                                        + " , left = " + rect.left + " , right = " + rect.right);
                                safeRight = safeLeft;
                            }
                            boolean isInHappen  = false;
                            if (buttonCloseView != null
                                    && buttonCloseView.getVisibility() == View.VISIBLE) {
                                if (buttonCloseView.getBottom() >= rect.top && buttonCloseView.getTop() <= rect.bottom) {
                                    isInHappen = true;
                                }
                            }else if (buttonMoreView != null
                                    && buttonMoreView.getVisibility() == View.VISIBLE) {
                                buttonCloseView = buttonMoreView;
                                if (buttonCloseView.getBottom() >= rect.top && buttonCloseView.getTop() <= rect.bottom) {
                                    isInHappen = true;
                                }
                            }else {
                                buttonCloseView = null;
                                isInHappen =true;
                            }
                            // The margin is applied to the close button, or to the more button
                            // when that replaced it above.
                            if (isInHappen && buttonCloseView != null) {
                                                // 偏移30
                                safeRight += 30; //横屏偏移量
                                RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) buttonCloseView.getLayoutParams();
                                if (relativeLayoutParams != null) {
                                    relativeLayoutParams.rightMargin = safeRight;
                                    buttonCloseView.setLayoutParams(relativeLayoutParams);
                                }
                                setLayoutTopMargin(context);
                            }else {
                                resetIconMargin(context);
                                setLayoutTopMargin(context);
                            }
                        }else if (finalOrientation == 3) {
                            Logger2.logDebug(TAG,"display cutout in left on land");
                            if (safeRight != 0 && safeLeft == 0) { // 说明方向不同，重新获取生成第一个rect位置
                                Logger2.logDebug(TAG,"display cutout not same to direction,use self rect");
                                int height = toolbarLayout.getRootView().getHeight();
                                rect = new Rect(0,height - Math.abs(rect.bottom-rect.top),0 + Math.abs(rect.right-rect.left),height);
                                Logger2.logDebug(TAG,"rect :top = " + rect.top + ", bottom = " + rect.bottom
                                        + " , left = " + rect.left + " , right = " + rect.right);
                            }else {
                                safeRight = safeLeft;
                            }
                            boolean isInHappen = false;
                            if (localMicView != null && localMicView.getVisibility() == View.VISIBLE) {
                                if (localMicView.getBottom() >= rect.top && localMicView.getTop() <= rect.bottom) {
                                    isInHappen = true;
                                }
                            }else {
                                localMicView = null;
                                isInHappen =true;
                            }
                            // On overlap the local mic's left margin becomes safeRight plus 30;
                            // otherwise its default margins are restored.
                            if (isInHappen && localMicView != null) {// 出现异形屏区域
                                                // 偏移30
                                safeRight +=  30; //横屏偏移量
                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) localMicView.getLayoutParams();
                                if (layoutParams != null) {
                                    layoutParams.leftMargin = safeRight;
                                    localMicView.setLayoutParams(layoutParams);
                                }
                                setLayoutTopMargin(context);
                            }else {
                                resetIconMargin(context);
                                setLayoutTopMargin(context);
                            }
                        }

                    }
                }else {// 竖屏的情况
                    // Portrait starts by assuming overlap. isHappen is cleared when the cutout
                    // lies wholly past the close button's right edge or wholly before the local
                    // mic's left edge.
                    boolean isHappen = true;
                    if (buttonCloseView != null
                            && buttonCloseView.getVisibility() == View.VISIBLE) {
                        if (rect.left > buttonCloseView.getRight()) {
                            isHappen = false;
                        }
                    }

                    if (localMicView != null && localMicView.getVisibility() == View.VISIBLE) {
                        if (rect.right < localMicView.getLeft()) {
                            isHappen = false;
                        }
                    }

                    // No offset is needed when the cutout fits in the horizontal gap between the
                    // remote mic and the close or more button. Example: mic right 300, button left
                    // 900 and a rect from 500 to 700 fit. With the remote mic hidden, the rect
                    // only has to end before the visible button.
                    boolean isNoNeedOffset =false;
                    if (remoteMicView != null && remoteMicView.getVisibility() == View.VISIBLE
                            && buttonCloseView != null && buttonCloseView.getVisibility() == View.VISIBLE) {
                        if (remoteMicView.getRight() < rect.left&& rect.right < buttonCloseView.getLeft()) { //矩形范围与语音栏不重叠
                            isNoNeedOffset = true;
                        }
                    }else if (remoteMicView != null && remoteMicView.getVisibility() == View.VISIBLE
                            && buttonMoreView != null && buttonMoreView.getVisibility() == View.VISIBLE) {
                        if (remoteMicView.getRight() < rect.left&& rect.right < buttonMoreView.getLeft()) { //与语音栏不重叠
                            isNoNeedOffset = true;
                        }
                    }else if (remoteMicView != null && remoteMicView.getVisibility() != View.VISIBLE) {
                        if (buttonMoreView != null && buttonMoreView.getVisibility() == View.VISIBLE) {
                            if (rect.right < buttonMoreView.getLeft()) {
                                isNoNeedOffset = true;
                            }
                        }else if (buttonCloseView != null && buttonCloseView.getVisibility() == View.VISIBLE) {
                            if (rect.right < buttonCloseView.getLeft()) {
                                isNoNeedOffset = true;
                            }
                        }
                    }

                    // Without overlap, the default close margin and top margin are restored.
                    if (!isHappen || isNoNeedOffset) {
                        resetIconMargin(context);
                        setLayoutTopMargin(context);
                        return;
                    }


                    // 偏移30
                    safeTop += 30;
                    // The whole container moves down to the top inset plus 30 px: an inset of 100
                    // gives a top margin of 130. Its parent must use FrameLayout params for the
                    // cast to hold.
                    RelativeLayout toolbarContainer = toolbarLayout.findViewById(ResourceIds.ViewIds.toolbarContainer);
                    if (toolbarContainer != null) {
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) toolbarContainer.getLayoutParams();
                        if (layoutParams != null) {
                            layoutParams.topMargin = safeTop;
                            toolbarContainer.setLayoutParams(layoutParams);
                        }
                    }
                    // The vertical shift replaces any horizontal push, so the close button's right
                    // margin goes back to its default.
                    resetIconMargin(context);
                }
            }
        });

    }

    /**
     * Restores only the close button's right margin from its dimension resource. The float pixel
     * value is truncated by the cast. The more button and local mic margins are not touched here.
     */
    private void resetIconMargin(Activity context) {
        if (context == null) {
            return;
        }
        if (toolbarLayout == null) {
            return;
        }
        ImageView buttonCloseView = toolbarLayout.findViewById(ResourceIds.ViewIds.closeButton);
        if (buttonCloseView == null) {
            return;
        }
        int margin = (int)context.getResources().getDimension(ResourceIds.DimenIds.closeButtonRightMargin);
        RelativeLayout.LayoutParams iconLayoutParams = (RelativeLayout.LayoutParams)buttonCloseView.getLayoutParams();
        if (iconLayoutParams != null) {
            iconLayoutParams.rightMargin = margin;
            buttonCloseView.setLayoutParams(iconLayoutParams);
        }
    }

    /**
     * Restores the container's default top margin. The container must sit in a FrameLayout for the
     * params cast.
     */
    private void setLayoutTopMargin(Activity context) {
        if (context == null) {
            return;
        }
        if (toolbarLayout == null) {
            return;
        }
        int margin = (int)context.getResources().getDimension(ResourceIds.DimenIds.toolbarTopMargin);
        RelativeLayout toolbarContainer = toolbarLayout.findViewById(ResourceIds.ViewIds.toolbarContainer);
        if (toolbarContainer != null) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) toolbarContainer.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.topMargin = margin;
                toolbarContainer.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Builds the battle-mode setup task and posts it if the layout exists, otherwise queues it for
     * init. Values and listeners are read when the task runs, not when it is queued.
     */
    private void updateToolbarLayoutToBattle(Activity activity, Bundle bundle) {
        final Runnable updateTask = new Runnable() {
            @Override
            public void run() {
                // The layout must declare both mic views as LottieAnimationView for these
                // assignments.
                LottieAnimationView localMicView = toolbarLayout.findViewById(ResourceIds.ViewIds.localMic);
                localMicView.setVisibility(View.VISIBLE);
                // A missing bundle key counts as micOff. A status that is neither on, off nor
                // hidden leaves the view visible with its image and tag unchanged.
                int localDefaultState = MicState.micOff;
                int localStatus = bundle.getInt(String.valueOf(MicState.localMicTagKey), localDefaultState);
                Logger2.logDebug(TAG, "battle toolbar ,local mic status" + localStatus);
                if (localStatus == MicState.micOn) {
                    Logger2.logDebug(TAG, "battle toolbar ,local mic on");
                    localMicView.setImageDrawable(activity.getResources().getDrawable(ResourceIds.StringIds.localMicOn));
                    localMicView.setTag(MicState.localMicTagKey, MicState.micOn);
                } else if (localStatus == MicState.micOff) {
                    Logger2.logDebug(TAG, "battle toolbar ,local mic off");
                    localMicView.setImageDrawable(activity.getResources().getDrawable(ResourceIds.StringIds.localMicOff));
                    localMicView.setTag(MicState.localMicTagKey, MicState.micOff);
                }else if (localStatus == MicState.micHidden) {
                    localMicView.setVisibility(View.GONE);
                }
                // Uses whatever listener is set when the task runs; a later setter call does not
                // reach the view.
                localMicView.setOnClickListener(localMicClickListener);

                LottieAnimationView remoteMicView = toolbarLayout.findViewById(ResourceIds.ViewIds.remoteMic);
                remoteMicView.setVisibility(View.VISIBLE);
                int remoteDefaultState = MicState.micOff;
                int remoteStatus = bundle.getInt(String.valueOf(MicState.remoteMicTagKey), remoteDefaultState);
                Logger2.logDebug(TAG, "battle toolbar ,remote mic status" + remoteStatus);
                if (remoteStatus == MicState.micOn) {
                    Logger2.logDebug(TAG, "battle toolbar ,remote mic on");
                    remoteMicView.setImageDrawable(activity.getResources().getDrawable(ResourceIds.StringIds.remoteMicOn));
                    remoteMicView.setTag(MicState.remoteMicTagKey, MicState.micOn);
                } else if (remoteStatus == MicState.micOff) {
                    Logger2.logDebug(TAG, "battle toolbar ,remote mic off");
                    remoteMicView.setImageDrawable(activity.getResources().getDrawable(ResourceIds.StringIds.remoteMicOff));
                    remoteMicView.setTag(MicState.remoteMicTagKey, MicState.micOff);
                }else if (remoteStatus == MicState.micHidden) {
                    remoteMicView.setVisibility(View.GONE);
                }
                remoteMicView.setOnClickListener(remoteMicClickListener);

                // add tips
                if (micTipPopup == null) {
                    // The tip popup is created once, only here. showRemoteMicTip shows nothing
                    // until this task has run.
                    micTipPopup = new com.heytap.nearx.uikit.widget.TipPopup(activity.getWindow(), 1);
                    Context context = activity.getBaseContext();
                    micTipPopup.setDismissOnTouchOutside(false);
                    String tipStr = context.getResources().getString(ResourceIds.TextIds.remoteMicTip);
                    SpannableString spannableString = new SpannableString(tipStr);
                    // The text is set to 14 dp (dip flag true) across the whole string.
                    AbsoluteSizeSpan sizeSpan14 = new AbsoluteSizeSpan(14,true);
                    spannableString.setSpan(sizeSpan14,0,spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    micTipPopup.setText(spannableString);
                    micTipPopup.setBackgroundResource(CommonResources.Drawables.popupBackground);
                    int color = 0;
                    // The popup's minimum height and its horizontal offset are 44 dp, and its
                    // vertical offset is -12 dp, all converted with dpToPx.
                    micTipPopup.setMinHeightAndTextColor(dpToPx(context,44),color);
                    int distX = dpToPx(context,44);
                    int distY = -dpToPx(context,12);
                    micTipPopup.setOffset(distX,distY);
                }
            }
        };

        // Posting keeps the view work on the UI thread; queued tasks instead run inside init's
        // block.
        if (toolbarLayout != null) {
            toolbarLayout.post(updateTask);
        }else {
            if (pendingTasks == null) {
                pendingTasks = new ArrayList<>();
            }
            pendingTasks.add(updateTask);
            Logger2.logDebug(TAG,"updateToolbarLayoutToBattle1V1 fail,because of toolbar layout is null,task be added");
        }
    }

    /**
     * Shows the test view only when a test listener is set, and clears the click listener when it
     * hides it.
     */
    private void updateToolbarLayoutShowTestView(Activity activity) {
        final Runnable showTestViewTask = new Runnable() {
            @Override
            public void run() {
                View testView = toolbarLayout.findViewById(ResourceIds.ViewIds.testView);
                if (testViewClickListener != null) {
                    testView.setVisibility(View.VISIBLE);
                    testView.setOnClickListener(testViewClickListener);
                }else {
                    testView.setVisibility(View.GONE);
                    testView.setOnClickListener(null);
                }
            }
        };

        // Same post-or-queue choice as the battle update.
        if (toolbarLayout != null) {
            toolbarLayout.post(showTestViewTask);
        }else {
            if (pendingTasks == null) {
                pendingTasks = new ArrayList<>();
            }
            pendingTasks.add(showTestViewTask);
            Logger2.logDebug(TAG,"updateToolbarLayoutShowTestView fail,because of toolbar layout is null,task be added");
        }
    }


    /**
     * 设备配置变化
     * @param newConfig
     */
    public void onConfigurationChanged(Configuration newConfig) {
        // Builds a config-change bundle with no orientation and no restart flag, reruns the cutout
        // adjustment, and then forwards the config to an existing dialog. Before inflation the
        // adjustment stops at its toolbarLayout check.
        Logger2.logDebug(TAG,"onConfigurationChanged");
        Bundle bundle = new Bundle();
        bundle.putString("display_cutout_key_original","display_cutout_value_original_config_change");
        onLayoutUpdate(activity, UPDATE_ROOT_WINDOW_INSETS, bundle);
        if (toolbarDialog != null) {
            toolbarDialog.onConfigChanged(newConfig);
        }
    }

    public void onActivityOrientationChange(int orientation) {
        // Only orientation values 1 and 3 change anything in landscape; the portrait branch
        // ignores the value.
        Logger2.logDebug(TAG,"onActivityOrientationChange");
        Bundle bundle = new Bundle();
        bundle.putString("display_cutout_key_original","display_cutout_value_original_activity_orientation");
        bundle.putInt("display_cutout_key_activity_orientation",orientation);
        onLayoutUpdate(activity, UPDATE_ROOT_WINDOW_INSETS, bundle);
    }

    /**
     * A null callback skips the load entirely.
     */
    public void addEventListener(String iconUrl, BitmapCallback bitmapCallback) {
        if (bitmapCallback != null){
            eventCenter.loadIcon(iconUrl,bitmapCallback);
        }
    }

    /**
     * Updates both the manager's wrapper and the dialog's wrapper. With a dialog present, an empty
     * URL turns the mark button off and any other URL makes the dialog re-check its mark state.
     */
    public void setDialogText(String url) {
        if (dialogDataWrapper != null) {
            dialogDataWrapper.setUrl(url);
        }
        if (toolbarDialog != null) {
            toolbarDialog.getDataWrapper().setUrl(url);
            if (TextUtils.isEmpty(url)) {
                toolbarDialog.setMarkBtnState(false);
            }else {
                toolbarDialog.checkMarkState();
            }
        }
    }

    /**
     * Only reaches the remote mic view when the battle update task runs after this call.
     */
    public void setRemoteMicClickListener(View.OnClickListener remoteMicClickListener) {
        this.remoteMicClickListener = remoteMicClickListener;
    }
    /**
     * Same timing rule as the remote mic listener.
     */
    public void setLocalMicClickListener(View.OnClickListener localMicClickListener) {
        this.localMicClickListener = localMicClickListener;
    }

    /**
     * Code 0 plays the open animation and tags the view micOn; any other code plays the close
     * animation and tags it micOff. The call is dropped when the layout is missing or a local
     * update is still pending.
     */
    public void updateLocalMicOpen(Context context, int code, String text) {
        if (toolbarLayout != null && !localMicBusy) {
            Logger2.logDebug(TAG, "update local mic open,code = " + code);
            localMicBusy = true;
            toolbarLayout.post(new Runnable() {
                @Override
                public void run() {
                    LottieAnimationView localMicView = toolbarLayout.findViewById(ResourceIds.ViewIds.localMic);
                    if (localMicView == null) {
                        return;
                    }
                    localMicView.e();
                    // A repeat count of 0 plays the animation once.
                    localMicView.setRepeatCount(0);
                    if (code == 0) {
                        localMicView.setAnimation("voice1v1/open_mic.json");
                        localMicView.a();
                        localMicView.setTag(MicState.localMicTagKey, MicState.micOn);
                    }else {
                        localMicView.setAnimation("voice1v1/close_mic.json");
                        localMicView.a();
                        localMicView.setTag(MicState.localMicTagKey, MicState.micOff);
                    }
                    localMicBusy = false;
                }
            });
        }else {
            Logger2.logDebug(TAG, "update local mic open error toolbar_layout = null or is doing");
        }

    }
    /**
     * Always plays the close animation and tags micOff. It shares localMicBusy with the open call,
     * so the two cannot overlap.
     */
    public void updateLocalMicClose(Context context, int code, String text) {
        if (toolbarLayout != null && !localMicBusy) {
            Logger2.logDebug(TAG, "update local mic close,code = " + code);
            localMicBusy = true;
            toolbarLayout.post(new Runnable() {
                @Override
                public void run() {
                    LottieAnimationView localMicView = toolbarLayout.findViewById(ResourceIds.ViewIds.localMic);
                    if (localMicView == null) {
                        return;
                    }
                    localMicView.e();
                    localMicView.setAnimation("voice1v1/close_mic.json");
                    localMicView.setRepeatCount(0);
                    localMicView.a();
                    localMicView.setTag(MicState.localMicTagKey, MicState.micOff);
                    localMicBusy = false;
                }
            });
        }else {
            Logger2.logDebug(TAG, "update local mic close error toolbar_layout = null or is doing");
        }


    }

    /**
     * A running speaker animation means a tip may be showing, so the tip is dismissed before the
     * new state plays. Code 0 means on; any other code means off.
     */
    public void updateRemoteMicOpen(Context context, int code) {
        if (toolbarLayout != null && !remoteMicBusy) {
            Logger2.logDebug(TAG, "update remote mic open,code = " + code);
            remoteMicBusy = true;
            toolbarLayout.post(new Runnable() {
                @Override
                public void run() {
                    LottieAnimationView remoteMicView = toolbarLayout.findViewById(ResourceIds.ViewIds.remoteMic);
                    if (remoteMicView == null) {
                        return;
                    }
                    if (remoteSpeakerAnimating) {
                        hideRemoteMicTip();
                    }
                    remoteMicView.setRepeatCount(0);
                    if (code == 0) {
                        remoteMicView.e();
                        remoteMicView.setAnimation("voice1v1/open_speaker.json");
                        remoteMicView.a();
                        remoteMicView.setTag(MicState.remoteMicTagKey, MicState.micOn);
                    }else {
                        remoteMicView.e();
                        remoteMicView.setAnimation("voice1v1/close_speaker.json");
                        remoteMicView.a();
                        remoteMicView.setTag(MicState.remoteMicTagKey, MicState.micOff);
                    }
                    remoteMicBusy = false;
                }
            });
        }else {
            Logger2.logDebug(TAG, "update remote mic open error toolbar_layout = null or is doing");
        }

    }

    /**
     * Always switches the remote view to the closed speaker animation and tags it micOff.
     */
    public void updateRemoteMicClose(Context context, int code) {
        if (toolbarLayout != null && !remoteMicBusy) {
            Logger2.logDebug(TAG, "update remote mic close,code = " + code);
            remoteMicBusy = true;
            toolbarLayout.post(new Runnable() {
                @Override
                public void run() {
                    LottieAnimationView remoteMicView = toolbarLayout.findViewById(ResourceIds.ViewIds.remoteMic);
                    if (remoteMicView == null) {
                        return;
                    }
                    remoteMicView.e();
                    remoteMicView.setRepeatCount(0);
                    remoteMicView.setAnimation("voice1v1/close_speaker.json");
                    remoteMicView.a();
                    remoteMicView.setTag(MicState.remoteMicTagKey, MicState.micOff);
                    remoteMicBusy = false;
                }
            });
        }else {
            Logger2.logDebug(TAG, "update remote mic open error toolbar_layout = null or is doing");
        }
    }



    /**
     * Only starts for isVoicing true and when no voicing animation is running. The flag is checked
     * again inside the posted task because several posts can be queued before the first one sets
     * it.
     */
    public void animateLocalMicVoicing(final Context context, boolean isVoicing) {
        if (!isVoicing || localMicVoicing) {
            return;
        }
        if (toolbarLayout != null) {
            Logger2.logDebug(TAG, "update remote mic animate");
            toolbarLayout.post(new Runnable() {
                @Override
                public void run() {
                    if (localMicVoicing) {
                        return;
                    }
                    LottieAnimationView localMicView = toolbarLayout.findViewById(ResourceIds.ViewIds.localMic);
                    if (localMicView == null) {
                        return;
                    }
                    localMicView.e();
                    localMicView.setRepeatCount(0);
                    localMicView.setAnimation("voice1v1/open_mic_voicing.json");
                    localMicVoicing = true;
                    localMicView.c();
                    localMicView.a(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Tags are boxed Integers, so they are compared with equals. The
                            // static on image is restored only if the mic is still tagged on when
                            // the animation ends.
                            if (Integer.valueOf(MicState.micOn).equals(localMicView.getTag(MicState.localMicTagKey))) {
                                localMicView.setImageDrawable(context.getResources().getDrawable(ResourceIds.StringIds.localMicOn));
                            }
                            localMicVoicing = false;
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            localMicVoicing = false;
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    localMicView.a();
                }
            });
        }else {
            Logger2.logDebug(TAG, "update remote mic animate error toolbar_layout =null ");
        }
    }

    /**
     * With the speaker off, this runs at most once per 30 s. Example: last run at 100000 ms and a
     * call at 120000 ms gives 20000 < 30000, so it is skipped. The flag check here and inside the
     * task stops overlapping runs.
     */
    public void animateRemoteSpeaker(final Context context, final boolean isOn) {
        if (remoteSpeakerAnimating) {
            return;
        }
        // 关闭状态下30s内只播放一次
        if (!isOn && System.currentTimeMillis() - lastSpeakAnimationTime < speakAnimationIntervalMs) {
            return;
        }
        if (toolbarLayout != null) {
            Logger2.logDebug(TAG, "update remote mic animate");
            toolbarLayout.post(new Runnable() {
                @Override
                public void run() {
                    if (remoteSpeakerAnimating) {
                        return;
                    }
                    LottieAnimationView remoteMicView = toolbarLayout.findViewById(ResourceIds.ViewIds.remoteMic);
                    if (remoteMicView == null) {
                        return;
                    }
                    remoteMicView.e();
                    if (isOn) {
                        remoteMicView.setAnimation("voice1v1/open_speaker_receive_voice.json");
                    }else {
                        remoteMicView.setAnimation("voice1v1/close_speaker_receive_voice.json");
                        // Off plays once plus 2 repeats. On sets no count, so it keeps the value
                        // last set on the view, which the remote update calls set to 0.
                        remoteMicView.setRepeatCount(2);
                    }
                    remoteSpeakerAnimating = true;
                    remoteMicView.c();
                    remoteMicView.a(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            // The throttle time is stamped when the off animation starts, not when
                            // it was requested, and a tip is tried at the same moment.
                            if (!isOn) {
                                lastSpeakAnimationTime = System.currentTimeMillis();
                                showRemoteMicTip();
                            }
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // If the tag changed to the opposite state while this ran, the stale
                            // image is not restored and only the flag is cleared.
                            if (isOn && Integer.valueOf(MicState.micOff).equals(remoteMicView.getTag(MicState.remoteMicTagKey))) {
                                remoteSpeakerAnimating = false;
                                return;
                            }else if (!isOn && Integer.valueOf(MicState.micOn).equals(remoteMicView.getTag(MicState.remoteMicTagKey))) {
                                remoteSpeakerAnimating = false;
                                return;
                            }
                            Logger2.logDebug(TAG, "update remote mic animate on end , status = " + isOn);
                            if (isOn) {
                                remoteMicView.setImageDrawable(context.getResources().getDrawable(ResourceIds.StringIds.remoteMicOn));
                            }else {
                                remoteMicView.setImageDrawable(context.getResources().getDrawable(ResourceIds.StringIds.remoteMicOff));
                            }
                            remoteSpeakerAnimating = false;
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            remoteSpeakerAnimating = false;
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    remoteMicView.a();
                }
            });
        }else {
            Logger2.logDebug(TAG, "update remote mic animate error toolbar_layout =null ");
        }

    }

    /**
     * Starts at 0, so the first off animation is never throttled.
     */
    private long lastSpeakAnimationTime;

    /**
     * Also read by updateRemoteMicOpen to decide whether to dismiss the tip.
     */
    private boolean remoteSpeakerAnimating;
    /**
     * Shows at most 3 tips ever, as counted in preferences, and at least 30000 ms apart.
     * lastTipTime advances even when the view or popup is missing. The count only grows when a tip
     * is actually shown and is saved with apply.
     */
    public void showRemoteMicTip() {
        if (remoteMicRemindCount >=3) {
            return;
        }
        long currentTime = System.currentTimeMillis();
        long intervalMs  = currentTime - lastTipTime;
        if (intervalMs > tipIntervalMs) {
            lastTipTime = currentTime;
            if (toolbarLayout != null) {
                View view = toolbarLayout.findViewById(ResourceIds.ViewIds.remoteMic);
                if (view != null && micTipPopup != null) {
                    micTipPopup.setDuration(tipDurationMs);
                    micTipPopup.show(view);
                    remoteMicRemindCount++;
                    if (toolbarPrefs != null) {
                        toolbarPrefs.edit().putInt("remote_mic_remind_count", remoteMicRemindCount).apply();
                    }
                }
            }
        }
    }

    /**
     * Starts at 0, so the first interval check always passes.
     */
    private long lastTipTime;
    private View.OnClickListener remoteMicClickListener;
    private View.OnClickListener localMicClickListener;
    private com.heytap.nearx.uikit.widget.TipPopup micTipPopup;
    /**
     * Does nothing before inflation or before the battle task has created the popup.
     */
    private void hideRemoteMicTip() {
        if (toolbarLayout == null) {
            return;
        }
        if (micTipPopup != null) {
            micTipPopup.dismiss();
        }
    }

    /**
     * Rounds to the nearest pixel. Example: density 3 and 12 dp give 36 + 0.5 = 36.5, truncated to
     * 36.
     */
    private static int dpToPx(Context context, int dp) {
        return (int) (context.getResources().getDisplayMetrics().density * dp + 0.5f);
    }

    private static final String TAG = "GameToolbarManager";

    /**
     * Update types used as the switch cases in onLayoutUpdate; the three values must stay
     * distinct.
     */
    private static final int UPDATE_TYPE_BATTLE_TOOLBAR = 1;
    private static final int UPDATE_TYPE_BATTLE_TOOLBAR_SHOW_TEST_VIEW = 2;
    private static final int UPDATE_ROOT_WINDOW_INSETS = 3;


    /**
     * Must be set before init's UI-thread block runs; onReady is not called for a callback set
     * later.
     */
    public void setReadyCallback(ToolbarCallback readyCallback) {
        this.readyCallback = readyCallback;
    }
}
