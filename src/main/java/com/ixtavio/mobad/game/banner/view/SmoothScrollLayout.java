/*
 * A rounded, coloured panel that shows banner items as MixIconTextView cells in a RecyclerView,
 * scrolls them back and forth by itself, and reports each item's first real showing to a
 * BannerInteractionListener. setItems copies the list into the adapter, clears the exposure record
 * and attaches an ExposureTracker, whose range reports feed checkExpose for positions not yet
 * recorded. Auto-scroll is a runnable on AdWorkExecutor that reposts itself. It starts on attach
 * and after a touch ends, stops on touch down and on detach, and is posted only when there are
 * more than five items. A close button in the top-right corner forwards its click as onAdClose.
 */
package com.ixtavio.mobad.game.banner.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RotateDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.heytap.msp.mobad.api.R;
import com.ixtavio.cmn.an.logan.LogTool;
import com.ixtavio.cmn.an.syssvc.win.WinMgrTool;
import com.ixtavio.cmn.layout.BaseLayout;
import com.ixtavio.mobad.cmn.func.util.ClickUtil;
import com.ixtavio.mobad.game.banner.BannerInteractionListener;
import com.ixtavio.mobad.service.AdWorkExecutor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SmoothScrollLayout extends BaseLayout {

    /**
     * Read on each show and close. It is also handed to each cell in onCreateViewHolder, so cells
     * created earlier keep the listener they were given.
     */
    private BannerInteractionListener listener;
    /**
     * The caller's list is kept by reference for size checks and index lookups, while the adapter
     * holds its own copy.
     */
    private volatile ArrayList<BannerItemData> items;
    private ItemAdapter adapter;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private ExposureTracker exposureTracker;
    /**
     * Holds the adapter positions already reported through onAdShow. setItems clears it, and the
     * tracker is released once it holds every position.
     */
    private Set<Integer> exposedPositions = new HashSet<>();
    /**
     * 0 moves toward the end of the list and 1 toward the start.
     */
    private int scrollDirection = 0;
    /**
     * Set on touch down and cleared on up or cancel, and also driven by the BaseLayout state
     * listener. While it is true the auto-scroll runnable skips its step but keeps reposting.
     */
    private boolean touching = false;
    /**
     * Delay in milliseconds between auto-scroll steps.
     */
    private int scrollDelay = 100;
    /**
     * Each instance keeps the config passed to its constructor. The auto-scroll runnable, the
     * decoration and the view holders all read it.
     */
    private SmoothScrollConfig config;
    // Scrolls the list back and forth in 10px steps while it is not being touched
    private final Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            // When the list cannot move further in the current direction, it takes one 10 px step
            // back and flips. For example, at the end of a horizontal list
            // canScrollHorizontally(1) is false, so it scrolls by -10 and sets direction 1.
            if (!touching) {
                switch (scrollDirection) {
                    case 0:
                        if (config.orientation == LinearLayoutManager.HORIZONTAL) {
                            if (recyclerView.canScrollHorizontally(1)) {
                                recyclerView.smoothScrollBy(10, 0);
                            } else {
                                recyclerView.smoothScrollBy(-10, 0);
                                scrollDirection = 1;
                            }
                        } else {
                            if (recyclerView.canScrollVertically(1)) {
                                recyclerView.smoothScrollBy(0, 10);
                            } else {
                                recyclerView.smoothScrollBy(0, -10);
                                scrollDirection = 1;
                            }
                        }
                        break;
                    case 1:
                        if (config.orientation == LinearLayoutManager.HORIZONTAL) {
                            if (recyclerView.canScrollHorizontally(-1)) {
                                recyclerView.smoothScrollBy(-10, 0);
                            } else {
                                recyclerView.smoothScrollBy(10, 0);
                                scrollDirection = 0;
                            }
                        } else {
                            if (recyclerView.canScrollVertically(-1)) {
                                recyclerView.smoothScrollBy(0, -10);
                            } else {
                                recyclerView.smoothScrollBy(0, 10);
                                scrollDirection = 0;
                            }
                        }
                        break;
                }
            }
            // The runnable reposts itself even while touched, so the loop runs until it is removed
            // from AdWorkExecutor on touch down or detach.
            AdWorkExecutor.postDelayed(autoScrollRunnable, scrollDelay);
        }
    };

    public SmoothScrollLayout(Context context, AttributeSet attrs, int defStyleAttr, SmoothScrollConfig config) {
        super(context, attrs, defStyleAttr);
        this.config = config;
        // The layout counts as touched whenever BaseLayout reports that it is not intercepting
        // touches.
        setStateListener(new BaseLayout.StateListener() {
            @Override
            public void onStateChanged(boolean interceptTouch) {
                touching = !interceptTouch;
            }
        });
        // setForceDarkAllowed exists from Android 10 (API 29). Turning it off keeps the system's
        // force-dark mode from recolouring the configured background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            this.setForceDarkAllowed(false);
        }
        initBackground();
        initRecyclerView(context);
        // The close button is added after the RecyclerView, making it the last child.
        initCloseButton(context);
    }

    public SmoothScrollLayout(Context context, AttributeSet attrs, SmoothScrollConfig config) {
        this(context, attrs, 0, config);
    }

    public SmoothScrollLayout(Context context, SmoothScrollConfig config) {
        this(context, null, config);
    }

    /**
     * This needs more than five items. With five or fewer, or before any items are set, nothing is
     * posted.
     */
    private void postAutoScroll(int delay) {
        if (items == null || items.size() <= 5) {
            return;
        }
        AdWorkExecutor.postDelayed(autoScrollRunnable, delay);
    }

    private void initRecyclerView(Context context) {
        recyclerView = new RecyclerView(context);
        adapter = new ItemAdapter();
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(config.orientation);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new OffsetDecoration(config.orientation));
        // Declares that item changes do not change the RecyclerView's own size.
        recyclerView.setHasFixedSize(true);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        addView(recyclerView, params);
    }

    /**
     * Acts only on a two-layer LayerDrawable whose layers are RotateDrawables wrapping
     * GradientDrawables. Each matching layer gets a 9 dp stroke in the given colour, and any other
     * shape is left unchanged.
     */
    private void setStrokeColor(Drawable drawable, int color) {
        if (drawable instanceof LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable) drawable;
            if (layerDrawable.getNumberOfLayers() == 2) {
                if (layerDrawable.getDrawable(0) instanceof RotateDrawable) {
                    RotateDrawable rotateDrawable = (RotateDrawable) layerDrawable.getDrawable(0);
                    if (rotateDrawable.getDrawable() instanceof GradientDrawable) {
                        GradientDrawable gradientDrawable = (GradientDrawable) rotateDrawable.getDrawable();
                        gradientDrawable.setStroke(WinMgrTool.dip2px(getContext(), 9), color);
                    }
                }
                if (layerDrawable.getDrawable(1) instanceof RotateDrawable) {
                    RotateDrawable rotateDrawable = (RotateDrawable) layerDrawable.getDrawable(1);
                    if (rotateDrawable.getDrawable() instanceof GradientDrawable) {
                        GradientDrawable gradientDrawable = (GradientDrawable) rotateDrawable.getDrawable();
                        gradientDrawable.setStroke(WinMgrTool.dip2px(getContext(), 9), color);
                    }
                }
            }
        }
    }

    /**
     * A position is recorded and reported only when its view is VISIBLE, shown, on screen and
     * passes the half-size test. Otherwise nothing is recorded, so a later range report tries the
     * position again.
     */
    private void checkExpose(View itemView, int position, int ori) {
        if (position > items.size()) {
            LogTool.d("SmoothScrollLayout", "invalid position" + position);
            return;
        }
        if (itemView != null && itemView.getVisibility() == View.VISIBLE && itemView.isShown()) {
            Rect rect = new Rect();
            if (!itemView.getGlobalVisibleRect(rect)) {
                return;
            }
            // An item counts as shown once more than half of it is visible along the scroll axis
            boolean isVisible = ori == LinearLayoutManager.VERTICAL && rect.height() > itemView.getMeasuredHeight() / 2 ||
                    ori == LinearLayoutManager.HORIZONTAL && rect.width() > itemView.getMeasuredWidth() / 2;
            // For example, a cell measured 135 px wide in a horizontal list needs more than 67 px
            // visible (135 / 2 rounds down), so at least 68 px.
            if (isVisible) {
                exposedPositions.add(position);
                if (listener != null) {
                    // The reported value is the item's own index field, not the adapter position.
                    listener.onAdShow(itemView, items.get(position).index);
                }
            }
        }
    }

    private void initBackground() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(WinMgrTool.dip2px(getContext(), 14));
        drawable.setColor(config.backgroundColor);
        ClickUtil.setBackground(this, drawable);
    }

    private void initCloseButton(Context context) {
        TextView closeText = new TextView(context);
        // The drawable resource must be a LayerDrawable, or the cast throws ClassCastException.
        LayerDrawable drawable = (LayerDrawable) context.getResources().getDrawable(R.drawable.opos_mobad_game_box_close_bn);
        // The stroke colour contrasts with the panel background so the close mark stays visible
        // against it.
        int color = ClickUtil.getContrastColor(config.backgroundColor);
        setStrokeColor(drawable, color);
        // At 3x density 20 dp is 60 px, so the drawable spans x from 15 to 45 and y from 0 to 45.
        drawable.setBounds(WinMgrTool.dip2px(context, 20) / 4, 0,
                WinMgrTool.dip2px(context, 20) * 3 / 4, WinMgrTool.dip2px(context, 20) * 3 / 4);
        closeText.setCompoundDrawables(drawable, null, null, null);
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(WinMgrTool.dip2px(context, 20), WinMgrTool.dip2px(context, 20));
        params.gravity = Gravity.TOP | Gravity.RIGHT;
        addView(closeText, params);
        closeText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LogTool.d("SmoothScrollLayout", "onClick close");
                if (listener != null) {
                    listener.onAdClose(v);
                }
            }
        });
    }


    public void setListener(BannerInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * The record is cleared before the new tracker starts, so positions recorded for a previous
     * list are not skipped for the new one.
     */
    public void setItems(ArrayList<BannerItemData> items) {
        this.items = items;
        exposedPositions.clear();
        trackExposure();
        adapter.setItems(this.items);
    }

    /**
     * Releases any current tracker and attaches a new one that reports positions not yet exposed.
     */
    private void trackExposure() {
        if (exposureTracker != null) {
            exposureTracker.release();
        }
        exposureTracker = new ExposureTracker(recyclerView, new ExposureTracker.RangeListener() {
            @Override
            public void onRangeChanged(int start, int end) {
                for (int i = start; i <= end; i++) {
                    if (!exposedPositions.contains(i)) {
                        checkExpose(layoutManager.findViewByPosition(i), i, config.orientation);
                        // Once every position of items is recorded, the tracker is released and no
                        // further scroll reports arrive. With 8 items, for example, release
                        // happens on the call that records the eighth position.
                        if (exposedPositions.size() == SmoothScrollLayout.this.items.size()) {
                            LogTool.d("SmoothScrollLayout", "item has all expose, remove listener");
                            exposureTracker.release();
                        }
                    }
                }
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The panel sees the event before its children do, so a touch anywhere, including on a
        // cell, stops the current scroll and removes the pending auto-scroll.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                recyclerView.stopScroll();
                AdWorkExecutor.remove(autoScrollRunnable);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                touching = false;
                // Auto-scroll restarts 300 ms after the finger lifts or the gesture is cancelled.
                postAutoScroll(300);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LogTool.d("SmoothScrollLayout", "onAttachedToWindow");
        // Auto-scroll resumes 100 ms after attach, subject to the same more-than-five-items rule.
        postAutoScroll(100);
        // A fresh tracker is needed only while some positions remain unreported.
        if (items != null && exposedPositions.size() < items.size()) {
            trackExposure();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogTool.d("SmoothScrollLayout", "onDetachedFromWindow");
        // Stops tracking and auto-scrolling. The tracker is recreated on reattach while some
        // positions remain unreported.
        if (exposureTracker != null) {
            exposureTracker.release();
        }
        AdWorkExecutor.remove(autoScrollRunnable);
    }

    /**
     * Keeps its own copy of the items, so later changes to the caller's list do not show until
     * setItems runs again.
     */
    private class ItemAdapter extends RecyclerView.Adapter {

        private List<BannerItemData> items = new ArrayList<BannerItemData>();

        void setItems(List<BannerItemData> items) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            if (viewHolder instanceof IconViewHolder) {
                ((IconViewHolder) viewHolder).bind(items.get(i));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Cells are built on the application context. The listener is attached once here and
            // stays with the holder through rebinding.
            MixIconTextView mixIconTextView = new MixIconTextView(viewGroup.getContext().getApplicationContext());
            mixIconTextView.setListener(listener);
            return new IconViewHolder(mixIconTextView);
        }
    }

    private class IconViewHolder extends RecyclerView.ViewHolder {

        private final MixIconTextView mixIconView;

        public IconViewHolder(MixIconTextView itemView) {
            super(itemView);
            mixIconView = itemView;
        }


        public void bind(BannerItemData item) {
            // Passes this layout's config background colour so the title colour can be chosen
            // against it.
            mixIconView.bind(item.title, config.backgroundColor, item.iconUrl, item.index);
        }
    }

    private class OffsetDecoration extends RecyclerView.ItemDecoration {

        // Marks an offset that has not been converted from dp yet
        private final int leftOffsetDefault = -1;
        private int firstLeftOffset = -1;
        private int leftOffset = -1;
        private int leftOffsetVertical = -1;
        private int topOffset = -1;
        private int firstTopOffset = -1;
        private int topOffsetRest = -1;
        private final int orientation;

        public OffsetDecoration(int orientation) {
            this.orientation = orientation;
        }

        /**
         * Returns the cached pixel value, or converts defDp when the cache still holds -1. At
         * density 2, for example, firstLeftOffset becomes 24 px on the first call and is reused
         * after that.
         */
        private int dimenOrDefault(Context context, int res, int defDp) {
            return res == leftOffsetDefault ? WinMgrTool.dip2px(context, defDp) : res;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // A view being removed can report NO_POSITION (-1), and such a view takes the
            // non-first offsets.
            int index = parent.getChildAdapterPosition(view);
            // Horizontal lists get 12 dp before the first cell, 11 dp before each other cell and
            // 17 dp from the top. Vertical lists get 8 dp above every cell and 12 dp from the
            // left.
            if (orientation == RecyclerView.HORIZONTAL) {
                if (index == 0) {
                    firstLeftOffset = dimenOrDefault(view.getContext(), firstLeftOffset, 12);
                    outRect.left = firstLeftOffset;
                } else {
                    leftOffset = dimenOrDefault(view.getContext(), leftOffset, 11);
                    outRect.left = leftOffset;
                }
                outRect.right = 0;
                topOffset = dimenOrDefault(view.getContext(), topOffset, 17);
                outRect.top = topOffset;
            } else {
                if (index == 0) {
                    firstTopOffset = dimenOrDefault(view.getContext(), firstTopOffset, 8);
                    outRect.top = firstTopOffset;
                } else {
                    topOffsetRest = dimenOrDefault(view.getContext(), topOffsetRest, 8);
                    outRect.top = topOffsetRest;
                }
                outRect.bottom = 0;
                leftOffsetVertical = dimenOrDefault(view.getContext(), leftOffsetVertical, 12);
                outRect.left = leftOffsetVertical;
            }
        }
    }
}
