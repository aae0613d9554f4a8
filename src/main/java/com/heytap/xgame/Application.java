/*
 * Sets up each process of the app by overriding the init hooks of PlatformApplication, adding
 * logging, networking, handler registration, crash recovery and component hosting. The main
 * process installs a privilege resolver and core services, and when the CTA check passes it
 * schedules BootUtil.doBoot 100 ms later on the main looper. A game process instead runs
 * initBackground and the game-launcher setup, and any other process only reports its name to
 * GameLauncherUtil. Broadcast receivers are registered from idle handlers, after the thread's
 * queue first drains. The callback added to CtaManager in initDependencies reaches the same
 * scheduleStartup path as the main process.
 */
package com.heytap.xgame;

import app.instant.OTokenManager;
import app.instant.GamePackageManager;
import app.instant.BootUtil;
import app.instant.Component2;
import app.instant.ComponentHost;
import app.instant.ComponentManager;
import app.instant.CtaManager;
import app.instant.DevInfoOverlay;
import app.instant.DistributionNotifier;
import app.instant.GameLauncher;
import app.instant.GameLauncherUtil;
import app.instant.HandlerRegistry;
import app.instant.HapGameClient;
import app.instant.HapGameResponder;
import app.instant.LogConfig;
import app.instant.InstallShortcutReceiver;
import app.instant.InstantGameResponder;
import app.instant.LogBridge;
import app.instant.LogDelegate;
import app.instant.Logger2;
import app.instant.NetConfig;
import app.instant.NetworkChangeReceiver;
import app.instant.NetworkInterceptorChain;
import app.instant.NetworkStateHelper;
import app.instant.Prefs;
import app.instant.PreloadResponder;
import app.instant.PrivilegeManager;
import app.instant.ProviderRegistry;
import app.instant.QGLog;
import app.instant.RegistryConfig;
import app.instant.RequestHeaderInterceptor;
import app.instant.ServiceLocator;
import app.instant.ShortcutObserver;
import app.instant.StatReporter;
import app.instant.SyncShortcutsTransaction;
import app.instant.TaskManager;
import app.instant.ThemeSwitcher;
import app.instant.TraceLogService;
import app.instant.TransactionRunner;
import app.instant.UpdateDispatcher;
import app.instant.XGameStat;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.heytap.cdo.jits.privilege.domain.dto.JPrivilegeDto;
import com.heytap.xgame.util.crash.CrashRecovery;
import com.nearme.common.util.AppContextHolder;
import com.nearme.instant.PlatformApplication;
import com.nearme.instant.base.RuntimeFlags;
import com.nearme.instant.base.StartupGate;
import com.nearme.instant.quickgame.GameActivityCallbacks;
import com.nearme.network.ipcache.IPCacheUtil;
import com.nearme.play.sdk.common.ChannelUtil;

import org.brivirel.common.utils.RuntimeSwitches;
import org.brivirel.common.utils.ProcessUtils;
import org.brivirel.runtime.ProviderManager;

/**
 * As ComponentHost it passes lookups to ComponentManager, and on registration reacts only to the
 * component named netengine.
 */
public class Application extends PlatformApplication implements ComponentHost {

    @Override
    protected void initPlatform() {
        super.initPlatform();
        // Called first in this hook; WebView.setDataDirectorySuffix only works before any WebView
        // is used in the process.
        initWebView();
        AppContextHolder.init(this);
        // LogDelegate is registered on the default ProviderManager under the key log.
        ProviderManager.getDefault().addProvider("log", new LogDelegate());
        GamePackageManager.getInstance().init(this);
        applyDebugFlags(this);
        // The trace log, which the trace server may ask for at a game's launch
        TraceLogService.init(this);
        TraceLogService.Companion.enableDebug(true);
    }

    /**
     * Every build gets the default feature flags; only a debuggable app also turns on
     * RuntimeFlags.flagEnabled, Logger2 and verbose logging.
     */
    private static void applyDebugFlags(Context context) {
        RuntimeSwitches.featureFlags = RuntimeFlags.defaultFlags;
        if (AppContextHolder.isDebuggable(context)) {
            RuntimeFlags.flagEnabled = true;
            Logger2.setEnabled(true);
            RuntimeSwitches.verboseLogging = true;
        }
    }

    @Override
    protected void initDependencies() {
        super.initDependencies();
        // The registry is initialised with a config built from this application before its init
        // callback goes to StartupGate and before any handler is added.
        HandlerRegistry.getInstance().init(
                new RegistryConfig.Builder(this).build());
        StartupGate.getInstance().runWhenReady(
                HandlerRegistry.getInstance().getInitCallback());
        // Two responders are added as ordinary handlers, and PreloadResponder is added as the
        // default handler.
        HandlerRegistry.getInstance().registerHandler(new HapGameResponder());
        HandlerRegistry.getInstance().registerHandler(new InstantGameResponder());
        HandlerRegistry.getInstance().registerDefaultHandler(new PreloadResponder());
        // Every callback CtaManager delivers leads to scheduleStartup through onContextReady,
        // which ignores the context it receives.
        CtaManager.getInstance().addCtaCallback(context -> onContextReady(context));
    }

    private void onContextReady(Context context) {
        scheduleStartup();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The update listener is set after super.onCreate, so it is in place once the base class
        // has run its setup.
        UpdateDispatcher.getInstance().setListener(DistributionNotifier.instance);
    }

    @Override
    protected void initRuntimeProperties() {
        super.initRuntimeProperties();
        ThemeSwitcher.init(this, R.style.NX_Theme_Theme1_Blue);
        initStaticConfig(this);
        System.setProperty("MORPH_NON_FINAL_POJOS_ANDROID", "true");
        // HTTPS_CHECK is the inverse of debuggability: "false" in a debuggable build and "true"
        // otherwise, while DEBUGGABLE below matches it directly.
        System.setProperty("HTTPS_CHECK",
                AppContextHolder.isDebuggable(AppContextHolder.getContext())
                        ? String.valueOf(false) : String.valueOf(true));
        System.setProperty("DEBUGGABLE",
                AppContextHolder.isDebuggable(AppContextHolder.getContext())
                        ? String.valueOf(true) : String.valueOf(false));
        // The IP cache is set up only when IPCacheUtil.shouldInit allows it for this context.
        if (IPCacheUtil.shouldInit(this)) {
            IPCacheUtil.init(this, "true");
        }
        ServiceLocator.getNetEngine().addNetworkListener(NetworkInterceptorChain
                .createChain().build());
        ServiceLocator.getNetEngine().setCacheDir(
                "application/x2-protostuff; charset=UTF-8");
        // Providers are registered first, then HapGameClient is registered as a GameLauncher
        // client.
        ProviderRegistry.registerProviders(this);
        registerProviderHook();

        // Deferred until this thread's message queue next goes idle, where it runs once.
        IdleTasks.runWhenIdle(() -> registerNetworkReceiver());
    }

    /**
     * Listens for connectivity changes with NetworkStateHelper's receiver; a failed registration
     * is logged under the network tag and swallowed, so startup goes on without the receiver.
     */
    private void registerNetworkReceiver() {
        try {
            IntentFilter changeFilter = new IntentFilter(
                    ConnectivityManager.CONNECTIVITY_ACTION);
            NetworkStateHelper.NetworkStateReceiver receiver = new NetworkStateHelper.NetworkStateReceiver();
            registerReceiver(receiver, changeFilter);
        } catch (Exception e) {
            Logger2.error("network", "register network receiver fail:", e);
        }
    }

    /**
     * Takes the request-header channel from ChannelUtil and turns developer settings and the
     * DevInfoOverlay dev mode off, whatever the build type.
     */
    private static void initStaticConfig(Context context) {
        RequestHeaderInterceptor.clientChannel = ChannelUtil.getChannel(context);
        RuntimeSwitches.devSettingsEnabled = false;
        DevInfoOverlay.devMode = false;
    }

    /**
     * Game-process setup: crash recovery tagged game, the token manager, the logger, stats and a
     * background shortcut sync.
     */
    private void initBackground() {
        CrashRecovery.init(getApplicationContext(), "game");
        OTokenManager.getInstance(this).init(DevInfoOverlay.isDebuggable(this));

        // The logger starts only if it is not already ready and the CTA check passes. In debug
        // mode (a debuggable app or either assert switch on) the levels are 2 to 4, otherwise -1
        // to 5.
        if (!QGLog.isLoggerReady()
                && CtaManager.getInstance().passCta(getApplicationContext())) {
            boolean debugMode =
                    AppContextHolder.isDebuggable(this) || DevInfoOverlay.isAssertEnabled()
                            || DevInfoOverlay.isAssertPanicEnabled();
            QGLog.setMinLevel(debugMode ? 2 : -1);
            QGLog.setMaxLevel(debugMode ? 4 : 5);
            QGLog.init(this, new LogConfig());
        }
        // Stats start here with false; scheduleStartup starts them with true.
        XGameStat.init(this, false);
        // Shortcut sync runs as a background transaction and does not block this init.
        TransactionRunner.startBackgroundTransaction(new SyncShortcutsTransaction(this));
    }

    @Override
    protected void initForPackageProcess() {
        super.initForPackageProcess();
        // The framework lookup is tried first, and only an IllegalStateException falls back to
        // reading the process cmdline; any other exception propagates.
        String processName;
        try {
            processName = ProcessUtils.getProcessNameFromFramework();
        } catch (IllegalStateException e) {
            processName = ProcessUtils.getProcessNameFromCmdline();
        }
        // In a game process initBackground runs before initAppProcess, and activity callbacks are
        // registered last; every other non-main process only gets onOtherProcessInit.
        if (GameLauncherUtil.isGameProcess(this, processName)) {
            initBackground();
            GameLauncherUtil.initAppProcess(this, processName);
            registerActivityLifecycleCallbacks(new GameActivityCallbacks());
        } else {
            GameLauncherUtil.onOtherProcessInit(this, processName);
        }
    }

    @Override
    protected void initMainProcess() {
        // Crash recovery tagged main is set up before super.initMainProcess, whereas game
        // processes set it up after their super call.
        CrashRecovery.init(getApplicationContext(), "main");
        super.initMainProcess();
        OTokenManager.getInstance(this).init(DevInfoOverlay.isDebuggable(this));

        // Same logger rule as initBackground; the assert checks are in a different order, which
        // gives the same result.
        if (!QGLog.isLoggerReady() && CtaManager.getInstance().passCta(this)) {
            boolean debugMode =
                    AppContextHolder.isDebuggable(this) || DevInfoOverlay.isAssertPanicEnabled()
                            || DevInfoOverlay.isAssertEnabled();
            QGLog.setMinLevel(debugMode ? 2 : -1);
            QGLog.setMaxLevel(debugMode ? 4 : 5);
            QGLog.init(this, new LogConfig());
        }
        PrivilegeManager.getInstance().setResolver(privilegeProvider);
        // Logging goes through LogBridge under this app's package name.
        LogBridge.init(AppContextHolder.getContext().getPackageName(), 1, 5);
        ServiceLocator.getEventService().setLimit(100);
        // The result is discarded; the call only makes sure the TaskManager instance exists at
        // this point.
        TaskManager.getInstance();
        GameLauncherUtil.onMainProcessInit(this);

        // When the check fails here, boot can still come later from the CtaManager callback added
        // in initDependencies.
        if (CtaManager.getInstance().passCta(this)) {
            GameLauncherUtil.onMainProcessInitWhenCtaPass(this);
            scheduleStartup();
        }
        // Receivers are registered on the first idle of the main thread's queue rather than during
        // startup.
        IdleTasks.runWhenIdle(() -> registerReceivers());
    }

    /**
     * registerShortcutReceivers runs first and outside the try, so an exception from it ends this
     * method before the network receiver is registered.
     */
    private void registerReceivers() {
        registerShortcutReceivers();
        try {
            registerReceiver(new NetworkChangeReceiver(),
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void registerShortcutReceivers() {
        // Install-shortcut broadcasts go to InstallShortcutReceiver; this registration is not
        // wrapped in a try.
        IntentFilter intentFilter = new IntentFilter("com.nearme.instant.action.install_shortcut");
        registerReceiver(new InstallShortcutReceiver(), intentFilter);
        // Shortcut changes are watched on a launcher settings URI, including its descendant URIs
        // (true); a failed registration is printed and swallowed.
        Uri singleDesktopUri =
                Uri.parse("content://com.oppo.launcher.settings/singledesktopitems");
        try {
            getContentResolver().registerContentObserver(singleDesktopUri, true,
                    new ShortcutObserver());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void registerProviderHook() {
        GameLauncher.registerClient(new HapGameClient());
    }

    /**
     * Each call posts its own doBoot to the main looper 100 ms later, whatever the calling thread,
     * and starts stats with true at once, so stats start before the boot runs.
     */
    private void scheduleStartup() {
        new Handler(Looper.getMainLooper()).postDelayed(() -> runDelayedTask(), 100L);
        XGameStat.init(this, true);
    }

    private void runDelayedTask() {
        BootUtil.doBoot(this);
    }

    /**
     * From API 28 each process gets a WebView data directory suffixed with its process name, so
     * processes do not share one directory. Any failure, including the name lookup throwing, is
     * ignored.
     */
    private void initWebView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                WebView.setDataDirectorySuffix(ProcessUtils.getProcessNameFromFramework());
            } catch (Exception e) {
            }
        }
    }

    @Override
    public Component2 getComponent(String name) {
        // Lookups are delegated as they are; this class keeps no component state.
        return ComponentManager.getInstance(this).getComponent(
                name);
    }

    @Override
    public void register(Component2 component) {
        // The component is not stored; only one named netengine triggers NetConfig.init, and any
        // other name is ignored.
        if ("netengine".equals(component.getName())) {
            NetConfig.init(this);
        }
    }

    /**
     * Answers two specific privilege queries with a hand-built DTO and returns null for every
     * other query.
     */
    private final PrivilegeManager.PrivilegeResolver privilegeProvider =
            new PrivilegeManager.PrivilegeResolver() {
                private final String testKey = "justForTest";
                private final String testSecret = "ForTest1234567890abcdefghijklmno";
                private final String servicePackage = "com.oppo.instant.local.service";

                @Override
                public JPrivilegeDto queryPrivilege(Context context, String privilegeName,
                                                    String packageName, boolean fromWebView) {
                    // Privilege 11 for the local service package gets privileges "0" and the fixed
                    // secret non-enable, unless Prefs allows direct server access; stat 908 is
                    // reported on each such answer.
                    if ("11".equals(privilegeName)
                            && servicePackage.equals(packageName)
                            && !Prefs.isPreDirectServerEnabled()) {
                        // 拦截本地原系统服务
                        StatReporter.getInstance().reportExtra("908", null);
                        JPrivilegeDto dto = new JPrivilegeDto();
                        dto.setPkgName(packageName);
                        dto.setSecret("non-enable");
                        dto.setPrivileges("0");
                        return dto;
                    }

                    // The test key is answered with privileges "1" only in a debuggable build; in
                    // a release build it falls through to null.
                    if (testKey.equals(privilegeName)
                            && AppContextHolder.isDebuggable(getApplicationContext())) {
                        JPrivilegeDto dto = new JPrivilegeDto();
                        dto.setPkgName(packageName);
                        dto.setSecret(testSecret);
                        dto.setPrivileges("1");
                        return dto;
                    }

                    return null;
                }
            };
}
