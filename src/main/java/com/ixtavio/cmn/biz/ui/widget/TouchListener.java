package com.ixtavio.cmn.biz.ui.widget;

/**
 * The touch recorder of com.ixtavio.cmn.ui.view.widget, under the name these callers import.
 */
public class TouchListener extends com.ixtavio.cmn.ui.view.widget.TouchListener {

    public TouchListener(int[] points) {
        super(points);
    }
}
