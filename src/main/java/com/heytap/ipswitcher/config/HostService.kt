package com.heytap.ipswitcher.config

/**
 * Implemented by cloudConfigCtrl.createProxy, which yields the stored host entities as an
 * observable list.
 */
interface HostService{
    fun getHostEntities(): com.heytap.nearx.cloudconfig.observable.Observable<List<HostEntity>>
}
