package com.heytap.nearx.taphttp.statitics.bean

import com.heytap.common.bean.NetworkType

/**
 * What a call went to and how it ended, whatever the protocol. Every protocol set on it is kept
 * in protocols, so a call that fell back from one protocol to another shows both.
 */
class CommonStat(val host: String, val path: String, val networkType: NetworkType, val startTime: Long) {
    val protocols = LinkedHashSet<String>()
    var protocol: String = ""
        set(value) {
            field = value
            if (value.isNotEmpty()) protocols.add(value)
        }
    var targetIp: String = ""
    val connections = ArrayList<String>()
    var responseCode = 0
    var isSuccess = false
    var errorMessage = ""
    var totalTime = 0L

    fun toMap(): Map<String, String> = mapOf(
        "host" to host,
        "path" to path,
        "network_type" to networkType.name,
        "protocols" to protocols.joinToString(","),
        "target_ip" to targetIp,
        "connections" to connections.toString(),
        "response_code" to responseCode.toString(),
        "success" to isSuccess.toString(),
        "error" to errorMessage,
        "total_time" to totalTime.toString()
    )
}
