/*
 * Declares a stream of host-entry lists for a country code, which defaults to empty.
 */
package com.heytap.nearx.cloudconfig

import com.heytap.nearx.cloudconfig.annotation.CountryCode
import com.heytap.nearx.cloudconfig.observable.Observable

interface AreaHostObservable {
    fun observeHosts(@CountryCode countryCode: String = ""): Observable<List<AreaHostEntity>>
}
