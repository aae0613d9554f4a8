/*
 * Looks up the IdProvider service from HeyCenter on each call, which may yield null.
 */
package com.heytap.nearx.tap

import app.instant.IdProvider
import com.heytap.nearx.taphttp.core.HeyCenter

internal object ServiceProvider : () -> IdProvider? {
  fun getService() = HeyCenter.getService(IdProvider::class.java)
  override operator fun invoke() = getService()
}
