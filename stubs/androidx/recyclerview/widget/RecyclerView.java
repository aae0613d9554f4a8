package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AndroidX's RecyclerView: a ViewGroup that makes one view holder per adapter item,
 * binds it and places the item views in a line or a grid as its LayoutManager says. It keeps all
 * item views (no recycling); dragging and the scroll calls move them at once, without animation.
 */
public class RecyclerView extends ViewGroup {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    private final List<ViewHolder> holders = new ArrayList<>();
    private final List<ItemDecoration> decorations = new ArrayList<>();
    private final List<OnScrollListener> scrollListeners = new ArrayList<>();
    private final State state = new State();
    private Adapter adapter;
    private LayoutManager layoutManager;
    /** Pixels scrolled along the layout manager's orientation, and the length of all items. */
    private int scrollOffset;
    private int contentLength;
    private int scrollState = SCROLL_STATE_IDLE;
    private float lastTouch;
    private float downX;
    private float downY;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }

    public void setLayoutManager(LayoutManager layout) {
        if (layoutManager != null) {
            layoutManager.recyclerView = null;
        }
        layoutManager = layout;
        // A layout manager taken from another list is just moved here, and that list still holds
        // it; AndroidX throws IllegalArgumentException for a layout manager already attached to a
        // RecyclerView.
        if (layout != null) {
            layout.recyclerView = this;
        }
        scrollOffset = 0;
        requestLayout();
    }

    public LayoutManager getLayoutManager() {
        return layoutManager;
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.recyclerViews.remove(this);
            this.adapter.onDetachedFromRecyclerView(this);
        }
        holders.clear();
        removeAllViews();
        scrollOffset = 0;
        this.adapter = adapter;
        if (adapter != null) {
            adapter.recyclerViews.add(this);
            adapter.onAttachedToRecyclerView(this);
        }
        rebuild();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    /** All items are laid out anyway, so the hint changes nothing here. */
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    public void addItemDecoration(ItemDecoration decoration) {
        decorations.add(decoration);
        requestLayout();
    }

    public void addOnScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    public void removeOnScrollListener(OnScrollListener listener) {
        scrollListeners.remove(listener);
    }

    public ViewHolder findViewHolderForAdapterPosition(int position) {
        return position >= 0 && position < holders.size() ? holders.get(position) : null;
    }

    /** The adapter position of an item view of this list, or -1. */
    public int getChildAdapterPosition(View child) {
        // A view that is not an item of this list gives -1 here, whereas AndroidX throws
        // IllegalArgumentException for a view whose parent is another view.
        for (int i = 0; i < holders.size(); i++) {
            if (holders.get(i).itemView == child) {
                return i;
            }
        }
        return -1;
    }

    public void smoothScrollBy(int dx, int dy) {
        // Only the delta along the orientation is used, and it moves the items even when the
        // layout manager cannot scroll or is null; AndroidX drops a direction its layout manager
        // cannot scroll, and does nothing without a layout manager.
        scrollContent(isVertical() ? dy : dx);
    }

    /** Scrolls so that the item at the position starts at the list's start (as far as it can). */
    public void smoothScrollToPosition(int position) {
        ViewHolder holder = findViewHolderForAdapterPosition(position);
        if (holder != null) {
            View view = holder.itemView;
            LayoutParams lp = (LayoutParams) view.getLayoutParams();
            scrollContent(isVertical() ? view.getTop() - lp.insets.top - lp.topMargin - getPaddingTop()
                    : view.getLeft() - lp.insets.left - lp.leftMargin - getPaddingLeft());
        }
    }

    /** Scrolls here move at once, so there is no fling to stop; a drag in progress ends. */
    public void stopScroll() {
        setScrollState(SCROLL_STATE_IDLE);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return layoutManager != null && layoutManager.canScrollHorizontally() && canScrollBy(direction);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return layoutManager != null && layoutManager.canScrollVertically() && canScrollBy(direction);
    }

    private boolean canScrollBy(int direction) {
        return direction > 0 ? scrollOffset < maxScroll() : scrollOffset > 0;
    }

    private boolean isVertical() {
        // With no layout manager the items are still measured and laid out here, as one vertical
        // column; AndroidX skips layout entirely when no layout manager is set.
        return layoutManager == null || layoutManager.orientation == VERTICAL;
    }

    private boolean canDrag() {
        return layoutManager != null
                && (isVertical() ? layoutManager.canScrollVertically() : layoutManager.canScrollHorizontally());
    }

    private int viewportLength() {
        return isVertical() ? getHeight() - getPaddingTop() - getPaddingBottom()
                : getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int maxScroll() {
        return Math.max(0, contentLength - viewportLength());
    }

    /** Moves the items by delta pixels along the orientation, within the content, and tells the listeners. */
    private void scrollContent(int delta) {
        int target = Math.max(0, Math.min(maxScroll(), scrollOffset + delta));
        int moved = target - scrollOffset;
        if (moved == 0) {
            return;
        }
        scrollOffset = target;
        for (int i = 0; i < getChildCount(); i++) {
            if (isVertical()) {
                getChildAt(i).offsetTopAndBottom(-moved);
            } else {
                getChildAt(i).offsetLeftAndRight(-moved);
            }
        }
        invalidate();
        // Listeners hear only of real moves here; AndroidX also calls onScrolled with 0 and 0
        // after a layout changes what is visible.
        for (OnScrollListener listener : new ArrayList<>(scrollListeners)) {
            listener.onScrolled(this, isVertical() ? 0 : moved, isVertical() ? moved : 0);
        }
    }

    private void setScrollState(int newState) {
        if (scrollState != newState) {
            scrollState = newState;
            for (OnScrollListener listener : new ArrayList<>(scrollListeners)) {
                listener.onScrollStateChanged(this, newState);
            }
        }
    }

    /** Makes (or keeps, where the view type is the same) a holder for each item and binds it. */
    void rebuild() {
        List<ViewHolder> old = new ArrayList<>(holders);
        holders.clear();
        removeAllViews();
        int count = adapter == null ? 0 : adapter.getItemCount();
        for (int i = 0; i < count; i++) {
            int type = adapter.getItemViewType(i);
            ViewHolder holder = i < old.size() && old.get(i).viewType == type
                    ? old.get(i) : adapter.onCreateViewHolder(this, type);
            holder.viewType = type;
            if (!checkLayoutParams(holder.itemView.getLayoutParams())) {
                holder.itemView.setLayoutParams(holder.itemView.getLayoutParams() == null
                        ? generateDefaultLayoutParams() : generateLayoutParams(holder.itemView.getLayoutParams()));
            }
            adapter.onBindViewHolder(holder, i);
            holders.add(holder);
            addView(holder.itemView);
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        boolean vertical = isVertical();
        int spans = layoutManager == null ? 1 : layoutManager.spanCount;
        int crossSpec = vertical ? widthSpec : heightSpec;
        int mainSpec = vertical ? heightSpec : widthSpec;
        int crossPadding = vertical ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
        int mainPadding = vertical ? getPaddingTop() + getPaddingBottom() : getPaddingLeft() + getPaddingRight();
        int crossMode = MeasureSpec.getMode(crossSpec);
        int cell = crossMode == MeasureSpec.UNSPECIFIED ? 0 : (MeasureSpec.getSize(crossSpec) - crossPadding) / spans;
        int maxCross = 0;
        contentLength = 0;
        int rowLength = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            lp.insets.setEmpty();
            for (ItemDecoration decoration : decorations) {
                Rect rect = new Rect();
                decoration.getItemOffsets(rect, child, this, state);
                lp.insets.left += rect.left;
                lp.insets.top += rect.top;
                lp.insets.right += rect.right;
                lp.insets.bottom += rect.bottom;
            }
            int extraW = lp.insets.left + lp.insets.right + lp.leftMargin + lp.rightMargin;
            int extraH = lp.insets.top + lp.insets.bottom + lp.topMargin + lp.bottomMargin;
            int crossSize = vertical ? lp.width : lp.height;
            int mainSize = vertical ? lp.height : lp.width;
            int crossExtra = vertical ? extraW : extraH;
            int childCross = crossSize >= 0 ? MeasureSpec.makeMeasureSpec(crossSize, MeasureSpec.EXACTLY)
                    : crossMode == MeasureSpec.UNSPECIFIED ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                    : MeasureSpec.makeMeasureSpec(Math.max(0, cell - crossExtra),
                    crossSize == LayoutParams.MATCH_PARENT ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
            int childMain = mainSize >= 0 ? MeasureSpec.makeMeasureSpec(mainSize, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(vertical ? childCross : childMain, vertical ? childMain : childCross);
            int cross = (vertical ? child.getMeasuredWidth() + extraW : child.getMeasuredHeight() + extraH) * spans;
            maxCross = Math.max(maxCross, cross);
            rowLength = Math.max(rowLength, vertical ? child.getMeasuredHeight() + extraH : child.getMeasuredWidth() + extraW);
            if (i % spans == spans - 1 || i == getChildCount() - 1) {
                contentLength += rowLength;
                rowLength = 0;
            }
        }
        int main = resolveSize(contentLength + mainPadding, mainSpec);
        int cross = crossMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(crossSpec)
                : resolveSize(maxCross + crossPadding, crossSpec);
        setMeasuredDimension(vertical ? cross : main, vertical ? main : cross);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        boolean vertical = isVertical();
        int spans = layoutManager == null ? 1 : layoutManager.spanCount;
        int cell = vertical ? (getWidth() - getPaddingLeft() - getPaddingRight()) / spans
                : (getHeight() - getPaddingTop() - getPaddingBottom()) / spans;
        scrollOffset = Math.min(scrollOffset, maxScroll());
        int main = (vertical ? getPaddingTop() : getPaddingLeft()) - scrollOffset;
        int rowLength = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // Each item fills exactly one cell here; AndroidX's GridLayoutManager lets a
            // SpanSizeLookup give an item several spans.
            int span = i % spans;
            int left;
            int top;
            if (vertical) {
                left = getPaddingLeft() + span * cell + lp.insets.left + lp.leftMargin;
                top = main + lp.insets.top + lp.topMargin;
                rowLength = Math.max(rowLength, child.getMeasuredHeight() + lp.insets.top + lp.insets.bottom
                        + lp.topMargin + lp.bottomMargin);
            } else {
                left = main + lp.insets.left + lp.leftMargin;
                top = getPaddingTop() + span * cell + lp.insets.top + lp.topMargin;
                rowLength = Math.max(rowLength, child.getMeasuredWidth() + lp.insets.left + lp.insets.right
                        + lp.leftMargin + lp.rightMargin);
            }
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            if (span == spans - 1 || i == getChildCount() - 1) {
                main += rowLength;
                rowLength = 0;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (ItemDecoration decoration : decorations) {
            decoration.draw(canvas, this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            lastTouch = isVertical() ? downY : downX;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && canDrag()) {
            float distance = isVertical() ? event.getY() - downY : event.getX() - downX;
            if (Math.abs(distance) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                setScrollState(SCROLL_STATE_DRAGGING);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float position = isVertical() ? event.getY() : event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouch = position;
                return canDrag();
            case MotionEvent.ACTION_MOVE:
                // Any move starts a drag here, without the touch-slop check that
                // onInterceptTouchEvent makes; AndroidX checks the slop in onTouchEvent too before
                // dragging.
                setScrollState(SCROLL_STATE_DRAGGING);
                scrollContent((int) (lastTouch - position));
                lastTouch = position;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting the finger goes straight to IDLE with no fling, so SCROLL_STATE_SETTLING
                // is never reported here, unlike AndroidX during a fling or smooth scroll.
                setScrollState(SCROLL_STATE_IDLE);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // Here a null layout manager counts as vertical and items fill the cross axis; AndroidX
        // throws IllegalStateException without a layout manager, and LinearLayoutManager gives
        // WRAP_CONTENT both ways.
        return isVertical() ? new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) p) : new LayoutParams(p);
    }

    /** Holds an item view and the view type it was made for. */
    public abstract static class ViewHolder {
        public final View itemView;
        int viewType;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }
    }

    /** Makes and binds the item views; notifyDataSetChanged rebinds every list it is set on. */
    public abstract static class Adapter<VH extends ViewHolder> {
        final List<RecyclerView> recyclerViews = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        }

        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        }

        public final void notifyDataSetChanged() {
            for (RecyclerView recyclerView : new ArrayList<>(recyclerViews)) {
                recyclerView.rebuild();
            }
        }
    }

    /** Says how items are placed: the orientation, the number of spans and whether it scrolls. */
    public abstract static class LayoutManager {
        RecyclerView recyclerView;
        int orientation = VERTICAL;
        int spanCount = 1;

        public boolean canScrollHorizontally() {
            return false;
        }

        public boolean canScrollVertically() {
            return false;
        }
    }

    /** Layout parameters of an item view, with the offsets its decorations asked for. */
    public static class LayoutParams extends MarginLayoutParams {
        final Rect insets = new Rect();

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    /** Adds room around item views and may draw in it. */
    public abstract static class ItemDecoration {
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(0, 0, 0, 0);
        }

        void draw(Canvas canvas, RecyclerView parent) {
        }
    }

    /** Passed to decorations; this stand-in keeps no state in it. */
    public static class State {
    }

    /** Told of scrolls (in pixels) and of drag starts and ends. */
    public abstract static class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }
}
