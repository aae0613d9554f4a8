/*
 * One cloud-config row mapping a host to its strategy, with FieldIndex giving each field's
 * position.
 */
package com.heytap.ipswitcher.config

import com.heytap.nearx.cloudconfig.anotation.FieldIndex

data class HostEntity(@FieldIndex(index = 1) val host: String = "",
                      @FieldIndex(index = 2) val strategy: String = "",
                      @FieldIndex(index = 3) val isDefault: Int = 0)
