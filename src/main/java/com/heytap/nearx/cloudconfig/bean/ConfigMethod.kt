/*
 * Turns one reflected interface method into a ConfigMethod, which holds a config key and one
 * handler for each parameter. build first resolves the key and its nonull flag from @Key, or from
 * the declaring class's service name. It also reconciles the config type stored in the shared
 * ConfigTrace for that key. It then maps each parameter to a MethodAdapter chosen by its
 * annotation. Default, QueryName, QueryMap and QueryLike are handled directly, and any other
 * annotation is passed to cloudConfig.createProxyHandler.
 */
package com.heytap.nearx.cloudconfig.bean

import app.instant.DeviceUtil2
import com.heytap.nearx.cloudconfig.CloudConfigInstance
import com.heytap.nearx.cloudconfig.anotation.Default
import com.heytap.nearx.cloudconfig.anotation.Key
import com.heytap.nearx.cloudconfig.anotation.QueryLike
import com.heytap.nearx.cloudconfig.anotation.QueryMap
import com.heytap.nearx.cloudconfig.anotation.QueryName
import com.heytap.nearx.cloudconfig.proxy.MethodAdapter
import java.lang.reflect.Method
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * parameterHandlers is indexed by parameter position, and an entry is null when no annotation on
 * that parameter produced a handler.
 */
class ConfigMethod private constructor(
    val key: String,
    private val method: Method,
    val parameterHandlers: Array<MethodAdapter<Any>?>
) {
    companion object Factory {
        fun create(cloudConfig: CloudConfigInstance, method: Method) =
            Builder(cloudConfig, method).build()
    }

    /**
     * 每个接口的Method对应一个ConfigMethod
     */
    class Builder(private val cloudConfig: CloudConfigInstance, private val method: Method) {

        private val annotations = method.annotations
        private val parameterAnnotations = method.parameterAnnotations
        /**
         * If resolving the generic types throws an Exception, this falls back to an empty array,
         * and parseParameters then leaves every handler slot null.
         */
        private val parameterTypes = try {
            method.genericParameterTypes
        } catch (e: Exception) {
            emptyArray<Type>()
        }

        private var parameterHandlers: Array<MethodAdapter<Any>?>? = null

        fun build(): ConfigMethod {
            val keyAnnotation = parseKeyAnnotation()
            parseParameters(keyAnnotation.second)
            return ConfigMethod(keyAnnotation.first, method, parameterHandlers!!)
        }

        private fun parseKeyAnnotation(): Pair<String, Boolean> {
            var key = ""
            var nonull = false
            // -1: no @Key annotation, the type then comes from the declaring class
            var type = -1
            for (annotation in annotations) {
                if (annotation is Key) {
                    // A second Key found after a non-blank key has been recorded is reported
                    // through DeviceUtil2.methodError.
                    if (key.isNotBlank()) DeviceUtil2.methodError(method, "unsupport duplicate Key annotation")
                    key = annotation.configId
                    nonull = annotation.nonull
                    type = 0
                }
            }
            if (key.isBlank()) {
                // Without @Key, the key comes from the first element of the declaring class's
                // service-name pair.
                key = cloudConfig.getServiceName(method.declaringClass).first
            }
            if (key.isBlank()) throw IllegalArgumentException("Key method annotation is required.")
            val trace = cloudConfig.getConfigTrace(key)
            // The type comes from the declaring class only when @Key was absent; with @Key, it
            // stays 0.
            if (type == -1) {
                type = cloudConfig.getServiceName(method.declaringClass).second
            }
            // Here is how the trace type is settled. With no @Key and a service type of 2, a trace
            // type of 0 becomes 2. With @Key, the type is 0, so an unset trace type becomes 1 and
            // a warning is logged. A trace type that is already set is never changed; a mismatch
            // is only logged.
            if (trace.configType == 0) {
                if (type > 0) {
                    trace.configType = type
                } else {
                    trace.configType = 1
                    cloudConfig.getLogger().d(
                        "MethodParams",
                        "ConfigType类型未设置!....请检查Type类型参数设置! "
                    )
                }
            } else if (trace.configType != type) {
                cloudConfig.getLogger().d(
                    "MethodParams",
                    "@Config注解设置Type与Trace中的type类型不一致.ConfigTrace configType：" + trace.configType + "  Config configType：" + type
                )
            }
            return key to nonull
        }

        private fun parseParameters(nonull: Boolean) {
            val parameterCount = parameterAnnotations.size
            parameterHandlers = arrayOfNulls(parameterCount)
            var defaultHandler: MethodAdapter<Any>? = null
            for (p in 0 until parameterCount) {
                // When generic types could not be read, the loop skips every parameter, so all
                // handler slots stay null.
                if (parameterTypes.isEmpty()) continue
                parameterHandlers!![p] =
                    parseParameter(p, parameterTypes[p], parameterAnnotations[p])
                // At most one parameter may carry @Default; a second one is reported through
                // DeviceUtil2.methodError.
                if (parameterHandlers!![p] is MethodAdapter.DefaultHandler<*>) {
                    if (defaultHandler != null) {
                        DeviceUtil2.methodError(method, "unspport duplicate default annotation")
                    }
                    defaultHandler = parameterHandlers!![p]
                }
            }
            // A nonull key needs a @Default parameter, so that a default value can be supplied.
            if (nonull && defaultHandler == null) {
                DeviceUtil2.methodError(
                    method,
                    "you must annotate at least one param with @Default if you want a default value"
                )
            }
        }

        /**
         * Each annotation on the parameter is tried in turn, and those that yield null are
         * ignored. A second non-null handler throws, and if none is found, an error is logged and
         * null is returned.
         */
        private fun parseParameter(
            p: Int,
            type: Type,
            annotations: Array<Annotation>
        ): MethodAdapter<Any>? {
            var result: MethodAdapter<Any>? = null
            for (annotation in annotations) {
                val annotationAction = parseParameterAnnotation(p, type, annotations, annotation)
                if (annotationAction == null) continue
                if (result != null) {
                    throw DeviceUtil2.parameterError(method, p, "Multiple annotations found, only one allowed.")
                }
                result = annotationAction
            }
            if (result == null) {
                cloudConfig.getLogger().e("CloudConfig", "No annotation found.")
            }
            return result
        }

        private fun parseParameterAnnotation(
            p: Int,
            type: Type,
            annotations: Array<Annotation>,
            annotation: Annotation
        ): MethodAdapter<Any>? {
            return when (annotation) {
                is Default -> {
                    validateParameterType(p, type)
                    MethodAdapter.DefaultHandler(method, p)
                }
                is QueryName -> {
                    validateParameterType(p, type)
                    MethodAdapter.NameHandler(method, p, annotation.fieldName)
                }
                is QueryMap -> {
                    validateQueryMap(p, type)
                    MethodAdapter.MapHandler(method, p)
                }
                is QueryLike -> {
                    validateQueryMap(p, type)
                    MethodAdapter.LikeHandler(method, p)
                }
                else -> {
                    // Unrecognized annotations go to the instance's proxy factory, which receives
                    // every annotation on the parameter along with the current one.
                    cloudConfig.createProxyHandler(method, p, type, annotations, annotation)
                }
            }
        }

        /**
         * The parameter must be a Map whose key type is exactly String; the value type is not
         * checked. For example, Map<String, Int> passes, while Map<Int, String> or a List throws.
         * It also throws when the Map supertype resolved by TypeResolver has no type arguments.
         */
        private fun validateQueryMap(p: Int, type: Type) {
            validateParameterType(p, type)
            val rawType = DeviceUtil2.getRawType(type)
            if (Map::class.java.isAssignableFrom(rawType)) {
                val factoryType = TypeResolver.getSupertype(type, rawType, Map::class.java) as? ParameterizedType
                    ?: throw DeviceUtil2.parameterError(
                        method,
                        p,
                        "Map must include generic types (e.g., Map<String, String>)"
                    )
                val keyType = DeviceUtil2.getParameterUpperBound(0, factoryType)
                if (String::class.java != keyType) {
                    throw DeviceUtil2.parameterError(
                        method,
                        p,
                        "@QueryMap or @QueryLike keys must be of type String: $keyType"
                    )
                }
            } else {
                throw DeviceUtil2.parameterError(
                    method,
                    p,
                    "@QueryMap or @QueryLike parameter type must be Map."
                )
            }
        }

        /**
         * This rejects parameter types that DeviceUtil2 finds to contain a type variable or
         * wildcard, such as T or List<*>.
         */
        private fun validateParameterType(p: Int, type: Type) {
            if (DeviceUtil2.hasUnresolvableType(type)) {
                throw DeviceUtil2.parameterError(
                    method,
                    p,
                    "Parameter type must not include a type variable or wildcard: %s",
                    type
                )
            }
        }
    }
}
