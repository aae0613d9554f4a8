/*
 * Wraps named SharedPreferences files, each opened with MODE_PRIVATE | MODE_MULTI_PROCESS, behind
 * static helpers that read typed values, write them, hand out an editor or remove a key. Writers
 * come in two forms: commit variants persist synchronously on the calling thread, while apply
 * variants update memory at once and write to disk later. The unsuffixed getX, putX and saveString
 * methods only delegate to those variants. No handle is kept, so every call fetches the
 * preferences again by name through Context.getSharedPreferences.
 */
package com.nearme.play.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {
    public static String getString2(Context context, String spName, String key, String defValue) {
        // With MODE_MULTI_PROCESS, getSharedPreferences checks whether another process changed the
        // file and reloads it if so, which is why each helper reopens the preferences instead of
        // caching them.
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        // Returns defValue when the key is absent; a key stored with a different type makes
        // getString throw ClassCastException.
        return sp.getString(key, defValue);
    }

    public static int getInt2(Context context, String spName, String key, int defValue) {
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        return sp.getInt(key, defValue);
    }

    public static long getLong2(Context context, String spName, String key, long defValue) {
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        return sp.getLong(key, defValue);
    }

    public static void commitString(Context context, String spName, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        // commit blocks until the write reaches disk and returns a success flag, so callers only
        // learn of completion by this method returning.
        sp.edit().putString(key, value).commit();
    }

    public static void applyString(Context context, String spName, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        // apply makes the new value visible to readers in this process immediately but schedules
        // the disk write asynchronously, with no result reported.
        sp.edit().putString(key, value).apply();
    }

    public static void commitInt(Context context, String spName, String key, int value) {
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        sp.edit().putInt(key, value).commit();
    }

    public static void applyInt(Context context, String spName, String key, int value) {
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        sp.edit().putInt(key, value).apply();
    }

    public static void commitLong(Context context, String spName, String key, long value) {
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        sp.edit().putLong(key, value).commit();
    }

    public static void applyLong(Context context, String spName, String key, long value) {
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        sp.edit().putLong(key, value).apply();
    }

    public static SharedPreferences.Editor edit2(Context context, String spName) {
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        // The returned editor changes nothing until the caller invokes commit or apply on it.
        return sp.edit();
    }

    public static void remove2(Context context, String spName, String key) {
        SharedPreferences sp =
                context.getSharedPreferences(spName, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        // Removal goes through apply, so the key may still be on disk briefly after this returns.
        sp.edit().remove(key).apply();
    }

    /**
     * Delegates to getString2, so both names read the same file with the same mode flags.
     */
    public static String getString(Context context, String spName, String key, String defValue) {
        return getString2(context, spName, key, defValue);
    }

    public static int getInt(Context context, String spName, String key, int defValue) {
        return getInt2(context, spName, key, defValue);
    }

    public static long getLong(Context context, String spName, String key, long defValue) {
        return getLong2(context, spName, key, defValue);
    }

    /**
     * The put helpers write through apply; saveString writes through commit.
     */
    public static void putString(Context context, String spName, String key, String value) {
        applyString(context, spName, key, value);
    }

    public static void putInt(Context context, String spName, String key, int value) {
        applyInt(context, spName, key, value);
    }

    public static void putLong(Context context, String spName, String key, long value) {
        applyLong(context, spName, key, value);
    }

    /**
     * Use this instead of putString when the value must be on disk before the caller continues.
     */
    public static void saveString(Context context, String spName, String key, String value) {
        commitString(context, spName, key, value);
    }
}
