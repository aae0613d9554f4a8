/*
 * Connects the native game runtime with Android services through static methods, in two
 * directions. Requests from native code that touch the UI check for a GameHandle and its activity,
 * then post to the UI thread, where the handle is read again before use. Results going back to
 * native code hop first to the GL thread through the Elrarix activity, then onto the
 * AppFocusMonitor queue, and most are dropped there unless _isGameRunning is true at that moment.
 * Storage, system queries and audio stream calls run on the caller's thread and return at once.
 * With no handle or activity, almost every entry quietly does nothing.
 */
package com.nearme.instant.game;

import app.instant.AppFocusMonitor;
import app.instant.common.ClipboardHelper;
import app.instant.ComponentRegistry;
import app.instant.common.CrashDumpWriter;
import app.instant.common.DeviceMotionHelper;
import app.instant.GameConstants;
import app.instant.GameInstant;
import app.instant.GyroScopeHelper;
import app.instant.ImageSaver;
import app.instant.ImmersiveMode;
import app.instant.GameStat;
import app.instant.LocationHelper;
import app.instant.NetworkInfoHelper;
import app.instant.ScreenBrightness;
import app.instant.ScreenCapture;
import app.instant.ScreenKeeper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Arrays;

import org.elrarix.lib.CanvasRenderingContext2DImpl;
import org.elrarix.lib.ElrarixActivity;
import org.elrarix.lib.ElrarixCVFaceManager;
import org.elrarix.lib.ElrarixHelper;
import org.elrarix.lib.ElrarixScreenRecoderManager;
import org.json.JSONException;
import org.json.JSONObject;

import com.nearme.instant.game.cvface.FaceCameraController;
import com.nearme.instant.game.cvface.OrientationManager;

public class JNI {
    private static String TAG = "JNI";

    /**
     * Gate read by most queued deliveries when they run, not when they are posted. If it is false
     * at that moment the result is dropped, not held for later, so a result posted just before the
     * game stops never reaches native code. Nothing in this class assigns it, and it starts false,
     * so deliveries stay off until other code sets it.
     */
    public static boolean _isGameRunning = false;

    /**
     * Opens the game's storage under the given scheme. It returns false both when there is no
     * GameHandle or no storage object and when open itself fails, so native code cannot tell a
     * missing runtime from a failed open by the result alone.
     */
    private static boolean _onJniLocalStorageInit(String scheme) {
        final GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return false;
        }
        final LocalStorage storage = handle.getRtLocalStorage();
        if (storage == null) {
            return false;
        }
        return storage.open(scheme);
    }

    /**
     * Counterpart of _onJniLocalStorageInit; it closes the storage and is a no-op when the handle
     * or the storage object is absent.
     */
    private static void _onJniLocalStorageFree() {
        final GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        final LocalStorage storage = handle.getRtLocalStorage();
        if (storage == null) {
            return;
        }
        storage.close();
    }

    /**
     * Writes are dropped silently when the handle or storage is missing, and there is no return
     * value to report that.
     */
    private static void _onJniLocalStorageSetItem(String key, String value) {
        final GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        final LocalStorage storage = handle.getRtLocalStorage();
        if (storage == null) {
            return;
        }
        storage.setItem(key, value);
    }

    /**
     * With no handle or storage this returns null without consulting anything; otherwise the value
     * comes straight from LocalStorage.getItem on the caller's thread.
     */
    private static String _onJniLocalStorageGetItem(String key) {
        final GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return null;
        }
        final LocalStorage storage = handle.getRtLocalStorage();
        if (storage == null) {
            return null;
        }
        return storage.getItem(key);
    }

    /**
     * Removal, like the other storage calls, runs synchronously on the calling thread rather than
     * being posted anywhere.
     */
    private static void _onJniLocalStorageRemoveItem(String key) {
        final GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        final LocalStorage storage = handle.getRtLocalStorage();
        if (storage == null) {
            return;
        }
        storage.removeItem(key);
    }

    /**
     * Empties the whole store in one call; again a silent no-op without a handle or storage.
     */
    private static void _onJniLocalStorageClear() {
        final GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        final LocalStorage storage = handle.getRtLocalStorage();
        if (storage == null) {
            return;
        }
        storage.clear();
    }

    /**
     * Used with _onJniLocalStorageGetLength to enumerate keys by position; the index goes to
     * LocalStorage.getKey unchecked, and null is returned when there is no handle or storage.
     */
    private static String _onJniLocalStorageGetKey(int index) {
        final GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return null;
        }
        final LocalStorage storage = handle.getRtLocalStorage();
        if (storage == null) {
            return null;
        }
        return storage.getKey(index);
    }

    /**
     * Falls back to 0 without a handle or storage. A native loop from 0 to length minus one then
     * runs zero times, so getKey's own null fallback is never reached in that case.
     */
    private static int _onJniLocalStorageGetLength() {
        final GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return 0;
        }
        final LocalStorage storage = handle.getRtLocalStorage();
        if (storage == null) {
            return 0;
        }
        return storage.size();
    }

    /**
     * Runs on the caller's thread only long enough to find an activity; the exit query itself is
     * posted to the UI thread. The two null checks here decide only whether anything is posted.
     */
    private static void _onJniGameQueryExit(final String exitInfo) {
        final GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        final Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The handle is read again when the runnable runs instead of using the one checked
                // before posting, so if the singleton has become null in between, the call is
                // skipped.
                final GameHandle handle = GameHandle.getInstance();
                if (handle != null) {
                    handle.onJNIQueryExit(exitInfo);
                }
            }
        });
    }

    /**
     * Returns without queuing anything when no Elrarix activity exists.
     */
    public static void onAudioInterrupted() {
        final ElrarixActivity activity = ElrarixHelper.getElrarixActivity();
        if (activity == null) {
            return;
        }
        // Two hops: first onto the GL thread, then from there onto the AppFocusMonitor queue. The
        // native call happens only in the second hop.
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                AppFocusMonitor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked at delivery time, so an interruption reported while the game is
                        // not running is dropped, not replayed later.
                        if(!_isGameRunning) return;
                        nativeOnAudioInterrupted();
                    }
                });
            }
        });
    }

    /**
     * Mirror of onAudioInterrupted with the same hops and the same drop rule. Because start and
     * end are gated separately, native code can receive an end without its start if the running
     * flag changes between the two deliveries.
     */
    public static void onAudioInterruptedEnd() {
        final ElrarixActivity activity = ElrarixHelper.getElrarixActivity();
        if (activity == null) {
            return;
        }
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                AppFocusMonitor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if(!_isGameRunning) return;
                        nativeOnAudioInterruptedEnd();
                    }
                });
            }
        });
    }

    /**
     * Posts a user-info request to the handle on the UI thread. The request returns nothing;
     * onGetUserInfo is the route in this class that feeds a code and info string into
     * nativeOnGetUserInfo.
     */
    private static void _onJniGetUserInfo() {
        final GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        final Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final GameHandle handle = GameHandle.getInstance();
                if (handle != null) {
                    handle.onJNIGetUserInfo();
                }
            }
        });
    }

    /**
     * Captures code and info in the nested runnables; both hops and the running check apply, so a
     * reply that arrives after the game stops is lost.
     */
    public static void onGetUserInfo(final int code, final String info) {
        final ElrarixActivity activity = ElrarixHelper.getElrarixActivity();
        if (activity == null) {
            return;
        }
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                AppFocusMonitor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if(!_isGameRunning) return;
                        nativeOnGetUserInfo(code, info);
                    }
                });
            }
        });
    }

    /**
     * authInfo is captured and handed unchanged to the handle once the UI thread runs the task.
     */
    private static void _onJniAuthorize(final String authInfo) {
        final GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        final Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final GameHandle handle = GameHandle.getInstance();
                if (handle != null) {
                    handle.onJNIAuthorize(authInfo);
                }
            }
        });
    }

    /**
     * The three strings are not declared final but are never reassigned, which Java accepts for
     * inner-class capture; they reach nativeOnAuthorize unchanged and in the same order.
     */
    public static void onAuthorize(String authInfo, String token, String details) {
        final ElrarixActivity activity = ElrarixHelper.getElrarixActivity();
        if (activity == null) {
            return;
        }
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                AppFocusMonitor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if(!_isGameRunning) return;
                        nativeOnAuthorize(authInfo, token, details);
                    }
                });
            }
        });
    }

    /**
     * Asks the handle, on the UI thread, to open settings; no arguments are passed from native
     * code.
     */
    private static void _onJniOpenSetting() {
        final GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        final Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final GameHandle handle = GameHandle.getInstance();
                if (handle != null) {
                    handle.onJNIOpenSetting();
                }
            }
        });
    }

    /**
     * Result path for opening settings: code and info go to nativeOnOpenSetting after both hops,
     * only while the game is running.
     */
    public static void onOpenSetting(final int code, final String info) {
        final ElrarixActivity activity = ElrarixHelper.getElrarixActivity();
        if (activity == null) {
            return;
        }
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                AppFocusMonitor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if(!_isGameRunning) return;
                        nativeOnOpenSetting(code, info);
                    }
                });
            }
        });
    }

    /**
     * Same UI-thread request shape as _onJniOpenSetting, but for reading the settings.
     */
    private static void _onJniGetSetting() {
        final GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        final Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final GameHandle handle = GameHandle.getInstance();
                if (handle != null) {
                    handle.onJNIGetSetting();
                }
            }
        });
    }

    /**
     * Result path for reading settings, forwarded to nativeOnGetSetting with the same gating as
     * the other results.
     */
    public static void onGetSetting(final int code, final String info) {
        final ElrarixActivity activity = ElrarixHelper.getElrarixActivity();
        if (activity == null) {
            return;
        }
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                AppFocusMonitor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if(!_isGameRunning) return;
                        nativeOnGetSetting(code, info);
                    }
                });
            }
        });
    }

    /**
     * Requires a GameHandle with an activity before anything is posted. The request itself runs on
     * the UI thread through ElrarixHelper.getActivity().
     */
    private static void _onJniGetLocation(final String type, boolean isHighAccuracy) {

        final GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        final Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LocationHelper.requestLocation(ElrarixHelper.getActivity(), type, isHighAccuracy);
            }
        });
    }

    /**
     * locationJson is passed as an opaque string; nothing here parses or checks it before it
     * reaches native code.
     */
    public static void onGetLocation(final String locationJson) {
        final ElrarixActivity activity = ElrarixHelper.getElrarixActivity();
        if (activity == null) {
            return;
        }

        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                AppFocusMonitor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if(!_isGameRunning) return;
                        nativeOnGetLocation(locationJson);
                    }
                });
            }
        });
    }

    public static native void nativeOnNetworkStatusChange(String status);
    
    /**
     * Synchronous: runs on the native caller's thread and returns DeviceInfo's string directly.
     * The activity from ElrarixHelper is passed without a null check, and type selects which
     * information is asked for.
     */
    public static String _onJniGetSystemInfo(int type) {
        return DeviceInfo.getSystemInfo(ElrarixHelper.getActivity(), type);
    }

    /**
     * Synchronous pass-through: the method name and argument string go to JsMethodDispatcher and
     * its return value comes straight back to native code.
     */
    public static String _callCustomerMethodSync(String methodName, String args) {
        return JsMethodDispatcher.invoke(methodName, args);
    }

    /**
     * Measures on the calling thread; all five text parameters go unchanged to the canvas
     * implementation and its height is returned.
     */
    public static float _onJniGetTextLineHeight(String text,String fontFamily,float fontSize,String fontStyle,String fontVariant){
        return CanvasRenderingContext2DImpl.getTextLineHeight(text,fontFamily,fontSize,fontStyle,fontVariant);
    }

    /**
     * Requires a live activity: getActivity() is dereferenced for its application context with no
     * null check, and the network type string is returned directly.
     */
    private static String _onJniGetNetworkType() {
        return NetworkInfoHelper.getNetworkType(ElrarixHelper.getActivity().getApplicationContext());
    }

    /**
     * Synchronous read; unlike the setter below it is not posted to the UI thread.
     */
    private static float _onJniGetScreenBrightness() {
        return ScreenBrightness.getScreenBrightness(ElrarixHelper.getActivity());
    }

    /**
     * Setting the brightness changes the window, so it is posted to the UI thread after the usual
     * handle and activity checks.
     */
    private static void _onJniSetScreenBrightness(final float value) {

        final GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        final Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The value is not range-checked here; whatever float native code sends reaches
                // ScreenBrightness as it is.
                ScreenBrightness.setScreenBrightness(ElrarixHelper.getActivity(), value);
            }
        });
    }

    /**
     * The text is captured and written to the clipboard on the UI thread; nothing is reported back
     * to native code.
     */
    private static void _onJniSetClipboardData(final String data) {

        final GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        final Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipboardHelper.setClipboardData(ElrarixHelper.getActivity(),data);
            }
        });
    }

    /**
     * Returns nothing to its caller. The clipboard read runs on the UI thread, and
     * pushClipboardData is the route in this class that hands clipboard text to native code.
     */
    private static void _onJniGetClipboardData() {
        final GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        final Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipboardHelper.getClipboardData(ElrarixHelper.getActivity());
            }
        });
    }

    /**
     * Delivers clipboard text to nativeOnGetClipboardData through the GL thread and the queue,
     * dropped if the game is not running then.
     */
    public static void pushClipboardData(final String data) {
        final ElrarixActivity activity = ElrarixHelper.getElrarixActivity();
        if (activity == null) {
            return;
        }
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                AppFocusMonitor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if(!_isGameRunning) return;
                        nativeOnGetClipboardData(data);
                    }
                });
            }
        });
    }

    /**
     * Compass start, refresh and stop all post to the UI thread and pass the activity read from
     * ElrarixHelper at run time.
     */
    private static void _onJniStartCompass() {

        final GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        final Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImmersiveMode.startCompass(ElrarixHelper.getActivity());
            }
        });
    }

    private static void _onJniCompassChange() {

        final GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        final Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImmersiveMode.refreshCompass(ElrarixHelper.getActivity());
            }
        });
    }

    /**
     * Stopping is done by turning the compass off through setCompassEnabled with false rather than
     * a dedicated stop call.
     */
    private static void _onJniStopCompass() {

        final GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        final Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImmersiveMode.setCompassEnabled(ElrarixHelper.getActivity(), false);
            }
        });
    }

    /**
     * Each angle sample makes its own two-hop trip, so samples arriving while the game is not
     * running are dropped one by one rather than batched.
     */
    public static void pushCompassChange(final float angle) {
        final ElrarixActivity activity = ElrarixHelper.getElrarixActivity();
        if (activity == null) {
            return;
        }
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                AppFocusMonitor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if(!_isGameRunning) return;
                        nativeOnCompassChangeData(angle);
                    }
                });
            }
        });
    }
 
    /**
     * rate is captured and passed to ScreenKeeper.startSensor on the UI thread unchanged.
     */
    private static void _onJniStartAccelerometer(final int rate) {

        final GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        final Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ScreenKeeper.startSensor(ElrarixHelper.getActivity(), rate);
            }
        });
    }

    /**
     * Refresh request with no arguments, posted like the start and stop calls.
     */
    private static void _onJniAccelerometerChange() {
        final GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        final Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ScreenKeeper.updateSensor(ElrarixHelper.getActivity());
            }
        });
    }

    /**
     * Stopping disables the sensor through setSensorEnabled with false.
     */
    private static void _onJniStopAccelerometer() {

        final GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        final Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ScreenKeeper.setSensorEnabled(ElrarixHelper.getActivity(), false);
            }
        });
    }

    /**
     * x, y and z travel together in one runnable, so a sample is delivered whole or not at all.
     */
    public static void pushAccelerometer(final float x, final float y, final float z) {
        final ElrarixActivity activity = ElrarixHelper.getElrarixActivity();
        if (activity == null) {
            return;
        }
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                AppFocusMonitor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if(!_isGameRunning) return;
                        nativeOnAccelerometer(x, y, z);
                    }
                });
            }
        });
    }

    /**
     * Needs only the Elrarix activity, not a GameHandle, unlike the accelerometer and compass
     * starters.
     */
    public static void _onJniStartGyroScope(final int rate) {
        final ElrarixActivity activity = ElrarixHelper.getElrarixActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GyroScopeHelper.startGyroScope(ElrarixHelper.getActivity(),rate);
            }
        });
    }

    /**
     * Stops on the UI thread; the precondition is the Elrarix activity alone.
     */
    public static void _onJniStopGyroScope() {
        final ElrarixActivity activity = ElrarixHelper.getElrarixActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GyroScopeHelper.stopGyroScope(ElrarixHelper.getActivity());
            }
        });
    }

    /**
     * Six values, x, y, z and then the three absolute values, go to nativeOnGryScope in that
     * order, each sample gated on its own.
     */
    public static void pushGyroScopeData(final float x, final float y, final float z, final float absolutex, final float absolutey, final float absolutez) {
        final ElrarixActivity activity = ElrarixHelper.getElrarixActivity();
        if (activity == null) {
            return;
        }
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                AppFocusMonitor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if(!_isGameRunning) return;
                        nativeOnGryScope(x, y, z, absolutex, absolutey, absolutez);
                    }
                });
            }
        });
    }

    /**
     * code and status are plain ints here; no mapping happens on the Java side before
     * nativeOnGyroScopeCallback.
     */
    public static void sendGyroScopeCallback(int code, int status) {
        final ElrarixActivity activity = ElrarixHelper.getElrarixActivity();
        if (activity == null) {
            return;
        }
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                AppFocusMonitor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if(!_isGameRunning) return;
                        nativeOnGyroScopeCallback(code, status);
                    }
                });
            }
        });
    }

    /**
     * Like the gyroscope starter, needs only the Elrarix activity; rate is not final but is never
     * reassigned, so the runnable can capture it.
     */
    public static void _onJniStartDeviceMotion(int rate) {
        final ElrarixActivity activity = ElrarixHelper.getElrarixActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DeviceMotionHelper.startDeviceMotion(ElrarixHelper.getActivity(),rate);
            }
        });
    }

    /**
     * Stops on the UI thread; the precondition is the Elrarix activity alone.
     */
    public static void _onJniStopDeviceMotion() {
        final ElrarixActivity activity = ElrarixHelper.getElrarixActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DeviceMotionHelper.stopDeviceMotion(ElrarixHelper.getActivity());
            }
        });
    }

    /**
     * One device motion sample per delivery; x, y and z are forwarded unchanged.
     */
    public static void pushDeviceMotionData(float x, float y, float z) {
        final ElrarixActivity activity = ElrarixHelper.getElrarixActivity();
        if (activity == null) {
            return;
        }
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                AppFocusMonitor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if(!_isGameRunning) return;
                        nativeOnDeviceMotion(x, y, z);
                    }
                });
            }
        });
    }

    /**
     * Status report for device motion, forwarded as two ints after the usual hops and running
     * check.
     */
    public static void sendDeviceMotionCallback(int code, int status) {
        final ElrarixActivity activity = ElrarixHelper.getElrarixActivity();
        if (activity == null) {
            return;
        }
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                AppFocusMonitor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if(!_isGameRunning) return;
                        nativeOnDeviceMotionCallback(code, status);
                    }
                });
            }
        });
    }

    /**
     * apiName is captured and passed to the handle on the UI thread; onGetApiVersionComplete is
     * the matching route back to native code.
     */
    private static void _onJniGetApiVersion(final String apiName) {
        final GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        final Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final GameHandle handle = GameHandle.getInstance();
                if (handle != null) {
                    handle.onJNIGetApiVersion(apiName);
                }
            }
        });
    }

    /**
     * The source type list and the Bundle are built on the calling thread, before posting, and
     * only after both null checks pass.
     */
    private static void _onJniChooseImage(final int count, String type) {
        final GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        final Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        // Splits the newline-separated list. For example "album\ncamera" gives two entries;
        // String.split drops trailing empty strings, so "album\n" gives one, while an empty string
        // gives a single empty entry. type must not be null.
        String[] result = type.split("\n");
        ArrayList<String> sourceTypeList = new ArrayList<>(Arrays.asList(result));
        // The Bundle carries the count under "count" and the list under "sourceType" and is
        // captured by the runnable that calls the handle.
        final Bundle args = new Bundle();
        args.putInt("count", count);
        args.putStringArrayList("sourceType", sourceTypeList);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final GameHandle handle = GameHandle.getInstance();
                if (handle != null) {
                    handle.onJNIChooseImage(args);
                }
            }
        });
    }

    /**
     * Unlike the other image calls, this needs only the Elrarix activity, and it passes that
     * same activity to ImageSaver.
     */
    private static void _onJniSaveImage(final String filePath){
        final ElrarixActivity activity = ElrarixHelper.getElrarixActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImageSaver.saveImageToAlbum(activity,filePath);
            }
        });
    }

    /**
     * Same splitting rule as _onJniChooseImage, applied to the newline-separated URLs; current is
     * passed through without a check against the list size.
     */
    private static void _onJniPreviewImage(final int current, String url) {
        final GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        final Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        String[] result = url.split("\n");
        ArrayList<String> urlList = new ArrayList<>(Arrays.asList(result));
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final GameHandle handle = GameHandle.getInstance();
                if (handle != null) {
                    handle.onJNIPreviewImage(current, urlList);
                }
            }
        });
    }

    /**
     * Reports the API name with its result code to native code, gated on the running flag at
     * delivery.
     */
    public static void onGetApiVersionComplete(final String apiName, final int code) {
        final ElrarixActivity activity = ElrarixHelper.getElrarixActivity();
        if (activity == null) {
            return;
        }
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                AppFocusMonitor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (!_isGameRunning) return;
                        nativeOnGetApiVersionComplete(apiName, code);
                    }
                });
            }
        });
    }

    /**
     * The chosen image result is one string passed through as it is.
     */
    public static void onChooseImageComplete(final String url) {
        final ElrarixActivity activity = ElrarixHelper.getElrarixActivity();
        if (activity == null) {
            return;
        }
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                AppFocusMonitor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (!_isGameRunning) return;
                        nativeOnChooseImageComplete(url);
                    }
                });
            }
        });
    }

    /**
     * A single success flag, delivered only while the game is running.
     */
    public static void onSaveImageComplete(final boolean success) {
        final ElrarixActivity activity = ElrarixHelper.getElrarixActivity();
        if (activity == null) {
            return;
        }
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                AppFocusMonitor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (!_isGameRunning) return;
                        nativeOnSaveImageComplete(success);
                    }
                });
            }
        });
    }

    /**
     * Same shape as onSaveImageComplete, for the preview result.
     */
    public static void onPreviewImageComplete(final boolean success) {
        final ElrarixActivity activity = ElrarixHelper.getElrarixActivity();
        if (activity == null) {
            return;
        }
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                AppFocusMonitor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (!_isGameRunning) return;
                        nativeOnPreviewImageComplete(success);
                    }
                });
            }
        });
    }

    /**
     * scheme is captured though not declared final; it and path go to the handle unchanged on the
     * UI thread.
     */
    private static void _onJniLoadSubpackage(String scheme, final String path) {
        final GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        final Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final GameHandle handle = GameHandle.getInstance();
                if (handle != null) {
                    handle.onJNILoadSubpackage(scheme, path);
                }
            }
        });
    }

    /**
     * Completion of a subpackage load: name and path go to native code together after both hops.
     */
    public static void onLoadSubpackageComplete(final String name, final String path) {
        final ElrarixActivity activity = ElrarixHelper.getElrarixActivity();
        if (activity == null) {
            return;
        }
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                AppFocusMonitor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (!_isGameRunning) return;
                        nativeOnLoadSubpackageComplete(name, path);
                    }
                });
            }
        });
    }

    /**
     * Both sizes are longs, so large packages report without int overflow. Each update is its own
     * delivery and is dropped individually if the game is not running.
     */
    public static void onLoadSubpackageProgressUpdate(final long totalSize, final long downloadedSize) {
        final ElrarixActivity activity = ElrarixHelper.getElrarixActivity();
        if (activity == null) {
            return;
        }
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                AppFocusMonitor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (!_isGameRunning) return;
                        nativeOnLoadSubpackageProgressUpdate(totalSize, downloadedSize);
                    }
                });
            }
        });
    }

    /**
     * Builds a small JSON object on the calling thread and returns its text, or null if JSON
     * building fails.
     */
    public static String _onJniGetBatteryInfo() {
        try {
            JSONObject result = new JSONObject();
            // The level is scaled to a whole percent by truncation: a level of 0.876 becomes 87.6
            // and then 87, not 88.
            result.put("level", (int)(ElrarixHelper.getBatteryLevel() * 100.0F));
            result.put("isCharging", ElrarixHelper.isCharging());
            return result.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * The audio engine callbacks go to the GL thread only. They skip the AppFocusMonitor queue and
     * the _isGameRunning check, so they reach native code whenever an Elrarix activity exists.
     */
    public static void onExecuteAudioEngineStreamPraparedCallback(
            final int audioEngineId,
            final String url,
            final boolean loop,
            final boolean autoplay,
            final float volume,
            final int currentTime,
            final String paramsStr) {
        if (_IsElrarixActivityNotNull()) {
            ElrarixHelper.getElrarixActivity().runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    // All seven values go to native code in the order received, with url passed in
                    // the source position.
                    nativeExecuteAudioEngineStreamPreparedCallback(audioEngineId, url, loop, autoplay, volume, currentTime, paramsStr);
                }
            });
        }
    }

    /**
     * type is forwarded as an int; no mapping happens on the Java side.
     */
    public static void onExecuteAudioEngineStreamCallback(final int audioEngineId, final int type) {
        if (_IsElrarixActivityNotNull()) {
            ElrarixHelper.getElrarixActivity().runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    nativeExecuteAudioEngineStreamCallback(audioEngineId, type);
                }
            });
        }
    }

    public static void onExecuteAudioEngineStreamErrorCallback(
            final int audioEngineId,
            final String url,
            final int code,
            final String msg) {
        if(_IsElrarixActivityNotNull()) {
            ElrarixHelper.getElrarixActivity().runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    // Order matters: native code hears of the error first, and only after that
                    // call returns are the streams for url destroyed. The url itself is not sent
                    // to native code; only the id, code and message are.
                    nativeExecuteAudioEngineStreamErrorCallback(audioEngineId, code, msg);
                    AudioEngineManager.getInstance().destroyStreamsFor(url);
                }
            });
        }
    }

    /**
     * Destroys the streams for url at once on the caller's thread, unlike the error path, which
     * does the same on the GL thread.
     */
    public static void _onClearPreloadPlayer(String url) {
        AudioEngineManager.getInstance().destroyStreamsFor(url);
    }

    /**
     * Synchronous; returns whatever AudioEngineManager reports for creating a stream with this id
     * and url.
     */
    public static boolean _onJniAudioEngineStreamCreateMethod(int audioEngineId, String url) {
        return AudioEngineManager.getInstance().createStream(audioEngineId, url);
    }

    /**
     * methodName is passed through by name; which names are honoured is decided by
     * AudioEngineManager.
     */
    public static void _onJniAudioEngineStreamVoidMethod(int audioEngineId, String methodName) {
        AudioEngineManager.getInstance().invokeStreamMethod(audioEngineId, methodName);
    }

    /**
     * Synchronous property read; the float comes straight back from AudioEngineManager.
     */
    public static float _onJniAudioEngineStreamFloatMethod(int audioEngineId, String propertyName) {
        return AudioEngineManager.getInstance().getStreamFloatValue(audioEngineId, propertyName);
    }

    /**
     * Forwards the string and int to setStreamCurrentTime for the given stream id.
     */
    public static void _onJniAudioEngineStreamVoidMethodWithIntParam(int audioEngineId, String value, int param) {
        AudioEngineManager.getInstance().setStreamCurrentTime(audioEngineId, value, param);
    }

    /**
     * Forwards the property name and float to setStreamFloatProperty.
     */
    public static void _onJniAudioEngineStreamVoidMethodWithFloatParam(int audioEngineId, String propertyName, float param) {
        AudioEngineManager.getInstance().setStreamFloatProperty(audioEngineId, propertyName, param);
    }

    /**
     * Forwards the property name and boolean to setStreamLoop.
     */
    public static void _onJniAudioEngineStreamVoidMethodWithBooleanParam(int audioEngineId, String propertyName, boolean param) {
        AudioEngineManager.getInstance().setStreamLoop(audioEngineId, propertyName, param);
    }

    /**
     * The existence check used by the audio callbacks. It reads the activity separately from their
     * later getElrarixActivity call.
     */
    public static boolean _IsElrarixActivityNotNull() {
        return ElrarixHelper.getElrarixActivity() != null;
    }

    private static void _onEnableVConsole(final boolean enable) {
        final ElrarixActivity activity = ElrarixHelper.getElrarixActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Three hops: the switch runs on the UI thread, its completion runnable moves to
                // the GL thread, then onto the AppFocusMonitor queue before telling native code.
                // There is no _isGameRunning check, so the completion reaches native code even
                // when the game is not running.
                activity.enableVConsole(enable, new Runnable() {
                    @Override
                    public void run() {
                        activity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                AppFocusMonitor.getInstance().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        nativeOnSetEnableVConsole();
                                    }
                                });
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Forwards to the activity on the UI thread with no data, and nothing is returned to native
     * code.
     */
    private static void _onVConsoleMsg() {
        final ElrarixActivity activity = ElrarixHelper.getElrarixActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.onVConsoleMsg();
            }
        });
    }

    /**
     * All eight settings go to AudioRecorder.start on the UI thread unchanged; nothing here checks
     * sample rate, channel count or format.
     */
    private static void _onStartRecorder(final int duration, final int sampleRate, final int numberOfChannels, final int encodeBitRate, final String format, final int frameSize, final String inputParams, final String outputParams) {
        final ElrarixActivity activity = ElrarixHelper.getElrarixActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AudioRecorder.start(duration, sampleRate, numberOfChannels, encodeBitRate, format, frameSize, inputParams, outputParams);
            }
        });
    }

    private static void _onJniRecorderVoidMethod(final String methodName) {
        final ElrarixActivity activity = ElrarixHelper.getElrarixActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Matches the method name exactly and case-sensitively. Any other name, including
                // null, does nothing, because equals is called on the literal.
                if("pause".equals(methodName)) {
                    AudioRecorder.pause();
                } else if("resume".equals(methodName)) {
                    AudioRecorder.resume();
                } else if("stop".equals(methodName)) {
                    AudioRecorder.stop();
                }
            }
        });
    }

    /**
     * This has no _isGameRunning check. Recorder events reach native code whenever an Elrarix
     * activity exists, running or not.
     */
    public static void onRecorderMethod(final String methodName, final String paramsJson) {
        final ElrarixActivity activity = ElrarixHelper.getElrarixActivity();
        if (activity == null) {
            return;
        }
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                AppFocusMonitor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        nativeOnRecorderMethod(methodName, paramsJson);
                    }
                });
            }
        });
    }

    /**
     * Also ungated by _isGameRunning. The byte array is captured by reference, so any change the
     * sender makes to it before delivery is what native code sees.
     */
    public static void onRecorderFrameData(final byte[] data, final boolean isCompleteAudioFrame) {
        final ElrarixActivity activity = ElrarixHelper.getElrarixActivity();
        if (activity == null) {
            return;
        }
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                AppFocusMonitor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        nativeOnRecorderFrameData(data, isCompleteAudioFrame);
                    }
                });
            }
        });
    }

    private static void _onJniCallCustomCommand(int id, Object data) {
        // The cast runs before the handle checks, so data must be a Bundle or null even when the
        // call ends up doing nothing.
        final Bundle args = (Bundle) data;
        final GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        final Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final GameHandle handle = GameHandle.getInstance();
                if (handle != null) {
                    handle.onJNICallCustomCommand(id, args);
                }
            }
        });
    }

    /**
     * All four values go through unchanged once the game is confirmed running at delivery.
     */
    public static void onCallCustomCommandComplete(final Bundle result, final int id, final boolean isSync, final String errMessage) {
        final ElrarixActivity activity = ElrarixHelper.getElrarixActivity();
        if (activity == null) {
            return;
        }
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                AppFocusMonitor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if(!_isGameRunning) return;
                        nativeOnCallCustomCommandComplete(result, id, isSync, errMessage);
                    }
                });
            }
        });
    }

    /**
     * Java-to-native direction of script execution; _onJniRunScriptComplete below is the route
     * from native code back to the handle.
     */
    public static void runScript(final String url, final Object data) {
        final ElrarixActivity activity = ElrarixHelper.getElrarixActivity();
        if (activity == null) {
            return;
        }
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                AppFocusMonitor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if(!_isGameRunning) return;
                        nativeOnRunScript(url, data);
                    }
                });
            }
        });
    }

    /**
     * The Object arguments are not inspected here; all five values are captured and passed to the
     * handle on the UI thread.
     */
    private static void _onJniRunScriptComplete(Object data, boolean success, String errorMsg, Object env, final String scope) {
        final GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        final Activity activity = handle.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final GameHandle handle = GameHandle.getInstance();
                if (handle != null) {
                    handle.onJNIRunScriptComplete(data, success, errorMsg, env, scope);
                }
            }
        });
    }

    /**
     * Does nothing below Android M (API 23). Otherwise the native thread start is posted to the GL
     * thread alone, with no AppFocusMonitor queue and no running check.
     */
    static void startThreadForJavaStackTrace() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return;
        final ElrarixActivity activity = ElrarixHelper.getElrarixActivity();
        if (activity == null) {
            return;
        }
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                nativeStartThreadForJavaStackTrace();
            }
        });
    }

    private static native void nativeStartThreadForJavaStackTrace();

    /**
     * The stack trace goes to the dump path with ".java" appended, so a path of /data/dump/123
     * becomes /data/dump/123.java. Nothing is written without a handle or a path.
     */
    private static void _onSaveJavaStackTrace(String javaStackTrace) {
        final GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return;
        }
        final String crashDumpPath = handle.getCrashDumpPath();
        if (crashDumpPath == null) {
            return;
        }
        CrashDumpWriter.writeStackTrace(javaStackTrace, String.format("%s.java", crashDumpPath));
    }

    /**
     * Returns an empty string instead of null both when there is no handle and when no path is
     * set, so native code only has to test for empty.
     */
    private static String _onGetCrashDumpSavePath() {
        final GameHandle handle = GameHandle.getInstance();
        if (handle == null) {
            return "";
        }
        final String crashDumpPath = handle.getCrashDumpPath();
        return crashDumpPath != null ? crashDumpPath : "";
    }

    private static void _OnV8Start(){
    }

    public static native void transferDataFormJavaToJavaScript(String name);

    /**
     * Reporting is skipped without error when no GameStat component is registered.
     */
    public static void _reportV8Exception(final String name, final String description, final String stackTrace) {
        final GameStat stat = ComponentRegistry.getGameStat();
        if (stat != null) {
            stat.recordEventWithValue(name, description, stackTrace);
        }
    }

    /**
     * Skipped when there is no GameStat component; isSuccess travels as the flag.
     */
    public static void _reportXGameLoadResult(final String pkg, final String eventId, final String msg, boolean isSuccess) {
        final GameStat stat = ComponentRegistry.getGameStat();
        if (stat != null) {
            stat.recordEventWithFlag(pkg, eventId, msg, isSuccess);
        }
    }

    /**
     * Skipped when there is no GameStat component.
     */
    public static void _recordCpGameRequestError(final String errorMessage, String requestUrl) {
        final GameStat stat = ComponentRegistry.getGameStat();
        if (stat != null) {
            stat.recordEvent(errorMessage, requestUrl);
        }
    }

    /**
     * Skipped when there is no GameStat component.
     */
    public static void _recordXGameNotSmooth(final String gameUrl, final String url, final String md5) {
        final GameStat stat = ComponentRegistry.getGameStat();
        if (stat != null) {
            stat.recordError(gameUrl, url, md5);
        }
    }

    public static void _CanvasToTempFilePath(final int x, final int y, final int width, final int height, final int destWidth, final int destHeight, final String fileType, final float quality) {
        final ElrarixActivity activity = ElrarixHelper.getElrarixActivity();
        if (activity == null) {
            return;
        }
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                AppFocusMonitor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if(!_isGameRunning) return;
                        // Without PBO support the capture is refused at once: pongIndex is
                        // reported with an empty message and no pixels.
                        if(!ScreenCapture.isPboSupported()){
                            // The refusal goes through _screenCaptureCallback, so it takes another
                            // GL hop and queue trip and is gated on _isGameRunning a second time.
                            _screenCaptureCallback(ScreenCapture.pongIndex, "", null);
                            return;
                        }
                        // One capture at a time. The first request stores all eight parameters and
                        // sets the capturing flag; a request arriving while the flag is set is
                        // answered with pingIndex and no pixels, and its parameters are discarded.
                        // Nothing in this method clears the flag.
                        if(!ScreenCapture.getCapturing()){
                            Log.d("ScreenCapture", "setScreenCaptureParameters");
                            ScreenCapture.configureCapture(x, y, width, height, destWidth, destHeight, fileType, quality);
                            ScreenCapture.setCapturing(true);
                        } else {
                            Log.d("ScreenCapture", "Screen is Captured now");
                            _screenCaptureCallback(ScreenCapture.pingIndex, "", null);
                        }
                    }
                });
            }
        });
    }

    /**
     * resultPixels may be null, as in both refusal cases of _CanvasToTempFilePath; it is passed to
     * native code unchanged.
     */
    public static void _screenCaptureCallback(final int code, final String message, final int[] resultPixels) {
        final ElrarixActivity activity = ElrarixHelper.getElrarixActivity();
        if (activity == null) {
            return;
        }
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                AppFocusMonitor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if(!_isGameRunning) return;
                        nativeScreenCaptureCallback(code, message, resultPixels);
                    }
                });
            }
        });
    }

    /**
     * Any exception from the support check is printed and turned into false, so callers only ever
     * see a boolean.
     */
    public static boolean _isDeviceSupportScreenRecord() {
        try {
            return ElrarixScreenRecoderManager.isDeviceSupportScreenRecord();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Argument order changes on the way through: fps goes first, then max_length, quality,
     * record_audio and hasMicphone.
     */
    public static void _startRecordScreen(final int max_length, final int record_audio, final int quality, final int fps, final boolean hasMicphone) {
        final ElrarixActivity activity = ElrarixHelper.getElrarixActivity();
        if (activity == null) {
            return;
        }
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                AppFocusMonitor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if(!_isGameRunning) return;
                        ElrarixScreenRecoderManager.startRecord(fps, max_length, quality, record_audio, hasMicphone);
                    }
                });
            }
        });
    }

    /**
     * Pause, resume and stop carry no arguments and act on the recorder only while the game is
     * running at delivery.
     */
    public static void _pauseRecordScreen() {
        final ElrarixActivity activity = ElrarixHelper.getElrarixActivity();
        if (activity == null) {
            return;
        }
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                AppFocusMonitor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if(!_isGameRunning) return;
                        ElrarixScreenRecoderManager.pauseScreenRecord();
                    }
                });
            }
        });
    }

    public static void _resumeRecordScreen() {
        final ElrarixActivity activity = ElrarixHelper.getElrarixActivity();
        if (activity == null) {
            return;
        }
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                AppFocusMonitor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if(!_isGameRunning) return;
                        ElrarixScreenRecoderManager.resumeScreenRecord();
                    }
                });
            }
        });
    }

    public static void _stopRecordScreen() {
        final ElrarixActivity activity = ElrarixHelper.getElrarixActivity();
        if (activity == null) {
            return;
        }
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                AppFocusMonitor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if(!_isGameRunning) return;
                        ElrarixScreenRecoderManager.stopRecord();
                    }
                });
            }
        });
    }

    /**
     * Passes the Elrarix activity to scanFile from the queue.
     */
    public static void _saveScreenRecordToAlbum() {
        final ElrarixActivity activity = ElrarixHelper.getElrarixActivity();
        if (activity == null) {
            return;
        }
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                AppFocusMonitor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if(!_isGameRunning) return;
                        ElrarixScreenRecoderManager.scanFile(activity);
                    }
                });
            }
        });
    }
    /**
     * Width arrives as an int and height as a String, and both are forwarded in that form.
     */
    public static void _screenRecordStopCallback(final int code, final String msg, final int resultWidth, final String resultHeight) {
        final ElrarixActivity activity = ElrarixHelper.getElrarixActivity();
        if (activity == null) {
            return;
        }
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                AppFocusMonitor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if(!_isGameRunning) return;
                        nativeScreenRecordStopCallback(code, msg, resultWidth, resultHeight);
                    }
                });
            }
        });
    }
    /**
     * Same arguments and shape as the stop callback, sent to the save-to-album native entry.
     */
    public static void _screenRecordSaveAlbumSuccess(final int code, final String msg, final int resultWidth, final String resultHeight) {
        final ElrarixActivity activity = ElrarixHelper.getElrarixActivity();
        if (activity == null) {
            return;
        }
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                AppFocusMonitor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if(!_isGameRunning) return;
                        nativeScreenRecordSaveToAlbumCallback(code, msg, resultWidth, resultHeight);
                    }
                });
            }
        });
    }

    /**
     * A general recording event: type, code and message go through together.
     */
    public static void _screenRecordCallback(final int type, final int code, final String msg) {
        final ElrarixActivity activity = ElrarixHelper.getElrarixActivity();
        if (activity == null) {
            return;
        }
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                AppFocusMonitor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if(!_isGameRunning) return;
                        nativeScreenRecordCallback(type, code, msg);
                    }
                });
            }
        });
    }

    /**
     * Releases every audio engine object through AudioEngineManager, but only if the game is still
     * running when the queued task runs.
     */
    public static void _stopAllAudioEngineObj() {
        final ElrarixActivity activity = ElrarixHelper.getElrarixActivity();
        if (activity == null) {
            return;
        }
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                AppFocusMonitor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if(!_isGameRunning) return;
                        AudioEngineManager.getInstance().releaseAll();
                    }
                });
            }
        });
    }

    /**
     * Every CV face manager call fetches the manager through ElrarixActivity.getContext() cast
     * to Activity. That lookup happens at delivery time on the queue, not at post time.
     */
    public static void _openCVFaceCamera(final int code, final String jsonparam) {
        final ElrarixActivity activity = ElrarixHelper.getElrarixActivity();
        if (activity == null) {
            return;
        }
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                AppFocusMonitor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if(!_isGameRunning) return;
                        ElrarixCVFaceManager.getInstance((Activity) ElrarixActivity.getContext()).openCVFaceCamera(code, jsonparam);
                    }
                });
            }
        });
    }

    /**
     * Close, preview start and preview stop take no arguments and follow the same queued, gated
     * path as opening.
     */
    public static void _closeCVFaceCamera() {
        final ElrarixActivity activity = ElrarixHelper.getElrarixActivity();
        if (activity == null) {
            return;
        }
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                AppFocusMonitor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if(!_isGameRunning) return;
                        ElrarixCVFaceManager.getInstance((Activity) ElrarixActivity.getContext()).closeCVFaceCamera();
                    }
                });
            }
        });
    }

    public static void _cvFaceCameraStartPreview() {
        final ElrarixActivity activity = ElrarixHelper.getElrarixActivity();
        if (activity == null) {
            return;
        }
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                AppFocusMonitor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if(!_isGameRunning) return;
                        ElrarixCVFaceManager.getInstance((Activity) ElrarixActivity.getContext()).startCVFacePreview();
                    }
                });
            }
        });
    }

    public static void _cvFaceCameraStopPreview() {
        final ElrarixActivity activity = ElrarixHelper.getElrarixActivity();
        if (activity == null) {
            return;
        }
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                AppFocusMonitor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if(!_isGameRunning) return;
                        ElrarixCVFaceManager.getInstance((Activity) ElrarixActivity.getContext()).stopCVFacePreview();
                    }
                });
            }
        });
    }

    /**
     * targetResolution is passed to the manager unchanged.
     */
    public static void _cvFaceCameraResetResolution(final int targetResolution) {
        final ElrarixActivity activity = ElrarixHelper.getElrarixActivity();
        if (activity == null) {
            return;
        }
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                AppFocusMonitor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if(!_isGameRunning) return;
                        ElrarixCVFaceManager.getInstance((Activity) ElrarixActivity.getContext()).resetResolution(targetResolution);
                    }
                });
            }
        });
    }

    /**
     * Synchronous; returns the int value of the orientation that OrientationManager gives for a
     * true argument.
     */
    public static int _getCVFaceOrientation() {
        return OrientationManager.getOrientation(true).getValue();
    }

    /**
     * Read on the caller's thread straight from the manager's field, unlike the queued camera
     * calls.
     */
    public static String _getCVFaceSoPath() {
        return ElrarixCVFaceManager.getInstance((Activity) ElrarixActivity.getContext()).cvFaceSoPath;
    }

    /**
     * Sets the manager's doTrackSwitch field directly on the caller's thread; _stopCVFaceDoTrack
     * clears it the same way.
     */
    public static void _startCVFaceDoTrack() {
        ElrarixCVFaceManager.getInstance((Activity) ElrarixActivity.getContext()).doTrackSwitch = true;
    }

    public static void _stopCVFaceDoTrack() {
        ElrarixCVFaceManager.getInstance((Activity) ElrarixActivity.getContext()).doTrackSwitch = false;
    }

    /**
     * True from Android Q (API 29) onward.
     */
    public static boolean _isAndroidSystemAboveAndroidQ() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /**
     * Starts the library readiness check; _cvFaceOnCheckCVFaceSoResult is the route that brings
     * the result to native code.
     */
    public static void _checkCVFaceSoReady() {
        final ElrarixActivity activity = ElrarixHelper.getElrarixActivity();
        if (activity == null) {
            return;
        }
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                AppFocusMonitor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if(!_isGameRunning) return;
                        ElrarixCVFaceManager.getInstance((Activity) ElrarixActivity.getContext()).checkCVFaceSoReady();
                    }
                });
            }
        });
    }

    /**
     * Camera-open result with code, type and message, gated at delivery like the others.
     */
    public static void _openCVFaceCameraCallback(final int code, final int type, final String msg) {
        final ElrarixActivity activity = ElrarixHelper.getElrarixActivity();
        if (activity == null) {
            return;
        }
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                AppFocusMonitor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if(!_isGameRunning) return;
                        nativeOpenCVFaceCameraCallback(code, type, msg);
                    }
                });
            }
        });
    }

    public static void _closeCVFaceCameraCallback(final int code, final int type, final String msg) {
        final ElrarixActivity activity = ElrarixHelper.getElrarixActivity();
        if (activity == null) {
            return;
        }
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                AppFocusMonitor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if(!_isGameRunning) return;
                        nativeCloseCVFaceCameraCallback(code, type, msg);
                    }
                });
            }
        });
    }

    /**
     * Preview size, type and raw buffer go to native code together; the buffer is captured by
     * reference.
     */
    public static void _cvFaceCameraStartPreviewCallback(final int code, final int width, final int height, final int type, final byte[] buffer, final String msg) {
        final ElrarixActivity activity = ElrarixHelper.getElrarixActivity();
        if (activity == null) {
            return;
        }
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                AppFocusMonitor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if(!_isGameRunning) return;
                        nativeCVFaceCameraStartPreviewCallback(code, width, height, type, buffer, msg);
                    }
                });
            }
        });
    }

    public static void _cvFaceCameraStopPreviewCallback(final int code, final int type, final String msg) {
        final ElrarixActivity activity = ElrarixHelper.getElrarixActivity();
        if (activity == null) {
            return;
        }
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                AppFocusMonitor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if(!_isGameRunning) return;
                        nativeCVFaceCameraStopPreviewCallback(code, type, msg);
                    }
                });
            }
        });
    }

    public static void _cvFaceCameraResetResolutionCallback(final int code, final int type, final String msg) {
        final ElrarixActivity activity = ElrarixHelper.getElrarixActivity();
        if (activity == null) {
            return;
        }
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                AppFocusMonitor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if(!_isGameRunning) return;
                        nativeCVFaceCameraResetResolutionCallback(code, type, msg);
                    }
                });
            }
        });
    }

    public static void _cvFaceOnCheckCVFaceSoResult(final int code, final int type, final String msg) {
        final ElrarixActivity activity = ElrarixHelper.getElrarixActivity();
        if (activity == null) {
            return;
        }
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                AppFocusMonitor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if(!_isGameRunning) return;
                        nativeCVFaceCheckSoReadyResult(code, type, msg);
                    }
                });
            }
        });
    }

    /**
     * Each tracked frame is its own queued task, checked against _isGameRunning when it runs.
     */
    public static void _cvFaceCameraDoTrack(final byte[] rgba, final int width, final int height, final int channel, final boolean mirror) {
        final ElrarixActivity activity = ElrarixHelper.getElrarixActivity();
        if (activity == null) {
            return;
        }
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                AppFocusMonitor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if(!_isGameRunning) return;
                        nativeCVFaceDoTrack(rgba, width, height, channel);
                    }
                });
            }
        });
    }

    /**
     * Shown on the UI thread, and only while the game is running. Native code gets three kinds of
     * report, all tagged with ElrarixCVFaceManager._CV_FACE_DETECT: -2 right after show(), then
     * -3 from the positive button ("warning dialog, continue") or -4 from the negative button
     * ("warning dialog, quit").
     */
    public static void _cvFaceCameraShowWarningDialog() {
        final ElrarixActivity activity = ElrarixHelper.getElrarixActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked before the dialog is built, so none appears once the game has stopped;
                // each report is gated again when delivered.
                if(!_isGameRunning) return;
                AlertDialog.Builder builder = new AlertDialog.Builder(ElrarixActivity.getContext());
                builder.setIcon(null);
                builder.setTitle("\u63d0\u793a");
                builder.setMessage("\u5f53\u524d\u624b\u673a\u6027\u80fd\u5dee\uff0c\u662f\u5426\u7ee7\u7eed");
                // Not cancelable, so back presses and outside touches cannot close it; the only
                // ways out are the two buttons, and each reports before dismissing.
                builder.setCancelable(false);
                builder.setPositiveButton("\u7ee7\u7eed", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The report is posted before dismiss(), but it reaches native code only
                        // later, after the GL and queue hops.
                        activity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                AppFocusMonitor.getInstance().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(!_isGameRunning) return;
                                        nativeCVFaceCameraShowDialogCallback(ElrarixCVFaceManager._CV_FACE_DETECT,
                                                -3, "warning dialog, continue");
                                    }
                                });
                            }
                        });
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("\u9000\u51fa", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                AppFocusMonitor.getInstance().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(!_isGameRunning) return;
                                        nativeCVFaceCameraShowDialogCallback(ElrarixCVFaceManager._CV_FACE_DETECT,
                                                -4, "warning dialog, quit");
                                    }
                                });
                            }
                        });
                        dialog.dismiss();
                    }
                });
                builder.setCancelable(false);
                builder.show();
                // Posted right after show() returns, independent of any button press, so the show
                // report and a button report travel separately.
                activity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        AppFocusMonitor.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                if(!_isGameRunning) return;
                                nativeCVFaceCameraShowDialogCallback(ElrarixCVFaceManager._CV_FACE_DETECT, -2,
                                        "show warning dialog, low performance");
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Native receivers for the CV face callbacks; each wrapper forwards its arguments to one of
     * these in the same order.
     */
    public static native void nativeOpenCVFaceCameraCallback(int code, int type, String msg);

    public static native void nativeCloseCVFaceCameraCallback(int code, int type, String msg);

    public static native void nativeCVFaceCameraStartPreviewCallback(int code, int width, int height, int type, byte[] buffer, String msg);

    public static native void nativeCVFaceCameraStopPreviewCallback(int code, int type, String msg);

    public static native void nativeCVFaceCameraResetResolutionCallback(int code, int type, String msg);

    public static native void nativeCVFaceCameraShowDialogCallback(int code, int type, String msg);

    public static native void nativeCVFaceCheckSoReadyResult(int code, int type, String msg);

    public static native void nativeCVFaceColorNV21ToRGBA(byte[] nv21bytes, byte[] rgbabytes, int width, int height);

    public static native void nativeCVFaceRgbRotate(byte[] rgba, byte[] rotated, float angle, int width, int height, int[] argb);

    public static native void nativeCVFaceRgbRotateMirror(byte[] rgba, byte[] rotated, float angle, int width, int height, int[] argb);

    public static native void nativeCVFaceMirror(byte[] rgba, byte[] mirror, int width, int height);

    public static native void nativeCVFaceRotate(byte[] rgba, byte[] rotated, float angle, int width, int height, int[] argb);

    public static native void nativeCVFaceDoTrack(byte[] rgba, int width, int height, int channel);

    /**
     * Targets of the screen capture and screen recording wrappers, reached only through the
     * queued, gated path.
     */
    public static native void nativeScreenCaptureCallback(int code, String message, int[] resultPixels);

    public static native void nativeScreenRecordStopCallback(int code, String msg, int resultWidth, String resultHeight);

    public static native void nativeScreenRecordSaveToAlbumCallback(int code, String msg, int resultWidth, String resultHeight);

    public static native void nativeScreenRecordCallback(int type, int code, String msg);

    public static void done() { }

    /**
     * Records whether the main script loaded by setting a static flag on ElrarixActivity, on the
     * queue and only while running; a report arriving after stop leaves the flag unchanged.
     */
    public static void _Script_Engine_Main_JS_Report(final boolean success) {
        final ElrarixActivity activity = ElrarixHelper.getElrarixActivity();
        if (activity == null) {
            return;
        }
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                AppFocusMonitor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if(!_isGameRunning) return;
                        ElrarixActivity.setIsMainJsLoadSuccess(success);
                    }
                });
            }
        });
    }

    public static void _cvFaceTestStructToJson() {
        final ElrarixActivity activity = ElrarixHelper.getElrarixActivity();
        if (activity == null) {
            return;
        }
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                AppFocusMonitor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if(!_isGameRunning) return;
                        nativeTestStructToJson();
                    }
                });
            }
        });
    }

    public static native void nativeTestStructToJson();
    public static native void nativeOnGetMicroPhoneVolumeCallBack(int code, String callbackId, double volume);
    public static native void nativeOffGetMicroPhoneVolumeCallBack(int code, String callbackId);

    /**
     * Microphone volume start and stop go through the CV face manager, looked up at delivery time.
     */
    public static void _startGetMicroPhoneVolume() {
        final ElrarixActivity activity = ElrarixHelper.getElrarixActivity();
        if (activity == null) {
            return;
        }
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                AppFocusMonitor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if(!_isGameRunning) return;
                        ElrarixCVFaceManager.getInstance((Activity) ElrarixActivity.getContext()).startMicroPhoneVolumeThread();
                    }
                });
            }
        });
    }

    public static void _stopGetMicroPhoneVolume() {
        final ElrarixActivity activity = ElrarixHelper.getElrarixActivity();
        if (activity == null) {
            return;
        }
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                AppFocusMonitor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if(!_isGameRunning) return;
                        ElrarixCVFaceManager.getInstance((Activity) ElrarixActivity.getContext()).stopMicroPhoneVolumeThread();
                    }
                });
            }
        });
    }

    /**
     * code, callbackId and volume go through unchanged; each sample is gated separately.
     */
    public static void _onGetMicroPhoneVolumeCallBack(final int code, final String callbackId, final double volume) {
        final ElrarixActivity activity = ElrarixHelper.getElrarixActivity();
        if (activity == null) {
            return;
        }
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                AppFocusMonitor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if(!_isGameRunning) return;
                        nativeOnGetMicroPhoneVolumeCallBack(code, callbackId, volume);
                    }
                });
            }
        });
    }

    /**
     * Stop notice for volume reporting, carrying code and callbackId.
     */
    public static void _offGetMicroPhoneVolumeCallBack(final int code, final String callbackId) {
        final ElrarixActivity activity = ElrarixHelper.getElrarixActivity();
        if (activity == null) {
            return;
        }
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                AppFocusMonitor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if(!_isGameRunning) return;
                        nativeOffGetMicroPhoneVolumeCallBack(code, callbackId);
                    }
                });
            }
        });
    }

    /**
     * The Elrarix activity captured at call time, not one read at delivery, is passed to
     * FaceCameraController.
     */
    public static void _convertRgbaImage(final byte[] rgbaBytes, final int width, final int height) {
        final ElrarixActivity activity = ElrarixHelper.getElrarixActivity();
        if (activity == null) {
            return;
        }
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                AppFocusMonitor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if(!_isGameRunning) return;
                        FaceCameraController.saveImage(activity, rgbaBytes, width, height);
                    }
                });
            }
        });
    }

    /**
     * Same as _convertRgbaImage but routed to saveRotatedImage.
     */
    public static void _convertRgbaRotateImage(final byte[] rgbaBytes, final int width, final int height) {
        final ElrarixActivity activity = ElrarixHelper.getElrarixActivity();
        if (activity == null) {
            return;
        }
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                AppFocusMonitor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if(!_isGameRunning) return;
                        FaceCameraController.saveRotatedImage(activity, rgbaBytes, width, height);
                    }
                });
            }
        });
    }

    // AR
    public static void _checkXGameAREnvironmentReady() {
        // Starts the AR environment check; _XGameAROnCheckEnvironmentResult is the route back to
        // native code.
        final ElrarixActivity activity = ElrarixHelper.getElrarixActivity();
        if (activity == null) {
            return;
        }
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                AppFocusMonitor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if(!_isGameRunning) return;
                        ElrarixCVFaceManager.getInstance((Activity) ElrarixActivity.getContext()).checkAREnvironmentSoReady();
                    }
                });
            }
        });
    }

    public static void _XGameAROnCheckEnvironmentResult(final int code, final int type, final String msg) {
        final ElrarixActivity activity = ElrarixHelper.getElrarixActivity();
        if (activity == null) {
            return;
        }
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                AppFocusMonitor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if(!_isGameRunning) return;
                        nativeXGameAREnvironmentReadyResult(code, type, msg);
                    }
                });
            }
        });
    }

    public static void _xgameARInit() {
        final ElrarixActivity instantActivity = ElrarixHelper.getElrarixActivity();
        if (instantActivity == null) {
            return;
        }
        instantActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                AppFocusMonitor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if(!_isGameRunning) return;
                        // Read at delivery; this activity is used for the surface view lookup and
                        // the UI-thread post, while initARProxy goes through the context-based
                        // lookup.
                        final Activity activity = ElrarixHelper.getActivity();
                        ElrarixCVFaceManager.getInstance((Activity) ElrarixActivity.getContext()).initARProxy();
                        final GLSurfaceView surfaceView = ElrarixCVFaceManager.getInstance(activity).getARGLSurfaceView();
                        // The view work moves to the UI thread, a third hop after GL and queue,
                        // because Android views may be changed only from the UI thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                final ViewGroup decorView = (ViewGroup) activity.findViewById(android.R.id.content);
                                if (decorView != null) { 
                                    // Detaches the surface from any current parent first, since
                                    // Android's addView throws if the child already has a parent;
                                    // a repeated init depends on this.
                                    if(surfaceView.getParent() instanceof  ViewGroup) {
                                        ((ViewGroup) surfaceView.getParent()).removeView(surfaceView);
                                    }
                                    decorView.addView(surfaceView);
                                    // Only a FrameLayout parent gets the resize. After addView to
                                    // a FrameLayout the child's params are of that layout's type,
                                    // so the cast holds; both sides are set to
                                    // getPixelSize(instantActivity, 1).
                                    if(decorView instanceof FrameLayout) {
                                        final ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
                                        ((FrameLayout.LayoutParams) params).width = GameConstants.getPixelSize(instantActivity, 1);
                                        ((FrameLayout.LayoutParams) params).height = GameConstants.getPixelSize(instantActivity, 1);
                                        surfaceView.setLayoutParams(params);
                                    }
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    public static void _xgameARRelease() {
        final ElrarixActivity instantActivity = ElrarixHelper.getElrarixActivity();
        if (instantActivity == null) {
            return;
        }
        instantActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                AppFocusMonitor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if(!_isGameRunning) return;
                        // Release runs first and nativeXGameARDlCloseSo second, in the same queued
                        // task, so the native side closes only after the proxy has been released.
                        ElrarixCVFaceManager.getInstance((Activity) ElrarixActivity.getContext()).releaseARProxy();
                        nativeXGameARDlCloseSo();
                    }
                });
            }
        });
    }

    /**
     * Start and stop act on the AR proxy through the manager, at delivery and only while running.
     */
    public static void _xgameARStart() {
        final ElrarixActivity activity = ElrarixHelper.getElrarixActivity();
        if (activity == null) {
            return;
        }
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                AppFocusMonitor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if(!_isGameRunning) return;
                        ElrarixCVFaceManager.getInstance((Activity) ElrarixActivity.getContext()).startARProxy();
                    }
                });
            }
        });
    }

    /**
     * isStart is an int, not a boolean, and goes to native code as it is.
     */
    public static void _xgameARStartCallBack(final int code, final int isStart, final String msg) {
        final ElrarixActivity activity = ElrarixHelper.getElrarixActivity();
        if (activity == null) {
            return;
        }
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                AppFocusMonitor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if(!_isGameRunning) return;
                        nativeXGameARStartCallback(code, isStart, msg);
                    }
                });
            }
        });
    }

    public static void _xgameARStop() {
        final ElrarixActivity activity = ElrarixHelper.getElrarixActivity();
        if (activity == null) {
            return;
        }
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                AppFocusMonitor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if(!_isGameRunning) return;
                        ElrarixCVFaceManager.getInstance((Activity) ElrarixActivity.getContext()).stopARProxy();
                    }
                });
            }
        });
    }

    /**
     * Preview frame data with its size, type and message, forwarded in one delivery.
     */
    public static void _xgameARCameraPreviewCallBack(final int code, final int type, final int width, final int height, final byte[] bytes, final String msg) {
        final ElrarixActivity activity = ElrarixHelper.getElrarixActivity();
        if (activity == null) {
            return;
        }
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                AppFocusMonitor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if(!_isGameRunning) return;
                        nativeXGameARCameraPreviewCallback(code, type, width, height, bytes, msg);
                    }
                });
            }
        });
    }

    /**
     * Seven float arrays and the index string go through unchanged and in the same order; the
     * arrays are captured by reference.
     */
    public static void _xgameARMatrixCallBack(final int code, final int status, final float[] constMatrix,
                                              final float[] projectionMatrix, final float[] viewMatrix, final float[] modelMatrix,
                                              final float[] verticesMatrix, final float[] uvsMatrix, final float[] indexMatrix,
                                              final String indexsStr) {
        final ElrarixActivity activity = ElrarixHelper.getElrarixActivity();
        if (activity == null) {
            return;
        }
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                AppFocusMonitor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if(!_isGameRunning) return;
                        nativeXGameARMatrixCallback(code, status, constMatrix, projectionMatrix, viewMatrix, modelMatrix, verticesMatrix, uvsMatrix,
                                indexMatrix, indexsStr);
                    }
                });
            }
        });
    }

    /**
     * smooth, light and accent reach updateBeautyParam unchanged; no range checks happen here.
     */
    public static void _updateCVFaceBeautyParam(final float smooth,final float light, final int accent) {
        final ElrarixActivity activity = ElrarixHelper.getElrarixActivity();
        if (activity == null) {
            return;
        }
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                AppFocusMonitor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if(!_isGameRunning) return;
                        ElrarixCVFaceManager.getInstance((Activity) ElrarixActivity.getContext()).updateBeautyParam(smooth, light, accent);

                    }
                });
            }
        });
    }

    /**
     * Native receivers for the AR wrappers; nativeXGameARDlCloseSo is called by _xgameARRelease
     * after the proxy is released.
     */
    public static native void nativeXGameARStartCallback(int code, int isStart, String message);
    public static native void nativeXGameARCameraPreviewCallback(int code, int type, int width, int height, byte[] bytes, String message);
    public static native void nativeXGameARMatrixCallback(int code, int status, float[] constMatrix, float[] projectionMatrix, float[] viewMatrix, float[] modelMatrix,
                                                          float[] verticesMatrix, float[] uvsMatrix, float[] indexMatrix, String indexsStr);
    public static native void nativeXGameARDlCloseSo();
    public static native void nativeXGameARRgbRotate(byte[] rgba, byte[] rotated, float angle, int width, int height, int[] argb);
    public static native void nativeXGameAREnvironmentReadyResult(int code, int isReady, String message);
    
    /**
     * Returns false without an Elrarix activity; otherwise the answer is isSupported() of the
     * component registered as "game_instant", which must be a GameInstant. No screen orientation
     * is read here.
     */
    public static boolean _isActivityLandScape() {
        final ElrarixActivity activity = ElrarixHelper.getElrarixActivity();
        if(activity == null) {
            return false;
        }
        return ((GameInstant)ComponentRegistry.getInstance().get("game_instant")).isSupported();
    }

    /**
     * Private natives reached only through the queued wrappers in this class, such as runScript
     * and onCallCustomCommandComplete.
     */
    private static native void nativeOnRunScript(String url, Object data);

    private static native void nativeOnCallCustomCommandComplete(Bundle result, int id, boolean isSync, String errMessage);

    private static native void nativeOnRecorderFrameData(byte[] data, boolean isCompleteAudioFrame);

    private static native void nativeOnRecorderMethod(String methodName, String paramsJson);

    static native void nativeSetAppEnv(String[] env);

    static native void nativeUpdateAppEnv(String[] env);

    static native void nativeExit();

    static native void nativeSetClassLoaderFrom(ClassLoader classLoader);

    private static native void nativeOnGetApiVersionComplete(String apiName, int code);

    private static native void nativeOnChooseImageComplete(String url);

    private static native void nativeOnSaveImageComplete(boolean success);

    private static native void nativeOnPreviewImageComplete(boolean success);

    private static native void nativeOnLoadSubpackageComplete(String name, String path);

    private static native void nativeOnLoadSubpackageProgressUpdate(long totalSize, long downloadedSize);

    private static native void nativeExecuteAudioEngineStreamPreparedCallback(int AudioEngineID,
                                                                              String source,
                                                                              boolean loop,
                                                                              boolean autoplay,
                                                                              float volume,
                                                                              int currentTime,
                                                                              String paramsStr);

    private static native void nativeExecuteAudioEngineStreamCallback(int AudioEngineID, int type);

    private static native void nativeExecuteAudioEngineStreamErrorCallback(int AudioEngineID, int code, String msg);

    private static native void nativeOnSetEnableVConsole();

    public static native String[] nativeGetLogs();

    public static native String getFileFullPathData(String url);

    public native static void nativeOnOpenSetting(int succ, String jsonstr);

    public native static void nativeOnGetSetting(int succ, String jsonstr);

    public native static void nativeOnGryScope(float x, float y, float z, float absolutex, float absolutey, float absolutez);

    public native static void nativeOnDeviceMotion(float x, float y, float z);

    public native static void nativeOnAuthorize(String authInfo, String token, String details);

    private native static void nativeOnGetUserInfo(int code, String info);

    private static native void nativeOnAudioInterrupted();

    private static native void nativeOnAudioInterruptedEnd();

    private static native void nativeOnAutoReviewResult(String result);

    /**
     * Unlike most deliveries it skips the AppFocusMonitor queue: the running check and the native
     * call both happen on the GL thread.
     */
    public static void onAutoReviewResult(final String result) {
        final ElrarixActivity activity = ElrarixHelper.getElrarixActivity();
        if (activity == null) {
            return;
        }
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                if(!_isGameRunning) return;
                nativeOnAutoReviewResult(result);
            }
        });
    }

    public static native void nativeOnDeviceMotionCallback(int code, int succ);

    public static native void nativeOnGetClipboardData(String info);

    public static native void nativeOnGyroScopeCallback(int code, int succ);

    public static native void nativeOnCompassChangeData(float angle);

    public static native void nativeOnAccelerometer(float x, float y, float z);

    /**
     * Private target of onGetLocation, reached only after that method's two hops and running
     * check.
     */
    private static native void nativeOnGetLocation(String locationJson);

    public static native String nativeCopyFileToTmp(String path);

}
