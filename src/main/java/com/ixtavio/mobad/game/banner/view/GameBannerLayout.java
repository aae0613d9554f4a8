/*
 * Builds the plain banner view in code: a clickable root 100dp tall with a rounded white
 * background, a title strip pinned to the top and a horizontal row of five equally weighted slots
 * at the bottom. The five IconMixCreative views are created once and reused. bindData re-adds them
 * to the row on every call, binds up to five items, reports each bound item's index through the
 * listener's onAdShow and hides unused slots with INVISIBLE so they still take space. onDestroy
 * resets the item views but leaves them in the layout.
 */
package com.ixtavio.mobad.game.banner.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.heytap.msp.mobad.api.R;
import com.ixtavio.cmn.an.io.assets.AssetsTool;
import com.ixtavio.cmn.an.syssvc.win.WinMgrTool;
import com.ixtavio.mobad.cmn.func.util.ClickUtil;
import com.ixtavio.mobad.game.banner.BannerInteractionListener;

import java.util.ArrayList;

public class GameBannerLayout {
    private Context context;
    private BannerInteractionListener listener;

    private RelativeLayout rootLayout;
    private LinearLayout itemContainer;
    /**
     * Fixed at five, matching the row's weight sum and the loop bounds in createItemViews and
     * bindData; items past the fifth are never shown.
     */
    private IconMixCreative[] itemViews = new IconMixCreative[5];

    public GameBannerLayout(Context context, BannerInteractionListener listener) {
        this.context = context;
        this.listener = listener;
        initView();
    }

    private void createItemViews() {
        for (int i = 0; i < 5; i++) {
            itemViews[i] = new IconMixCreative(context, listener);
        }
    }

    private void initContainer() {
        itemContainer = new LinearLayout(context);
        itemContainer.setOrientation(LinearLayout.HORIZONTAL);
        // With a weight sum of 5 and each child at weight 1, every slot gets an equal share of the
        // row's spare width.
        itemContainer.setWeightSum(5);

        // 条目容器的LayoutParams
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                WinMgrTool.dip2px(context, 304f),
                WinMgrTool.dip2px(context, 67f));
        // The row sits 8dp above the root's bottom, under the title strip that is pinned to the
        // top.
        layoutParams.bottomMargin = WinMgrTool.dip2px(context, 8f);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rootLayout.addView(itemContainer, layoutParams);
        
        // Passed to GradientDrawable as pixels, without the dip2px conversion used for the other
        // sizes.
        float radius = 75f;
        GradientDrawable bgDrawable = new GradientDrawable();
        bgDrawable.setCornerRadius(radius);
        bgDrawable.setColor(Color.WHITE);
        bgDrawable.setStroke(WinMgrTool.dip2px(context, 2f), Color.parseColor("#F5F5F5"));
        // The rounded background goes on the root, so it spans the full width and the 100dp
        // height, not just the item row.
        ClickUtil.setBackground(rootLayout, bgDrawable);

        TextView textView = new TextView(context);
        RelativeLayout.LayoutParams txtParams = new RelativeLayout.LayoutParams(
                WinMgrTool.dip2px(context, 124f),
                WinMgrTool.dip2px(context, 18f));
        txtParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        txtParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        textView.setBackground(AssetsTool.getDrawable(context, "opos_module_biz_ui_game_title_bg_img.png"));
        textView.setText(context.getResources().getString(R.string.opos_mobad_game_box_title_text));
        textView.setSingleLine();
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.parseColor("#000000"));
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
        rootLayout.addView(textView, txtParams);
    }

    public void initView() {
        rootLayout = new RelativeLayout(context);
        rootLayout.setClickable(true);

        RelativeLayout.LayoutParams bgParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                WinMgrTool.dip2px(context, 100f));
        rootLayout.setLayoutParams(bgParams);
        // From Android Q on, the root opts out of force dark so the white background and black
        // title text stay as set.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            rootLayout.setForceDarkAllowed(false);
        }

        createItemViews();
        initContainer();
    }

    public void bindData(ArrayList<BannerItemData> items) {
        // Null or empty input returns at once and leaves the previous items in place.
        if (null == items || items.size() <= 0) {
            return;
        }
        // Each slot starts at 51dp wide and then gets a share of the spare width: in the 304dp
        // row, 5×51=255dp leaves 49dp, so each slot ends at about 51+9.8=60.8dp.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                new RelativeLayout.LayoutParams(WinMgrTool.dip2px(context, 51f), WinMgrTool.dip2px(context, 67f)));
        lp.weight = 1;
        // The reused item views are still children from the last bind; removing them first avoids
        // adding a view that already has a parent, which Android rejects with an exception.
        itemContainer.removeAllViews();
        for (int i = 0; i < 5; i++) {
            BannerItemData item = null;
            if (items.size() > i) {
                item = items.get(i);
            }
            IconMixCreative itemView = itemViews[i];
            if (null != itemView) {
                itemContainer.addView(itemView.getView(), lp);
                if (null != item) {
                    itemView.bind(item);
                    itemView.getView().setVisibility(View.VISIBLE);
                    if (null != listener) {
                        // The container, not the item view, is passed along with item.index. With
                        // three items, slots 0–2 are shown and report indexes 0, 1 and 2, and
                        // slots 3–4 stay invisible.
                        listener.onAdShow(itemContainer, item.index);
                    }
                } else {
                    itemView.getView().setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    public void onDestroy() {
        // Views are reset but stay attached, so a later bindData can reuse them.
        for (IconMixCreative itemView : itemViews) {
            if (itemView != null) {
                itemView.reset();
            }
        }
    }

    public RelativeLayout getRootView() {
        return rootLayout;
    }
}
