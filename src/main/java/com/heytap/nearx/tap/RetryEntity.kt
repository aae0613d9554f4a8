package com.heytap.nearx.tap

import com.heytap.nearx.cloudconfig.anotation.FieldIndex

/**
 * retry count configured for a url
 *
 */
data class RetryEntity(
    @FieldIndex(index = 1) val retryUrl: String = "",
    @FieldIndex(index = 2) val retryCount: String = ""
) {
}
