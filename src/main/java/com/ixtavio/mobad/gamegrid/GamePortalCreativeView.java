/*
 * Fills the base landing page with a game-box card: a white rounded background, a title strip at
 * the top, a close button at the top right and a GridAdView grid near the bottom. The constructor
 * builds the title and grid once. show positions the card through addContent and adds the close
 * button; when the ad has items, it also wires the close click and hands the items to the grid.
 * release calls the grid's release and detaches the close button, which a later show adds again.
 * The close button calls GamePortalListener.onClose(false) on the same listener the grid receives.
 */
package com.ixtavio.mobad.gamegrid;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.heytap.msp.mobad.api.R;
import com.ixtavio.cmn.an.io.assets.AssetsTool;
import com.ixtavio.cmn.an.logan.LogTool;
import com.ixtavio.cmn.an.syssvc.win.WinMgrTool;
import com.ixtavio.mobad.cmn.func.util.ClickUtil;
import com.ixtavio.mobad.gameportal.GamePortalListener;
import com.ixtavio.mobad.model.data.AdData;
import com.ixtavio.mobad.model.data.AdItemData;

import java.util.List;

/**
 * 盒子落地页
 */
public class GamePortalCreativeView extends BaseGamePortalCreative {
    /**
     * Created by the constructor through initContent and reused, so show and release can call it
     * without a null check.
     */
    private GridAdView gameBox;

    private RelativeLayout gameBoxView;

    public GamePortalCreativeView(Context context, GamePortalListener listener) {
        super(context, listener);

        initContent();
    }

    private void bindCloseClick(View closeView, List<AdItemData> adItemDataList) {
        if (closeView != null) {
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogTool.d("GamePortal", "close click origin");
                    // false marks a close from the button; the presenter passes this flag on as
                    // the validClick value of its close report.
                    listener.onClose(false);
                }
            });
        }
    }

    private void addTitle() {
        GradientDrawable drawable = new GradientDrawable();
        // The radius is in raw pixels, not dp, so its visual size depends on screen density.
        drawable.setCornerRadius(75);
        drawable.setColor(Color.WHITE);
        drawable.setStroke(WinMgrTool.dip2px(context, 2), Color.parseColor(""));
        // The rounded background goes on contentLayout itself, so it spans the card size
        // addContent later sets (259 by 285dp from show).
        ClickUtil.setBackground(contentLayout, drawable);
        TextView titleView = new TextView(context);
        RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(WinMgrTool.dip2px(context, 124),
                WinMgrTool.dip2px(context, 18));
        titleLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        titleLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleView.setBackground(AssetsTool.getDrawable(context, "opos_module_biz_ui_game_title_bg_img.png"));
        titleView.setText(context.getResources().getString(R.string.opos_mobad_game_box_title_text));
        titleView.setSingleLine();
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.BLACK);
        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // Size is in dp, so the title does not follow the user's font scale.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        contentLayout.addView(titleView, titleLp);
    }

    private void addGameBox() {
        if (gameBox == null) {
            gameBox = new GridAdView(context, listener);
        }

        gameBoxView = gameBox.getContainer();

        // The cast needs GridAdView to have already given its container RelativeLayout params;
        // they are edited in place.
        RelativeLayout.LayoutParams iconLp = (RelativeLayout.LayoutParams) gameBoxView.getLayoutParams();
        iconLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        iconLp.bottomMargin = WinMgrTool.dip2px(context, 14);
        iconLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Added without new params, so the edited params apply: the grid sits 14dp above the
        // card's bottom, centred.
        contentLayout.addView(gameBoxView);

    }

    private void addCloseButton() {

        // Created once and reused; release only detaches it, so each show re-adds the same
        // instance.
        if (closeView == null) {
            closeView = new ImageView(context);
            closeView.setImageDrawable(AssetsTool.getDrawable(context,
                    "opos_module_biz_ui_game_close_bn_bg_img.png"));
            closeView.setScaleType(ImageView.ScaleType.FIT_XY);
        }

        // 20dp square, inset 11dp from the card's top and right edges.
        RelativeLayout.LayoutParams backBnLp = new RelativeLayout.LayoutParams(WinMgrTool.dip2px(context, 20),
                WinMgrTool.dip2px(context, 20));
        backBnLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        backBnLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        backBnLp.topMargin = WinMgrTool.dip2px(context, 11);
        backBnLp.rightMargin = WinMgrTool.dip2px(context, 11);
        contentLayout.addView(closeView, backBnLp);

    }


    /**
     * Any exception while clearing is logged and swallowed.
     */
    protected void clearListeners(View view) {
        try {
            if (view != null) {
                view.setOnTouchListener(null);
                view.setOnClickListener(null);
            }
        } catch (Exception e) {
            LogTool.i("GamePortal", "", e);
        }
    }


    /**
     * With null data nothing is added, so the root holds only the backdrop.
     */
    public void show(AdData show, boolean fullScreen) {
        if (show == null) {
            return;
        }

        // Offset 0 selects the 38dp landscape default; the card is 259 by 285dp.
        addContent(0, 259, 285, fullScreen);

        addCloseButton();

        List<AdItemData> items = show.getAdItemDataList();
        // With no items, the close button is shown but gets no click handler, and the grid
        // receives no data.
        if (items != null && items.size() > 0) {
            bindCloseClick(closeView, items);
            gameBox.setData(items);
        }

    }


    public void initContent() {
        addTitle();

        addGameBox();

    }

    public void release() {
        // The grid's view stays inside contentLayout; only the close button is detached below.
        gameBox.release();
        // remove the close button
        if (closeView != null) {
            contentLayout.removeView(closeView);
        }
        // Drops the close click so the detached button no longer calls the listener.
        clearListeners(closeView);
    }
}
