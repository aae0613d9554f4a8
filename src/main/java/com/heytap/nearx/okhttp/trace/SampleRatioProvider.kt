package com.heytap.nearx.okhttp.trace

import com.heytap.nearx.cloudconfig.observable.Observable

/**
 * @Description:  采样率
 */
public interface SampleRatioProvider {
    /**
     * 返回采样率
     */
    public val sampleRatio: SampleRatioEntity

    /**
     * 采样率的可观察对象
     */
    public val sampleRatioObservable: Observable<SampleRatioEntity>
}
