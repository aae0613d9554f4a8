package com.ixtavio.cmn.widget;

import android.content.Context;

/**
 * The VisibilityObserverView under the name these callers use.
 */
public class VisibilityMonitorView extends VisibilityObserverView {

    public VisibilityMonitorView(Context context) {
        super(context);
    }
}
