/*
 * Empty interface; CacheManager keeps added instances in a copy-on-write list.
 */
package com.nearme.instant.cache;

public interface CacheListener {

}
