/*
 * Hosts one mini-game inside an activity. It reads the launch extras, shows a splash/loading view,
 * starts the game runtime the first time the window gains focus, then obtains the game package and
 * runs it in a view added to a root frame. Control flows from onCreate to the window-focus
 * listener, then InstantGame.initRuntime, then requestGamePackage, then runGame, whose callbacks
 * attach the game view, record statistics, or switch to a failure screen that may offer a retry.
 * Lifecycle callbacks are forwarded to the game handle and the SDK manager, and leaving goes
 * through exitGame, which finishes directly or first offers a home-screen shortcut. A static
 * reference marks any second instance in the process as duplicated, and detaching from the window
 * kills the process unless finishNotKillProcess set the skip flag.
 */
package com.nearme.instant.quickgame;

import app.instant.AutoReviewManager;
import app.instant.ConfigManager;
import app.instant.DevInfoOverlay;
import app.instant.EngineConfigManager;
import app.instant.ExtraParams2;
import app.instant.FloatingManager;
import app.instant.GameAnnounceRequest;
import app.instant.GameInfo;
import app.instant.GameLauncherUtil;
import app.instant.GamePackageManager;
import app.instant.GameStatisticsManager;
import app.instant.GameToolbarManager;
import app.instant.HapGameShortCutUtil;
import app.instant.HostProvider;
import app.instant.InstantGameService;
import app.instant.LaunchInfoJson;
import app.instant.LaunchParamUtils;
import app.instant.QGLog;
import app.instant.QuitDialogManager;
import app.instant.QuitGuideStats;
import app.instant.ReportModel;
import app.instant.ResourceCacheEntry;
import app.instant.ShortcutDialogFragment;
import app.instant.ShortcutPrefs;
import app.instant.ShortcutUtil2;
import app.instant.StatsStub;
import app.instant.TaskManager;
import app.instant.ToastUtil;
import app.instant.VoiceService;

import com.heytap.xgame.util.crash.CrashRecovery;
import com.nearme.common.util.AppContextHolder;
import app.instant.MethodStatistics;
import com.nearme.instant.game.AudioEngineManager;
import com.nearme.instant.game.InstantGame;
import com.nearme.instant.game.InstantGameHandle;
import com.nearme.instant.game.InstantGameRuntime;
import com.nearme.instant.game.cvface.CvFaceConstants;
import com.nearme.instant.quickgame.game.Callback2;
import com.nearme.instant.quickgame.game.DynamicJsAssetsHelper;
import com.nearme.instant.quickgame.game.GameDistributionManager;
import com.nearme.instant.quickgame.game.GameListenerManager;
import com.nearme.instant.quickgame.game.GameUtil;
import com.nearme.instant.quickgame.game.InstantMobAdManager;
import com.nearme.instant.quickgame.game.InstantSdkManager;
import com.nearme.instant.quickgame.game.KeyEventManager;
import com.nearme.instant.quickgame.game.MobAdWrapper;
import com.nearme.instant.quickgame.game.ReadyCheck;
import com.nearme.instant.quickgame.game.SetDescriptionTask;
import com.nearme.instant.quickgame.game.ShortcutUtil;
import com.nearme.instant.quickgame.game.SlideOpenGameManager;
import com.nearme.instant.quickgame.provider.game.GameProviderUtil;
import com.nearme.play.sdk.InstantGameSdk;
import com.nearme.play.sdk.common.DisplayUtil2;
import com.nearme.play.sdk.splash.SplashAdManager;
import com.nearme.play.sdk.splash.SplashAdView;
import com.nearme.play.sdk.task.timetask.GameTimeTaskManager;
import com.nearme.play.sdk.task.timetask.TimeTaskViewManager;
import com.nearme.play.sdk.utils.AesFileHelper;
import com.nearme.play.sdk.utils.ThreadUtil;

import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import java.io.File;
import java.util.Locale;
import java.util.UUID;

import org.brivirel.runtime.ProviderManager;
import org.elrarix.lib.ElrarixActivity;
import org.elrarix.lib.ElrarixCVFaceManager;
import org.elrarix.lib.ElrarixHelper;
import org.elrarix.lib.ElrarixScreenRecoderManager;
import org.json.JSONObject;

/**
 * The nested empty subclasses at the end reuse all of this behaviour, so everything keyed by
 * getClass() or its simple name, such as the last-launch record and the log tag, differs per
 * subclass.
 */
public class GameActivity extends AppCompatActivity {

	/**
	 * Saved in onSaveInstanceState and read in handleExtras, so a recreated activity whose new
	 * hash differs from the saved one gets a fresh session id instead of reusing the old one.
	 */
	private static final String KEY_HASH_CODE = "kEY_GAME_ACTIVITY_HASH_CODE";
	/**
	 * Process-wide. checkSingleInstance stores the first instance that passes, and any other
	 * instance created while it is set is treated as a duplicate.
	 */
	private static GameActivity sInstance;
	private String className;
	/**
	 * Identity of this object, taken in onCreate before anything else. It is used in logs, in the
	 * saved state, and in the session-id comparisons in handleExtras and onNewIntent.
	 */
	private int instanceHashCode;
	private Handler handler = new Handler(Looper.getMainLooper());
	private FrameLayout rootLayout;
	private boolean appReady;
	private boolean fetchPkgInfo;
	public String gamePackage;
	public String gameName;
	public String gameIcon;
	public String gameVid;
	public String gameAppId;
	/**
	 * Copy of instanceHashCode made when state is saved. onNewIntent compares the two to detect
	 * that this same instance saved its state earlier.
	 */
	private int savedHashCode;
	private String navigateOptions;
	/**
	 * Defaults to true and is overwritten from the APP_AVAILABLE extra. When false, onCreate shows
	 * the taken-down failure screen and the focus listener refuses to start the runtime.
	 */
	private boolean appAvailable = true;
	private boolean gameRunning = false;
	/**
	 * Set as soon as runtime initialisation is requested, not when it succeeds. The focus listener
	 * therefore starts at most one initialisation, and onResume only reports a load once this is
	 * set.
	 */
	private boolean runtimeStarted = false;
	/**
	 * Becomes true in the game's onStarted callback. exitGame needs it before considering a
	 * shortcut, showCreateShortcutDialog refuses to show without it, and handleIntent checks it.
	 */
	private boolean sceneRendered = false;
	public GameInfo gameInfo;
	private boolean restartGame;
	private boolean rebootGame;
	public boolean fromBackdoor;
	private SurfaceView surfaceView;
	private InstantGameRuntime runtime;
	private InstantGameHandle gameHandle;
	private GameDistributionManager distributionManager;
	private GameListenerManager activityResultHelper;
	private ReadyCheck gameExitChecker;
	private VoiceService.PermissionResultCallback permissionResultCallback;
	private MobAdWrapper.PermissionCallback permissionCallback;

	private boolean returnToHome = false;
	public boolean forceUpdate = false;
	public boolean hasGameHallParams = false;
	public String launchFrom = "";
	public boolean launchedInNewTask = false;
	private String userId;
	private boolean skipKillProcess = false;
	private boolean activityDuplicated = false;
	/**
	 * Negative means not computed yet. getResources fills it once from the screen size and then
	 * reuses it for every later call.
	 */
	private float displayScale = -1.0f;
	private int screenMode;
	public boolean noShortcutDialog = false;
	public boolean isNewGame = false;
	/**
	 * Set at the end of onNewIntent so the following onResume skips its own load report, because
	 * onNewIntent has already reported with the new-intent flag. onResume clears it again.
	 */
	private boolean newIntentPending = false;
	private boolean shortcutEnabled = false;
	private boolean excludeFromRecents = false;
	private boolean showFps = false;
	private int skippedFrameWarningLimit;
	private String extendOptions;
	private String enterData;
	private ShortcutDialogFragment shortcutDialog;
	private String shortcutType;
	private String shortcutPackage;
	private String shortcutPath;
	/**
	 * Last state read from the loading view. Each load or visibility report refreshes it first, so
	 * the default of 1 is only reported if no loading view exists.
	 */
	private int loadingState = 1;
	private boolean gameStartFailed = false;
	/**
	 * Wall-clock time of the last halfway-progress report, used to throttle those reports to one
	 * per 3000 ms.
	 */
	private long lastSplashTime = 0L;
	private String userGameData;

	/**
	 * Work deferred until the next onResume. createShortcut sets it when a pinned shortcut request
	 * was accepted and another app must be launched afterwards.
	 */
	private Runnable pendingRunnable;

	public SplashAdView loadingView;
	private Callback2 shortcutCallback;
	/**
	 * Elapsed-realtime milliseconds of the latest onStart and onStop. getRunDuration derives the
	 * time spent away from the pair.
	 */
	private double startTime, stopTime;

	private String describe() {
		return className + ", hash=" + instanceHashCode;
	}

	/**
	 * Runtime start is deferred until the root layout's window gains focus. The three guards stop
	 * a second initialisation, any start for an unavailable game, and any start in a duplicate
	 * instance.
	 */
	private ViewTreeObserver.OnWindowFocusChangeListener windowFocusListener = new ViewTreeObserver.OnWindowFocusChangeListener() {
		@Override
		public void onWindowFocusChanged(boolean hasFocus) {
			if (runtimeStarted || !appAvailable || activityDuplicated) {
				QGLog.info("GameActivity", "viewTree.onWindowFocusChanged; fail");
				return;
			}

			// The callback may arrive later. runtimeStarted is set right after this call returns,
			// so further focus changes in the meantime do not start a second initialisation.
			InstantGame.initRuntime(GameActivity.this, userId, GameEnv.buildStorageBundle(GameActivity.this),
					new InstantGameRuntime.InitCallback() {
						@Override
						public void onReady(InstantGameRuntime runtime) {
							// The listener is removed in both outcomes, because one attempt per
							// activity is all this code makes. After a failure only the retry on
							// the failure screen can continue.
							rootLayout.getViewTreeObserver().removeOnWindowFocusChangeListener(windowFocusListener);
							GameActivity.this.runtime = runtime;
							if (GameActivity.this.runtime != null) {
								GameActivity.this.runtime.setGameQueryExitListener(queryExitListener);
								QGLog.info("GameActivity", "initRuntime onSuccess");
								requestGamePackage();
							} else {
								onLoadFailed(GameActivity.LOAD_FAILED_GENERAL);
							}
						}

						@Override
						public void onError(Throwable thr) {
							QGLog.error("GameActivity", "initRuntime onFailure; " + thr.toString());
							rootLayout.getViewTreeObserver().removeOnWindowFocusChangeListener(windowFocusListener);
							onLoadFailed(GameActivity.LOAD_FAILED_GENERAL);
							ToastUtil.showShortToast(GameActivity.this, "请求游戏包失败:" + thr.getMessage());
							GameStatisticsManager.getInstance().reportInitFailure(gamePackage,
									GameActivity.this.getIntent(), thr);
						}
					});

			runtimeStarted = true;
		}
	};

	/**
	 * A game asking to quit is handled like a back press: exitGame runs with no deep link and no
	 * delay, so the shortcut offer logic still applies.
	 */
	private InstantGameRuntime.GameQueryExitListener queryExitListener = new InstantGameRuntime.GameQueryExitListener() {
		@Override
		public void onQueryExit(String rpkPkgName, String extraData) {
			exitGame(null, 0);
		}
	};

	/**
	 * Failure codes passed to onLoadFailed and showFailView. Codes 102, 103, 104, 106 and 107 get
	 * a retry button there; 100, 101 and 105 only show a message.
	 */
	private static final int LOAD_FAILED_GENERAL = 100;
	private static final int LOAD_FAILED_GAME_RUN = 101;
	private static final int LOAD_FAILED_FETCH_INFO = 102;
	private static final int LOAD_FAILED_LOW_VERSION = 103;
	private static final int LOAD_FAILED_INSTALL = 104;
	private static final int LOAD_FAILED_TAKEN_DOWN = 105;
	private static final int LOAD_FAILED_APPID_FORBIDDEN = 106;
	private static final int LOAD_FAILED_FETCH_GAME = 107;

	/**
	 * Each subpackage request from the running game is handed to the distribution manager together
	 * with its handle, so that manager completes or fails the handle after downloading.
	 */
	private InstantGameHandle.GameLoadSubpackageListener subpackageListener = new InstantGameHandle.GameLoadSubpackageListener() {
		@Override
		public void onLoadSubpackage(InstantGameHandle.GameLoadSubpackageHandle handle, String pkgName,
				String pkgUrl) {
			String url = pkgUrl;
			QGLog.info("GameActivity", "start to fetch and install game subpackage: " + pkgUrl);
			distributionManager.loadGameSubPackage(gamePackage, handle, url);
		}
	};

	/**
	 * Allows only one 200 ms postponement of runGame while the splash ad shows. After that the
	 * game runs even if the ad is still on screen.
	 */
	private boolean adWaiting = false;
	private OrientationEventListener orientationListener;
	/**
	 * Last reported device rotation bucket (0 to 3, from the orientation listener).
	 * registerOrientationListener starts it at 3.
	 */
	protected int orientationState = 0;
	private long lastOrientationChangeTime;
	public String origin;
	public String topOrigin;

	/**
	 * Steps must run in this order: single-instance check, extras (package, flags and screen
	 * mode), root layout, loading view, then the focus listener that starts the runtime. Later
	 * steps read fields that handleExtras sets.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		GameUtil.hideSystemUi(this, true);
		super.onCreate(savedInstanceState);
		className = getClass().getSimpleName();
		instanceHashCode = hashCode();
		QGLog.info("GameActivity", "onCreate;" + className + " , hashCode= " + instanceHashCode +" ,task id is "+getTaskId());
		// A duplicate returns right after super.onCreate with no content or runtime. The delayed
		// check in onResume then finishes it without killing the process.
		if (!checkSingleInstance()) {
			return;
		}
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// With no extras, the last game launched through this class is rebuilt as a reboot launch.
		// For a stored package p this gives EXTRA_APP=p and the reboot flag. requestGamePackage
		// then takes the reboot branch and calls installAndRunGame, because APP_READY and
		// fetch_pkg_info default to false.
		if (bundle == null) {
			String rpkPkgName = GameLauncherUtil.getLastLaunch(this, getClass());
			if (TextUtils.isEmpty(rpkPkgName)) {
				ToastUtil.showLongToast(getApplicationContext(), AppResources.Strings.toast_no_last_game);
				QGLog.error("GameActivity", "onCreate; receiveIntent.getExtras = null, get last game  from sp is empty,so finish");
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						GameActivity.this.finish();
					}
				}, 1000);
				return;
			}
			QGLog.info("GameActivity", "onCreate; receiveIntent.getExtras = null, get last game " + rpkPkgName
					+ " from sp is empty,so finish");
			bundle = new Bundle();
			bundle.putString("EXTRA_APP", rpkPkgName);
			bundle.putBoolean("key_is_reboot_game", true);
			bundle.putString("raw_hap_uri", "hap://game/" + rpkPkgName);
			intent.putExtras(bundle);
		}
		// Builds enterData from this intent before handleExtras runs. The game handle does not
		// exist yet, so the data only reaches the game later through prepareRuntimeOptions.
		applyWindowFlags(intent);
		handleExtras(bundle, savedInstanceState);
		handleGameHallParams(bundle.getBundle("extend_params"));
		rootLayout = new FrameLayout(this);
		rootLayout.setId(AppResources.Id.game_root);
		setContentView(rootLayout);

		addSurfaceView();
		// An instance that is neither task root nor a one-task launch returns here, before the
		// loading view and focus listener are set up, so it never starts a runtime.
		if (!isTaskRoot() && !launchedInNewTask) {
			QGLog
					.error("GameActivity",
							"current game activity is not root task and not in one task, so system will finish this");
			return;
		}
		SlideOpenGameManager.getInstance().init(this);
		if (DevInfoOverlay.devMode) {
			DevInfoOverlay.applyDevMode(this, fromBackdoor);
		}
		if (!appAvailable) {
			QGLog.error("GameActivity", "onCreate; mGameAvailable is false ,maybe set offline by config");
			onLoadFailed(LOAD_FAILED_TAKEN_DOWN);
		} else {
			showLoadingView();
			setGameTaskDescription();
		}
		// Passes APP_READY from the extras, so the request knows whether the package was already
		// prepared.
		new GameAnnounceRequest(this, gamePackage, gameVid, appReady).request("on create");
		InstantSdkManager.getInstance(this).registerSdkListener();
		// Only a fresh instance waits for focus. Once runtimeStarted is set, nothing re-registers
		// the listener.
		if (!runtimeStarted) {
			rootLayout.getViewTreeObserver().addOnWindowFocusChangeListener(windowFocusListener);
		}
		// record game launch
		GameLauncherUtil.saveLastLaunch(this, getClass(), gamePackage);

		ElrarixScreenRecoderManager.onCreate(this);

		initCvFace();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		QGLog.info("GameActivity", "onSaveInstanceState");
		// Zero is skipped so that handleExtras, which treats a saved 0 as absent, never forces a
		// new session because of it.
		if (instanceHashCode != 0) {
			outState.putInt(KEY_HASH_CODE, instanceHashCode);
		}
		savedHashCode = instanceHashCode;
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		QGLog.info("GameActivity", "onStart;" + describe());
		// Taken after super.onStart. Together with the stopTime from the previous onStop,
		// getRunDuration yields the time spent in the background.
		startTime = SystemClock.elapsedRealtime();
		GameProviderUtil.recordGameForeground(getApplicationContext(), gamePackage, System.currentTimeMillis(), isGameRunning());
		InstantSdkManager.getInstance(this).stopSdk();
	}

	@Override
	protected void onResume() {
		try {
			super.onResume();
			QGLog.info("GameActivity", "onResume; " + describe());
			if (gameHandle != null) {
				gameHandle.onResume();
			}
			if (orientationListener != null) {
				orientationListener.enable();
			}
			InstantSdkManager.getInstance(GameActivity.this).pauseSdk();

			GameLauncherUtil.activateGame(GameActivity.this, gamePackage);
			// Deferred 200 ms. A duplicate instance finishes here with no transition and keeps the
			// process alive. Otherwise system UI is re-hidden (fully in screen mode 0) and the
			// recorder and face modules are told the app is in the foreground.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (activityDuplicated) {
						GameActivity.this.overridePendingTransition(0, 0);
						GameActivity.this.finishNotKillProcess();
						return;
					}

					GameUtil.hideSystemUi(GameActivity.this, screenMode == 0);
					ElrarixScreenRecoderManager.handleForeground();
					ElrarixCVFaceManager.getInstance(GameActivity.this).handleForeground();
				}
			}, 200);

			// run the action deferred until the shortcut request returns
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				// Only the O-and-later branch of createShortcut sets pendingRunnable, so the same
				// version check gates it here. Clearing it keeps the deferred launch and finish
				// from running on a later resume.
				if (pendingRunnable != null) {
					pendingRunnable.run();
					pendingRunnable = null;
				}
			}

			// Runs on every resume while a callback is pending. The default callback from
			// createShortcut checks whether the shortcut now exists, reports the result, and
			// clears itself so it reports only once.
			if (shortcutCallback != null) {
				shortcutCallback.onFinish();
			}
		} catch (Exception e) {
			QGLog.error("GameActivity", "onResume; exception:" + e.getMessage());
		} finally {
			// The load report runs even if the body above threw. It needs a started runtime and an
			// available game, and it is skipped right after onNewIntent, which already reported.
			if (runtimeStarted && appAvailable && !newIntentPending) {
				if (loadingView != null) {
					loadingState = loadingView.getState();
				}
				if (!gameStartFailed) {
					GameStatisticsManager.getInstance().onGameLoaded(false, gamePackage, loadingState);
				}
			}
			newIntentPending = false;
		}
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		QGLog.info("GameActivity", "onAttachedToWindow");
		InstantSdkManager.getInstance(GameActivity.this).enterForeground();
	}

	@Override
	protected void onPause() {
		super.onPause();
		QGLog.info("GameActivity", "onPause; " + describe());
		if (gameHandle != null) {
			gameHandle.onPause();
		}
		if (orientationListener != null) {
			orientationListener.disable();
		}
		InstantSdkManager.getInstance(GameActivity.this).resumeSdk();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				ElrarixScreenRecoderManager.handleBackground();
				ElrarixCVFaceManager.getInstance(GameActivity.this).handleBackground();
			}
		}, 200);
	}

	@Override
	protected void onStop() {
		super.onStop();
		QGLog.info("GameActivity", "onStop; " + describe());
		stopTime = SystemClock.elapsedRealtime();
		if (gameHandle != null) {
			gameHandle.onStop();
		}
		InstantSdkManager.getInstance(GameActivity.this).destroySdk();
		GameProviderUtil.recordGameBackground(getApplicationContext(), gamePackage, System.currentTimeMillis(), isGameRunning());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		QGLog.info("GameActivity", "onDestroy; " + describe());
		if (gameHandle != null) {
			gameHandle.onDestroy();
		}
		AudioEngineManager.getInstance().releaseAll();
		InstantSdkManager.getInstance(GameActivity.this).enterBackground();

		ElrarixScreenRecoderManager.onDestory();

		GameLauncherUtil.deactivateGame(GameActivity.this, gamePackage);
		SlideOpenGameManager.getInstance().release();
		QGLog.flush(false);
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		QGLog.info("GameActivity", "onDetachedFromWindow; " + describe());
		InstantSdkManager.getInstance(GameActivity.this).onLowMemory();
		// Detaching from the window normally ends the whole process. finishNotKillProcess sets the
		// skip flag for one detach, and the flag is reset afterwards so the next detach kills
		// again.
		if (!skipKillProcess) {
			QGLog.info("GameActivity", "kill the process");
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		skipKillProcess = false;
	}

	@Override
	public void finish() {
		// When hall parameters or a one-task launch asked for it, finishing also removes the task
		// from recents (API 21 and later). Otherwise it is an ordinary finish.
		if (excludeFromRecents && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			QGLog.info("GameActivity", "finish; removed from task. " + describe());
			finishAndRemoveTask();
		} else {
			QGLog.info("GameActivity", "finish; " + describe());
			super.finish();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		QGLog.info("GameActivity", "onWindowFocusChanged; " + describe());
		if (gameHandle != null) {
			gameHandle.onWindowFocusChanged(hasFocus);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		QGLog.info("GameActivity", "onConfigurationChanged; " + describe());
		InstantSdkManager.getInstance(GameActivity.this).onConfigurationChanged(newConfig);
	}

	@Override
	public Resources getResources() {
		// Forces a density from the smaller screen side so that it spans 360 dp. On a 1080 x 2400
		// screen, 1080 / 360 gives 3.0, so 1 dp is 3 px whatever the system density is. The value
		// is computed once and then written into the metrics on every call.
		Resources res = super.getResources();
		DisplayMetrics metrics = res.getDisplayMetrics();
		if (displayScale <= 0) {
			displayScale = Math.min(metrics.widthPixels, metrics.heightPixels) * 1f / 360;
			QGLog.info("GameActivity", "getResources; scale density = " + displayScale);
		}
		metrics.density = displayScale;
		metrics.scaledDensity = displayScale;
		return res;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		QGLog.info("GameActivity", "dispatchKeyEvent");
		// Only ACTION_DOWN of BACK is consumed and routed to onBackPressed. Every other event,
		// including the BACK ACTION_UP, goes to the default dispatch.
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onTrimMemory(int level) {
		handleTrimMemory(level);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
		// Intents whose component class sits under that one ad-activity package prefix have
		// FLAG_ACTIVITY_NEW_TASK cleared, so those activities start in the game's task. All other
		// intents pass through unchanged.
		String clsName = intent.getComponent() == null ? null : intent.getComponent().getClassName();
		if (clsName != null && clsName.startsWith("com.bytedance.sdk.openadsdk.activity")) {
			QGLog.info("GameActivity", "startActivity new_task falg, name=" + clsName);
			intent.setFlags(intent.getFlags() & ~Intent.FLAG_ACTIVITY_NEW_TASK);
		}

		super.startActivityForResult(intent, requestCode, options);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The image-choose listener receives every result. Only request codes 8402 and 8404 are
		// forwarded to the game handle, and only once it exists.
		activityResultHelper.getChooseImageListener().handleActivityResult(requestCode, resultCode, data);
		if (8402 == requestCode || 8404 == requestCode) {
			if (gameHandle != null) {
				gameHandle.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Routes by request code: 8401 and 8403 go to the game handle, 256 to the ad permission
		// callback, and 1536 to the voice permission callback. Any other code is dropped.
		if (8401 == requestCode || 8403 == requestCode) {
			gameHandle.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
		if (requestCode == 256) {
			if (permissionCallback != null) {
				permissionCallback.onPermissionResult(requestCode, permissions, grantResults);
			}
		} else if (requestCode == 1536) {
			// 权限
			if (permissionResultCallback != null) {
				permissionResultCallback.onResult(requestCode, permissions, grantResults);
			}
		}
	}

	public void updateLoading(String name, String label, String icon) {
		QGLog.info("GameActivity", "updateLoading ; channel = " + name + " ,name = " + label + " , icon uri = " + icon
				+ ", old name = " + gameName + " , old icon uri = " + gameIcon);
		// Only the label and icon reach the loading view. The name argument and the old name and
		// icon appear in the log only, and gameName and gameIcon are not changed here.
		this.loadingView.updateLoadingText(label, icon);
	}

	public void updateLoadingProgress(int progress) {
		this.loadingView.setProgressFromTime(progress);
	}

	public void onLoadFailed(final int code) {
		// The flag is set at once on the calling thread, before the UI work is posted, so the load
		// and visibility reports that check it skip this launch straight away. runGame clears it
		// on the next attempt.
		gameStartFailed = true;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					showFailView(code);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Runs the game at most once per activity while gameRunning is set. A showing splash ad
	 * postpones the start by 200 ms once. It then fixes landscape orientation, registers launch
	 * data, builds runtime options, and asks the runtime to run; its callbacks attach the view,
	 * report success, or switch to the failure screen.
	 */
	public void runGame(final GameInfo info) {
		// 展示广告时，禁止拉游戏包
		if (!adWaiting && loadingView.isAdShowing()) {
			QGLog.error("GameActivity", "runGame; ad is showing ,so wait some ");
			adWaiting = true;
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					runGame(info);
					QGLog.info("GameActivity", " run game after ad show. ");
				}
			}, 200);
			return;
		}

		// Fails only when both the stored and the given info are missing. If only the argument is
		// null, the stored info is replaced with null below.
		if (gameInfo == null && info == null) {
			showFailView(LOAD_FAILED_FETCH_GAME);
			return;
		}
		// Guards against a second start, for example when the postponed call and another path both
		// arrive. onError clears the flag so the failure-screen retry can run again.
		if (gameRunning) {
			QGLog.error("GameActivity", "runGame; game has running, so return");
			return;
		}

		gameInfo = info;
		gameStartFailed = false;
		setGameRunning(true);
		if (TextUtils.isEmpty(gameName)) {
			gameName = gameInfo.getName();
		}
		QGLog.error("GameActivity", "runGame; start running " + gamePackage + " , " + gameName + " ,"
				+ gameInfo.getVersionName() + " ," + gameInfo.getMinPlatformVersion());

		if (rebootGame) {
			updateLoading("game or phone restart", gameName, gameIcon);
		}
		// A game whose manifest says landscape forces sensor landscape unless this is already a
		// LandscapeGameActivity. That request is what enables registerOrientationListener a few
		// steps later.
		if ("landscape".equalsIgnoreCase(gameInfo.getOrientation())) {
			if (!(this instanceof LandscapeGameActivity)) {
				QGLog.info("GameActivity", "runGame; check game orientation is not land, so request it");
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			}
		}
		if (fromBackdoor) {
			Uri iconUri = GamePackageManager.getInstance().getAppFileUri(gameInfo.getPackageName());
			if (iconUri != null) {
				updateLoading("run game,from bkd", gameInfo.getName(), iconUri.toString());
			}
		}
		// Progress jumps to 100 once the package is known, and the loading timeout is set to 3 in
		// whatever unit the view uses.
		loadingView.setProgressFromTime(100);
		loadingView.setLoadingTimeout(3);
		if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
			registerOrientationListener();
		}
		handleLaunchUri();
		setGameTaskDescription();
		if (CrashRecovery.getRecoveryNeeded()) {
			StatsStub.recordEvent(this, "runGame", gamePackage);
		}
		InstantGameSdk.onPreGameRun(this, DevInfoOverlay.isDebuggable(GameActivity.this),
				DevInfoOverlay.isTestEnvironment(), restartGame, gameInfo.toJsonString());

		InstantMobAdManager.getInstance(this).initAd(true, gamePackage, loadingView, getIntent());
		CommandService.ensureVipSdkInit(this);
		final long loadStartTime = System.currentTimeMillis();
		markStart("request_call_run_game");
		// True when no background gap has been measured yet (getRunDuration is 0). The callbacks
		// then read the duration again at completion, otherwise they report 0.
		final boolean needRunDuration = getRunDuration() > 0 ? false : true;
		Bundle bundle = prepareRuntimeOptions();
		// Options are built from the fields handleExtras and updateIntentParams filled.
		// prepareRuntimeOptions also needs gameInfo for the version code, so gameInfo must be set
		// before this point.
		runtime.runGame(this, gameInfo.getPackageName(), bundle, new InstantGameRuntime.InstantGameRunCallback() {
			@Override
			public void onReady(InstantGameHandle instantGameHandle) {
				QGLog.info("GameActivity", "runGame; gameHandleCreated(canvas ready)");
				// The handle must be stored before its view is added, because later lifecycle
				// calls, results and intent updates all forward through gameHandle.
				gameHandle = instantGameHandle;
				gameHandle.setGameLoadSubpackageListener(subpackageListener);
				activityResultHelper.registerListeners(gameHandle);
				activityResultHelper.registerConnectionListener();

				rootLayout.addView(gameHandle.getGameView());
				InstantSdkManager.getInstance(GameActivity.this).startSdk();
				if (DevInfoOverlay.devMode) {
					DevInfoOverlay.attachDevInfo(GameActivity.this, rootLayout);
				}
				GameStatisticsManager.getInstance().recordGameLaunchInThirty(gamePackage, getIntent());
				SlideOpenGameManager.getInstance().preloadAdjacentGames();
			}

			@Override
			public void onStarted() {
				QGLog.info("GameActivity", "runGame; game scene rendered, hide loading view");
				// Marks first render. This unlocks shortcut offers and adds the completion time to
				// the auto-review start bundle before the success report.
				sceneRendered = true;
				AutoReviewManager.getInstance().report(ReportModel.EventType.startType, markStart("request_complete"));
				final long loadEndTime = System.currentTimeMillis();
				final long runDuration = needRunDuration ? GameActivity.this.getRunDuration() : 0;
				GameStatisticsManager.getInstance().reportLoadResult(gamePackage, true, getIntent(), loadStartTime,
						loadEndTime, runDuration, null);
				// Without the second slide-open mode, time-task login loading starts 2000 ms after
				// render. The slide-open manager is resumed on the next main-loop turn in either
				// case.
				if (!SlideOpenGameManager.getInstance().supportSlideOpen2()) {
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							GameTimeTaskManager.getInstance().loadWithLoginToken(GameActivity.this);
						}
					}, 2000L);
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						SlideOpenGameManager.getInstance().onResume();
					}
				});
			}

			@Override
			public void onError(Throwable error) {
				QGLog.error("GameActivity", "runGame; run game fail reason:" + error.getMessage());
				// Clears the running flag so a retry can call runGame again. The failure is
				// reported with the same start time, then the install-failure screen appears with
				// a retry button.
				setGameRunning(false);
				long loadEndTime = System.currentTimeMillis();
				final long runDuration = needRunDuration ? getRunDuration() : 0;
				GameStatisticsManager.getInstance().reportLoadResult(gamePackage, false, getIntent(),
						loadStartTime, loadEndTime, runDuration, error);
				onLoadFailed(LOAD_FAILED_INSTALL);
				ToastUtil.showShortToast(GameActivity.this, "拉起游戏包失败:" + error.getMessage());
			}
		});
		GameStatisticsManager.getInstance().reportGameRun(gamePackage);
		GameProviderUtil.insertGameLaunchRecord(getApplicationContext(), gamePackage,
				LaunchParamUtils.getLaunchMode(getIntent()), launchFrom);
	}

	/**
	 * Leaves the game after the given delay on the main handler. It tears down SDK services and
	 * the quit dialog, reports a user quit if loading was still visible, and then either finishes
	 * (first opening the deep link if one is given) or goes through createShortcut on its exit
	 * path.
	 */
	public void exitGame(final String deepLink, int delay) {
		Runnable r = new Runnable() {
			@Override
			public void run() {
				QGLog.info("GameActivity", "exitGame; deepLink" + deepLink);
				InstantSdkManager.getInstance(GameActivity.this).exitServices();

				QuitDialogManager.getInstance().release();

				if (!ElrarixHelper.isGameLoadingHide) {
					GameStatisticsManager.getInstance().reportUserQuit(gamePackage);
				}

				boolean hasDeepLink = deepLink != null && !deepLink.trim().isEmpty();
				// 1 only when the scene rendered, shortcuts are enabled, and ShortcutUtil says one
				// should be created for the current launch info. Otherwise 0.
				int recheckType = (sceneRendered && shortcutEnabled
						&& ShortcutUtil.shouldCreateShortcut(GameActivity.this,
								buildLaunchInfo(null), true)) ? 1 : 0;

				boolean visibleToUser = returnToHome;
				boolean fromLianYun = EngineConfigManager.getInstance().isFromLianYun();

				// Reads as (noShortcutDialog or fromLianYun or (recheckType 0 and not
				// returnToHome)) and no pending show. So either returnToHome or a pending config
				// show leads to the shortcut path even when recheckType is 0.
				if ((noShortcutDialog || fromLianYun
						|| recheckType == 0
						&& !visibleToUser)
						&& !ConfigManager.getInstance().isPendingShow()) {
					if (hasDeepLink) {
						launchNearmePlay(deepLink);
					}
					finish();
				} else {
					createShortcut(hasDeepLink, deepLink, false, true, true);
				}
			}
		};
		if (handler != null) {
			handler.postDelayed(r, delay);
		} else {
			r.run();
		}
	}

	public boolean isGameRunning() {
		return gameRunning;
	}

	public void setGameRunning(boolean isRunning) {
		this.gameRunning = isRunning;
	}

	// run on the game's GL thread
	public void runOnGLThread2(Runnable r) {
		// Only handles that are ElrarixActivity instances can run work on the GL thread. For any
		// other handle, or none yet, the runnable is silently dropped.
		if (gameHandle instanceof ElrarixActivity) {
			if (r != null) {
				((ElrarixActivity) gameHandle).runOnGLThread(r);
			}
		}
	}

	public void setGameExitChecker(ReadyCheck checker) {
		this.gameExitChecker = checker;
	}

	public void setReturnToHome(boolean toHome) {
		this.returnToHome = toHome;
	}

	public void setPermissionCallback(MobAdWrapper.PermissionCallback permissionCallback) {
		this.permissionCallback = permissionCallback;
	}

	public void setPermissionResultCallback(VoiceService.PermissionResultCallback callback) {
		this.permissionResultCallback = callback;
	}

	public String getShortcutType() {
		return shortcutType;
	}

	public String getShortcutPackage() {
		return shortcutPackage;
	}

	public String getShortcutPath() {
		return shortcutPath;
	}

	public void createShortcut(boolean launchOther, String deepLink, boolean check, boolean finish) {
		createShortcut(launchOther, deepLink, check, finish, false);
	}

	/**
	 * isFromExitPath adds a config check that may skip the offer and just launch or finish. Below
	 * Android O, or when running as a system app, a dialog asks the user. Otherwise a pinned
	 * shortcut is requested directly, and any launch of the deep link waits for the next onResume
	 * when the request went through.
	 */
	public void createShortcut(final boolean launchOther, final String deepLink, final boolean check,
							   final boolean needFinish, boolean isFromExitPath) {
		QGLog.info("shortcuts", "doCreateShortcut launch other = " + launchOther + " dl = " + deepLink + " check exist = "
				+ check + " need finish = " + needFinish);
		GameStatisticsManager.getInstance().reportShortcutCreate(gamePackage, 2);
		// With check set, an existing shortcut ends the call with result -1 and nothing else
		// happens: no launch and no finish.
		if (check && ShortcutUtil.hasShortcut(this, buildLaunchInfo(null))) {
			QGLog.info("shortcuts", "doCreateShortcut already exists");
			GameStatisticsManager.getInstance().reportShortcutResult(gamePackage, 2, -1);
			return;
		}

		// 从退出路径过来, 加一层策略判断
		if (isFromExitPath) {
			QGLog.info("XGame_Shortcut_TAG", "退出时发起加桌操作..");
			// When the config forbids showing on exit, the exit still completes: the deep link is
			// launched and the activity finishes, or it only finishes if needFinish is set.
			if (!ConfigManager.getInstance().canShow(gamePackage, false, true)) {
				if (launchOther) {
					launchNearmePlay(deepLink);
					finish();
				} else {
					if (needFinish) {
						finish();
					}
				}
				return;
			}
		}

		// a game's own request (install_shortcut) keeps the callback that answers it
		shortcutCallback = shortcutCallback != null ? shortcutCallback : new Callback2() {
			@Override
			public void onFinish() {
				if (ShortcutUtil2.isGameShortcutInstalled(GameActivity.this, gamePackage, "")) {
					GameStatisticsManager.getInstance().reportShortcutResult(gamePackage, 2, 0);
					QGLog.warn("shortcuts", "pkg " + " " + gamePackage + " 创建快捷成功");
				} else {
					GameStatisticsManager.getInstance().reportShortcutResult(gamePackage, 2, -3);
					QGLog.warn("shortcuts", "pkg " + " " + gamePackage + " 取消创建快捷");
				}
				shortcutCallback = null;
			}
		};

		ExtraParams2 extraParams = new ExtraParams2();
		extraParams.put("scene", "dialog");
		extraParams.put("original", System.getProperty("runtime.source"));
		extraParams.putExtra("subScene", "exitApp");

		boolean fromHap = org.brivirel.common.utils.HomeShortcuts.isSystemApp(this);
		ShortcutUtil.GameShortcutInfo info = buildLaunchInfo(extraParams, fromHap);
		QGLog.info("shortcuts", "[shortcut] game shortcut info = " + (info == null ? " null " : info.toString()));
		// The dialog path leaves launching and finishing to ShortcutDialogCallback. The pin path
		// below decides them right away.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || fromHap) {
			showCreateShortcutDialog(info, ShortcutDialogFragment.defaultMessageId, launchOther, deepLink, needFinish,
					2);
		} else {
			final boolean installed = ShortcutUtil.installShortcut(GameActivity.this, info, 2);
			// A successful pin request records the current time under the game package through
			// setRefusedTime.
			if (installed) {
				ShortcutPrefs.setRefusedTime(gamePackage, System.currentTimeMillis());
			}
			if (launchOther) {
				if (installed) {
					// The launch and finish wait for onResume, so they run after the system's pin
					// confirmation returns focus. A failed request launches and finishes
					// immediately.
					pendingRunnable = new Runnable() {
						@Override
						public void run() {
							launchNearmePlay(deepLink);
							finish();
						}
					};
				} else {
					launchNearmePlay(deepLink);
					finish();
				}
			} else {
				if (needFinish) {
					finish();
				}
			}
		}
		MethodStatistics.getInstance().record(gamePackage, "exitApp");
	}

	/**
	 * Accepts this instance when no other is recorded or it is already the recorded one. Otherwise
	 * it shows a toast, sets activityDuplicated, and returns false so onCreate stops early.
	 */
	private boolean checkSingleInstance() {
		if (sInstance == null || sInstance == this) {
			setCurrentInstance(this);
			QGLog.info("GameActivity", "checkGameActivity; current process has no recorded activity");
			return true;
		}
		QGLog
				.error("GameActivity", "checkGameActivity; starting more than one game activity instance in same process \n"
						+ "pre name = " + sInstance.className + " ,hash = " + sInstance.instanceHashCode
						+ " \ncur name = " + this.className + " ,hash = " + this.instanceHashCode);
		ToastUtil.showLongToast(getApplicationContext(), AppResources.Strings.toast_duplicate_instance);
		activityDuplicated = true;
		return false;
	}

	private static void setCurrentInstance(GameActivity instance) {
		GameActivity.sInstance = instance;
	}

	/**
	 * Records when a step of this launch happened, beside the time its request was received, in
	 * the bundle an auto review reads as its start item.
	 */
	private Bundle markStart(String step) {
		Bundle start = getIntent().getBundleExtra("game_intent_key_bundle_start");
		// The first call of a launch creates the bundle and seeds request_receive from
		// hap_launch_time (0 if absent). putExtra writes it back so later steps add their own
		// timestamps to it.
		if (start == null) {
			start = new Bundle();
			start.putLong("request_receive", getIntent().getLongExtra("hap_launch_time", 0));
		}
		start.putLong(step, System.currentTimeMillis());
		getIntent().putExtra("game_intent_key_bundle_start", start);
		return start;
	}

	private void showLoadingView() {
		QGLog.info("GameActivity", "showLoadingView");
		markStart("request_on_splash_show");
		// The loading view is created inside rootLayout using the package, name and icon from
		// handleExtras and handleGameHallParams, so it must come after both.
		loadingView = SplashAdManager.createAd(this, rootLayout, gamePackage, gameName, gameIcon);
		InstantGameSdk.setCallback(loadingView);
		InstantMobAdManager.getInstance(this).initAd(true, gamePackage, loadingView, getIntent());
		loadingView.setCallback(new SplashAdView.LoadingCallback() {

			@Override
			public void onHalfwayProgress() {
				long curTime = System.currentTimeMillis();
				// lastSplashTime starts at 0, so the first call always passes. If calls then
				// arrive 1000 ms and 3500 ms after it, only the second one reports, each 100 ms
				// later.
				if (curTime - lastSplashTime > 3000) {
					lastSplashTime = curTime;
					if (handler != null) {
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								GameStatisticsManager.getInstance()
										.reportCpProgress(gamePackage);
								GameStatisticsManager.getInstance()
										.reportPackageStart(gamePackage);
							}
						}, 100);
					}
				}
			}

			@Override
			public void onInitFailed() {
				// Falls back to the locally installed manifest and runs it. If parsing returns
				// null, nothing runs and only the error is logged.
				GameInfo gameInfo = GamePackageManager
						.getInstance()
						.parseManifest(gamePackage);
				if (gameInfo != null) {
					runGame(gameInfo);
				}
				QGLog.error("GameActivity", " onShowSplashAdException ");
			}

			@Override
			public boolean isJsLoaded() {
				boolean loaded = ElrarixActivity.isMainJsLoadSuccess();
				QGLog.info("XGame_Loading_TAG", " onGetGameManiJsLoad =  " + loaded);
				return loaded;
			}

			@Override
			public void onFinishLoading() {
				// Marks loading hidden and tells the user config, then reports the package result.
				// The visible-game report is sent only if the start did not fail.
				ElrarixHelper.isGameLoadingHide = true;
				InstantGameSdk.getUserConfig().onLoadingHidden();
				if (loadingView != null) {
					loadingState = loadingView.getState();
				}
				GameStatisticsManager.getInstance().reportPackageResult(gamePackage,
						isNewGame, gameStartFailed, ElrarixActivity.isMainJsLoadSuccess());
				if (!gameStartFailed) {
					GameStatisticsManager.getInstance().reportGameVisible(
							gamePackage, loadingState);
				}
			}

			@Override
			public void onProgressComplete() {
				// Does exactly the same as onFinishLoading, so either completion signal produces
				// the same reports.
				ElrarixHelper.isGameLoadingHide = true;
				InstantGameSdk.getUserConfig().onLoadingHidden();
				if (loadingView != null) {
					loadingState = loadingView.getState();
				}
				GameStatisticsManager.getInstance().reportPackageResult(gamePackage,
						isNewGame, gameStartFailed, ElrarixActivity.isMainJsLoadSuccess());
				if (!gameStartFailed) {
					GameStatisticsManager.getInstance().reportGameVisible(
							gamePackage, loadingState);
				}
			}

			@Override
			public void onCpCancel() {
				try {
					InstantSdkManager.getInstance(GameActivity.this).getHostCallback().pause();
				} catch (Exception e) {
					QGLog.error("GameActivity", " do restart game e = " + e.toString());
				}
			}

			@Override
			public void onLoadingRetry() {
				GameStatisticsManager.getInstance().reportExitClick(GameActivity.this, gamePackage);
				QGLog.info("XGame_Loading_TAG", " xgame splash loading fail to show restart, pkg = " + gamePackage);
			}
		});
		loadingView.onDetach();
	}

	/**
	 * Puts rootLayout back as content after the failure layout replaced it, then re-attaches and
	 * shows the loading view so the retry starts from the loading screen.
	 */
	private void restoreContentView() {
		setContentView(rootLayout);
		if (loadingView != null) {
			loadingView.reattachView();
			loadingView.showLoadingView();
		}
	}

	public void showGameView() {
		if (loadingView != null) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					loadingView.hideLoading();
				}
			});
		}
		GameToolbarManager.getInstance().setToolbarVisible(true);
	}

	// game start fail
	private void showFailView(int type) {
		// Returns silently once the activity is finishing or destroyed, because the UI calls below
		// would act on a dead window.
		if (isFinishing() || isDestroyed()) {
			return;
		}
		QGLog.info("GameActivity", "show fail view, code " + type);
		if (loadingView != null) {
			loadingView.resetProgress();
		}
		showGameView();
		setContentView(AppResources.Layout2.activity_game_fail);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			Window window = getWindow();
			if (window != null) {
				View decorView = window.getDecorView();
				decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
			}
		}
		TextView textView = findViewById(AppResources.Id.fail_message);
		String message = getString(AppResources.Strings.load_failed_install);
		// Decides whether the retry button is wired. Any code not in the switch shows the
		// install-failure text without a retry button.
		boolean clickListener = false;
		switch (type) {
			case LOAD_FAILED_GENERAL:
			case LOAD_FAILED_GAME_RUN:
				message = getString(AppResources.Strings.load_failed_general);
				break;
			case LOAD_FAILED_FETCH_INFO:
				message = getString(AppResources.Strings.load_failed_fetch_info);
				clickListener = true;
				break;
			case LOAD_FAILED_LOW_VERSION:
				message = getString(AppResources.Strings.load_failed_low_version);
				clickListener = true;
				break;
			case LOAD_FAILED_INSTALL:
				message = getString(AppResources.Strings.load_failed_install);
				clickListener = true;
				break;
			case LOAD_FAILED_TAKEN_DOWN:
				message = getString(AppResources.Strings.load_failed_taken_down);
				break;
			case LOAD_FAILED_APPID_FORBIDDEN:
				message = getString(AppResources.Strings.load_failed_appid_forbidden);
				clickListener = true;
				break;
			case LOAD_FAILED_FETCH_GAME:
				message = getString(AppResources.Strings.load_failed_fetch_game);
				clickListener = true;
				break;
			default:
				break;
		}
		textView.setText(message);
		SlideOpenGameManager.getInstance().onResume();
		if (clickListener) {
			View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener clears itself on the first tap so repeated taps cannot start
					// several installs. It then restores the loading content and reinstalls and
					// runs the package.
					v.setOnClickListener(null);
					SlideOpenGameManager.getInstance().onPause();
					restoreContentView();
					distributionManager.installAndRunGame(gamePackage);
				}
			};
			findViewById(AppResources.Id.fail_retry).setOnClickListener(listener);
		}
		GameStatisticsManager.getInstance().resetState();
	}

	private void setGameTaskDescription() {
		QGLog.info("GameActivity", "setGameTaskDescription");
		// One-task launches skip the task description. Otherwise it is set off the main thread
		// through the shared AsyncTask pool.
		if (!launchedInNewTask) {
			SetDescriptionTask task = new SetDescriptionTask(this, gamePackage);
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/**
	 * Mode 0 makes the window full screen and, on Android P and later, lays it out into the
	 * short-edge cutouts. Mode 1 keeps the default window. Any other value throws
	 * UnsupportedOperationException, which propagates out of handleExtras and onCreate.
	 */
	private void setScreenMode(int mode) {
		QGLog.info("GameActivity", "setScreenMode");
		switch (mode) {
			case 0:
				// Use full screen mode
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
					WindowManager.LayoutParams attributes = getWindow().getAttributes();
					attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
					getWindow().setAttributes(attributes);
				}
				break;
			case 1:
				break;
			default:
				throw new UnsupportedOperationException(String.format(Locale.US, "unsupported screen mode: %d", mode));
		}
	}

	/**
	 * True for either landscape request, or when the manifest says landscape even before the
	 * requested orientation has changed.
	 */
	public boolean isLandscape() {
		int curOrientation = getRequestedOrientation();
		boolean isLand = (curOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
				|| (curOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		if (gameInfo != null && "landscape".equalsIgnoreCase(gameInfo.getOrientation())) {
			isLand = true;
		}
		return isLand;
	}

	/**
	 * Portrait games get no listener. For landscape games the listener is created and enabled
	 * once, and onResume and onPause then enable and disable it.
	 */
	protected void registerOrientationListener() {
		final boolean isLandScape = isLandscape();
		if (!isLandScape) {
			return;
		}
		// Start from state 3, so a device already near 270 degrees produces no report until it
		// turns to the other landscape side.
		orientationState = 3;
		if (orientationListener == null) {
			orientationListener = new OrientationEventListener(this) {
				@Override
				public void onOrientationChanged(int orientation) {
					if (isFinishing()) {
						QGLog.info("GameActivity", "activity is finishing ");
						return;
					}

					int state = 0;
					// Sensor degrees fall into buckets: below 60 or above 300 is 0, 121-239 is 2,
					// 92-110 is 1, 253-290 is 3, and anything else is ignored. For example, 100
					// maps to 1, 270 maps to 3, and 115 returns early.
					if (orientation < 60 || orientation > 300) {
						state = 0;
					} else if (orientation > 120 && orientation < 240) {
						state = 2;
					} else if (orientation >= 92 && orientation <= 110) {
						state = 1;
					} else if (orientation > 252 && orientation <= 290) {
						state = 3;
					} else {
						return;
					}
					// Only a change between the two landscape buckets, 1 and 3, counts. Portrait
					// buckets and repeats of the current state are never passed on.
					boolean matchOrientation = true;
					if (isLandScape) { //横屏
						if (state == 3 || state == 1) {
							if (orientationState != state) {
								matchOrientation = true;
							} else {
								matchOrientation = false;
							}
						} else {
							matchOrientation = false;
						}
					} else { //竖屏
						matchOrientation = false;
					}
					long now = System.currentTimeMillis();
					// At most one change per 1000 ms reaches the game. A flip back within a second
					// is ignored until the sensor reports again after the window has passed.
					if (matchOrientation && now - lastOrientationChangeTime > 1000) {
						lastOrientationChangeTime = now;
						orientationState = state;
						InstantGameSdk.getUserConfig().setOrientation(orientationState);
					}
				}
			};
			orientationListener.enable();
			QGLog.info("GameActivity", "register orientation change listener");
		}
	}


	/**
	 * Slide-open parameters are re-parsed for every new intent. In the second slide-open mode the
	 * time-task layout hides, and the slide manager resumes once the game has rendered or failed.
	 */
	private void handleIntent(Intent intent) {
		SlideOpenGameManager.getInstance().parseIntent(intent);
		if (SlideOpenGameManager.getInstance().supportSlideOpen2()) {
			TimeTaskViewManager.getInstance().hideLayout();
			if (sceneRendered || gameStartFailed) {
				SlideOpenGameManager.getInstance().onResume();
			}
		}
	}

	/**
	 * Reuses the running activity for a new launch. It refreshes window flags and enter data,
	 * picks or creates a session id, pushes the new enter data to the game, reports the launch and
	 * load, and sets newIntentPending so onResume does not report again.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		handleIntent(intent);
		FloatingManager.getInstance().onNewIntent(this, intent);
		applyWindowFlags(intent);

		QGLog.info("GameActivity", "onNewIntent; " + className);
		HostProvider provider = (HostProvider) ProviderManager.getDefault().getProvider("SessionProvider");

		long launchTime = System.currentTimeMillis();

		if (intent != null) {
			launchTime = intent.getLongExtra("hap_launch_time", 0);
			final Bundle bundle = intent.getExtras();
			if (bundle != null) {
				GameUtil.reportLaunchFrom(gamePackage, bundle);
			}
			String sessionId = intent.getStringExtra("E_session_id");
			QGLog.info("GameActivity", "onNewIntent; sessionId = " + sessionId);
			// When this same instance saved its state earlier, the session id is read again from
			// the extras bundle under the same key.
			if (savedHashCode != 0 && savedHashCode == instanceHashCode) {
				if (bundle != null) {
					sessionId = bundle.getString("E_session_id");
				}
				QGLog.info("GameActivity", "onNewIntent; use old session  = " + sessionId);
			}
			if (!TextUtils.isEmpty(sessionId) && provider != null) {
				provider.setHost(sessionId);
				QGLog.info("GameActivity", "onNewIntent; set session id success");
			} else {
				QGLog.info("GameActivity", "onNewIntent; set session id fail ");
			}
			updateIntentParams(intent, true);
		}

		// Guarantees a session: if the provider still has no host after the steps above, it gets a
		// random UUID.
		if (provider != null) {
			if (TextUtils.isEmpty(provider.getHost())) {
				provider.setHost(UUID.randomUUID().toString());
				QGLog.info("GameActivity", "onNewIntent; set new session id success");
			}
		} else {
			QGLog.info("GameActivity", "onNewIntent; session provider = null ");
		}
		GameStatisticsManager.getInstance().onLaunchStart(gamePackage, launchTime);
		GameStatisticsManager.getInstance().reportLaunch(gamePackage, "onNewIntent", getIntent());
		if (loadingView != null) {
			loadingState = loadingView.getState();
		}
		if (!gameStartFailed) {
			GameStatisticsManager.getInstance().onGameLoaded(true, gamePackage, loadingState);
		}
		newIntentPending = true;
	}

	// 游戏大厅参数处理
	private void handleGameHallParams(Bundle params) {
		QGLog.info("GameActivity", "handleGameHallParams; " + params);
		if (params != null) {
			String name = params.getString("game_name");
			String icon = params.getString("game_icon");
			hasGameHallParams = true;
			if (!TextUtils.isEmpty(name)) {
				gameName = name;
			}
			if (!TextUtils.isEmpty(icon)) {
				gameIcon = icon;
			}
			launchFrom = params.getString("launch_from");
			// The dialog is suppressed only when no_sc_dlg is exactly "1". Any other value or a
			// missing key leaves it enabled.
			noShortcutDialog = "1".equals(params.getString("no_sc_dlg", ""));

			Object object = params.get("shortcut");
			// Only the exact string "false" turns shortcuts off. A boolean false or any other
			// value leaves the value from the shortcut extra in place.
			if ("false".equals(object)) {
				shortcutEnabled = false;
			}
			String newTask = params.getString("excludeFromRecents", "false");
			// A one-task launch always excludes the task from recents, whatever this parameter
			// says. finish() then uses finishAndRemoveTask.
			if ("true".equals(newTask) || launchedInNewTask) {
				excludeFromRecents = true;
			}
			// The shortcut target is overridden only when both type and package keys are present.
			// The path defaults to an empty string.
			if (params.containsKey("shortcut_type")
					&& params.containsKey("shortcut_package")) {
				shortcutType = params.getString("shortcut_type", "");
				shortcutPackage = params.getString("shortcut_package", "");
				shortcutPath = params.getString("shortcut_path", "");
			}
		} else {
			hasGameHallParams = false;
		}
	}

	// adds a SurfaceView that is removed again on the next layout pass
	private void addSurfaceView() {
		// surfaceView is non-null only between this call and the posted removal, which runs once
		// the main loop gets to it.
		surfaceView = new SurfaceView(this);
		rootLayout.addView(surfaceView);
		rootLayout.post(new Runnable() {
			@Override
			public void run() {
				rootLayout.removeView(surfaceView);
				surfaceView = null;
			}
		});
	}

	/**
	 * Show-when-locked also dismisses the keyguard. Both flags are only ever added here, never
	 * cleared, so a later intent without the extra leaves them set.
	 */
	private void applyWindowFlags(Intent intent) {
		if (intent != null && intent.getBooleanExtra("show_when_locked", false)) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		}
		updateIntentParams(intent, false);
	}

	/**
	 * enterData is rebuilt for every intent. It reaches the game directly only once a handle
	 * exists; before that, prepareRuntimeOptions carries the latest value.
	 */
	private void updateIntentParams(Intent intent, boolean newIntent) {
		enterData = LaunchInfoJson.buildLaunchInfo(intent, newIntent);
		QGLog.info("GameActivity", "updateIntentParamsToCp; use enter data is  " + enterData);
		if (gameHandle != null) {
			Bundle params = new Bundle();
			params.putString("rt_game_enter_data", enterData);
			gameHandle.updateOnNewIntent(params);
		}
	}

	/**
	 * Reads the launch extras into fields, sets the session id, creates the two helper managers if
	 * missing, applies the screen mode, and seeds shared statistics. It runs once from onCreate,
	 * before anything that reads gamePackage.
	 */
	private void handleExtras(Bundle bundle, Bundle savedInstanceState) {
		String host = bundle.getString("E_session_id");
		QGLog.info("GameActivity", "handleExtras; get game process session id = " + host);
		if (savedInstanceState != null) {
			int savedCode = savedInstanceState.getInt(KEY_HASH_CODE, 0);
			// A saved hash that differs from this instance's hash means the activity was
			// recreated, so the session id from the extras is replaced with a new random one.
			if (savedCode != 0 && savedCode != instanceHashCode) {
				host = UUID.randomUUID().toString();
				QGLog.info("GameActivity", "handleExtras; reCreate activity so set new session id " + host);
			}
		}
		HostProvider provider = (HostProvider) ProviderManager.getDefault().getProvider("SessionProvider");
		if (provider != null && !TextUtils.isEmpty(host)) {
			provider.setHost(host);
			QGLog.info("GameActivity", "handleExtras；" + "set game process session to provider success ");
		} else {
			QGLog.info("GameActivity",
					"handleExtras；" + "set game process session  fail ,provider = null or session = null");
		}
		if (distributionManager == null) {
			distributionManager = new GameDistributionManager(this);
		}
		if (activityResultHelper == null) {
			activityResultHelper = new GameListenerManager(this);
		}
		gamePackage = bundle.getString("EXTRA_APP", "");
		gameName = bundle.getString("game_name");
		gameIcon = bundle.getString("game_icon");
		gameVid = bundle.getString("game_vid");
		gameAppId = bundle.getString("game_app_id");
		appReady = bundle.getBoolean("APP_READY", false);
		fetchPkgInfo = bundle.getBoolean("fetch_pkg_info", false);
		appAvailable = bundle.getBoolean("APP_AVAILABLE", true);
		restartGame = bundle.getBoolean("key_is_restart_game", false);
		rebootGame = bundle.getBoolean("key_is_reboot_game", false);
		fromBackdoor = getIntent().getBooleanExtra("EXTRA_FROM_BACKDOOR", false);
		forceUpdate = bundle.getBoolean("FORCE_UPDATE", false);
		// shortcutEnabled starts from this extra, defaulting to true. handleGameHallParams runs
		// later and can only turn it off.
		shortcutEnabled = bundle.getBoolean("shortcut", true);
		launchedInNewTask = GameLauncherUtil.isOneTaskRequest(GameLauncherUtil.getRawHapUri(getIntent()), getIntent());
		navigateOptions = bundle.getString("game_extra_options", null);
		showFps = bundle.getBoolean("show-fps", false);
		userGameData = bundle.getString("user_game_data", "");
		skippedFrameWarningLimit = bundle.getInt("skipped-frame-warning-limit", 0);
		String serviceUri = bundle.getString("dev-service-url");
		if (serviceUri != null) {
			GameEnv.setServiceUrl(serviceUri);
		}
		// Defaults to full-screen mode 0. The same mode decides whether system UI is hidden here
		// and in onResume.
		screenMode = bundle.getInt("screen-mode", 0);
		setScreenMode(screenMode);

		bundle.getString("EXTRA_CALLING_PKG");

		// 获取调用方信息
		origin = bundle.getString("EXTRA_ORIGIN");
		topOrigin = bundle.getString("TOP_ORIGIN");
		QGLog.info("GameActivity", " hapGame activity origin = " + origin + ", top origin = " + topOrigin);

		// The user id defaults to "0" and is passed to runtime initialisation in the focus
		// listener.
		userId = bundle.getString("user-id", "0");
		extendOptions = bundle.getString("name", "");
		ElrarixActivity.setCurrRpkName(gamePackage);
		org.brivirel.common.utils.CurrentPackage.set(gamePackage);
		GameUtil.reportLaunchFrom(gamePackage, bundle);
		GameUtil.hideSystemUi(this, screenMode == 0);
		GameUtil.keepSystemUiHidden(this, screenMode == 0);

		String traceId = (String) InstantSdkManager.getInstance(GameActivity.this).getHostCallback()
				.getObject("launch_trace_id", (Object) "");
		if (!TextUtils.isEmpty(traceId)) {
			GameStatisticsManager.getInstance().putSharedInfo("trace_id", traceId);
		}
		String sceneSub = bundle.getString("E_scene_sub");
		String naviVid = bundle.getString("navi_vid");
		GameStatisticsManager.getInstance().putSharedInfo("E_scene_sub", sceneSub);
		GameStatisticsManager.getInstance().putSharedInfo("navi_vid", naviVid);
		GameStatisticsManager.getInstance().putSharedInfo("pkg", gamePackage);

		String adp = bundle.getString("adp");
		if (!TextUtils.isEmpty(adp)) {
			GameStatisticsManager.getInstance().putSharedInfo("adp", adp);
		}
		GameStatisticsManager.getInstance().reportLaunch(gamePackage, "onCreate", getIntent());
		long launchTime = bundle.getLong("hap_launch_time", 0);
		GameStatisticsManager.getInstance().onLaunchStart(gamePackage, launchTime);
	}

	/**
	 * Branches are checked in this order: an already prepared package runs from its manifest, an
	 * install in progress is continued, a reboot launch reinstalls and runs, and anything else
	 * fails with the fetch-info code, which offers a retry.
	 */
	private void requestGamePackage() {
		if (appReady) {
			GameInfo manifest = GamePackageManager.getInstance().parseManifest(gamePackage);
			QGLog.info("GameActivity", "requestGamePackage; download finished");
			runGame(manifest);
		} else if (fetchPkgInfo) {
			QGLog.info("GameActivity", "requestGamePackage; download running");
			distributionManager.startInstall();
		} else if (rebootGame) {
			distributionManager.installAndRunGame(gamePackage);
			QGLog.warn("GameActivity", "requestGamePackage; start game from reboot");
		} else {
			QGLog.error("GameActivity", "requestGamePackage; fetch game info fail");
			onLoadFailed(LOAD_FAILED_FETCH_INFO);
		}
	}

	/**
	 * Runs in the background. It stores the launch URI on the cached task entry when it differs,
	 * then passes shortcut info built with the api scene to the shortcut request handler.
	 */
	private void handleLaunchUri() {
		ThreadUtil.runInBackground(new Runnable() {
			@Override
			public void run() {
				String launchUri = null;
				if ("1".equals(shortcutType) && !TextUtils.isEmpty(shortcutPackage)) {
					launchUri = "hap://app/" + shortcutPackage;
					launchUri += shortcutPath;
				} else {
					launchUri = "hap://game/" + gamePackage;
				}

				// 更新历史记录中的url信息
				ResourceCacheEntry cacheEntry = TaskManager.getInstance().findTask(gamePackage);
				if (cacheEntry != null) {
					if (!launchUri.equals(cacheEntry.getUrl())) {
						cacheEntry.setUrl(launchUri);
						TaskManager.getInstance().putTask(cacheEntry);
					}
				}
				QGLog.info("GameActivity", "handleLaunchUri; launchUri: " + launchUri);

				ExtraParams2 extraParams = new ExtraParams2();
				extraParams.put("scene", "api");
				extraParams.put("original", System.getProperty("runtime.source"));
				extraParams.putExtra("subScene", "api");
				ShortcutUtil.GameShortcutInfo info = buildLaunchInfo(extraParams, true);
				HapGameShortCutUtil.handleShortcutRequest(getApplicationContext(), getIntent(), info);
			}
		});
	}

	/**
	 * Started from the application context with FLAG_ACTIVITY_NEW_TASK, so the target opens in its
	 * own task while this activity finishes.
	 */
	private void launchNearmePlay(String deepLink) {
		QGLog.info("GameActivity", "launchNearmePlay; deepLink" + deepLink);
		Uri uri = Uri.parse(deepLink);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// hap URIs with host app are pinned to one fixed package. Other URIs resolve through
		// normal intent matching.
		if ("hap".equals(uri.getScheme()) && "app".equals(uri.getHost())) {
			intent.setPackage("com.nearme.instant.platform");
		}
		// Launching only after resolveActivity succeeds means an unmatched link is logged and
		// skipped instead of throwing.
		if (intent.resolveActivity(getPackageManager()) != null) {
			getApplicationContext().startActivity(intent);
		} else {
			QGLog.info("GameActivity", "launchNearmePlay; not fond resolve activity");
		}
	}

	/**
	 * Shows at most one dialog at a time. Its result is handled by ShortcutDialogCallback with the
	 * given launch and finish choices.
	 */
	public void showCreateShortcutDialog(final ShortcutUtil.GameShortcutInfo info_, int msgId, boolean launchOther,
										 final String deepLink, boolean needFinish, int from) {
		QGLog.info("shortcuts", "shortcut showCreateShortcutDialog");
		// Returns without showing anything before the first render or once the activity is going
		// away. In that case no callback runs and nothing is launched or finished.
		if (isFinishing() || isDestroyed() || !sceneRendered) {
			return;
		}
		FragmentManager fm = getSupportFragmentManager();
		if (shortcutDialog != null && shortcutDialog.getDialog() != null && shortcutDialog.getDialog().isShowing()) {
			return;
		}
		ShortcutDialogFragment.ResultCallback resultCallback = new ShortcutDialogCallback(launchOther, deepLink,
				needFinish);
		shortcutDialog = new ShortcutDialogFragment();
		shortcutDialog.setShortcutInfo(info_);
		shortcutDialog.setActivity(this);
		shortcutDialog.setCheckboxVisible(true);
		shortcutDialog.setMessageId(msgId);
		shortcutDialog.setFlags(from);
		shortcutDialog.setCallback(resultCallback);
		shortcutDialog.show(fm, shortcutDialog.getTag());
	}

	/**
	 * Marks the next window detach to skip killing the process, then finishes normally.
	 */
	private void finishNotKillProcess() {
		QGLog.info("GameActivity", "finishNotKillProcess");
		skipKillProcess = true;
		finish();
	}

	/**
	 * gameInfo must be set, since the version code is read from it. The extend option comes from
	 * the extra named name, and enter data is the latest value from updateIntentParams.
	 */
	private Bundle prepareRuntimeOptions() {
		QGLog.info("GameActivity", "prepareRuntimeOptions");
		Bundle options = new Bundle();
		options.putString("rt_run_opt_app_launch_options", GameEnv.getLaunchOptions(this));
		options.putString("rt_game_navigate_options", navigateOptions);
		options.putString("rt_run_opt_version", String.valueOf(gameInfo.getVersionCode()));
		options.putString("rt_run_opt_extend", extendOptions);
		options.putBoolean("rt_run_debug_show_debug_view", showFps);
		options.putInt("rt_run_debug_skipped_frame_warning_limit", skippedFrameWarningLimit);
		options.putString("rt_game_user_data", userGameData);
		options.putString("rt_game_enter_data", enterData);
		boolean debuggable = AppContextHolder.isDebuggable(this);
		QGLog.info("GameActivity", "debugger fromBackdoor=" + fromBackdoor + ", debuggable=" + debuggable);
		if (fromBackdoor || debuggable) {
			options.putBoolean("rt_run_debug_enable_debugger", true);
			// The debugger port is the process index plus 12345, so index 2 gives 12347. The same
			// port is stored for the dev overlay through setDebuggerPort.
			int debuggerPort = GameLauncherUtil.getProcessIndex(this) + 12345;
			options.putInt("rt_run_debug_debugger_port", debuggerPort);
			setDebuggerPort(debuggerPort);
			QGLog.info("GameActivity", "debugger port = " + debuggerPort);

			options.putBoolean("rt_run_debug_show_game_loading_time_log", debuggable);
		}
		options.putString("rt_run_opt_core_version", "1.0.0");
		String certPath = AesFileHelper.prepareCaFile(this, getFilesDir().getAbsolutePath());
		options.putString("rt_run_opt_default_cert_path", certPath);
		String basePath = DynamicJsAssetsHelper.getJsAssetsPath(this);
		if (!TextUtils.isEmpty(basePath)) {
			options.putString("rt_core_qg_assets_path", basePath);
		}

		// Packages on the large-storage list get a user storage limit of 500. Other packages send
		// no limit option.
		if (EngineConfigManager.getInstance().isInLargeUserStorageWhiteList(gamePackage)) {
			QGLog.info("GameActivity", "limit 500 of " + gamePackage);
			options.putInt("rt_run_opt_limit_user_storage", 500);
		}

		return options;
	}

	private static void setDebuggerPort(int port) {
		DevInfoOverlay.serverPort = port;
	}

	/**
	 * Registered back-press listeners take priority. Without any, tryExit decides whether the game
	 * can be left.
	 */
	@Override
	public void onBackPressed() {
		QuitGuideStats.reportExitJump(getApplicationContext(), true);
		if (KeyEventManager.getInstance().hasBackPressListeners()) {
			if (isFinishing() || isDestroyed()) {
				return;
			}
			KeyEventManager.getInstance().onBackPressed(this);
		} else {
			tryExit();
		}
	}

	public void tryExit() {
		if (isFinishing() || isDestroyed()) {
			return;
		}
		// When an exit checker is set and reports ready, the back press is swallowed and exitGame
		// does not run.
		if (gameExitChecker != null && gameExitChecker.isReady()) {
			return;
		}
		exitGame(null, 0);
	}

	private ShortcutUtil.GameShortcutInfo buildLaunchInfo(ExtraParams2 extraParams) {
		return buildLaunchInfo(extraParams, false);
	}

	/**
	 * Uses the hall's type "1" target when a package is given, otherwise the game itself with type
	 * "2". The name stays null until gameInfo is set, and the boolean is passed on as setNoDialog.
	 */
	private ShortcutUtil.GameShortcutInfo buildLaunchInfo(ExtraParams2 extraParams, boolean showDialog) {
		ShortcutUtil.GameShortcutInfo.Builder builder = new ShortcutUtil.GameShortcutInfo.Builder();
		if ("1".equals(shortcutType) && !TextUtils.isEmpty(shortcutPackage)) {
			builder.setPackageName(shortcutPackage).setPath(shortcutPath).setType(shortcutType);
		} else {
			builder.setPackageName(gamePackage).setType("2");
		}
		builder.setOriginPackage(this.gamePackage).setIcon2(GamePackageManager.getInstance().getAppFileUri(gamePackage))
				.setName(this.gameInfo == null ? null : this.gameInfo.getName()).setSource(extraParams).setNoDialog(showDialog)
				.setMsgType(org.brivirel.common.utils.HomeShortcuts.PIN_MESSAGE);
		return builder.build2();
	}

	public void setShortcutCallback(Callback2 shortcutCallback) {
		this.shortcutCallback = shortcutCallback;
	}

	/**
	 * The face module is told the native library loaded successfully at once. A missing file at
	 * the expected native-library path is only logged, not reported as a failure.
	 */
	private void initCvFace() {
		final String soFileName = "libcvface_api.so";
		final String path = getApplicationInfo().nativeLibraryDir + File.separator + soFileName;
		final File soFile = new File(path);
		ElrarixCVFaceManager.getInstance(this).setCvFaceSoPluginProvider(new ElrarixCVFaceManager.CVFaceSoPluginProvider() {
			@Override
			public void scheduleSoPluginLoadWithUi(ElrarixCVFaceManager.CVFaceSoLoadListener listener) {
				listener.onLoadSuccess();
				if (!soFile.exists()) {
					QGLog.error(CvFaceConstants.TAG, " file " + path + " is not exist......");
				}
			}
		}, path);
	}

	/**
	 * Returns the time in ms from the last onStop to the latest onStart, or 0 if either is unset
	 * or the result would be negative. A stop at 10000 and start at 13500 gives 3500; a later stop
	 * at 20000 with no new start gives 0.
	 */
	public int getRunDuration() {
		if (startTime == 0) {
			return 0;
		}
		if (stopTime == 0) {
			return 0;
		}
		double duration = startTime - stopTime;
		if (duration < 0) {
			return 0;
		} else {
			return (int) duration;
		}
	}

	/**
	 * Running-state levels are passed on unchanged (5, 10 or 15). BACKGROUND maps to 5, MODERATE
	 * to 10 and COMPLETE to 15. UI_HIDDEN and any unknown level send nothing. The notice reaches
	 * the game only when the service exists and is initialized.
	 */
	public void handleTrimMemory(int level) {
		int notice;
		switch (level) {
			case ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE:
			case ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW:
			case ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL:
				notice = level;
				break;
			case ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN:
				return;
			case ComponentCallbacks2.TRIM_MEMORY_BACKGROUND:
				notice = 5;
				break;
			case ComponentCallbacks2.TRIM_MEMORY_MODERATE:
				notice = 10;
				break;
			case ComponentCallbacks2.TRIM_MEMORY_COMPLETE:
				notice = 15;
				break;
			default:
				QGLog.info("GameActivity", "onTrimMemory; not support level ,so return");
				return;
		}
		try {
			JSONObject json = new JSONObject();
			json.put("level", notice);
			InstantGameService gameService = InstantSdkManager.getInstance(GameActivity.this).getQuickGameService();
			if (gameService != null && InstantGameService.initialized) {
				gameService.sendNotice("onMemoryWarning", json.toString());
			}
			QGLog.info("GameActivity", "onTrimMemory; receive level is " + level + ", notice is " + notice);
		} catch (Throwable e) {
			QGLog.error("GameActivity", "onTrimMemory; create json object fail");
		}
	}

	/**
	 * Keeps the exit choices from createShortcut until the user answers the dialog.
	 */
	private class ShortcutDialogCallback implements ShortcutDialogFragment.ResultCallback {
		private boolean launchOther;
		private String deepLink;
		private boolean needFinish;

		ShortcutDialogCallback(boolean launchOther, String deepLink, boolean needFinish) {
			this.launchOther = launchOther;
			this.deepLink = deepLink;
			this.needFinish = needFinish;
		}

		@Override
		public void onResult(boolean positive, boolean noMoreShow) {
			if (shortcutCallback != null) {
				if (positive) {
					// After a positive answer the check waits 400 ms so the system can add the
					// shortcut. The null check repeats because onResume may already have run and
					// cleared the callback.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (shortcutCallback != null) {
								shortcutCallback.onFinish();
							}
						}
					}, 400L);
				} else {
					shortcutCallback.onFinish();
				}
			}
			if (launchOther && !TextUtils.isEmpty(deepLink)) {
				launchNearmePlay(deepLink);
			}
			if (needFinish) {
				finish();
			}
		}
	}

	/**
	 * Adds the inflated overlay to the window's content frame at 200 dp from the top and 20 dp
	 * from the left, wrapping its content. The detach step only matters if the inflated view
	 * already has a parent.
	 */
	private void addOverlayView() {

		View floatView = getLayoutInflater().inflate(AppResources.Layout2.float_overlay, null, false);
		View decorView = rootLayout.getRootView();
		if (floatView != null && decorView != null) {
			ViewParent viewParent = floatView.getParent();
			if (viewParent instanceof ViewGroup) {
				((ViewGroup) viewParent).removeView(floatView);
			}
			View android_content_view = decorView.findViewById(android.R.id.content);
			if (android_content_view instanceof FrameLayout) {
				FrameLayout frameLayout = (FrameLayout) android_content_view;
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				params.topMargin = DisplayUtil2.dp2px(this, 200);
				params.leftMargin = DisplayUtil2.dp2px(this, 20);
				frameLayout.addView(floatView, params);
			}
		}
	}

	//--------------------------------game launcher----------------------------------------//
	public static class GameLauncher0 extends GameActivity {
	}

	/**
	 * Each subclass adds no behaviour. As separate classes they are separate activity components,
	 * and the last-launch record and log class name follow whichever one was started.
	 */
	public static class GameLauncher1 extends GameActivity {
	}

	public static class GameLauncher2 extends GameActivity {
	}

	public static class GameLauncher3 extends GameActivity {
	}

	public static class GameOneTaskLauncher0 extends GameActivity {
	}

	public static class GameOneTaskLauncher1 extends GameActivity {
	}

	public static class GameOneTaskLauncher2 extends GameActivity {
	}

	public static class GameOneTaskLauncher3 extends GameActivity {
	}
}
