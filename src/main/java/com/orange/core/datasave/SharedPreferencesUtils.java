/*
 * Reads and writes booleans and ints in one private preferences file, opened through ContextUtil's
 * application context on every call, so ContextUtil.init must have run before any of these
 * methods.
 */
package com.orange.core.datasave;

import android.content.Context;
import android.content.SharedPreferences;

import com.orange.core.utils.ContextUtil;

public class SharedPreferencesUtils {
    private static SharedPreferences prefs() {
        return ContextUtil.getApplicationContext().getSharedPreferences("orange_core", Context.MODE_PRIVATE);
    }

    /**
     * def, null included, when the key is absent.
     */
    public static Boolean getBoolean(String key, Boolean def) {
        SharedPreferences sp = prefs();
        // contains decides the result, so a stored false comes back as FALSE, and def is returned
        // only for a key never written.
        return sp.contains(key) ? Boolean.valueOf(sp.getBoolean(key, false)) : def;
    }

    public static void setBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static Integer getInteger(String key, Integer def) {
        SharedPreferences sp = prefs();
        return sp.contains(key) ? Integer.valueOf(sp.getInt(key, 0)) : def;
    }

    public static void setInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }
}
