package com.heytap.nearx.cloudconfig.observable

/**
 * The observable and its scheduler under the names the config services give them.
 */
typealias c<T> = Observable<T>

typealias g = Scheduler
