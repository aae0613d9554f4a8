/*
 * Binds a recommendation banner card to a RecyclerView row and reports how users interact with it.
 * bindCard loads the card's first item picture with Glide and sets a click handler. The handler
 * opens the item's action URI when PackageUtil reports the host app installed, and otherwise shows
 * an install dialog. After either path it notifies the item listener and sends a click event.
 * refresh sends a show event for the item from the last successful bind. Both reports read
 * launch-source keys from a JSON string from LaunchParamUtils, default each missing value to "0",
 * and send through EventTracker.
 */
package app.instant;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.nearme.play.sdk.InstantGameSdk;
import com.nearme.play.sdk.SdkResourceIds;
import com.nearme.play.sdk.common.dialog.CustomDialog;
import com.nearme.play.sdk.quitguide.view.RoundCornerSimpleDraweeView;
import com.nearme.play.sdk.utils.PackageUtil;

import java.util.List;

import org.json.JSONObject;

public class BannerViewHolder extends RecyclerView.ViewHolder {

    private RoundCornerSimpleDraweeView bannerView;
    /**
     * Created only by the three-argument constructor. With the single-view constructor it stays
     * null, and showInstallDialog then logs and returns.
     */
    private CustomDialog dialog;
    private AdapterView.OnItemClickListener itemClickListener;
    /**
     * Card most recently passed to bindCard, kept for the click and show reports. Inside bindCard
     * a local variable of the same name shadows it.
     */
    private SimpleCardDto banner;
    private int position;
    /**
     * Set only after the first item proves to be a BannerDto. While it is null, refresh reports
     * nothing.
     */
    private BannerDto bannerItem;

    public BannerViewHolder(View itemView) {
        super(itemView);
        bannerView = itemView.findViewById(SdkResourceIds.ViewIdRes.bannerImage);
    }

    /**
     * Inflates the banner layout without attaching it to parent, because RecyclerView attaches
     * rows itself.
     */
    public BannerViewHolder(Context context, AdapterView.OnItemClickListener itemClickListener, ViewGroup parent) {
        this(LayoutInflater.from(context).inflate(SdkResourceIds.LayoutRes.bannerCard, parent, false));
        this.itemClickListener = itemClickListener;
        dialog = new CustomDialog(context);
    }

    /**
     * A null dto is logged. An empty card or a non-banner first item also returns early, so the
     * image and click handler from any earlier bind stay in place.
     */
    public void bindCard(final SimpleCardDto dto, int position) {
        if (dto == null) {
            Logger2.logError("XGame_Recommend_Resource_TAG", " recommend banner view holder card dto null");
            return;
        }

        // Stored before the item checks, so later reports use this card and position even when
        // those checks return early.
        this.banner = dto;
        this.position = position;

        List<CardItem> items = dto.getCards();
        if (items == null || items.size() == 0) {
            return;
        }

        // Only the first item is shown and reported; any further items in the card are ignored.
        CardItem beseItem = items.get(0);
        if (!(beseItem instanceof BannerDto)) {
            Logger2.logError("XGame_Recommend_Resource_TAG", " recommend banner view holder is not instance of banner dto");
            return;
        }

        BannerDto banner = (BannerDto) beseItem;
        final String picUrl = banner.getPicUrl();
        final String actionParam = banner.getActionParam();

        Glide.with(bannerView.getContext()).load(picUrl).into(bannerView);

        bannerItem = banner;
        // Per click: deep link or install dialog, then listener callback, then click report.
        bannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                if (PackageUtil.isPlayInstalled(context)) {
                    Logger2.logDebug("XGame_Recommend_Resource_TAG", "banner click apk大厅存在");
                    // startActivity throws for an unhandled or malformed URI. The exception is
                    // only logged, so the listener call and click report below still run.
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(actionParam)));
                        Logger2.logDebug("XGame_Recommend_Resource_TAG", " click param = " + actionParam);
                    } catch (Exception e) {
                        Logger2.logError("XGame_Recommend_Resource_TAG", " jump exception  = " + e.toString() + " , action  = " + actionParam);
                    }
                } else {
                    showInstallDialog();
                }
                // The listener gets a null parent and zero for position and id, so it cannot rely
                // on those arguments.
                if (BannerViewHolder.this.itemClickListener != null) {
                    BannerViewHolder.this.itemClickListener.onItemClick(null, bannerView, 0, 0);
                }
                // The click is reported whether the jump happened, failed or was replaced by the
                // install dialog.
                reportBannerClick(context, BannerViewHolder.this.banner, BannerViewHolder.this.position, bannerItem, 0);
            }
        });
    }

    private void showInstallDialog() {
        // Guards against stacking the dialog when the banner is tapped again while it is open.
        if (dialog == null || dialog.isShowing()) {
            Logger2.logWarn("XGame_Recommend_Resource_TAG", "dialog is showing ");
            return;
        }
        dialog.setTitle(SdkResourceIds.StringRes.dialogTitle);
        dialog.setSubtitle(SdkResourceIds.StringRes.dialogSubtitle);
        dialog.setMessage(SdkResourceIds.StringRes.dialogMessage);
        dialog.setLeftButtonText(SdkResourceIds.StringRes.dialogCancel);
        dialog.setRightButtonText(SdkResourceIds.StringRes.dialogInstall);
        // Cancel only dismisses. Install resumes the engine helper when one exists, then
        // dismisses.
        dialog.setListener(new CustomDialog.DialogActionListener() {
            @Override
            public void onShow(CustomDialog dialog) {

            }

            @Override
            public void onLeftClick(CustomDialog dialog) {
                Logger2.logDebug("XGame_Recommend_Resource_TAG", "点击取消");
                dialog.dismiss();
            }

            @Override
            public void onRightClick(CustomDialog dialog) {
                Logger2.logDebug("XGame_Recommend_Resource_TAG", "点击安装");
                StatsStore engineHelper = InstantGameSdk.getEngineHelper();
                if (engineHelper != null) {
                    engineHelper.resume();
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void refresh() {
        // Does nothing until bindCard has stored both a view and a BannerDto.
        if (bannerView != null && bannerItem != null) {
            Context context = bannerView.getContext();
            reportBannerShow(context, banner, position, bannerItem, 0);
        }
    }

    /**
     * Builds and sends event 1003/908. A missing source key becomes "0". An empty or unparsable
     * launch-from string leaves every source field at "0".
     */
    public void reportBannerShow(Context context, CardDto recommendGame, int position, BannerDto banner, int type) {
        try {
            Logger2.logDebug("XGame_Recommend_Resource_TAG", "reportRecommendBannerCardShow;");
            StatsStore engineHelper = InstantGameSdk.getEngineHelper();
            StatsStore.GameInfo gameInfo = InstantGameSdk.getGameInfo();

            //"E_session_id"
            String globalSessionId = LaunchParamUtils.getGlobalSessionId(engineHelper);

            //"E_app"
            String appPackageName = banner.getPkgName();
            //"Eapp_id"
            String appId = banner.getAppId();
            //"E_ver_id"
            String verId = banner.getVId();

            JSONObject extra = null;

            // An empty string yields an empty object. A parse failure leaves extra null, which is
            // replaced just below.
            String launchFromExtra = LaunchParamUtils.getLaunchFromExtra(engineHelper);
            try {
                if (TextUtils.isEmpty(launchFromExtra)) {
                    extra = new JSONObject();
                    Logger2.logError("XGame_Recommend_Resource_TAG", "extra launch from is null");
                } else {
                    extra = new JSONObject(launchFromExtra);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (extra == null) {
                extra = new JSONObject();
            }
            // Each key is copied only when present, so absent keys keep the "0" default that the
            // event requires.
            String p = "0";
            if (extra.has("p")) p = extra.getString("p");

            String pre_p = "0";
            if (extra.has("pre_p")) pre_p = extra.getString("pre_p");

            String m = "0";
            if (extra.has("m")) m = extra.getString("m");

            String pre_m = "0";
            if (extra.has("pre_m")) pre_m = extra.getString("pre_m");

            String o = "0";
            if (extra.has("o")) o = extra.getString("o");

            String pre_o = "0";
            if (extra.has("pre_o")) pre_o = extra.getString("pre_o");

            String fApp = "0";
            if (extra.has("fApp")) fApp = extra.getString("fApp");

            String pre_fApp = "0";
            if (extra.has("pre_fApp")) pre_fApp = extra.getString("pre_fApp");

            String t = "0";
            if (extra.has("t")) t = extra.getString("t");

            String pre_t = "0";
            if (extra.has("pre_t")) pre_t = extra.getString("pre_t");

            String odsId = banner.getOdsId();
            long cardId = banner.getCardId();
            long cardPos = position;
            int cardContentPos = banner.getPos();
            String srcTag = banner.getSrcKey();
            int actionType = banner.getActionType();
            // Falls back to "0" when the SDK has no game info.
            String gameId = gameInfo == null ? "0" : gameInfo.getGameId();

            // resId becomes the last dash segment of opt_obj, defaulting to "0" when the extra
            // info is empty.
            String resId = "0";
            if (banner != null && !TextUtils.isEmpty(banner.getExtraInfo())) {
                resId = banner.getExtraInfo();
            }

            String extId = banner.getExtraId();

            //"opt_obj"
            String optObj = "30-301-" + System.currentTimeMillis() + "-0-0|" + cardId +
                    "-" + cardPos + "-" + actionType + "-0#" + verId + "-0-" +
                    srcTag + "-" + odsId + "-0-1-" + gameId + "-0-" +
                    appId + "-" + extId + "-0-0-" + resId;


            // opt_obj joins values with dashes after the prefix "30-301-<current millis>-0-0". For
            // example, cardId 12, position 3 and actionType 1 produce the segment "|12-3-1-0#"
            // before the version id. Empty strings are mapped to "0" for every other parameter.
            EventTracker.getInstance().createEvent(context, "1003", "908")
                    .put("E_session_id", TextUtils.isEmpty(globalSessionId) ? "0" : globalSessionId)
                    .put("E_typeCode", TextUtils.isEmpty("2") ? "0" : "2")
                    .put("E_app", TextUtils.isEmpty(appPackageName) ? "0" : appPackageName)
                    .put("Eapp_id", TextUtils.isEmpty(appId) ? "0" : appId)
                    .put("E_ver_id", TextUtils.isEmpty(verId) ? "0" : verId)
                    .put("E_s_package", TextUtils.isEmpty(p) ? "0" : p)
                    .put("E_source", TextUtils.isEmpty(o) ? "0" : o)
                    .put("E_scene", TextUtils.isEmpty(m) ? "0" : m)
                    .put("E_source_fApp", TextUtils.isEmpty(fApp) ? "0" : fApp)
                    .put("E_source_pre_p", TextUtils.isEmpty(pre_p) ? "0" : pre_p)
                    .put("E_source_pre_o", TextUtils.isEmpty(pre_o) ? "0" : pre_o)
                    .put("E_source_pre_m", TextUtils.isEmpty(pre_m) ? "0" : pre_m)
                    .put("E_source_pre_fApp", TextUtils.isEmpty(pre_fApp) ? "0" : pre_fApp)
                    .put("E_source_t", TextUtils.isEmpty(t) ? "0" : t)
                    .put("E_source_pre_t", TextUtils.isEmpty(pre_t) ? "0" : pre_t)
                    .put("module_id", TextUtils.isEmpty("30") ? "0" : "30")
                    .put("page_id", TextUtils.isEmpty("301") ? "0" : "301")
                    .put("opt_obj", optObj)
                    .send();
        } catch (Exception e) {
            // Any exception while building or sending ends the report without an event. This
            // includes a null banner reaching the getters.
            Logger2.logError("XGame_Recommend_Resource_TAG", " report Recommend BannerCard show e = " + e.toString());
        }
    }

    /**
     * Sends event 10003/308. It reads the same launch-source fields as the show report, but passes
     * card id, card position and item position as separate parameters instead of one opt_obj
     * string.
     */
    public void reportBannerClick(Context context, CardDto recommendGame, int position, BannerDto banner, int type) {
        try {
            Logger2.logDebug("XGame_Recommend_Resource_TAG", "reportRecommendBannerCardClick;");
            StatsStore engineHelper = InstantGameSdk.getEngineHelper();
            //"E_session_id"
            String globalSessionId = LaunchParamUtils.getGlobalSessionId(engineHelper);
            //"E_typeCode"
            String typeCode = "2";
            //"E_app"
            String appPackageName = banner.getPkgName();
            //"Eapp_id"
            String appId = banner.getAppId();
            //"E_ver_id"
            String verId = banner.getVId();

            JSONObject extra = null;

            // Same parsing as the show report: empty input gives an empty object, and a parse
            // failure is replaced with one below.
            String launchFromExtra = LaunchParamUtils.getLaunchFromExtra(engineHelper);
            try {
                if (TextUtils.isEmpty(launchFromExtra)) {
                    extra = new JSONObject();
                    Logger2.logError("XGame_Recommend_Resource_TAG", "extra launch from is null");
                } else {
                    extra = new JSONObject(launchFromExtra);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (extra == null) {
                extra = new JSONObject();
            }
            String p = "0";
            if (extra.has("p")) p = extra.getString("p");

            String pre_p = "0";
            if (extra.has("pre_p")) pre_p = extra.getString("pre_p");

            String m = "0";
            if (extra.has("m")) m = extra.getString("m");

            String pre_m = "0";
            if (extra.has("pre_m")) pre_m = extra.getString("pre_m");

            String o = "0";
            if (extra.has("o")) o = extra.getString("o");

            String pre_o = "0";
            if (extra.has("pre_o")) pre_o = extra.getString("pre_o");

            String fApp = "0";
            if (extra.has("fApp")) fApp = extra.getString("fApp");

            String pre_fApp = "0";
            if (extra.has("pre_fApp")) pre_fApp = extra.getString("pre_fApp");

            String t = "0";
            if (extra.has("t")) t = extra.getString("t");

            String pre_t = "0";
            if (extra.has("pre_t")) pre_t = extra.getString("pre_t");
            //ods_id
            String odsId = banner.getOdsId();
            //card_id
            long cardId = banner.getCardId();
            //card_pos

            long cardPos = position;

            //pos
            long pos = banner.getPos();

            // Unlike resId in the show report, this falls back to an empty string rather than "0".
            String experimentId = banner == null || TextUtils.isEmpty(banner.getExtraInfo()) ? "" : banner.getExtraInfo();

            // typeCode is always "2" here, so the emptiness check never picks "0".
            EventTracker.getInstance().createEvent(context, "10003", "308")
                    .put("E_session_id", TextUtils.isEmpty(globalSessionId) ? "0" : globalSessionId)
                    .put("E_typeCode", TextUtils.isEmpty("2") ? "0" : typeCode)
                    .put("E_app", TextUtils.isEmpty(appPackageName) ? "0" : appPackageName)
                    .put("Eapp_id", TextUtils.isEmpty(appId) ? "0" : appId)
                    .put("E_ver_id", TextUtils.isEmpty(verId) ? "0" : verId)
                    .put("E_s_package", TextUtils.isEmpty(p) ? "0" : p)
                    .put("E_source", TextUtils.isEmpty(o) ? "0" : o)
                    .put("E_scene", TextUtils.isEmpty(m) ? "0" : m)
                    .put("E_source_fApp", TextUtils.isEmpty(fApp) ? "0" : fApp)
                    .put("E_source_pre_p", TextUtils.isEmpty(pre_p) ? "0" : pre_p)
                    .put("E_source_pre_o", TextUtils.isEmpty(pre_o) ? "0" : pre_o)
                    .put("E_source_pre_m", TextUtils.isEmpty(pre_m) ? "0" : pre_m)
                    .put("E_source_pre_fApp", TextUtils.isEmpty(pre_fApp) ? "0" : pre_fApp)
                    .put("E_source_t", TextUtils.isEmpty(t) ? "0" : t)
                    .put("E_source_pre_t", TextUtils.isEmpty(pre_t) ? "0" : pre_t)
                    .put("module_id", TextUtils.isEmpty("30") ? "0" : "30")
                    .put("page_id", TextUtils.isEmpty("301") ? "0" : "301")
                    .put("ods_id", TextUtils.isEmpty(odsId) ? "0" : odsId)
                    .put("card_id", String.valueOf(cardId))
                    .put("card_pos", String.valueOf(cardPos))
                    .put("pos", String.valueOf(pos))
                    .put("experiment_id", experimentId)
                    .send();

        } catch (Exception e) {
            // Failures are only logged; the click itself has already been handled.
            Logger2.logError("XGame_Recommend_Resource_TAG", " report Recommend BannerCard Click e = " + e.toString());
        }
    }
}
