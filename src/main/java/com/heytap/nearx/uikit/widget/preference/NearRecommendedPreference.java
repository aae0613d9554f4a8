/*
 * Shows a rounded card holding a header row followed by clickable text rows. The constructor fixes
 * the layout, builds the rounded background from corner-radius and color attributes, and resolves
 * the header title, falling back to a string resource. On bind, the item view must be a
 * RecyclerView. It gets the background and an adapter, which is created on first bind and refilled
 * afterwards, with the header inserted at position 0. Each row tap goes to that item's own
 * listener, and the header row is not clickable.
 */
package com.heytap.nearx.uikit.widget.preference;

import app.instant.ResourceIds;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表样式Preference
 * 主要样式是几项item
 */
public class NearRecommendedPreference extends Preference {

    /**
     * The rows shown below the header. When null, the adapter shows nothing, not even the header.
     */
    private List<RecommendedItem> items;
    private String headerTitle;

    /**
     * Built once in the constructor and set on the item view at every bind.
     */
    private RoundedPathDrawable background;
    private float cornerRadius;
    private int backgroundColor;

    public NearRecommendedPreference(Context context, AttributeSet attrs) {
        this(context, attrs, ResourceIds.Attr.nearRecommendedPreferenceStyle);
    }

    public NearRecommendedPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public NearRecommendedPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);

        // Set after the parent constructor, so it replaces any layout given in XML; its root must
        // be a RecyclerView for the cast on bind.
        setLayoutResource(ResourceIds.Layouts.recommended_preference);

        final TypedArray a = context.obtainStyledAttributes(attrs,
                ResourceIds.Styleable.NearRecommendedPreference, defStyleAttr, defStyleRes);
        // The corner radius and color default to the recommended_corner_radius and
        // recommended_background resources when the attributes are absent.
        cornerRadius = a.getDimension(
                ResourceIds.Styleable.NearRecommendedPreference_cornerRadius,
                getContext().getResources().getDimension(ResourceIds.Dimens.recommended_corner_radius));
        backgroundColor = a.getColor(
                ResourceIds.Styleable.NearRecommendedPreference_backgroundColor,
                getContext().getResources().getColor(ResourceIds.Colors.recommended_background));
        background = new RoundedPathDrawable(cornerRadius, backgroundColor);

        headerTitle = a.getString(ResourceIds.Styleable.NearRecommendedPreference_headerTitle);
        // Without the attribute, the header title comes from the recommended_header_title string.
        if (headerTitle == null) {
            headerTitle = getContext().getResources().getString(ResourceIds.Strings.recommended_header_title);
        }

        a.recycle();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        final RecyclerView layoutView = (RecyclerView) holder.itemView;
        layoutView.setBackground(background);

        RecyclerView.Adapter adapter = layoutView.getAdapter();
        // No adapter means this view is being bound for the first time, so the list is set up
        // once. A recycled view keeps its adapter and only refreshes its rows, and the cast
        // assumes that adapter is a RecommendedAdapter.
        if(adapter == null) {
            layoutView.setHasFixedSize(true);
            // Nested scrolling is off, so scrolling is left to the enclosing preference list.
            layoutView.setNestedScrollingEnabled(false);
            layoutView.setLayoutManager(new LinearLayoutManager(getContext()));
            layoutView.setAdapter(new RecommendedAdapter(getContext(), items, headerTitle));
        } else {
            ((RecommendedAdapter) adapter).setItems(items, headerTitle);
        }
        layoutView.setFocusable(false);
    }

    /**
     * Item监听的回调
     */
    public interface ItemClickListener {
        void onItemClick(View view);
    }

    /**
     * Item数据结构
     */
    public static class RecommendedItem {
        /**
         * Read directly by the adapter: text becomes the row title, and listener receives taps.
         */
        private String text;
        private ItemClickListener listener;

        public RecommendedItem(String text) {
            this.text = text;
        }

        /**
         * A null listener makes taps on that row do nothing; the listener is read at tap time.
         */
        public void setListener(ItemClickListener listener) {
            this.listener = listener;
        }
    }

    /**
     * 创建Item的适配器
     */
    private static class RecommendedAdapter extends RecyclerView.Adapter {

        private Context context;
        /**
         * The adapter keeps its own copy, so later changes to the caller's list show only after
         * setItems runs again.
         */
        private List<RecommendedItem> items = new ArrayList<>();

        public RecommendedAdapter(Context context, List<RecommendedItem> items, String headeTitle) {
            this.context = context;
            setItems(items, headeTitle);
        }

        /**
         * Rebuilds the list with the header first. For example, items [A, B] and title "Tips" give
         * [Tips, A, B] with a count of 3. Null items give an empty list with no header.
         */
        public void setItems(List<RecommendedItem> items, String headeTitle) {
            this.items.clear();
            if (items != null) {
                this.items.addAll(items);
                // The header is stored as an ordinary item at index 0, which getItemViewType maps
                // to the header layout.
                this.items.add(0,new RecommendedItem(headeTitle));
            }
            notifyDataSetChanged();
        }

        @Override
        public RecommendedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        public RecommendedViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            // Type 0 inflates the header layout; every other type inflates the row layout.
            if (viewType == 0) {
                View headView = LayoutInflater.from(parent.getContext()).inflate(ResourceIds.Layouts.recommended_header_item, parent, false);
                return new RecommendedViewHolder(headView);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(ResourceIds.Layouts.recommended_item, parent, false);
                return new RecommendedViewHolder(view);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder,final int position) {
            bindItemViewHolder((RecommendedViewHolder) holder,position);
        }

        public void bindItemViewHolder(final RecommendedViewHolder holder,final int position) {
            final RecommendedItem item = items.get(position);
            holder.titleView.setText(item.text);
            if (position > 0) {
                // Only the final row gets the extra bottom padding and the last-item background;
                // with a count of 3, that is position 2.
                if (position == getItemCount() - 1) {
                    holder.itemLayout.setPaddingRelative(holder.itemLayout.getPaddingStart(),
                            holder.itemLayout.getPaddingTop(), holder.itemLayout.getPaddingEnd(),
                            context.getResources().getDimensionPixelOffset(ResourceIds.Dimens.recommended_last_item_padding_bottom));
                    holder.itemLayout.setBackgroundAnimationDrawable(
                            AppCompatResources.getDrawable(context, ResourceIds.Drawables.recommended_last_item_background));
                }

                // The listener captures this binding's item, so a rebound view always reports to
                // its current item.
                holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item.listener != null) {
                            item.listener.onItemClick(v);
                        }
                    }
                });
            } else if (position == 0) {
                // The header is made non-clickable, undoing the clickable state set in the view
                // holder constructor.
                holder.itemLayout.setClickable(false);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Position 0 is always the header (type 0); every other position is a row (type 1).
            if (position == 0) {
                return 0;
            }
            return 1;
        }
    }

    /**
     * Item ViewHolder
     */
    private static class RecommendedViewHolder extends RecyclerView.ViewHolder {
        private NearListSelectedItemLayout itemLayout;
        private TextView titleView;

        public RecommendedViewHolder(View itemView) {
            super(itemView);
            // The cast requires both inflated layouts to have a NearListSelectedItemLayout root
            // containing the title view.
            itemLayout = (NearListSelectedItemLayout) itemView;
            titleView = itemView.findViewById(ResourceIds.Ids.recommended_item_title);
            // Every holder starts clickable; the header turns this off on bind.
            itemLayout.setClickable(true);
        }
    }

}
