/*
 * Callbacks from banner views: close, and show or click of an item identified by its position in
 * the response's ad list.
 */
package com.ixtavio.mobad.game.banner;

import android.view.View;

public interface BannerInteractionListener {
    void onAdClose(View view);

    void onAdShow(View view, int actItemIndex);

    void onAdClick(View view, int[] touchArray, int adItemIndex);
}
