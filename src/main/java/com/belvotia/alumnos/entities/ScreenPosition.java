/*
 * Plain mutable holder for three double measurements, screenY, screenH and sectionH, each with a
 * getter and setter; no checks or derived values are computed here.
 */
package com.belvotia.alumnos.entities;

public class ScreenPosition {
    double screenY, screenH, sectionH;

    public double getScreenY() {
        return screenY;
    }

    public void setScreenY(double screenY) {
        this.screenY = screenY;
    }

    public double getScreenH() {
        return screenH;
    }

    public void setScreenH(double screenH) {
        this.screenH = screenH;
    }

    public double getSectionH() {
        return sectionH;
    }

    public void setSectionH(double sectionH) {
        this.sectionH = sectionH;
    }
}
