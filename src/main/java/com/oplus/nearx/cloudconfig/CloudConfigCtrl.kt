/*
 * Coordinates cloud configuration: it caches one ConfigModule per module id, builds service
 * proxies, and picks converters and call adapters by scanning ordered factory lists. Modules get
 * their state from ConfigEntry traces held by the data source's state listener, and a trace's
 * listener pushes loaded or updated data into its module. ConfigInitTask starts the update
 * machinery and loads local configs, then marks the controller initialized. Before that flag is
 * set, requestConfig does nothing and getOrCreateModule does not request data. Update checks go
 * through checkUpdate, which needs network, the two-minute gap and a successful request.
 */
package com.oplus.nearx.cloudconfig

import android.content.Context
import app.instant.ConfigUpdater
import app.instant.RetryPolicy
import com.oplus.common.Logger2
import com.oplus.nearx.cloudconfig.api.CallAdapter
import com.oplus.nearx.cloudconfig.api.CloudConfigApi
import com.oplus.nearx.cloudconfig.api.ConfigInfo
import com.oplus.nearx.cloudconfig.api.ConfigModule
import com.oplus.nearx.cloudconfig.api.Converter
import com.oplus.nearx.cloudconfig.api.EventTracker
import com.oplus.nearx.cloudconfig.api.LocalConfig
import com.oplus.nearx.cloudconfig.bean.ConfigEntry
import com.oplus.nearx.cloudconfig.bean.ConfigStates
import com.oplus.nearx.cloudconfig.datasource.CloudConfigDataSource
import com.oplus.nearx.cloudconfig.datasource.ConfigDataSource
import com.oplus.nearx.cloudconfig.device.DeviceConditions
import com.oplus.nearx.cloudconfig.proxy.ParameterHandler
import com.oplus.nearx.cloudconfig.proxy.ProxyFactory
import com.oplus.nearx.net.NetworkStatus
import java.lang.annotation.Annotation
import java.lang.ref.WeakReference
import java.lang.reflect.Method
import java.lang.reflect.Type
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

internal class CloudConfigCtrl : CloudConfigApi {

    companion object {
        /**
         * Values are weak references, so this map does not keep a controller from being garbage
         * collected.
         */
        private val instances by lazy {
            ConcurrentHashMap<Any, WeakReference<CloudConfigCtrl>>()
        }
    }

    private var converters: List<Converter.Factory>? = null
    private val moduleFactory: ConfigModule.Builder<*>
    private lateinit var callAdapterFactories: CopyOnWriteArrayList<CallAdapter.Factory>
    private lateinit var proxyFactory: ProxyFactory

    private lateinit var serviceClasses: List<Class<*>>
    lateinit var context: Context
        private set
    private lateinit var dataSource: ConfigDataSource
    private lateinit var dataSourceManager: CloudConfigDataSource
    private lateinit var configList: List<LocalConfig>
    private lateinit var deviceManager: DeviceConditions

    private val env: Env
    private lateinit var moduleCache: ConcurrentHashMap<String, ConfigModule<*>>
    private lateinit var updateTag: String

    private lateinit var initialized: AtomicBoolean

    /**
     * When true, the init callback does not set initialized before running stateListener; it is
     * set only after the network update request, or at once when offline.
     */
    var fireUntilFetched = false
        private set

    //配置自动更新
    private var autoUpdate = false


    val logger: Logger2

    private val serviceRegistry = ServiceRegistry()

    /**
     * Changed only after a successful request; starting at 0 means the first check always passes
     * the interval test.
     */
    private var lastUpdateTime: Long = 0

    constructor(updateTag: String, env: Env, logger: Logger2) {
        moduleCache = ConcurrentHashMap()
        initialized = AtomicBoolean(false)
        this.updateTag = updateTag
        this.env = env
        this.logger = logger
        moduleFactory = ConfigModule.Builder()
    }

    fun isInitialized() = initialized.get()


    /**
     * Pairs the update tag with the data source's current version.
     */
    override fun getUpdateKey(): Pair<String, Int> {
        return updateTag to dataSource.getVersion()
    }

    /**
     * 检查Gateway的版本更新，两次检查最小间隔为2分钟
     *
     * @return true:请求完成  false:网络不可用、不满足两次检查间隔时间或请求未成功
     */
    fun checkUpdate(force: Boolean): Boolean {
        // Short-circuits in order: offline or too soon means no request is made and lastUpdateTime
        // is left unchanged.
        return isNetAvailable && canCheckUpdate(force) && requestUpdate()
    }


    private fun canCheckUpdate(force: Boolean): Boolean {
        //两次检查间隔2分钟
        if (System.currentTimeMillis() - lastUpdateTime > 120 * 1000 || force) {
            return true
        }
        logDebug(
            "you has already requested in last 120 seconds [Gateway version checker] from CheckUpdate",
            "Update($updateTag)"
        )
        return false
    }

    /**
     * The time is recorded only when the data source reports success, so a failed attempt can be
     * retried at once.
     */
    private fun requestUpdate(list: MutableList<String> = CopyOnWriteArrayList()) =
        dataSourceManager.checkUpdate(context, list).apply {
            if (this) {
                lastUpdateTime = System.currentTimeMillis()
            }
        }

    override fun isDebugMode(): Boolean {
        return env.isDebug
    }


    override fun <T> getService(clazz: Class<T>): T? {
        return serviceRegistry.getService(clazz)
    }


    fun getOrCreateModule(
        moduleId: String,
        type: Int,
        force: Boolean = false
    ): ConfigModule<*>? {
        // A forced call rebuilds the module and overwrites the cached entry for that id.
        return if (!force && moduleCache.containsKey(moduleId)) {
            moduleCache[moduleId]
        } else {
            getConfigTrace(moduleId).let { trace ->
                if (trace.typeValue == 0) {
                    trace.type = type
                }
                // Before initialization, nothing is requested here; requestConfig would also
                // return early.
                if (initialized.get() && trace.needsUpdate()) {
                    requestConfig(moduleId)
                }
                moduleFactory.create(context, trace).apply {
                    // Only loaded or updated states reach the module's onConfigChanged; other
                    // status changes are ignored.
                    trace.setListener {
                        if (ConfigStates.isLoaded(trace.status) || ConfigStates.isUpdated(trace.status)) {
                            onConfigChanged(trace.id, trace.version, trace.data)
                        }
                    }
                    // The module is registered with the proxy handler before it is cached, so a
                    // module found in the cache is already registered.
                    proxyFactory.getHandler().register(this)
                    moduleCache[moduleId] = this
                }
            }

        }
    }

    override fun <T> createProxy(service: Class<T>): T {
        return proxyFactory.create(service)
    }

    fun <H> createAdapter(
        method: Method,
        index: Int,
        type: Type,
        annotations: Array<out Annotation>,
        annotation: Annotation
    ): ParameterHandler<H> {
        return proxyFactory.createAdapter<H>(method, index, type, annotations, annotation)
    }

    fun <In, Out> getConverter(inType: Type, outType: Type): Converter<In, Out> =
        findConverter(null, inType, outType)


    /**
     * Starts just after skipPast; indexOf(null) yields -1, so start is 0. A null converters list
     * gives size 0 and goes straight to the exception. Example: factories [A, B, C] with skipPast
     * B try only C, and on failure the message lists A and B as skipped and C as tried.
     */
    private fun <In, Out> findConverter(skipPast: Converter.Factory?, inType: Type?, outType: Type?): Converter<In, Out> {
        val start = (converters?.indexOf(skipPast) ?: -1) + 1
        val size = converters?.size ?: 0
        for (i in start until size) {
            // The first factory that returns a non-null converter wins, so list order sets
            // priority.
            val adapter: Converter<In, Out>? = converters?.get(i)?.create(this, inType, outType)
            if (adapter != null) {
                return adapter
            }
        }
        val sb = StringBuilder()
        sb.append("Could not locate converter from ")
            .append(inType)
            .append(" to ")
            .append(outType)
            .append(".\n")
        if (skipPast != null) {
            sb.append("  Skipped:")
            for (i in 0 until start) {
                sb.append("\n   * ").append(converters?.get(i)?.javaClass?.name)
            }
            sb.append('\n')
        }
        sb.append("  Tried:")
        for (i in start until size) {
            sb.append("\n   * ").append(converters?.get(i)?.javaClass?.name)
        }
        throw IllegalArgumentException(sb.toString())
    }

    fun getCallAdapter(returnType: Type, annotations: Array<out Annotation>): CallAdapter<*, *> {
        return findCallAdapter(null, returnType, annotations)
    }

    /**
     * Same skip-then-scan search as findConverter, over the call adapter factories; the first
     * non-null adapter is returned.
     */
    private fun findCallAdapter(skipPast: CallAdapter.Factory?, returnType: Type?, annotations: Array<out Annotation>?): CallAdapter<*, *> {
        if (returnType == null) throw IllegalArgumentException("returnType == null")
        if (annotations == null) throw IllegalArgumentException("annotations == null")

        val start = callAdapterFactories.indexOf(skipPast) + 1
        val count = callAdapterFactories.size
        for (i in start until count) {
            val adapter = callAdapterFactories[i].get(returnType, annotations, this)
            if (adapter != null) {
                return adapter
            }
        }

        val builder = StringBuilder("Could not locate call adapter for ")
            .append(returnType)
            .append(".\n")
        if (skipPast != null) {
            builder.append("  Skipped:")
            for (i in 0 until start) {
                builder.append("\n   * ").append(callAdapterFactories[i].javaClass.name)
            }
            builder.append('\n')
        }
        builder.append("  Tried:")
        for (i in start until count) {
            builder.append("\n   * ").append(callAdapterFactories[i].javaClass.name)
        }
        throw IllegalArgumentException(builder.toString())
    }

    fun getServiceInfo(service: Class<*>) = proxyFactory.getInfo(service)


    fun getConfigTrace(configId: String): ConfigEntry {
        return dataSourceManager.stateListener.trace(configId)
    }

    /**
     * An unregistered NetworkStatus service counts as offline, which also blocks checkUpdate and
     * the init-time update request.
     */
    val isNetAvailable: Boolean
        get() = getService(NetworkStatus::class.java)?.isAvailable == true


    /**
     * Calls made before initialization are dropped, not queued.
     */
    fun requestConfig(configId: String) {
        if (!initialized.get()) {
            return
        }
        // The network flag is passed along, so the data source decides how to handle an offline
        // request.
        dataSourceManager.requestUpdate(context, configId, isNetAvailable)
    }

    /**
     * If no EventTracker is registered, the event is silently dropped.
     */
    override fun trackEvent(context: Context, categoryId: String, eventId: String, map: MutableMap<String, String>) {
        getService(EventTracker::class.java)
            ?.track(
                context,
                20246, categoryId, eventId, map
            )
    }

    /**
     * If no ConfigInfo service is registered, the error is discarded.
     */
    override fun logError(msg: String, throwable: Throwable) {
        getService(ConfigInfo::class.java)?.error(msg, throwable)
    }

    private fun logInfo(any: Any?, tag: String = "CloudConfig") {
        logger.i(tag, any.toString())

    }

    private fun logDebug(any: Any?, tag: String) {
        logger.d(tag, any.toString())

    }

    /**
     * Startup order: start ConfigUpdater if autoUpdate is set, initialize RetryPolicy with the
     * device conditions, then load local configs together with each service class's config info.
     * The load callback finishes initialization.
     */
    private class ConfigInitTask(private val ctrl: CloudConfigCtrl) : Runnable {

        override fun run() {
            if (ctrl.autoUpdate) {
                ConfigUpdater.start(ctrl.context, ctrl, ctrl.dataSource)
            }
            ctrl.getService(RetryPolicy::class.java)?.init(ctrl, ctrl.context, ctrl.deviceManager.conditions)
            ctrl.dataSourceManager.loadConfigs(ctrl.context, ctrl.configList, ctrl.serviceClasses.map { ctrl.getServiceInfo(it).first }) { _, stateListener ->
                if (!ctrl.fireUntilFetched) {
                    // Setting the flag before stateListener runs means that work already sees the
                    // controller as initialized.
                    ctrl.initialized.set(true)
                }
                stateListener()

                if (ctrl.isNetAvailable) {
                    //check update only when loadConfigs is finished
                    val updated = ctrl.requestUpdate()
                    // compareAndSet covers the fireUntilFetched case; initialization completes
                    // whether or not the update succeeded.
                    ctrl.initialized.compareAndSet(false, true)
                    ctrl.logInfo("on ConfigInstance initialized , net checkUpdating ${if (updated) "success" else "failed"}, and fireUntilFetched[${ctrl.fireUntilFetched}]\n")
                    if (!updated) {
                        // A failed update falls back to checking all configs, as the offline
                        // branch does.
                        ctrl.dataSourceManager.checkAllConfigs()
                    }
                } else {
                    ctrl.initialized.compareAndSet(false, true)
                    ctrl.dataSourceManager.checkAllConfigs()
                }
            }
        }
    }
}
