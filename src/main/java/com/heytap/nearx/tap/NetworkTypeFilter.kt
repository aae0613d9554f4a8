/*
 * Implementations decide whether a given NetworkType is accepted.
 */
package com.heytap.nearx.tap

import com.heytap.common.bean.NetworkType

/**
 * 网络类型匹配
 */
internal interface NetworkTypeFilter {

  fun matches(networkType: NetworkType): Boolean
}
