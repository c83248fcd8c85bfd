/*
 * Wraps one private preferences file, named by Constants.SHARED_PREFERENCES, with typed reads and
 * writes. The file is opened lazily on first use and kept for the manager's lifetime. Each write
 * opens an editor and commits it synchronously, so the value is stored when the call returns.
 */
package com.belvotia.alumnos.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesManager
{
    private Context context;
    private SharedPreferences prefs;

    public SharedPreferencesManager(Context context) {
        this.context = context;
    }

    public void writeIntoPreferences(String key, String value) {
        SharedPreferences.Editor spe = getSharedPreferences().edit();
        spe.putString(key, value);
        spe.commit();
    }

    public void writeIntoPreferences(String key, int value) {
        SharedPreferences.Editor spe = getSharedPreferences().edit();
        spe.putInt(key, value);
        spe.commit();
    }

    public void writeIntoPreferences(String key, boolean value) {
        SharedPreferences.Editor spe = getSharedPreferences().edit();
        spe.putBoolean(key, value);
        spe.commit();
    }

    public String readPreference(String key, String defValue) {
        return getSharedPreferences().getString(key, defValue);
    }

    public int readIntPreference(String key, int defValue) {
        return getSharedPreferences().getInt(key, defValue);
    }

    public boolean readPreference(String key, boolean defValue) {
        return getSharedPreferences().getBoolean(key, defValue);
    }

    /**
     * Keys are set to empty strings rather than removed, so a later readPreference returns ""
     * instead of the given default.
     */
    public void clearPreference(String[] keys) {
        SharedPreferences.Editor spe = getSharedPreferences().edit();
        for (int i = 0; i < keys.length; i++) {
            spe.putString(keys[i], "");
        }
        spe.commit();
    }

    /**
     * Removes every key in the file, including the push token saved by the messaging service.
     */
    public void clearAll() {
        SharedPreferences.Editor spe = getSharedPreferences().edit();
        spe.clear();
        spe.commit();
    }

    private SharedPreferences getSharedPreferences() {
        if (prefs == null) {
            prefs = context.getSharedPreferences(Constants.SHARED_PREFERENCES, Context.MODE_PRIVATE);
        }
        return prefs;
    }
}
