/*
 * Singleton that picks one of two voice engines and runs every voice call as a task on one
 * background HandlerThread, so tasks run one at a time in the order they were posted.
 * receiveConfig stores the global type and a per-package table, then releases a latch. The task
 * posted by init waits on that latch, which also holds back every task queued after it. A target
 * of "0" selects AgoraVoiceManager, and any other value selects OVoiceManager. Each channel or
 * config call first loads the chosen engine's native library through loadSoAndRun and only then
 * calls the engine. A failed load goes to the FuncCallback as error JSON, to the engine's voice
 * callback, or only to the log.
 */
package com.nearme.play.sdk.voice;

import app.instant.StatsStore;
import app.common.base.LogUtil;
import app.instant.ResultLoader;
import app.instant.TextPair;
import app.instant.MuteConfig;
import app.instant.VoiceCluster;

import com.nearme.play.sdk.FuncCallback;
import com.nearme.play.sdk.ServiceCallback;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description: 统一处理语音组件异步初始化、选择、调用及语音参数配置
 */
public class VoiceManagerProxy {
    /** 当前使用的引擎 */
    private VoiceEngine engine;
    /** 异步处理Handler */
    private Handler handler;
    /** 全局语音类型 */
    private volatile String globalType;
    /** 游戏自定配置列表 */
    private ArrayList<TextPair> voiceTypeTable = new ArrayList<>();
    /** 配置接收同步点, 避免在未初始化之前获取类型 */
    private CountDownLatch configLatch = new CountDownLatch(1);
    /** 统一的资源加载器 */
    private ResultLoader engineLoader;

    /**
     * The Handler is bound to the new thread's looper, so every posted Runnable runs in order on
     * that one thread.
     */
    private VoiceManagerProxy() {
        HandlerThread voiceHandleThread = new HandlerThread("Voice-Handle-Thread");
        // start() must come first, because getLooper() returns null for a thread that is not
        // alive.
        voiceHandleThread.start();/** 语音需要异步初始化 */
        handler = new Handler(voiceHandleThread.getLooper());
    }

    public static VoiceManagerProxy getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /** 通过游戏信息，语音回调参数来决策初始化引擎 :
     *  优先使用游戏包名检查可能的语音类型，如果
     *  没有命中游戏配置，就取全局类型
     * */
    public void init(final StatsStore.GameInfo gameInfo, final ServiceCallback callback,ResultLoader resultLoader,boolean isUseTestEnv) {
        // Assigned right away on the caller's thread, not inside the posted task.
        this.engineLoader = resultLoader;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // If receiveConfig has not run yet, the handler thread blocks here. Tasks posted
                // in the meantime wait behind this one. After an interrupt the task goes on, and
                // globalType may still be null.
                if (TextUtils.isEmpty(globalType)) {
                    try {
                        LogUtil.debug("VoiceManagerProxy", "waiting voice-switch init.");
                        configLatch.await();
                    } catch (InterruptedException e) {
                        LogUtil.info("VoiceManagerProxy", "latch.await exception.");
                        e.printStackTrace();
                    }
                }
                LogUtil.info("VoiceManagerProxy", "init, global-type=" + globalType);
                String target = globalType;
                // The first entry whose label equals the package name wins. Example: global "0"
                // with the entry ("com.a.b", "1") gives target "1", so that game uses
                // OVoiceManager and other games use AgoraVoiceManager.
                for (int i = 0; i < voiceTypeTable.size(); ++i) {
                    if (!TextUtils.isEmpty(gameInfo.getPkgName())
                            && gameInfo.getPkgName().equals(voiceTypeTable.get(i).label)) {
                        target = voiceTypeTable.get(i).detail;
                        break;
                    }
                }
                // Only the exact string "0" selects Agora; any other value, including null after
                // an interrupted wait, selects OVoiceManager.
                if ("0".equals(target)) {
                    engine = AgoraVoiceManager.getInstance();
                } else {
                    engine = OVoiceManager.getInstance();
                    // The test-server flag is applied only on the OVoiceManager branch.
                    OVoiceManager.setUseTestServer(isUseTestEnv);
                }
                engine.init(gameInfo,callback);
                LogUtil.info("VoiceManagerProxy", "use engine type=" + target + ", init=" + engine);
            }
        });
    }

    /**
     * UNKNOW covers both a call before init's task has run and a null engine.
     */
    private EVoiceEngine currentEngineType() {
        return engine == null ? EVoiceEngine.UNKNOW : engine.getEngineType();
    }

    public void getVoiceTypeAsync(final VoiceTypeCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                LogUtil.debug("VoiceManagerProxy", "async getVoiceType=" + currentEngineType());
                // The callback runs on the voice handler thread, not on the thread that called
                // this method.
                callback.onVoiceType(currentEngineType());
            }
        });
    }

    /** 
    * @Description: 设置引擎的语音回调
    * @Param: [listener] 
    * @return: void 
    */
    public void setVoiceListener(final VoiceEventListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                LogUtil.debug("VoiceManagerProxy", "setVoiceListener, voice-type=" + currentEngineType());
                // If this task runs before init's task, engine is null and the listener is
                // dropped. It takes effect only when posted after init.
                if (engine != null) {
                    engine.setVoiceCallback(listener);
                }
            }
        });
    }

    /**
     * Produces JSON like {"errCode":-1000,"errMsg":"so load failed"}; the try covers the checked
     * JSONException from put.
     */
    private String buildErrorJson(int errCode,String errorMsg){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("errCode",errCode);
            jsonObject.put("errMsg",errorMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Chooses the native library by engine type, and an unknown type or null engine fails at once.
     * With no loader the library counts as loaded and onSuccess runs at once on the handler
     * thread.
     */
    private void loadSoAndRun(ResultLoader.LoadCallback loadCallback){
        String soName = null;
        switch (currentEngineType()) {
            case AGORA:
                soName = "libagora-rtc-sdk.so";
                break;
            case O_VOICE:
                soName = "libortc_so.so";
                break;
            case UNKNOW/** 同时也是引擎为 null 的表现，此逻辑属于意外情况简单处理不抛异常 */:
            default:
                soName = null;
                break;
        }

        if (TextUtils.isEmpty(soName)){
            LogUtil.info("VoiceManagerProxy", "unknown voice type ,why?");
            loadCallback.onFailure();
            return;
        }

        // A null engineLoader means init was never called or was given no loader.
        if(engineLoader == null){
            loadCallback.onSuccess();
            return;
        }

        engineLoader.load(soName,loadCallback);
    }

    public void joinVoiceChannel(final Context context, final JSONObject json,
                                 final String channelInfo/** 业务自定义的通道信息 */,final FuncCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                LogUtil.debug("VoiceManagerProxy", "joinVoiceChannel, voice-type=" + currentEngineType());
                loadSoAndRun(new ResultLoader.LoadCallback() {
                    @Override
                    public void onSuccess() {
                        // engine cannot be null here, because loadSoAndRun fails on a null engine
                        // before onSuccess is reached.
                        engine.joinVoiceChannelByArgs(context, json, channelInfo, callback);
                    }

                    @Override
                    public void onFailure() {
                        LogUtil.info("VoiceManagerProxy", "so onLoadFail.");
                        // -1000 appears both inside the JSON and as the separate code argument.
                        callback.onFailure(buildErrorJson(-1000, "so load failed"),
                                -1000);
                    }
                });
            }
        });
    }
    
    /**
    * @Description: 异步加入语音房间
    * @Param: [context, jf]
    * @return: void
    */
    public void joinVoiceChannel2(final Context context, final VoiceCluster jf) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                LogUtil.debug("VoiceManagerProxy", "joinVoiceChannel2, voice-type=" + currentEngineType());
                loadSoAndRun(new ResultLoader.LoadCallback() {
                    @Override
                    public void onSuccess() {
                        engine.joinVoiceChannel(context, jf);
                    }

                    @Override
                    public void onFailure() {
                        LogUtil.info("VoiceManagerProxy", "so onLoadFail.");
                        // This variant reports load failure through the engine's own voice
                        // callback with code -5; nothing is reported if no callback is set.
                        if(engine != null && engine.getVoiceCallback() != null) {
                            engine.getVoiceCallback().onChatError(-5, "missing so");
                        }
                    }
                });
            }
        });
    }

    public void leaveVoiceChannel(final Context context, final JSONObject json,
                                  final String channelInfo,final FuncCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                LogUtil.debug("VoiceManagerProxy", "leaveVoiceChannel, voice-type=" + currentEngineType());
                loadSoAndRun(new ResultLoader.LoadCallback() {
                    @Override
                    public void onSuccess() {
                        engine.leaveVoiceChannelByArgs(context, json, channelInfo, callback);
                    }

                    @Override
                    public void onFailure() {
                        LogUtil.info("VoiceManagerProxy", "so onLoadFail.");
                        callback.onFailure(buildErrorJson(-1000, "so load failed"),
                                -1000);
                    }
                });
            }
        });
    }

    public void leaveVoiceChannel2(final Context context) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                LogUtil.debug("VoiceManagerProxy", "leaveVoiceChannel2, voice-type=" + currentEngineType());
                loadSoAndRun(new ResultLoader.LoadCallback() {
                    @Override
                    public void onSuccess() {
                        engine.leaveVoiceChannel(context);
                    }

                    @Override
                    public void onFailure() {
                        LogUtil.info("VoiceManagerProxy", "so onLoadFail.");
                        // Same as joinVoiceChannel2, but reported through onChatLeft.
                        if(engine != null && engine.getVoiceCallback() != null) {
                            engine.getVoiceCallback().onChatLeft(-5, "missing so");
                        }
                    }
                });
            }
        });
    }

    public void updateVoiceConfig(final Context context,final JSONObject json,
                                  final String channelInfo,final FuncCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                LogUtil.debug("VoiceManagerProxy", "updateVoiceConfig, voice-type=" + currentEngineType());
                loadSoAndRun(new ResultLoader.LoadCallback() {
                    @Override
                    public void onSuccess() {
                        engine.updateVoiceConfigByArgs(context, json, channelInfo, callback);
                    }

                    @Override
                    public void onFailure() {
                        LogUtil.info("VoiceManagerProxy", "so onLoadFail.");
                        callback.onFailure(buildErrorJson(-1000, "so load failed"),
                                -1000);
                    }
                });
            }
        });
    }

    /**
     * Returns 0 at once, before the posted work runs, so the value says nothing about whether the
     * update succeeded.
     */
    public int updateVoiceConfig2(final Context context, final MuteConfig config) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                LogUtil.debug("VoiceManagerProxy", "updateVoiceConfig2, voice-type=" + currentEngineType());
                loadSoAndRun(new ResultLoader.LoadCallback() {
                    @Override
                    public void onSuccess() {
                        engine.updateVoiceConfig(context, config);
                    }

                    @Override
                    public void onFailure() {
                        // A load failure here is only logged; the caller gets no error.
                        LogUtil.info("VoiceManagerProxy", "so onLoadFail.");
                    }
                });
            }
        });
        return 0;
    }

    public void adjustPlaybackVolume(final int volume) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                LogUtil.debug("VoiceManagerProxy", "adjustPlaybackVolume, voice-type=" + currentEngineType());
                loadSoAndRun(new ResultLoader.LoadCallback() {
                    @Override
                    public void onSuccess() {
                        engine.adjustPlaybackVolume(volume);
                    }

                    @Override
                    public void onFailure() {
                        LogUtil.info("VoiceManagerProxy", "so onLoadFail.");
                    }
                });
            }
        });
    }

    /**
     * Fallback when no usable config arrives: no per-game entries, and global type "0", which
     * selects Agora.
     */
    private void resetConfig() {
        voiceTypeTable.clear();
        globalType = "0";
    }

    /**
     * 接收语音配置数据：vt为全局类型，vtbl为游戏自定配置列表(ik-包名, iv-类型)，
     * 只接收一次，配置为空时使用默认类型
     *
     * @param config     配置json
     * @param isFromServer 区分配置来源
     */
    public synchronized void receiveConfig(JSONObject config, boolean isFromServer) {
        // After the first call globalType is never empty, either from "vt" or from the "0"
        // fallback, so later calls return here. That is why countDown runs only once. synchronized
        // keeps two callers from both passing this check.
        if (!TextUtils.isEmpty(globalType)) {
            LogUtil.warn("VoiceManagerProxy", "global-type has init, why really here?");
            return;
        }
        if (config != null) {
            // A missing "vtbl" leaves the table empty. optString gives "" for a missing "ik" or
            // "iv".
            JSONArray vArray = config.optJSONArray("vtbl");
            voiceTypeTable.clear();
            for (int i = 0; vArray != null && i < vArray.length(); ++i) {
                JSONObject albumObj = vArray.optJSONObject(i);
                TextPair default_pari = new TextPair();
                default_pari.label = albumObj.optString("ik");
                default_pari.detail = albumObj.optString("iv");
                voiceTypeTable.add(default_pari);
            }
            // A missing or empty "vt" makes this "", and the check below then clears the table
            // just built. So a table without a global type is discarded.
            globalType = config.optString("vt");
            LogUtil.info("VoiceManagerProxy", "receive-config, fromServer=" + isFromServer + ",global=" + globalType);
        }
        // Covers both a null config and an empty "vt".
        if (TextUtils.isEmpty(globalType)) {
            resetConfig();
            LogUtil.info("VoiceManagerProxy", "receive-config null, fromServer=" + isFromServer + ",global=" + globalType);
        }
        // Releases the wait in init's task and every task queued behind it.
        configLatch.countDown();
    }

    public interface VoiceTypeCallback {
        /**
         * 回调当前引擎类型
         * @param voiceEngine
         */
        void onVoiceType(EVoiceEngine voiceEngine);
    }

    /** 单例持有 */
    static final class SingletonHolder {
        /**
         * The holder class is initialised on the first getInstance call, so the proxy and its
         * thread are created once, on first use.
         */
        public static final VoiceManagerProxy INSTANCE = new VoiceManagerProxy();
    }
}
