/*
 * Builds a fresh ContextManager from the owner's device context and logger on every invocation.
 */
package com.heytap.nearx.tap

import com.heytap.common.manager.ContextManager

internal class ManagerProvider(
  private val owner: CallTracker
) : () -> ContextManager {
  fun createManager() = ContextManager(
    owner.deviceInfo.context,
    owner.logger
  )

  override operator fun invoke(): ContextManager {
    return createManager()
  }
}
