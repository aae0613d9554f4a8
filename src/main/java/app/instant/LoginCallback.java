/*
 * Contract for receiving a login result code and message, plus standalone messages.
 */
package app.instant;

public interface LoginCallback {

    public void onResult(int code, String msg);

    public void onMessage(String msg);
}
