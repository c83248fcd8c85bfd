/*
 * Holds app-wide constants and cannot be instantiated. Preference keys are built by appending a
 * suffix to SHARED_PREFERENCES, which is also the name of the preferences file; for example,
 * SHARED_PREFERENCES_TOKEN is "shared_preferences_token". Renaming that base string changes every
 * key and the file name, so values already stored are no longer found.
 */
package com.belvotia.alumnos.utils;

public class Constants
{
    private Constants(){}

    private static final String API_URL = "https://api.academy.example/";

    public static final String PLATFORM = "android";
    public static final int CHIP_ANIMATION_DURATION = 1000;

    public static final int SPLASH_TIME_OUT = 1000;

    /**
     * Codes 0 to 2 tell audio, video and game content apart.
     */
    public static final int CONTENT_TYPE_AUDIO = 0;
    public static final int CONTENT_TYPE_VIDEO = 1;
    public static final int CONTENT_TYPE_GAME = 2;

    /**
     * Both patterns are identical and use a 24-hour clock, so 2 pm is written with hour 14.
     */
    public static final String FORMATTER = "yyyy-MM-dd HH:mm:ss";
    public static final String FORMATTER_REGISTER_ACTIVITY = "yyyy-MM-dd HH:mm:ss";

    public static final String SHARED_PREFERENCES = "shared_preferences";
    public static final String SHARED_PREFERENCES_DO_LOGIN = SHARED_PREFERENCES + "_do_login";
    public static final String SHARED_PREFERENCES_TOKEN = SHARED_PREFERENCES + "_token";
    public static final String SHARED_PREFERENCES_USERNAME = SHARED_PREFERENCES + "_username";
    public static final String SHARED_PREFERENCES_PASSWORD = SHARED_PREFERENCES + "_password";
    public static final String SHARED_PREFERENCES_PUSHTOKEN = SHARED_PREFERENCES + "_pushtoken";

    public static final String SHARED_PREFERENCES_VIDEO_ANIMATION = SHARED_PREFERENCES + "_video_watced_";
    public static final String SHARED_PREFERENCES_VIDEO_GAME = SHARED_PREFERENCES + "_video_game_";
    public static final String SHARED_PREFERENCES_GAMES_PLAYED = SHARED_PREFERENCES + "_games_played_";

    public static final boolean DEBUG = false;
    /**
     * API_URL (https en todas las versiones de API), or the system property "api.url" when set
     * @return variable de la API correcta
     */
    public static String getApiUrl() {
        // System.getProperty returns the fallback when the property is absent, so the result is
        // not null.
        return System.getProperty("api.url", API_URL);
    }
}
