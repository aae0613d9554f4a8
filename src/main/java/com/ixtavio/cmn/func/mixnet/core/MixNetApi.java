/*
 * Plain setup of a backend from a Context, without parameters.
 */
package com.ixtavio.cmn.func.mixnet.core;

import android.content.Context;

public interface MixNetApi {
    void init(Context context);
}
