/*
 * Reports whether game initialization succeeded, together with the context it ran in.
 */
package com.nearme.play.sdk;

import android.content.Context;

public interface GameInitCallback {

    void onResult(Context context, boolean success);
}
