/*
 * Wraps one SharedPreferences file and stores or reads values whose type is chosen at run time
 * from the value or default passed in. The first-mark flag is built on these generic calls and
 * reads true until setFirstMark stores a value.
 */
package com.nearme.play.sdk.game.toolbar;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {

    private static final String KEY_IS_FIRST_MARK = "KEY_IS_FIRST_MARK";

    public void setFirstMark(boolean isFirst) {
        put(KEY_IS_FIRST_MARK, isFirst);
    }

    public boolean isFirstMark() {
        return (boolean) get(KEY_IS_FIRST_MARK, true);
    }

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    /**
     * With a null context neither prefs nor editor is created, so put and get need a non-null
     * context here.
     */
    public PreferenceHelper(Context context) {
        if (context != null) {
            prefs = context.getSharedPreferences("quickgame.pref", 4);
            editor = prefs.edit();
        }
    }

    /**
     * apply writes to disk in the background, but a following get already sees the new value in
     * memory.
     */
    public void put(String key, Object value) {
        writeValue(key, value);
        editor.apply(); // 异步提交变更
    }


    /**
     * Types without a matching setter are stored through toString; for example, a Double 1.5 is
     * saved as the string "1.5".
     */
    private void writeValue(String key, Object value) {
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, value.toString());
        }
    }


    /**
     * The type of the default picks the getter, so read back with a default of the same type that
     * was written. A Double default falls to the last branch, which returns the stored string or
     * null and ignores the default.
     */
    public Object get(String key, Object defaultValue) {
        if (defaultValue instanceof String) {
            return prefs.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return prefs.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return prefs.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return prefs.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return prefs.getLong(key, (Long) defaultValue);
        } else {
            return prefs.getString(key, null);
        }
    }


}
