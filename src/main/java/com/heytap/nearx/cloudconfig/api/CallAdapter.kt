package com.heytap.nearx.cloudconfig.api

import com.heytap.nearx.cloudconfig.CloudConfigInstance
import com.heytap.nearx.cloudconfig.bean.ConfigMethod
import java.lang.reflect.Type

/**
 * Runs a service method's query and returns it as the method's return type R.
 */
interface CallAdapter<T, R> {

    fun invoke(configCode: String?, methodParams: ConfigMethod, args: Array<Any>): R?

    /**
     * Makes the adapter for a return type, or null when it does not handle that type.
     */
    interface CallAdapterFactory {
        fun createAdapter(returnType: Type, annotations: Array<Annotation>, cloudConfig: CloudConfigInstance): CallAdapter<*, *>?
    }
}
