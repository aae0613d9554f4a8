package com.heytap.common.log

import com.heytap.common.Logger2

/**
 * The logger's hook under the name the track SDK gives it.
 */
typealias LogHook = Logger2.LogHook
