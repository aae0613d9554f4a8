/*
 * Returns every server host record stored in the manager's database, or an empty list when the
 * query gives null.
 */
package com.heytap.httpdns.serverHost

class CachedHostsProvider(
    private val manager: ServerHostManager
) : () -> List<ServerHostInfo> {

    override fun invoke(): List<ServerHostInfo> {
        return manager.databaseHelper.queryAllServerHosts() ?: emptyList()
    }

}
