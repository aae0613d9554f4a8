/*
 * Narrows ContextAdLoader to AdListener and also keeps the requested AdSize as adConfig, the only
 * field this class adds.
 */
package com.ixtavio.mobad.loader;

import android.content.Context;

import com.ixtavio.mobad.ad.nativead.AdListener;
import com.ixtavio.mobad.ad.nativead.AdSize;

public class ContextRewardLoader extends ContextAdLoader<AdListener> {

    public final AdSize adConfig;

    public ContextRewardLoader(
            Context context,
            String posId,
            int adType,
            AdSize adConfig,
            AdListener ad
    ) {
        super(context, posId, adType, ad);
        this.adConfig = adConfig;
    }

}
