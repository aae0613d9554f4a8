/*
 * Tracks one config download. onStep records the current step, and onSuccess or onError record the
 * outcome. Each of them also forwards to the state listener, and onError forwards to the exception
 * handler too. statMap turns the current state into string pairs for a statistic event. Instances
 * are made only through create. The step, error and success fields are volatile, so a snapshot
 * taken on another thread sees their latest values.
 */
package com.heytap.nearx.cloudconfig.stat

import com.heytap.nearx.cloudconfig.api.ConfigListener2
import com.heytap.nearx.cloudconfig.api.ExceptionHandler

/**
 * Follows the download of one config version: each step goes to the state listener, and the
 * outcome becomes the statistic event of the download.
 */
class ConfigStatReporter private constructor(
    private val configType: Int,
    private val productId: String,
    val configCode: String,
    val type: Int,
    val version: Int,
    private val brand: String,
    private val packageName: String,
    private val exceptionHandler: ExceptionHandler,
    private val stateListener: ConfigListener2,
    private val log: (String) -> Unit
) {
    /**
     * Wall-clock time at creation; statMap measures cost from here, so a statMap call 350 ms after
     * create reports "350".
     */
    private val startTime = System.currentTimeMillis()

    @Volatile
    var step: Int = 0
        private set

    @Volatile
    var errorMessage: String = ""
        private set

    @Volatile
    var isSuccess: Boolean = false
        private set

    fun onStep(step: Int) {
        this.step = step
        log("[$configCode] step $step")
        stateListener.onConfigLoading(type, configCode, step)
    }

    fun onSuccess(path: String) {
        isSuccess = true
        log("[$configCode] updated to version $version: $path")
        stateListener.onConfigUpdated(type, configCode, version, path)
    }

    /**
     * The failure is told to the exception handler and to the state listener with the step it
     * happened at.
     */
    fun onError(throwable: Throwable) {
        // A throwable without a message falls back to toString, which includes the class name.
        errorMessage = throwable.message ?: throwable.toString()
        // step is the last value passed to onStep, or 0 if onStep was never called.
        log("[$configCode] failed at step $step: $errorMessage")
        exceptionHandler.onError(errorMessage, throwable)
        stateListener.onConfigLoadFailed(type, configCode, step, throwable)
    }

    /**
     * Built when called: cost grows with each call, and sdk_version is whatever
     * StatisticManager.init last set, or "" before init.
     */
    fun statMap(): Map<String, String> = mapOf(
        "config_type" to configType.toString(),
        "product_id" to productId,
        "config_id" to configCode,
        "type" to type.toString(),
        "version" to version.toString(),
        "brand" to brand,
        "package_name" to packageName,
        "sdk_version" to StatisticManager.sdkVersion,
        "step" to step.toString(),
        "success" to isSuccess.toString(),
        "error_message" to errorMessage,
        "cost" to (System.currentTimeMillis() - startTime).toString()
    )

    companion object {
        fun create(
            configType: Int,
            productId: String,
            configCode: String,
            type: Int,
            version: Int,
            brand: String,
            packageName: String,
            exceptionHandler: ExceptionHandler,
            stateListener: ConfigListener2,
            log: (String) -> Unit
        ) = ConfigStatReporter(
            configType, productId, configCode, type, version, brand, packageName, exceptionHandler, stateListener, log
        )
    }
}
