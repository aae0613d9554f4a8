/*
 * Carries a native callback pointer and delivers a result code and message to it on the GL thread,
 * where code 0 means success. The constructors are private, so no other Java class creates
 * instances with new. An optional interceptor sees each result first, on the caller's thread.
 */
package com.nearme.instant.game.sdk;

import android.util.Log;

import org.elrarix.lib.ElrarixActivity;
import org.elrarix.lib.ElrarixHelper;

public final class NativeFuncCallback {
    private long  nativeFuncPtr = 0;
    private final static String TAG = NativeFuncCallback.class.getSimpleName();

    private ResultListener mIntercept;

    private NativeFuncCallback() {}

    private NativeFuncCallback(long nativePtr) {
        nativeFuncPtr = nativePtr;
    }

    public void onSuccess(final String msg) {
        onResult(0,msg);
    }

    /**
     * Forwards to onResult with the arguments in code, msg order.
     */
    @Deprecated
    public void onFail(final String msg,final int code) {
        onResult(code,msg);
    }

    //code 0为成功，其他为失败，msg为结果
    public void onResult(final int code,final String msg) {
        // The interceptor runs synchronously before native delivery is posted. It observes the
        // result but cannot stop it from reaching native code.
        if(mIntercept != null){
            mIntercept.onResult(code,msg);
        }
        // The message and code are captured now, but nativeCallback runs later on the GL thread.
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                nativeCallback( nativeFuncPtr,code,msg);
            }

        });
    }

    public void setCallbackIntercept(ResultListener intercept){
        mIntercept = intercept;
    }

    public ResultListener getCallbackIntercept(){
        return mIntercept;
    }

    public long getNativeFuncPtr() {
        return nativeFuncPtr;
    }

    private void setNativeFuncPtr(long nativeFuncPtr) {
        this.nativeFuncPtr = nativeFuncPtr;
    }

    /**
     * Without an activity, the result is logged and never reaches native code.
     */
    private static void runOnGLThread(Runnable runnable) {
        ElrarixActivity glActivity = ElrarixHelper.getElrarixActivity();
        if (glActivity != null) {
            glActivity.runOnGLThread(runnable);
        } else {
            Log.e(TAG, "error:glActivity is null");
        }
    }
    private native void nativeCallback(long funcCallbackPtr, int code, String msg);
}
