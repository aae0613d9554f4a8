/*
 * Builds the drawer panel in code: a horizontal row holding a rounded content column and a narrow
 * arrow tab whose click calls onMoreClick. The column stacks a loading spinner, a title badge and
 * a two-column GridView. The spinner shows and the grid stays hidden until showGrid swaps them.
 * setItems refills the items list that GameAdapter reads directly, so notifying the adapter is
 * enough to refresh the grid. The background color drives the contrast choices: the arrow icon,
 * the spinner tint and the tile title color.
 */
package com.ixtavio.mobad.gamedrawer;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.heytap.msp.mobad.api.R;
import com.ixtavio.cmn.an.io.assets.AssetsTool;
import com.ixtavio.cmn.an.logan.LogTool;
import com.ixtavio.cmn.ui.view.widget.TouchListener;
import com.ixtavio.mobad.cmn.func.util.ClickUtil;
import com.ixtavio.mobad.service.ContextHelper;

import java.util.ArrayList;
import java.util.List;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.widget.RelativeLayout.CENTER_IN_PARENT;
import static com.ixtavio.cmn.an.syssvc.win.WinMgrTool.dip2px;

public class GameDrawerLayout {
    /**
     * Fixed at construction. Drawables, the arrow icon and tile title colors are all picked from
     * it once, so a different color needs a new layout.
     */
    private final int backgroundColor;
    /**
     * The same list instance is passed to GameAdapter, which reads it live. setItems therefore
     * mutates it in place instead of replacing it.
     */
    private final List<DrawerItemView.DrawerItemData> items = new ArrayList<>();
    private Context context;
    private LinearLayout rootLayout;
    private RelativeLayout loadingLayout;
    private GameAdapter adapter;
    private GridView gridView;

    private final GameDrawerTemplate.GameDrawerListener listener;

    public GameDrawerLayout(Context context, int backgroundColor, GameDrawerTemplate.GameDrawerListener listener) {
        this.listener = listener;
        this.context = ContextHelper.getContext(context);
        this.backgroundColor = backgroundColor;
        initView();
    }


    /**
     * outerRadii takes eight values, an x and y radius per corner clockwise from top-left. Each
     * call makes a new drawable, so the column and the arrow tab do not share drawable state.
     */
    public static GradientDrawable createBackground(int color, float[] outerRadii) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE); // 矩形形状
        drawable.setCornerRadii(outerRadii); // 设置外半径数组，每两个值为一组
        drawable.setColor(color); // 设置背景颜色
        return drawable;
    }

    /**
     * Uses Rec. 601 luma weights scaled to 0..1 and calls the color light when luma exceeds 0.5.
     * For example, gray 128 gives about 0.502 (light), gray 127 gives about 0.498 (dark), and pure
     * red gives 0.299 (dark).
     */
    private static boolean isLightColor(int color) {
        double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return 1 - luminance < 0.5;

    }

    private void initView() {
        int cornerRadius = dip2px(context, 14);
        // The 14dp radius applies only to the right corners, so the left edge stays square.
        float[] outerRadii = new float[]{
                0, 0, // 左上角 x, y
                cornerRadius, cornerRadius, // 右上角 x, y
                cornerRadius, cornerRadius, // 右下角 x, y
                0, 0 // 左下角 x, y
        };
        rootLayout = new LinearLayout(context);
        rootLayout.setGravity(Gravity.CENTER_VERTICAL);
        rootLayout.setOrientation(LinearLayout.HORIZONTAL);
        rootLayout.setClickable(true);


        LinearLayout mainLayout = new LinearLayout(context);

        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        GradientDrawable drawable = createBackground(backgroundColor, outerRadii);
        mainLayout.setBackground(drawable);
        initLoading();
        // The loading view fills the column while the grid is GONE. showGrid later hides it so the
        // grid takes its place.
        LinearLayout.LayoutParams loadingLayoutParams = new LinearLayout.LayoutParams(
                MATCH_PARENT,
                MATCH_PARENT);
        mainLayout.addView(loadingLayout, loadingLayoutParams);

        // 添加“精品小游戏”标签
        View titleView = createTitleView();
        mainLayout.addView(titleView, new LinearLayout.LayoutParams(dip2px(context, 85), dip2px(context, 18)));

        // 添加游戏网格区域
        gridView = createGridView();
        adapter = new GameAdapter(context, backgroundColor, items, listener);
        gridView.setAdapter(adapter);
        LinearLayout.LayoutParams gridViewLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                dip2px(context, 225)
        );
        int margin = dip2px(context, 12);
        gridViewLayoutParams.topMargin = margin;
        gridViewLayoutParams.leftMargin = margin;
        gridViewLayoutParams.bottomMargin = margin;
        gridViewLayoutParams.rightMargin = margin;
        // Weight 1 lets the grid absorb the gap between its fixed size and the column's 243dp
        // height. For example, an 18dp badge plus 225dp plus 24dp of vertical margins makes 267dp.
        gridViewLayoutParams.weight = 1;
        mainLayout.addView(gridView, gridViewLayoutParams);

        FrameLayout arrowLayout = new FrameLayout(context);
        arrowLayout.setBackground(createBackground(backgroundColor, outerRadii));
        // The whole arrow tab is the click target. Nothing happens when no listener was given.
        arrowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMoreClick();
                }
            }
        });
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);


        FrameLayout.LayoutParams imageViewParams = new FrameLayout.LayoutParams(
                dip2px(context, 11), // 设置宽度
                dip2px(context, 9)  // 设置高度
        );
        imageViewParams.gravity = Gravity.CENTER;// 居中
        String arrowIconPath;
        // Picks a dark arrow on a light background and a light arrow on a dark one, using the same
        // 0.5 luma threshold as the tile titles.
        if (isLightColor(backgroundColor)) {
            arrowIconPath = "oppo_module_biz_ui_game_drawer_icon_arrow_dark.png";
        } else {
            arrowIconPath = "oppo_module_biz_ui_game_drawer_icon_arrow_light.png";
        }
        Drawable arrowDrawable = AssetsTool.getDrawable(context, arrowIconPath);
        imageView.setImageDrawable(arrowDrawable);
        arrowLayout.addView(imageView, imageViewParams);
        rootLayout.addView(mainLayout, new LinearLayout.LayoutParams(
                new LinearLayout.LayoutParams(dip2px(context, 138), dip2px(context, 243))));
        FrameLayout.LayoutParams moreButtonLayoutParams = new FrameLayout.LayoutParams(
                dip2px(context, 27),
                dip2px(context, 68));
        moreButtonLayoutParams.gravity = Gravity.CENTER;
        rootLayout.addView(arrowLayout, moreButtonLayoutParams);
        // Initial state: the spinner is shown and the grid is hidden until showGrid is called.
        loadingLayout.setVisibility(View.VISIBLE);
        gridView.setVisibility(View.GONE);
    }


    private void initLoading() {
        loadingLayout = new RelativeLayout(context);
        ProgressBar progressBar;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyle,
                    android.R.style.Widget_Holo_Light_ProgressBar);
            progressBar.setIndeterminateTintList(ColorStateList.valueOf(ClickUtil.getContrastColor(backgroundColor)));
        } else {
            progressBar = new ProgressBar(context);
        }
        // Runs on every API level, after the Lollipop-and-later branch has already set the tint
        // from the background's contrast color.
        progressBar.setIndeterminateDrawable(context.getResources().getDrawable(R.drawable.opos_mobad_game_box_drawable_loading));
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(dip2px(context, 50), dip2px(context, 50));
        lp.addRule(CENTER_IN_PARENT);
        loadingLayout.addView(progressBar, lp);
    }

    private View createTitleView() {
        TextView titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        titleView.setTextColor(Color.WHITE);
        Drawable drawable = AssetsTool.getDrawable(context, "oppo_module_biz_ui_game_drawer_bg_title.png");
        titleView.setBackground(drawable);
        titleView.setText("精品小游戏");
        return titleView;

    }

    private GridView createGridView() {
        GridView gridView = new GridView(context);
        gridView.setNumColumns(2);
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gridView.setHorizontalSpacing(dip2px(context, 10)); // 水平间距
        gridView.setVerticalSpacing(dip2px(context, 12)); // 垂直间距
        return gridView;
    }


    public ViewGroup getRootLayout() {
        return rootLayout;
    }

    /**
     * dataList must be non-null. Its elements are copied into items, so later changes to the
     * caller's list do not reach the grid.
     */
    public void setItems(List<DrawerItemView.DrawerItemData> dataList) {
        items.clear();
        items.addAll(dataList);
        adapter.notifyDataSetChanged();

    }

    public void showGrid() {
        loadingLayout.setVisibility(View.GONE);
        gridView.setVisibility(View.VISIBLE);
    }

    /**
     * Adapter over the shared items list. It shows at most six entries, which is three rows in the
     * two-column grid.
     */
    static class GameAdapter extends BaseAdapter {
        private final Context context;
        private final List<DrawerItemView.DrawerItemData> items;
        private final GameDrawerTemplate.GameDrawerListener listener;
        /**
         * One array shared by every tile of this adapter. Each tile's TouchListener receives it,
         * and the click handler passes the same array to onItemClick.
         */
        private final int[] clickLocation = new int[4];
        private final int backgroundColor;

        public GameAdapter(Context context, int backgroundColor, List<DrawerItemView.DrawerItemData> items, GameDrawerTemplate.GameDrawerListener listener) {
            this.context = context;
            this.listener = listener;
            this.items = items;
            this.backgroundColor = backgroundColor;
        }


        public DrawerItemView.DrawerItemData getItemData(int position) {
            return items.get(position);
        }


        @Override
        public int getCount() {
            if (items != null) {
                // Caps the grid at six tiles: eight items give six, four give four. getView is
                // therefore only asked for positions below this count.
                return Math.min(items.size(), 6);
            }
            return 0;

        }

        @Override
        public Object getItem(int i) {
            return getItemData(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LogTool.d("GameDrawerLayout", "getView");
            DrawerItemView fetChatData;
            DrawerItemView.DrawerItemData itemData = getItemData(position);
            // New tiles get their title color once, here. A reused convertView keeps that color,
            // which is correct because backgroundColor is fixed for the adapter. The
            // DrawerItemView is stored in the view's tag so recycled views can be rebound.
            if (null == convertView) {
                fetChatData = new DrawerItemView(context, listener);
                fetChatData.setTitleColor(isLightColor(backgroundColor) ? Color.BLACK : Color.WHITE);
                convertView = fetChatData.getContainer();
                convertView.setTag(fetChatData);

            } else {
                fetChatData = (DrawerItemView) convertView.getTag();
            }
            // Listeners are replaced on every bind so a click reports the item at this position,
            // not the one the recycled view showed before.
            if (itemData != null) {
                fetChatData.bind(itemData);
                fetChatData.getContainer().setOnTouchListener(new TouchListener(clickLocation));
                fetChatData.getContainer().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemClick(v, clickLocation, itemData.adItemData);
                    }
                });
            }
            return convertView;

        }
    }
}
