/*
 * Describes a section with front and back image strings, integer width and height, an id and a
 * list of PositionsMap entries, stored by Realm as a RealmObject and filled by Gson from JSON
 * keys. It also implements Parcelable so it can travel in a Parcel: writeToParcel writes id,
 * backImage, frontImage, height, width and then positions, and the Parcel constructor reads them
 * back in that same order.
 */
package com.belvotia.alumnos.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;

public class SectionsMap extends RealmObject implements Parcelable {
    @SerializedName("BackImage")
    String backImage;
    @SerializedName("FrontImage")
    String frontImage;
    @SerializedName("Height")
    int height;
    /**
     * id has no SerializedName, so Gson matches it to a JSON key spelled id, unlike the
     * capitalized keys around it.
     */
    int id;
    @SerializedName("Width")
    int width;
    @SerializedName("Positions")
    RealmList<PositionsMap> positions = new RealmList<>();

    public SectionsMap() {
    }

    public SectionsMap(int id, String backImage, String frontImage, int height, int width, RealmList<PositionsMap> positions) {
        this.id = id;
        this.backImage = backImage;
        this.frontImage = frontImage;
        this.height = height;
        this.width = width;
        this.positions = positions;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBackImage() {
        return backImage;
    }

    public void setBackImage(String backImage) {
        this.backImage = backImage;
    }

    public String getFrontImage() {
        return frontImage;
    }

    public void setFrontImage(String frontImage) {
        this.frontImage = frontImage;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public RealmList<PositionsMap> getPositions() {
        return positions;
    }

    public void setPositions(RealmList<PositionsMap> positions) {
        this.positions = positions;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one order without the
     * other shifts every later value. positions gets a fresh RealmList before readList fills it,
     * using the PositionsMap class loader to rebuild the entries.
     */
    protected SectionsMap(Parcel in) {
        id = in.readInt();
        backImage = in.readString();
        frontImage = in.readString();
        height = in.readInt();
        width = in.readInt();
        positions = new RealmList<>();
        in.readList(positions, PositionsMap.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(backImage);
        dest.writeString(frontImage);
        dest.writeInt(height);
        dest.writeInt(width);
        dest.writeList(positions);
    }

    @Override
    public int describeContents() {
        // Zero means the flattened form holds no file descriptors.
        return 0;
    }

    /**
     * Android needs this static CREATOR field to rebuild SectionsMap objects from a Parcel and to
     * allocate typed arrays of them.
     */
    public static final Creator<SectionsMap> CREATOR = new Creator<SectionsMap>() {
        @Override
        public SectionsMap createFromParcel(Parcel in) {
            return new SectionsMap(in);
        }

        @Override
        public SectionsMap[] newArray(int size) {
            return new SectionsMap[size];
        }
    };
}
