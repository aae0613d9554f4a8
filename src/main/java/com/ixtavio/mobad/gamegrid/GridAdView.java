/*
 * Builds a 3-column grid of ad icons inside a wrapping RelativeLayout, with one IconMixCreative
 * per cell bound to an AdItemData. setData replaces the adapter. The adapter shows at most nine
 * items and tracks every icon it creates, so release can recycle them all and detach it.
 */
package com.ixtavio.mobad.gamegrid;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.ixtavio.cmn.an.syssvc.win.WinMgrTool;
import com.ixtavio.mobad.icon.IconClickListener;
import com.ixtavio.mobad.icon.IconMixCreative;
import com.ixtavio.mobad.model.data.AdItemData;

import java.util.ArrayList;
import java.util.List;

public class GridAdView {
    private Context context;
    private IconClickListener adContext;
    private GridView grid;
    private RelativeLayout container;
    private GridAdapter adapter;

    /**
     * adContext is handed to every icon the adapter creates.
     */
    public GridAdView(Context context, IconClickListener adContext) {
        this.context = context;
        this.adContext = adContext;
        initContainer();
    }

    private void initContainer() {
        container = new RelativeLayout(context);
        RelativeLayout.LayoutParams lp_container = new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(lp_container);
        initGrid();
    }

    private void initGrid() {
        grid = new GridView(context);
        grid.setNumColumns(3);
        // With stretching, columns fill the grid's width: 3 × 62 dp plus 2 × 14 dp of spacing is
        // exactly the 214 dp width set below.
        grid.setColumnWidth(WinMgrTool.dip2px(context, 62));
        grid.setGravity(Gravity.CENTER);
        grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        grid.setVerticalSpacing(WinMgrTool.dip2px(context, 12));
        grid.setHorizontalSpacing(WinMgrTool.dip2px(context, 14));
        // A fixed 214 by 235 dp, however many items are shown.
        RelativeLayout.LayoutParams lp_grid = new RelativeLayout.LayoutParams(WinMgrTool.dip2px(context, 214f), WinMgrTool.dip2px(context, 235f));
        container.addView(grid, lp_grid);
    }

    /**
     * Recycles the icons before detaching the adapter from the grid.
     */
    public void release() {
        if (adapter != null) {
            adapter.recycle();
        }
        if (grid != null) {
            grid.setAdapter(null);
        }
    }

    public void setData(List<AdItemData> list) {
        // A null or empty list keeps the current adapter and its items.
        if (list != null && list.size() > 0) {
            adapter = new GridAdapter(context, list);
            grid.setAdapter(adapter);
        }
    }

    public RelativeLayout getContainer() {
        return container;
    }

    private class GridAdapter extends BaseAdapter {

        private Context context;
        private List<AdItemData> items;
        /**
         * Holds every icon created by getView, so recycle can reach icons that are off screen or
         * detached.
         */
        private List<IconMixCreative> presenters = new ArrayList<>();

        public GridAdapter(Context context, List<AdItemData> items) {
            this.context = context;
            this.items = items;
        }

        public AdItemData getDataItem(int position) {
            return items.get(position);
        }

        /**
         * Recycles each created icon and empties the list, so a second call does nothing.
         */
        public void recycle() {
            if (presenters != null && presenters.size() > 0) {
                for (IconMixCreative p : presenters) {
                    if (p != null) {
                        p.recycle();
                    }
                }
                presenters.clear();
            }
        }

        @Override
        public int getCount() {
            if (items != null) {
                // Caps the grid at nine cells, a full 3 by 3 grid; a 12-item list shows its first
                // 9.
                return items.size() >= 9 ? 9 : items.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return getDataItem(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final AdItemData itemData = getDataItem(position);
            View ret = convertView;
            IconMixCreative creative;

            // An icon is created and tracked only when no convertView is offered; a given
            // convertView reuses its tagged icon, which is then bound to this position's item.
            if (ret == null) {
                creative = new IconMixCreative(context, adContext);
                presenters.add(creative);
                ret = creative.getView();
                ret.setTag(creative);
            } else {
                creative = (IconMixCreative) ret.getTag();
                // The reused icon is recycled before being bound to the new item.
                creative.recycle();
            }
            // A null item leaves the icon unbound.
            if (itemData != null) {
                creative.bind(itemData);
            }
            return ret;
        }
    }
}
