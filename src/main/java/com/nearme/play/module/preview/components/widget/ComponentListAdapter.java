/*
 * List adapter for snippet components that hands view-type lookup and row building to a render
 * helper sized to the screen width. Row types are the helper's enum ordinals, and every row is
 * disabled for list-level clicks and selection.
 */
package com.nearme.play.module.preview.components.widget;

import app.instant.SnippetComponent;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;

import com.nearme.play.module.preview.components.render.ComponentRenderHelper;

import java.util.List;

public class ComponentListAdapter extends BaseClickAdapter<SnippetComponent> {
    private int columnWidth;

    private LayoutInflater inflater;

    private ComponentRenderHelper renderHelper;

    public ComponentListAdapter(Context context, AbsListView listView) {
        super(context);
        inflater = LayoutInflater.from(context);

        // The default display's full width in pixels is used as the column width for every
        // renderer.
        columnWidth = getScreenWidth(context);
        renderHelper = new ComponentRenderHelper(context, columnWidth);
    }

    @Override
    public int getViewTypeCount() {
        return renderHelper.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        // An out-of-range position gives null from getItem, which the helper maps to the unknown
        // type.
        SnippetComponent data = getItem(position);
        return renderHelper.getViewType(data);
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        SnippetComponent data = getItem(pos);
        return renderHelper.getView(data, pos, convertView, parent);
    }

    @Override
    public void setItems(List<SnippetComponent> items) {
        super.setItems(items);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    @Override
    public boolean isEnabled(int position) {
        // Every row is disabled, so ListView does not report item clicks or selection for it.
        return false;
    }
}
