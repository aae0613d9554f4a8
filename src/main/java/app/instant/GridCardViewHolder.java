/*
 * Shows a card's items in a grid one page at a time through a GridAdapter. bindCard sets the
 * column count and spacing, resets the page offset, and gives the adapter the first page. nextPage
 * then pulls later pages from the same offset, wrapping around to the list start. unbindGrid asks
 * the adapter to report exposure for the grid. In loop mode the adapter's find-more entry is
 * enabled, and each page starts one item before the end of the previous page.
 */
package app.instant;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;

import com.nearme.common.util.AppContextHolder;
import com.nearme.play.sdk.SdkResourceIds;
import com.nearme.play.sdk.common.DisplayUtil2;
import com.nearme.play.sdk.quitguide.view.WrapGridView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GridCardViewHolder extends RecyclerView.ViewHolder {

    /**
     * Compared against the loopMode passed to bindCard.
     */
    public static int LOOP_MODE = 1;

    private WrapGridView gridView;

    private int pageSize;

    private int columnCount;

    private List<CardItem> items;

    /**
     * Index where the next page starts. It is always in 0..length after pickItems.
     */
    private int offset;

    private int loopMode;

    private GridAdapter adapter;

    private AdapterView.OnItemClickListener itemClickListener;

    public GridCardViewHolder(Context context, AdapterView.OnItemClickListener itemClickListener, ViewGroup parent) {
        super(LayoutInflater.from(context).inflate(SdkResourceIds.LayoutRes.gridCard, parent, false));
        gridView = itemView.findViewById(SdkResourceIds.ViewIdRes.gridView);
        this.itemClickListener = itemClickListener;
    }

    /**
     * Resets offset to 0, so every bind starts again from the first item.
     */
    public void bindCard(CardExtDto dto, int cardPosition, int pageSize, int columnCount, int loopMode) {
        this.pageSize = pageSize;
        this.columnCount = columnCount;
        items = dto.getCards();
        offset = 0;
        this.loopMode = loopMode;

        final Context context = gridView.getContext();

        gridView.setNumColumns(this.columnCount);

        // Spacing is given in dp and converted to pixels for the current display.
        int rowPadding = DisplayUtil2.dp2px(context, 14);
        int columnPadding = DisplayUtil2.dp2px(context, 32);

        gridView.setHorizontalSpacing(columnPadding);
        gridView.setVerticalSpacing(rowPadding);

        List<CardItem> tempItems = pickItems(this.pageSize);

        adapter = new GridAdapter(dto, cardPosition, tempItems, false);
        adapter.setOnItemClickListener(itemClickListener);
        if (loopMode == GridCardViewHolder.LOOP_MODE) {
            adapter.enableFindMore();
        }

        gridView.setAdapter(adapter);
    }

    // Takes the next page of items starting at the current offset, wrapping around to the start of the list.
    private List<CardItem> pickItems(int pageSize) {
        if (pageSize <= 0) return Collections.emptyList();
        if (items == null) return Collections.emptyList();

        int length = items.size();
        if (length <= 0) return Collections.emptyList();

        // The page is clamped to the list size. For example, pageSize 6 with 4 items gives pages
        // of 4.
        pageSize = pageSize > length ? length : pageSize;

        // An offset past the end restarts at 0.
        int start = offset >= length ? 0 : offset;

        int end = start + pageSize;

        int remain = 0;
        if (end > length) remain = end - length;

        List<CardItem> tempItems = new ArrayList<>();

        // Wrap example: with 10 items, pageSize 4 and offset 8, start is 8 and end is 12, so
        // remain is 2. The page is items 8, 9, 0, 1, and offset becomes 2.
        if (remain > 0) {
            tempItems.addAll(items.subList(start, length));
            tempItems.addAll(items.subList(0, remain));
            offset = remain;

        } else {
            tempItems.addAll(items.subList(start, end));
            offset = end;
        }

        // Offset is at least 1 before this step, so it never goes negative. The next page then
        // begins with the last item of this one.
        if (loopMode == LOOP_MODE) offset--;

        return tempItems;
    }

    public void nextPage() {
        if (adapter != null) {

            int n = pageSize;

            // Paging happens only when the list holds more items than one page. Otherwise a "no
            // more items" toast is shown, provided an app context is available.
            if (items != null && items.size() > n) {
                List<CardItem> tempItems = pickItems(pageSize);
                // The adapter's updateItems is called with true on page changes. It is not called
                // this way in bindCard.
                adapter.updateItems(tempItems, true);
            } else {
                Context context = AppContextHolder.getAppContext();
                if (context != null) {
                    ToastUtil2.show(context.getString(SdkResourceIds.StringRes.noMoreItems));
                }
            }
        }
    }

    public void unbindGrid() {
        // Exposure is reported only if bindCard has created an adapter.
        if (gridView != null && adapter != null) {
            adapter.reportExposure(gridView);
        }
    }
}
