/*
 * Unchecked HTTP/3 exception, built from a message or a non-null cause.
 */
package com.heytap.nearx.tap

open class Http3RuntimeException : RuntimeException {

  constructor(msg: String) : super(msg)

  constructor(throwable: Throwable) : super(throwable)
}
