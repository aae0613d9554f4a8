package com.platform.usercenter.uws.executor.data;

import com.platform.usercenter.basic.annotation.Keep;
import com.platform.usercenter.uws.data.annotation.UwsSecurityExecutor;

/**
 * The same stored values for the pages, under the data package's name.
 */
@Keep
@UwsSecurityExecutor(score = 60)
public class UwsOperateSpExecutor extends com.platform.usercenter.uws.executor.android_basic.UwsOperateSpExecutor {
}
