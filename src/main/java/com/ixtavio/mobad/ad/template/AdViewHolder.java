package com.ixtavio.mobad.ad.template;

import android.view.View;

/**
 * One rendered template ad view of an ad network, with its price and the bidding notices.
 */
public interface AdViewHolder {

    View getView();

    void setTag(Object tag);

    Object getTag();

    void render();

    /** @return the ad's eCPM price */
    int getPrice();

    void sendLossNotification(int reason);

    void sendWinNotification();

    void destroy();
}
