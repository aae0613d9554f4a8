/*
 * Builds a resource Uri through CacheProviderContracts, passing the hosting application's own
 * package name together with the requested package and type.
 */
package com.nearme.instant.cache;

import android.net.Uri;

import com.nearme.common.util.AppContextHolder;

import org.brivirel.runtime.resource.CacheProviderContracts;

public class ResourceUriResolver implements CacheEntry.Resolver {
    @Override
    public Uri resolve(String pkg, String pType) {
        return CacheProviderContracts.getResource(AppContextHolder.getContext().getPackageName(), pkg, pType);
    }
}
