package androidx.core.content.res;

import android.content.res.TypedArray;

/** Stand-in for AndroidX's TypedArrayUtils: reads an attribute, falling back to a second index. */
public class TypedArrayUtils {

    private TypedArrayUtils() {
    }

    public static CharSequence[] getTextArray(TypedArray a, int index, int fallbackIndex) {
        CharSequence[] value = a.getTextArray(index);
        return value == null ? a.getTextArray(fallbackIndex) : value;
    }
}
