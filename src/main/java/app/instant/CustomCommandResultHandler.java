/*
 * Collects the typed result values of one custom command in a Bundle, then hands that bundle and
 * the callback id to native code through JNI.onCallCustomCommandComplete. Each pushResult overload
 * appends one value under the next numeric key ("0", "1", ...). It also stores a type tag under
 * "typeN" and raises the "argc" count. success or failure then sends the whole bundle, so the
 * order of pushes fixes each value's index.
 */
package app.instant;

import android.os.Bundle;

import com.nearme.instant.game.InstantGameHandle;
import com.nearme.instant.game.JNI;

public class CustomCommandResultHandler implements InstantGameHandle.GameCustomCommandHandle {

    /**
     * Shared by all push methods. "argc" always holds the number of values pushed so far, and
     * nothing resets it, so one handler serves a single command.
     */
    private Bundle resultBundle;
    private int callbackId;

    /**
     * The bundle starts empty, so the first push finds no "argc" and starts at index 0.
     */
    public CustomCommandResultHandler(int callbackId) {
        this.callbackId = callbackId;
        resultBundle = new Bundle();
    }

    @Override
    public void success() {
        // Success carries a null error; failure below sends the same bundle with whatever values
        // were already pushed.
        JNI.onCallCustomCommandComplete(resultBundle, callbackId, true, null);
    }

    @Override
    public void failure(String error) {
        JNI.onCallCustomCommandComplete(resultBundle, callbackId, false, error);
    }

    @Override
    public void pushResult(String o) {
        // For example, the first push reads argc 0 (the default), stores the string under "0" and
        // "string" under "type0", then sets argc to 1, so the next push lands at "1".
        int argc = resultBundle.getInt("argc", 0);
        resultBundle.putString(argc + "", o);
        resultBundle.putString("type" + argc, "string");
        resultBundle.putInt("argc", ++argc);
    }

    @Override
    public void pushResult(boolean o) {
        int argc = resultBundle.getInt("argc", 0);
        resultBundle.putBoolean(argc + "", o);
        resultBundle.putString("type" + argc, "boolean");
        resultBundle.putInt("argc", ++argc);
    }

    @Override
    public void pushResult(long o) {
        int argc = resultBundle.getInt("argc", 0);
        resultBundle.putLong(argc + "", o);
        resultBundle.putString("type" + argc, "long");
        resultBundle.putInt("argc", ++argc);
    }

    @Override
    public void pushResult(double o) {
        int argc = resultBundle.getInt("argc", 0);
        resultBundle.putDouble(argc + "", o);
        resultBundle.putString("type" + argc, "double");
        resultBundle.putInt("argc", ++argc);
    }

    @Override
    public void pushResult(byte[] o) {
        int argc = resultBundle.getInt("argc", 0);
        resultBundle.putByteArray(argc + "", o);
        // Array tags use typed-array names by element width, so byte[] is tagged "Int8Array",
        // while string and boolean arrays get bracketed tags instead.
        resultBundle.putString("type" + argc, "Int8Array");
        resultBundle.putInt("argc", ++argc);
    }

    @Override
    public void pushResult(short[] o) {
        int argc = resultBundle.getInt("argc", 0);
        resultBundle.putShortArray(argc + "", o);
        resultBundle.putString("type" + argc, "Int16Array");
        resultBundle.putInt("argc", ++argc);
    }

    @Override
    public void pushResult(int[] o) {
        int argc = resultBundle.getInt("argc", 0);
        resultBundle.putIntArray(argc + "", o);
        resultBundle.putString("type" + argc, "Int32Array");
        resultBundle.putInt("argc", ++argc);
    }

    @Override
    public void pushResult(float[] o) {
        int argc = resultBundle.getInt("argc", 0);
        resultBundle.putFloatArray(argc + "", o);
        resultBundle.putString("type" + argc, "Float32Array");
        resultBundle.putInt("argc", ++argc);
    }

    @Override
    public void pushResult(double[] o) {
        int argc = resultBundle.getInt("argc", 0);
        resultBundle.putDoubleArray(argc + "", o);
        resultBundle.putString("type" + argc, "Float64Array");
        resultBundle.putInt("argc", ++argc);
    }

    @Override
    public void pushResult(String[] o) {
        int argc = resultBundle.getInt("argc", 0);
        resultBundle.putStringArray(argc + "", o);
        resultBundle.putString("type" + argc, "[string]");
        resultBundle.putInt("argc", ++argc);
    }

    @Override
    public void pushResult(boolean[] o) {
        int argc = resultBundle.getInt("argc", 0);
        resultBundle.putBooleanArray(argc + "", o);
        resultBundle.putString("type" + argc, "[boolean]");
        resultBundle.putInt("argc", ++argc);
    }

    @Override
    public void pushResultNull() {
        int argc = resultBundle.getInt("argc", 0);
        // No value is stored under key N, only the "null" tag, so a reader must check "typeN"
        // before reading key N.
        resultBundle.putString("type" + argc, "null");
        resultBundle.putInt("argc", ++argc);
    }
}
