package com.heytap.nearx.tap

interface GslbProvider {
    /**
     * Returns GslbEntity lists wrapped in c; each entity pairs a url with its gslb value.
     */
    fun observeGslbs(): com.heytap.nearx.cloudconfig.observable.c<List<GslbEntity>>
}
