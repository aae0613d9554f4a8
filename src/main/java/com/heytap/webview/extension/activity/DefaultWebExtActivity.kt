package com.heytap.webview.extension.activity

/**
 * 当路由没有指定Activity时，默认的宿主
 */
open class DefaultWebExtActivity: BaseWebExtActivity()
