package com.heytap.nearx.okhttp.trace

import com.heytap.nearx.cloudconfig.anotation.FieldIndex

/**
 * @Description:   采样
 */
data class SampleRatioEntity @JvmOverloads constructor(
        @FieldIndex(index = 1)
        val sampleRatio: Int = 0,
        @FieldIndex(index = 2)
        val updatePeriod: Int = 0,
        @FieldIndex(index = 3)
        val uploadUrl: String = ""
)
