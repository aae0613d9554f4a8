/*
 * Builds a config query step by step, starting from the Factory.create call. setDefaultValue
 * stores an optional fallback. query or queryList then records the element class and whether a
 * list is expected, and checks the default against that shape. Finally, execute hands everything
 * to ConfigQuery as a QueryParams and returns the resulting Observable. The element class and list
 * marker are overwritten by each query call, so the most recent call decides the types.
 */
package com.heytap.nearx.cloudconfig.bean

import com.heytap.nearx.cloudconfig.CloudConfigInstance
import com.heytap.nearx.cloudconfig.impl.ConfigQuery
import com.heytap.nearx.cloudconfig.observable.Observable
import java.lang.reflect.Type
import java.util.concurrent.ConcurrentHashMap

/**
 * @Description ConfigQuery 的建造者类，代理完成构造工作，顺便做一些检查。
 */
class ConfigBean private constructor(
        private val cloudConfig: CloudConfigInstance,
        private val configCode: String
) {
    /**
     * Optional fallback value; while it is null, checkDefaultValue skips every check.
     */
    private var value: Any? = null
    /**
     * Passed unchanged into QueryParams on every execute call.
     */
    private val queries = ConcurrentHashMap<String, String>()
    private val headers = ConcurrentHashMap<String, String>()

    private var entityClass: Class<*> = Any::class.java //responseType在queryList(entityClass)之前赋值

    /**
     * Null marks a single-object query, and List::class.java marks a list query; execute uses it
     * as the outer type in place of entityClass.
     */
    private var responseType: Type? = null //主要只针对queryList()

    /**
     * The value is not checked here; it is checked later, when query or queryList is called.
     */
    fun setDefaultValue(value: Any): ConfigBean {
        this.value = value
        return this
    }

    fun <T> query(entityClass: Class<T>): Observable<T> {
        this.responseType = null
        this.entityClass = entityClass
        checkDefaultValue()
        return execute()
    }

    fun <T> queryList(entityClass: Class<T>): Observable<List<T>> {
        this.responseType = List::class.java
        this.entityClass = entityClass
        checkDefaultValue()
        return execute()
    }

    /**
     * Here is how the types list works out. For query(Foo::class.java) it is
     * [Observable.javaClass, Foo, Foo], and for queryList(Foo::class.java) it is
     * [Observable.javaClass, List, Foo]. The !! turns a null result from queryEntities into a
     * NullPointerException.
     */
    private fun <R : Any?> execute(): Observable<R> = ConfigQuery.create<R>(cloudConfig, configCode, true)
            .queryEntities<Observable<R>>(
                    QueryParams(
                            configCode,
                            queries,
                            headers,
                            value,
                            types = listOf(
                                    Observable.javaClass,
                                    responseType ?: entityClass,
                                    entityClass
                            )
                    )
            )!!


    /**
     * This check must run after responseType and entityClass are set, because it checks against
     * them. For a list query, the default must be a List, and only its first element's class is
     * checked, so an empty list always passes and a null first element throws
     * NullPointerException. For a single query, the default's own class must be assignable to
     * entityClass.
     */
    private fun checkDefaultValue() {
        value?.let {
            if (responseType != null) {
                if (it !is List<*>) throw IllegalArgumentException("QueryParams -> DefaultValue Error: $value must be typeOf $responseType")
                if (it.isNotEmpty()) {
                    if (!entityClass.isAssignableFrom(it.first()!!.javaClass)) {
                        throw IllegalArgumentException("QueryParams -> DefaultValue Error: $value must be typeOf List<$entityClass>")
                    }
                }
            } else {
                if (!entityClass.isAssignableFrom(it.javaClass)) {
                    throw IllegalArgumentException("QueryParams -> DefaultValue Error: $value must be typeOf $entityClass")
                }
            }
        }
    }

    companion object Factory {
        fun create(cloudConfig: CloudConfigInstance, configCode: String) = ConfigBean(cloudConfig, configCode)
    }

}
