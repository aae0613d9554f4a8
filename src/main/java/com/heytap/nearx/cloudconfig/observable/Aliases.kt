package com.heytap.nearx.cloudconfig.observable

/**
 * The observable under the name the config services give it.
 */
typealias c<T> = Observable<T>
