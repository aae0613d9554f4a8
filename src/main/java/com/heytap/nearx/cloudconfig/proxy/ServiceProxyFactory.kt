/*
 * Turns service interfaces into dynamic proxies backed by the cloud config instance. Each
 * interface gets one cached proxy. On a call, methods from Any are answered locally. For any other
 * method, the ConfigMethod and the call adapter for its return type are built on the first call
 * and cached, and the adapter runs the call. serviceNames maps each interface to its config code
 * and type and is filled by registerApi, prepare or createService. Annotation parsers, kept in the
 * order they were added, turn parameter annotations into MethodAdapters.
 */
package com.heytap.nearx.cloudconfig.proxy

import com.heytap.common.Logger2
import com.heytap.nearx.cloudconfig.CloudConfigInstance
import com.heytap.nearx.cloudconfig.Env
import com.heytap.nearx.cloudconfig.anotation.AnnotationParser
import com.heytap.nearx.cloudconfig.api.ApiEnvConfig
import com.heytap.nearx.cloudconfig.api.CallAdapter
import com.heytap.nearx.cloudconfig.bean.ConfigMethod
import com.heytap.nearx.cloudconfig.impl.FileService
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java.lang.reflect.Type
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Makes the service interfaces work: each method call is parsed once into a ConfigMethod and run
 * through the call adapter of its return type. Keeps which config code and type each service reads.
 */
class ServiceProxyFactory(private val cloudConfig: CloudConfigInstance) {

    /**
     * Maps a service interface to the pair (config code, config type).
     */
    private val serviceNames = ConcurrentHashMap<Class<*>, Pair<String, Int>>()
    private val methods = ConcurrentHashMap<Method, Pair<ConfigMethod, CallAdapter<*, *>>>()
    private val proxies = ConcurrentHashMap<Class<*>, Any>()
    /**
     * Copy-on-write, so iteration in adapterOf works on a snapshot while parsers are being added.
     */
    private val annotationParsers = CopyOnWriteArrayList<AnnotationParser>()
    private val fileService by lazy { FileService(cloudConfig, cloudConfig.getLogger()) }

    internal fun getObservable(): FileService = fileService

    fun addAnnotationParser(annotationParser: AnnotationParser) {
        // A parser equal to one already held is not added again, so its place in the order is set
        // by its first add.
        if (!annotationParsers.contains(annotationParser)) annotationParsers.add(annotationParser)
    }

    /**
     * The adapter of the first parser that supports the annotation.
     */
    fun <H> adapterOf(
        method: Method, index: Int, type: Type, annotations: Array<Annotation>, annotation: Annotation
    ): MethodAdapter<H> {
        annotationParsers.firstOrNull { it.supports(annotation) }?.let { parser ->
            parser.createParamHandler<H>(cloudConfig, method, index, type, annotations, annotation)?.let { return it }
        }
        // Also thrown when the first parser that supports the annotation returns null; later
        // parsers are not tried.
        throw IllegalArgumentException("No parser for @${annotation.annotationClass.java.simpleName} of parameter #${index + 1} in ${method.declaringClass.simpleName}.${method.name}")
    }

    fun registerApi(apiEnvConfig: ApiEnvConfig, env: Env, logger: Logger2, vararg clazz: Class<*>) {
        clazz.forEach {
            val info = apiEnvConfig.configInfo(it)
            // Registering a class again replaces its earlier config code and type.
            serviceNames[it] = info
            logger.debug("ServiceProxy", "[$env] ${it.name} reads config ${info.first}, type ${info.second}")
        }
    }

    /**
     * The config code and type of the service, ("", 0) when none is registered.
     */
    fun getServiceName(service: Class<*>): Pair<String, Int> = serviceNames[service] ?: ("" to 0)

    /**
     * Registers the service under the config and makes the config's provider.
     */
    fun prepare(service: Class<*>, configId: String, type: Int) {
        serviceNames[service] = configId to type
        cloudConfig.getOrCreateInstance(configId, type)
    }

    fun <T> createService(service: Class<T>, configId: String, type: Int): T {
        // Unlike prepare, an existing registration is kept here; an empty configId registers
        // nothing.
        if (configId.isNotEmpty() && !serviceNames.containsKey(service)) serviceNames[service] = configId to type
        return createProxy(service)
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> createProxy(service: Class<T>): T {
        require(service.isInterface) { "API declarations must be interfaces." }
        // One proxy per interface; later calls return the cached proxy even if a different
        // configId is passed to createService.
        return proxies.getOrPut(service) {
            Proxy.newProxyInstance(service.classLoader, arrayOf(service), InvocationHandler { proxy, method, args ->
                if (method.declaringClass == Any::class.java) {
                    return@InvocationHandler when (method.name) {
                        "equals" -> proxy === args?.get(0)
                        "hashCode" -> System.identityHashCode(proxy)
                        else -> "Proxy[${service.name}]"
                    }
                }
                // Kotlin's getOrPut on a concurrent map may run this block twice under a race, but
                // only one result is stored and used.
                val (configMethod, adapter) = methods.getOrPut(method) {
                    ConfigMethod.create(cloudConfig, method) to
                            cloudConfig.getCallAdapter(method.genericReturnType, method.annotations)
                }
                // The proxy receives null args for a method with no parameters, so an empty array
                // is passed instead.
                adapter.invoke(null, configMethod, args ?: emptyArray())
            })
        } as T
    }

    fun reset() {
        // Drops parsed methods and proxies so they are built again; service names and annotation
        // parsers are kept.
        methods.clear()
        proxies.clear()
    }
}
