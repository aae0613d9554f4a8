package com.heytap.httpdns.allnetHttpDns

/**
 * Whether hosts off the white list are resolved through HTTP DNS too, and the app id the DNS
 * server knows the app by.
 */
class AllnetDnsConfig(val enabled: Boolean, val appId: String)
