/*
 * Callback with two no-argument notifications: images saved, and image loaded.
 */
package com.belvotia.alumnos.screens.games.map;

public interface OnImagesSavedListener {
    public void onImagesSaved();
    public void onImageLoaded();
}
