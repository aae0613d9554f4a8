/*
 * Binds DialogListItem values to rows in a dialog's RecyclerView. It picks a landscape or portrait
 * row layout and, for the mark item, an icon that reflects its mark state. Each row view carries
 * its item as a tag, and one shared click listener forwards taps to the caller's listener and then
 * dismisses the owning dialog.
 */
package com.nearme.play.sdk.game.toolbar;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class DialogItemAdapter extends RecyclerView.Adapter {
    public ArrayList<DialogListItem> items;
    private View.OnClickListener itemClickListener;
    private Dialog dialog;
    private Context context;

    /**
     * Acts only on views whose tag is a DialogListItem, and only when an item listener is set;
     * without one, a tap neither forwards nor dismisses. The listener runs before dismiss and can
     * read the tapped item from v.getTag().
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() instanceof DialogListItem) {
                if (itemClickListener != null) {
                    itemClickListener.onClick(v);
                    dialog.dismiss();
                }
            }
        }
    };

    /**
     * A null list is replaced by an empty one, so getItemCount works without a list from the
     * caller. The dialog is used only when an item is clicked.
     */
    public DialogItemAdapter(Context context, ArrayList<DialogListItem> lists, Dialog dialog) {
        this.context = context;
        this.items = lists != null ? lists : new ArrayList<>();
        this.dialog = dialog;
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView titleView;
        ImageView iconView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.titleView = (TextView) itemView.findViewById(ResourceIds.ViewIds.item_title);
            this.iconView = (ImageView) itemView.findViewById(ResourceIds.ViewIds.item_icon);
        }
    }

    /**
     * Reads orientation from the parent's configuration at creation time, so holders already built
     * keep their layout even if orientation changes later. The shared listener is attached once
     * here, not on every bind.
     */
    public ItemViewHolder createItemViewHolder(ViewGroup parent, int i) {
        View view;
        // 判断是否为横屏模式
        if (parent.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            view = LayoutInflater.from(parent.getContext()).inflate(ResourceIds.LayoutIds.dialog_list_item_land, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(ResourceIds.LayoutIds.dialog_list_item, parent, false);
        }
        ItemViewHolder viewHolder = new ItemViewHolder(view);
        view.setOnClickListener(clickListener);
        return viewHolder;
    }

    public void bindItemViewHolder(final ItemViewHolder holder, int i) {
        final DialogListItem item = items.get(i);
        // Tagging on every bind matters because recycled views move between positions, and the
        // click listener reads this tag to know which item was tapped.
        holder.itemView.setTag(item);
        holder.titleView.setText(item.mainText);
        holder.iconView.setImageResource(item.iconResId);
        // Enum constants are singletons, so an identity check is enough here. extraData holds the
        // state string; for example, "off_unmark" maps to OFF_UNMARK and the off-shelf unmarked
        // icon, while unknown text falls back to UNMARK.
        if (item == DialogListItem.MARK_GAME) {
            // 标记 或者 未标记
            DialogDataWrapper.MARK_STATE markState = DialogDataWrapper.MARK_STATE.stringToEnum(item.extraData);

            switch (markState) {
                case MARK:
                    holder.iconView.setImageResource(ResourceIds.StringIds.ic_marked);
                    holder.titleView.setText("");
                    break;
                case UNMARK:
                    holder.iconView.setImageResource(ResourceIds.StringIds.ic_mark_game);
                    holder.titleView.setText("");
                    break;
                case OFF_MARK:
                    holder.iconView.setImageResource(ResourceIds.StringIds.ic_off_shelf_marked);
                    holder.titleView.setText("");
                    break;
                case OFF_UNMARK:
                    holder.iconView.setImageResource(ResourceIds.StringIds.ic_off_shelf_unmarked);
                    holder.titleView.setText("");
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createItemViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindItemViewHolder((ItemViewHolder) viewHolder, i);
    }

    public void setItemClickListener(View.OnClickListener listener) {
        this.itemClickListener = listener;
    }
}
