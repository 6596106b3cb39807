/*
 * Lazily created singleton wrapping one private SharedPreferences file. Readers return fixed
 * defaults for missing keys, and every write is committed synchronously, turning a failed commit
 * into an IOException the caller must handle.
 */
package com.syterex.hh.coingeneralize.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;

/**
 * SharedPreferences 工具; init must be called once (App.onCreate) before use.
 */
public class SharePreferenceUtil {
    private static SharePreferenceUtil instance;

    private SharedPreferences preferences;

    private SharePreferenceUtil() {
    }

    public static synchronized SharePreferenceUtil get() {
        if (instance == null) {
            instance = new SharePreferenceUtil();
        }
        return instance;
    }

    public void init(Context context, String name) {
        // Uses the application context, so the singleton does not keep the passed-in context
        // alive; calling init again switches to another file.
        preferences = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Missing keys give "" here and 0 from getInt; before init, preferences is null and every
     * getter or setter throws NullPointerException.
     */
    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public boolean getBoolean(String key, boolean def) {
        return preferences.getBoolean(key, def);
    }

    public void set(String key, String value) throws IOException {
        commit(preferences.edit().putString(key, value));
    }

    public void set(String key, int value) throws IOException {
        commit(preferences.edit().putInt(key, value));
    }

    public void set(String key, boolean value) throws IOException {
        commit(preferences.edit().putBoolean(key, value));
    }

    private void commit(SharedPreferences.Editor editor) throws IOException {
        if (!editor.commit()) {
            throw new IOException("SharedPreferences commit failed");
        }
    }
}
