/*
 * Wraps Bundle getters so that any Throwable raised while reading becomes null or the caller's
 * default instead of propagating.
 */
package app.instant

import android.os.Bundle

fun Bundle.getStringSafely(key: String?): String? {
    return try {
        getString(key)
    } catch (t: Throwable) {
        null
    }
}

/**
 * A missing key and a thrown error both return default, so a stored value equal to default cannot
 * be told apart.
 */
fun Bundle.getIntSafely(key: String?, default: Int = 0): Int {
    return try {
        getInt(key, default)
    } catch (t: Throwable) {
        default
    }
}

fun Bundle.getLongSafely(key: String?, default: Long = 0L): Long {
    return try {
        getLong(key, default)
    } catch (t: Throwable) {
        default
    }
}

/**
 * Null covers both an absent key and a failed read.
 */
fun Bundle.getLongArraySafely(key: String?): LongArray? {
    return try {
        getLongArray(key)
    } catch (t: Throwable) {
        null
    }
}

fun Bundle.getStringArrayListSafely(key: String?): ArrayList<String>? {
    return try {
        getStringArrayList(key)
    } catch (t: Throwable) {
        null
    }
}
