/*
 * Callback interface that receives an order event ID together with its PayInfo.
 */
package app.instant;

import com.fenrenia.pay.entity.PayInfo;

public interface OrderResultListener {
    void onOrderResult(final String eventID, PayInfo payInfo);
}
