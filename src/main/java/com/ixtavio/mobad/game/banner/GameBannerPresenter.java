/*
 * Connects a banner response to its on-screen template. onBind resets the one-shot exposure flag
 * and renders the current expose info. The template's views report back through clickListener,
 * which turns item show and click events into exposure reports and click handling on the inherited
 * action handler, and turns close into clearing the template and the inherited close. Item
 * exposures are reported every time, while the ActionCallback hears of exposure once per render.
 * Both report paths return early once the inherited destroyed flag is set.
 */
package com.ixtavio.mobad.game.banner;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.View;

import com.ixtavio.cmn.an.logan.LogTool;
import com.ixtavio.mobad.cmn.func.ActionHandler;
import com.ixtavio.mobad.cmn.func.action.BaseAdHandler;
import com.ixtavio.mobad.cmn.func.util.AdClickArea;
import com.ixtavio.mobad.cmn.func.util.AdClickHelper;
import com.ixtavio.mobad.cmn.func.util.ClickUtil;
import com.ixtavio.mobad.game.banner.view.GameBannerTemplate;
import com.ixtavio.mobad.game.banner.view.SmoothScrollConfig;
import com.ixtavio.mobad.model.data.AdItemData;
import com.ixtavio.mobad.model.data.MaterialData;
import com.ixtavio.mobad.service.ConfigManager;
import com.ixtavio.mobad.service.report.AdReporter;

import java.util.HashMap;
import java.util.List;

public class GameBannerPresenter extends BaseAdHandler {
    private GameBannerTemplate template;
    private volatile boolean exposeReported = false;

    public GameBannerPresenter(Context context, String posId, ActionHandler actionHandler, ActionCallback actionCallback, int creativeType) {
        super(context, posId, actionHandler, actionCallback);
        // Background colour comes from the per-position config, with the parsed colour as
        // fallback; creativeType goes into the scroll config unchanged.
        int bgColor = ConfigManager.getInstance().getBgColor(posId, Color.parseColor("#8C000000"));
        SmoothScrollConfig config = new SmoothScrollConfig(bgColor, creativeType);
        // Instance field initialisers run after super() and before the rest of this body, so
        // clickListener is already non-null when handed to the template.
        template = new GameBannerTemplate(context, this.clickListener, config);
    }

    private BannerInteractionListener clickListener = new BannerInteractionListener() {
        @Override
        public void onAdClose(View view) {
            LogTool.d("GameBannerPresenter", "onAdClose ");
            // The template is cleared before close so its views are removed and the plain layout's
            // item views are reset.
            template.clear();
            close();
        }

        @Override
        public void onAdShow(View view, int index) {
            LogTool.d("GameBannerPresenter", "onAdShow adItemDataIndex = " + index);
            reportExpose(index);
        }

        @Override
        public void onAdClick(View view, int[] touchArray, int index) {
            LogTool.d("GameBannerPresenter", "onAdClick adItemDataIndex = " + index);

            // The index is a position in this list; an index past the end is ignored rather than
            // throwing.
            List<AdItemData> adItemDataList = exposeInfo.adData.getAdItemDataList();
            if (adItemDataList != null && adItemDataList.size() > index) {
                AdItemData adItemData = adItemDataList.get(index);
                // Only clicks that ClickUtil allows for the button area go on to handleAdClick.
                if (ClickUtil.canClick(adItemData, AdClickArea.ClickBt)) {
                    handleAdClick(view, touchArray, adItemData, AdClickArea.ClickBt);
                }
            }
        }
    };

    private void reportExpose(int adItemDataIndex) {
        if (destroyed) {
            return;
        }
        // The response's primary item is bound and exposed on every item show, whatever index was
        // shown.
        actionHandler.bindAdItemData(exposeInfo.adItemData);
        actionHandler.onExpose(exposeInfo.adItemData);

        // This time is used for the validity flag below and later by isValidClickWithInteraction
        // on click.
        exposeTime = SystemClock.elapsedRealtime();
        LogTool.d("AbsGameShowPresenter", "mExposeTime=" + exposeTime);

        HashMap<String, String> reportMap = new HashMap<>();
        reportMap.put("clientTemplateId", String.valueOf(template.getCreativeType()));

        List<AdItemData> adItemDataList = exposeInfo.adData.getAdItemDataList();
        if (adItemDataList != null && adItemDataList.size() > adItemDataIndex) {
            AdItemData adItemData = adItemDataList.get(adItemDataIndex);
            // Only the first material of the shown item is reported.
            MaterialData materialData = adItemData.getMaterialDataList().get(0);
            AdClickHelper.reportExpose(context, posId, adItemData, materialData, isValidExpose(exposeInfo, exposeTime), reportMap);
            if (materialData != null) {
                AdReporter.report(context, materialData.getReportData());
            }
        }
        // Each shown item reports its own exposure, but onAdExposed fires only once per rendered
        // response, until onBind runs again.
        if (!exposeReported) {
            callback.onAdExpose();
            exposeReported = true;
        }
    }

    @Override
    public void destroy() {
        // Inherited teardown runs first, then the template drops its views and resets item views.
        super.destroy();
        template.clear();
    }

    @Override
    protected void handleAdClick(View adView, int[] touchArray, AdItemData adItemData, AdClickArea adClickArea) {
        if (destroyed) {
            return;
        }
        LogTool.dArray("GameBannerPresenter", "handleAdClick adItemData=", adItemData, " adClickArea=", adClickArea);
        HashMap<String, String> reportMap = new HashMap<>();
        reportMap.put("clientTemplateId", String.valueOf(template.getCreativeType()));
        // Click validity is judged against the current elapsed realtime and the stored exposure
        // info.
        actionHandler.handleClick(adItemData, this.isValidClickWithInteraction(exposeInfo, SystemClock.elapsedRealtime()), touchArray, reportMap, adClickArea, adView, pkgInstallListener, null);
        callback.onAdClick();
    }

    @Override
    protected void onBind() {
        // Reset before render because render can report item shows at once (the plain layout calls
        // onAdShow while binding), and the first of them must reach callback.onAdExpose.
        exposeReported = false;
        template.render(getExposeInfo());
    }

    public View getAdView() {
        // Returns the template's container, which is the same instance across renders.
        return template.getView();
    }
}
