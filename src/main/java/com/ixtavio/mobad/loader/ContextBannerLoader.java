/*
 * Pairs any Context with a wrapped ad listener; the context, position id, type and listener all go
 * to AdLoaderBase.
 */
package com.ixtavio.mobad.loader;

import android.content.Context;

import com.ixtavio.mobad.ad.callback.AdListenerWrapper;

public class ContextBannerLoader extends AdLoaderBase<Context, AdListenerWrapper> {

    public ContextBannerLoader(
            Context context,
            String posId,
            int adType,
            AdListenerWrapper ad
    ) {
        super(context, posId, adType, ad);
    }

}
