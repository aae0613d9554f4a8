/*
 * Maps the given JSON text onto a PayInfo through JsonObjectMapper, so invalid JSON yields null.
 */
package com.nearme.play.sdk.common;

import android.content.Context;

import com.fenrenia.pay.entity.PayInfo;

public class PayInfoParser {

    public static PayInfo parsePayInfo(Context context, String envelopeKey) {
        return JsonObjectMapper.fromJson(envelopeKey,PayInfo.class);
    }

}
