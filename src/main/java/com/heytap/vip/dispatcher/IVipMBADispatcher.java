package com.heytap.vip.dispatcher;

import android.content.Context;

/**
 * Lets the host app handle the purchase of a member product itself.
 */
public interface IVipMBADispatcher {

    /**
     * @return true when the host app took the purchase
     */
    boolean dispatch(Context context, String skuTemplateNo);
}
