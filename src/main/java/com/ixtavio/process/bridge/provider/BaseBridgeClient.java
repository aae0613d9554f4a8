/*
 * Client side of a call into another process through a ContentProvider. callForResult packs the
 * target identify, the method id and the arguments into a Bundle and calls the provider at
 * getProviderUrl with the handler class name. It then turns the answer Bundle into a return value,
 * a BridgeDispatchException or a BridgeExecuteException.
 */
package com.ixtavio.process.bridge.provider;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.ixtavio.process.bridge.annotation.IBridgeTargetIdentify;

/**
 * Calls a handler's bridge method in the process that hosts the provider at
 * {@link #getProviderUrl(Context)}. The provider answers with {@link BridgeDispatcher}.
 */
public abstract class BaseBridgeClient {

    protected Context mContext;

    protected IBridgeTargetIdentify mTargetIdentify;

    protected abstract Uri getProviderUrl(Context context);

    protected Object callForResult(Context context, String className, IBridgeTargetIdentify identify,
                                   int methodId, Object... args)
            throws BridgeExecuteException, BridgeDispatchException {
        Bundle extras = new Bundle();
        // The keys and method name come from BridgeDispatcher so both sides agree. args is stored
        // as one Serializable array, so every argument must be serializable.
        extras.putSerializable(BridgeDispatcher.KEY_IDENTIFY, identify);
        extras.putInt(BridgeDispatcher.KEY_METHOD_ID, methodId);
        extras.putSerializable(BridgeDispatcher.KEY_ARGS, args);
        Bundle result;
        try {
            result = context.getContentResolver().call(getProviderUrl(context), BridgeDispatcher.METHOD_CALL,
                    className, extras);
        } catch (RuntimeException e) {
            throw new BridgeDispatchException(String.valueOf(e));
        }
        if (result == null) {
            throw new BridgeDispatchException("no answer from " + getProviderUrl(context));
        }
        // Dispatch errors are checked before execute errors. With neither key present, the result
        // key is read, and a null result or a missing key returns null.
        if (result.containsKey(BridgeDispatcher.KEY_DISPATCH_ERROR)) {
            throw new BridgeDispatchException(result.getString(BridgeDispatcher.KEY_DISPATCH_ERROR));
        }
        if (result.containsKey(BridgeDispatcher.KEY_EXECUTE_ERROR)) {
            throw new BridgeExecuteException(result.getString(BridgeDispatcher.KEY_EXECUTE_ERROR));
        }
        return result.getSerializable(BridgeDispatcher.KEY_RESULT);
    }

    protected void callForAction(Context context, String className, IBridgeTargetIdentify identify,
                                 int methodId, Object... args)
            throws BridgeExecuteException, BridgeDispatchException {
        // Runs the same call and drops the result; errors still throw.
        callForResult(context, className, identify, methodId, args);
    }
}
