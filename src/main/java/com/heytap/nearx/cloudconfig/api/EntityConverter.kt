package com.heytap.nearx.cloudconfig.api

import com.heytap.nearx.cloudconfig.CloudConfigInstance
import java.lang.reflect.Type

/**
 * Turns a config's raw entity In into the entity Out a service asks for.
 */
interface EntityConverter<In, Out> {
    fun convert(value: In): Out?

    /**
     * Makes the converter from inType to outType, or null when it cannot.
     */
    interface EntityConverterFactory {
        fun createConverter(cloudConfig: CloudConfigInstance, inType: Type, outType: Type): EntityConverter<*, *>?
    }
}
