package com.heytap.nearx.tap

import com.heytap.nearx.cloudconfig.anotation.FieldIndex

/**
 * gslb entity: a url and its gslb value
 */
data class GslbEntity(
    @FieldIndex(index = 1) val url: String = "",
    @FieldIndex(index = 2) var gslbValue: String = ""
)
