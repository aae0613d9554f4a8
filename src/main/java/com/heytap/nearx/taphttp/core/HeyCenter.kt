package com.heytap.nearx.taphttp.core

import android.content.Context
import app.instant.DnsResolver
import app.instant.EventListener
import app.instant.RequestHeaderHandler
import app.instant.api.Interceptor
import com.heytap.common.Event
import com.heytap.common.Logger2
import com.heytap.common.bean.DnsRequest
import com.heytap.common.bean.DnsResponse
import okhttp3.Call
import okhttp3.Protocol
import okhttp3.httpdns.IpInfo
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.URL
import java.net.UnknownHostException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Hub of the network stack. Services (URL parser, executors, id providers …) are shared by every
 * center of the process; components (DNS resolver, statistics …) belong to one center.
 */
class HeyCenter(val context: Context, val logger: Logger2) {

    private val components = ConcurrentHashMap<Class<*>, Any>()

    fun <T : Any> regComponent(clazz: Class<T>, component: T) {
        components[clazz] = component
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> getComponent(clazz: Class<T>): T? = components[clazz] as T?

    private val lookupInterceptors = CopyOnWriteArrayList<Interceptor>()

    private val headerHandlers = CopyOnWriteArrayList<RequestHeaderHandler>()

    private val eventListeners = CopyOnWriteArrayList<EventListener>()

    fun registerEvent(listener: EventListener) {
        eventListeners.add(listener)
    }

    /**
     * For the clients of this center: hands each failed connection to the registered listeners.
     */
    fun eventListener(): okhttp3.EventListener = object : okhttp3.EventListener() {
        override fun connectFailed(
            call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy, protocol: Protocol?, ioe: IOException
        ) {
            eventListeners.forEach { it.onEvent(Event.CONNECTION_FAILED, call, inetSocketAddress, ioe) }
        }
    }

    /**
     * These run first in every lookup, in the order added, before the DnsResolver's steps.
     */
    fun addLookupInterceptors(vararg interceptors: Interceptor) {
        lookupInterceptors.addAll(interceptors)
    }

    fun addRequestHeaderHandle(handler: RequestHeaderHandler) {
        headerHandlers.add(handler)
    }

    /**
     * The headers every handler gives for the url; a later handler wins a shared name.
     */
    fun requestHeaders(url: String): Map<String, String> {
        val headers = LinkedHashMap<String, String>()
        headerHandlers.forEach { headers.putAll(it.requestHeaders(url)) }
        return headers
    }

    /**
     * Resolves the host through the lookup interceptors and then the DnsResolver's; when none of
     * them answers, localDns does. The options are put on the request the interceptors see.
     */
    @Throws(UnknownHostException::class)
    fun lookup(host: String, options: Map<String, Any>, localDns: () -> List<IpInfo>): List<IpInfo>? {
        val request = DnsRequest(URL("http", host, ""))
        options.forEach { (key, value) -> request.putExtra(key, value) }
        val interceptors = lookupInterceptors + getComponent(DnsResolver::class.java)?.dnsInterceptors().orEmpty()
        return LookupChain(interceptors, 0, request, localDns).proceed(request).ipList
    }

    private class LookupChain(
        private val interceptors: List<Interceptor>,
        private val index: Int,
        private val request: DnsRequest,
        private val localDns: () -> List<IpInfo>
    ) : Interceptor.Chain {
        override fun request() = request

        override fun proceed(request: DnsRequest): DnsResponse {
            if (index < interceptors.size) {
                return interceptors[index].intercept(LookupChain(interceptors, index + 1, request, localDns))
            }
            return DnsResponse.Builder(request).setIpList(localDns().toMutableList()).build()
        }
    }

    companion object {
        private val services = ConcurrentHashMap<Class<*>, Any>()

        private val ioPool: ExecutorService by lazy { Executors.newCachedThreadPool() }

        /**
         * Runs the stack's blocking work: DNS lookups, server-list updates, database access.
         */
        @JvmStatic
        fun getIOExcPool(): ExecutorService = ioPool

        @JvmStatic
        fun <T : Any> addService(clazz: Class<T>, service: T) {
            services[clazz] = service
        }

        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun <T> getService(clazz: Class<T>): T? = services[clazz] as T?
    }
}
