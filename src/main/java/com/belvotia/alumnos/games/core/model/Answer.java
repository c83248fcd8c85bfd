/*
 * A parcelable board-question option holding an image string and a correctness flag. It is created
 * with newAnswer and rebuilt from a Parcel through CREATOR.
 */
package com.belvotia.alumnos.games.core.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One option of a board question: an image and whether choosing it is right.
 */
public class Answer implements Parcelable {

    public static final Creator<Answer> CREATOR = new Creator<Answer>() {
        @Override
        public Answer createFromParcel(Parcel in) {
            return new Answer(in);
        }

        @Override
        public Answer[] newArray(int size) {
            return new Answer[size];
        }
    };

    private String image;
    private boolean correct;

    private Answer(String image, boolean correct) {
        this.image = image;
        this.correct = correct;
    }

    /**
     * Reads in the same order that writeToParcel writes, image first and then the flag. Only the
     * byte 1 reads as true.
     */
    protected Answer(Parcel in) {
        image = in.readString();
        correct = in.readByte() == 1;
    }

    public static Answer newAnswer(String image, boolean correct) {
        return new Answer(image, correct);
    }

    public String getImage() {
        return image;
    }

    public boolean isCorrect() {
        return correct;
    }

    @Override
    public String toString() {
        return "Answer{" +
                "image='" + image + '\'' +
                ", correct=" + correct +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(image);
        // The boolean goes out as a byte, 1 or 0, because the Parcel constructor reads it back
        // that way.
        dest.writeByte((byte) (correct ? 1 : 0));
    }
}
