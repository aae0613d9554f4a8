/*
 * Holds process-wide web UI setup: the Application, an Executor, and four dispatchers for URL
 * interception, console messages, web errors and activity routing. The getters return the
 * dispatchers as their interface types. init performs the default setup once, then adds the
 * WebConfig's optional handlers on every call.
 */
package app.instant

import android.app.Application
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import kotlin.jvm.JvmStatic

object UiKitManager {
    private var application: Application? = null

    private var initialized = false
    private var executor: Executor? = null

    private val consoleListeners = ConsoleMessageDispatcher()
    private val errorListeners = WebErrorDispatcher()
    private val urlInterceptors = UrlInterceptorChain()
    private val routerInterceptors = RouterInterceptorChain()
    fun getApplication(): Application? {
        return application
    }

    fun getExecutor(): Executor? {
        return executor
    }

    fun getUrlInterceptors(): UrlInterceptor {
        return urlInterceptors
    }

    fun getConsoleListeners(): ConsoleMessageListener {
        return consoleListeners
    }

    fun getErrorListeners(): WebErrorHandler {
        return errorListeners
    }

    fun getRouterInterceptors(): ActivityRouter {
        return routerInterceptors
    }

    @JvmStatic
    fun init(application: Application, configuration: WebConfig) {
        // Stores the Application before init runs. The one-argument init leaves it unchanged, so
        // getApplication stays null unless this overload has been called.
        UiKitManager.application = application
        init(configuration)
    }

    @JvmStatic
    fun init(configuration: WebConfig) {
        // The first call registers the defaults. Because both chains insert at the front, any
        // interceptor added later, including one from the configuration, is consulted before
        // UrlOverrideHandler and ActivityNavigator.
        if (!initialized) {
            WebInitializer.init()
            urlInterceptors.addInterceptor(UrlOverrideHandler())
            consoleListeners.addListener(DefaultConsoleMessageListener())
            errorListeners.addListener(DefaultErrorHandler())
            routerInterceptors.addInterceptor(ActivityNavigator())
            // Only the first configuration's executor is kept. If that configuration has none, a
            // cached thread pool is created.
            executor =
                if (configuration.executor == null) Executors.newCachedThreadPool() else configuration.executor
            CrashReportInstaller.install()
            initialized = true
        }
        // This part runs on every call, so calling init twice with the same WebConfig registers
        // its handlers twice.
        if (configuration.consoleMessageListener != null) {
            consoleListeners.addListener(configuration.consoleMessageListener)
        }
        if (configuration.errorListener != null) {
            errorListeners.addListener(configuration.errorListener)
        }
        if (configuration.urlInterceptor != null) {
            urlInterceptors.addInterceptor(configuration.urlInterceptor)
        }
        if (configuration.routerInterceptor != null) {
            routerInterceptors.addInterceptor(configuration.routerInterceptor)
        }
    }
}
