/*
 * Empty abstract base type that CacheHolder extends; it declares no members.
 */
package com.nearme.instant.cache;

public abstract class CacheBase {

}
