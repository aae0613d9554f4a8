/*
 * Feeds a RecyclerView from a list of CardDto, turning each card's code into a view type: a grid
 * holder for type 0, a banner holder for type 1, and a bare View holder for anything else. The
 * list comes from the constructor or updateItems, and the column count comes from setColumnCount.
 * Grid binds read the column count, and every holder gets the same click listener.
 */
package app.instant;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class RecommendAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<CardDto> displayItems;
    private AdapterView.OnItemClickListener itemClickListener;
    /**
     * Stays 0 until setColumnCount is called. It is read only inside onBindViewHolder, so a new
     * value reaches only the holders bound after it is set.
     */
    private int gridColumnCount;

    public RecommendAdapter(Context context,
                            List<CardDto> items,
                            AdapterView.OnItemClickListener itemClickListener
                    ) {
        this.context = context;
        this.displayItems = items;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // viewType is whatever getItemViewType returned. Through getRealViewType that is only 0 or
        // 1, so the default branch is a fallback that shows an empty View.
        switch (viewType) {
            case 0:
                viewHolder = new GridCardViewHolder(context  , itemClickListener ,  parent);
                break;
            case 1:
                viewHolder = new BannerViewHolder(context, itemClickListener  , parent);

                break;
            default:
                viewHolder = new EmptyViewHolder(new View(parent.getContext()));
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The view type is recomputed from the card code, so it matches the holder built in
        // onCreateViewHolder. The instanceof checks skip binding when the card's class does not
        // fit that type, for example a code-1002 card that is not a SimpleCardDto.
        int localItemType = getItemViewType(position);
        CardDto localCard = displayItems.get(position);
        switch (localItemType){
            case 0:
                if(localCard instanceof CardExtDto){
                    CardExtDto gridCard = (CardExtDto) localCard;
                    GridCardViewHolder gridHolder = (GridCardViewHolder) holder;
                    gridHolder.bindCard(gridCard,position, gridCard.getCardType(),
                            gridCard.getSubType(),gridColumnCount);
                }
                break;
            case 1:
                if(localCard instanceof SimpleCardDto){
                    SimpleCardDto banner = (SimpleCardDto) localCard;
                    BannerViewHolder bannerHolder = (BannerViewHolder) holder;
                    bannerHolder.bindCard(banner, position);
                }
                break;
        }

    }

    @Override
    public int getItemViewType(int position) {
        return getRealViewType(displayItems.get(position).getCardCode());
    }

    @Override
    public int getItemCount() {
        return displayItems.size();
    }

    /**
     * A null or empty list is ignored and the adapter keeps its current items. Otherwise the given
     * list object itself becomes the data, and the whole view is refreshed.
     */
    public void updateItems(List<CardDto> cards){
        if (cards != null && cards.size() > 0) {
            displayItems = cards;
            notifyDataSetChanged();
        }
    }
    /**
     * Does not notify the adapter, so rows already on screen keep their old column count until
     * they are rebound.
     */
    public void setColumnCount(int count){
        gridColumnCount = count;
    }

    // 1001 is the grid card code, 1002 the banner card code
    private int getRealViewType(int type) {

        switch (type) {
            case 1001:
                return 0;

            case 1002:
                return 1;

            default:
                // Unknown codes render as grids. onBindViewHolder then binds only CardExtDto
                // cards.
                return 0;
        }
    }
}
