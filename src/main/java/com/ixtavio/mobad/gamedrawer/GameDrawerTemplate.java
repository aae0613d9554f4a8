/*
 * Wraps a GameDrawerLayout in a FrameLayout built on the application context and feeds it ad data.
 * render switches the drawer from loading to the grid. It then wraps each AdItemData in a fresh
 * DrawerItemData, so every render resets exposure tracking. release detaches the drawer from the
 * root and drops the context.
 */
package com.ixtavio.mobad.gamedrawer;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.ixtavio.cmn.an.logan.LogTool;
import com.ixtavio.mobad.model.data.AdData;
import com.ixtavio.mobad.model.data.AdItemData;

import java.util.ArrayList;
import java.util.List;

public class GameDrawerTemplate {
    protected Context context;
    protected GameDrawerListener listener;
    private FrameLayout rootView;
    private GameDrawerLayout drawerLayout;
    private final int backgroundColor;

    public GameDrawerTemplate(Context context, GameDrawerListener listener, int backgroundColor) {
        LogTool.d("GameDrawerTemplate", "render GameDrawerTemplate 2");
        this.context = context.getApplicationContext();
        this.listener = listener;
        this.backgroundColor = backgroundColor;

        rootView = new FrameLayout(this.context);
        drawerLayout = new GameDrawerLayout(this.context, backgroundColor, this.listener);
        rootView.addView(drawerLayout.getRootLayout());
    }

    public View getView() {
        return rootView;
    }


    /**
     * showGrid runs before the data check, so a null or empty AdData still replaces the spinner
     * with an empty grid. All items are passed on, and the adapter shows at most six. Exceptions
     * are logged, not thrown.
     */
    public void render(AdData mAdData) {

        try {
            // 渲染view广告的视图
            LogTool.d("GameDrawerTemplate", "render GameDrawer");
            drawerLayout.showGrid();
            if (mAdData != null && !mAdData.getAdItemDataList().isEmpty()) {
                List<AdItemData> adItemDataList = mAdData.getAdItemDataList();

                int count = adItemDataList.size();
                LogTool.d("GameDrawerTemplate", "render adItemDataList size: " + count);
                List<DrawerItemView.DrawerItemData> dataList = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    AdItemData adItemData = adItemDataList.get(i);
                    dataList.add(new DrawerItemView.DrawerItemData(adItemData));
                }
                drawerLayout.setItems(dataList);
            }
        } catch (Exception e) {
            LogTool.w("GameDrawerTemplate", "", e);
        }

    }

    /**
     * drawerLayout stays referenced after release; only its root view is detached from rootView.
     */
    public void release() {
        try {
            if (drawerLayout != null) {
                rootView.removeView(drawerLayout.getRootLayout());
            }
            context = null;
        } catch (Exception e) {
            LogTool.w("GameDrawerTemplate", "", e);
        }


    }

    /**
     * Callbacks from the drawer: the arrow tab, a tile click with the shared click-location array,
     * and a tile's first exposure.
     */
    public interface GameDrawerListener {
        void onMoreClick();

        void onItemClick(View v, int[] clickLocation, AdItemData adItemData);

        void onItemExposed(AdItemData adItemData);

    }
}
