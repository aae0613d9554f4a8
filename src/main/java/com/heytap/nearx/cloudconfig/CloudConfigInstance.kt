/*
 * Builds and holds one cloud-config runtime per product and device key, wiring local asset
 * sources, a directory-backed data source, a network state receiver and a service proxy around a
 * shared data-source manager. Builder.build either reuses a still-live instance from the weakly
 * referenced companion map or constructs a new one, registers its pluggable services, then starts
 * initialization. Initialization loads local configs first, marks the instance initialized, and
 * then asks the network for updates. Entity providers are created lazily per config id, cached,
 * and notified through trace listeners. Update checks are throttled through lastUpdateTime, which
 * moves only after a successful check.
 */
package com.heytap.nearx.cloudconfig

import android.Manifest
import android.content.Context
import android.content.IntentFilter
import android.net.ConnectivityManager
import app.instant.CloudLogger
import app.instant.DefaultRetryPolicy2
import app.instant.DeviceUtil
import app.instant.DeviceUtil2
import app.instant.NetStateReceiver
import app.instant.ProcessNameHelper
import app.instant.RetryPolicy2
import com.heytap.common.LogLevel
import com.heytap.common.Logger
import com.heytap.common.log.LogHook
import com.heytap.nearx.cloudconfig.anotation.AnnotationParser
import com.heytap.nearx.cloudconfig.api.ApiEnvConfig
import com.heytap.nearx.cloudconfig.api.AreaCode
import com.heytap.nearx.cloudconfig.api.AreaHost
import com.heytap.nearx.cloudconfig.api.CallAdapter
import com.heytap.nearx.cloudconfig.api.CloudConfigApi
import com.heytap.nearx.cloudconfig.api.ConfigBytesSource
import com.heytap.nearx.cloudconfig.api.ConfigInstanceFactory
import com.heytap.nearx.cloudconfig.api.ConfigListener2
import com.heytap.nearx.cloudconfig.api.DefaultStatisticHandler
import com.heytap.nearx.cloudconfig.api.EntityConverter
import com.heytap.nearx.cloudconfig.api.EntityProvider
import com.heytap.nearx.cloudconfig.api.ExceptionHandler
import com.heytap.nearx.cloudconfig.api.StatisticHandler
import com.heytap.nearx.cloudconfig.bean.ConfigBean
import com.heytap.nearx.cloudconfig.bean.ConfigTrace
import com.heytap.nearx.cloudconfig.bean.ConfigTraceUtils
import com.heytap.nearx.cloudconfig.datasource.CloudConfigDataSource
import com.heytap.nearx.cloudconfig.datasource.DirConfig
import com.heytap.nearx.cloudconfig.device.ConfigKey
import com.heytap.nearx.cloudconfig.device.DeviceConditions
import com.heytap.nearx.cloudconfig.device.DeviceIdentity
import com.heytap.nearx.cloudconfig.device.DeviceParamsBuilder
import com.heytap.nearx.cloudconfig.impl.ConfigUrlHolder
import com.heytap.nearx.cloudconfig.impl.DefaultConverters
import com.heytap.nearx.cloudconfig.impl.ObservableCallAdapter
import com.heytap.nearx.cloudconfig.impl.TapManifestFileProvider
import com.heytap.nearx.cloudconfig.impl.TypeOneInstance
import com.heytap.nearx.cloudconfig.impl.TypeTwoInstance
import com.heytap.nearx.cloudconfig.observable.Scheduler
import com.heytap.nearx.cloudconfig.proxy.MethodAdapter
import com.heytap.nearx.cloudconfig.proxy.ServiceProxyFactory
import com.heytap.nearx.cloudconfig.stat.StatisticConfig
import com.heytap.nearx.cloudconfig.stat.StatisticManager
import com.heytap.nearx.net.HttpClientConfig
import com.heytap.nearx.net.NetworkCallback

import java.lang.ref.WeakReference
import java.lang.reflect.Method
import java.lang.reflect.Type
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.max
import kotlin.math.min

class CloudConfigInstance private constructor(
    private val context: Context,
    private val env: Env,
    private val logger: Logger,
    maxCount: Int,
    private val dataProviderFactory: ConfigInstanceFactory.DataProviderFactory<*>,
    private val entityConverterFactory: EntityConverter.EntityConverterFactory,
    private val callAdapterFactories: MutableList<CallAdapter.CallAdapterFactory>,
    private val sources: MutableList<ConfigBytesSource>,
    private val services: List<Class<*>>,
    private val productId: String,
    extraId: String,
    private val deviceInfo: DeviceConditions,
    private val fireUntilFetched: Boolean,
    private val listenNetwork: Boolean,
    processName: String
) : CloudConfigApi {

  /**
   * Converter lookup walks only this list; the entityConverterFactory constructor argument is not
   * consulted here.
   */
  private val converterFactories = listOf(DefaultConverters.getConverterFactory())
  private val proxy: ServiceProxyFactory = ServiceProxyFactory(this)
  private val serviceManager = ServiceRegistry()
  private val dataSource = DirConfig(
      context, env, productId, extraId, deviceInfo.toString(), logger, listenNetwork, processName
  )
  private val dataSourceManager: CloudConfigDataSource = CloudConfigDataSource.create(
      this, productId, maxCount, dataSource, deviceInfo
  )
  private var networkReceiver: NetStateReceiver? = null
  private val initialized = AtomicBoolean(false)
  /**
   * Providers keyed by config id; getOrCreateInstance fills it and onConfigChecked replaces
   * entries whose provider class does not match the reported type.
   */
  private val instanceCache = ConcurrentHashMap<String, EntityProvider<*>>()
  /**
   * Epoch millis of the last successful checkUpdateConfigs call; it starts at 0, so the first
   * check is never throttled.
   */
  private var lastUpdateTime: Long = 0

  companion object {
    /**
     * Values are weak references, so a built instance can be collected once callers drop it; build
     * then sees a null referent and creates a fresh one.
     */
    val instances: ConcurrentHashMap<ConfigKey, WeakReference<CloudConfigInstance>> by lazy {
      ConcurrentHashMap<ConfigKey, WeakReference<CloudConfigInstance>>()
    }
  }

  /**
   * Pairs the product id with the version currently held by the directory data source.
   */
  override fun getProductVersion(): Pair<String, Int> = productId to dataSource.getVersion()

  /**
   * Synchronized so concurrent pushes cannot both pass the throttle before lastUpdateTime is
   * updated.
   */
  @Synchronized
  override fun notifyUpdate(version: Int) {
    logInfo("notify Update :productId $productId, new version $version")
    // Requires a connection and 90 seconds since the last successful check; for example, a push 60
    // 000 ms after a success is only logged.
    if (isNetworkConnected() && isGatewayCheckDue()) {
      // Only versions strictly newer than the local one trigger a full check; an equal or older
      // push is ignored.
      if (version > dataSource.getVersion()) {
        checkUpdateConfigs(CopyOnWriteArrayList())
      }
    }
  }

  /**
   * True when more than 90 000 ms have passed since lastUpdateTime; a false result is logged as a
   * warning before being returned.
   */
  private fun isGatewayCheckDue(): Boolean =
    (System.currentTimeMillis() - lastUpdateTime > 90 * 1000).apply {
      if (!this) logWarn(
          "you has already requested in last 90 seconds [Gateway version checker] form Gateway",
          "Update($productId)"
      )
    }

  /**
   * Uses a two-minute window (120 000 ms), and forceCheck bypasses the window entirely.
   */
  private fun isCheckUpdateDue(forceCheck: Boolean): Boolean =
    (System.currentTimeMillis() - lastUpdateTime > 2 * 60 * 1000 || forceCheck).apply {
      if (!this) logWarn(
          "you has already requested in last 90 seconds [Gateway version checker] from CheckUpdate",
          "Update($productId)"
      )
    }

  fun isInitialized(): Boolean = this.initialized.get()
  override fun debugEnabled(): Boolean = env.isDebug()

  override fun <T> registerService(clazz: Class<T>, o: T) {
    serviceManager.register(clazz, o)
  }

  override fun <T> getService(clazz: Class<T>): T? = serviceManager.get(clazz)

  override fun <T> createProxy(service: Class<T>): T {
    return proxy.createProxy(service)
  }

  fun loadConfig(configCode: String): ConfigBean =
    ConfigBean.Factory.create(this, configCode)

  fun getLogger(): Logger = logger


  /**
   * An empty configId skips proxy preparation and logs an error, but a service object is still
   * created and returned.
   */
  fun <T> createService(service: Class<T>, configId: String, type: Int): T {
    if (configId.isNotEmpty()) {
      this.proxy.prepare(service, configId, type)
    } else logger.error(
        "Create", "create方法中配置项config_code 参数没有设置，请检查设置..."
    )
    return this.proxy.createService(service, configId, type)
  }

  override fun checkUpdateNow(): Boolean = checkUpdate(false)

  fun checkUpdate(forceCheck: Boolean): Boolean {
    // Short-circuits in order: no network or a throttled window returns false without touching the
    // data source.
    return isNetworkConnected() && isCheckUpdateDue(forceCheck) && checkUpdateConfigs(CopyOnWriteArrayList())
  }

  fun getDeviceId(): String = deviceInfo.getDeviceId()

  fun getOrCreateInstance(
    moduleId: String, type: Int, forceCreate: Boolean = false
  ): EntityProvider<*>? {
    // Returns the cached provider unless forceCreate is set; a forced call always builds a new
    // provider and overwrites the cache entry.
    return if (!forceCreate && instanceCache.containsKey(moduleId)) instanceCache[moduleId]
    else getConfigTrace(moduleId).let { config ->
      if (config.configType == 0) config.configType = type
      // Before initialization, fetching is left to initDataSources; afterward a trace that needs
      // data triggers updateConfig immediately.
      if (initialized.get() && config.shouldFetch()) {
        updateConfig(moduleId)
      }
      dataProviderFactory.create(
          context, config
      ).let { provider ->
        config.addListener {
          // Providers are notified only for loaded or failed states; other state changes are
          // ignored here.
          if (ConfigTraceUtils.isLoaded(config.state) || ConfigTraceUtils.isFailed(config.state)) {
            provider.onConfigChanged(
                config.configId,
                config.version,
                config.path
            )
          }
        }
        // Registering with the observable and caching happen before returning, so later lookups
        // and proxy calls share this same provider.
        proxy.getObservable().registerProvider(provider)
        instanceCache[moduleId] = provider
        return provider
      }
    }
  }

  fun <H> createProxyHandler(
    method: Method, index: Int, type: Type, annotations: Array<Annotation>, annotation: Annotation
  ): MethodAdapter<H> {
    return proxy.adapterOf(method, index, type, annotations, annotation)
  }

  fun addAnnotationParser(annotationParser: AnnotationParser) {
    return proxy.addAnnotationParser(annotationParser)
  }

  /**
   * Duplicates are ignored. Out-of-range indexes are clamped: with one factory present, index 5
   * appends and index -3 inserts at position 0.
   */
  fun addCallAdapterFactory(index: Int, entityAdapterFactory: CallAdapter.CallAdapterFactory) {
    when {
      callAdapterFactories.contains(
          entityAdapterFactory
      ) -> return
      index >= callAdapterFactories.size -> callAdapterFactories.add(
          entityAdapterFactory
      )
      else -> callAdapterFactories.add(max(0, index), entityAdapterFactory)
    }
  }

  /**
   * Starts the search from the first factory, because nextConverter receives a null skip.
   */
  fun <In, Out> getConverter(inType: Type, outType: Type): EntityConverter<In, Out> {
    return nextConverter(null, inType, outType)
  }

  @Suppress("UNCHECKED_CAST")
  private fun <In, Out> nextConverter(
    skip: EntityConverter.EntityConverterFactory?, inType: Type, outType: Type
  ): EntityConverter<In, Out> {
    (converterFactories.indexOfFirst {
      it == skip
    } + 1).let { start ->
      (start until converterFactories.size).forEach { index ->
        converterFactories[index].createConverter(
            this, inType, outType
        )?.let {
          return it as EntityConverter<In, Out>
        }
      }
    }
    // Reached only when every factory from start on returned null. The message lists skipped and
    // tried factories, then an exception is thrown.
    val builder = StringBuilder("Could not locate converter from ").append(inType).append(" to ")
        .append(outType).append(".\n")
    if (skip != null) {
      builder.append("  Skipped:")
      for (i in 0 until converterFactories.indexOfFirst {
        it == skip
      } + 1) builder.append("\n   * ")
          .append(converterFactories[i].javaClass.name)
      builder.append('\n')
    }
    builder.append("  Tried:")
    for (i in converterFactories.indexOfFirst {
      it == skip
    } + 1 until converterFactories.size) builder.append("\n   * ")
        .append(converterFactories[i].javaClass.name)
    throw IllegalArgumentException(builder.toString())
  }


  fun getCallAdapter(returnType: Type, annotations: Array<Annotation>): CallAdapter<*, *> {
    return nextCallAdapter(null, returnType, annotations)
  }

  private fun nextCallAdapter(
    skipPast: CallAdapter.CallAdapterFactory?,
    returnType: Type,
    annotations: Array<Annotation>
  ): CallAdapter<*, *> {
    if (returnType == null) throw IllegalArgumentException("returnType == null")
    if (annotations == null) throw IllegalArgumentException("annotations == null")
    // Same skip rule as nextConverter: the first factory after skipPast that returns a non-null
    // adapter wins, so list order decides precedence.
    val start = callAdapterFactories.indexOfFirst { it == skipPast } + 1
    for (i in start until callAdapterFactories.size) {
      val adapter = callAdapterFactories[i].createAdapter(returnType, annotations, this)
      if (adapter != null) return adapter
    }
    val builder = StringBuilder("Could not locate call adapter for ").append(returnType)
        .append(".\n")
    if (skipPast != null) {
      builder.append("  Skipped:")
      for (i in 0 until start) {
        builder.append("\n   * ").append(callAdapterFactories[i].javaClass.name)
      }
      builder.append('\n')
    }
    builder.append("  Tried:")

    for (i in start until callAdapterFactories.size) {
      builder.append("\n   * ").append(callAdapterFactories[i].javaClass.name)
    }
    throw IllegalArgumentException(builder.toString())
  }

  fun registerApiEnv(apiEnvConfig: ApiEnvConfig?, vararg clazz: Class<*>) {
    // A null or default ApiEnvConfig is ignored, leaving the proxy's existing API registration in
    // place.
    if (apiEnvConfig != null && apiEnvConfig != ApiEnvConfig.getDefault()) {
      proxy.registerApi(apiEnvConfig, env, logger, *clazz)
    }
  }

  fun addConfigSource(iSource: ConfigBytesSource) = apply {
    sources.add(iSource)
  }

  fun getServiceName(service: Class<*>): Pair<String, Int> {
    return this.proxy.getServiceName(service)
  }

  /**
   * flag is the config type reported by the network check. A provider is rebuilt when the cached
   * one is missing or of another class, since null fails every is-check.
   */
  override fun onConfigChecked(flag: Int, configId: String, version: Int) {
    logInfo(
        "onConfigChecked: NetWork configType:$flag, configId:$configId, version:$version", "ConfigState"
    )
    when (flag) {
      1 -> {
        if (instanceCache[configId] !is TypeOneInstance) getOrCreateInstance(configId, flag, true)
      }
      2 -> {
        if (instanceCache[configId] !is TypeTwoInstance) getOrCreateInstance(configId, flag, true)
      }
      3 -> {
        if (instanceCache[configId] !is TapManifestFileProvider) {
          getOrCreateInstance(configId, flag, true)
        }
      }
      else -> logInfo("NewWork excation configType：$flag,configId:$configId,version:$version", "ConfigCheck")
    }
  }

  /**
   * Ignored until initDataSources has marked the instance initialized; afterward the manager is
   * given the current connectivity.
   */
  fun updateConfig(configId: String) {
    if (!this.initialized.get()) return
    dataSourceManager.checkUpdateIfNeeded(context, configId, isNetworkConnected())
  }

  /**
   * Reports false when no NetworkCallback service is registered, which also blocks every update
   * check.
   */
  fun isNetworkConnected(): Boolean {
    getService(NetworkCallback::class.java)?.let {
      return it.isConnected()
    }
    return false
  }

  /**
   * Collects settings, then build returns a cached or new CloudConfigInstance. Setters return the
   * builder for chaining.
   */
  class Builder {

    private var env: Env = Env.RELEASE

    private var logLevel: LogLevel = LogLevel.LEVEL_ERROR

    private var logHook: LogHook? = null

    private var areaCode: AreaCode = AreaCode.CN

    private var areaHost: AreaHost? = null

    private var deviceParams: DeviceParamsBuilder = DeviceParamsBuilder()

    private var productId: String = ""

    private var extraId: String = ""

    private var localConfigs: Array<out String>? = null

    private val sources = CopyOnWriteArrayList<ConfigBytesSource>()

    private var services: Array<out Class<*>>? = null

    private var apiEnv: ApiEnvConfig = ApiEnvConfig.getDefault()

    private var processName: String = ""

    private var httpClient: HttpClientConfig = HttpClientConfig.getDefault()

    private var exceptionHandler: ExceptionHandler? = null

    private var statisticHandler: StatisticHandler? = null

    private var retryPolicy: RetryPolicy2? = null

    private var dataProviderFactory: ConfigInstanceFactory.DataProviderFactory<*> = ConfigInstanceFactory.getDefault()

    private var entityConverterFactory: EntityConverter.EntityConverterFactory = DefaultConverters.getConverterFactory()

    private var networkCallback: NetworkCallback? = NetworkCallback.getDefault()

    private var debugSwitch: Boolean = false

    private var strictMode: Boolean = false

    /**
     * Upper bound handed to CloudConfigDataSource.create; setStatisticHandler keeps it within 1 to
     * 100.
     */
    private var maxCount: Int = 100

    /**
     * The observable adapter is always first, so any factory added later is consulted after it.
     */
    private var callAdapterFactories: MutableList<CallAdapter.CallAdapterFactory> = CopyOnWriteArrayList<CallAdapter.CallAdapterFactory>().apply {
      add(ObservableCallAdapter.factory)
    }

    /**
     * A debug env raises logging to verbose; calling setLogLevel afterward overrides that, so call
     * order matters.
     */
    fun setEnv(env: Env) = apply {
      this.env = env
      if (env.isDebug()) setLogLevel(LogLevel.LEVEL_VERBOSE)
    }

    fun setLogLevel(logLevel: LogLevel) = apply { this.logLevel = logLevel }

    fun setLogHook(hook: LogHook) = apply { this.logHook = hook }

    /**
     * Also sets the product id in the global StatisticConfig at once, even if build later fails.
     */
    fun setProductId(productId: String) = apply {
      StatisticConfig.setProductId(productId)
      this.productId = productId
    }

    fun setLocalConfigs(vararg localConfigs: String) = apply { this.localConfigs = localConfigs }

    fun setAreaHost(areaHost: AreaHost) = apply { this.areaHost = areaHost }

    fun setDeviceParams(params: DeviceParamsBuilder) = apply { deviceParams = params }

    fun setProcessName(processName: String) = apply { this.processName = processName }

    /**
     * The service classes are always replaced, even with an empty array, while a null apiEnv keeps
     * the previous value.
     */
    fun setApiEnv(apiEnv: ApiEnvConfig?, vararg clazz: Class<*>) = apply {
      this.services = clazz
      if (apiEnv != null) { this.apiEnv = apiEnv }
    }

    fun setHttpClient(client: HttpClientConfig) = apply { this.httpClient = client }

    fun setExceptionHandler(exceptionHandler: ExceptionHandler) = apply { this.exceptionHandler = exceptionHandler }

    fun setStatisticHandler(statisticHandler: StatisticHandler, statCount: Int) =
        let {
          this.statisticHandler = statisticHandler
          // Clamps statCount to 1..100: 0 becomes 1, 250 becomes 100, 50 stays 50.
          this.maxCount = min(max(1, statCount), 100)
          this
        }

    fun setNetworkCallback(networkCallback: NetworkCallback) = apply { this.networkCallback = networkCallback }

    fun setRetryPolicy(mIRetryPolicy: RetryPolicy2) = apply { this.retryPolicy = mIRetryPolicy }


    private fun buildDeviceInfo(params: DeviceParamsBuilder, context: Context):
        DeviceConditions {
      val identity = DeviceIdentity(context)
      // An explicit process name wins; otherwise the helper's lookup is used, falling back to an
      // empty string.
      val process: String = this.processName.takeIf { it.isNotEmpty() }
          ?: ProcessNameHelper.getProcessName(context) ?: ""
      return DeviceConditions(
          process,
          params.getRegion().trim().toUpperCase(),
          identity.getImei(),
          identity.getOsVersionCode(),
          params.getAppVersion(),
          params.getAppId(),
          extra = params.getExtras().toMap(),
          mac = identity.getMacAddress(),
          sortedProcesses = params.getSeed() % 10000
      )
    }


    /**
     * Throws IllegalArgumentException for a blank product id; otherwise resolves the area host and
     * logger before any cache lookup.
     */
    fun build(context: Context): CloudConfigInstance {
      if (productId.isBlank()) {
        throw IllegalArgumentException("ensure you have set correct product id before use configs!")
      } else areaHost ?: run {
        val host = if (env.isDebug()) {
          ConfigUrlHolder(env.testUpdateUrl())
        } else {
          areaCode.areaHost()
        }
        areaHost = host
      }
      // Each local config name becomes an AssetSource read from the app's assets.
      localConfigs?.let { sources.addAll(it.map { name -> AssetSource(name, context) }) }
      val logger = Logger(logLevel, "NearX.CloudConfig($productId)").also { log ->
        logHook?.let { log.setLogHook(it) }
      }
      CloudLogger.setLogger(logger)
      val key = deviceParams.buildKey(productId)
      // A live cached instance for the same key is returned after checkCachedInstance, so most new
      // builder settings are only compared and logged.
      instances[key]?.let {
        it.get()?.run {
          checkCachedInstance(this)
          return this
        }
      }
      val ctx = DeviceUtil.getAppContext(context) ?: context
      val services: List<Class<*>> = services?.let {
        it.asIterable().toList()
      } ?: CopyOnWriteArrayList()

      val instance = CloudConfigInstance(
          ctx, env, logger, maxCount, dataProviderFactory, entityConverterFactory,
          callAdapterFactories, sources, services, productId, extraId,
          buildDeviceInfo(deviceParams, context), debugSwitch, strictMode, processName
      )
      // Stored before the services are registered and before init starts, so a concurrent build
      // with the same key can obtain this instance early.
      instances[key] = WeakReference(instance)
      // service instances
      instance.registerService(
          StatisticHandler::class.java,
          (statisticHandler ?: DefaultStatisticHandler(context.applicationContext, logger))
      )
      exceptionHandler?.run {
        instance.registerService(ExceptionHandler::class.java, this)
      }
      instance.registerService(HttpClientConfig::class.java, httpClient)
      // Non-null here because the branch at the top of build assigns areaHost whenever it was
      // unset.
      instance.registerService(AreaHost::class.java, areaHost!!)
      instance.registerService(RetryPolicy2::class.java, retryPolicy ?: DefaultRetryPolicy2())
      networkCallback?.let {
        instance.registerService(NetworkCallback::class.java, it)
      }
      this.services?.let {
        if (it.isNotEmpty()) {
          instance.registerApiEnv(apiEnv, *it)
        }
      }

      // Services must be registered first, because initDataSources reads AreaHost, RetryPolicy2
      // and NetworkCallback through getService.
      instance.scheduleInit()
      return instance
    }

    /**
     * Mostly diagnostic. Only the log hook, a non-default apiEnv and the service classes are
     * applied to the cached instance; the other differences are just logged.
     */
    private fun checkCachedInstance(c: CloudConfigInstance) {
      if (env != c.env) c.logDebug(
          "you have set different apiEnv with same cloudInstance[$productId], current env is ${c.env}"
      )
      if (httpClient != c.getService(HttpClientConfig::class.java)) c.logDebug("you have reset httpClient with cloudInstance[$productId]")
      exceptionHandler?.run {
        if (this != c.getService(ExceptionHandler::class.java)) c.logDebug("you have reset ExceptionHandler with cloudInstance[$productId]")
      }
      statisticHandler?.run {
        if (this != c.getService(StatisticHandler::class.java)) c.logDebug("you have reset StatisticHandler with cloudInstance[$productId]")
      }
      retryPolicy?.run {
        if (this != c.getService(RetryPolicy2::class.java)) c.logDebug("you have reset IRetryPolicy with cloudInstance[$productId]")
      }
      networkCallback?.run {
        if (this != c.getService(NetworkCallback::class.java)) c.logDebug("you have reset INetworkCallback with cloudInstance[$productId]")
      }
      if (dataProviderFactory != c.dataProviderFactory) c.logDebug(
          "you have set different dataProviderFactory with same cloudInstance[$productId].."
      )
      if (entityConverterFactory != c.entityConverterFactory) c.logDebug(
          "you have set different entityConverterFactory with same cloudInstance[$productId].."
      )
      if (callAdapterFactories != c.callAdapterFactories) c.logDebug(
          "you have set different entityAdaptFactories with same cloudInstance[$productId].."
      )

      logHook?.let { c.logger.setLogHook(it) }
      if (apiEnv != ApiEnvConfig.getDefault()) {
        services?.let {
          if (it.isNotEmpty()) {
            c.registerApiEnv(apiEnv, *it)
          }
        }
      }

      // Registers the builder's service configs on the cached instance, which may also trigger an
      // update check through registerServices.
      c.registerServices(services)

      c.logger.debug("CloudConfig", "use cached cloudConfig Instance...")
    }


    private class AssetSource(
      private val fileName: String,
      private val context: Context
    ) : ConfigBytesSource {
      /**
       * Reads the whole asset into memory each time it is called and closes the stream after
       * reading.
       */
      override fun readAsset(): ByteArray {
        val context = context.applicationContext
        val bytes = context.assets.open(fileName).let {
          it.readBytes().also { _ -> it.close() }
        }
        return bytes
      }
    }
  }

  /**
   * Maps each service class to its config code, registers those codes with the manager, then
   * requests a non-forced, throttled check.
   */
  private fun registerServices(services: Array<out Class<*>>?) {
    services?.takeIf { it.isNotEmpty() }?.let { itArr ->
      itArr.map {
        getServiceName(it).first
      }.let { set ->
        dataSourceManager.registerConfigs(set)
        checkUpdateNow()
      }
    }
  }


  override fun onStatEvent(
    context: Context, categoryId: String, eventId: String, map: Map<String, String>
  ) {
    getService(StatisticHandler::class.java)?.recordEvent(
        context,
        20246,
        categoryId,
        eventId,
        map
    )
  }

  override fun onError(msg: String, throwable: Throwable) {
    getService(ExceptionHandler::class.java)?.onError(msg, throwable)
  }

  private fun logInfo(s: Any?, tag: String = "CloudConfig") {
    logger.info(tag, s.toString())
  }

  private fun logWarn(s: Any?, tag: String) {
    logger.warn(tag, s.toString())
  }

  /**
   * Writes at warn level under the fixed tag "CloudConfig".
   */
  private fun logDebug(s: String) {
    logger.warn("CloudConfig", s)
  }


  /**
   * Clears the provider cache, proxy state and data source, and unregisters the network receiver
   * only if one was registered.
   */
  override fun release() {
    instanceCache.clear()
    proxy.reset()
    dataSourceManager.refreshDataSource()
    networkReceiver?.let {
      context.unregisterReceiver(it)
      networkReceiver = null
    }
  }

  fun isFireUntilFetched(): Boolean = this.fireUntilFetched
  fun getContext() = context
  fun getDataProvider(): ConfigListener2 = dataSourceManager.configManager

  fun getConfigTrace(configId: String): ConfigTrace =
    dataSourceManager.configManager.getTrace(configId)

  /**
   * Only a successful check advances lastUpdateTime, so a failed check leaves the throttle window
   * open for an immediate retry.
   */
  private fun checkUpdateConfigs(keys: List<String> = CopyOnWriteArrayList()): Boolean {
    return dataSourceManager.checkAndLoadConfigs(context, keys).also {
      if (it) lastUpdateTime = System.currentTimeMillis()
    }
  }

  private fun scheduleInit() {
    // On the main thread the work is handed to Scheduler.runOnMain; on any other thread
    // initialization runs synchronously inside build.
    if (DeviceUtil2.isMainThread()) {
      Scheduler.runOnMain {
        CloudLogger.logInfo("CloudConfigCtrl", " running Main Thread")
        initDataSources()
      }
    } else {
      CloudLogger.logInfo("CloudConfigCtrl", "running IO Thread")
      initDataSources()
    }
  }

  private fun initDataSources() {
    // Order matters: the area host and retry policy are initialized before any network check the
    // load callback may start.
    getService(AreaHost::class.java)?.init(this)
    // The receiver is registered with the CHANGE_NETWORK_STATE permission, so only senders holding
    // it can deliver broadcasts; release unregisters it.
    if (listenNetwork) {
      val filter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
      networkReceiver =
          NetStateReceiver(this, dataSource).also {
            this.context.registerReceiver(it, filter, Manifest.permission.CHANGE_NETWORK_STATE, null)
          }
    }
    // start stat
    StatisticManager.init(this.context, "2.3.7")
    // [1] init retry policy
    getService(RetryPolicy2::class.java)?.init(this, context, deviceInfo.toMap())
    // Service classes become config codes, which are loaded from the local sources before any
    // network step.
    services.map { getServiceName(it).first }.let { keys ->
      dataSourceManager.loadConfigs(
          context,
          sources,
          keys
      ) { _, callback ->
        // [2] first fire
        if (!isFireUntilFetched()) initialized.set(true)
        // Without fireUntilFetched, initialized is already true here, so providers created during
        // callback() can trigger fetches; with it, callback() runs while initialized is still
        // false.
        callback()
        if (isNetworkConnected()) {
          val result = checkUpdateConfigs(CopyOnWriteArrayList())
          // compareAndSet makes this a no-op when the flag was set earlier; either way the
          // instance counts as initialized once the network check returns.
          initialized.compareAndSet(false, true)
          logInfo(
              "on ConfigInstance initialized , net checkUpdating ${if (result) "success" else "failed"}, and fireUntilFetched[${this.isFireUntilFetched()}]\n"
          )
          // A failed network check fails configs still waiting for data, so their listeners
          // receive a failed state instead of waiting indefinitely.
          if (!result) dataSourceManager.failPendingConfigs()
        } else {
          initialized.compareAndSet(false, true)
          // Offline start: the instance is marked initialized and pending configs are failed at
          // once, leaving later updates to notifyUpdate, checkUpdate or updateConfig.
          dataSourceManager.failPendingConfigs()
        }
      }
    }
  }
}
