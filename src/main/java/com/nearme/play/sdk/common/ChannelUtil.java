/*
 * Maps the device brand to a numeric channel, checking brand two before brand three and using a
 * default otherwise. The result is cached in a static field, so the checks and the debug log run
 * only on the first call.
 */
package com.nearme.play.sdk.common;

import android.content.Context;
import android.util.Log;

public class ChannelUtil {

    private static int cachedChannel = -1;

    public static int getChannel(Context context){
        if(cachedChannel < 0){
            if (DeviceBrandUtil.isBrandTwo(context)) {
                cachedChannel = 3801;
            } else if (DeviceBrandUtil.isBrandThree()) {
                cachedChannel = 4801;
            } else {
                cachedChannel = 2801;
            }
            Log.d("InstantGameSdk","channel=" + cachedChannel);
        }
        return cachedChannel;
    }

}
