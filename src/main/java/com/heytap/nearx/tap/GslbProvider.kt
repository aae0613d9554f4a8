package com.heytap.nearx.tap

interface GslbProvider {
    /**
     * Returns GslbEntity lists wrapped in an Observable; each entity pairs a url with its gslb
     * value.
     */
    fun observeGslbs(): com.heytap.nearx.cloudconfig.observable.Observable<List<GslbEntity>>
}
