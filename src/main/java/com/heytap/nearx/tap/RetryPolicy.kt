/*
 * Holds the latest retry list pushed by cloud config and answers per-host retry counts from it.
 */
package com.heytap.nearx.tap

class RetryPolicy {
    @Volatile
    private var initialized = false
    @Volatile
    private var retryEntities: List<RetryEntity>? = null

    /**
     * The host must equal retryUrl exactly, and the first match wins. Its count is clamped to
     * 0..2, so "5" gives 2, "-3" gives 0 and unparsable text gives 1. No list yet, or no match,
     * gives 0.
     */
    fun getRetryCountForHost(host: String): Int {
        retryEntities?.forEach {
            if (it.retryUrl == host) {
                return try {
                    var count = Integer.parseInt(it.retryCount)
                    if (count < 0) {
                        count = 0
                    }
                    if (count > 2) {
                        //max 2
                        count = 2
                    }
                    count
                } catch (e: Exception) {
                    1
                }
            }
        }
        return 0
    }

    fun initialize(cloudConfigCtrl: com.heytap.nearx.cloudconfig.CloudConfigInstance) {
        if (initialized) {
            return
        }

        // Double-checked flag: only the first initialize call subscribes, and later calls return
        // at once even with a different config instance.
        synchronized(this) {
            if (initialized) {
                return
            }
            initialized = true
        }
        cloudConfigCtrl.createProxy(RetryConfigProvider::class.java)
            .observeRetries()
            .subscribe {
                retryEntities = it
            }
    }
}
