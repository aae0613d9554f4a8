/*
 * A process-wide singleton that lets the player step left or right through a game list carried in
 * the launch intent's "extend_params" bundle. init binds the activity, parses the list and finds
 * the current game's index. Slide navigation is available only when at least three games are
 * listed and the current package is among them. Clicks on the floating navigator open the
 * neighbouring game with wrap-around and pass the list and indexes along with the launch.
 * Neighbours can also be preloaded, with each one's install state kept in a concurrent map. init
 * must come before onResume and the navigation calls, and release drops the activity while the
 * list state stays in the singleton.
 */
package com.nearme.instant.quickgame.game;

import app.instant.ExtraParams2;
import app.instant.GameInfo2;
import app.instant.GamePackageManager;
import app.instant.GameStatisticsManager;
import app.instant.InstantUrlHelper;
import app.instant.JumpUtil;
import app.instant.LogUtil2;
import app.instant.ResourceCacheEntry;
import app.instant.FloatingSlideManager;
import app.instant.TaskManager;
import app.instant.UpdateInfo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.collection.ArrayMap;
import androidx.core.app.ActivityOptionsCompat;

import com.nearme.instant.quickgame.AppResources;
import com.nearme.instant.quickgame.GameActivity;
import com.nearme.instant.quickgame.distribution.GameDistributionProvider;
import com.nearme.instant.quickgame.distribution.PackageInstallChecker;
import com.nearme.instant.quickgame.distribution.PreviewInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.brivirel.runtime.ProviderManager;

public class SlideOpenGameManager implements FloatingSlideManager.OnSlideClickListener {

    private List<GameInfo2> gameList;
    /**
     * -1 means the current package was not found in the list, which turns slide navigation off.
     */
    private int currentIndex = -1;
    private String currentGamePkg;
    private GameActivity activity;

    private String gameListInfo;
    /**
     * -1 until the extras carry xgame_list_last_index; a forced update resets it.
     */
    private int lastGameIndex = -1;

    private SharedPreferences prefs;

    // 0: installed, 1: install failed, 2: preloading
    private ConcurrentHashMap<String, Integer>  preloadStatus = new ConcurrentHashMap<>();

    private static class SingletonHolder {
        /**
         * Holder idiom: the instance is created lazily and thread-safely when getInstance first
         * loads the holder class.
         */
        static SlideOpenGameManager instance = new SlideOpenGameManager();
    }

    public static SlideOpenGameManager getInstance() {
        return SingletonHolder.instance;
    }

    private SlideOpenGameManager() {

    }

    public void init(GameActivity activity) {
        this.activity = activity;
        // Holds only the timestamp that marks the slide hint animation as played.
        prefs = activity.getSharedPreferences("SlideOpenGameManager", Context.MODE_MULTI_PROCESS);
        currentGamePkg = activity.gamePackage;
        // Not forced, so a list already valid from an earlier activity is kept rather than
        // re-parsed.
        parseExtra(activity.getIntent(), false);

        FloatingSlideManager.getInstance().init(activity);
        FloatingSlideManager.getInstance().setClickListener(this);
    }

    public void parseIntent(Intent intent) {
        try {
            Bundle extendParams = intent.getBundleExtra("extend_params");
            String gameListInfo = "";
            if (extendParams != null) {
                gameListInfo = extendParams.getString("xgame_list_info");
            }
            // Forces a re-parse only when both old and new lists are non-empty and differ; an
            // identical list string gives false.
            boolean update = !TextUtils.isEmpty(gameListInfo) && !TextUtils.isEmpty(this.gameListInfo) && !gameListInfo.equals(this.gameListInfo);
            parseExtra(intent, update);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseExtra(Intent intent, boolean forceUpdate) {
        // Parsing is skipped while slide navigation already works, unless forced.
        if (!supportSlideOpen2() || forceUpdate) {
            try {
                if(forceUpdate) {
                    // Both indexes are cleared so the search below starts fresh for the new list.
                    lastGameIndex = -1;
                    currentIndex = -1;
                    LogUtil2.debug("SlideOpenGameManager", "game list changed, force update.");
                }

                Bundle extendParams = intent.getBundleExtra("extend_params");
                if (extendParams != null) {
                    gameListInfo = extendParams.getString("xgame_list_info");
                    String lastIndexStr = extendParams.getString("xgame_list_last_index");
                    if (!TextUtils.isEmpty(lastIndexStr)) {
                        // A non-numeric value throws here, before gameList is replaced, and the
                        // catch below just logs it.
                        lastGameIndex = Integer.parseInt(lastIndexStr);
                    }
                    gameList = GameInfo2.parseGameList(gameListInfo);
                }

                LogUtil2.debug("SlideOpenGameManager", "game-list-json:" + gameListInfo + ", mGameList:" + (gameList == null ? "null" : gameList.size()) + ", lastGameIndex=" + lastGameIndex);
                // The first entry whose package matches the current game wins.
                for (int i = 0; gameList != null && i < gameList.size(); ++i) {
                    if (currentGamePkg.equals(gameList.get(i).packageName)) {
                        currentIndex = i;
                        break;
                    }
                }

                // Writes the found index into the extend_params bundle unless a value is already
                // there.
                if (extendParams != null && currentIndex >= 0 && !extendParams.containsKey("xgame_list_open_index")) {
                    extendParams.putString("xgame_list_open_index", String.valueOf(currentIndex));
                }
            } catch (Exception e) {
                LogUtil2.error("SlideOpenGameManager", " game list info e = "+e.toString());
            }
        }

        LogUtil2.debug("SlideOpenGameManager", "parseExtra, supportSlideOpen()=" + supportSlideOpen2() + ", currentIndex=" + currentIndex + ", currentGamePkg=" + currentGamePkg);
    }

    @Override
    public void onLeftClick(View v) {
        LogUtil2.debug("SlideOpenGameManager", "onNavigateLast");
        openAdjacentGame(false);
    }

    @Override
    public void onRightClick(View v) {
        LogUtil2.debug("SlideOpenGameManager", "onNavigateNext");
        openAdjacentGame(true);
    }

    public boolean supportSlideOpen2() {
        // Needs three or more games because with two, (i + 1) % 2 equals (i - 1 + 2) % 2, so left
        // and right would open the same game.
        return gameList != null && gameList.size() >= 3 && currentIndex >= 0 && currentIndex < gameList.size();
    }

    public void onResume() {
        if (supportSlideOpen2()) {
            FloatingSlideManager.getInstance().show();
            playSlideAnimation();
        }
    }

    public void onPause() {
        if (supportSlideOpen2()) {
            FloatingSlideManager.getInstance().hide();
        }
    }

    public void playSlideAnimation() {
        if (supportSlideOpen2() && null != prefs) {
            long slideAnimalPlayed = prefs.getLong("slide_animal_played", 0L);
            // 0 means never played, so the hint animation plays once per preferences store.
            if (slideAnimalPlayed == 0L) {
                FloatingSlideManager.getInstance().playShowAnimation();
                prefs.edit().putLong("slide_animal_played", System.currentTimeMillis()).apply();
            }
        }
    }

    public void openAdjacentGame(boolean openNext) {
        if (!supportSlideOpen2()) {
            LogUtil2.error("SlideOpenGameManager", "slide open but not support, currentGame=" + currentGamePkg);
            return;
        }

        int openIndex;
        if (openNext) {
            // With 5 games and currentIndex 4, next is (4 + 1) % 5 = 0.
            openIndex = (currentIndex + 1) % gameList.size();
        } else {
            // Adding size keeps the remainder non-negative: from index 0 with 5 games, (0 - 1 + 5)
            // % 5 = 4.
            openIndex = (currentIndex - 1 + gameList.size()) % gameList.size();
        }

        String openPackage = gameList.get(openIndex).packageName;
        if (TextUtils.isEmpty(openPackage)) {
            LogUtil2.debug("SlideOpenGameManager", "slide open bug openPackage is empty! openNext=" + openNext + ", currentIndex=" + currentIndex + ", currentGame=" + currentGamePkg);
            return;
        }

        LogUtil2.warn("SlideOpenGameManager", "current=" + currentGamePkg + ", openNext=" + openNext + ", openPkg=" + openPackage + ", currentIndex=" + currentIndex + ", openIndex=" + openIndex);

        HashMap<String, Object> extras = new HashMap<>();
        extras.put("E_scene_sub", "3");
        extras.put("type", 2);

        if (openNext) {
            extras.put("key_custom_launch_anim", ActivityOptionsCompat.makeCustomAnimation(this.activity, AppResources.anim.slide_next_enter, AppResources.anim.slide_next_exit).toBundle());
        } else {
            extras.put("key_custom_launch_anim", ActivityOptionsCompat.makeCustomAnimation(this.activity, AppResources.anim.slide_last_enter, AppResources.anim.slide_last_exit).toBundle());
        }

        // Carries the list JSON and both indexes with the launch, so the opened game can rebuild
        // the list state.
        Map extend = new HashMap<>();
        extend.put("xgame_list_info", this.gameListInfo);
        extend.put("xgame_list_last_index", String.valueOf(currentIndex));
        extend.put("xgame_list_open_index", String.valueOf(openIndex));
        // Taken from the slide direction, so wrapping forward from 4 to 0 reports "1".
        extend.put("xgame_list_slide_direction", openNext ? "1" : "0");

        extras.put("extend", extend);

        boolean ret = JumpUtil.jumpWithMap(this.activity, openPackage, 2, extras);
        // Statistics are reported only when the jump call returns true.
        if (ret && activity != null) {
            String source = activity.gamePackage;
            Map<String, String> map = new ArrayMap<>();
            map.put("mod_id", "10");
            map.put("page_id", "100");
            map.put("cont_type", "widget");
            map.put("cont_desc", "normal_jump");
            map.put("rela_cont_type", "button");
            map.put("rela_cont_desc", openNext ? "right" : "left");
            GameStatisticsManager.getInstance().reportEvent(TextUtils.isEmpty(source) ? "" : source, "10_1002", "10_1002_001", 0L, map);
        }
    }



    /**
     * Marks a package as installed when its task entry is valid, the app is present and the
     * provider's version check returns 2. Otherwise it marks the package as preloading, starts the
     * install and then registers a listener for the result.
     */
    private void preloadGame(final String pkg, ExtraParams2 params) {
        PackageInstallChecker checker = PackageInstallChecker.getInstance();
        TaskManager taskManager = TaskManager.getInstance();
        ResourceCacheEntry pkgInfo = taskManager.getTask(pkg);
        GameDistributionProvider distributionProvider = (GameDistributionProvider) ProviderManager.getDefault().getProvider("game_package");
        UpdateInfo updateInfo =  new UpdateInfo(2, pkg);

        if (pkgInfo.isValid() && GamePackageManager.getInstance().hasApp(pkg)
                && distributionProvider.getVersionCode(updateInfo) == 2) {
            LogUtil2.debug("SlideOpenGameManager", pkg + " --> already installed.");
            preloadStatus.put(pkg, 0);
            return;
        }

        LogUtil2.debug("SlideOpenGameManager", pkg + " --> start preload.");
        InstantUrlHelper.addToSet(pkg);
        preloadStatus.put(pkg, 2);
        checker.install(updateInfo, params, null);
        checker.registerListener(updateInfo, new PackageInstallChecker.InstallListener() {
            @Override
            public void onPreviewInfo(UpdateInfo update, PreviewInfo previewInfo) {

            }

            @Override
            public void onProgress(UpdateInfo update, long downSize, long totalSize) {

            }

            @Override
            public void onInstallResult(UpdateInfo update, int statusCode, int errorCode) {
                // Codes 0 and 6 count as installed, and 1 leaves the package marked preloading.
                // Any other code marks it failed, so the next preloadAdjacentGames retries it.
                if (statusCode == 0 || statusCode == 6) {
                    LogUtil2.debug("SlideOpenGameManager", update + " --> install success");
                    preloadStatus.put(pkg, 0);
                } else if (statusCode == 1) {
                    LogUtil2.debug("SlideOpenGameManager", update + " --> installing");
                } else {
                    LogUtil2.debug("SlideOpenGameManager", update + " --> install error, statusCode=" + statusCode + ", errorCode=" + errorCode);
                    preloadStatus.put(pkg, 1);
                }
                // Runs for every callback, including the in-progress code 1.
                InstantUrlHelper.removeFromSet(pkg);
            }
        });
    }

    private static final int PRELOAD_COUNT = 1;
    /**
     * With PRELOAD_COUNT 1 only the immediate neighbours are checked; for 3 games at index 0 they
     * are 2 and 1. The size rule of at least three keeps those two distinct, and packages already
     * installed or preloading are skipped.
     */
    public void preloadAdjacentGames() {
        if (!supportSlideOpen2()) {
            return;
        }

        List<String> needPreloads = new ArrayList<>();
        int preloadCount = PRELOAD_COUNT;
        for (int i = 1; i <= preloadCount; ++i) {
            int last = (currentIndex - i + gameList.size()) % gameList.size();
            int next = (currentIndex + i) % gameList.size();
            String lastGamePkg = gameList.get(last).packageName;
            String nextGamePkg = gameList.get(next).packageName;

            Integer lastStatus = preloadStatus.get(lastGamePkg);
            Integer nextStatus = preloadStatus.get(nextGamePkg);

            if (lastStatus == null || lastStatus == 1) {
                needPreloads.add(lastGamePkg);
            }

            if (nextStatus == null || nextStatus == 1) {
                needPreloads.add(nextGamePkg);
            }
        }
        // One parameters object is shared by every preload started in this pass.
        ExtraParams2 params = new ExtraParams2();
        for (int i = 0; i < needPreloads.size(); ++i) {
            preloadGame(needPreloads.get(i), params);
        }
    }

    /**
     * Detaches the navigator and drops the activity; the list, indexes and preload status stay in
     * the singleton.
     */
    public void release() {
        FloatingSlideManager.getInstance().reset();
        activity = null;
    }
}
