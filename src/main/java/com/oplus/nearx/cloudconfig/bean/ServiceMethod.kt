/*
 * Turns one reflected interface method into a ServiceMethod that pairs a config key with one
 * ParameterHandler per parameter. Factory.create runs a Builder. Its build first resolves the key
 * and the non-null flag, either from the method's @Key or from the declaring class's service info
 * in CloudConfigCtrl, and reconciles the config type in that key's ConfigTrace. Only then does it
 * parse the parameters, because the non-null flag decides whether a @Default parameter is
 * required.
 */
package com.oplus.nearx.cloudconfig.bean

import app.instant.DeviceUtil2.getParameterUpperBound
import app.instant.DeviceUtil2.getRawType
import app.instant.DeviceUtil2.hasUnresolvableType
import app.instant.DeviceUtil2.methodError
import app.instant.DeviceUtil2.parameterError
import com.oplus.nearx.cloudconfig.CloudConfigCtrl
import com.oplus.nearx.cloudconfig.anotation.Default
import com.oplus.nearx.cloudconfig.anotation.Key
import com.oplus.nearx.cloudconfig.anotation.QueryLike
import com.oplus.nearx.cloudconfig.anotation.QueryMap
import com.oplus.nearx.cloudconfig.anotation.QueryName
import com.oplus.nearx.cloudconfig.proxy.ParameterHandler
import java.lang.reflect.Method
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * Built only through Builder. parameterHandlers is index-aligned with the method's parameters.
 */
class ServiceMethod private constructor(
    private val configKey: String, private val method: Method,
    private val parameterHandlers: Array<ParameterHandler<Any>?>
) {
    class Builder(
        private val ccfit: CloudConfigCtrl, private val method: Method) {
        private val annotations: Array<Annotation>
        private val parameterTypes: Array<Type>
        private val parameterAnnotations: Array<Array<Annotation>>
        private var parameterHandlers: Array<ParameterHandler<Any>?>? = null


        init {
            this.annotations = method.annotations
            this.parameterAnnotations = method.parameterAnnotations
            // Reading generic types can throw for malformed or missing types. With this empty
            // fallback, parseParameters stores no handlers, so a two-parameter method ends up with
            // [null, null].
            this.parameterTypes = try {
                method.genericParameterTypes
            } catch (e: Exception) {
                arrayOf()
            }
        }

        @Throws(Exception::class)
        fun build(): ServiceMethod {
            // Method annotations are parsed first because parseParameters needs the non-null flag
            // from @Key.
            val pair = parseMethodAnnotations()
            val configKey = pair.first
            val isNoNull = pair.second

            parseParameters(isNoNull)
            return ServiceMethod(
                configKey,
                method, parameterHandlers!!
            )
        }

        //method check start

        private fun parseMethodAnnotations(): Pair<String, Boolean> {
            //find key in method
            var configKey = ""//default
            // -1 marks that no @Key was seen, so the type is later taken from the class service
            // info; a @Key sets it to 0.
            var configSubpackageType = -1//default
            var isNoNull = false
            for (annotation in annotations) {
                if (annotation is Key) {
                    // The duplicate check depends on configKey being non-blank, so a first @Key
                    // with a blank configId is not counted.
                    if (configKey.isNotBlank()) {
                        methodError(
                            method,
                            "unsupport duplicate Key annotation"
                        )
                    }
                    configKey = annotation.configId
                    configSubpackageType = 0
                    isNoNull = annotation.nonull
                }
            }
            //find key in class Anotation
            if (configKey.isBlank()) {
                configKey = ccfit.getServiceInfo(method.declaringClass).first
            }
            ///not find
            if (configKey.isBlank()) {
                throw IllegalArgumentException("Key method annotation is required.")
            }
            val configTrace = ccfit.getConfigTrace(configKey)

            if (configSubpackageType == -1) {
                configSubpackageType = ccfit.getServiceInfo(method.declaringClass).second
            }
            // A trace type of 0 counts as unset and is filled in here: a positive class type is
            // copied, otherwise 1 is used and an error is logged. A trace type that is already set
            // is never changed. With @Key (type 0) and a trace type of 2, the trace keeps 2 and
            // only the mismatch is logged.
            if (configTrace.configType == 0) {
                if (configSubpackageType > 0) {
                    configTrace.configType = configSubpackageType
                } else {
                    configTrace.configType = 1
                    ccfit.logger.e("MethodParams", "ConfigType类型未设置!....请检查Type类型参数设置! ")
                }
            } else if (configTrace.configType != configSubpackageType) {
                ccfit.logger.e("MethodParams", "@Config注解设置Type与Trace中的type类型不一致.ConfigTrace configType：" + configTrace.configType + "  Config configType：" + configSubpackageType)
            }
            return Pair(configKey, isNoNull)
        }
       //method check end




        //parameter check start

        private fun parseParameters(isNoNull:Boolean) {
            val count = parameterAnnotations.size
            val parameterHandlers = arrayOfNulls<ParameterHandler<*>>(count)
            // The local array and the field are the same object, so the DefaultHandler check below
            // sees the handler just stored.
            this.parameterHandlers = parameterHandlers as Array<ParameterHandler<Any>?>

            var gotDefault = false

            for (p in 0 until count) {
                if(this.parameterTypes.isNotEmpty()){
                    this.parameterHandlers!![p] = parseParameter(
                        p,
                        parameterTypes[p],
                        parameterAnnotations[p]
                    )
                    if (parameterHandlers[p] is ParameterHandler.DefaultHandler) {
                        if (gotDefault) {
                            methodError(
                                method,
                                "unspport duplicate default annotation"
                            )
                        }
                        gotDefault = true
                    }
                }
            }

            // A non-null @Key needs a @Default parameter. When the parameter types could not be
            // read, gotDefault stays false and this error is reported.
            if (isNoNull && !gotDefault) {
                methodError(
                    method,
                    "you must annotate at least one param with @Default if you want a default value"
                )
            }
        }

        private fun parseParameter(
            p: Int,
            parameterType: Type,
            annotations: Array<Annotation>
        ): ParameterHandler<Any> {
            var result: ParameterHandler<*>? = null
            for (annotation in annotations) {
                val annotationAction = parseParameterAnnotation(
                    p,
                    parameterType, annotations, annotation
                )

                if (annotationAction == null) {
                    continue
                }

                if (result != null) {
                    throw parameterError(method, p, "Multiple annotations found, only one allowed.")
                }

                result = annotationAction
            }

            if (result == null) {
                throw parameterError(method, p, "No annotation found.")
            }

            return result as ParameterHandler<Any>
        }

        private fun parseParameterAnnotation(
            p: Int, type: Type, annotations: Array<Annotation>,
            annotation: Annotation
        ): ParameterHandler<*>? {
            // The built-in annotations are checked in this order. Any other annotation goes to
            // CloudConfigCtrl.createAdapter, and a null result is then skipped by parseParameter.
            if (annotation is Default) {
                checkParameterType(p, type)
                return ParameterHandler.DefaultHandler(method, p)
            }

            if (annotation is QueryName) {
                checkParameterType(p, type)
                return ParameterHandler.QueryNameHandler<Any?>(method, p, annotation.fieldName)
            }

            if (annotation is QueryMap) {
                parseMapParameter(p, type)
                return ParameterHandler.QueryMapHandler<Any?>(method, p)
            }

            if (annotation is QueryLike) {
                parseMapParameter(p, type)
                return ParameterHandler.QueryLikeHandler<Any?>(method, p)
            }
            return ccfit.createAdapter(
                method, p, type, annotations,
                annotation
            )

        }

        /**
         * Accepts only a Map type with type arguments and a String key. Map<String, String>
         * passes, Map<Int, String> fails the key check, and List<String> fails the first check.
         */
        private fun parseMapParameter(p: Int, type: Type) {
            checkParameterType(p, type)

            val rawParameterType = getRawType(type)
            if (!Map::class.java.isAssignableFrom(rawParameterType)) {
                throw parameterError(
                    method,
                    p,
                    "@QueryMap or @QueryLike parameter type must be Map."
                )
            }
            val mapType = TypeUtils.getSupertype(
                type, rawParameterType,
                MutableMap::class.java
            )
            if (mapType !is ParameterizedType) {
                throw parameterError(
                    method, p, ("Map must include generic types (e.g., Map<String, String>)")
                )
            }
            val keyType = getParameterUpperBound(0, mapType)
            if (String::class.java != keyType) {
                throw parameterError(
                    method,
                    p, ("@QueryMap or @QueryLike keys must be of type String: $keyType")
                )
            }
        }

        /**
         * Rejects any type that still contains a type variable or a wildcard, such as List<T>.
         */
        private fun checkParameterType(p: Int, type: Type) {
            if (hasUnresolvableType(type)) {
                throw parameterError(
                    method, p,
                    ("Parameter type must not include a type variable or wildcard: %s"), type
                )
            }
        }
    }

    companion object Factory {
        @Throws(Exception::class)
        fun create(ccfit: CloudConfigCtrl, method: Method): ServiceMethod {
            return com.oplus.nearx.cloudconfig.bean.ServiceMethod.Builder(
                ccfit,
                method
            ).build()
        }
    }
}
