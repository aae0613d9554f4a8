/*
 * ListView that registers itself as its own scroll listener and passes every scroll-state change
 * and scroll event on to each listener in its set. It also turns off dividers and the vertical
 * scroll bar when constructed.
 */
package com.nearme.play.module.preview.components.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class ComponentRootLayout extends ListView  implements AbsListView.OnScrollListener {
    /**
     * Copy-on-write set: each loop iterates a snapshot, so listeners added or removed during a
     * callback do not disturb it, and a listener added twice is stored once.
     */
    private Set<AbsListView.OnScrollListener> scrollListeners = new CopyOnWriteArraySet<>();

    public ComponentRootLayout(Context context, AttributeSet attributes) {
        super(context, attributes);
        // This takes ListView's only scroll-listener slot, so another setOnScrollListener call
        // would replace the forwarding.
        setOnScrollListener(this);
        setDividerHeight(0);
        setDivider(null);
        setFastScrollAlwaysVisible(false);
        setVerticalScrollBarEnabled(false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Null entries are skipped so one cannot stop delivery to the rest.
        if(scrollListeners != null && scrollListeners.size()>0) {
            Iterator<AbsListView.OnScrollListener> it = scrollListeners.iterator();
            while (it!=null && it.hasNext()) {
                AbsListView.OnScrollListener tmp = it.next();
                if(tmp != null) {
                    tmp.onScrollStateChanged(view, scrollState);
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if(scrollListeners != null && scrollListeners.size()>0) {
            Iterator<AbsListView.OnScrollListener> it = scrollListeners.iterator();
            while (it!=null && it.hasNext()) {
                AbsListView.OnScrollListener tmp = it.next();
                if(tmp != null) {
                    tmp.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        }
    }
}
