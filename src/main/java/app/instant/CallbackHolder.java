/*
 * Holds a callback interface that reports a result code and message.
 */
package app.instant;

public interface CallbackHolder {

    public static interface ResultCallback{
        void onResult(int code, String msg);
    }
}
