/*
 * Normalises cloud-pushed tracking configuration as it is assigned, so readers only see checked
 * values. Assigning appConfig clamps its upload and hash fields into bounds read from b_3.a.
 * Assigning globalConfigs copies tagged entries into bizDomain and techDomain. The two set methods
 * re-key rule and blacklist lists into maps looked up by type and id.
 */
package app.instant

import com.heytap.nearx.cloudconfig.a_2
import com.oplus.nearx.track.internal.common.b_2.b_3
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.AppConfigEntity
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.EventBlackEntity
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.EventRuleEntity
import com.oplus.nearx.track.internal.utils.Logger

class AppGlobalCloudConfig {

    /**
     * The setter changes the passed entity in place before storing it, so the caller's object is
     * altered too.
     */
    var appConfig: AppConfigEntity = AppConfigEntity()
        set(value) {
            //确认灰度数据有效性
            if (value.uploadIntervalCount > b_3.a.m()) {
                // Each field is checked against the upper bound first, then the lower one. With
                // m() at 100 and q() at 10, a count of 150 becomes 100 and 5 becomes 10. If q()
                // were above m(), q() would win.
                value.uploadIntervalCount = b_3.a.m()
            }

            if (value.uploadIntervalCount < b_3.a.q()) {
                value.uploadIntervalCount = b_3.a.q()
            }

            if (value.uploadIntervalTime > b_3.a.l()) {
                value.uploadIntervalTime = b_3.a.l()
            }

            if (value.uploadIntervalTime < b_3.a.p()) {
                value.uploadIntervalTime = b_3.a.p()
            }

            // Both hash times use the same bounds, n() and s(), and each is checked on its own.
            if (value.hashTimeFrom > b_3.a.n()) {
                value.hashTimeFrom = b_3.a.n()
            }

            if (value.hashTimeFrom < b_3.a.s()) {
                value.hashTimeFrom = b_3.a.s()
            }

            if (value.hashTimeUntil > b_3.a.n()) {
                value.hashTimeUntil = b_3.a.n()
            }

            if (value.hashTimeUntil < b_3.a.s()) {
                value.hashTimeUntil = b_3.a.s()
            }

            if (value.hashUploadIntervalCount > b_3.a.o()) {
                value.hashUploadIntervalCount = b_3.a.o()
            }

            if (value.hashUploadIntervalCount < b_3.a.r()) {
                value.hashUploadIntervalCount = b_3.a.r()
            }
            field = value
        }
    var bizDomain: String = ""
        private set
    var techDomain: String = ""
        private set

    var globalConfigs = listOf<a_2>()
        set(value) {
            value.forEach {
                // BIZ and TECH entries overwrite the matching domain, and a later duplicate tag
                // wins. Any other tag is only logged. A tag missing from a new list leaves the
                // earlier domain as it was.
                when (it.d()) {
                    "BIZ" -> bizDomain = it.b()
                    "TECH" -> techDomain = it.b()
                    else -> Logger.getInstance().e(
                        "AppGlobalCloudConfig",
                        "globalDomain tag not in [BIZ,TECH]"
                    )
                }
            }
            field = value
        }

    var eventRules = mapOf<String, EventRuleEntity>()
        private set
    var eventBlacks = mapOf<String, EventBlackEntity>()
        private set

    fun setEventRules(eventRuleList: List<EventRuleEntity>) {
        // An empty list returns early, so the previous map stays in place rather than being
        // cleared.
        if (eventRuleList.isEmpty()) return
        val list = mutableMapOf<String, EventRuleEntity>()
        eventRuleList.forEach {
            // The key joins type and id with an underscore, so type 1 and id "open" give "1_open".
            // A repeated key keeps the last entity.
            list.put("${it.eventType}_${it.eventId}", it)
        }
        eventRules = list
    }

    fun setEventBlacks(blackEventList: List<EventBlackEntity>) {
        if (blackEventList.isEmpty()) return
        val list = mutableMapOf<String, EventBlackEntity>()
        blackEventList.forEach {
            list.put("${it.eventType}_${it.eventId}", it)
        }
        eventBlacks = list
    }

    companion object {

    }
}
