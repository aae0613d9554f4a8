/*
 * Runs a query for one config code against the entity provider registered for it, then shapes the
 * raw list through a ResultAdapter. The provider is fetched once at construction. doQuery picks
 * the query call by the provider's type, optionally converts TypeOneInstance beans through a
 * registered converter, logs the result and hands it to the adapter. Any exception yields the
 * adapter's output for an empty list, so callers get the adapter's fallback instead of a throw.
 * create returns the observable subclass when forObservable is true.
 */
package com.heytap.nearx.cloudconfig.impl

import com.heytap.nearx.cloudconfig.CloudConfigInstance
import com.heytap.nearx.cloudconfig.api.EntityConverter
import com.heytap.nearx.cloudconfig.api.EntityProvider
import com.heytap.nearx.cloudconfig.api.ParamTransformer
import com.heytap.nearx.cloudconfig.bean.CoreEntity
import com.heytap.nearx.cloudconfig.bean.QueryParams
import java.util.concurrent.atomic.AtomicBoolean

open class ConfigQuery<T> protected constructor(
    private val cloudConfig: CloudConfigInstance,
    val configCode: String
) {
    protected val tag = "Observable[$configCode]"
    /**
     * Guards the one-time rewrite of query params in createHandler.
     */
    private val inited = AtomicBoolean(false)
    @Suppress("UNCHECKED_CAST")
    private val instance: EntityProvider<*> =
        cloudConfig.getOrCreateInstance(configCode, 0) as EntityProvider<Any>


    companion object {
        internal fun <T> create(
            cloudConfig: CloudConfigInstance,
            configCode: String,
            forObservable: Boolean
        ): ConfigQuery<T> {
            return when {
                forObservable -> ConfigObservable(cloudConfig,
                    configCode
                )
                else -> ConfigQuery(cloudConfig,
                    configCode)
            }
        }
    }

    open fun <R> queryEntities(queryParams: QueryParams,
                                adapter: ResultAdapter = ResultAdapter.defaultAdapter): R {
        return doQuery(queryParams, adapter)
    }

    @Suppress("UNCHECKED_CAST")
    protected fun <R> doQuery(queryParams: QueryParams, adapter: ResultAdapter): R {
        return try {
            val result: List<Any> = when (instance) {
                is TypeOneInstance -> {
                    val handler = createHandler(queryParams, CoreEntity::class.java)
                    // Null beans are dropped; a bean is kept unchanged when no converter exists or
                    // the converter returns null.
                    instance.query(queryParams).filterNotNull().map { bean ->
                        handler?.convert(bean) ?: bean
                    }
                }
                is TapManifestFileProvider -> {
                    instance.queryManifests(queryParams)
                }
                is TypeTwoInstance -> {
                    instance.query(queryParams)
                }
                else -> emptyList()
            }
            cloudConfig.getLogger().i("Query[$configCode]",
                "\n$queryParams, \nEntityProvider：${instance::class.java.simpleName}, " +
                        "\nQueryResult：$result")
            adapter.adaptResult<Any, R>(queryParams, result)
        } catch (e: Exception) {
            cloudConfig.getLogger().e("Query[$configCode]",
                "query entities failed , reason is $e")
            adapter.adaptResult<T, R>(queryParams, emptyList<T>())
        } as R
    }

    private fun <T> createHandler(queryParams: QueryParams, entityType: Class<T>): EntityConverter<T, Any>? {
        return cloudConfig.getConverter<T, Any>(entityType, queryParams.entityType).also { handler ->
            if (!queryParams.params.isNullOrEmpty() || !queryParams.extras.isNullOrEmpty()) {
                // Only the first query carrying params or extras rewrites them; later queries on
                // this object skip the transformation.
                if (!inited.get()) {
                    applyQueryParams(handler, queryParams.params)
                    applyQueryParams(handler, queryParams.extras)
                    inited.set(true)
                }
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun applyQueryParams(handler: Any?, queryParams: MutableMap<String, String>?) {
        if (!queryParams.isNullOrEmpty() && handler is ParamTransformer) {
            val transformedParams = handler.transform(queryParams)
            // Rewrites the caller's map in place, so the QueryParams passed in is changed after
            // the call.
            queryParams.clear()
            queryParams.putAll(transformedParams)
        }
    }
}
