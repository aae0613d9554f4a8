/*
 * Wraps a RecyclerView found inside a caller-supplied container. The factory builds the wrapper,
 * and the constructor installs a vertical LinearLayoutManager and a RecommendAdapter. The public
 * methods later reach through that installed adapter, or through the view holders currently
 * attached, to replace data, switch column mode, page grids or release them. Besides the list
 * view, it holds only the context and the container.
 */
package app.instant;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import com.nearme.play.sdk.SdkResourceIds;

public class RecommendListAdapter {

    private final Context context;
    private final ViewGroup container;
    private RecyclerView recyclerView;

    /**
     * This factory is the only way to build an instance. The container must already hold the view
     * with the recommendList id, since setup uses that view without a null check.
     */
    public static RecommendListAdapter create(Context context, ViewGroup container, List<CardDto> contents, AdapterView.OnItemClickListener onItemClickListener){
        return new RecommendListAdapter(context, container, contents, onItemClickListener);

    }

    private RecommendListAdapter(Context context, ViewGroup container, List<CardDto> recommendGames, AdapterView.OnItemClickListener onItemClickListener){
        this.context = context;
        this.container = container;
        init();
        setupRecyclerView(recommendGames, onItemClickListener);
    }

    private void init() {

    }

    private void setupRecyclerView(List<CardDto> contents, AdapterView.OnItemClickListener onItemClickListener) {
        // If the container lacks this view, findViewById returns null and setLayoutManager throws,
        // so construction fails.
        recyclerView  = container.findViewById(SdkResourceIds.ViewIdRes.recommendList);

        // Setup RecyclerView
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // Setup Adapter
        RecommendAdapter adapter = new RecommendAdapter(context, contents, onItemClickListener);
        // The click listener lives in this adapter. The later methods act only while an adapter of
        // the expected type is still installed.
        recyclerView.setAdapter(adapter);
    }

    /**
     * Hands the new list to RecommendAdapter.updateItems; nothing happens if another adapter type
     * has been set.
     */
    public void updateData(List<CardDto> newContents) {
        if (recyclerView != null) {
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (adapter instanceof RecommendAdapter) {
                RecommendAdapter gameAdapter = (RecommendAdapter) adapter;
                gameAdapter.updateItems(newContents);
            }
        }
    }

    /**
     * Walks every adapter position, but findViewHolderForAdapterPosition returns null where no
     * holder is attached. As a result, only grid holders currently laid out get nextPage, and
     * off-screen grids are not advanced.
     */
    public void exposeItems() {

        if (recyclerView != null) {
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (adapter != null) {
                int count = adapter.getItemCount();
                if (count > 0) {
                    for (int i = 0; i < count; i++) {
                        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(i);
                        if (viewHolder instanceof GridCardViewHolder) {
                            GridCardViewHolder gridCardViewHolder = (GridCardViewHolder) viewHolder;
                            gridCardViewHolder.nextPage();
                        }
                    }
                }
            }
        }
    }

    /**
     * Changes the adapter only when both flags are false, setting its column count to
     * GridCardViewHolder.LOOP_MODE; any other combination leaves the list unchanged.
     */
    public void applyExitState(boolean isExiting, boolean isOuterPanel) {
        if (recyclerView != null) {
            if(!isExiting && !isOuterPanel) {
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (adapter instanceof RecommendAdapter) {
                    RecommendAdapter recommendAdapter = (RecommendAdapter) adapter;
                    recommendAdapter.setColumnCount(GridCardViewHolder.LOOP_MODE);
                }
            }
        }
    }

    /**
     * Uses the same walk over attached holders as exposeItems. Grid holders are unbound, banner
     * holders are refreshed, and other holder types are left untouched.
     */
    public void releaseItems() {
        if (recyclerView != null) {
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (adapter != null) {
                int count = adapter.getItemCount();
                if (count > 0) {
                    for (int i = 0; i < count; i++) {
                        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(i);
                        if (viewHolder instanceof GridCardViewHolder) {
                            GridCardViewHolder gridCardViewHolder = (GridCardViewHolder) viewHolder;
                            gridCardViewHolder.unbindGrid();
                        } else if (viewHolder instanceof BannerViewHolder) {
                            BannerViewHolder bannerViewHolder = (BannerViewHolder) viewHolder;
                            bannerViewHolder.refresh();
                        }
                    }
                }
            }
        }
    }
}
