package com.belvotia.alumnos.entities;

import android.content.Context;

import com.belvotia.alumnos.utils.Constants;
import com.belvotia.alumnos.utils.SharedPreferencesManager;

/**
 * Session and push tokens, read from the preferences on first use. After a login writes a new
 * token, removeInstance makes the next getInstance read it again.
 */
public class Token {

    private static Token instance;

    private final String token;
    private final String pushToken;

    private Token(Context context) {
        SharedPreferencesManager sharedPreferencesManager = new SharedPreferencesManager(context);
        token = sharedPreferencesManager.readPreference(Constants.SHARED_PREFERENCES_TOKEN, "");
        pushToken = sharedPreferencesManager.readPreference(Constants.SHARED_PREFERENCES_PUSHTOKEN, "");
    }

    public static synchronized Token getInstance(Context context) {
        if (instance == null) {
            instance = new Token(context);
        }
        return instance;
    }

    public static synchronized void removeInstance() {
        instance = null;
    }

    public String getToken() {
        return token;
    }

    public String getPushToken() {
        return pushToken;
    }
}
