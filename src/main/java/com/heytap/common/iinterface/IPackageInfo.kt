package com.heytap.common.iinterface

/**
 * The app the DNS requests are made for: the IdProvider service under the name the server-host
 * code gives it.
 */
typealias IPackageInfo = app.instant.IdProvider
