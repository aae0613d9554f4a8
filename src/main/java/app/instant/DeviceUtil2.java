package app.instant;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;

/**
 * Helpers of the cloud config client: the config path on a config host, the device's state, and
 * the reflection checks that turn a config interface's methods into requests.
 */
public class DeviceUtil2 {

    /**
     * The path of the config check on a config host.
     */
    public static String configPath() {
        return "/v2/checkUpdate";
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The class a type stands for: List for List&lt;String&gt;, String[] for String[], Object for a
     * type variable or wildcard.
     */
    public static Class<?> getRawType(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        }
        if (type instanceof GenericArrayType) {
            Type component = ((GenericArrayType) type).getGenericComponentType();
            return java.lang.reflect.Array.newInstance(getRawType(component), 0).getClass();
        }
        if (type instanceof TypeVariable || type instanceof WildcardType) {
            return Object.class;
        }
        throw new IllegalArgumentException("unexpected type " + type);
    }

    public static Class<?> rawClassOf(Type type) {
        return getRawType(type);
    }

    /**
     * The index-th type argument; for a wildcard its upper bound, so List&lt;? extends Foo&gt; gives
     * Foo.
     */
    public static Type getParameterUpperBound(int index, ParameterizedType type) {
        Type[] arguments = type.getActualTypeArguments();
        if (index < 0 || index >= arguments.length) {
            throw new IllegalArgumentException("index " + index + " not in 0.." + arguments.length
                    + " for " + type);
        }
        Type argument = arguments[index];
        return argument instanceof WildcardType ? ((WildcardType) argument).getUpperBounds()[0] : argument;
    }

    public static Type typeArgumentOf(int index, Type type) {
        return getParameterUpperBound(index, (ParameterizedType) type);
    }

    /**
     * Whether a type variable or wildcard is left anywhere in the type.
     */
    public static boolean hasUnresolvableType(Type type) {
        if (type instanceof Class) {
            return false;
        }
        if (type instanceof ParameterizedType) {
            for (Type argument : ((ParameterizedType) type).getActualTypeArguments()) {
                if (hasUnresolvableType(argument)) {
                    return true;
                }
            }
            return false;
        }
        if (type instanceof GenericArrayType) {
            return hasUnresolvableType(((GenericArrayType) type).getGenericComponentType());
        }
        return true;
    }

    /**
     * Throws the error of a badly declared config method; the return type lets callers write
     * "throw methodError(...)".
     */
    public static RuntimeException methodError(Method method, String message, Object... args) {
        throw new IllegalArgumentException(String.format(message, args) + "\n    for method "
                + method.getDeclaringClass().getSimpleName() + "." + method.getName());
    }

    public static RuntimeException parameterError(Method method, int index, String message,
                                                  Object... args) {
        return methodError(method, message + " (parameter #" + (index + 1) + ")", args);
    }
}
