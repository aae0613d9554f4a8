/*
 * IOException type for HTTP/3 failures, built from a message or a cause.
 */
package com.heytap.nearx.tap

import java.io.IOException

open class Http3IOException : IOException {

  constructor(msg: String) : super(msg)

  constructor(throwable: Throwable?) : super(throwable)
}
