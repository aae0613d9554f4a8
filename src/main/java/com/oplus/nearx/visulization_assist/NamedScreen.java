package com.oplus.nearx.visulization_assist;

/**
 * An activity that names itself as a screen for the visual tracking tools.
 */
public interface NamedScreen {
    /**
     * The screen's name.
     */
    String getScreenName();

    /**
     * The properties reported with the screen, null for none.
     */
    KvProperties getScreenProperties();
}
