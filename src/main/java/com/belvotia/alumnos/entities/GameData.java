/*
 * Holds one game entry as parsed from JSON through Gson's field names, stored by Realm with the
 * game id as primary key, and passed between Android components as a Parcelable. Every constructor
 * starts both student lists empty and needDownload true, so those values hold until a setter, JSON
 * or a Parcel replaces them. writeToParcel and the Parcel constructor form one format: they must
 * write and read the same fields in the same order, and each list is preceded by a presence flag
 * and, when present, its length.
 */
package com.belvotia.alumnos.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmModel;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

@RealmClass
public class GameData implements RealmModel, Parcelable {

    @SerializedName("GameId")
    @PrimaryKey
    private String id;
    @SerializedName("UrlImage")
    private String urlImage;
    @SerializedName("Title")
    private String title;
    @SerializedName("Orden")
    private int orden;
    @SerializedName("UpdatedOn")
    private String updatedOn;
    @SerializedName("ZipUrl")
    private String zipUrl;

    /**
     * Has no SerializedName, so Gson only fills it from a key spelled exactly like the field;
     * otherwise the constructor default of true stays.
     */
    boolean needDownload;

    @SerializedName("ViewedBy")
    private RealmList<String> viewedBy;
    @SerializedName("FinishedBy")
    private RealmList<String> finishedBy;

    /**
     * Realm needs a public no-argument constructor, and Gson uses it too, so objects parsed from
     * JSON without ViewedBy or FinishedBy keep these empty lists rather than null.
     */
    public GameData() {
        this.viewedBy = new RealmList<>();
        this.finishedBy = new RealmList<>();
        needDownload = true;
    }

    /**
     * Both lists start empty here; nothing passed in fills them.
     */
    public GameData(String id, String urlImage, String title, int orden, String updatedOn, String zipUrl) {
        this.viewedBy = new RealmList<>();
        this.finishedBy = new RealmList<>();
        needDownload = true;
        this.id = id;
        this.urlImage = urlImage;
        this.title = title;
        this.orden = orden;
        this.updatedOn = updatedOn;
        this.zipUrl = zipUrl;
        this.needDownload = true;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrlImage() {
        return urlImage;
    }

    public void setUrlImage(String urlImage) {
        this.urlImage = urlImage;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getOrden() {
        return orden;
    }

    public void setOrden(int orden) {
        this.orden = orden;
    }

    public String getUpdatedOn() {
        return updatedOn;
    }

    public void setUpdatedOn(String updatedOn) {
        this.updatedOn = updatedOn;
    }

    public String getZipUrl() {
        return zipUrl;
    }

    public void setZipUrl(String zipUrl) {
        this.zipUrl = zipUrl;
    }

    public boolean isNeedDownload() {
        return needDownload;
    }

    public void setNeedDownload(boolean needDownload) {
        this.needDownload = needDownload;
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
        dest.writeString(this.id);
        dest.writeString(this.urlImage);
        dest.writeString(this.title);
        dest.writeInt(this.orden);
        dest.writeString(this.updatedOn);
        dest.writeString(this.zipUrl);
        // The boolean goes out as one byte, 1 or 0; the reader treats any nonzero byte as true.
        dest.writeByte(this.needDownload ? (byte) 1 : (byte) 0);
        // The flag tells a null list from an empty one: viewedBy of ["a","b"] writes 1, 2, "a",
        // "b", an empty list writes 1, 0, and null writes only 0.
        dest.writeInt(this.viewedBy != null ? 1 : 0);
        if (this.viewedBy != null) {
            dest.writeInt(this.viewedBy.size());
            for (String studentId : this.viewedBy) {
                dest.writeString(studentId);
            }
        }
        dest.writeInt(this.finishedBy != null ? 1 : 0);
        if (this.finishedBy != null) {
            dest.writeInt(this.finishedBy.size());
            for (String studentId : this.finishedBy) {
                dest.writeString(studentId);
            }
        }
    }

    /**
     * Reads back in exactly the order writeToParcel wrote; changing one side alone shifts every
     * later value.
     */
    protected GameData(Parcel in) {
        // These lists remain when the flag read is 0, so a list that was null before parceling
        // comes back empty, not null.
        this.viewedBy = new RealmList<>();
        this.finishedBy = new RealmList<>();
        needDownload = true;
        this.id = in.readString();
        this.urlImage = in.readString();
        this.title = in.readString();
        this.orden = in.readInt();
        this.updatedOn = in.readString();
        this.zipUrl = in.readString();
        this.needDownload = in.readByte() != 0;
        int viewedByBoolean = in.readInt();
        // Only when the flag is set is a length written, so the length must not be read otherwise.
        if (viewedByBoolean > 0) {
            int viewedByLength = in.readInt();
            this.viewedBy = new RealmList<>();
            for (int i = 0; i < viewedByLength; i++) {
                this.viewedBy.add(in.readString());
            }
        }
        int finishedByBoolean = in.readInt();
        if (finishedByBoolean > 0) {
            int finishedByLength = in.readInt();
            this.finishedBy = new RealmList<String>();
            for (int i = 0; i < finishedByLength; i++) {
                this.finishedBy.add(in.readString());
            }
        }
    }

    /**
     * Android finds this field by name to rebuild GameData objects and arrays of them from a
     * Parcel.
     */
    public static final Parcelable.Creator<GameData> CREATOR = new Parcelable.Creator<GameData>() {
        @Override
        public GameData createFromParcel(Parcel source) {
            return new GameData(source);
        }

        @Override
        public GameData[] newArray(int size) {
            return new GameData[size];
        }
    };
}
