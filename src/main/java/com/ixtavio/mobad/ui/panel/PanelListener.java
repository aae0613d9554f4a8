package com.ixtavio.mobad.ui.panel;

/**
 * Listener of the panel shown over an ad.
 */
public interface PanelListener {

    /** The user confirmed closing the ad. */
    void onCloseConfirmed();
}
