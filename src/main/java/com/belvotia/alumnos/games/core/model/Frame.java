/*
 * Represents an axis-aligned rectangle in integer coordinates, from corner (x0, y0) to (x1, y1).
 * It is used for hit testing through contains and is parcelled between components. Frames are
 * created by newFrame or from a Parcel and have no setters, so they cannot change afterwards.
 */
package com.belvotia.alumnos.games.core.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class Frame implements Parcelable {

    private static final String TAG = "Frame";

    public static final Creator<Frame> CREATOR = new Creator<Frame>() {
        @Override
        public Frame createFromParcel(Parcel in) {
            return new Frame(in);
        }

        @Override
        public Frame[] newArray(int size) {
            return new Frame[size];
        }
    };

    private int x0 = 0;
    private int x1 = 0;
    private int y0 = 0;
    private int y1 = 0;

    /**
     * Arguments come in point order (x0, y0, x1, y1), while the fields are stored and parcelled as
     * x0, x1, y0, y1.
     */
    private Frame(int x0, int y0, int x1, int y1) {
        this.x0 = x0;
        this.x1 = x1;
        this.y0 = y0;
        this.y1 = y1;
    }

    /**
     * Reads x0, x1, y0, y1, the same order writeToParcel uses.
     */
    protected Frame(Parcel in) {
        this.x0 = in.readInt();
        this.x1 = in.readInt();
        this.y0 = in.readInt();
        this.y1 = in.readInt();
    }

    public static Frame newFrame(int x0, int y0, int x1, int y1) {
        return new Frame(x0, y0, x1, y1);
    }

    public int getX0() {
        return x0;
    }

    public int getX1() {
        return x1;
    }

    public int getY0() {
        return y0;
    }

    public int getY1() {
        return y1;
    }

    @Override
    public String toString() {
        return "Frame[" +
                "{x0=" + x0 +
                ", y0=" + y0 +
                "}, " +
                "{x1=" + x1 +
                ", y1=" + y1 +
                "}" +
                ", " +
                "w=" + getWidth() +
                ",h=" + getHeight() +
                "]";
    }

    /**
     * Width and height are plain differences: for the frame (10, 20)-(50, 60) both are 40, and
     * reversed corners give a negative value.
     */
    public int getWidth() {
        return x1 - x0;
    }

    public int getHeight() {
        return y1 - y0;
    }

    /**
     * Both edges are inclusive, and the result is also logged at debug level. For the frame (10,
     * 20)-(50, 60), the points (10, 20) and (50, 60) are inside but (51, 60) is not.
     */
    public boolean contains(int x, int y) {
        Log.d(TAG, "" + x0 + "<=" + x + "<=" + x1 + ", " + y0 + "<=" + y + "<=" + y1 + " is " + (x0 <= x && x <= x1 && y0 <= y && y <= y1));
        return x0 <= x && x <= x1 && y0 <= y && y <= y1;
    }

    /**
     * Compares the toString text, which spells out all four coordinates, so frames with the same
     * corners are equal. hashCode hashes the same text to stay consistent.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Frame)) return false;

        Frame frame = (Frame) o;

        return toString().equals(frame.toString());

    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.x0);
        dest.writeInt(this.x1);
        dest.writeInt(this.y0);
        dest.writeInt(this.y1);
    }
}
