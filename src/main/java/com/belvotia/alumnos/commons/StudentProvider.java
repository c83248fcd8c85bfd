/*
 * Keeps the current student's id in a private SharedPreferences file and reads the username
 * through SharedPreferencesManager.
 */
package com.belvotia.alumnos.commons;

import android.content.Context;

import com.belvotia.alumnos.utils.SharedPreferencesManager;

public class StudentProvider {

    private static final String DATA = "MyLocker.DATA";
    private static final String KEY_STUDENT_ID = "student_id";

    /**
     * Returns null until setCurrentStudent has stored an id.
     */
    public static String getCurrentStudentId(Context context) {
        return context.getSharedPreferences(DATA, Context.MODE_PRIVATE).
                getString(KEY_STUDENT_ID, null);
    }

    public static String getCurrentStudentUsername(Context context) {
        SharedPreferencesManager sharedPreferencesManager = new SharedPreferencesManager(context);
        return sharedPreferencesManager.readPreference("shared_preferences_username", "");
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk in the background, and
     * passing null removes the stored id.
     */
    public static void setCurrentStudent(Context context, String id) {
        context.getSharedPreferences(DATA, Context.MODE_PRIVATE).edit()
                .putString(KEY_STUDENT_ID, id)
                .apply(); //apply the change to Shared Preferences
    }
}
