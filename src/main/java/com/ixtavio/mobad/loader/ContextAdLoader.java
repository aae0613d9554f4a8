/*
 * Base for native-style ad loaders: it hands the position id and ad type to AdLoaderCore and keeps
 * the context and the typed ad object as public final fields.
 */
package com.ixtavio.mobad.loader;

import android.content.Context;

import com.ixtavio.mobad.ad.nativead.NativeAdBase;

public class ContextAdLoader<E extends NativeAdBase> extends AdLoaderCore {

    public final Context context;
    public final E ad;

    public ContextAdLoader(
            Context context,
            String posId,
            int adType,
            E ad
    ) {
        super(posId, adType);
        this.context = context;
        this.ad = ad;
    }

}
