/*
 * Joins a value callback with ErrorCallback, so one object receives both values and errors.
 */
package com.heytap.nearx.cloudconfig.observable

interface Subscriber<T>:Function1<T, Unit>, ErrorCallback
