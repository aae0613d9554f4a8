/*
 * Page events, exposure and close, added to icon clicks.
 */
package com.ixtavio.mobad.gameportal;

import com.ixtavio.mobad.icon.IconClickListener;

public interface GamePortalListener extends IconClickListener {
    void onExpose();

    void onClose(boolean clickOutside);
}
