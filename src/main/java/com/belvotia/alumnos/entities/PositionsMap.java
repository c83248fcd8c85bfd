/*
 * Places one game on a map: it carries the game id, which Realm uses as primary key, a zip URL,
 * four double coordinates, a last-section flag and lists of student ids that viewed or finished
 * it. Gson fills it through the SerializedName keys, and GameMap holds a list of these. The Parcel
 * format covers only id, gameId, zipUrl, the four coordinates and the flag, so viewedBy and
 * finishedBy are not carried across a Parcel and arrive as the empty lists the Parcel constructor
 * creates.
 */
package com.belvotia.alumnos.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class PositionsMap extends RealmObject implements Parcelable{

    /**
     * Plain int with no SerializedName and no primary-key role; it stays 0 unless set, and Gson
     * fills it only from a key spelled exactly like the field.
     */
    int id;

    /**
     * As primary key, Realm keeps at most one stored row per gameId value.
     */
    @SerializedName("GameId")
    @PrimaryKey
    private String gameId;

    @SerializedName("ZipUrl")
    private String zipUrl;

    @SerializedName("XStart")
    private double xStart;

    @SerializedName("XEnd")
    private double xEnd;

    @SerializedName("YStart")
    private double yStart;

    @SerializedName("YEnd")
    private double yEnd;

    @SerializedName("IsLastSection")
    private boolean isLastSection;

    @SerializedName("ViewedBy")
    private RealmList<String> viewedBy;

    @SerializedName("FinishedBy")
    private RealmList<String> finishedBy;

    /**
     * Realm and Gson use this constructor; JSON without ViewedBy or FinishedBy leaves these empty
     * lists in place.
     */
    public PositionsMap() {
        this.viewedBy = new RealmList<>();
        this.finishedBy = new RealmList<>();
    }

    /**
     * Sets everything except id, which stays 0, and the two lists, which start empty.
     */
    public PositionsMap(String gameId, String zipUrl, double xStart, double xEnd, double yStart, double yEnd, boolean isLastSection) {
        this.viewedBy = new RealmList<>();
        this.finishedBy = new RealmList<>();

        this.gameId = gameId;
        this.zipUrl = zipUrl;
        this.xStart = xStart;
        this.xEnd = xEnd;
        this.yStart = yStart;
        this.yEnd = yEnd;
        this.isLastSection = isLastSection;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getZipUrl() {
        return zipUrl;
    }

    public void setZipUrl(String zipUrl) {
        this.zipUrl = zipUrl;
    }

    public double getxStart() {
        return xStart;
    }

    public void setxStart(double xStart) {
        this.xStart = xStart;
    }

    public double getxEnd() {
        return xEnd;
    }

    public void setxEnd(double xEnd) {
        this.xEnd = xEnd;
    }

    public double getyStart() {
        return yStart;
    }

    public void setyStart(double yStart) {
        this.yStart = yStart;
    }

    public double getyEnd() {
        return yEnd;
    }

    public void setyEnd(double yEnd) {
        this.yEnd = yEnd;
    }

    public boolean isLastSection() {
        return isLastSection;
    }

    public void setLastSection(boolean lastSection) {
        isLastSection = lastSection;
    }

    public RealmList<String> getViewedBy() {
        return viewedBy;
    }

    public void setViewedBy(RealmList<String> viewedBy) {
        this.viewedBy = viewedBy;
    }

    public RealmList<String> getFinishedBy() {
        return finishedBy;
    }

    public void setFinishedBy(RealmList<String> finishedBy) {
        this.finishedBy = finishedBy;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor field for
        // field.
        dest.writeInt(this.id);
        dest.writeString(this.gameId);
        dest.writeString(this.zipUrl);
        dest.writeDouble(this.xStart);
        dest.writeDouble(this.xEnd);
        dest.writeDouble(this.yStart);
        dest.writeDouble(this.yEnd);
        // Written as one byte, 1 or 0; reading treats any nonzero byte as true.
        dest.writeByte(this.isLastSection ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads int, two strings, four doubles and a byte in the order they were written; no list data
     * is read, because none was written.
     */
    protected PositionsMap(Parcel in) {
        this.viewedBy = new RealmList<>();
        this.finishedBy = new RealmList<>();
        this.id = in.readInt();
        this.gameId = in.readString();
        this.zipUrl = in.readString();
        this.xStart = in.readDouble();
        this.xEnd = in.readDouble();
        this.yStart = in.readDouble();
        this.yEnd = in.readDouble();
        this.isLastSection = in.readByte() != 0;
    }

    /**
     * Found by name when a Parcel rebuilds PositionsMap values, including the elements GameMap
     * reads with readList.
     */
    public static final Parcelable.Creator<PositionsMap> CREATOR = new Parcelable.Creator<PositionsMap>() {
        @Override
        public PositionsMap createFromParcel(Parcel source) {
            return new PositionsMap(source);
        }

        @Override
        public PositionsMap[] newArray(int size) {
            return new PositionsMap[size];
        }
    };
}
