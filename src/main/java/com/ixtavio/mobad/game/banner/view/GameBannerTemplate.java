/*
 * Keeps one long-lived container and swaps its content per response. render reads the creative
 * type from the response's primary material, removes the previous view, builds either a
 * GameBannerLayout or a SmoothScrollLayout from the response's ad items, adds it centred at a
 * fixed dp size and makes the container visible. Each item becomes a BannerItemData holding its
 * list position, the first icon URL and the description of its first material. clear empties and
 * hides the container and resets the last plain layout. Both render and clear log and swallow
 * exceptions.
 */
package com.ixtavio.mobad.game.banner.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.ixtavio.cmn.an.logan.LogTool;
import com.ixtavio.cmn.an.syssvc.win.WinMgrTool;
import com.ixtavio.cmn.widget.AdFrameLayout;
import com.ixtavio.mobad.game.banner.BannerInteractionListener;
import com.ixtavio.mobad.model.data.MaterialData;
import com.ixtavio.mobad.model.holder.AdModelHolder;

import java.util.ArrayList;

public class GameBannerTemplate {
    private Context context;
    private AdFrameLayout container;
    private GameBannerLayout bannerView;
    private BannerInteractionListener listener;
    private SmoothScrollConfig config;
    private View currentView;
    /**
     * Set by render from the material before the type switch, so an unknown type is stored too;
     * the presenter reports it as clientTemplateId.
     */
    private int creativeType;

    public GameBannerTemplate(Context context, BannerInteractionListener listener, SmoothScrollConfig config) {
        this.context = context.getApplicationContext();
        this.listener = listener;
        this.config = config;
        initContainer();
    }

    private void addViewToContainer(int width, int height) {
        // Does nothing when no view is current or a dimension is not positive; both arguments are
        // in dp and are converted to pixels here.
        if (currentView != null && width > 0 && height > 0) {
            int wdp = WinMgrTool.dip2px(context, width);
            int hdp = WinMgrTool.dip2px(context, height);
            FrameLayout.LayoutParams layoutParams = createCenteredLayoutParams(wdp, hdp);
            container.addView(currentView, layoutParams);
            // The container starts GONE and becomes visible only once a view has been added.
            container.setVisibility(View.VISIBLE);
            container.invalidate();
        }
    }

    private void showScrollBanner(AdModelHolder.ExposeInfo adRsp, SmoothScrollConfig config) {
        LogTool.d("GameBannerTemplate", "Show scroll banner");
        if (adRsp != null) {
            // A new scroll layout is built per render, using the config argument rather than the
            // template's field.
            SmoothScrollLayout scrollLayout = new SmoothScrollLayout(context, config);
            scrollLayout.setListener(listener);
            currentView = scrollLayout;
            int w;
            int h;

            ArrayList<BannerItemData> items = new ArrayList<>();
            for (int i = 0; i < adRsp.adData.getAdItemDataList().size(); i++) {
                // Only the first material of each item and the first icon of that material are
                // used.
                MaterialData materialData = adRsp.adData.getAdItemDataList().get(i).getMaterialDataList().get(0);
                String icon = materialData.getIconFileList().get(0).getUrl();
                String desc = materialData.getDesc();
                // The index i is the item's position in getAdItemDataList, which the presenter
                // uses to look the item up on show and click.
                BannerItemData itemData = new BannerItemData(i, icon, desc);
                items.add(itemData);
            }
            scrollLayout.setItems(items);
            // A horizontal orientation uses a 328×95dp box; any other value uses 76×360dp.
            if (config.orientation == RecyclerView.HORIZONTAL) {
                // 328×95dp, the same box the plain banner uses.
                w = 328;
                h = 95;
            } else {
                w = 76;
                h = 360;
            }
            addViewToContainer(w, h);
        }
    }

    private void showBanner(AdModelHolder.ExposeInfo adRsp) {
        LogTool.d("GameBannerTemplate", "Show banner");
        // A new layout is built per render; the reference kept here is the one clear later resets.
        bannerView = new GameBannerLayout(context, listener);
        ArrayList<BannerItemData> items = new ArrayList<>();
        for (int i = 0; i < adRsp.adData.getAdItemDataList().size(); i++) {
            MaterialData materialData = adRsp.adData.getAdItemDataList().get(i).getMaterialDataList().get(0);
            String icon = materialData.getIconFileList().get(0).getUrl();
            String desc = materialData.getDesc();
            BannerItemData itemData = new BannerItemData(i, icon, desc);
            items.add(itemData);
        }
        // bindData calls onAdShow for each item before the view is added to the container.
        bannerView.bindData(items);
        currentView = bannerView.getRootView();
        // The plain banner always uses a 328×95dp box.
        addViewToContainer(328, 95);
    }

    private FrameLayout.LayoutParams createCenteredLayoutParams(int widthDp, int heightDp) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(widthDp, heightDp);
        // Centred inside the container, which wraps its content.
        layoutParams.gravity = Gravity.CENTER;
        return layoutParams;
    }

    private void removeCurrentView() {
        if (currentView != null) {
            // The view is only detached; its item views are not reset here.
            container.removeView(currentView);
            currentView = null;
        }

    }

    protected void initContainer() {
        container = new AdFrameLayout(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(layoutParams);
        // Hidden until addViewToContainer shows a view.
        container.setVisibility(View.GONE);
    }

    public void render(AdModelHolder.ExposeInfo adRsp) {
        try {
            LogTool.d("GameBannerTemplate", "render GameBanner " + config.orientation);
            if (adRsp != null) {
                creativeType = adRsp.materialData.getCreativeType();
                // The old view is removed before the switch, so an unknown type leaves the
                // container empty, with its visibility unchanged.
                removeCurrentView();
                // 33 为普通横幅，40/41 为横向/纵向滚动横幅
                switch (creativeType) {
                    case 33:
                        showBanner(adRsp);
                        return;
                    case 40:
                        // The stored background colour is kept and the second argument is 0 here
                        // and 1 for type 41, the values of RecyclerView.HORIZONTAL and VERTICAL.
                        SmoothScrollConfig hConfig = new SmoothScrollConfig(config.backgroundColor, 0);
                        showScrollBanner(adRsp, hConfig);
                        return;
                    case 41:
                        SmoothScrollConfig vConfig = new SmoothScrollConfig(config.backgroundColor, 1);
                        showScrollBanner(adRsp, vConfig);
                        return;
                    default:
                        // Logs the request id of the response with the unknown type.
                        LogTool.i("GameBannerTemplate", "unknown creative type" + adRsp.adData.getRequestId());
                        return;
                }
            }
        } catch (Exception e) {
            // Any exception while building, such as an empty item, material or icon list, is
            // logged, and whatever was already added stays.
            LogTool.w("GameBannerTemplate", "", e);
        }
    }

    public void clear() {
        try {
            if (container != null) {
                // currentView is left set; a later removeCurrentView then removes a view that is
                // already detached.
                container.removeAllViews();
                container.setVisibility(View.GONE);
            }
            if (bannerView != null) {
                // Only the most recent plain layout is reset; scroll layouts are only removed.
                bannerView.onDestroy();
            }
        } catch (Exception e) {
            LogTool.w("GameBannerTemplate", "", e);
        }
    }

    public View getView() {
        // The same container is returned for the template's whole life, so a host can attach it
        // once and have later renders swap its content.
        return container;
    }

    public int getCreativeType() {
        return creativeType;
    }
}
