package com.peldevo.www.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own preferences. Long values are kept as longs; any other value as its text.
 */
public class SharedPreferencesHelper {
    private SharedPreferences sharedPreferences;

    public SharedPreferencesHelper(Context context) {
        sharedPreferences = context.getSharedPreferences("PeldeVo", Context.MODE_PRIVATE);
    }

    public void put(String key, Object value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Anything but a Long goes in as text: put(k, 5) stores "5" and put(k, null) stores
        // "null".
        if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    /**
     * Returns the stored value in the type of the default.
     */
    public Object getSharedPreference(String key, Object defaultObject) {
        // The default's type picks the getter; a key stored as text read with a Long default
        // throws ClassCastException.
        if (defaultObject instanceof Long) {
            return sharedPreferences.getLong(key, (Long) defaultObject);
        }
        return sharedPreferences.getString(key, String.valueOf(defaultObject));
    }
}
