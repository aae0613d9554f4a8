package com.ixtavio.mobad.cmn.func.action;

/**
 * Groups the page, install and click listener types. InstallListener and ClickListener declare no
 * methods.
 */
public interface ActionListeners {

    interface PageListener {
        void onPageEvent(int type, String json);
        void onPageClosed();
    }

    interface InstallListener extends ActionListeners {

    }

    interface ClickListener extends ActionListeners {

    }
}
