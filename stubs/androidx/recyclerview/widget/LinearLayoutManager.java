package androidx.recyclerview.widget;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for AndroidX's LinearLayoutManager: makes its RecyclerView place the items one after
 * another, vertically or horizontally, and scroll along that direction.
 */
public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    /** Items are placed from the start; this stand-in has no reversed layout. */
    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        setOrientation(orientation);
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
        if (recyclerView != null) {
            recyclerView.requestLayout();
        }
    }

    @Override
    public boolean canScrollHorizontally() {
        return orientation == HORIZONTAL;
    }

    @Override
    public boolean canScrollVertically() {
        return orientation == VERTICAL;
    }

    /** The adapter position of the first item at least partly on screen, or -1. */
    public int findFirstVisibleItemPosition() {
        int count = recyclerView == null || recyclerView.getAdapter() == null ? 0 : recyclerView.getAdapter().getItemCount();
        for (int i = 0; i < count; i++) {
            if (isVisible(findViewByPosition(i))) {
                return i;
            }
        }
        return -1;
    }

    /** The adapter position of the last item at least partly on screen, or -1. */
    public int findLastVisibleItemPosition() {
        int count = recyclerView == null || recyclerView.getAdapter() == null ? 0 : recyclerView.getAdapter().getItemCount();
        for (int i = count - 1; i >= 0; i--) {
            if (isVisible(findViewByPosition(i))) {
                return i;
            }
        }
        return -1;
    }

    public View findViewByPosition(int position) {
        RecyclerView.ViewHolder holder = recyclerView == null ? null : recyclerView.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private boolean isVisible(View view) {
        if (view == null) {
            return false;
        }
        return orientation == VERTICAL
                ? view.getBottom() > recyclerView.getPaddingTop() && view.getTop() < recyclerView.getHeight() - recyclerView.getPaddingBottom()
                : view.getRight() > recyclerView.getPaddingLeft() && view.getLeft() < recyclerView.getWidth() - recyclerView.getPaddingRight();
    }
}
