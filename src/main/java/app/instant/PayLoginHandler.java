/*
 * Contract for starting a login for a payment and exposing the resulting login token.
 */
package app.instant;

import android.content.Context;

import com.fenrenia.pay.callback.ILoginCallback;
import com.fenrenia.pay.entity.PayInfo;

public interface PayLoginHandler {
    void startLogin(Context context, PayInfo payInfo,
                    ILoginCallback loginCallback);

    String getLoginToken();
}
