/*
 * Carries optional setup objects for UiKitManager.init: a URL interceptor, an executor, a console
 * listener, an error handler and a router interceptor. A null value means that piece is not
 * supplied. Builder collects these values, and build passes them to the constructor.
 */
package app.instant

import java.util.concurrent.Executor

class WebConfig(
    urlInterceptor: UrlInterceptor?,
    executor: Executor?,
    consoleMessageListener: ConsoleMessageListener?,
    errorListener: WebErrorHandler?,
    routerInterceptor: ActivityRouter?
) {
    val urlInterceptor: UrlInterceptor?
    val executor: Executor?
    val consoleMessageListener: ConsoleMessageListener?
    val errorListener: WebErrorHandler?
    val routerInterceptor: ActivityRouter?

    class Builder {
        private var urlInterceptor: UrlInterceptor? = null
        private var executor: Executor? = null
        private var consoleMessageListener: ConsoleMessageListener? = null
        private var errorListener: WebErrorHandler? = null
        private var routerInterceptor: ActivityRouter? = null

        // Each call creates a new WebConfig from the builder's current fields.
        fun build(): WebConfig {
            return WebConfig(
                urlInterceptor,
                executor,
                consoleMessageListener,
                errorListener,
                routerInterceptor
            )
        }
    }

    /**
     * Copies the constructor arguments into read-only properties, so a built config does not
     * change afterwards.
     */
    init {
        this.urlInterceptor = urlInterceptor
        this.executor = executor
        this.consoleMessageListener = consoleMessageListener
        this.errorListener = errorListener
        this.routerInterceptor = routerInterceptor
    }
}
