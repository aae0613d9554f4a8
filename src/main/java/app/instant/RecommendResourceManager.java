/*
 * Keeps one lazily created instance that fetches recommendation cards from a server, may load
 * native ads, and builds a display list from both. requestRecommendFromServer waits for device ids
 * and then sends the request. serverListener refills recommendItems, sets cacheUpdated, and lets
 * the first game card's content type decide adRequestAllowed. If ads are allowed,
 * requestRecommendFromAd loads them after 300 ms and retries up to three times at 10 s intervals.
 * A successful load fills adItems, runs filterRepeat and then the callbacks.
 * getCachedRecommendItems reads both lists into banners plus one grid card and clears
 * cacheUpdated.
 */
package app.instant;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.heytap.instant.game.web.proto.card.BaseCardDto;
import com.heytap.instant.game.web.proto.card.GameCardDto;
import com.heytap.instant.game.web.proto.card.PageDto;
import com.heytap.instant.game.web.proto.common.Response;
import com.heytap.instant.game.web.proto.common.ResponseCode;
import com.heytap.msp.mobad.api.ad.NativeAd;
import com.heytap.msp.mobad.api.listener.INativeAdListener;
import com.heytap.msp.mobad.api.params.INativeAdData;
import com.heytap.msp.mobad.api.params.INativeAdFile;
import com.heytap.msp.mobad.api.params.NativeAdError;
import com.nearme.play.sdk.common.NetworkManager;
import com.nearme.play.sdk.quitguide.network.QuitGuideRequest;
import com.nearme.play.sdk.utils.CardDtoConverter;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;

public class RecommendResourceManager {
    /**
     * Static, so it is shared by all callers. It is updated only when createTraceId returns a
     * non-empty id, so a failed id leaves the previous value in place.
     */
    public static String lastTraceId;
    private static volatile RecommendResourceManager instance;
    private static String defaultAdPositionId;
    /**
     * When true, requestRecommendFromAd overwrites adPositionId with defaultAdPositionId before it
     * runs its checks.
     */
    private static boolean useDefaultAdPosition = false;
    /**
     * A game card whose content type equals this value turns on ad requests for that response.
     */
    private static int adContentType = 30;
    public static int minGridCount = 3;
    public static int defaultShowCount = 8;
    public static int defaultShowCountPad = 9;
    public static int defaultRowSize = 4;
    public static int defaultRowSizePad = 3;
    /**
     * Computed once at class load: 8 * 3 = 24 here and 9 * 3 = 27 for pad. Changing
     * defaultShowCount or minGridCount later does not change these sizes.
     */
    public static int gridCountCache = defaultShowCount * minGridCount;
    public static int gridCountCachePad = defaultShowCountPad * minGridCount;
    private List<Callback2> callbacks;
    private NativeAd nativeAd;
    private String adPositionId;
    private List<CardDto> recommendItems;
    private List<CardItem> adItems;
    private String title;
    /**
     * Every delayed ad load is posted here, so it runs on the main thread, and destroyAd can
     * cancel it all in one call.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The most entries the grid card can hold. Ads fill it first and recommend items take the room
     * that is left.
     */
    private int maxGridSize = 54;
    /**
     * Reset on every successful server response. It is read by requestRecommendFromAd,
     * getCachedRecommendItems and filterRepeat.
     */
    private boolean adRequestAllowed = false;
    /**
     * True from the start of a load until a success, or until the retries run out or destroyAd is
     * called. While it is true, new ad requests return early.
     */
    private boolean adRequesting = false;
    /**
     * Set when the cache is refilled or filterRepeat removes items. getCachedRecommendItems clears
     * it.
     */
    private boolean cacheUpdated;
    /**
     * Both record what the last getCachedRecommendItems call placed at the head of its list.
     */
    private boolean hasBanner = false;
    private int bannerCount = 0;

    /**
     * Both lists start empty so that later reads and clears need no null setup. Title stays null
     * until a response contains a game card.
     */
    public RecommendResourceManager(Context context) {
        this.recommendItems = new ArrayList<>();
        this.adItems = new ArrayList<>();
        this.title = null;
    }

    /**
     * Double-checked locking on the volatile field creates the instance once. The context is
     * passed only on that first creation, and later calls return the same object whatever context
     * they pass.
     */
    public static RecommendResourceManager getInstance(Context context) {
        if (instance == null) {
            synchronized (RecommendResourceManager.class) {
                if (instance == null) {
                    instance = new RecommendResourceManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Runs each callback on the calling thread in list order. When the list is null or empty it
     * only logs; the key appears only in the log.
     */
    public synchronized void notifyCallbacks(String key) {
        QGLog.logDebug("XGame_Recommend_Resource_TAG", "noticeOnServerCallback; from " + key);
        if (this.callbacks != null && this.callbacks.size() > 0) {
            for (Callback2 callback2 : this.callbacks) {
                callback2.run();
            }
        } else {
            QGLog.logDebug("XGame_Recommend_Resource_TAG", "noticeOnServerCallback; no call back list");
        }
    }

    public void requestRecommendFromServer(int scene, String token, String loc) {
        // The request is sent only from onDeviceIds, once the ids are available; onDeviceId does
        // nothing. Any exception while building or sending is caught and logged, so the caller
        // gets no signal of failure.
        OTokenManager.getInstance(com.nearme.common.util.AppUtil.getAppContext()).fetchDeviceIds(new OTokenManager.DeviceIdListener() {
            @Override
            public void onDeviceId(String deviceId) {
            }

            @Override
            public void onDeviceIds(String ssoid, String deviceId) {
                try {
                    String traceId = LaunchParamUtils.createTraceId(com.nearme.common.util.AppUtil.getAppContext(), deviceId);
                    // The header map stays null when no trace id is produced, so the request then
                    // goes out without a traceId header.
                    HashMap<String, String> mapHeader = null;
                    if (!TextUtils.isEmpty(traceId)) {
                        lastTraceId = traceId;
                        mapHeader = new HashMap<>();
                        mapHeader.put("traceId", traceId);
                    }
                    // Requested size: 27 when the isPortrait check is true, otherwise 24.
                    int size = com.ixtavio.cmn.an.syssvc.win.WinMgrTool.isPortrait(com.nearme.common.util.AppUtil.getAppContext()) ? gridCountCachePad : gridCountCache;

                    QuitGuideRequest quitGameRecommendRequest = new QuitGuideRequest(scene, token, loc, size);
                    NetworkManager.getInstance().sendRequest(quitGameRecommendRequest, mapHeader, serverListener);
                } catch (Exception e) {
                    QGLog.logError("XGame_Recommend_Resource_TAG"," request recommend resource from svr e =  " + e.toString());
                }

            }
        });


    }

    /**
     * onSuccess is the success path and onFailure the failure path. A success with a null result is
     * routed to onFailure, so it is only logged.
     */
    private com.nearme.transaction.TransactionCallbackAdapter<Response> serverListener = new com.nearme.transaction.TransactionCallbackAdapter() {
        @Override
        public void onSuccess(int requestId, int requestCode, int resultCode, Object result) {
            // The result is cast to Response before the null check. A null passes the cast and is
            // sent to onFailure by onResponse.
            onResponse(requestId, requestCode, resultCode, (Response) result);
        }

        public void onResponse(int requestId, int requestCode, int resultCode, Response result) {
            if (result == null) {
                onFailure(requestId, requestCode, resultCode, new Throwable("success but result is null"));
                return;
            }
            try {
                // A non-success code only logs. recommendItems, title and adRequestAllowed all
                // keep their previous values.
                if (!ResponseCode.SUCCESS.getCode().equals(result.getCode())) {
                    QGLog.logError("XGame_Recommend_Resource_TAG","req recommend resource from svr fail , code is " + result.getCode() + " msg is " + result.getMsg());
                    return;
                }
                if (result.getData() == null || !(result.getData() instanceof PageDto)) {
                    QGLog.logError("XGame_Recommend_Resource_TAG","req recommend resource from svr success but result data is null ");
                    return;
                }
                PageDto data = (PageDto) result.getData();
                List cards = data.getCardDtos();
                if (cards != null && cards.size() > 0) {
                    QGLog.logDebug("XGame_Recommend_Resource_TAG","card size is " + cards.size());
                    boolean port = com.ixtavio.cmn.an.syssvc.win.WinMgrTool.isPortrait(com.nearme.common.util.AppUtil.getAppContext());
                    GameCardDto gameCardDto = null;
                    // Missing showCount and rowSize are written back into the DTO before
                    // conversion, so the converted cards carry them. adRequestAllowed is reset for
                    // each response, so the first game card decides it and the loop stops there.
                    adRequestAllowed = false;
                    for (int i = 0; i < cards.size(); i++) {
                        BaseCardDto baseCardDto = (BaseCardDto) cards.get(i);
                        if (baseCardDto instanceof GameCardDto) {
                             gameCardDto = (GameCardDto) baseCardDto;
                            // Title is replaced only when a game card exists, so a response
                            // without one keeps the previous title.
                            String title = gameCardDto.getTitle();
                            RecommendResourceManager.this.title = title;
                            Integer showCount = gameCardDto.getShowCount();
                            Integer eachRowSize = gameCardDto.getRowSize();
                            if (showCount == null) {
                                QGLog.logError("XGame_Recommend_Resource_TAG","show count is null , use client default");
                                // Pad values (9 shown, 3 per row) are used when the isPortrait flag is
                                // true; otherwise 8 shown and 4 per row.
                                showCount = port ? defaultShowCountPad : defaultShowCount;
                                gameCardDto.setShowCount(showCount);

                            }

                            if (eachRowSize == null) {

                                QGLog.logError("XGame_Recommend_Resource_TAG","rowSize is null , use client default");
                                eachRowSize = port ? defaultRowSizePad : defaultRowSize;
                                gameCardDto.setRowSize(eachRowSize);
                            }

                            // only the first game card decides whether ads are requested
                            if (!adRequestAllowed) {
                                Integer contentType = gameCardDto.getContentType();
                                // The null check comes before the Integer is unboxed for the
                                // comparison; a missing content type leaves ads off.
                                if (contentType != null && contentType == adContentType) {
                                    adRequestAllowed = true;
                                }else {
                                    adRequestAllowed = false;
                                }
                                break;
                            }


                        }

                    }

                    // The whole raw card list is converted, including cards that are not game
                    // cards. recommendItems is cleared and refilled in place, so the list object
                    // stays the same and a conversion result with no cards empties the cache.
                    List<CardDto> cardItems = CardDtoConverter.convertCards(cards);
                    if (recommendItems != null) {
                        recommendItems.clear();
                        recommendItems.addAll(cardItems);
                        cacheUpdated = true;
                    }
                    if (adRequestAllowed) {
                        QGLog.logDebug("XGame_Recommend_Resource_TAG", "req recommend resource from svr success , request ad");
                        // Ads are requested after the cache is replaced, so filterRepeat later
                        // compares them against the new cards.
                        requestRecommendFromAd();
                    }else{
                        QGLog.logDebug("XGame_Recommend_Resource_TAG", "req recommend resource from svr success , no request ad");
                    }

                } else {
                    // An empty card list leaves the previous cache and adRequestAllowed untouched.
                    QGLog.logError("XGame_Recommend_Resource_TAG", "req recommend resource from svr success but card list is null");

                }
            } catch (Exception e) {
                QGLog.logError("XGame_Recommend_Resource_TAG", "req recommend resource from svr exception = " + e.toString());
            }
        }

        @Override
        public void onFailure(int requestId, int requestCode, int resultCode, Object reason) {
            QGLog.logError("XGame_Recommend_Resource_TAG","req recommend resource from svr onTransactionFailedUI type=" + requestId + ", id=" + requestCode + ", code=" + resultCode + ", reason=" + reason);
        }
    };


    public void setAdPositionId(String adPositionId) {
        // Stored for the next requestRecommendFromAd call; useDefaultAdPosition can still
        // overwrite it there.
        this.adPositionId = adPositionId;
        QGLog.logDebug("XGame_Recommend_Resource_TAG", "setAdPositionId; id is " + adPositionId);
    }


    /**
     * Starts a native ad load only if a position id is set, ads are allowed, and no load is
     * already running. adRequesting is cleared on any success, or when no retry is left.
     */
    public void requestRecommendFromAd() {
        if (useDefaultAdPosition) {
            adPositionId = defaultAdPositionId;
        }
        if (TextUtils.isEmpty(adPositionId)) {
            QGLog.logError("XGame_Recommend_Resource_TAG", "requestRecommendResourceFromAd; ad position id is null");
            return;
        }
        if (!adRequestAllowed) {
            QGLog.logError("XGame_Recommend_Resource_TAG", "requestRecommendResourceFromAd; current request is no , maybe wait");
            return;
        }
        if (adRequesting) {
            QGLog.logError("XGame_Recommend_Resource_TAG", "requestRecommendResourceFromAd; has requested");
            return;
        }
        // The flag is raised before the ad object exists, so a second call made before the load
        // finishes returns early.
        adRequesting = true;
        // A new ad object is built on every allowed call and replaces the previous reference,
        // which retryLoadAd and destroyAd then use.
        nativeAd = new NativeAd(com.nearme.common.util.AppUtil.getAppContext(), adPositionId, new INativeAdListener() {

            @Override
            public void onAdSuccess(List<INativeAdData> list) {
                // An empty or null ad list keeps the old adItems and runs no callbacks. The retry
                // count and the flag are still reset below.
                if (list != null && list.size() > 0) {
                    // adItems is cleared and refilled in place, so the old ads are dropped only
                    // once a non-empty result has arrived.
                    adItems.clear();
                    QGLog.logDebug("XGame_Recommend_Resource_TAG", "native 广告成功: 有" + list.size() + "个");
                    for (INativeAdData data : list) {
                        NativeAdCardDto adCard = new NativeAdCardDto();
                        StatsStore.GameInfo gameInfo = new StatsStore.GameInfo();
                        gameInfo.setGameName(data.getTitle());
                        adCard.setGameInfo(gameInfo);
                        List<INativeAdFile> iconFiles = data.getIconFiles();
                        if (iconFiles != null && iconFiles.size() > 0) {
                            QGLog.logDebug("XGame_Recommend_Resource_TAG", "native 广告成功: " + data.getTitle() + " , url icon " + iconFiles.get(0).getUrl());
                            gameInfo.setIconUrl(iconFiles.get(0).getUrl());
                        } else {
                            QGLog.logDebug("XGame_Recommend_Resource_TAG", "native 广告成功: " + data.getTitle() + " , url icon = null");
                        }
                        adCard.setAdData(data);
                        adCard.setGameInfo(gameInfo);
                        adItems.add(adCard);

                    }
                    // Duplicates are removed before the callbacks run, so callbacks that read the
                    // cache see the filtered lists.
                    filterRepeat();
                    notifyCallbacks("ad resource");
                } else {
                    QGLog.logDebug("XGame_Recommend_Resource_TAG", "广告数据=0,使用自身推荐资源: ");
                }
                // Resetting both lets the next requestRecommendFromAd call run, with the full
                // three retries available again.
                adRetryCount = 0;
                adRequesting = false;
            }


            @Override
            public void onAdFailed(NativeAdError nativeAdError) {
                QGLog.logDebug("XGame_Recommend_Resource_TAG", "native onAdFailed: " + nativeAdError.getCode() + "  " + nativeAdError.getMsg());
                // While a retry is pending, adRequesting stays true, so outside calls cannot start
                // a parallel load.
                if (retryLoadAd()) {
                    QGLog.logDebug("XGame_Recommend_Resource_TAG", "onAdFailed retry load ad count  = " + adRetryCount);
                } else {
                    adRequesting = false;
                }
            }

            @Override
            public void onAdError(NativeAdError nativeAdError, INativeAdData INativeAdData) {
                QGLog.logDebug("XGame_Recommend_Resource_TAG", "native onAdError: " + nativeAdError.getCode() + "  " + nativeAdError.getMsg());
                if (retryLoadAd()) {
                    QGLog.logDebug("XGame_Recommend_Resource_TAG", "onAdError retry load ad count  = " + adRetryCount);
                } else {
                    adRequesting = false;
                    QGLog.logDebug("XGame_Recommend_Resource_TAG", "广告数据加载失败,使用自身推荐资源: ");
                }
            }
        });
        // The first load runs 300 ms later on the main handler. Calling destroyAd before then
        // cancels it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                nativeAd.loadAd();
            }
        }, 300);

    }

    /**
     * Counts the retries that have actually run: it is incremented when a delayed load starts, not
     * when it is scheduled. For example, the first load fails at 0, a retry runs and the count
     * becomes 1. After the third retry the count is 3, so the next failure returns false. That
     * allows at most four loads per request.
     */
    int adRetryCount = 0;

    private boolean retryLoadAd() {
        // Returns false, and so ends the request, once three retries have run or no ad object
        // exists.
        if (nativeAd != null && adRetryCount < 3) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    nativeAd.loadAd();
                    adRetryCount++;
                }
            }, 10000);
            return true;
        }
        return false;
    }


    /**
     * Does nothing while no ad was ever created. nativeAd keeps its reference; pending loads are
     * dropped and adRequesting is cleared.
     */
    public void destroyAd() {
        if (nativeAd != null) {
            // Removes every pending runnable on this handler, including the initial 300 ms load
            // and any scheduled retries.
            handler.removeCallbacksAndMessages(null);
            adRequesting = false;
            nativeAd.destroyAd();
            adItems.clear();
            adRetryCount = 0;
        }
    }

    /**
     * Builds the display list: up to 2 banners (only when the isPortrait flag is true), then one grid
     * card code 1001 holding ads followed by recommend items, up to 54 entries. Returns null when
     * nothing passes the size checks. Every call clears cacheUpdated.
     */
    public List<CardDto> getCachedRecommendItems() {
        // recommendItems is copied before it is split, so a refill during the loop does not affect
        // it. If the copy throws, both split lists stay null and only ads can fill the grid.
        List<CardDto> localItems = recommendItems;
        List<CardDto> localNormalRecommendItems = null;
        List<CardDto> localBannerRecommendItems = null;
        if (localItems != null && localItems.size() > 0) {
            List<CardDto> localItemMirror;
            try {
                localItemMirror = new ArrayList<>(recommendItems);
            } catch (Exception e) {
                localItemMirror = null;
                e.printStackTrace();
            }
            if (localItemMirror != null) {
                int localItemSize = localItemMirror.size();
                for (int i = 0; i < localItemSize; i++) {
                    CardDto cardData = localItemMirror.get(i);
                    // SimpleCardDto cards become banners and CardExtDto cards become grid sources.
                    // Cards of any other class are dropped.
                    if (cardData instanceof SimpleCardDto) {
                        if (localBannerRecommendItems == null) {
                            localBannerRecommendItems = new ArrayList<>();
                        }
                        localBannerRecommendItems.add(cardData);
                    } else if (cardData instanceof CardExtDto) {
                        if (localNormalRecommendItems == null) {
                            localNormalRecommendItems = new ArrayList<>();
                        }
                        localNormalRecommendItems.add(cardData);
                    }
                }
                localItemMirror.clear();
            }
        }
        int saveCount = 0;
        boolean port = com.ixtavio.cmn.an.syssvc.win.WinMgrTool.isPortrait(com.nearme.common.util.AppUtil.getAppContext());
        List<CardDto> localItemMirror = null;
        boolean saveBanner = false;
        // Banners are used only when the isPortrait flag is true; otherwise they are dropped.
        if (localBannerRecommendItems != null && port) {
            int localItemSize = localBannerRecommendItems.size();
            if (localItemSize > 0) {
                localItemMirror = new ArrayList<>();

            }
            QGLog.logDebug("XGame_Recommend_Resource_TAG", "getRecommendResourceCacheV3: banner size is " + localItemSize + " ; port is " + port);
            // Two or more banners keep only the first two; a single banner is kept alone.
            if (localItemSize >= 2) {
                localItemMirror.addAll(localBannerRecommendItems.subList(0, 2));
                saveBanner = true;
                saveCount = 2;
            } else if (localItemSize >= 1) {
                localItemMirror.addAll(localBannerRecommendItems.subList(0, 1));
                saveBanner = true;
                saveCount = 1;
            }
        }
        hasBanner = saveBanner;
        bannerCount = saveCount;
        // A fresh grid card with code 1001 and a zero count and column. Both are overwritten below
        // from the first grid-source card, if there is one.
        CardExtDto gameCardExtDto = new CardExtDto();
        gameCardExtDto.setCardCode(1001);
        int rowSize = 0;
        // Ads count only when they are allowed. Fewer than 6 are skipped entirely, 6 to 54 are all
        // added, and more than 54 are cut to the first 54. For example, 5 ads add none, 10 add 10
        // and 60 add 54.
        if (adRequestAllowed && adItems != null) {
            int size = adItems.size();
            try {
                if (size > maxGridSize) {
                    gameCardExtDto.addCards(adItems.subList(0, maxGridSize));
                } else if (size >= 6) {
                    gameCardExtDto.addCards(adItems);
                }
            } catch (ConcurrentModificationException cme) {
                cme.printStackTrace();
            }
        }
        // Only the first grid-source card is used. Its sub-cards fill the grid and any further
        // such cards are ignored.
        if (localNormalRecommendItems != null && localNormalRecommendItems.size() > 0) {
            CardDto cardItem = localNormalRecommendItems.get(0);
            if ((gameCardExtDto.getCardType() == 0 || gameCardExtDto.getSubType() == 0)
                    && cardItem instanceof CardExtDto) {
                CardExtDto cardExtDto = (CardExtDto) cardItem;
                gameCardExtDto.setCardCode(cardExtDto.getCardCode());
                gameCardExtDto.setCardId(cardExtDto.getCardId());
                gameCardExtDto.setExtraInfo(cardExtDto.getExtraInfo());
                // Card type is treated as the number to show and subtype as the row size. With
                // type 9 and row 3, two banners give 9 - 6 = 3 and one banner gives 6. With type 6
                // and two banners the result is 0, so both fields are set to 0 and the grid is
                // hidden below.
                int countType = cardExtDto.getCardType();
                rowSize = cardExtDto.getSubType();
                // banners take the place of grid rows
                if (saveBanner) {
                    if (saveCount >= 2) {
                        countType -= rowSize * 2;
                    } else if (saveCount >= 1) {
                        countType -= rowSize * 1;
                    }
                }
                if (countType > 0) {
                    gameCardExtDto.setCardType(countType);
                    gameCardExtDto.setSubType(rowSize);
                } else {
                    gameCardExtDto.setCardType(0);
                    gameCardExtDto.setSubType(0);
                }
            }
            List<CardItem> subCards = cardItem.getCards();
            if (subCards != null) {
                int subSize = subCards.size();
                int currentSize = gameCardExtDto.getCards().size();

                // room left in the grid after the ads
                int subGridNeedCount = Math.max(0, maxGridSize - currentSize);
                try {
                    if (subSize <= subGridNeedCount) {
                        gameCardExtDto.addCards(subCards);
                    } else {
                        gameCardExtDto.addCards(subCards.subList(0, subGridNeedCount));
                    }
                } catch (ConcurrentModificationException cme) {
                    cme.printStackTrace();
                }

            }
        }
        int size = gameCardExtDto.getCards().size();
        QGLog.logDebug("XGame_Recommend_Resource_TAG", "getRecommendResourceCacheV3: grid size is " + size);
        boolean show = true;
        // When the isPortrait check is false, banners were dropped earlier and the grid needs at
        // least 8 entries.
        if (!port) {
            if (size < defaultShowCount) {
                QGLog.logError("XGame_Recommend_Resource_TAG", "getRecommendResourceCacheV3: size too small(" + defaultShowCount + ") , return null ");
                show = false;
            }
        } else {
            // Minimum grid size: 8 when the isPortrait flag is false. When it is true: 3 with two
            // banners, 6 with one, 9 with none.
            int needCount = saveBanner ? (saveCount >= 2 ? minGridCount : minGridCount * 2) : defaultShowCountPad;
            if (size < needCount) {
                QGLog.logError("XGame_Recommend_Resource_TAG", "getRecommendResourceCacheV3: size too small(" + defaultShowCountPad + ") , return null ");
                show = false;
            }
        }

        // Even a grid with enough entries is hidden when the count or column ended up 0, for
        // example after banners used up all the rows.
        if (show && (gameCardExtDto.getCardType() == 0 || gameCardExtDto.getSubType() == 0)) {
            QGLog.logError("XGame_Recommend_Resource_TAG", "getRecommendResourceCacheV3: show count or colum is 0");
            show = false;
        }

        // When the grid is hidden the banners are discarded too, and null is returned, so a caller
        // never gets banners without a grid.
        if (!show) {
            gameCardExtDto.getCards().clear();
            if (localItemMirror != null) {
                localItemMirror.clear();
                localItemMirror = null;
            }
        } else {
            if (localItemMirror == null) {
                localItemMirror = new ArrayList<>();
            }
            localItemMirror.add(gameCardExtDto);
        }
        // Cleared whatever the outcome, so isCacheUpdated tells whether new data has arrived since
        // the last build.
        cacheUpdated = false;
        if (localBannerRecommendItems != null) {
            localBannerRecommendItems.clear();
        }
        if (localNormalRecommendItems != null) {
            localNormalRecommendItems.clear();
        }

        return localItemMirror;
    }


    public String getTitle() {
        // The title of the first game card in the latest response that had one, or null before any
        // such response.
        return title;
    }

    public boolean hasRecommendData() {
        // True when either list has entries. It does not check the size thresholds, so
        // getCachedRecommendItems can still return null.
        if ((adItems == null || adItems.isEmpty()) && (recommendItems == null || recommendItems.isEmpty())) {
            return false;
        }
        return true;
    }

    public boolean isCacheUpdated() {
        return cacheUpdated;
    }

    // Removes games that appear both in the recommend grid and in the ads, keeping the preferred source
    private void filterRepeat() {
        // The preferred source is chosen by adRequestAllowed. When it is true, matching games are
        // removed from the grid's sub-cards; otherwise the matching ads are removed from adItems.
        // Two entries match when their game names are equal and non-empty.
        QGLog.logError("XGame_Recommend_Resource_TAG", "filterRepeat; start");
        List<CardDto> recommendResourceMirror = null;
        List<CardItem> recommendAdITemsMirror = null;
        List<CardItem> deleteAdITems = null;
        List<CardItem> deleteRecommendItems = null;
        boolean dirty = false;
        if (adItems == null || recommendItems == null) {
            return;
        }
        int sizeResource = recommendItems.size();
        if (adItems.size() == 0 || sizeResource == 0) {
            return;
        }
        try {
            recommendResourceMirror = new ArrayList<>(recommendItems);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (recommendResourceMirror == null) {
            return;
        }
        // Only the first CardExtDto in the cache is checked.
        CardExtDto gameCardExtDto = null;
        List<CardItem> gameCards = null;
        for (int i = 0; i < sizeResource; i++) {
            CardDto cardItemMirror = recommendResourceMirror.get(i);
            if (cardItemMirror instanceof CardExtDto) {
                gameCardExtDto = (CardExtDto) cardItemMirror;
                break;
            }
        }
        if (gameCardExtDto == null) {
            recommendResourceMirror.clear();
            return;
        }
        // This is the live sub-card list of the cached card: the copy above holds the same card
        // objects, so removing from it changes recommendItems in place.
        gameCards = gameCardExtDto.getCards();
        if (gameCards == null) {
            recommendResourceMirror.clear();
            return;
        }
        try {
            recommendAdITemsMirror = new ArrayList<>(adItems);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (recommendAdITemsMirror == null) {
            recommendResourceMirror.clear();
            return;
        }
        boolean useAd = adRequestAllowed;
        deleteRecommendItems = new ArrayList<>();
        deleteAdITems = new ArrayList<>();
        int sunSize = gameCards.size();
        int adSize = recommendAdITemsMirror.size();
        // Each grid game is compared with each ad. The contains checks keep a card from being
        // queued twice when several entries share one name.
        for (int i = 0; i < sunSize; i++) {
            CardItem cardItemMirror = gameCards.get(i);
            if (cardItemMirror instanceof GameCardItem) {
                GameCardItem recommendGameCard = (GameCardItem) cardItemMirror;
                StatsStore.GameInfo recomendGameInfo = recommendGameCard.getGameInfo();
                for (int j = 0; j < adSize; j++) {
                    CardItem adCardITemMirror = recommendAdITemsMirror.get(j);
                    if (adCardITemMirror instanceof NativeAdCardDto) {
                        NativeAdCardDto adGameCard = (NativeAdCardDto) adCardITemMirror;
                        StatsStore.GameInfo adGameInfo = adGameCard.getGameInfo();

                        // Entries without game info are skipped, and an empty grid name never
                        // matches.
                        if (recomendGameInfo == null || adGameInfo == null) {
                            continue;
                        }
                        String recommedGameName = recomendGameInfo.getGameName();
                        String adGameName = adGameInfo.getGameName();
                        if (!TextUtils.isEmpty(recommedGameName)) {
                            if (recommedGameName.equals(adGameName)) {
                                QGLog.logError("XGame_Recommend_Resource_TAG", "filterRepeat; " + recommedGameName + " repeated , use " + (useAd ? "ad" : "recommend"));
                                if (useAd) {
                                    if (!deleteRecommendItems.contains(recommendGameCard)) {
                                        deleteRecommendItems.add(recommendGameCard);
                                    }
                                } else {
                                    if (!deleteAdITems.contains(adGameCard)) {
                                        deleteAdITems.add(adGameCard);
                                    }
                                }
                            }
                        }

                    }
                }
            }
        }
        if (useAd) {
            int localITemSize = deleteRecommendItems.size();
            if (localITemSize != 0) {
                try {
                    gameCards.removeAll(deleteRecommendItems);
                    dirty = true;
                    QGLog.logError("XGame_Recommend_Resource_TAG", "filterRepeat; grid remove " + localITemSize + " to update");

                } catch (ConcurrentModificationException cme) {
                    cme.printStackTrace();
                }

            }
        } else {

            int localITemSize = deleteAdITems.size();
            if (localITemSize != 0) {
                try {
                    adItems.removeAll(deleteAdITems);
                    dirty = true;
                    QGLog.logError("XGame_Recommend_Resource_TAG", "filterRepeat; ad remove " + localITemSize + " to update");

                } catch (ConcurrentModificationException cme) {
                    cme.printStackTrace();
                }

            }
        }
        // Clears the temporary lists only; the live lists were already changed above.
        if (deleteRecommendItems != null) {
            deleteRecommendItems.clear();
        }
        if (deleteAdITems != null) {
            deleteAdITems.clear();
        }
        if (recommendAdITemsMirror != null) {
            recommendAdITemsMirror.clear();
        }
        if (recommendResourceMirror != null) {

            recommendResourceMirror.clear();
        }
        // A run that removes items sets the flag; a run that removes nothing leaves it as it was.
        cacheUpdated = cacheUpdated || dirty;
        QGLog.logError("XGame_Recommend_Resource_TAG", "filterRepeat; end");
    }


}
