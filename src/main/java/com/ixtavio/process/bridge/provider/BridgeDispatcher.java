/*
 * Provider side of the bridge. dispatch loads the named class, reads its public static FACTORY,
 * asks the factory for the instance matching the sent identify, and finds the public method whose
 * BridgeMethod id matches. It invokes that method with the sent arguments and returns a Bundle
 * holding the result, a dispatch error or an execute error, which BaseBridgeClient reads.
 */
package com.ixtavio.process.bridge.provider;

import android.content.Context;
import android.os.Bundle;

import com.ixtavio.process.bridge.annotation.BridgeMethod;
import com.ixtavio.process.bridge.annotation.IBridgeTargetIdentify;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Provider side of the bridge: finds the handler through its FACTORY and runs the method whose
 * {@link BridgeMethod} id was asked for.
 */
public final class BridgeDispatcher {

    /**
     * These strings are the contract with BaseBridgeClient; changing one on only one side breaks
     * every call.
     */
    static final String METHOD_CALL = "bridge_call";
    static final String KEY_IDENTIFY = "identify";
    static final String KEY_METHOD_ID = "method_id";
    static final String KEY_ARGS = "args";
    static final String KEY_RESULT = "result";
    static final String KEY_DISPATCH_ERROR = "dispatch_error";
    static final String KEY_EXECUTE_ERROR = "execute_error";

    private BridgeDispatcher() {
    }

    /**
     * Answers a ContentProvider.call; calls with another method name get null.
     */
    public static Bundle dispatch(Context context, String method, String className, Bundle extras) {
        if (!METHOD_CALL.equals(method) || extras == null) {
            return null;
        }
        Bundle answer = new Bundle();
        Method target;
        IBridgeHandler handler;
        try {
            Class<?> clazz = Class.forName(className);
            // A missing class or field, or a FACTORY of another type, is caught below and returned
            // as a dispatch error rather than thrown.
            IBridgeHandler.Factory factory = (IBridgeHandler.Factory) clazz.getField("FACTORY").get(null);
            handler = factory.getInstance(context, (IBridgeTargetIdentify) extras.getSerializable(KEY_IDENTIFY));
            target = findMethod(clazz, extras.getInt(KEY_METHOD_ID));
        } catch (ReflectiveOperationException | ClassCastException e) {
            answer.putString(KEY_DISPATCH_ERROR, String.valueOf(e));
            return answer;
        }
        // findMethod returns null when no public method carries the requested id.
        if (target == null) {
            answer.putString(KEY_DISPATCH_ERROR, "no bridge method " + extras.getInt(KEY_METHOD_ID) + " in " + className);
            return answer;
        }
        Object[] args = (Object[]) extras.getSerializable(KEY_ARGS);
        try {
            // A null args array is invoked as no arguments. A wrong count or wrong types raise
            // IllegalArgumentException, which is returned as a dispatch error.
            Object result = target.invoke(handler, args == null ? new Object[0] : args);
            answer.putSerializable(KEY_RESULT, (Serializable) result);
        } catch (InvocationTargetException e) {
            // An exception thrown inside the handler arrives wrapped, so its cause is what the
            // client receives as the execute error.
            answer.putString(KEY_EXECUTE_ERROR, String.valueOf(e.getCause()));
        } catch (IllegalAccessException | IllegalArgumentException e) {
            answer.putString(KEY_DISPATCH_ERROR, String.valueOf(e));
        }
        return answer;
    }

    private static Method findMethod(Class<?> clazz, int methodId) {
        // getMethods lists only public methods, inherited ones included, so an annotated
        // non-public method is never found. If two methods share an id, the one listed first is
        // used.
        for (Method method : clazz.getMethods()) {
            BridgeMethod annotation = method.getAnnotation(BridgeMethod.class);
            if (annotation != null && annotation.methodId() == methodId) {
                return method;
            }
        }
        return null;
    }
}
