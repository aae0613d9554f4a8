package com.heytap.webview.extension.activity

/**
 * Names the style under which a {@link BaseStyleFragment} subclass is opened by routes.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class Style(val name: String)
