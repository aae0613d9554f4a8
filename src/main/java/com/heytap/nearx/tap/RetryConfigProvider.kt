package com.heytap.nearx.tap

interface RetryConfigProvider {
    /**
     * Returns RetryEntity lists wrapped in c; RetryPolicy keeps the latest list.
     */
    fun observeRetries(): com.heytap.nearx.cloudconfig.observable.c<List<RetryEntity>>
}
