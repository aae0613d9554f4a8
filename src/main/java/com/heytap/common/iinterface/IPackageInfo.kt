package com.heytap.common.iinterface

/**
 * The app the DNS requests are made for.
 */
interface IPackageInfo {
    fun packageName(): String
}
