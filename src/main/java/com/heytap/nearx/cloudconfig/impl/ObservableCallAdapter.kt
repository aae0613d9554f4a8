/*
 * Connects a config interface method to ConfigQuery. The factory reads the declared return type:
 * Observable<Foo> gives entity type Foo with observable set to true, and any other type gives its
 * raw type with observable false. invoke runs each parameter handler over the call's arguments to
 * fill QueryParams, then starts the query with this object as the ResultAdapter. adaptResult hands
 * results straight to ResultAdapter.defaultAdapter.
 */
package com.heytap.nearx.cloudconfig.impl

import app.common.util.getParameterUpperBound
import app.common.util.getRawType
import com.heytap.nearx.cloudconfig.CloudConfigInstance
import com.heytap.nearx.cloudconfig.api.CallAdapter
import com.heytap.nearx.cloudconfig.api.CallAdapter.CallAdapterFactory
import com.heytap.nearx.cloudconfig.bean.ConfigMethod
import com.heytap.nearx.cloudconfig.bean.QueryParams
import com.heytap.nearx.cloudconfig.observable.Observable
import java.io.IOException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * Adapts a config method's return type; [observable] marks an Observable return type.
 */
open class ObservableCallAdapter<T, R> protected constructor(
    ccfit: CloudConfigInstance,
    private val returnType: Type,
    private val entityType: Type,
    private val observable: Boolean
) : ResultAdapter, CallAdapter<T, R> {
    companion object {
        /**
         * Never returns null: every return type gets an adapter. A raw Observable throws, while
         * Observable<? extends Foo> resolves to the upper bound Foo.
         */
        val factory = object : CallAdapterFactory {
            override fun createAdapter(
                returnType: Type,
                annotations: Array<Annotation>,
                cloudConfig: CloudConfigInstance
            ): CallAdapter<*, *>? {
                val rawType = returnType.getRawType()
                if (rawType == Observable::class.java) {
                    if (returnType !is ParameterizedType) {
                        throw IllegalStateException(
                            "Observable" + " return type must be parameterized as " + "Observable" + "<Foo> or " + "Observable" + "<? extends Foo>"
                        )
                    }
                    val observableType = getParameterUpperBound(0, returnType)
                    val entityType = observableType.getRawType()
                    return ObservableCallAdapter<Any?, Any?>(
                        cloudConfig,
                        returnType,
                        entityType,
                        true
                    )
                }
                return ObservableCallAdapter<Any?, Any?>(
                    cloudConfig,
                    returnType,
                    rawType,
                    false
                )
            }

        }
    }

    private val cloudConfig: CloudConfigInstance
    open fun getResponseType(): Type? {
        // Unwraps List down to its element type; for example, List<Foo> gives Foo, and
        // Observable<List<Foo>> first yields List<Foo> and then Foo.
        return if (entityType == List::class.java) {
            // entityType is List, so the response type is taken from the return type's argument
            var listResType = getParameterUpperBound(0, returnType as ParameterizedType)
            if (observable) {
                // if it's still observable get it once more
                listResType = getParameterUpperBound(
                    0,
                    listResType as ParameterizedType
                )
            }
            listResType.getRawType()
        } else entityType
    }

    init {
        cloudConfig = ccfit
    }

    @Throws(IOException::class)
    override fun invoke(configCode: String?, methodParams: ConfigMethod, args: Array<Any>): R? {
        val url = configCode ?: methodParams.key
        val queryParams = QueryParams(
            url,
            types = listOf(returnType, entityType, getResponseType())
        )


        methodParams.parameterHandlers.run {
            // The index advances only when a handler is non-null, so arguments are matched in
            // order to the non-null handlers only.
            var index = 0
            forEach {
                it?.run {
                    val arg = if (args != null) {
                        args[index++]
                    } else {
                        null
                    }

                    apply(queryParams, arg)
                }


            }
        }

        // Set after every handler has run, so it reflects the configCode as it stands once all
        // parameters are applied.
        queryParams.putCustomParam("config_code", queryParams.configCode())

        // Passing this makes query results come back through adaptResult.
        return ConfigQuery.create<Any>(cloudConfig, configCode ?: methodParams.key, observable)
            .queryEntities<R>(queryParams, this)
    }

    override fun <ResultT : Any?, ReturnT : Any?> adaptResult(
        queryParams: QueryParams,
        list: List<ResultT>?
    ): ReturnT {
        // The cast to ReturnT is unchecked under erasure, so a type mismatch shows up only where
        // the caller uses the value.
        return ResultAdapter.defaultAdapter.adaptResult<ResultT, ReturnT>(queryParams, list) as ReturnT
    }
}
