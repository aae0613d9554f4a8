/*
 * Function object that passes each delivered GslbEntity list, together with its HeyCenter, to the
 * owner's updateGslb.
 */
package com.heytap.nearx.tap

import com.heytap.nearx.taphttp.core.HeyCenter

internal class GslbListUpdater(private val owner: GslbProviderImpl, private val center: HeyCenter) :
    (List<GslbEntity>) -> Unit {
    override fun invoke(gslbList: List<GslbEntity>) {
        owner.updateGslb(gslbList, center)
    }
}
