package app.instant;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;

import com.nearme.play.sdk.InstantGameSdk;
import com.nearme.play.sdk.quitguide.network.ForcePromoteGameChecker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The quit guide: when the player leaves a game, a dialog offers the recommended games before the
 * game quits. init asks the server for the recommendations of the running game; setToken adds the
 * token a later request carries (type 1: the ad box id the ad SDK reports).
 */
public class QuitDialogManager {
    private static final String TAG = "QuitDialogManager";
    private static volatile QuitDialogManager instance;

    private final ForcePromoteGameChecker promoteChecker = new ForcePromoteGameChecker();
    private final SparseArray<String> tokens = new SparseArray<>();
    private Activity activity;
    private StatsStore.GameInfo gameInfo;
    private Dialog dialog;

    public static QuitDialogManager getInstance() {
        if (instance == null) {
            synchronized (QuitDialogManager.class) {
                if (instance == null) {
                    instance = new QuitDialogManager();
                }
            }
        }
        return instance;
    }

    public void init(Activity activity, StatsStore.GameInfo gameInfo) {
        this.activity = activity;
        this.gameInfo = gameInfo;
        promoteChecker.request(gameInfo);
        requestRecommend(1);
    }

    /**
     * Keeps the token and asks again for the recommendations it selects.
     */
    public void setToken(int type, String token) {
        tokens.put(type, token);
        requestRecommend(type);
    }

    /**
     * True when the game was launched with an ad placement ("adp").
     */
    public boolean isLaunchFromAd() {
        return LaunchParamUtils.hasAdParam(InstantGameSdk.getEngineHelper());
    }

    /**
     * Shows the guide and returns true, or returns false (the caller quits at once) when the
     * launch hides the guide or there is nothing to recommend. Quitting from the dialog runs
     * InstantGameSdk.afterGuide.
     */
    public boolean showQuitGuide(final Activity activity, final StatsStore engineHelper) {
        if (activity == null || gameInfo == null || engineHelper == null
                || EngineConfigManager.getInstance().isQuitGuideHidden()) {
            return false;
        }
        RecommendResourceManager recommend = RecommendResourceManager.getInstance(activity);
        List<CardDto> items = recommend.getCachedRecommendItems();
        List<String> titles = new ArrayList<>();
        final List<CardItem> games = new ArrayList<>();
        if (items != null) {
            for (CardDto card : items) {
                for (CardItem item : card.getCards()) {
                    String name = item instanceof GameCardItem ? ((GameCardItem) item).getGameInfo().getGameName()
                            : item instanceof BannerDto ? ((BannerDto) item).getGameName() : null;
                    if (!TextUtils.isEmpty(name)) {
                        titles.add(name);
                        games.add(item);
                    }
                }
            }
        }
        if (titles.isEmpty() && !promoteChecker.isPromoted(gameInfo)) {
            QGLog.logDebug(TAG, "showQuitGuide; no recommend data");
            return false;
        }
        final StatsStore.GameInfo info = gameInfo;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(TextUtils.isEmpty(recommend.getTitle()) ? info.getGameName() : recommend.getTitle())
                .setPositiveButton("退出", (d, which) -> InstantGameSdk.afterGuide(info, activity))
                .setNegativeButton("继续游戏", (d, which) -> d.dismiss());
        if (!titles.isEmpty()) {
            // a game opens as the recommendation grid's and banner's taps open one
            builder.setItems(titles.toArray(new String[0]), (d, which) -> {
                CardItem game = games.get(which);
                if (game instanceof GameCardItem) {
                    HashMap<String, Object> extras = new HashMap<>();
                    extras.put("fs", ExtraParams.extraParams);
                    extras.put("trace_id", RecommendResourceManager.lastTraceId);
                    engineHelper.saveRecord(((GameCardItem) game).getGameInfo(), extras);
                } else {
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(((BannerDto) game).getActionParam())));
                    } catch (Exception e) {
                        QGLog.logError(TAG, "showQuitGuide; no app for " + ((BannerDto) game).getActionParam());
                    }
                }
            });
        }
        dialog = builder.create();
        dialog.show();
        return true;
    }

    public void release() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
        activity = null;
        gameInfo = null;
        tokens.clear();
    }

    private void requestRecommend(int type) {
        if (activity == null || gameInfo == null) {
            return;
        }
        int appId;
        try {
            appId = Integer.parseInt(gameInfo.getGameId());
        } catch (NumberFormatException e) {
            QGLog.logError(TAG, "requestRecommend; bad game id " + gameInfo.getGameId());
            return;
        }
        RecommendResourceManager.getInstance(activity)
                .requestRecommendFromServer(appId, gameInfo.getPkgName(), tokens.get(type));
    }
}
