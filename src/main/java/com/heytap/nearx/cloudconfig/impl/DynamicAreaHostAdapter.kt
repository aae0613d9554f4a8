/*
 * Adapts queries whose result entity is AreaHostEntity, given directly, as a List, or inside an
 * Observable. The companion factory inspects the declared return type and builds the adapter in
 * observable or plain mode. adaptResult fills in missing hosts before delegating to
 * ObservableCallAdapter. When the query finds nothing, or an entry has an area but no host,
 * resolveHost builds a regional host name from areaHost and the country code and keeps it only if
 * DNS resolves it.
 */
package com.heytap.nearx.cloudconfig.impl

import android.net.Uri
import app.instant.DeviceUtil2
import com.heytap.nearx.cloudconfig.AreaHostEntity
import com.heytap.nearx.cloudconfig.CloudConfigInstance
import com.heytap.nearx.cloudconfig.api.CallAdapter
import com.heytap.nearx.cloudconfig.api.CallAdapter.CallAdapterFactory
import com.heytap.nearx.cloudconfig.bean.QueryParams
import com.heytap.nearx.cloudconfig.observable.Observable
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.net.InetAddress

/**
 * @desc: 动态增加区域号主机名映射
 */
class DynamicAreaHostAdapter<T, R>(

    private val cloudConfig: CloudConfigInstance,
    returnType: Type,
    entityType: Type,
    isObservable: Boolean
) : ObservableCallAdapter<T, R>(cloudConfig, returnType, entityType, isObservable) {

    companion object {
        val factory = object : CallAdapterFactory {
            override fun createAdapter(
                returnType: Type,
                annotations: Array<Annotation>,
                cloudConfig: CloudConfigInstance
            ): CallAdapter<*, *>? {
                // resolveEntityType turns List<X> into X, so a plain entity and a list of entities
                // are both recognised.
                val rawType = DeviceUtil2.rawClassOf(returnType)
                val entityType = resolveEntityType(returnType, rawType)

                // The adapter is given rawType here, which is List for a list return type, and not
                // the unwrapped entity class.
                if (entityType == AreaHostEntity::class.java) {
                    return DynamicAreaHostAdapter<Any?, Any?>(
                        cloudConfig,
                        returnType,
                        rawType,
                        false
                    )
                }
                // Observable<AreaHostEntity> and Observable<List<AreaHostEntity>> both lead to an
                // observable adapter built with the inner raw class.
                if (returnType !is ParameterizedType) return null
                val entityType2 = DeviceUtil2.typeArgumentOf(0, returnType)
                val entityRawType2 = DeviceUtil2.rawClassOf(entityType2)
                if (rawType == Observable::class.java && resolveEntityType(entityType2, entityRawType2) == AreaHostEntity::class.java) {
                    return DynamicAreaHostAdapter<Any?, Any?>(
                        cloudConfig,
                        returnType,
                        entityRawType2,
                        true
                    )
                }
                // Returning null means this factory does not handle the return type.
                return null
            }

            // The cast requires a parameterized type whenever the raw type is List.
            fun resolveEntityType(returnType: Type, entityType: Type): Type {
                return if (entityType == List::class.java) {
                    DeviceUtil2.rawClassOf(DeviceUtil2.typeArgumentOf(0, returnType as ParameterizedType))
                } else {
                    entityType
                }
            }
        }
    }

    private val logger = cloudConfig.getLogger()

    /**
     * Accepts an optional scheme, a host with at least one dot and an optional path; areaHost
     * values that do not match are rejected before any lookup.
     */
    private val urlRegex: Regex =
        Regex("((http|ftp|https):\\/\\/)?[\\w\\-_]+(\\.[\\w\\-_]+)+([\\w\\-\\.,@?^=%&:/~\\+#]*[\\w\\-\\@?^=%&/~\\+#])?")

    /**
     * Used only when Uri.parse finds no host, for example when the value has no scheme.
     */
    private val hostRegex: Regex = Regex("[0-9a-zA-Z]([-.\\\\w]*[0-9a-zA-Z])*(:(0-9)*)*")

    override fun <ResultT, ReturnT> adaptResult(
        queryParams: QueryParams,
        modelList: List<ResultT>?
    ): ReturnT {
        val entity = queryParams.data
        val params = queryParams.params
        // A missing config_code becomes an empty string, while countryCode and areaHost stay null.
        val configCode = params["config_code"]?.toString() ?: ""
        val countryCode = params["countryCode"]?.toString()
        val areaHost = params["areaHost"]?.toString()
        // The country code and host are read from data only when it is an AreaHostEntity;
        // otherwise both are empty.
        val (entityCountryCode, entityHost) = entity?.let {
            if (it is AreaHostEntity) {
                Pair(it.countryCode ?: "", it.host)
            } else {
                null
            }
        } ?: Pair("", "")

        val entities =
            if (modelList.isNullOrEmpty()) {
                logInfo("①>> 未查询到匹配的国家码和对应域名", configCode)
                // The countryCode parameter takes precedence over the entity's country code.
                resolveHost(
                    configCode,
                    countryCode ?: entityCountryCode,
                    areaHost
                )
            } else {
                val mapped = modelList.map {
                    if (it is AreaHostEntity) {
                        it.state = 1
                        // A missing host is derived from the entry's own area and tag. An empty or
                        // null resolution yields null, so the mapped list can hold null elements.
                        if (it.host.isNullOrEmpty() && it.area.isNotEmpty()) {
                            val list = resolveHost(configCode, it.area, areaHost, it.tag)
                            list?.firstOrNull()
                        } else {
                            it
                        }
                    } else {
                        it
                    }
                }
                logInfo("①>> 查询匹配的国家码和对应域名为： $modelList", configCode)
                mapped
            }

        return super.adaptResult(queryParams, entities)
    }

    private fun resolveHost(
        configCode: String,
        countryCode: String,
        host: String?,
        tag: String = ""
    ): List<T>? {
        // No network gives an empty list, not null, so the caller passes an empty result on.
        if (!cloudConfig.isNetworkConnected()) {
            logInfo("②>> 降级拼接域名失败，无可用网络", configCode)
            return listOf()
        }
        if (host.isNullOrEmpty() || !urlRegex.matches(host)) {
            logInfo("②>> 降级拼接域名失败，未知的域名: $host", configCode)
            return listOf()
        }
        val hostName =
            Uri.parse(host).host ?: hostRegex.find(host)?.groupValues?.get(0) ?: return null
        // Lowercasing uses the default locale.
        val area = countryCode.toLowerCase()
        val head = hostName.split('.')[0]
        val newHostName = hostName.replaceFirst(head, "$head-$area")
        // A blocking DNS lookup on the calling thread; any exception counts as "does not resolve".
        val addresses = try {
            InetAddress.getAllByName(newHostName)
        } catch (e: Exception) {
            emptyArray<InetAddress>()
        }
        if (addresses.isNotEmpty()) {
            logInfo("②>> 使用域名降级策略, 尝试拼接域名: $newHostName", configCode)
            val newHost = host.replaceFirst(hostName, newHostName)
            // The unchecked cast to T relies on the adapter's element type being AreaHostEntity;
            // the last argument is 2, where query results get state 1.
            return listOf(
                AreaHostEntity(
                    countryCode,
                    newHost,
                    countryCode,
                    tag,
                    2
                ) as T
            )
        }
        logInfo("②>> 降级拼接域名失败，未知的域名: $newHostName", configCode)
        return listOf()
    }

    private fun logInfo(msg: String, configCode: String) {
        logger.info("DynamicAreaHost[$configCode]", msg)
    }
}
