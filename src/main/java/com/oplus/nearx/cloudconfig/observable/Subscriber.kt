/*
 * Value callback that can also receive errors through accept.
 */
package com.oplus.nearx.cloudconfig.observable

interface Subscriber<T> : (T) -> Unit, ThrowableConsumer
