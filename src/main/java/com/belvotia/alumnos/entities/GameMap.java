/*
 * Describes a map as parsed from JSON through Gson's field names and stored by Realm with idMap as
 * primary key: a title, back and front images, a marker, a color, an update stamp and lists of
 * positions and sections. It is also Parcelable, writing its strings in a fixed order followed by
 * the two lists, which the Parcel constructor reads back in the same order. The position elements
 * are PositionsMap objects, so each one is written and rebuilt through that class's own Parcel
 * format.
 */
package com.belvotia.alumnos.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class GameMap extends RealmObject implements Parcelable {

    @SerializedName("Id")
    @PrimaryKey
    private String idMap;
    @SerializedName("Title")
    private String title;
    @SerializedName("BackImage")
    private String backImage;
    @SerializedName("FrontImage")
    private String frontImage;
    @SerializedName("Marker")
    private String marker;
    @SerializedName("Color")
    private String color;
    @SerializedName("UpdatedOn")
    private String updatedOn;

    @SerializedName("Positions")
    private RealmList<PositionsMap> positions;

    @SerializedName("Sections")
    private RealmList<SectionsMap> sections;

    /**
     * Realm and Gson use this constructor; parsed maps missing Positions or Sections keep these
     * empty lists.
     */
    public GameMap(){
        this.positions = new RealmList<>();
        this.sections = new RealmList<>();
    }

    /**
     * The empty lists created first are replaced by the arguments, so passing null leaves the
     * field null, and the caller's lists are stored by reference.
     */
    public GameMap(String idMap, String title, String backImage, String frontImage, String marker, String color, String updatedOn, RealmList<PositionsMap> positions, RealmList<SectionsMap> sections) {
        this.positions = new RealmList<>();
        this.sections = new RealmList<>();

        this.idMap = idMap;
        this.title = title;
        this.backImage = backImage;
        this.frontImage = frontImage;
        this.marker = marker;
        this.color = color;
        this.updatedOn = updatedOn;
        this.positions = positions;
        this.sections = sections;
    }

    public String getIdMap() {
        return idMap;
    }

    public void setIdMap(String idMap) {
        this.idMap = idMap;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMarker() {
        return marker;
    }

    public void setMarker(String marker) {
        this.marker = marker;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getUpdatedOn() {
        return updatedOn;
    }

    public void setUpdatedOn(String updatedOn) {
        this.updatedOn = updatedOn;
    }

    public RealmList<SectionsMap> getSections() {
        return sections;
    }

    public void setSections(RealmList<SectionsMap> sections) {
        this.sections = sections;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.idMap);
        dest.writeString(this.title);
        dest.writeString(this.backImage);
        dest.writeString(this.frontImage);
        dest.writeString(this.marker);
        dest.writeString(this.color);
        dest.writeString(this.updatedOn);
        // writeList stores the size and then each element through Parcel's generic value writer,
        // which for Parcelable elements records the class and calls its writeToParcel.
        dest.writeList(this.positions);
        dest.writeList(this.sections);
    }

    /**
     * Must read the seven strings in the order writeToParcel wrote them before the two lists.
     */
    protected GameMap(Parcel in) {
        this.positions = new RealmList<>();
        this.sections = new RealmList<>();
        this.idMap = in.readString();
        this.title = in.readString();
        this.backImage = in.readString();
        this.frontImage = in.readString();
        this.marker = in.readString();
        this.color = in.readString();
        this.updatedOn = in.readString();
        // readList adds into the list it is given, so a fresh list is needed here; the class
        // loader lets Parcel locate each element's CREATOR.
        this.positions = new RealmList<PositionsMap>();
        in.readList(this.positions, PositionsMap.class.getClassLoader());
        this.sections = new RealmList<SectionsMap>();
        in.readList(this.sections, SectionsMap.class.getClassLoader());
    }

    /**
     * Android looks this field up by name to rebuild GameMap objects and arrays from a Parcel.
     */
    public static final Parcelable.Creator<GameMap> CREATOR = new Parcelable.Creator<GameMap>() {
        @Override
        public GameMap createFromParcel(Parcel source) {
            return new GameMap(source);
        }

        @Override
        public GameMap[] newArray(int size) {
            return new GameMap[size];
        }
    };
}
