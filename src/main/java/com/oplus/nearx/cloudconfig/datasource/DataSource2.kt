/*
 * Joins the ConfigInfo and ConfigRecord contracts into one data-source type that also yields a
 * ConfigStat per update item.
 */
package com.oplus.nearx.cloudconfig.datasource

import com.oplus.nearx.cloudconfig.api.ConfigInfo
import com.oplus.nearx.cloudconfig.api.ConfigRecord
import com.oplus.nearx.cloudconfig.bean.UpdateConfigItem
import com.oplus.nearx.cloudconfig.stat.ConfigStat

interface DataSource2 : ConfigInfo, ConfigRecord {

    fun getStatistics(data: UpdateConfigItem): ConfigStat

}
