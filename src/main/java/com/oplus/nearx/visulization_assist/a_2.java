package com.oplus.nearx.visulization_assist;

/**
 * An activity that names itself as a screen for the visual tracking tools.
 */
public interface a_2 {
    /**
     * The screen's name.
     */
    String a();

    /**
     * The properties reported with the screen, null for none.
     */
    b_2 b();
}
