/*
 * Shows a toolbar sheet for a game: its name and icon above one or two horizontal rows of action
 * items, with taps dispatched to shortcut, online service, dialing, restart and favorite handling.
 * The constructor builds the layout for the current orientation, binds the rows and may ask the
 * server for the favorite state. The owner must forward configuration changes to onConfigChanged,
 * which re-inflates the layout for a new night mode or orientation. Favorite state is held in two
 * places: the wrapper's mark state and the extraData string of the MARK_GAME item that the
 * adapters draw. doMark compares the two to refuse taps while a request is pending. All favorite
 * requests go through the wrapper's ToolbarBridge; missing logins are handled by ResultCallback
 * chains that end by re-running the state query and the mark request on the main-thread handler.
 */
package com.nearme.play.sdk.game.toolbar.view;

import app.instant.QGLog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.heytap.instant.game.web.proto.common.Response;
import com.heytap.instant.game.web.proto.common.ResponseCode;
import com.heytap.instant.game.web.proto.usergame.request.FavoriteAddReq;
import com.heytap.instant.game.web.proto.usergame.request.FavoriteDelReq;
import com.heytap.instant.game.web.proto.usergame.request.UserFavoriteGameAssertReq;
import com.heytap.instant.game.web.proto.usergame.response.UserFavoriteGameAssertRsp;
import com.nearme.play.sdk.game.toolbar.BitmapCallback;
import com.nearme.play.sdk.game.toolbar.ConfirmDialog;
import com.nearme.play.sdk.game.toolbar.DialogDataWrapper;
import com.nearme.play.sdk.game.toolbar.DialogItemAdapter;
import com.nearme.play.sdk.game.toolbar.DialogListItem;
import com.nearme.play.sdk.game.toolbar.PreferenceHelper;
import com.nearme.play.sdk.game.toolbar.ResourceIds;
import com.nearme.play.sdk.game.toolbar.ResultCallback;
import com.nearme.play.sdk.game.toolbar.ToolbarBridge;
import com.nearme.play.sdk.game.toolbar.ToolbarDialogUtil;
import com.nearme.play.sdk.game.toolbar.ToolbarRequest;
import com.nearme.transaction.TransactionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The content view is set on the Window taken in the constructor each time the layout is rebuilt,
 * so gravity, size, animation and content for both orientations all go through that one Window.
 */
public class ToolbarMoreDialog extends Dialog {
    private static final String TAG = "ToolbarMoreDialog";
    /**
     * Used for inflation, resources, toasts and starting activities. When it is an Activity, most
     * entry points return early once it is finishing, so no view work is done and no dialog is
     * shown for a closing screen.
     */
    private Context context;
    private DialogDataWrapper dataWrapper;
    /**
     * Inflated layouts are cached per orientation and reused by initView(false). initView(true)
     * replaces them, so a rebuild after a night mode change inflates with the new configuration's
     * resources.
     */
    private View portraitView;
    private View landscapeView;
    /**
     * The view last set as window content. initView and bindLists look up the title, icon, close
     * button and rows inside it, so it must be set before bindLists runs.
     */
    private View currentView;
    private Window window;
    /**
     * The orientation the current views were built for, not necessarily the device's present one.
     * onConfigChanged compares it with the incoming configuration and updates it before
     * rebuilding.
     */
    private int orientation;
    /**
     * Always backs the first row; in portrait it also carries the extra items.
     */
    private DialogItemAdapter adapter;
    /**
     * Backs the second row, which is only bound in landscape. Once created it is kept, so
     * updateMarkBtnState and isMarkChecked still scan it while the dialog is in portrait.
     */
    private DialogItemAdapter secondAdapter;
    /**
     * Bound to the main looper, so the icon, login and notify callbacks can post view and toast
     * work to the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The layout is built only when the window exists and the orientation is portrait or
     * landscape. In any other case nothing is inflated and currentView stays null.
     */
    public ToolbarMoreDialog(Context context, DialogDataWrapper dialogDataWrapper) {
        super(context, ResourceIds.StyleIds.toolbarDialog);
        this.context = context;
        dataWrapper = dialogDataWrapper;
        window = getWindow();
        orientation = this.context.getResources().getConfiguration().orientation;
        if (window != null) {
            switch (orientation) {
                case Configuration.ORIENTATION_PORTRAIT:
                case Configuration.ORIENTATION_LANDSCAPE:
                    initView(false);
                    // Bound after initView because bindLists finds the RecyclerViews inside
                    // currentView.
                    bindLists();
                    // Asks the server for the favorite state so the mark button reflects it. This
                    // is skipped silently when there is no network, no bridge or no token.
                    checkMarkState();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Starts at 0, which equals Configuration.UI_MODE_NIGHT_UNDEFINED, so the first
     * onConfigChanged call takes the first-time branch and rebuilds once before recording the
     * mode.
     */
    private int nightMode;

    /**
     * Not a framework override, so changes must be forwarded here. One call can rebuild twice:
     * first for a night mode change using the old orientation, then again after storing the new
     * orientation. For example, turning to landscape while dark mode switches inflates the
     * portrait layout and then the landscape one.
     */
    public void onConfigChanged(Configuration newConfig) {
        QGLog.logDebug(TAG, "onConfigurationChanged mOri " + orientation + ", newConfig.orientation " + newConfig.orientation);
        // Switching on the stored orientation means a dialog whose views were never built ignores
        // every later change.
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
            case Configuration.ORIENTATION_LANDSCAPE:
                // Masking keeps only the night bits of uiMode, giving UI_MODE_NIGHT_NO,
                // UI_MODE_NIGHT_YES or UI_MODE_NIGHT_UNDEFINED.
                int nightStatus = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
                // A known mode means the views were already built for a night setting; they are
                // rebuilt only if the new one differs.
                if (nightMode == Configuration.UI_MODE_NIGHT_NO || nightMode == Configuration.UI_MODE_NIGHT_YES) {
                    if (nightMode != nightStatus) {
                        QGLog.logDebug(TAG, "onConfigurationChanged, nightMode change to " + ((nightStatus != Configuration.UI_MODE_NIGHT_YES) ? "UI_MODE_NIGHT_NO" : "UI_MODE_NIGHT_YES"));
                        nightMode = nightStatus;
                        refreshViews();
                    }
                } else {
                    // Here the rebuild comes before the mode is stored, so the first call
                    // refreshes whether or not the mode changed.
                    QGLog.logDebug(TAG, "onConfigurationChanged first time init " + ((nightStatus != Configuration.UI_MODE_NIGHT_YES) ? "UI_MODE_NIGHT_NO" : "UI_MODE_NIGHT_YES"));
                    refreshViews();
                    nightMode = nightStatus;
                }
                break;
            default:
                return;
        }
        // Checked after the night handling. The field is assigned before refreshViews because
        // initView and bindLists read it.
        if (orientation != newConfig.orientation) {
            QGLog.logDebug(TAG, "onConfigurationChanged ori change to " + ((newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ) ?"ORIENTATION_PORTRAIT":"ORIENTATION_LANDSCAPE"));
            orientation = newConfig.orientation;
            refreshViews();
        }
    }

    /**
     * Forces re-inflation and then rebinds. bindLists reuses the existing adapters where it can,
     * so only the views are new.
     */
    private void refreshViews() {
        initView(true);
        bindLists();
    }

    /**
     * With forceRefresh true, the layout for the current orientation is inflated again and the
     * immersive setup is skipped; that setup is only applied on the first build.
     */
    private void initView(boolean forceRefresh) {
        if (context instanceof Activity) {
            if (((Activity)context).isFinishing()) {
                return;
            }
        }
        QGLog.logDebug(TAG, "initView mOri " + orientation);
        // The cached view for the orientation is reused unless a refresh is forced. For any other
        // orientation, currentView keeps whatever it held before.
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                if (portraitView == null || forceRefresh) {
                    portraitView = LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.morePortrait, null);
                }
                currentView = portraitView;
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                if (landscapeView == null || forceRefresh) {
                    landscapeView = LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.moreLandscape, null);
                }
                currentView = landscapeView;
                break;
            default:
                break;
        }
        // Null here only when no layout has ever been built; in that case the window attributes
        // are left untouched.
        if (currentView == null) {
            return;
        }
        TextView titleTV = currentView.findViewById(ResourceIds.ViewIds.gameName);
        if (titleTV != null) {
            titleTV.setText(dataWrapper.getName());
        }
        ImageView iconView = currentView.findViewById(ResourceIds.ViewIds.gameIcon);
        // The icon URL comes from getDescription(). An empty value leaves the icon as the layout
        // defines it.
        final String gameIconUrl = dataWrapper.getDescription();
        QGLog.logDebug(TAG, "gameIconUrl = " + gameIconUrl);
        if (!TextUtils.isEmpty(gameIconUrl)) {
            // Every initView call registers another callback, and each captures the iconView of
            // the layout inflated in that call. The bitmap is set through the main-looper handler,
            // so the view is touched only on the UI thread whatever thread delivers it.
            dataWrapper.getListener().addEventListener(gameIconUrl, new BitmapCallback() {
                @Override
                public void onBitmapLoaded(final Bitmap bitmap) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            iconView.setImageBitmap(bitmap);
                        }
                    });
                }
            });
        }
        // Attributes are changed on this object and applied at the end by setAttributes, after the
        // content view is set.
        WindowManager.LayoutParams lp = window.getAttributes();
        // From Android P the window may extend into display cutout areas on the short edges, so
        // the sheet can reach the screen edge.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                window.setWindowAnimations(ResourceIds.StyleIds.bottomAnim);
                window.getDecorView().setPadding(0, 0, 0, 0);
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                // Converts 234 dp to pixels with rounding. For example, density 3.0 gives 3.0 *
                // 234 + 0.5 = 702.5, truncated to 702 px.
                lp.height = (int) (context.getResources().getDisplayMetrics().density * 234 + 0.5);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                window.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                window.setWindowAnimations(ResourceIds.StyleIds.rightAnim);
                window.getDecorView().setPadding(0, 0, 0, 0);
                // The sheet is 220 dp wide on the end side, rounded the same way: density 2.0
                // gives 440.5, truncated to 440 px, while the height fills the screen.
                lp.width = (int) (context.getResources().getDisplayMetrics().density * 220 + 0.5);
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                break;
            default:
                break;
        }
        // Setting the content view swaps out the previous layout together with its listeners,
        // which is why the close listener is attached again on every build.
        window.setContentView(currentView);
        currentView.findViewById(ResourceIds.ViewIds.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Immersive mode is applied only on the first build and only when the navigation bar is
        // hidden. The window is made not focusable around the call and focusable again afterwards.
        if (!forceRefresh) {
            if (!ToolbarDialogUtil.isNavigationBarShown(context)) {
                ToolbarDialogUtil.setNotFocusable(window);
                ToolbarDialogUtil.setImmersiveMode(this);
                ToolbarDialogUtil.clearNotFocusable(window);
            }
        }
        // Applied last, so the width, height and cutout mode set above take effect on the window
        // together.
        window.setAttributes(lp);
    }

    /**
     * Fills the first row in both orientations and the second only in landscape. It reads the item
     * lists from dataWrapper on every call, but may reuse adapters built from earlier lists.
     */
    private void bindLists() {
        if (context instanceof Activity) {
            if (((Activity)context).isFinishing()) {
                return;
            }
        }
        // The lists are copied so that merging the extra items in portrait does not change the
        // wrapper's own lists.
        ArrayList<DialogListItem> list1 = new ArrayList<>(dataWrapper.getListItems());
        ArrayList<DialogListItem> list2 = new ArrayList<>(dataWrapper.getExtraItems());
        // Portrait shows a single row: for example, 4 list items and 3 extra items give a first
        // list of 7 and an empty second list.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            list1.addAll(list2);
            list2.clear();
        } else {
            // The second adapter is created only on the first call, and the first one again only
            // when its item count no longer matches. Later calls reattach the same adapters, with
            // the items they were built with, to the newly inflated RecyclerViews.
            if (secondAdapter == null) {
                secondAdapter = new DialogItemAdapter(context, list2, this);
            }
            LinearLayoutManager secondManager = new LinearLayoutManager(context);
            secondManager.setOrientation(RecyclerView.HORIZONTAL);
            secondAdapter.setItemClickListener(itemClickListener);
            RecyclerView recyclerView2 = currentView.findViewById(ResourceIds.ViewIds.secondList);
            if (recyclerView2 != null) {
                recyclerView2.setLayoutManager(secondManager);
                recyclerView2.setAdapter(secondAdapter);
            }
        }

        // The adapter is rebuilt when the size differs. With the numbers above, going from
        // landscape (4) to portrait (7) builds a new adapter, and going back builds another. Lists
        // of equal size keep the old adapter and its items.
        if (adapter == null || adapter.getItemCount() != list1.size()) {
            adapter = new DialogItemAdapter(context, list1, this);
        }
        // A new LayoutManager is needed each time, since RecyclerView refuses a manager already
        // attached to another RecyclerView and the views here are freshly inflated.
        LinearLayoutManager firstManager = new LinearLayoutManager(context);
        firstManager.setOrientation(RecyclerView.HORIZONTAL);
        adapter.setItemClickListener(itemClickListener);
        RecyclerView recyclerView1 = currentView.findViewById(ResourceIds.ViewIds.firstList);
        if (recyclerView1 != null) {
            recyclerView1.setLayoutManager(firstManager);
            recyclerView1.setAdapter(adapter);
        }
        QGLog.logDebug(TAG, "list1 size " + list1.size() + " list2 size " + list2.size());
    }

    /**
     * Shared by both adapters. An action runs only when the clicked view's tag is a
     * DialogListItem; any other tag just dismisses the sheet.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The sheet is dismissed before any action, so later mark button updates change
            // adapter data while the dialog is hidden.
            dismiss();
            if (v.getTag() instanceof DialogListItem) {
                DialogListItem item = (DialogListItem) v.getTag();
                if (item != null) {
                    ToolbarBridge dialogType = dataWrapper.getDialogType();
                    ConfirmDialog confirmTrack = dataWrapper.getHandler();
                    // Items are compared by identity with the DialogListItem constants. For each
                    // item the confirmTrack hook runs first, then the action, which goes through
                    // the bridge when it exists.
                    if (item == DialogListItem.CREATE_SHORT_CUT) {
                        if (confirmTrack != null) {
                            confirmTrack.onDesktopIconClick();
                        }
                        if (dialogType != null) {
                            dialogType.showDialog(context);
                        }
                    } else if (item == DialogListItem.ONLINE_SERVICE) {
                        if (confirmTrack != null) {
                            confirmTrack.onOnlineServiceClick();
                        }
                        // The link opens only when getTag() is non-empty; the click hook runs
                        // either way.
                        if (dialogType != null && !TextUtils.isEmpty(dataWrapper.getTag())) {
                            dialogType.openLink(context, dataWrapper.getTag(), "在线客服");
                        }
                    } else if (item == DialogListItem.SERVICE_PHONE) {
                        if (confirmTrack != null) {
                            confirmTrack.onTelServiceClick();
                        }
                        String phone = item.extraData;
                        // ACTION_DIAL opens the dialer with the number from the phone item's
                        // extraData filled in; it does not place the call.
                        Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                        context.startActivity(dial);
                    } else if (item == DialogListItem.RESTART_GAME) {
                        if (confirmTrack != null) {
                            confirmTrack.onRestartClick();
                        }
                        // Restart is handed to the bridge's hide(); without a bridge, only the
                        // hook runs.
                        if (dialogType != null) {
                            dialogType.hide();
                        }
                    } else if (item == DialogListItem.MARK_GAME) {
                        if (confirmTrack != null) {
                            confirmTrack.onCollectionClick(true);
                        }
                        // onCollectionClick receives true whether the tap adds or removes the
                        // favorite.
                        handleMarkClick();
                    }
                }
            }
        }
    };

    /**
     * Public entry that refreshes the favorite state. Each guard returns quietly, and the request
     * is sent only when getUrl() is non-empty, because that value is sent as the token.
     */
    public void checkMarkState() {
        if (context instanceof Activity) {
            if (((Activity)context).isFinishing()) {
                return;
            }
        }
        QGLog.logDebug(TAG, "begin requestMarkState");
        if (!ToolbarDialogUtil.isNetworkAvailable(context)) {
            QGLog.logDebug(TAG, "no network");
            return;
        }
        if (dataWrapper.getDialogType() == null) {
            QGLog.logDebug(TAG, "GameToolBar == null");
            return;
        }
        if (!TextUtils.isEmpty(dataWrapper.getUrl())) {
            requestMarkStateFromServer();
        }
    }

    /**
     * Sends a favorite-assert request with getIcon() as the app id and getUrl() as the token. A
     * valid reply updates both the wrapper (including the off-shelf flag) and the button; any
     * other reply is only logged.
     */
    private void requestMarkStateFromServer() {
        QGLog.logDebug(TAG, "begin innerRequestMarkState");
        UserFavoriteGameAssertReq markReq = new UserFavoriteGameAssertReq();
        markReq.setAppId(dataWrapper.getIcon());
        markReq.setToken(dataWrapper.getUrl());

        ToolbarRequest request = new ToolbarRequest();
        request.setUrl("/usergame/apk/user/favorite/assert");
        request.setReqObj(markReq);
        request.setListener(new TransactionListener() {
            @Override
            public void onTransactionSuccess(int i, int id, int statusCode, Object data) {
                onResponse(i, id, statusCode, (Response)data);
            }

            protected void onResponse(int ip, int i, int statusCode, Response data) {
                QGLog.logDebug(TAG, "requestMarkState receive " + statusCode);
                if (context instanceof Activity) {
                    if (((Activity)context).isFinishing()) {
                        return;
                    }
                }
                // A valid reply needs HTTP 200, a non-null response and data of type
                // UserFavoriteGameAssertRsp. Anything else falls through to the failure handler.
                if (statusCode == 200 && data != null) {
                    if (data.getData() != null && data.getData() instanceof UserFavoriteGameAssertRsp) {
                        UserFavoriteGameAssertRsp newData = (UserFavoriteGameAssertRsp) data.getData();
                        boolean isMark = newData.isUserFavoriteGame();
                        QGLog.logDebug(TAG, "requestMarkState receive isMark " + isMark + ", isOff " + newData.isRemoved());
                        // The wrapper is updated before the button, so the two agree and the next
                        // doMark sees matching states.
                        dataWrapper.updateMarkState(isMark, newData.isRemoved());
                        updateMarkBtnState(isMark, newData.isRemoved());
                        return;
                    }
                }
                // A bad reply is routed into the failure callback with code -1, which only logs,
                // so the button keeps its current state.
                onTransactionFailed(ip, i, -1, "unknown error");
            }

            @Override
            public void onTransactionFailed(int i, int id, int statusCode, Object failedReason) {
                QGLog.logDebug(TAG, "requestMarkState onFailed code " + statusCode);
            }
        });
        dataWrapper.getDialogType().sendRequest(request);
    }

    /**
     * Checks run in this order: network (with a toast), bridge present, off-shelf guard, token.
     * With a token the request goes out at once. Without one, a chain of ResultCallbacks obtains a
     * login before doMark runs.
     */
    private void handleMarkClick() {
        ToolbarBridge iGameToolBar = dataWrapper.getDialogType();
        if (!ToolbarDialogUtil.isNetworkAvailable(context)) {
            Toast.makeText(context, "网络情况较差，请稍后再试", Toast.LENGTH_SHORT).show();
            QGLog.logDebug(TAG, "mark failed, no network");
            return;
        }
        if (iGameToolBar == null) {
            QGLog.logDebug(TAG, "iGameToolBar == null");
            return;
        }
        // Only adding is blocked: an off-shelf game that is already marked can still be removed.
        if (dataWrapper.getMarkState().isOffShelf() && !dataWrapper.getMarkState().isMark()) {
            QGLog.logDebug(TAG, "mark failed, OffShelf");
            showTipToast(context, ResourceIds.StringIds.tipWarning, "游戏已下架，无法添加至收藏列表");
            return;
        }
        if (!TextUtils.isEmpty(dataWrapper.getUrl())) {
            doMark();
        } else {
            QGLog.logDebug(TAG, "no token, check login");
            // The callback passed here decides the login path. On success, a token that is now
            // present leads straight to the mark; otherwise a second callback is registered with
            // setResultCallback. On failure, the login prompt is shown.
            dataWrapper.getDialogType().removeResultCallback(new ResultCallback() {
                @Override
                public void onSuccess() {
                    if (!TextUtils.isEmpty(dataWrapper.getUrl())) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                checkMarkState();
                                doMark();
                            }
                        });
                    } else {
                        QGLog.logDebug(TAG, "do login");
                        // This callback gets a result only once the login completes through the
                        // bridge. Both outcomes are posted to the main thread because they touch
                        // views and toasts.
                        dataWrapper.getDialogType().setResultCallback(new ResultCallback() {
                            @Override
                            public void onSuccess() {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        checkMarkState();
                                        doMark();
                                    }
                                });
                            }

                            @Override
                            public void onFailure(int what, final String msg) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(context, "账号服务异常，请稍后再试", Toast.LENGTH_SHORT).show();
                                        QGLog.logDebug(TAG, "mark failed, no platToken and failed Login Acme");
                                    }
                                });
                            }
                        });
                    }
                }

                @Override
                public void onFailure(int what, String msg) {
                    QGLog.logDebug(TAG, "do login");
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The prompt hands this callback to the bridge only when the user
                            // confirms. If the user cancels, the mark attempt is dropped without a
                            // toast.
                            showLoginDialog(new ResultCallback() {
                                @Override
                                public void onSuccess() {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            checkMarkState();
                                            doMark();
                                        }
                                    });
                                }

                                @Override
                                public void onFailure(int what, String msg) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(context, "账号服务异常，请稍后再试", Toast.LENGTH_SHORT).show();
                                            QGLog.logDebug(TAG, "mark failed, login failed");
                                        }
                                    });
                                }
                            });
                        }
                    });
                }
            });
        }
    }

    /**
     * Sends an add or a delete depending on the stored state and flips the button at once. The
     * reply then either confirms the new state or puts the previous one back. preMarkState and the
     * button state are read before anything changes, and every reply handler compares against
     * them.
     */
    private void doMark() {
        QGLog.logDebug(TAG, "innerDoMark");
        // Chosen from the state before the request, so the failure toasts name the operation that
        // was attempted.
        final String opTip = dataWrapper.getMarkState().isMark() ? "取消收藏" : "收藏";
        dataWrapper.getHandler();
        final boolean preMarkState = dataWrapper.getMarkState().isMark();
        // Read from the MARK_GAME item's extraData. setMarkBtnState changes that value
        // immediately, while the wrapper changes only when a reply arrives.
        final boolean preBtnMarkState = isMarkChecked();
        QGLog.logDebug(TAG, "preMarkState " + preMarkState + ",preBtnMarkState " + preBtnMarkState);
        ToolbarRequest request = new ToolbarRequest();
        // a request is only sent when the stored state and the button state agree
        if (preMarkState || preBtnMarkState) {
            // Trace: stored false and button false sends an add and sets the button to true. A
            // second tap before the reply sees false and true and is refused. After a successful
            // reply both are true, so the next tap sends a delete.
            if (preMarkState && preBtnMarkState) {
                QGLog.logDebug(TAG, "send del mark req");
                FavoriteDelReq delReq = new FavoriteDelReq();
                delReq.setAppId(dataWrapper.getIcon());
                delReq.setToken(dataWrapper.getUrl());
                request.setUrl("/usergame/apk/user/favorite/del");
                request.setReqObj(delReq);
                // The button is updated before any reply. The failure branches below restore
                // preMarkState, except DUPLICATE_REQUEST and the early return for a finishing
                // activity.
                setMarkBtnState(false);
            } else {
                // Reached when the two states disagree: while an earlier request is unanswered, or
                // after a DUPLICATE_REQUEST reply whose state query has not yet returned.
                QGLog.logDebug(TAG, "server haven't return, do not send req again");
                Toast.makeText(context, "网络情况较差，请稍后再试", Toast.LENGTH_SHORT).show();
                QGLog.logDebug(TAG, "mark failed, re click");
                return;
            }
        } else {
            QGLog.logDebug(TAG, "send add mark req");
            FavoriteAddReq addReq = new FavoriteAddReq();
            addReq.setAppId(dataWrapper.getIcon());
            addReq.setToken(dataWrapper.getUrl());
            request.setUrl("/usergame/apk/user/favorite/add");
            request.setReqObj(addReq);
            setMarkBtnState(true);
        }
        final String tip = opTip;
        request.setListener(new TransactionListener() {
            @Override
            public void onTransactionSuccess(int i, int id, int statusCode, Object data) {
                onResponse(i, id, statusCode, (Response)data);
            }

            // Outcomes are keyed on the response code string and checked against ResponseCode
            // values in a fixed order.
            protected void onResponse(int ip, int i, int statusCode, Response response) {
                QGLog.logDebug(TAG, "requestMark receive " + statusCode + ", result code=" + (response != null ? response.getCode() : null));
                if (context instanceof Activity) {
                    if (((Activity)context).isFinishing()) {
                        return;
                    }
                }
                if (statusCode == 200 && response != null) {
                    final String code = response.getCode();
                    if (ResponseCode.SUCCESS.getCode().equals(code)) {
                        // The single-argument updateMarkState stores the flipped state, and the
                        // button is set to the same value, so both match again.
                        dataWrapper.updateMarkState(!preMarkState);
                        // set btn state
                        setMarkBtnState(!preMarkState);
                        if (!preMarkState) {
                            PreferenceHelper helper = new PreferenceHelper(context);
                            // A stored preference makes the first successful add show a longer
                            // notice. The flag is cleared before the notice appears, so later adds
                            // show the short tip.
                            boolean isFirst = helper.isFirstMark();
                            if (isFirst) {
                                QGLog.logDebug(TAG, "is first time mark, show notice");
                                helper.setFirstMark(false);
                                showTipToast(context, ResourceIds.StringIds.tipSuccess, "可在小游戏app\n中查看收藏");
                            } else {
                                showTipToast(context, ResourceIds.StringIds.tipSuccess, "已添加");
                            }
                            reportMarkEvent(true, true);
                        } else {
                            showTipToast(context, ResourceIds.StringIds.tipSuccess, "已取消");
                            reportMarkEvent(false, true);
                        }
                    } else if (ResponseCode.FAVORITE_LIMIT.getCode().equals(code) && !preMarkState) {
                        showFavoriteLimitDialog();
                        // set btn state
                        setMarkBtnState(preMarkState);
                        QGLog.logDebug(TAG, "mark failed, FAVORITE_LIMIT");
                        reportMarkEvent(!preMarkState, false);
                    } else if (ResponseCode.TOURIST_FAVORITE_ERROR.getCode().equals(code) || ResponseCode.NOT_LOGIN.getCode().equals(code)) {
                        if (ResponseCode.TOURIST_FAVORITE_ERROR.getCode().equals(code)) {
                            // set btn state
                            setMarkBtnState(preMarkState);
                            Toast.makeText(context, tip + "失败，请稍后再试", Toast.LENGTH_SHORT).show();
                            QGLog.logDebug(TAG, "mark failed, TOURIST OR NOT_LOGIN");
                        } else {
                            // On NOT_LOGIN the button is reverted before the login dialog shows.
                            // After a successful login, checkMarkState and doMark run back to
                            // back, and doMark does not wait for the state query's reply.
                            setMarkBtnState(preMarkState);
                            showLoginDialog(new ResultCallback() {
                                @Override
                                public void onSuccess() {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            checkMarkState();
                                            doMark();
                                        }
                                    });
                                }

                                @Override
                                public void onFailure(int what, String msg) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // set btn state
                                            setMarkBtnState(preMarkState);
                                            Toast.makeText(context, "账号服务异常，请稍后再试", Toast.LENGTH_SHORT).show();
                                            QGLog.logDebug(TAG, "mark failed, login failed");
                                        }
                                    });
                                }
                            });
                        }
                    } else {
                        // Removing an off-shelf game is reported as a successful removal and flips
                        // the state. Adding one reverts the button and shows a toast.
                        if (ResponseCode.GAME_REMOVED.getCode().equals(code)) {
                            if (!preMarkState) {
                                setMarkBtnState(preMarkState);
                                Toast.makeText(context, "游戏已下架，无法添加至收藏列表", Toast.LENGTH_SHORT).show();
                                QGLog.logDebug(TAG, "mark failed, has removed");
                            } else {
                                // del off mark need update state
                                dataWrapper.updateMarkState(!preMarkState);
                                setMarkBtnState(!preMarkState);
                                showTipToast(context, ResourceIds.StringIds.tipSuccess, "已取消");
                                reportMarkEvent(false, true);
                            }

                            return;
                        }
                        // The button is set to the intended state, while the wrapper keeps
                        // preMarkState until the state query answers. Until then the two differ,
                        // so doMark refuses new taps. No event is reported here.
                        if (ResponseCode.DUPLICATE_REQUEST.getCode().equals(code)) {
                            checkMarkState();
                            setMarkBtnState(!preMarkState);
                            return;
                        }
                        // Handled like other failures, but with its own toast, and reported as a
                        // failed attempt.
                        if (ResponseCode.FAVORITE_REJECT.getCode().equals(code)) {
                            // set btn state
                            setMarkBtnState(preMarkState);
                            Toast.makeText(context, "该游戏暂不支持收藏功能", Toast.LENGTH_SHORT).show();
                            reportMarkEvent(!preMarkState, false);
                            return;
                        }
                        // set btn state
                        setMarkBtnState(preMarkState);
                        // Any other code gets a failure toast naming the attempted operation, a
                        // log entry with the code, and a failed-attempt report.
                        Toast.makeText(context, tip + "失败，请稍后再试", Toast.LENGTH_SHORT).show();
                        QGLog.logDebug(TAG, "mark failed, unknown failed, result code=" + response.getCode());
                        reportMarkEvent(!preMarkState, false);
                    }
                } else {
                    // set btn state
                    setMarkBtnState(preMarkState);
                    // A non-200 status or a null response is handled the same way as an unknown
                    // code.
                    Toast.makeText(context, tip + "失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    QGLog.logDebug(TAG, "mark failed, server failed " + statusCode);
                    reportMarkEvent(!preMarkState, false);
                }
            }

            @Override
            public void onTransactionFailed(int i, int id, int statusCode, Object failedReason) {
                QGLog.logError(TAG, "requestMark onFailed code " + statusCode + ", failedReason=" + failedReason);
                if (context instanceof Activity) {
                    if (((Activity)context).isFinishing()) {
                        return;
                    }
                }
                // set btn state
                setMarkBtnState(preMarkState);
                // Transport failures restore the button and show the toast, but report no event.
                Toast.makeText(context, tip + "失败，请稍后再试", Toast.LENGTH_SHORT).show();
                QGLog.logDebug(TAG, "mark failed, server failed " + statusCode);
            }
        });
        dataWrapper.getDialogType().sendRequest(request);
    }

    /**
     * isMark is the attempted operation, not the result: a failed add is reported with the adding
     * label and is_success 0. The other values are fixed.
     */
    private void reportMarkEvent(boolean isMark, boolean isSuccess) {
        Map<String, String> params = new HashMap<>();
        params.put("module_id", "110");
        params.put("page_id", "1101");
        params.put("type", "16");
        params.put("action", "4");
        params.put("button_content", isMark ? "收藏" : "取消收藏");
        params.put("content_type", "app");
        params.put("is_success", isSuccess ? "1" : "0");
        // content_id comes from getSubTitle().
        params.put("content_id", dataWrapper.getSubTitle());
        // Called only from doMark's reply handling, after the bridge has been used to send that
        // request.
        dataWrapper.getDialogType().reportEvent("2032", "864", params);
    }

    public DialogDataWrapper getDataWrapper() {
        return dataWrapper;
    }

    /**
     * Shorthand that never marks the item as off-shelf; the off-shelf variant is set only from the
     * server state query.
     */
    public void setMarkBtnState(boolean isMark) {
        updateMarkBtnState(isMark, false);
    }

    public void updateMarkBtnState(boolean isMark, boolean isOffShelf) {
        QGLog.logDebug(TAG, "setMarkBtnState " + isMark);
        // The state is stored as the string form of the MARK_STATE value, which isMarkChecked
        // compares against MARK.
        String markState = DialogDataWrapper.MARK_STATE.booleanToEnum(isMark, isOffShelf).toString();
        if (adapter != null && adapter.getItemCount() != 0) {
            for (int i = 0; i < adapter.getItemCount(); i++) {
                // Matched by identity, so extraData is written on the shared MARK_GAME object
                // itself. Both adapters, and any adapter built later, see the same value.
                if (adapter.items.get(i) == DialogListItem.MARK_GAME) {
                    adapter.items.get(i).extraData = markState;
                    // The whole list is redrawn, once for each matching item.
                    adapter.notifyDataSetChanged();
                }
            }
        }
        if (secondAdapter != null && secondAdapter.getItemCount() != 0) {
            for (int i = 0; i < secondAdapter.getItemCount(); i++) {
                if (secondAdapter.items.get(i) == DialogListItem.MARK_GAME) {
                    secondAdapter.items.get(i).extraData = markState;
                    secondAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * True when the MARK_GAME item in either adapter holds exactly the MARK string. Off-shelf or
     * unmarked strings count as unchecked, and a missing item or missing adapter gives false.
     */
    public boolean isMarkChecked() {
        boolean b1 = false;
        if (adapter != null && adapter.getItemCount() != 0) {
            for (int i = 0; i < adapter.getItemCount(); i++) {
                if (adapter.items.get(i) == DialogListItem.MARK_GAME) {
                    b1 = DialogDataWrapper.MARK_STATE.MARK.toString().equals(adapter.items.get(i).extraData);
                }
            }
        }
        boolean b2 = false;
        if (secondAdapter != null && secondAdapter.getItemCount() != 0) {
            for (int i = 0; i < secondAdapter.getItemCount(); i++) {
                if (secondAdapter.items.get(i) == DialogListItem.MARK_GAME) {
                    b2 = DialogDataWrapper.MARK_STATE.MARK.toString().equals(secondAdapter.items.get(i).extraData);
                }
            }
        }
        return b1 || b2;
    }

    /**
     * Asks the user to log in. The callback is handed to the bridge only when confirm is tapped,
     * and is never called if the user cancels. setCancelable(false) keeps the back key from
     * closing it.
     */
    private void showLoginDialog(final ResultCallback callback) {
        View view = LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.confirmDialog, null);
        ((TextView)view.findViewById(ResourceIds.ViewIds.dialogTitle)).setText("未登录账号");
        ((TextView)view.findViewById(ResourceIds.ViewIds.dialogContent)).setText("登录正式账号后可使用收藏功能，请登录后重试");
        final ActionDialog dialog = new ActionDialog(context, view);
        dialog.setCancelable(false);
        dialog.setConfirmButton("去登录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dataWrapper.getDialogType().setResultCallback(callback);
                dialog.dismiss();
            }
        });
        dialog.setCancelButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Checked after the dialog is built, so nothing is shown for a finishing activity and the
        // built dialog is discarded.
        if (context instanceof Activity) {
            if (((Activity)context).isFinishing()) {
                return;
            }
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Shown when the server reports the favorite limit. Confirming opens the favorite list page
     * through the bridge, then closes the dialog.
     */
    private void showFavoriteLimitDialog() {
        View view = LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.confirmDialog, null);
        ((TextView)view.findViewById(ResourceIds.ViewIds.dialogTitle)).setText("收藏数量已达上限");
        ((TextView)view.findViewById(ResourceIds.ViewIds.dialogContent)).setText("你是否去删除部分收藏内容");
        final ActionDialog dialog = new ActionDialog(context, view);
        dialog.setCancelable(false);
        dialog.setConfirmButton("管理收藏", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToFavoriteList(context);
                dialog.dismiss();
            }
        });
        dialog.setCancelButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        if (context instanceof Activity) {
            if (((Activity)context).isFinishing()) {
                return;
            }
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    private void jumpToFavoriteList(Context ctx) {
        // The title is appended without encoding: a title of abc gives
        // qg/favorite/list?pkgName=abc, and the same title is passed to launchPage.
        String to = "qg/favorite/list?pkgName=" + dataWrapper.getTitle();
        QGLog.logDebug(TAG, "jump " + to);
        dataWrapper.getDialogType().launchPage(ctx, dataWrapper.getTitle(), to);
    }

    /**
     * The context parameter shadows the field. The custom view shows resId as its icon and content
     * as its text, centered on screen.
     */
    private void showTipToast(Context context, int resId, String content) {
        View view = LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.tipToast, null);
        ((TextView)view.findViewById(ResourceIds.ViewIds.toastText)).setText(content);
        ((ImageView)view.findViewById(ResourceIds.ViewIds.toastIcon)).setImageResource(resId);
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0,0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }

    /**
     * Posts to the main looper, so any thread can ask both adapters to redraw; adapters not yet
     * created are skipped.
     */
    public void notifyAdapters() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                    QGLog.logDebug(TAG, "mAdapter1.notifyDataSetChanged()");
                }
                if (secondAdapter != null) {
                    secondAdapter.notifyDataSetChanged();
                    QGLog.logDebug(TAG, "mAdapter2.notifyDataSetChanged()");
                }
            }
        });
    }
}
