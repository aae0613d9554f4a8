/*
 * Turns a parameter annotated with CountryCode into a country code on a config query. The factory
 * checks the parameter's type and builds one handler per annotated parameter. At query time, apply
 * takes the argument's string form, or a lazily computed default when it is null or empty. It
 * upper-cases that value, remaps OC to CN and writes it into QueryParams. resolveCountryCode
 * supplies the default when the device id is empty: it walks several system properties in a fixed
 * order, then the locale country, and returns the first non-empty value, or "" if none.
 */
package com.heytap.nearx.cloudconfig.impl

import android.content.Context
import app.common.util.hasUnresolvableType
import app.common.util.parameterError
import com.heytap.common.Logger2
import com.heytap.nearx.cloudconfig.CloudConfigInstance
import com.heytap.nearx.cloudconfig.RegionProperties
import com.heytap.nearx.cloudconfig.anotation.AnnotationParser
import com.heytap.nearx.cloudconfig.annotation.CountryCode
import com.heytap.nearx.cloudconfig.bean.QueryParams
import com.heytap.nearx.cloudconfig.device.DeviceHelper
import com.heytap.nearx.cloudconfig.proxy.MethodAdapter
import java.lang.reflect.Method
import java.lang.reflect.Type
import java.util.Locale

/**
 * Bound to a single annotated parameter; methodName is the key written into the query map, and the
 * factory fills it with the annotation's fieldName rather than the Java method name.
 */
internal class CountryCodeParamHandler<T>(
    private val cloudConfig: CloudConfigInstance,
    private val method: Method,
    private val paramIndex: Int,
    private val methodName: String
) : MethodAdapter<T>() {
    companion object {
        /**
         * supports accepts only CountryCode, so createParamHandler is meant to be reached for
         * CountryCode parameters alone.
         */
        val factory = object : AnnotationParser {
            override fun supports(annotation: Annotation): Boolean {
                return annotation is CountryCode
            }

            override fun <T> createParamHandler(
                cloudConfigCtrl: CloudConfigInstance,
                method: Method,
                i: Int,
                type: Type,
                annotations: Array<Annotation>,
                annotation: Annotation
            ): MethodAdapter<T>? {
                // Type checking comes first, so a type such as List<T> or List<?> fails here
                // before the annotation is even looked at.
                if (type.hasUnresolvableType()) {
                    throw method.parameterError(
                        i,
                        "Parameter type must not include a type variable or wildcard: %s",
                        type
                    )
                }
                // Both branches either return a handler or throw, so this parser never returns
                // null.
                if (annotation is CountryCode) {
                    return CountryCodeParamHandler(cloudConfigCtrl, method, i, annotation.fieldName)
                } else {
                    throw method.parameterError(
                        i,
                        "Parameter <areaHost> must not be null or empty",
                        type
                    )
                }
            }

        }

        /**
         * Each source sits in its own try block, so an exception from one is logged and the next
         * source is still tried; with a null logger nothing is logged at all.
         */
        fun resolveCountryCode(context: Context, logger: Logger2?): String {

            //====================================== OPLUS CountryCode ======================================
            // from UserRegionCode
            try {
                val oPlusCountryCode = DeviceHelper.getSystemProperty("persist.sys.oplus.region", "")
                if (oPlusCountryCode.isNotEmpty()) {
                    logger?.debug(
                        "DynamicAreaHost",
                        "==== getOplusCountryCode【$oPlusCountryCode】 from UserRegionCode"
                    )
                    return oPlusCountryCode
                }
            } catch (e: Exception) {
                logger?.e("DynamicAreaHost", e.message ?: "getUserRegionError", e)
            }

            // from UserRegionCode
            try {
                val trackRegion = DeviceHelper.getSystemProperty(RegionProperties.regionProp, "")
                if (trackRegion.isNotEmpty()) {
                    logger?.debug(
                        "DynamicAreaHost",
                        "==== getCountryCode【$trackRegion】 from UserRegionCode"
                    )
                    return trackRegion
                }
            } catch (e: Exception) {
                logger?.e("DynamicAreaHost", e.message ?: "getUserRegionError", e)
            }

            // from PI_UserRegionCode
            try {
                val piTrackRegion = DeviceHelper.getSystemProperty("ro.oplus.pipeline.region", "")
                if (piTrackRegion.isNotEmpty()) {
                    logger?.debug(
                        "DynamicAreaHost",
                        "==== getPICountryCode【$piTrackRegion】 from UserRegionCode"
                    )
                    return piTrackRegion
                }
            } catch (e: Exception) {
                logger?.e("DynamicAreaHost", e.message ?: "getUserRegionError", e)
            }

            // from TrackRegionCode
            try {
                val trackRegion = DeviceHelper.getSystemProperty(RegionProperties.regionMarkProp, "")
                if (trackRegion.isNotEmpty()) {
                    logger?.debug(
                        "DynamicAreaHost",
                        "==== getCountryCode【$trackRegion】 from TrackRegionCode"
                    )
                    return trackRegion
                }
            } catch (e: Exception) {
                logger?.e("DynamicAreaHost", e.message ?: "getUserRegionError", e)
            }

            // from TrackRegionCode
            try {
                val trackRegion = DeviceHelper.getSystemProperty("ro.vendor.oplus.regionmark", "")
                if (trackRegion.isNotEmpty()) {
                    logger?.debug(
                        "DynamicAreaHost",
                        "==== getCountryCode【$trackRegion】 from TrackRegionCode"
                    )
                    return trackRegion
                }
            } catch (e: Exception) {
                logger?.e("DynamicAreaHost", e.message ?: "getTrackRegionError", e)
            }

            // from SettingRegionCode
            try {
                // Reads the configuration's locale; for example, en_US yields US, while a
                // language-only locale yields an empty country and falls through to the empty
                // result.
                val settingRegion = context.resources.configuration.locale

                val settingCountryCode = settingRegion.country
                if (settingCountryCode != null && settingCountryCode.isNotEmpty()) {
                    logger?.debug(
                        "DynamicAreaHost",
                        "==== getCountryCode【$settingCountryCode】 from SettingRegionCode"
                    )

                    return settingCountryCode

                }
            } catch (e: Exception) {
                logger?.e("DynamicAreaHost", e.message ?: "getSettingRegionError", e)
            }
            // When no source gives a value the result is "", which apply upper-cases to "" and
            // writes as is.
            return ""
        }
    }


    /**
     * Computed once per handler on first use and then reused for every later call; a non-empty
     * device id is taken directly, and only an empty one triggers country resolution with the
     * instance's context and logger.
     */
    private val defaultAreaHost by lazy {
        cloudConfig.getDeviceId().let {
            if (it.isEmpty()) {
                resolveCountryCode(cloudConfig.getContext(), cloudConfig.getLogger())
            } else {
                it
            }
        }

    }

    override fun apply(params: QueryParams, value: T?) {
        // A null argument, or one whose toString is empty, uses the default; for example, null and
        // "" both fall back, while "in" is kept.
        val areaHost = if (value?.toString().isNullOrEmpty()) {
            defaultAreaHost
        } else {
            // This branch runs only when toString gave a non-empty string, so the non-null
            // assertion holds.
            value?.toString()!!
        }

        val uppercase = areaHost.uppercase(Locale.getDefault())

        // Only the exact upper-cased value OC is remapped: "oc" becomes OC and then CN, while "us"
        // becomes US and is kept.
        val finalAreaHost = when (uppercase) {
            "OC" -> "CN"
            else -> uppercase
        }


        // The country code goes into the query map under methodName and into the countryCode
        // custom parameter, while areaHost is set to the query's configCode, not to the country
        // code.
        params.queryMap() += methodName to finalAreaHost
        params.putCustomParam("countryCode", finalAreaHost)
        params.putCustomParam("areaHost", params.configCode())
    }
}
