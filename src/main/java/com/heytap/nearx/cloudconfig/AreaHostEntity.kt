/*
 * Holds one host entry per country code, with area, tag and a mutable state. The FieldIndex
 * numbers give each field's position: host is first and countryCode second.
 */
package com.heytap.nearx.cloudconfig

import com.heytap.nearx.cloudconfig.anotation.FieldIndex

data class AreaHostEntity(
        @FieldIndex(index = 2) val countryCode: String? = "",
        @FieldIndex(index = 1) val host: String = "",
        @FieldIndex(index = 3) val area: String = "",
        @FieldIndex(index = 4) val tag: String = "",
        var state: Int = 0
) {
    /**
     * Builds an entry whose tag is empty.
     */
    constructor(
            countryCode: String? = "",
            host: String = "",
            area: String = "",
            state: Int = 0
    ) : this(countryCode, host, area, "", state)
}
