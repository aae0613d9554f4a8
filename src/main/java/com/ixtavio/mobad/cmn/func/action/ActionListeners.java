/*
 * Listener types for ad actions: a page listener reports errors or dismissal; the install and
 * click listeners add no methods.
 */
package com.ixtavio.mobad.cmn.func.action;

public interface ActionListeners {

    interface PageListener {
        void onError(int errorCode, String errorMessage);
        void onDismiss();
    }

    interface InstallListener extends ActionListeners {

    }

    interface ClickListener extends ActionListeners {

    }
}
