package com.heytap.common.manager

import android.content.Context
import app.instant.ClientIdProvider
import com.heytap.common.Logger2

/**
 * The app's client id: the one its config gives, else one made once and kept like the device id.
 */
class ClientIdManager(private val context: Context, private val logger: Logger2?, private val clientId: String?) :
    ClientIdProvider {

    override fun getClientId(): String {
        if (!clientId.isNullOrBlank()) {
            return clientId
        }
        return DeviceIdManager.savedId(context, "client_id", logger)
    }
}
