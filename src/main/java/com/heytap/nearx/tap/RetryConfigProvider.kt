package com.heytap.nearx.tap

interface RetryConfigProvider {
    /**
     * Returns RetryEntity lists wrapped in an Observable; RetryPolicy keeps the latest list.
     */
    fun observeRetries(): com.heytap.nearx.cloudconfig.observable.Observable<List<RetryEntity>>
}
