/*
 * Marker interface with no methods for pay callback types.
 */
package com.fenrenia.pay.callback;

public interface BasePayCallback {
}
