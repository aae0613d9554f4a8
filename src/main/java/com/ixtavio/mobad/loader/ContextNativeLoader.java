/*
 * Narrows ContextAdLoader to NativeAdData, so the inherited ad field is typed as native ad data
 * without casts.
 */
package com.ixtavio.mobad.loader;

import android.content.Context;

import com.ixtavio.mobad.ad.nativead.NativeAdData;

public class ContextNativeLoader extends ContextAdLoader<NativeAdData> {

    public ContextNativeLoader(
            Context context,
            String posId,
            int adType,
            NativeAdData ad
    ) {
        super(context, posId, adType, ad);
    }

}
