/*
 * Connects the SDK toolbar to the instant-game runtime through one shared instance. initToolbar
 * must run first. It registers an account observer, picks the favorite icon, and builds a
 * ToolbarBridge that sends toolbar actions (links, deep links, icon loading, login, exit,
 * shortcuts, network requests, stats) to app services. It then packs the bridge with game info and
 * menu lists into a DialogDataWrapper and initializes the SDK manager. refreshToolbar later
 * attaches microphone click handlers; their results come back through the set*Mic* methods, which
 * update the toolbar UI and record the mic state in BattleVoice1v1Manager.
 */
package app.instant;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;
import com.nearme.common.util.AppContextHolder;
import com.nearme.play.sdk.InstantGameSdk;
import com.nearme.play.sdk.LoginResultCallback;
import com.nearme.play.sdk.SdkResourceIds;
import com.nearme.play.sdk.AccountObserver;
import com.nearme.play.sdk.common.NetworkManager;
import com.nearme.play.sdk.common.URLConfig;
import com.nearme.play.sdk.game.toolbar.BitmapCallback;
import com.nearme.play.sdk.game.toolbar.ConfirmDialog;
import com.nearme.play.sdk.game.toolbar.DialogDataWrapper;
import com.nearme.play.sdk.game.toolbar.DialogListItem;
import com.nearme.play.sdk.game.toolbar.GameToolbarManager.MicState;
import com.nearme.play.sdk.game.toolbar.ResultCallback;
import com.nearme.play.sdk.game.toolbar.ToolbarBridge;
import com.nearme.play.sdk.game.toolbar.ToolbarRequest;
import com.nearme.play.sdk.utils.PackageUtil;
import com.nearme.play.sdk.utils.ThreadUtil;
import com.nearme.play.sdk.webview.H5WebActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

public class GameToolbarManager {
    private static final String TAG = "GameManager";
    /**
     * Created lazily by getInstance; every caller shares this instance and the toolbar state held
     * in the fields below.
     */
    private static GameToolbarManager instance;

    /**
     * Created in the constructor and never reassigned in this class, so the null checks on it are
     * not expected to fire.
     */
    private com.nearme.play.sdk.game.toolbar.GameToolbarManager toolbarManager;
    /**
     * Set to true only as the last step of initToolbar; refreshMenuItems does nothing until then.
     */
    private boolean toolbarReady = false;
    /**
     * Taken from LaunchParamUtils.isSingleTask on the launch info; when true it hides the restart
     * item, and it is passed to H5WebActivity each time a link opens.
     */
    private boolean isRestricted = false;
    private boolean shouldShow = true;
    /**
     * Launch info from the latest initToolbar call. dismiss reads this field, so a later
     * initToolbar changes what an existing bridge sees, while hide and showDialog keep the
     * launchInfo captured when the bridge was built.
     */
    private StatsStore gameConfig;

    private GameToolbarManager() {
        toolbarManager = new com.nearme.play.sdk.game.toolbar.GameToolbarManager();
    }

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static GameToolbarManager getInstance() {
        if (instance == null) {
            instance = new GameToolbarManager();
        }
        return instance;
    }

    /**
     * Returns whatever view the SDK manager finds for viewId; the IllegalArgumentException is
     * thrown only if toolbarManager is null.
     */
    public View findToolbarView(int viewId) {
        if (toolbarManager != null) {
         return   toolbarManager.findToolbarView(viewId);
        } else {
            throw new IllegalArgumentException("toolbar manager is null , impossible");
        }
        }

    /**
     * 初始化Toolbar
     */
    public void initToolbar(final Activity activity, StatsStore launchInfo) {
        Logger2.logDebug(TAG, "initToolbar");
        // The observer keeps the toolbar in step with later SDK events: onShow makes it visible,
        // onReady rebuilds the menus and reapplies the service settings, onTextUpdate sets the
        // dialog text, and configuration and orientation changes are passed to the SDK manager
        // unchanged.
        InstantGameSdk.getUserConfig().addComponent(new AccountObserver.ComponentBase() {
            @Override
            public void onShow() {
                setToolbarVisible(true);
            }

            @Override
            public void onReady(boolean isVal) {
                // refreshMenuItems is a no-op unless toolbarReady is set, so menus are only
                // rebuilt after initToolbar has finished. The service URL, phone and online-only
                // flag are then applied again, using current EngineConfigManager values and the
                // current game's uid.
                refreshMenuItems(activity);
                toolbarManager.setServiceUrl(EngineConfigManager.getInstance().getOnlineServiceUrl());
                toolbarManager.setServicePhone(EngineConfigManager.getInstance().getServicePhone());
                StatsStore.GameInfo config = InstantGameSdk.getGameInfo();
                String uid = config.getUid();
                boolean onlineServiceOnly = isOriginAllowed(uid);
                toolbarManager.setOnlineServiceOnly(onlineServiceOnly);
            }

            @Override
            public void onTextUpdate(boolean isVal, String value) {
                // Both the flag and a non-empty value are required; a null or empty value leaves
                // the existing dialog text as it is.
                if (isVal && !TextUtils.isEmpty(value)) {
                    Logger2.logError(TAG, "update toolbar more ui");
                    toolbarManager.setDialogText(value);
                }
            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                toolbarManager.onConfigurationChanged(newConfig);
            }

            @Override
            public void onOrientationChanged(int orientation) {
                toolbarManager.onActivityOrientationChange(orientation);
            }
        });

        gameConfig = launchInfo;
        isRestricted = LaunchParamUtils.isSingleTask(launchInfo);

        // Outside the XGame package, the hall icon is used only for a hall launch whose game is
        // not running; otherwise null goes to init. Inside the XGame package, such a launch gets
        // the XGame hall icon and every other launch gets the plain XGame icon.
        Drawable favoriteIcon = null;
        if (!PackageChecker2.isXGamePackage(activity)) {
            if (isGameSupported(gameConfig) && !gameConfig.isRunning()) {
                favoriteIcon = activity.getResources().getDrawable(SdkResourceIds.drawable.toolbar_hall_icon);
            }
        } else {
            if (isGameSupported(gameConfig) && !gameConfig.isRunning()) {
                favoriteIcon = activity.getResources().getDrawable(SdkResourceIds.drawable.toolbar_hall_icon_xgame);
            } else {
                favoriteIcon = activity.getResources().getDrawable(SdkResourceIds.drawable.toolbar_icon_xgame);
            }
        }

        StatsStore.GameInfo gameInfo = InstantGameSdk.getGameInfo();
        // Read once here and captured, so every login from this bridge uses the package of the
        // game current at init time.
        final String bizPkg = gameInfo.getPkgName();
        boolean isCloud = gameInfo.isCloudGame();
        // The SDK toolbar receives this bridge through the wrapper and calls back into it; the
        // anonymous class captures activity, launchInfo and bizPkg from this initToolbar call.
        final ToolbarBridge bridge = new ToolbarBridge() {
            @Override
            public void openLink(final Context context, final String pkg, final String url) {
                // isRestricted is read when the link opens, not when the bridge is built.
                H5WebActivity.start(context, pkg, url, true, isRestricted);
            }

            @Override
            public void launchPage(Context context, String packageName, String page) {
                try {
                    String url = "oaps://" + page;
                    Intent deepLink = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    deepLink.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    PackageManager packageManager = context.getPackageManager();
                    ResolveInfo resolveInfo = packageManager.resolveActivity(deepLink, PackageManager.MATCH_DEFAULT_ONLY);
                    if (resolveInfo == null) {
                        Logger2.logDebug(TAG, "jump favorite list failed");
                    } else {
                        context.startActivity(deepLink);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void loadIcon(final String url, final BitmapCallback callback) {
                Logger2.logDebug(TAG, "convertUrlToBitmap :" + url);
                // Glide ties the request to the activity's lifecycle; the callback receives the
                // bitmap only through onResourceReady.
                Glide.with(activity)
                        .asBitmap()
                        .load(url)
                        .into(new ImageLoadCallback2<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap bitmap, ImageTransition<? super Bitmap> transition) {
                                callback.onBitmapLoaded(bitmap);
                            }
                        });
            }

            @Override
            public void setResultCallback(final ResultCallback resultCallback) {
                // Logs in through AccountStats for bizPkg. On success the dialog text switches to
                // the user name when one is set, then the caller is told. On failure the error
                // code and message are passed on. A null resultCallback still performs the login.
                AccountStats.getInstance().login(activity, bizPkg, false, new StepCallback() {
                    @Override
                    public void onSuccess(String jsonUserInfo) {
                        Logger2.logDebug(TAG, "onLoginSuccess :" + jsonUserInfo);
                        if (!TextUtils.isEmpty(AccountStats.getInstance().getUserName())) {
                            toolbarManager.setDialogText(AccountStats.getInstance().getUserName());
                        }
                        if (resultCallback != null) {
                            resultCallback.onSuccess();
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        Logger2.logDebug(TAG, "onLoginFail :" + errorCode + ", errMsg=" + errorMsg);
                        if (resultCallback != null) {
                            resultCallback.onFailure(errorCode, errorMsg);
                        }
                    }
                });
            }

            @Override
            public void removeResultCallback(final ResultCallback resultCallback) {
                // This runs PlatformDebugUtil.requestSignInAccount and maps its boolean result onto
                // onSuccess or onFailure(errCode, message).
                PlatformDebugUtil.requestSignInAccount(activity, new LoginResultCallback() {
                    @Override
                    public void onLoginResult(boolean success, int errCode, String message, String token) {
                        if (resultCallback != null) {
                            if (success) {
                                resultCallback.onSuccess();
                            } else {
                                resultCallback.onFailure(errCode, message);
                            }
                        }
                    }
                });
            }

            @Override
            public void dismiss() {
                // For a hall launch whose game is not running, a cloud game quits the battle in
                // either branch. Otherwise a fullscreen ad is shown when the Play app is installed
                // and the launch did not come from the instant hall, and a translated ad is shown
                // in every other case; both ads get a null callback.
                if (isGameSupported(gameConfig) && !gameConfig.isRunning()) {
                    if (PackageUtil.isPlayInstalled(activity) && !LaunchParamUtils.isFromInstantHall(launchInfo)) {
                        if (InstantGameSdk.getGameInfo().isCloudGame()) {
                            ConfirmDialogManager.getInstance().quitBattle(activity, null);
                        } else {
                            InstantGameSdk.showFullscreenAd(activity, null);
                        }
                    } else {
                        if (InstantGameSdk.getGameInfo().isCloudGame()) {
                            ConfirmDialogManager.getInstance().quitBattle(activity, null);
                        } else {
                            InstantGameSdk.showTranslatedAd(activity, null);
                        }
                    }
                } else {
                    // Any other launch: putInt runs directly when an exit shortcut request is
                    // pending, otherwise only if tryShowAd returns false.
                    if (ConfigManager.getInstance().isPendingShow()) {
                        gameConfig.putInt(null, 0);
                    } else if (!InstantGameSdk.tryShowAd(activity)) {
                        gameConfig.putInt(null, 0);
                    }
                }
                // Runs after whichever branch was taken, so every dismiss reports the exit jump.
                QuitGuideStats.reportExitJump(activity, false);
            }

            @Override
            public void hide() {
                // Only pauses the launch info; the toolbar view is not changed here, and a null
                // launchInfo does nothing.
                if (launchInfo != null) {
                    launchInfo.pause();
                }
            }

            @Override
            public void showDialog(Context context) {
                if (launchInfo != null) {
                    // When the Play app is installed, the launch info is enabled, or this is the
                    // XGame package, a valid record for the current game only shows a toast saying
                    // the desktop icon already exists; otherwise flush is called. In the remaining
                    // case pauseSession is called instead. The log lines label these the
                    // current-game icon path and the hall icon path.
                    if (PackageUtil.isPlayInstalled(activity) || launchInfo.isEnabled() || PackageChecker2.isXGamePackage(activity)) {
                        if (launchInfo.isRecordValid(InstantGameSdk.getGameInfo())) {
                            ToastUtil2.show("桌面图标已创建");
                        } else {
                            launchInfo.flush();
                            Logger2.logError(TAG, "创建当前游玩小游戏图标");
                        }
                    } else {
                        launchInfo.pauseSession();
                        Logger2.logError(TAG, "创建rpk大厅图标");
                    }
                }
            }

            @Override
            public void sendRequest(ToolbarRequest request) {
                // The request URL is relative and is prefixed in place; for example, "/a" becomes
                // the base URL followed by "/a". Sending the same request object twice would
                // prefix it twice.
                request.setUrl(URLConfig.getBaseUrl() + request.getUrl());
                NetworkManager.getInstance().sendRequest(request, request.getListener());
            }

            @Override
            public void reportEvent(String eventId, String label, Map<String, String> params) {
                // Each entry of params becomes an event parameter before send; null params sends
                // the event with only eventId and label.
                StatEvent event = EventTracker.getInstance().createEvent(activity, eventId, label);
                if (params != null) {
                    for (String key : params.keySet()) {
                        event.addParam(key, params.get(key));
                    }
                }
                event.send();
            }
        };

        // The vid is converted to a string, and both menu lists are built once here from the
        // current config; refreshMenuItems replaces them later.
        final DialogDataWrapper wrapper = new DialogDataWrapper(gameInfo.getGameName(), gameInfo.getIconName(),
                gameInfo.getGameId(), String.valueOf(gameInfo.getVid()),
                LoginManager.getInstance().getToken(),
                bridge,
                buildMainMenuItems(activity),
                buildSubMenuItems(activity),
                createStatListener());

        wrapper.setTitle(gameInfo.getPkgName());
        // Service settings and, for cloud games, mic visibility are applied before init; the same
        // three service calls are repeated in the observer's onReady.
        toolbarManager.setServiceUrl(EngineConfigManager.getInstance().getOnlineServiceUrl());
        toolbarManager.setServicePhone(EngineConfigManager.getInstance().getServicePhone());
        boolean onlineServiceOnly = isOriginAllowed(gameInfo.getUid());
        toolbarManager.setOnlineServiceOnly(onlineServiceOnly);
        if (isCloud) {
            Logger2.logDebug(TAG, "set show voice view");
            toolbarManager.setMicVisible(true);
        }

        // When the SDK reports ready, layout update 3 is sent with a bundle marking the end of
        // init and whether landscape is forced. refreshToolbar sends update 1 with an empty
        // bundle.
        toolbarManager.setReadyCallback(new com.nearme.play.sdk.game.toolbar.GameToolbarManager.ToolbarCallback() {
            @Override
            public void onReady() {
                Logger2.logDebug(TAG, "onInitEnd; adapt display cutout");
                Bundle bundle = new Bundle();
                bundle.putString("display_cutout_key_original", "display_cutout_value_original_end_init");
                bundle.putBoolean("display_cutout_key_activity_is_restart", InstantGameSdk.isForceLandscape());
                toolbarManager.onLayoutUpdate(activity, 3, bundle);
            }
        });
        // init receives the wrapper, -1 and the chosen icon, which can be null outside the XGame
        // package.
        toolbarManager.init(activity, wrapper, -1, favoriteIcon);

        // While a token exists but loginSucceeded is false, the dialog text is set to the token
        // string itself.
        if (!TextUtils.isEmpty(LoginManager.getInstance().getToken()) && !LoginManager.getInstance().loginSucceeded) {
            toolbarManager.setDialogText(LoginManager.getInstance().getToken());
        }

        // Set last so refreshMenuItems ignores any call made while initialization is still
        // running.
        toolbarReady = true;
    }

    /**
     * 判断来源是否在在线客服白名单中
     */
    private boolean isOriginAllowed(String uid) {
        // Returns true for every uid, including an empty one, when the configured origin is "all".
        // Otherwise an empty uid gives false. Any other origin is read as a "#"-separated uid list
        // matched exactly: "u1#u2" allows "u2" but not "u" or "u3". An empty origin string or any
        // exception gives false.
        boolean onlineServiceOnly = false;
        String originJson = EngineConfigManager.getInstance().getOnlineServiceOrigin();
        if ("all".equals(originJson)) {
            onlineServiceOnly = true;
            Logger2.logDebug(TAG, "online service origin is all");
        } else if (TextUtils.isEmpty(uid)) {
            onlineServiceOnly = false;
            Logger2.logDebug(TAG, "online service origin is null");
        } else {
            try {
                if (!TextUtils.isEmpty(originJson)) {
                    String[] uids = originJson.split("#");
                    if (uids != null && uids.length != 0) {
                        onlineServiceOnly = Arrays.asList(uids).contains(uid);
                        if (onlineServiceOnly) {
                            Logger2.logDebug(TAG, uid + " is in online service  wl ");
                        } else {
                            Logger2.logDebug(TAG, uid + " is not in online service  wl ");
                        }
                    } else {
                        Logger2.logDebug(TAG, "online service  wl array is empty = ");
                    }
                } else {
                    Logger2.logDebug(TAG, "online service wl json is null");
                }
            } catch (Exception e) {
                Logger2.logError(TAG, " in in online service wl  e = " + e.toString());
            }
        }
        return onlineServiceOnly;
    }

    private boolean isGameSupported(StatsStore config) {
        // A launch counts as supported only when it came from the hall.
        return LaunchParamUtils.isFromHall(config);
    }

    private boolean shouldShowRestartGame() {
        StatsStore.GameInfo gameInfo = InstantGameSdk.getGameInfo();
        // Restart is hidden for single-task launches, for game type 2, or when
        // isNeedShowToolbarRestart returns true for the package. With no game info, only
        // isRestricted decides.
        boolean isOffline = gameInfo != null && InstantGameSdk.getGameInfo().getGameType() == 2;
        boolean notRestart = gameInfo != null && EngineConfigManager.getInstance().isNeedShowToolbarRestart(gameInfo.getPkgName());
        return !isRestricted && !isOffline && !notRestart;
    }

    protected boolean shouldShowMarkGame() {
        // The mark item shows unless the engine config hides favorites.
        return !EngineConfigManager.getInstance().isFavorHidden();
    }

    private ArrayList<DialogListItem> buildMainMenuItems(Context context) {
        EngineConfigManager.getInstance().isFromLianYun();
        // Items are added mark first, then restart, so the list holds zero, one or two entries.
        ArrayList<DialogListItem> result = new ArrayList<>();
        Logger2.logDebug("Game", "play type " + InstantGameSdk.getGameInfo().getGameType());
        if (shouldShowMarkGame()) {
            result.add(DialogListItem.MARK_GAME);
        }
        if (shouldShowRestartGame()) {
            result.add(DialogListItem.RESTART_GAME);
        }
        return result;
    }

    private ArrayList<DialogListItem> buildSubMenuItems(Context context) {
        boolean lianyun = EngineConfigManager.getInstance().isFromLianYun();
        // Create-shortcut is left out when isFromLianYun is true. Online service and service phone
        // always follow, giving two or three items in that order.
        ArrayList<DialogListItem> result = new ArrayList<>();
        Logger2.logDebug("Game", "play type " + InstantGameSdk.getGameInfo().getGameType());
        if (!lianyun) {
            result.add(DialogListItem.CREATE_SHORT_CUT);
        }
        result.add(DialogListItem.ONLINE_SERVICE);
        result.add(DialogListItem.SERVICE_PHONE);
        return result;
    }

    /**
     * Toolbar的显隐
     */
    public void setToolbarVisible(final boolean visible) {
        // The toolbar is changed on the main thread. Off that thread the action is posted; on it
        // the action runs at once, so a main-thread caller sees the change before this returns.
        final Runnable action = new Runnable() {
            @Override
            public void run() {
                if (toolbarManager == null) {
                    return;
                }
                if (visible) {
                    toolbarManager.showToolbar();
                } else {
                    toolbarManager.hideToolbar();
                }
            }
        };
        if (Looper.myLooper() != Looper.getMainLooper()) {
            ThreadUtil.runOnMainThread(action);
        } else {
            action.run();
        }
    }

    /**
     * 刷新Toolbar的UI
     */
    public void refreshToolbar(final Activity activity) {
        Logger2.logDebug(TAG, "refreshToolbarLayout");
        // Marks the SDK manager initialized, installs both mic click handlers, then requests
        // layout update 1 with an empty bundle.
        toolbarManager.markInitialized();
        toolbarManager.setLocalMicClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger2.logDebug(TAG, "click local microphone");
                // The view stays disabled while the chat call runs and is enabled again
                // afterwards. A tag that is not an Integer, or that matches neither state, changes
                // nothing.
                view.setEnabled(false);
                Object tag = view.getTag(MicState.localMicTagKey);
                if (tag instanceof Integer) {
                    Integer integer = (Integer) tag;
                    // The tag holds the current state: micOn leaves the voice chat and micOff
                    // joins it.
                    if (integer == MicState.micOn) {
                        BattleVoice1v1Manager.getInstance().leaveChat();
                    } else if (integer == MicState.micOff) {
                        BattleVoice1v1Manager.getInstance().joinChat(true, false, null);
                    }
                }
                view.setEnabled(true);
            }
        });
        toolbarManager.setRemoteMicClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger2.logDebug(TAG, "click remote microphone");
                view.setEnabled(false);
                Object tag = view.getTag(MicState.remoteMicTagKey);
                if (tag instanceof Integer) {
                    Integer integer = (Integer) tag;
                    if (integer == MicState.micOn) {
                        // Turning the remote mic off: the value from updateRemoteMic(false) goes
                        // to setRemoteMicVolume with stopStreaming true, which records micOff.
                        int volume = BattleVoice1v1Manager.getInstance().updateRemoteMic(false);
                        setRemoteMicVolume(volume, "", true);
                    } else if (integer == MicState.micOff) {
                        int status = BattleVoice1v1Manager.getInstance().updateRemoteMic(true);
                        // A -100 result skips the status update and turns to joinChat
                        // instead. The early return still re-enables the view first.
                        if (status == -100) {
                            BattleVoice1v1Manager.getInstance().joinChat(false, true, null);
                            view.setEnabled(true);
                            return;
                        }
                        // Any other status goes to setRemoteMicStatus with needRefreshUI true.
                        // Status 0 records micOn; any other status records micOff.
                        setRemoteMicStatus(status, "", true);
                    }
                }
                view.setEnabled(true);
            }
        });

        Bundle bundle = new Bundle();
        toolbarManager.onLayoutUpdate(activity, 1, bundle);
    }

    public void refreshMenuItems(Context context) {
        // Before initToolbar completes this does nothing. After that, both menu lists are rebuilt
        // from the current config and passed to the SDK together.
        if (toolbarReady) {
            toolbarManager.refreshDialogListItems2(buildMainMenuItems(context), buildSubMenuItems(context));
        }
    }

    /**
     * 更新本地麦克风（开）状态
     */
    public void setLocalMicStatus(int state, String msg, boolean needRefreshUI) {
        toolbarManager.updateLocalMicOpen(AppContextHolder.getContext(), state, msg);
        // The toolbar UI is updated in every case, but the stored state is micOn only for state 0
        // with needRefreshUI set. For example, state 0 with false, or state 5 with true, records
        // micOff.
        if (state == 0 && needRefreshUI) {
            BattleVoice1v1Manager.getInstance().saveLocalMic(MicState.micOn);
        } else {
            BattleVoice1v1Manager.getInstance().saveLocalMic(MicState.micOff);
        }
    }

    /**
     * 更新本地麦克风（关）状态
     */
    public void setLocalMicVolume(int volume, String msg, boolean stopStreaming) {
        toolbarManager.updateLocalMicClose(AppContextHolder.getContext(), volume, msg);
        // Without stopStreaming only the toolbar UI changes. The BattleVoice1v1Manager state is
        // left as it was.
        if (stopStreaming) {
            BattleVoice1v1Manager.getInstance().saveLocalMic(MicState.micOff);
        }
    }

    /**
     * 更新远程麦克风（开）状态
     */
    public void setRemoteMicStatus(int state, String msg, boolean needRefreshUI) {
        toolbarManager.updateRemoteMicOpen(AppContextHolder.getContext(), state);
        // Same rule as the local side: only state 0 with needRefreshUI records micOn; every other
        // combination records micOff.
        if (state == 0 && needRefreshUI) {
            BattleVoice1v1Manager.getInstance().saveRemoteMic(MicState.micOn);
        } else {
            BattleVoice1v1Manager.getInstance().saveRemoteMic(MicState.micOff);
        }
    }

    /**
     * 更新远程麦克风（关）状态
     */
    public void setRemoteMicVolume(int state, String msg, boolean stopStreaming) {
        toolbarManager.updateRemoteMicClose(AppContextHolder.getContext(), state);
        // The state value goes straight to the toolbar close update; the stored remote state
        // becomes micOff only when stopStreaming is true.
        if (stopStreaming) {
            BattleVoice1v1Manager.getInstance().saveRemoteMic(MicState.micOff);
        }
    }

    /**
     * 设置本地麦克风音量指示器动画状态
     */
    public void setLocalVoiceEnabled(boolean enabled) {
        // Uses the application context from AppContextHolder rather than an Activity.
        toolbarManager.animateLocalMicVoicing(AppContextHolder.getContext(), enabled);
    }

    /**
     * 设置远程麦克风音量指示器动画状态
     */
    public void setRemoteVoiceEnabled(boolean enabled) {
        toolbarManager.animateRemoteSpeaker(AppContextHolder.getContext(), enabled);
    }

    private ConfirmDialog createStatListener() {
        // Each callback sends one tracking event through EventTracker and skips it without error
        // when the app context is null; onCancel sends nothing.
        return new ConfirmDialog() {

            @Override
            public void onCancel() {
            }

            @Override
            public void onPopupShown() {
                Context context = AppContextHolder.getContext();
                if (context == null) {
                    return;
                }
                // The popup-shown event uses 10_1001, while every click below uses 10_1002 with
                // the same mod and page params.
                EventTracker.getInstance().createEvent(context, "10_1001", "10_1001_001").addParam("mod_id", "10").addParam("page_id", "100").addParam("cont_type", "popup").addParam("cont_desc", "multifunction_popover").send();
            }

            @Override
            public void onMultiUseClick() {
                Context context = AppContextHolder.getContext();
                if (context == null) {
                    return;
                }

                // Unlike the other clicks, this one sets the button itself as cont_type and adds a
                // trigger mode instead of a related-content pair.
                EventTracker.getInstance().createEvent(context, "10_1002", "10_1002_001").addParam("mod_id", "10").addParam("page_id", "100").addParam("cont_type", "button").addParam("cont_desc", "multiple_use_key").addParam("trigger_mode", "click").send();
            }

            @Override
            public void onDesktopIconClick() {
                Context context = AppContextHolder.getContext();
                if (context == null) {
                    return;
                }

                // The desktop icon, online service, telephone service, restart and collection
                // clicks differ only in rela_cont_desc.
                EventTracker.getInstance().createEvent(context, "10_1002", "10_1002_001").addParam("mod_id", "10").addParam("page_id", "100").addParam("cont_type", "popup").addParam("cont_desc", "multifunction").addParam("rela_cont_type", "button").addParam("rela_cont_desc", "desktop_icon").send();
            }

            @Override
            public void onOnlineServiceClick() {
                Context context = AppContextHolder.getContext();
                if (context == null) {
                    return;
                }

                EventTracker.getInstance().createEvent(context, "10_1002", "10_1002_001").addParam("mod_id", "10").addParam("page_id", "100").addParam("cont_type", "popup").addParam("cont_desc", "multifunction").addParam("rela_cont_type", "button").addParam("rela_cont_desc", "online_service").send();
            }

            @Override
            public void onTelServiceClick() {
                Context context = AppContextHolder.getContext();
                if (context == null) {
                    return;
                }

                EventTracker.getInstance().createEvent(context, "10_1002", "10_1002_001").addParam("mod_id", "10").addParam("page_id", "100").addParam("cont_type", "popup").addParam("cont_desc", "multifunction").addParam("rela_cont_type", "button").addParam("rela_cont_desc", "tel_service").send();
            }

            @Override
            public void onRestartClick() {
                Context context = AppContextHolder.getContext();
                if (context == null) {
                    return;
                }

                EventTracker.getInstance().createEvent(context, "10_1002", "10_1002_001").addParam("mod_id", "10").addParam("page_id", "100").addParam("cont_type", "popup").addParam("cont_desc", "multifunction").addParam("rela_cont_type", "button").addParam("rela_cont_desc", "restart").send();
            }

            @Override
            public void onCollectionClick(boolean isFavorite) {
                Context context = AppContextHolder.getContext();
                if (context == null) {
                    return;
                }

                EventTracker.getInstance().createEvent(context, "10_1002", "10_1002_001").addParam("mod_id", "10").addParam("page_id", "100").addParam("cont_type", "popup").addParam("cont_desc", "multifunction").addParam("rela_cont_type", "button").addParam("rela_cont_desc", "collection").send();
            }
        };
    }

}
