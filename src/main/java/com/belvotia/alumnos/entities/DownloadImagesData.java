/*
 * Holds two Android views, one for a progress circle and one for a progress image, so they can be
 * passed around as one object; it is a plain class, not stored by Realm.
 */
package com.belvotia.alumnos.entities;

import android.view.View;

public class DownloadImagesData {

    View progressCircle;
    View progressImage;

    public DownloadImagesData(View progressCircle, View progressImage) {
        this.progressCircle = progressCircle;
        this.progressImage = progressImage;
    }

    public View getProgressCircle() {
        return progressCircle;
    }

    public void setProgressCircle(View progressCircle) {
        this.progressCircle = progressCircle;
    }

    public View getProgressImage() {
        return progressImage;
    }

    public void setProgressImage(View progressImage) {
        this.progressImage = progressImage;
    }
}
