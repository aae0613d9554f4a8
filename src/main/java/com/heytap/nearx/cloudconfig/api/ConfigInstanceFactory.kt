package com.heytap.nearx.cloudconfig.api

import android.content.Context
import com.heytap.nearx.cloudconfig.bean.ConfigTrace
import com.heytap.nearx.cloudconfig.impl.TapManifestFileProvider
import com.heytap.nearx.cloudconfig.impl.TypeOneInstance
import com.heytap.nearx.cloudconfig.impl.TypeTwoInstance

/**
 * Makes the provider of a config.
 */
object ConfigInstanceFactory {

    interface DataProviderFactory<T> {
        fun create(context: Context, configTrace: ConfigTrace): EntityProvider<T>
    }

    private val DEFAULT = object : DataProviderFactory<Any> {
        @Suppress("UNCHECKED_CAST")
        override fun create(context: Context, configTrace: ConfigTrace): EntityProvider<Any> =
            when (configTrace.configType) {
                2 -> TypeTwoInstance(configTrace)
                3 -> TapManifestFileProvider(configTrace)
                else -> TypeOneInstance(context, configTrace)
            } as EntityProvider<Any>
    }

    /**
     * A database provider for type 1 (and configs of no type yet), a file provider for type 2 and
     * a manifest provider for type 3.
     */
    fun getDefault(): DataProviderFactory<*> = DEFAULT
}
