/*
 * Holds a push token, platform and locale set once in the constructor, with no accessors or
 * setters to change them.
 */
package com.belvotia.alumnos.entities.request.users;

public class RegisterPushRequest {
    private String PushToken;
    private String Platform;
    private String Locale;

    public RegisterPushRequest(String pushToken, String platform, String locale) {
        this.PushToken = pushToken;
        this.Platform = platform;
        this.Locale = locale;
    }
}
