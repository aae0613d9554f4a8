/*
 * Base list adapter that holds its own copy of the items and also acts as the click listener for
 * row views, turning a click into an item-click callback. Each view given this listener must carry
 * its position as an Integer tag, under ITEM_POSITION_TAG or as the plain tag.
 */
package com.nearme.play.module.preview.components.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.nearme.play.sdk.SdkResourceIds;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseClickAdapter<T> extends BaseAdapter implements View.OnClickListener {
    public static final int ITEM_POSITION_TAG = SdkResourceIds.id.itemPositionTag;

    private final List<T> items = new ArrayList<>();
    protected Context context;

    protected AdapterView.OnItemClickListener itemClickListener;

    public BaseClickAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<T> newItems) {
        // Null keeps the current items, while an empty list clears them; the list is copied, so
        // later changes to the caller's list need another call.
        if(null == newItems) return;

        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            int position;
            // The keyed tag takes priority, and the plain tag is the fallback; whichever is read
            // must hold an Integer or the cast throws.
            Object tag = v.getTag(ITEM_POSITION_TAG);
            if (tag != null) {
                position = (int) tag;
            } else {
                position = (int) v.getTag();
            }
            int dataSize = items.size();
            // The AdapterView argument is null and the row id is the clicked view's id, so
            // listeners can only rely on the view and position.
            itemClickListener.onItemClick(null, v, position, v.getId());
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        // Out-of-range positions such as -1 or getCount() return null instead of throwing.
        return (position > -1 && position < items.size()) ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // A null observer is ignored, since the base observable rejects null with an exception.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }
}
