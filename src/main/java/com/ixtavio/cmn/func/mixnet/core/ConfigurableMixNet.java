/*
 * Lets a backend be set up with an InitParameter, beside plain init.
 */
package com.ixtavio.cmn.func.mixnet.core;

import android.content.Context;

import com.ixtavio.cmn.func.mixnet.api.param.InitParameter;

public interface ConfigurableMixNet {
    void init(Context context, InitParameter initParameter);
}
