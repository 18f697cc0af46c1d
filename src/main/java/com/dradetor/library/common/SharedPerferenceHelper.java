package com.dradetor.library.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Text values kept in one preferences file.
 */
public class SharedPerferenceHelper {
    private final SharedPreferences preferences;

    public SharedPerferenceHelper(Context context, String fileName) {
        preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    /**
     * Returns null when nothing is saved under the key.
     */
    public String getData(String key) {
        return preferences.getString(key, null);
    }

    public void saveItTo(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
