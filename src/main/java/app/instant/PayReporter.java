/*
 * Forwards status-check events, by event ID and with their PayInfo, to an optional
 * OrderResultListener; without a listener, reports are dropped.
 */
package app.instant;

import com.fenrenia.pay.entity.PayInfo;

public class PayReporter {

    private OrderResultListener listener;

    public PayReporter(OrderResultListener listener) {
        this.listener = listener;
    }

    public void report(String eventId, PayInfo payInfo) {
        if (listener != null) {
            listener.onOrderResult(eventId, payInfo);
        }
    }
}
