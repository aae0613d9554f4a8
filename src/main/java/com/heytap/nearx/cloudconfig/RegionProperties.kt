/*
 * Wraps DynamicAreaHost as the area host for cloud config. init registers the country-code
 * parameter parser and places the host call adapter at index 0, then initialises the dynamic host.
 * getHost appends the config path to the dynamic host and keeps an empty host empty.
 */
package com.heytap.nearx.cloudconfig

import app.instant.DeviceUtil2
import com.heytap.nearx.cloudconfig.api.AreaHost
import com.heytap.nearx.cloudconfig.impl.CountryCodeParamHandler
import com.heytap.nearx.cloudconfig.impl.DynamicAreaHostAdapter

class RegionProperties : AreaHost {

    companion object {
        /**
         * Both property names share this segment, turned into a String.
         */
        private val regionKeySegment = byteArrayOf(111, 112, 112, 111)
        val regionProp: String = "persist.sys.${String(regionKeySegment)}.region"
        val regionMarkProp: String = "ro.${String(regionKeySegment)}.regionmark"
    }

    private val dynamicHost: DynamicAreaHost = DynamicAreaHost()

    override fun init(cloudConfig: CloudConfigInstance) {
        cloudConfig.addAnnotationParser(CountryCodeParamHandler.factory)
        cloudConfig.addCallAdapterFactory(0, DynamicAreaHostAdapter.factory)
        dynamicHost.init(cloudConfig)
    }

    override fun getHost(): String {
        val host = dynamicHost.getHost()
        return when (host.isEmpty()) {
            true -> ""
            false -> host + DeviceUtil2.configPath()
        }
    }
}
