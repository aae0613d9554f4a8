package com.ixtavio.mobad.loader;

/**
 * An ad loader that also keeps the context it loads in and the ad (or its listener) it loads for.
 *
 * @param <C> context type
 * @param <A> ad type
 */
public class AdLoaderBase<C, A> extends AdLoaderCore {

    public final C context;
    public final A ad;

    public AdLoaderBase(C context, String posId, int adType, A ad) {
        super(posId, adType);
        this.context = context;
        this.ad = ad;
    }
}
