/*
 * Plain holder for a payment error's combined code and its display message.
 */
package app.instant;

public class PayErrorInfo {
    public String message;
    public int code;
}
