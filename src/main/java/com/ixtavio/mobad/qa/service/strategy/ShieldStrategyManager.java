/*
 * Holds one process-wide ad-shield strategy that says, for each ad format, how long first-login
 * and new-user ads are suppressed. init stores the app and device values, builds a ShieldCache and
 * a RefreshTimer, and triggers the timer. The first timer tick reads the cached strategy from
 * disk. Later ticks, or a cache that is too old or expired, fetch a new strategy over the network
 * on an IO thread. Network results always replace the in-memory strategy and are written back to
 * the cache, while a disk load only fills it if it is still empty. The getters read the current
 * strategy and trigger the timer when there is none, and a registered listener is told at most
 * once that a strategy is available.
 */
package com.ixtavio.mobad.qa.service.strategy;

import android.content.Context;

import com.heytap.msp.mobad.api.MobAdManager;
import com.ixtavio.cmn.an.dvcinfo.OSBuildTool;
import com.ixtavio.cmn.an.dvcinfo.OSPropertyTool;
import com.ixtavio.cmn.an.logan.LogTool;
import com.ixtavio.cmn.an.tp.ThreadPoolTool;
import com.ixtavio.cmn.biz.ext.BrandTool;
import com.ixtavio.cmn.biz.ext.RouteDataTool;
import com.ixtavio.cmn.func.mixnet.api.MixNet;
import com.ixtavio.cmn.func.mixnet.api.NetRequest;
import com.ixtavio.cmn.func.mixnet.api.NetResponse;
import com.ixtavio.mobad.qa.service.AdType;
import com.ixtavio.mobad.qa.service.RefreshTimer;
import com.ixtavio.mobad.shield.strategy.proto.BlockAdConfig;
import com.ixtavio.mobad.shield.strategy.proto.BlockConfig;
import com.ixtavio.mobad.shield.strategy.proto.ControlRequest;
import com.ixtavio.mobad.shield.strategy.proto.ControlResponse;
import com.ixtavio.mobad.shield.strategy.proto.DevId;
import com.ixtavio.mobad.shield.strategy.proto.DevInfo;
import com.ixtavio.mobad.shield.strategy.proto.DevOs;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class ShieldStrategyManager {
    private static final String TAG = "ShieldStrategy";
    private String packageName;
    private String appId;
    private boolean appOuidStatus;
    private RefreshTimer refreshTimer;
    private Context context;
    /**
     * Changed only through setVersion, which keeps it in 0..Integer.MAX_VALUE-1, and is volatile
     * so getVersion on another thread sees the latest accepted value.
     */
    private volatile int version = 0;
    /**
     * Flips to true on the first timer tick, so the disk cache is read at most once for the
     * singleton; every later tick goes to the network.
     */
    private AtomicBoolean localLoaded = new AtomicBoolean(false);
    private ShieldCache localCache;
    /**
     * Null until a strategy arrives. The network path sets it unconditionally, while the disk path
     * uses compareAndSet from null, so a remote result is never overwritten by a cached one.
     */
    private AtomicReference<ShieldStrategyInfo> strategy = new AtomicReference<>(null);

    private long firstLoginTime = 0;
    private long newUserTime = 0;

    private AtomicReference<StrategyUpdateListener> updateListener = new AtomicReference<>(null);

    /**
     * Once true it is never reset, not even by clearUpdateListener or setUpdateListener, so at
     * most one listener call happens per process.
     */
    private volatile boolean notified = false;
    private static volatile ShieldStrategyManager instance;

    private ShieldStrategyManager() {
    }

    /**
     * Double-checked locking: the volatile field lets the unsynchronized fast path return a fully
     * constructed instance, and the second null check inside the lock stops two threads from each
     * creating one.
     */
    public static ShieldStrategyManager getInstance() {
        if (instance != null) {
            return instance;
        }

        synchronized (ShieldStrategyManager.class) {
            if (instance == null) {
                instance = new ShieldStrategyManager();
            }
            return instance;
        }
    }

    /**
     * Reads the cache asynchronously through its callback. A stored version below 1 is wiped and
     * replaced by a network fetch. Otherwise the entry is decoded and published if the slot is
     * empty, then either refreshed (when expired) or reported as success. With nothing stored, the
     * callback only gets onFail and no network request is made here.
     */
    private void loadFromLocal(final RefreshTimer.RefreshCallback callback) {
        LogTool.d(TAG, "init from local");
        localCache.load(new ShieldCache.LoadCallback() {
            @Override
            public void onLoaded(ShieldEntity entity, int targetVersion) {
                // 本地数据版本低于目标版本,需要清除并重新请求
                if (targetVersion < 1) {
                    LogTool.d(TAG, "init from local but version [" + targetVersion + "] is lower than target:1");
                    localCache.clear();
                    refreshFromNetwork(callback);
                    return;
                }

                // This is the String constructor, which turns each stored text form back into a
                // BlockConfig through BlockConfigCodec.
                ShieldStrategyInfo shieldStrategyInfo = new ShieldStrategyInfo(entity.version, entity.expiredTime, entity.splashAdConfig, entity.nativeAdConfig, entity.interstitialAdConfig, entity.bannerAdConfig, entity.rewardVideoAdConfig, entity.gameBoxAdConfig);

                // 只在没有远程策略时才使用本地策略
                strategy.compareAndSet(null, shieldStrategyInfo);
                notifyUpdateResult();
                LogTool.d(TAG, "read local shield stratrgy success :" + shieldStrategyInfo.toString());

                // The expiry check looks at whatever strategy is current, which may be a network
                // result set in the meantime rather than the entry just read. With expiredTime
                // 5000 and a current time of 5000 this counts as expired and fetches again.
                if(strategy.get() != null && strategy.get().isExpired()) refreshFromNetwork(callback);
                else{
                    if (null != callback) callback.onSuccess();
                }
            }

            @Override
            public void onNoStrategy() {
                if (null != callback) callback.onFail();
            }
        });
    }

    /**
     * A null response or a response without shieldType leaves both memory and cache untouched. The
     * version is fixed at 1, the minimum loadFromLocal accepts, so a saved entry passes that check
     * on the next start. deadLineTime becomes the expiry time.
     */
    private void handleResponse(ControlResponse controlResponse) {
        if (controlResponse == null) return;
        long deadLineTime = controlResponse.deadLineTime;
        BlockAdConfig blockAdConfig = controlResponse.shieldType;
        if (blockAdConfig != null) {
            LogTool.d(TAG, "handleResponse write to cache");

            // Publishing comes before the notification and the cache write, so a listener woken by
            // notifyUpdateResult already sees the new strategy through the getters.
            strategy.set(new ShieldStrategyInfo(1, deadLineTime, blockAdConfig.splashConfig, blockAdConfig.nativeConfig, blockAdConfig.interstitialConfig, blockAdConfig.bannerConfig, blockAdConfig.rewardVideoConfig, blockAdConfig.gameBoxConfig));
            notifyUpdateResult();

            // Each config is stored as a string, and the String constructor of ShieldStrategyInfo
            // decodes it again on the next local load.
            String splashStr = BlockConfigCodec.encode(blockAdConfig.splashConfig);
            String nativeStr = BlockConfigCodec.encode(blockAdConfig.nativeConfig);
            String interstitialStr = BlockConfigCodec.encode(blockAdConfig.interstitialConfig);
            String bannerStr = BlockConfigCodec.encode(blockAdConfig.bannerConfig);
            String rewardVideoStr = BlockConfigCodec.encode(blockAdConfig.rewardVideoConfig);
            String gameBoxStr = BlockConfigCodec.encode(blockAdConfig.gameBoxConfig);
            // This local variable shadows the strategy field. Only the cache receives this entity;
            // the in-memory reference was already set above.
            ShieldEntity strategy = new ShieldEntity(1, deadLineTime, splashStr, nativeStr, interstitialStr, bannerStr, rewardVideoStr, gameBoxStr);
            localCache.save(strategy);
        }
    }

    /**
     * An immutable snapshot with one BlockConfig per ad family; any of them may be null, and the
     * getters then fall back to 0.
     */
    public static class ShieldStrategyInfo {
        public final int version;
        public final long expiredTime;
        public final BlockConfig splashConfig;
        public final BlockConfig nativeConfig;
        public final BlockConfig interstitialConfig;
        public final BlockConfig bannerConfig;
        public final BlockConfig rewardVideoConfig;
        public final BlockConfig gameBoxConfig;

        public ShieldStrategyInfo(int version, long expiredTime, BlockConfig splashConfig, BlockConfig nativeConfig, BlockConfig interstitialConfig, BlockConfig bannerConfig, BlockConfig rewardVideoConfig, BlockConfig gameBoxConfig) {
            this.version = version;
            this.expiredTime = expiredTime;
            this.splashConfig = splashConfig;
            this.nativeConfig = nativeConfig;
            this.interstitialConfig = interstitialConfig;
            this.bannerConfig = bannerConfig;
            this.rewardVideoConfig = rewardVideoConfig;
            this.gameBoxConfig = gameBoxConfig;
        }

        /**
         * Builds a snapshot from the cached string form; each field is whatever
         * BlockConfigCodec.decode yields for its string.
         */
        public ShieldStrategyInfo(int version, long expiredTime, String splash, String nativeAd, String interstitial, String banner, String rewardVideo, String gameBox) {
            this.version = version;
            this.expiredTime = expiredTime;
            this.splashConfig = BlockConfigCodec.decode(splash);
            this.nativeConfig = BlockConfigCodec.decode(nativeAd);
            this.interstitialConfig = BlockConfigCodec.decode(interstitial);
            this.bannerConfig = BlockConfigCodec.decode(banner);
            this.rewardVideoConfig = BlockConfigCodec.decode(rewardVideo);
            this.gameBoxConfig = BlockConfigCodec.decode(gameBox);
        }

        /**
         * expiredTime is compared directly with System.currentTimeMillis, and equality counts as
         * expired, so an expiredTime of 0 always reads as expired.
         */
        public boolean isExpired() {
            LogTool.d("ShieldEntity", "current:" + System.currentTimeMillis() + ", exp:" + expiredTime);
            return System.currentTimeMillis() >= expiredTime;
        }

        @Override
        public String toString(){
            StringBuilder sb = new StringBuilder();
            sb.append("ShieldStrategy version =").append(version).append(" expiredTime =").append(expiredTime)
                .append(" splashAdConfig = ").append(splashConfig).append(" nativeAdConfig = ").append(nativeConfig)
                .append(" interstitialAdConfig = ").append(interstitialConfig)
                .append(" bannerAdConfig = ").append(bannerConfig)
                .append(" rewardVideoAdConfig = ").append(rewardVideoConfig)
                .append(" gameBoxAdConfig = ").append(gameBoxConfig);
            return sb.toString();
        }

    }

    /**
     * Runs entirely on the IO pool because MixNet.execSync blocks. The method builds a device
     * description, posts it as protobuf, and decodes the reply only on HTTP 200. A null or non-200
     * response reports onFail, and exceptions from building, sending or decoding are caught and
     * logged.
     */
    private void refreshFromNetwork(final RefreshTimer.RefreshCallback callback) {
        LogTool.d(TAG, "refresh shield strategy");
        ThreadPoolTool.executeIOTask(new Runnable() {
            @Override
            public void run() {
                try {
                    ControlRequest controlRequest;
                    // 1.构造数据进行请求
                    DevId devId = new DevId.Builder()
                            .anId(MobAdManager.getInstance().getQGHelper().getAnId(context))
                            .imei(MobAdManager.getInstance().getQGHelper().getImei())
                            .mac(MobAdManager.getInstance().getQGHelper().getMac(context))
                            .ouId(MobAdManager.getInstance().getQGHelper().getOuId())
                            .duId(MobAdManager.getInstance().getQGHelper().getDuId())
                            .guId(MobAdManager.getInstance().getQGHelper().getGuId())
                            .build();
                    DevOs devOs = new DevOs.Builder()
                            .anVer(OSBuildTool.getAnVerName())
                            .osVer(OSPropertyTool.getCOSVerName())
                            .romVer(OSPropertyTool.getOSVerName())
                            .build();
                    DevInfo devInfo = new DevInfo.Builder()
                            .devId(devId)
                            .devOs(devOs)
                            .brand(BrandTool.getBrand(context))
                            .model(OSBuildTool.getModel())
                            .build();

                    Map<String,String> headerMap = new HashMap<>();
                    // The body is the protobuf encoding of ControlRequest, so the header declares
                    // that content type.
                    headerMap.put("Content-Type", "application/x-protobuf");
                    headerMap.put("Route-Data", RouteDataTool.getRouteDataValue(context));

                    controlRequest = new ControlRequest.Builder()
                                .appId(appId)
                                .devInfo(devInfo)
                                .packageName(packageName)
                                .sdkVerCode(464)
                                .ouIdOpenStatus(MobAdManager.getInstance().getQGHelper().getOuIdStatus())
                                .appOuidStatus(appOuidStatus)
                                .build();
                    LogTool.d(TAG, "Shield net req:" + controlRequest.toString());

                    // The base URL can be overridden with the ad.strategy.url system property;
                    // otherwise a built-in default is used before the fixed path is appended.
                    NetRequest.Builder builder = new NetRequest.Builder()
                            .setData(ControlRequest.ADAPTER.encode(controlRequest))
                            .setHeaderMap(headerMap)
                            .setUrl(System.getProperty("ad.strategy.url", "https://strategy.example") + "/union/strategy/instant/control/req");
                    builder.setHttpMethod("POST");
                    NetRequest netRequest = builder.build();
                    NetResponse response = MixNet.getInstance().execSync(context, netRequest);

                    // 2.更新策略
                    if (response == null || 200 != response.code) {
                        if (null != callback) callback.onFail();
                    } else {
                        // The body is decoded straight from the response stream, so a malformed
                        // payload throws and ends in the catch block.
                        ControlResponse resp = ControlResponse.ADAPTER.decode(response.inputStream);
                        LogTool.d(TAG, "Shield net succ:" + resp.toString());

                        // The strategy is applied before onSuccess, so the timer learns of success
                        // only after memory and cache are updated.
                        handleResponse(resp);
                        if (null != callback) {
                            callback.onSuccess();
                        }
                    }
                } catch (Exception e) {
                    LogTool.d(TAG, "refresh fail", e);
                    callback.onFail();
                }
            }
        });
    }

    private void startRefreshTimer() {
        // Every tick of the timer goes through onRefresh, and the callback passed in must be
        // completed with onSuccess or onFail by whichever path handles it.
        refreshTimer = new RefreshTimer(new RefreshTimer.RefreshTaskListener() {
            @Override
            public void onRefresh(RefreshTimer.RefreshCallback callback) {
                // 初始化时读取一次本地配置
                if (!localLoaded.get() && localLoaded.compareAndSet(false, true)) {
                    loadFromLocal(callback);
                } else {
                    refreshFromNetwork(callback);
                }
            }
        }, 30000, Integer.MAX_VALUE);
    }

    /**
     * If no listener is registered yet, notified stays false, so a later setUpdateListener can
     * still deliver the one notification.
     */
    private void notifyUpdateResult() {
        StrategyUpdateListener listener = updateListener.get();
        if (!notified && listener != null) {
            notified = true;
            listener.onUpdated();
            LogTool.d(TAG, "notifyUpdateResult");
        }
    }

    // 工具方法
    public long getFirstLoginShield(AdType adType){
        // Maps the ad type to its family config: both interstitial kinds share one config, and
        // both game-box kinds share another. The result is 0 for a missing config or an unmapped
        // type, and also 0 when no strategy exists yet.
        long result = 0;
        if (strategy.get() != null) {
            ShieldStrategyInfo ad = strategy.get();
            switch (adType){
                case SPLASH:
                    if(ad.splashConfig != null) result = ad.splashConfig.firstLoginShield;
                    break;
                case BANNER:
                    if(ad.bannerConfig != null) result = ad.bannerConfig.firstLoginShield;
                    break;
                case REWARD_VIDEO:
                    if(ad.rewardVideoConfig != null) result = ad.rewardVideoConfig.firstLoginShield;
                    break;
                case INTERSTITIAL:
                case INTERSTITIAL_VIDEO:
                    if(ad.interstitialConfig != null) result = ad.interstitialConfig.firstLoginShield;
                    break;
                case NATIVE:
                    if(ad.nativeConfig != null) result = ad.nativeConfig.firstLoginShield;
                    break;
                case GAME_BOX_BANNER:
                case GAME_BOX_INTERSTITIAL:
                    if(ad.gameBoxConfig != null) result = ad.gameBoxConfig.firstLoginShield;
                    break;
                default:
                    break;
            }
        } else {
            // With no strategy yet, the timer is triggered so a load or fetch starts; this call
            // still returns 0.
            if (refreshTimer != null) refreshTimer.trigger();
        }

        return result;
    }

    /**
     * Values outside 0..Integer.MAX_VALUE-1 are ignored, so setVersion(-1) leaves the previous
     * version in place.
     */
    public void setVersion(int ver){
        if(ver < Integer.MAX_VALUE && ver >= 0) version = ver;
    }

    /**
     * The cache has to exist before startRefreshTimer, because the first tick calls loadFromLocal
     * and reads it. The getters stay at their no-strategy defaults until a tick succeeds.
     */
    public void init(Context context, String appId, String packageName,
                     boolean appOuidStatus, long firstLoginTime, long newUserTime, int cfgVersion){
        this.context = context;
        this.appId = appId;
        this.packageName = packageName;
        this.appOuidStatus = appOuidStatus;
        this.firstLoginTime = firstLoginTime;
        this.newUserTime = newUserTime;
        setVersion(cfgVersion);
        localCache = new ShieldCache(context, packageName);

        startRefreshTimer();
        // Triggers the timer at once, so the first local load does not wait for a timer interval.
        refreshTimer.trigger();
    }

    /**
     * A null listener is ignored; use clearUpdateListener to remove one. If a strategy is already
     * present, the listener is notified right away, unless a notification has already happened.
     */
    public void setUpdateListener(StrategyUpdateListener listener) {
        if (listener != null) {
            updateListener.set(listener);
            if (hasStrategy()) {
                notifyUpdateResult();
            }
        }
    }

    public long getNewUserTime() {
        return newUserTime;
    }

    /**
     * Uses the same ad-type mapping as getFirstLoginShield but reads newUserShield, with 0 for a
     * missing config or an unmapped type.
     */
    public long getNewUserShield(AdType adType){
        long result = 0;
        if (strategy.get() != null) {
            ShieldStrategyInfo ad = strategy.get();
            switch (adType){
                case SPLASH:
                    if (ad.splashConfig != null) result = ad.splashConfig.newUserShield;
                    break;
                case BANNER:
                    if (ad.bannerConfig != null) result = ad.bannerConfig.newUserShield;
                    break;
                case REWARD_VIDEO:
                    if (ad.rewardVideoConfig != null) result = ad.rewardVideoConfig.newUserShield;
                    break;
                case INTERSTITIAL:
                case INTERSTITIAL_VIDEO:
                    if (ad.interstitialConfig != null) result = ad.interstitialConfig.newUserShield;
                    break;
                case NATIVE:
                    if (ad.nativeConfig != null) result = ad.nativeConfig.newUserShield;
                    break;
                case GAME_BOX_BANNER:
                case GAME_BOX_INTERSTITIAL:
                    if (ad.gameBoxConfig != null) result = ad.gameBoxConfig.newUserShield;
                    break;
                default:
                    break;
            }
        } else {
            // 尚无策略时开屏广告按全程屏蔽处理
            if(adType == AdType.SPLASH){
                // For example, SPLASH with no strategy returns Long.MAX_VALUE, while BANNER
                // returns 0; both also trigger a refresh below.
                result = Long.MAX_VALUE;
            }
            if (refreshTimer != null) refreshTimer.trigger();
        }

        return result;
    }

    public long getFirstLoginTime() {
        return firstLoginTime;
    }

    public int getVersion() {
        return version;
    }

    /**
     * True as soon as either the disk load or the network fetch has published a strategy.
     */
    public boolean hasStrategy() {
        return strategy.get() != null;
    }

    /**
     * Removing the listener does not reset notified, so a listener set later is not called again
     * once a notification has happened.
     */
    public void clearUpdateListener() {
        updateListener.set(null);
    }

    /**
     * Called at most once per process, on whichever thread published the first strategy or
     * registered the listener.
     */
    public interface StrategyUpdateListener {
        void onUpdated();
    }

}
