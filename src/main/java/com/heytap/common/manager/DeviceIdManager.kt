package com.heytap.common.manager

import android.content.Context
import app.instant.IdProvider
import com.heytap.common.Logger2
import java.util.UUID

/**
 * The id the DNS and tap requests name this device by: made once at random and kept in the app's
 * preferences, so it survives restarts but not a reinstall.
 */
class DeviceIdManager(private val context: Context, private val logger: Logger2?) : IdProvider {

    override fun getId(): String = savedId(context, "device_id", logger)

    override fun packageName(): String = context.packageName

    companion object {
        private const val PREF_NAME = "pref_net_okhttp_ids"

        @Synchronized
        internal fun savedId(context: Context, key: String, logger: Logger2?): String {
            val preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            return preferences.getString(key, null) ?: UUID.randomUUID().toString().also {
                preferences.edit().putString(key, it).apply()
                logger?.d("DeviceIdManager", "new $key made")
            }
        }
    }
}
