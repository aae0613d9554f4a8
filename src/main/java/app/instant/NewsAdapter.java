/*
 * RecyclerView adapter that shows FloatingNotice entries below a blank spacer row. Adapter
 * position 0 is the spacer (view type 1), and each later position p shows the notice at index p -
 * 1, so getItemCount, getItemViewType and onBindViewHolder all rely on that one-row offset. Each
 * notice row shows a cover image, a display time and a title-plus-subtitle text with an optional
 * badge. Clicks go to the registered OnItemClickListener with the notice index.
 */
package app.instant;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.nearme.play.sdk.SdkResourceIds;
import com.nearme.play.sdk.common.DisplayUtil2;

import java.util.List;

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.NewsViewHolder> {
    /**
     * May be null; getItemCount then reports zero rows, not even the spacer.
     */
    private List<FloatingNotice> items;
    private OnItemClickListener clickListener;

    public NewsAdapter(List<FloatingNotice> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public NewsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // View type 1 and any unknown type get a bare View; only type 2 inflates the notice row
        // layout, without attaching it to parent.
        if (viewType == 1) {
            view = new View(parent.getContext());
        } else if (viewType == 2) {
            view = LayoutInflater.from(parent.getContext()).inflate(SdkResourceIds.LayoutRes.item_tab_news, null);
            return new NewsViewHolder(view, viewType);
        } else {
            view = new View(parent.getContext());
        }
        return new NewsViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull NewsViewHolder holder, int position) {
        if (items == null) {
            return;
        }
        int viewType = getItemViewType(position);
        if (viewType == 1) {
            // the first blank
            View head = holder.spacerView;
            if (head != null) {
                Resources resources = head.getResources();
                if (resources != null) {
                    // The spacer is a plain View, so its height comes only from this minimum
                    // height.
                    head.setMinimumHeight((int) resources.getDimension(SdkResourceIds.DimenRes.news_header_height));
                }
            }
        } else if (viewType == 2) {
            // Shift by one past the spacer: with three notices the adapter has four rows, and row
            // 3 shows items.get(2).
            FloatingNotice item = items.get(position - 1);
            bindNewsItem(holder, item, position - 1);
            // Only the last row gets extra bottom padding; other rows reset it to zero because a
            // recycled holder may still carry it from an earlier last-row bind.
            if (position == getItemCount() - 1) {
                Resources resources = holder.itemView.getResources();
                if (resources != null) {
                    holder.itemView.setPadding(0, 0, 0, (int) resources.getDimension(SdkResourceIds.DimenRes.news_bottom_padding));
                }
            } else {
                holder.itemView.setPadding(0, 0, 0, 0);
            }
        }
    }

    private void bindNewsItem(NewsViewHolder holder, final FloatingNotice item, final int position) {
        // The old listener is dropped first, and a new one capturing this item is set at the end.
        holder.itemView.setOnClickListener(null);
        ImageView coverView = holder.coverView;
        if (coverView != null) {
            // A non-empty image URL shows the cover and passes the URL into the Glide request
            // below; otherwise the cover is set GONE, so it takes no space in the row.
            if (!TextUtils.isEmpty(item.getImageUrl())) {
                coverView.setVisibility(View.VISIBLE);
                RequestOptions requestOptions = new RequestOptions()
                        .a(SdkResourceIds.DrawableRes.news_cover_placeholder);
                Glide.with(coverView.getContext())
                        .i()
                        .a(requestOptions)
                        .a(item.getImageUrl())
                        .a(coverView);
            } else {
                coverView.setVisibility(View.GONE);
            }
        }

        // titleView is bound to the news_time view in the holder, so it carries the display time.
        TextView timeView = holder.titleView;
        if (timeView != null) {
            timeView.setText(item.getDisplayTime());
        }
        String tagText = item.getTitle();
        String contentText = item.getSubtitle();
        TextView contentView = holder.tagView;
        // Both title and subtitle must be non-empty; otherwise the content view is cleared.
        if (contentView != null && !TextUtils.isEmpty(tagText) && !TextUtils.isEmpty(contentText)) {
            // The title starts the text so a badge span can cover exactly its characters. For
            // example, a two-character title gives a span over indices 0 to 2, followed by two
            // spaces and the subtitle.
            SpannableString spannableString = new SpannableString(tagText + "  " + contentText);
            Drawable drawable = null;
            // Only three fixed title strings get a badge drawable; any other title stays as plain
            // text.
            if ("活动".equals(tagText)) {
                drawable = contentView.getResources().getDrawable(SdkResourceIds.DrawableRes.news_tag_activity);
            } else if ("公告".equals(tagText)) {
                drawable = contentView.getResources().getDrawable(SdkResourceIds.DrawableRes.news_tag_notice);
            } else if ("攻略".equals(tagText)) {
                drawable = contentView.getResources().getDrawable(SdkResourceIds.DrawableRes.news_tag_guide);
            }
            if (drawable != null) {
                drawable.setBounds(0, 0, DisplayUtil2.dpToPx(
                        contentView.getContext(), 22),
                        DisplayUtil2.dpToPx(contentView.getContext(), 13));
                ImageSpan span = new ImageSpan(drawable);
                spannableString.setSpan(span, 0, tagText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            contentView.setText(spannableString);
        } else if (contentView != null) {
            contentView.setText(null);
        }
        View dividerView = holder.dividerView;
        if (dividerView != null) {
            // On the last notice the divider is made INVISIBLE rather than GONE, so the row keeps
            // its height.
            if (position == items.size() - 1) {
                dividerView.setVisibility(View.INVISIBLE);
            } else {
                dividerView.setVisibility(View.VISIBLE);
            }
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // position is the notice index, already shifted by one from the adapter
                    // position.
                    clickListener.onItemClick(v, position, item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // One extra row for the spacer; an empty but non-null list still yields one row.
        return items == null ? 0 : items.size() + 1;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            // the first place is for the blank holder
            return 1;
        }
        return 2;
    }

    static class NewsViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView tagView;
        private ImageView coverView;
        private View spacerView;
        private View dividerView;

        public NewsViewHolder(@NonNull View itemView, int viewType) {
            super(itemView);
            // Only the fields for the given view type are set, and the rest stay null, which is
            // why binding checks each view for null.
            if (viewType == 1) {
                spacerView = itemView;
            } else if (viewType == 2) {
                tagView = itemView.findViewById(SdkResourceIds.ViewIdRes.news_content);
                titleView = itemView.findViewById(SdkResourceIds.ViewIdRes.news_time);
                coverView = itemView.findViewById(SdkResourceIds.ViewIdRes.news_cover);
                dividerView = itemView.findViewById(SdkResourceIds.ViewIdRes.news_divider);
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, FloatingNotice notice);
    }
}
