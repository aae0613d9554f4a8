/*
 * Watches a RecyclerView's scrolling and passes the first and last visible adapter positions to a
 * RangeListener on every scroll state change and every scroll step. Reports go out only while the
 * list is on screen and its layout manager is a LinearLayoutManager. The constructor registers the
 * scroll listener. It stays attached until release, which drops both the callback and the list so
 * that later scroll events report nothing.
 */
package com.ixtavio.mobad.game.banner.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ExposureTracker {

    private RecyclerView recyclerView;
    private RangeListener callback;

    /**
     * The switch covers RecyclerView's idle, dragging and settling states, so every state change
     * produces a report, in addition to the one sent on each onScrolled step.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                case RecyclerView.SCROLL_STATE_DRAGGING:
                case RecyclerView.SCROLL_STATE_SETTLING:
                    reportVisible();
                    break;
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            reportVisible();
        }
    };

    /**
     * The listener is registered at once; with a null RecyclerView it is never attached.
     */
    public ExposureTracker(RecyclerView recyclerView, RangeListener callback) {
        this.recyclerView = recyclerView;
        this.callback = callback;
        attachListener();
    }

    private void attachListener() {
        if (recyclerView == null) {
            return;
        }
        recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * The list must be VISIBLE, shown through its ancestors, and partly on screen according to
     * getGlobalVisibleRect. The positions come straight from LinearLayoutManager and can be
     * RecyclerView.NO_POSITION when no item is laid out.
     */
    private void reportVisible() {
        if (callback == null) {
            return;
        }
        if (recyclerView != null && recyclerView.getVisibility() == View.VISIBLE && recyclerView.isShown()) {
            boolean isVisible;
            Rect rect = new Rect();
            isVisible = recyclerView.getGlobalVisibleRect(rect);
            if (isVisible) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    int first = linearLayoutManager.findFirstVisibleItemPosition();
                    int last = linearLayoutManager.findLastVisibleItemPosition();
                    callback.onRangeChanged(first, last);
                }
            }
        }
    }

    /**
     * Repeated calls are harmless: after the first call recyclerView is null, so only the callback
     * reset runs.
     */
    public void release() {
        callback = null;
        if (recyclerView == null) {
            return;
        }
        recyclerView.removeOnScrollListener(scrollListener);
        recyclerView = null;
    }


    public interface RangeListener {
        void onRangeChanged(int start, int end);
    }


}
