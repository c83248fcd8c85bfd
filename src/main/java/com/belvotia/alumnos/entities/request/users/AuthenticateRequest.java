/*
 * Holds a username, password hash and tablet flag set once by the constructor; with no accessors,
 * the private fields can only be read by reflection.
 */
package com.belvotia.alumnos.entities.request.users;

public class AuthenticateRequest {
    private String Username;
    private String PasswordHash;
    private Boolean isTablet;

    public AuthenticateRequest(String username, String passwordHash, Boolean isTablet) {
        Username = username;
        PasswordHash = passwordHash;
        this.isTablet = isTablet;
    }
}
