/*
 * Hosts a game runtime inside a host Activity. runGame loads the native engine libraries, checks
 * the launch Bundle and turns its options into a flat key/value string array. It also wires
 * renderer callbacks that hand that array to native code before the engine initializes and report
 * onStarted afterwards. Host apps register listeners held through weak references; native code
 * calls the onJNI methods, which forward each request to its listener through a handle object, or
 * report failure back through JNI when no listener is set. exitGame asks the GL thread to leave
 * native code, and the engine's end callback then runs onDestroy and the stored exit listener.
 */
package com.nearme.instant.game;

import app.instant.AppFocusMonitor;
import app.instant.ChooseImageHandle;
import app.instant.CustomCommandResultHandler;
import app.instant.ImmersiveMode;
import app.instant.PhoneStateMonitor;
import app.instant.PreviewImageHandler;
import app.instant.ScreenKeeper;
import app.instant.SubpackageLoadHandler;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import dalvik.system.BaseDexClassLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.elrarix.lib.ElrarixActivity;
import org.elrarix.lib.ElrarixHelper;
import org.elrarix.lib.ElrarixLocalStorage;
import org.elrarix.lib.ElrarixRenderer;

/**
 * Serves both as the ElrarixActivity subclass that owns the GL view and renderer and as the handle
 * that host apps call; the most recently constructed instance is reachable through getInstance.
 */
public class GameHandle extends ElrarixActivity implements GameHandleInternal, InstantGameHandle, ElrarixHelper.EndApplicationListener{
	private static final String TAG = "GameHandle";
	/**
	 * Host activity given to runGame, held weakly so this object does not keep it alive; cleared
	 * in onDestroy, after which getActivity throws.
	 */
	private WeakReference<Activity> mActivity;
	private static final String _API_CHOOSE_IMAGE_NAME = "chooseImage";
	/**
	 * Prefix that marks a path inside the APK assets rather than on the file system; used for the
	 * default core scripts and for relative custom search paths when no core dir is known.
	 */
	private static final String _APK_PREFIX = "@assets/";
	private static final String _DLL_SUFFIX = ".so";
	/**
	 * Subdirectory searched for core scripts under both the qg assets path and the core package
	 * path.
	 */
	private static final String _SCRIPT_SUBDIR = "qg-script";

	/**
	 * Joined by getVersionInfo as major.minor.patch, here "1.3.2", and passed to native code as
	 * the core version.
	 */
	private static final int _VERSION_MAJOR = 1;
	private static final int _VERSION_MINOR = 3;
	private static final int _VERSION_PATCH = 2;
	private static final String _VERSION_DESC = "release";

	/**
	 * Bundle keys read in runGame; several of them are also reused unchanged as parameter names in
	 * the array sent to native code.
	 */
	private static final String _KEY_RUN_DEBUG_ENABLE_VCONSOLE =
			"rt_run_debug_enable_vconsole"; // bool
	private static final String _KEY_RUN_DEBUG_ENABLE_DEBUGGER_WAITING =
			"rt_run_debug_enable_debugger_waiting"; // bool
	private static final String _KEY_RUN_ENABLE_DEBUG_CORE_JS =
			"rt_run_enable_debug_core_js";
	private static final String _KEY_CRASH_DUMP_SAVE_PATH =
			"rt_crash_dump_save_path";
	private static final String _KEY_RUN_OPT_PIXEL_RATIO =
			"rt_run_opt_pixel_ratio"; // int
	private static final String _KEY_RUN_OPT_LIMIT_USER_STORAGE =
			"rt_run_opt_limit_user_storage"; // int
	private static final String _APP_PARAM_RUNTIME_LOCAL_STORAGE_PATH =
			"rt_runtime_local_storage_path";
	private static final String _APP_PARAM_CORE_VERSION =
			"rt_core_version";
	private static final String _KEY_RUN_OPT_CUSTOM_SEARCH_PATH =
			"rt_run_opt_custom_search_path"; // string
	private static final String _KEY_RUN_OPT_CUSTOM_JS_ENTRY =
			"rt_run_opt_custom_js_entry"; // string
	private static final String _APP_PARAM_USER_ID =
			"rt_user_id";
	private static final String _APP_PARAM_GAME_ID =
			"rt_game_id";
	private static final String _KEY_RUN_OPT_ENABLE_THIRD_SCRIPT =
			"rt_run_opt_enable_third_script"; // bool
	private static final String _KEY_RUN_OPT_JSC_SECRET_KEY =
			"rt_run_opt_jsc_secret_key"; // string
	/**
	 * Core script names, matched as substrings of file names. In the qg assets and default
	 * branches this array's order sets the order of the script list; in the core package branch
	 * the order follows the directory listing.
	 */
	private static final String[] _CORE_JS_FILE_DEFAULT = {
			"qg-framework.js",
			"qg-play.js",
			"qg-ad.js",
	};
	/**
	 * Native library base names: matched as substrings of file names in the so dir, or loaded by
	 * name through System.loadLibrary when there is no dir or the API level is below 23.
	 */
	private static final String _CORE_SO_FILE_DEFAULT [] = {
			"mp3lame",
			"instant2djs",
	};
	/**
	 * Static, so it lives for the whole process and a second runGame skips libraries already
	 * loaded. It is keyed by the exact load string, so a full path and a bare name for the same
	 * library count as separate entries.
	 */
	private static HashMap<String, Boolean> sSharedLibraryLoadedMap = new HashMap<String, Boolean>();

	/**
	 * Copied from the bundle; when set, mIsDebuggerWaiting becomes true just before engine init
	 * and false once init completes, and exitGame refuses to exit during that window.
	 */
	private boolean mEnableDebuggerWaiting;
	private String mCorePath;
	private String mQgAssetsPath;
	/**
	 * Null when the bundle gives no dump directory; when non-null, runGame starts the Java stack
	 * trace thread.
	 */
	private String mCrashDumpPath;
	private String mAppID;
	/**
	 * Resources given to runGame; getResources and getAssets return these while mCorePath is
	 * empty.
	 */
	private Resources mResource;
	private LocalStorage rtLocalStorage = new LocalStorage();
	/**
	 * A choose-image request waiting for the storage permission result; only one can be pending,
	 * so a second request made before the result arrives replaces the stored bundle.
	 */
	private boolean mShouldGoChooseImage = false;

	private Bundle mChooseImageBundle;
	private boolean mIsDebuggerWaiting;
	// phone status listener
	private PhoneStateMonitor mPhoneStateListener;
	// network status listener
	private NetworkStatusReceiver mNetworkStateListener;
	/**
	 * Replaced by every constructor call, so getInstance returns the newest instance, or null once
	 * it has been collected.
	 */
	private static WeakReference<GameHandle> sSingleton = null;

	/**
	 * Non-null only while an exit is in progress. isExisting reads it, runGame and exitGame refuse
	 * while it is set, and onApplicationEnded consumes and clears it.
	 */
	private GameExitListener mExitListener;

	private ChooseImageHandle mGameChooseImageHandle;
	private PreviewImageHandler mGamePreviewImageHandle;
	private UserInfoHandle mGameUserInfoHandle;
	private GamePermissionHandler mGamePermissionHandle;
	private PermissionManager mOpenSettingHandle;
	private SubpackageLoadHandler mGameLoadSubpackageHandle;

	/**
	 * Listeners are held weakly, so the host must keep its own strong reference or the listener
	 * may be collected and requests fall back to their failure paths; onDestroy resets each one to
	 * an empty reference.
	 */
	private WeakReference<GamePermissionListener> mPermissionListener = new WeakReference<GamePermissionListener>(null);
	private WeakReference<QueryExitCallback> mGameQueryExitListener = new WeakReference<QueryExitCallback>(null);
	private WeakReference<GameUserInfoListener> mGameUserInfoListener = new WeakReference<GameUserInfoListener>(null);
	private WeakReference<GameChooseImageListener> mGameChooseImageListener = new WeakReference<GameChooseImageListener>(null);
	private WeakReference<GameChooseImageListenerV2> mGameChooseImageListenerV2 = new WeakReference<GameChooseImageListenerV2>(null);
	private WeakReference<GamePreviewImageListener> mGamePreviewImageListener = new WeakReference<GamePreviewImageListener>(null);
	private WeakReference<GameQueryPermissionDialogListener> mGameQueryPermissionDlgListener = new WeakReference<GameQueryPermissionDialogListener>(null);
	private WeakReference<InstantGameHandle.GameOpenSysPermTipDialogListener> mGameOpenSysPermTipDialogListener = new WeakReference<GameOpenSysPermTipDialogListener>(null);
	private WeakReference<GameLoadSubpackageListener> mGameLoadSubpackageListener = new WeakReference<>(null);
	private WeakReference<GameCustomCommandListener> mGameCustomCommandListener = new WeakReference<>(null);
	private WeakReference<SkippedFrameWarningListener> mSkippedFrameWarningListener = new WeakReference<>(null);
	/**
	 * Held strongly, unlike the listeners above, so it can be applied to the PermissionManager
	 * that runGame creates later.
	 */
	private GameOpenSettingDialogListener mOpenSettingDialogListener;

	// prepend the so lib dir to the class loader's native library directories
	private static void injectPathToClassLoaderBelowAPI_23(Context context, String path) {
		// Reaches BaseDexClassLoader.pathList.nativeLibraryDirectories by reflection; any failure
		// is only printed, and loading then goes on with the loader's existing directories.
		try {
			BaseDexClassLoader classLoader = (BaseDexClassLoader) context.getClassLoader();
			Class baseDexClazz = Class.forName("dalvik.system.BaseDexClassLoader");
			Field pathListField = baseDexClazz.getDeclaredField("pathList");//获取父类的dexPathList字段
			pathListField.setAccessible(true);//将pathList变量设为可获取
			Object dexPathList = pathListField.get(classLoader);//获取classLoader中的dexPathList实例

			Field nativeLibraryDirectoriesField = dexPathList.getClass().getDeclaredField("nativeLibraryDirectories");
			nativeLibraryDirectoriesField.setAccessible(true);

			final File[] oldNativeLibraryDirectories = (File[]) nativeLibraryDirectoriesField.get(dexPathList);
			// Builds an array one slot longer with the new dir at index 0, e.g. old [a, b] becomes
			// [path, a, b], so the new dir is searched ahead of the existing ones.
			Object newNativeLibraryDirectories = Array.newInstance(File.class, oldNativeLibraryDirectories.length + 1);
			Array.set(newNativeLibraryDirectories, 0, new File(path));
			for (int i = 1; i < oldNativeLibraryDirectories.length + 1; i++) {
				Array.set(newNativeLibraryDirectories, i, oldNativeLibraryDirectories[i - 1]);
			}
			nativeLibraryDirectoriesField.set(dexPathList, newNativeLibraryDirectories);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads one native library, either by absolute path or by bare name, at most once per distinct
	 * load string.
	 */
	private static void loadEngineLibrary(String loadString) {
		try {
			if (sSharedLibraryLoadedMap.containsKey(loadString)
					&& sSharedLibraryLoadedMap.get(loadString)) {
				Log.d(TAG, "Runtime shared library ( " + loadString + " ) has been "
						+"loaded!");
			} else {
				Log.d(TAG, "Start loading shared library ( " + loadString + " )...");
				// get extension
				String extension = null;
				// Takes the extension after the last dot, only when the dot is not at index 0:
				// "/d/libinstant2djs.so" gives ".so" and is loaded by full path with System.load,
				// while "mp3lame" has no extension and goes to System.loadLibrary.
				int i = loadString.lastIndexOf(".");
				if (i > 0) {
					extension = loadString.substring(i);
				}
				if (_DLL_SUFFIX.equalsIgnoreCase(extension)) {
					System.load(loadString);
				} else {
					File file = new File(loadString);
					String name = file.getName();
					// Removes every "lib" in the file name, not only a leading one, before the
					// name is passed to System.loadLibrary.
					String replace = name.replace("lib","");
					Log.d(TAG,"libName: " + replace);
					System.loadLibrary(replace);
				}
				// Recorded only after a successful load, so a failed library is tried again on the
				// next call.
				sSharedLibraryLoadedMap.put(loadString, true);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "load so fail ,so(all path) = " + loadString);
		} catch (Error e) {
			e.printStackTrace();
			Log.e(TAG, "load so fail ,so(all path) = " + loadString);
		}
	}

	/**
	 * Throws only if no instance was ever constructed; it can still return null when the weakly
	 * held instance has been collected.
	 */
	static GameHandle getInstance() {
		if (null == sSingleton) {
			throw new IllegalStateException("uninitialized " + TAG);
		}
		return sSingleton.get();
	}

	public GameHandle() {
		sSingleton = new WeakReference<GameHandle>(this);
	}

	LocalStorage getRtLocalStorage() {
		return rtLocalStorage;
	}

	@Override
	public String getVersionInfo() {
		return String.format(Locale.US, "%d.%d.%d",
				_VERSION_MAJOR, _VERSION_MINOR, _VERSION_PATCH);
	}
	@Override
	public String getVersionDesc() {
		return _VERSION_DESC;
	}

	/**
	 * Returns the loader that loaded GameHandle rather than the base Context's loader, the same
	 * loader runGame hands to native code.
	 */
	@Override
	public ClassLoader getClassLoader() {
		return GameHandle.class.getClassLoader();
	}

	/**
	 * The game counts as running once the base activity has a GL surface view.
	 */
	private boolean isRunning() {
		return getGLSurfaceView() != null;
	}

	private boolean isExisting() {
		return mExitListener != null;
	}

	Activity getActivity() {
		if (mActivity != null) {
			Activity activity = mActivity.get();
			if (activity != null) {
				return activity;

			}
		}
		throw new IllegalStateException("Can't get Activity in " + TAG);
	}

	/**
	 * Called by the engine when the application ends, after
	 * ElrarixHelper.setEndApplicationListener(this) in runGame.
	 */
	@Override
	public void onApplicationEnded() {
		if (mExitListener != null) {
			// The listener is captured and the field cleared before onDestroy, so isExisting is
			// false again when the host's onExit runs and a new runGame is possible.
			GameExitListener listener = mExitListener;
			mExitListener = null;

			onDestroy();
			listener.onExit();
		}
		else {
			// No exit was requested through exitGame, so the engine ended on its own: the host
			// activity is finished and the process terminated.
			Activity activity = getActivity();
			if (activity!= null) {
				// Activity for RTFrameWork, finish it when exiting
				activity.finish();
			}

			ElrarixHelper.terminateProcess();
		}
	}

	@Override
	public void runGame(Activity activity, String appId, Bundle bundle, RunGameCallback callback) {
		runGame(activity, activity.getResources(), appId, bundle, callback);
	}

	@Override
	public void runGame(final Activity activity, Resources resources, String appId, Bundle bundle, final RunGameCallback callback) {
		if (isRunning()) {
			callback.onError(new IllegalStateException("runGame.isRunning"));
			return;
		}

		if (isExisting()) {
			callback.onError(new IllegalStateException("runGame.isExiting"));
			return;
		}

		this.mAppID = appId;
		this.mActivity = new WeakReference<Activity>(activity);
		this.mResource = resources;
		// E.g. dir "/d" and app "abc" give "/d/rt-crash_abc_<uuid>.dmp"; the random UUID makes
		// each run's dump name distinct.
		String crashDumpPath = bundle.getString(_KEY_CRASH_DUMP_SAVE_PATH);
		if (crashDumpPath != null)
			this.mCrashDumpPath = String.format("%s%srt-crash_%s_%s.dmp",
					crashDumpPath, File.separator, appId, UUID.randomUUID().toString());
		else
			this.mCrashDumpPath = null;

		// The engine's local storage and rtLocalStorage take their database names from two
		// different bundle keys.
		ElrarixLocalStorage.setDatabaseName(
				bundle.getString("_rt_local_storage_path"));
		rtLocalStorage.setDbName(bundle.getString(_APP_PARAM_RUNTIME_LOCAL_STORAGE_PATH));

		// init for so file
		List<String> lstSoPath = new ArrayList<String>();
		final String coreSoDirPath =
				bundle.getString("_rt_core_so_dir_path");
		// With a so dir, every default library name must match a regular file in that dir.
		if (coreSoDirPath != null) {
			File soDir = new File(coreSoDirPath);
			if ( !soDir.exists()) {
				String errorMessage = String.format("invalid so dir: %s", coreSoDirPath);
				callback.onError(new FileNotFoundException(errorMessage));
				return;
			}

			// Nested loops add one path per file whose name contains a library name, so the check
			// below fails when a library is missing and also when several files match, e.g. two
			// files both containing "mp3lame" give 3 paths and not 2.
			File[] fs = soDir.listFiles();
			for (String soName : _CORE_SO_FILE_DEFAULT) {
				for (File f : fs) {
					if ((!f.isDirectory()) && f.getName().contains(soName)) {
						lstSoPath.add(f.getAbsolutePath());
					}
				}
			}

			if (lstSoPath.size() != _CORE_SO_FILE_DEFAULT.length) {
				String errorMessage = String.format(
						"missing so lib under: %s", soDir.getAbsolutePath());
				callback.onError(new FileNotFoundException(errorMessage));
				return;
			}

			// Below API 23 the dir is prepended to the loader's native search dirs and the list
			// switches to bare names, so System.loadLibrary finds them there; from API 23 on the
			// full paths are loaded directly.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
				injectPathToClassLoaderBelowAPI_23(this, coreSoDirPath);
				lstSoPath.clear();
				List<String> defaultSo = Arrays.asList(_CORE_SO_FILE_DEFAULT);
				lstSoPath.addAll(defaultSo);
			}
		} else {
			// Without a so dir, libraries are loaded by bare name from the app's own native
			// library dirs.
			List<String> defaultSo = Arrays.asList(_CORE_SO_FILE_DEFAULT);
			lstSoPath.addAll(defaultSo);
		}

		for (int i = 0; i < lstSoPath.size(); i++) {
			loadEngineLibrary(lstSoPath.get(i));
		}

		// define screen mode
		int screenMode = bundle.getInt("rt_run_opt_screen_mode");
		if (screenMode != SCREEN_MODE_FULLSCREEN && screenMode != SCREEN_MODE_SHOW_STATUS_BAR) {
			String errorMessage = screenMode + "(invalid KEY_RUN_OPT_SCREEN_MODE option: should 0 or 1)";
			callback.onError(new InvalidParameterException(errorMessage));
			return;
		}

		Bundle createBundle = new Bundle();
		createBundle.putInt(KEY_SCREEN_MODE, screenMode);

		// Creates the runtime view; the renderer and GL surface view used below are read only
		// after this call.
		runtimeOnCreate(activity, createBundle);

		JNI.nativeSetClassLoaderFrom(GameHandle.class.getClassLoader());

		// The skipped-frame limit is read with getInt's default of 0 when the key is absent.
		final ElrarixRenderer renderer = getRenderer();

		final int skippedFrameWarningLimit = bundle.getInt("rt_run_debug_skipped_frame_warning_limit");
		renderer.setSkippedFrameWarningLimit(skippedFrameWarningLimit);

		// init and set parameters
		List<String> lstParam = new ArrayList<String>();

		String appLaunchOptions =
				bundle.getString("rt_run_opt_app_launch_options");
		if (!TextUtils.isEmpty(appLaunchOptions) && appLaunchOptions != null)
		{
			lstParam.add("_rt_app_launch_options");
			lstParam.add(appLaunchOptions);
		}

		String gameNavigateOptions =
				bundle.getString("rt_game_navigate_options");
		if (!TextUtils.isEmpty(gameNavigateOptions) && gameNavigateOptions != null)
		{
			lstParam.add("rt_game_navigate_options");
			lstParam.add(gameNavigateOptions);
		}

		String gameUserData =
				bundle.getString("rt_game_user_data");
		if (!TextUtils.isEmpty(gameUserData) && gameUserData != null)
		{
			lstParam.add("rt_game_user_data");
			lstParam.add(gameUserData);
		}

		String gameEnterData =
				bundle.getString("rt_game_enter_data");
		if (!TextUtils.isEmpty(gameEnterData))
		{
			lstParam.add("rt_game_enter_data");
			lstParam.add(gameEnterData);
		}

		List<String> lstJS = new ArrayList<String>();

		// Core scripts come from the first source present: the qg assets path, then the core
		// package path, then the APK defaults.
		String coreLibPath = bundle.getString("_rt_file_core_package_path");
		mCorePath = bundle.getString("_rt_core_dir_path");
		mQgAssetsPath = bundle.getString("rt_core_qg_assets_path");
		String corePath = "";
		boolean debugCoreJS = false;

		// Scripts found under external storage turn on the debug core JS flag below.
		File sdRootPath = Environment.getExternalStorageDirectory();

		// For each core script name, takes the first non-empty regular file whose name contains
		// it, or else the APK default; e.g. with only qg-play.js present the list is
		// [@assets/default/qg-framework.js, <dir>/qg-play.js, @assets/default/qg-ad.js].
		if (mQgAssetsPath != null && !TextUtils.isEmpty(mQgAssetsPath)) {
			File qgAssetsDir = new File(String.format("%s%s%s", mQgAssetsPath, File.separator, _SCRIPT_SUBDIR));
			File[] files = qgAssetsDir.listFiles();
			for (String jsName : _CORE_JS_FILE_DEFAULT) {
				boolean added = false;
				for (int i = 0; files != null && i < files.length; i++){
					if (files[i] != null && files[i].isFile()
						&& files[i].length() > 0
						&& files[i].getName().contains(jsName)) {
						lstJS.add(files[i].getAbsolutePath());
						added = true;
						if(sdRootPath != null
							&& files[i].getAbsolutePath().startsWith(sdRootPath.getAbsolutePath())){
							debugCoreJS = true;
						}

						Log.d("RT_LAUNCH_GAME", "java add hotfix js:" + files[i].getAbsolutePath()
								+ ", enableDebugCoreJs=" + debugCoreJS);
						break;
					}
				}
				if(!added){
					//default use defaultJS
					String defaultJS = String.format("%sdefault/%s", _APK_PREFIX, jsName);
					lstJS.add(defaultJS);
					Log.d("RT_LAUNCH_GAME", "java add default js:" + defaultJS);
				}
			}
		} else if (coreLibPath != null) {
			corePath = String.format("%s%s%s",
					coreLibPath, File.separator, _SCRIPT_SUBDIR);
			File jsDir = new File(corePath);
			if ( !jsDir.exists()) {
				String errorMessage = String.format("invalid js dir: %s", coreLibPath);
				callback.onError(new FileNotFoundException(errorMessage));
				return;
			}

			File[] fs = jsDir.listFiles();
			for (File f : fs) {
				if ( !f.isDirectory()) {
					String tmpFileName = f.getName();
					for (String jsBundleName : _CORE_JS_FILE_DEFAULT) {
						if(tmpFileName.contains(jsBundleName)) {
							lstJS.add(f.getAbsolutePath());
						}

					}
				}
			}

			// Counts matches the same way as the so dir check, so both a missing script and
			// duplicate matches fail the launch.
			if (lstJS.size() != _CORE_JS_FILE_DEFAULT.length) {
				String errorMessage = String.format(
						"missing js script under: %s", jsDir.getAbsolutePath());
				callback.onError(new FileNotFoundException(errorMessage));
				return;
			}
		} else {
			for (String jsBundleName : _CORE_JS_FILE_DEFAULT) {
				lstJS.add(String.format("%sdefault/%s", _APK_PREFIX, jsBundleName));
			}
		}

		String defaultCertPath = bundle.getString("rt_run_opt_default_cert_path");
		if (!TextUtils.isEmpty(defaultCertPath)) {
			lstParam.add("_rt_core_cert_path");
			lstParam.add(defaultCertPath);
		}

		// set js lib path
		for (int i = 0; i < lstJS.size(); ++i) {
			lstParam.add("_rt_core_js_path_array");
			lstParam.add(lstJS.get(i));
		}

		boolean enableDebugger = bundle.getBoolean("rt_run_debug_enable_debugger");
		if (enableDebugger) {
			lstParam.add("_rt_enable_debugger");
			lstParam.add(String.valueOf(true));

			boolean enableWaiting = bundle.getBoolean(_KEY_RUN_DEBUG_ENABLE_DEBUGGER_WAITING);
			if (enableWaiting) {
				lstParam.add("rt_run_debug_enable_debugger_waiting");
				lstParam.add(String.valueOf(true));
				mEnableDebuggerWaiting = true;
			}
			// The port falls back to the given default when the bundle has no port key.
			int debuggerPort = bundle.getInt("rt_run_debug_debugger_port", 12345);
			lstParam.add("_rt_debugger_port");
			lstParam.add(String.valueOf(debuggerPort));
		}

		boolean enableVConsole = bundle.getBoolean(_KEY_RUN_DEBUG_ENABLE_VCONSOLE);
		if (enableVConsole) {
			lstParam.add(_KEY_RUN_DEBUG_ENABLE_VCONSOLE);
			lstParam.add(String.valueOf(enableVConsole));
		}

		if (debugCoreJS) {
			lstParam.add(_KEY_RUN_ENABLE_DEBUG_CORE_JS);
			lstParam.add(String.valueOf(debugCoreJS));
		}

		lstParam.add("_rt_file_core_package_path");
		lstParam.add(corePath);
		lstParam.add("_rt_file_app_detail_path");
		lstParam.add(bundle.getString("_rt_file_app_detail_path"));
		lstParam.add("_rt_file_app_package_path");
		lstParam.add(bundle.getString("_rt_file_app_package_path"));
		lstParam.add("_rt_file_user_temp_path");
		lstParam.add(bundle.getString("_rt_file_user_temp_path"));
		lstParam.add("_rt_file_user_data_path");
		lstParam.add(bundle.getString("_rt_file_user_data_path"));

		boolean isDebugView = bundle.getBoolean("rt_run_debug_show_debug_view");
		if (isDebugView) {
			lstParam.add("_rt_show_debug_view");
			lstParam.add(String.valueOf(isDebugView));
		}

		boolean debugGameLoadingTime = bundle
				.getBoolean("rt_run_debug_show_game_loading_time_log");
		if (debugGameLoadingTime) {
			lstParam.add("_rt_enable_game_loading_time_log");
			lstParam.add(String.valueOf(debugGameLoadingTime));
		}

		// Only positive ratios are forwarded; the absent key reads as 0 and is skipped.
		int framePixelRatio = bundle.getInt(_KEY_RUN_OPT_PIXEL_RATIO);
		if (framePixelRatio > 0) {
			lstParam.add(_KEY_RUN_OPT_PIXEL_RATIO);
			lstParam.add(String.valueOf(framePixelRatio));
		}

		// Default -1 marks the key as absent, so a limit of 0 is still forwarded.
		int limitUserStorage = bundle.getInt(_KEY_RUN_OPT_LIMIT_USER_STORAGE, -1);
		if (limitUserStorage >= 0) {
			lstParam.add(_KEY_RUN_OPT_LIMIT_USER_STORAGE);
			lstParam.add(String.valueOf(limitUserStorage));
		}

		// An absolute path must be an existing dir; a path already starting with "@assets/" is
		// kept as is; any other relative path gets the "@assets/" prefix when no core dir is
		// known, or else is resolved under mCorePath, e.g. "res" with core dir "/c" becomes
		// "/c/res" if that is a dir. An invalid path is logged and dropped.
		String customSearchPath = bundle.getString(_KEY_RUN_OPT_CUSTOM_SEARCH_PATH);
		if (customSearchPath != null && customSearchPath.length() > 0) {
			if (customSearchPath.startsWith("/")) {
				File assetFile = new File(customSearchPath);
				if (!assetFile.isDirectory()) {
					Log.w(TAG, "invalid search dir: " + customSearchPath);
					customSearchPath = null;
				}
			} else if (!customSearchPath.startsWith(_APK_PREFIX)) {
				if (mCorePath == null) {
					customSearchPath = _APK_PREFIX + customSearchPath;
				} else {
					File assetFile = new File(mCorePath, customSearchPath);
					if (assetFile.isDirectory()) {
						customSearchPath = assetFile.getAbsolutePath();
					} else {
						Log.w(TAG, "invalid search dir: " + customSearchPath);
						customSearchPath = null;
					}
				}
			}

			if (customSearchPath != null) {
				lstParam.add(_KEY_RUN_OPT_CUSTOM_SEARCH_PATH);
				lstParam.add(customSearchPath);
			}
		}

		String customJSEntry = bundle.getString(_KEY_RUN_OPT_CUSTOM_JS_ENTRY);
		if (customJSEntry != null && customJSEntry.length() > 0) {
			lstParam.add("_rt_core_js_path_array");
			lstParam.add(customJSEntry);
		}

		// Always added, even when the bundle has no value and the entry is null.
		String gameLoadingStartTime = bundle.getString("_rt_game_loading_start_time");
		lstParam.add("_rt_game_loading_start_time");
		lstParam.add(gameLoadingStartTime);

		boolean enableThirdpartyScript =
				bundle.getBoolean(_KEY_RUN_OPT_ENABLE_THIRD_SCRIPT);
		if (enableThirdpartyScript) {
			lstParam.add(_KEY_RUN_OPT_ENABLE_THIRD_SCRIPT);
			lstParam.add(String.valueOf(enableThirdpartyScript));
		}

		String jscSecretKey = bundle.getString(_KEY_RUN_OPT_JSC_SECRET_KEY);
		if (jscSecretKey != null && jscSecretKey.length()>0) {
			lstParam.add(_KEY_RUN_OPT_JSC_SECRET_KEY);
			lstParam.add(jscSecretKey);
		}
		String uid = bundle.getString(_APP_PARAM_USER_ID);
		if (uid != null && uid.length()>0) {
			lstParam.add(_APP_PARAM_USER_ID);
			lstParam.add(uid);
		}
		// Game id and core version are always the last two pairs.
		lstParam.add(_APP_PARAM_GAME_ID);
		lstParam.add(this.mAppID);
		lstParam.add(_APP_PARAM_CORE_VERSION);
		lstParam.add(getVersionInfo());

		// convert parameter list into array
		Object items[] = lstParam.toArray();
		final String appAttributes[] = new String[items.length];
		for (int i = 0; i < items.length; ++i) {
			appAttributes[i] = (String) items[i];
		}

		// Handlers are created fresh for each run and nulled in onDestroy; the onJNI callbacks
		// check them for null before use.
		mGameChooseImageHandle = new ChooseImageHandle();
		mGamePreviewImageHandle = new PreviewImageHandler();
		mGameUserInfoHandle = new UserInfoHandle();
		mPhoneStateListener = new PhoneStateMonitor(activity);
		mNetworkStateListener = new NetworkStatusReceiver();
		// Registered against the host activity; onDestroy unregisters it with the same activity.
		mNetworkStateListener.registerNetworkReceiver(activity);
		mGamePermissionHandle = new GamePermissionHandler();
		mOpenSettingHandle = new PermissionManager();
		// Applies a dialog listener that was set before runGame created the PermissionManager.
		if (mOpenSettingDialogListener != null) {
			mOpenSettingHandle.setSettingDialogListener(mOpenSettingDialogListener);
		}
		mGameLoadSubpackageHandle = new SubpackageLoadHandler();

		renderer.setSkippedFrameWarningListener(new ElrarixRenderer.SkippedFrameWarningListener() {
			@Override
			public void onFramesSkipped(int skippedFrames) {
				// The weak reference is read on every callback, so a listener set after runGame
				// still takes effect.
				InstantGameHandle.SkippedFrameWarningListener listener = mSkippedFrameWarningListener.get();
				if (listener == null) {
					return;
				}
				listener.onFramesSkipped(skippedFrames);
			}
		});

		renderer.setBeforeGameEngineInitialzeCallback(new ElrarixRenderer.BeforeGameEngineInitialzeCallback() {

			@Override
			public void beforeGameEngineInitialize() {
				// Runs before engine init: marks the game running and hands over the captured
				// parameter array, the only place that array reaches native code.
				JNI._isGameRunning = true;
				// set attribute
				JNI.nativeSetAppEnv(appAttributes);

				if (mEnableDebuggerWaiting) {
					mIsDebuggerWaiting = true;
				}
			}
		});

		renderer.setOnGameEngineInitializedListener(new ElrarixRenderer.OnGameEngineInitializedListener() {

			@Override
			public void onGameEngineInitialized() {
				mIsDebuggerWaiting = false;
				callback.onStarted();
			}
		});

		// Initialized only when no instance exists yet, so later runs in the same process keep the
		// package name from the first one.
		if (ResourceManager.getInstance() == null) {
			ResourceManager.init();
			ResourceManager.getInstance().initResources(this, bundle.getString("_rt_package_name"));
		}


		// setup
		ElrarixHelper.setEndApplicationListener(this);
		// The listener is registered and the renderer attached only after all callbacks above are
		// set, so none of them can be missed.
		getGLSurfaceView().setElrarixRenderer(renderer);

		// start thread for crash java stacktrace dump
		if (mCrashDumpPath != null) {
			JNI.startThreadForJavaStackTrace();
		}

		// The host receives the game view here. If the host window already has focus, the host
		// activity's focus callback is called at once, since no new focus event may arrive.
		callback.onReady(mFrameLayout);
		boolean hasFocus = activity.hasWindowFocus();
		if (hasFocus) {
			activity.onWindowFocusChanged(hasFocus);
		}
	}

	@Override
	public void exitGame(String appId, final GameExitListener listener) {
		if (!appId.equals(mAppID)) {
			listener.onExitError(new IllegalArgumentException(
					"exitGame.invalidAppID"));
			return;
		}

		if (!isRunning()) {
			listener.onExit();
			return;
		}

		if (mIsDebuggerWaiting) {
			listener.onExitError(new IllegalStateException(
					"exitGame.waitingDebuggerConnect"));
			return;
		}

		if (isExisting()) {
			listener.onExitError(new IllegalStateException("exitGame.isExiting"));
			return;
		}

		getRenderer().reportFPS();
		mExitListener = listener;
		// The running flag is cleared and nativeExit is called on the GL thread, not on the
		// caller's thread.
		runOnGLThread(new Runnable() {

			@Override
			public void run() {
				JNI._isGameRunning = false;
				JNI.nativeExit();
			}

		});
	}

	@Override
	public String getAppID() {
		return mAppID;
	}

	@Override
	public View getGameView() {
		return mFrameLayout;
	}

	// override ElrarixActivity
	@Override
	public void onPause() {
		super.onPause();

		if (mPhoneStateListener != null) {
			mPhoneStateListener.setPaused(true);
		}
		// Both helpers act on the host activity, so getActivity must still have one here.
		if (ImmersiveMode.enabled) {
			ImmersiveMode.apply(getActivity(), true);
		}
		if (ScreenKeeper.enabled) {
			ScreenKeeper.setKeepScreenOn(getActivity(), true);
		}
		// Paired with endDeferring in onWindowFocusChanged once the window regains focus.
		AppFocusMonitor.getInstance().beginDeferring();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			AppFocusMonitor.getInstance().endDeferring();
		}
	}

	@Override
	public void updateOnNewIntent(Bundle bundle) {
		// Only while the engine runs; only enter data is forwarded, and nothing is sent when it is
		// empty.
		if (JNI._isGameRunning) {
			String gameEnterData =
					bundle.getString("rt_game_enter_data");
			List<String> lstParam = new ArrayList<String>();
			if (!TextUtils.isEmpty(gameEnterData))
			{
				lstParam.add("rt_game_enter_data");
				lstParam.add(gameEnterData);
			}

			// 没有改变，不需要调用接口
			if (lstParam.size() == 0) {
				return;
			}

			// convert parameter list into array
			Object items[] = lstParam.toArray();
			final String appAttributes[] = new String[items.length];
			for (int i = 0; i < items.length; ++i) {
				appAttributes[i] = (String) items[i];
			}

			// Sends the new pairs through nativeUpdateAppEnv, not nativeSetAppEnv, which runGame
			// uses for the first launch.
			JNI.nativeUpdateAppEnv(appAttributes);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mPhoneStateListener != null) {
			mPhoneStateListener.setPaused(false);
		}
		if (ImmersiveMode.enabled) {
			ImmersiveMode.restore(getActivity());
		}
		if (ScreenKeeper.enabled) {
			ScreenKeeper.setKeepScreenOn(getActivity(), ScreenKeeper.keepScreenOn);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		// Listeners are released with the host activity before mActivity is cleared, since
		// getActivity throws once it is null.
		if (null != mPhoneStateListener) {
			mPhoneStateListener.release(getActivity());
		}

		if (null != mNetworkStateListener) {
			mNetworkStateListener.unregisterNetworkReceiver(getActivity());
		}

		super.onDestroy();

		// Resets per-run state so isRunning and isExisting allow another runGame; the listener
		// slots become empty weak references rather than null, so later get() calls stay valid.
		mAppID = null;
		mCorePath = null;
		mQgAssetsPath = null;
		mEnableDebuggerWaiting = false;
		mIsDebuggerWaiting = false;

		mActivity = null;
		mPhoneStateListener = null;
		mNetworkStateListener = null;

		this.mPermissionListener = new WeakReference<GamePermissionListener>(null);
		this.mGameQueryExitListener = new WeakReference<QueryExitCallback>(null);

		this.mGameUserInfoHandle = null;
		this.mGameUserInfoListener = new WeakReference<GameUserInfoListener>(null);

		this.mGameChooseImageHandle = null;
		this.mGameChooseImageListener = new WeakReference<GameChooseImageListener>(null);
		this.mGameChooseImageListenerV2 = new WeakReference<GameChooseImageListenerV2>(null);

		this.mGamePreviewImageListener = new WeakReference<GamePreviewImageListener>(null);

		this.mGamePermissionHandle = null;
		this.mGameQueryPermissionDlgListener = new WeakReference<GameQueryPermissionDialogListener>(null);
		this.mGameOpenSysPermTipDialogListener = new WeakReference<GameOpenSysPermTipDialogListener>(null);
		this.mOpenSettingHandle = null;;
		this.mOpenSettingDialogListener = null;

		this.mGameLoadSubpackageListener = new WeakReference<>(null);
		this.mGameLoadSubpackageHandle = null;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both results are forwarded to handlers that runGame creates, so this expects a game to
		// have been started.
		mGamePermissionHandle.onActivityResult(requestCode, resultCode, data);
		mOpenSettingHandle.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		mGamePermissionHandle.onRequestPermissionsResult(requestCode, permissions, grantResults);
		mOpenSettingHandle.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// A pending choose-image request resumes here: grantResults[0] is the storage permission,
		// the only one requested in onJNIChooseImage; a denial reports failure through the handle.
		List<String> permissionList = Arrays.asList(permissions);
		if (permissionList.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			if (mShouldGoChooseImage) {
				mShouldGoChooseImage = false;
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					_chooseImage(this.mChooseImageBundle);
				} else {
					mGameChooseImageHandle.failure();
				}
			}
		}

	}
	// implement InstantGameHandle
	@Override
	public void setGameUserInfoListener(GameUserInfoListener listener) {
		this.mGameUserInfoListener = new WeakReference<GameUserInfoListener>(listener);
	}

	@Override
	public void setGameOpenSettingDialogListener(GameOpenSettingDialogListener listener) {
		this.mOpenSettingDialogListener = listener;
		if (this.mOpenSettingHandle != null) {
			this.mOpenSettingHandle.setSettingDialogListener(listener);
		}
	}

	@Override
	public void setGameQueryPermissionDialogListener(GameQueryPermissionDialogListener listener) {
		this.mGameQueryPermissionDlgListener = new WeakReference<GameQueryPermissionDialogListener>(listener);
	}

	@Override
	public void setGameOpenSysPermTipDialogListener(GameOpenSysPermTipDialogListener listener){
		mGameOpenSysPermTipDialogListener = new WeakReference<GameOpenSysPermTipDialogListener>(listener);
	}

	@Override
	public void setChooseImageListener(GameChooseImageListener listener) {
		// The V2 interface is looked up by name, and a listener goes into the V2 slot only when
		// that class exists and the listener implements it. The two slots are independent, so a
		// later plain listener leaves an earlier V2 listener in place, and V2 keeps priority in
		// _chooseImage.
		boolean isChooseImageV2Available = true;

		try {
			Class.forName("com.nearme.instant.game.InstantGameHandle$GameChooseImageListenerV2");
		} catch (ClassNotFoundException e) {
			isChooseImageV2Available = false;
		}

		if (isChooseImageV2Available && listener instanceof GameChooseImageListenerV2) {
			this.mGameChooseImageListenerV2 = new WeakReference<GameChooseImageListenerV2>((GameChooseImageListenerV2)listener);
		} else {
			this.mGameChooseImageListener = new WeakReference<GameChooseImageListener>(listener);
		}
	}
	@Override
	public void setPreviewImageListener(GamePreviewImageListener listener) {
		this.mGamePreviewImageListener = new WeakReference<GamePreviewImageListener>(listener);
	}

	@Override
	public void setOnGamePermissionListener(GamePermissionListener listener) {
		this.mPermissionListener = new WeakReference<GamePermissionListener>(listener);
	}

	@Override
	public void setOnGameQueryExitListener(QueryExitCallback listener) {
		this.mGameQueryExitListener = new WeakReference<QueryExitCallback>(listener);
	}

	@Override
	public void done() {
		 JNI.done();
	}

	/**
	 * Below API M it reports granted. Otherwise it returns true as soon as a "userInfo" entry is
	 * reached, skipping the entries after it, and false at the first permission not granted.
	 */
	private boolean _hasPermissions(Context context, String... permissions) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			Log.w(TAG, "_hasPermissions: API version < M, returning true by default");
			return true;
		}
		for (String permission : permissions) {
			if (permission.equals("userInfo")) {
			    return true;
            }
			if (ContextCompat.checkSelfPermission(context, permission)
					!= PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	/**
	 * A V2 listener receives the whole bundle, a plain listener only "count" (0 when absent); with
	 * neither, the handle reports failure.
	 */
	void _chooseImage(Bundle bundle) {
		if (null == mGameChooseImageHandle) {
			return;
		}

		if (null != mGameChooseImageListenerV2.get()) {
			mGameChooseImageListenerV2.get().onChooseImage(mGameChooseImageHandle, bundle);
		} else if (null != mGameChooseImageListener.get()) {
			int count = bundle.getInt("count");
			mGameChooseImageListener.get().onChooseImage(mGameChooseImageHandle, count);
		} else {
			mGameChooseImageHandle.failure();
		}
	}
	// JNI callbacks (called from native code)
	void onJNIGetApiVersion(String apiName) {
		int version = 0;
		if (apiName.equals(_API_CHOOSE_IMAGE_NAME)) {
			if (null != mGameChooseImageListenerV2.get()) {
				version = 2;
			} else if (null != mGameChooseImageListener.get()) {
				version = 1;
			} else {
				version = 0;
			}
		}
		JNI.onGetApiVersionComplete(apiName, version);
	}
	void onJNIChooseImage(Bundle bundle) {
		// Asks for storage permission when missing and stores the request;
		// onRequestPermissionsResult picks it up.
		if (_hasPermissions(ElrarixActivity.getContext(),
				Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			_chooseImage(bundle);
		} else {
			this.mChooseImageBundle = bundle;
			mShouldGoChooseImage = true;
			ActivityCompat.requestPermissions(
					ElrarixHelper.getActivity(), new String[]{
							Manifest.permission.WRITE_EXTERNAL_STORAGE},
					8401);
		}
	}

	/**
	 * Reports false to native code at once when there is no listener or handle; otherwise the
	 * listener answers through the handle.
	 */
	void onJNIPreviewImage(int current, final ArrayList<String> imageList) {
		GamePreviewImageListener listener = mGamePreviewImageListener.get();
		if (null == listener || null == mGamePreviewImageHandle) {
			JNI.onPreviewImageComplete(false);
		} else {
			listener.onPreviewImage(mGamePreviewImageHandle, current, imageList);
		}
	}
	/**
	 * Without a listener or handle, native code gets the failure code at once.
	 */
	void onJNIGetUserInfo() {
		GameUserInfoListener listener = mGameUserInfoListener.get();
		if (null == listener || null == mGameUserInfoHandle) {
			JNI.onGetUserInfo(UserInfoHandle.FAILURE_CODE, "getUserInfo fail");
		} else {
			listener.queryUserInfo(mGameUserInfoHandle);
		}
	}
	/**
	 * With no callback set, the query is dropped and nothing is reported back.
	 */
	void onJNIQueryExit(String msg) {
		QueryExitCallback callback = mGameQueryExitListener.get();
		if (callback != null) {
			callback.onQueryExit(msg);
		}
	}
	/**
	 * The permission callbacks below are dropped silently when the listener or handler is missing.
	 */
	void onJNIAuthorize(String scope) {
		GamePermissionListener listener = mPermissionListener.get();
		GamePermissionHandler handler = mGamePermissionHandle;
		if (listener != null && handler != null) {
			handler.authorize(listener, scope);
		}

	}
	void onJNIOpenSetting() {
		GamePermissionListener listener = mPermissionListener.get();
		PermissionManager handler = mOpenSettingHandle;
		if (listener != null && handler != null) {
			handler.openSettingDialog(listener);
		}
	}

	void onJNIGetSetting() {
		GamePermissionListener listener = mPermissionListener.get();
		PermissionManager handler = mOpenSettingHandle;
		if (listener != null && handler != null) {
			handler.getSetting(listener);
		}
	}

	/**
	 * Only hands the dialog listener to the permission handler; the dialog is shown by that
	 * handler.
	 */
	void onGameQueryPermissionDialog() {
		GameQueryPermissionDialogListener listener = mGameQueryPermissionDlgListener.get();
		GamePermissionHandler handler = mGamePermissionHandle;
		if (listener != null && handler != null) {
			handler.setQueryPermissionDialogListener(listener);
		}
	}

	void onGameOpenSystemTipDialog(){
		GameOpenSysPermTipDialogListener listener = mGameOpenSysPermTipDialogListener.get();
		GamePermissionHandler handler = mGamePermissionHandle;
		if (listener != null && handler != null) {
			handler.setSysPermTipDialogListener(listener);
		}
	}

	/**
	 * Same listener as onGameOpenSystemTipDialog, but given to the PermissionManager instead of
	 * the GamePermissionHandler.
	 */
	void onGameOpenSystemPermTipDialog(){
		GameOpenSysPermTipDialogListener listener = mGameOpenSysPermTipDialogListener.get();
		PermissionManager handler = mOpenSettingHandle;
		if (listener != null && handler != null) {
			handler.setSysPermTipDialogListener(listener);
		}
	}

	@Override
	public void setGameLoadSubpackageListener(GameLoadSubpackageListener listener) {
		this.mGameLoadSubpackageListener = new WeakReference<>(listener);
	}

	@Override
	public void setCustomCommandListener(GameCustomCommandListener listener) {
		mGameCustomCommandListener = new WeakReference<>(listener);
	}

	@Override
	public void runScript(String js, GameRunScriptListener listener) {
		JNI.runScript(js, listener);
	}

	/**
	 * The handle gets the subpackage url before the listener is called; without a listener or
	 * handle native code gets an error for that url.
	 */
	void onJNILoadSubpackage(String name, String url) {
		GameLoadSubpackageListener listener = mGameLoadSubpackageListener.get();
		if (null == listener || null == mGameLoadSubpackageHandle) {
			JNI.onLoadSubpackageComplete(url, "loadSubpackage is not support");
		} else {
			mGameLoadSubpackageHandle.setSubpackagePath(url);
			listener.onLoadSubpackage(mGameLoadSubpackageHandle, name, url);
		}
	}

	/**
	 * A new result handler is made for each call and carries the command id, so results can be
	 * matched to their command.
	 */
	void onJNICallCustomCommand(int commandId, Bundle data) {
		GameCustomCommandListener listener = mGameCustomCommandListener.get();
		CustomCommandResultHandler handler = new CustomCommandResultHandler(commandId);
		if (null != listener && null != mGameCustomCommandListener) {
			listener.onCallCustomCommand(handler, data);
		} else {
			handler.failure("unsupport");
		}
	}

	/**
	 * The listener travels through native code as an Object and is cast back here; a null listener
	 * is ignored, and a failure is wrapped in a Throwable carrying the native error message.
	 */
	void onJNIRunScriptComplete(Object scriptListener, boolean success, String result, Object successBundle, String errorMessage){
		GameRunScriptListener listener = (GameRunScriptListener)scriptListener;

		if (listener == null ) return;

		if (success) {
			listener.onSuccess(result, (Bundle)successBundle);
		}else
			listener.onFailure( new Throwable(errorMessage));

	}

	// utility
	String getCorePackagePath() {
		return mCorePath;
	}

	String getQgAssetsPath() {
		return mQgAssetsPath;
	}

	String getCrashDumpPath() {
		return mCrashDumpPath;
	}

	@Override
	public void setSkippedFrameWarningListener(SkippedFrameWarningListener listener) {
		mSkippedFrameWarningListener = new WeakReference<>(listener);
	}

	@Override
	public AssetManager getAssets() {
		// With no core dir, assets and resources come from the Resources given to runGame; with
		// one, from the base activity.
		if(TextUtils.isEmpty(mCorePath)){
			return mResource.getAssets();
		} else {
			return super.getAssets();
		}
	}
	@Override
	public Resources getResources() {
		if(TextUtils.isEmpty(mCorePath)){
			return mResource;
		} else {
			return super.getResources();
		}
	}
}
