/*
 * Groups games into one section as parsed from JSON through Gson's field names and stored by Realm
 * with the section id as primary key, along with a title, image, display order and update stamp.
 * Unlike the other entities it is not Parcelable and its constructors create no list of their own.
 */
package com.belvotia.alumnos.entities;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmModel;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

@RealmClass
public class GameSectionData implements RealmModel {

    @SerializedName("GameSectionId")
    @PrimaryKey
    private String id;

    @SerializedName("Title")
    private String title;

    @SerializedName("UrlImage")
    private String imageUrl;

    @SerializedName("Games")
    private RealmList<GameData> games;

    @SerializedName("Orden")
    private int orden;

    @SerializedName("UpdatedOn")
    private String updatedOn;

    /**
     * Leaves games null, so a section parsed from JSON without a Games key, or built here, returns
     * null from getGames until setGames is called.
     */
    public GameSectionData() {
    }

    /**
     * The games list is kept by reference, not copied.
     */
    public GameSectionData(String id, String title, String imageUrl, RealmList<GameData> games, int orden, String updatedOn) {
        this.id = id;
        this.title = title;
        this.imageUrl = imageUrl;
        this.games = games;
        this.orden = orden;
        this.updatedOn = updatedOn;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public RealmList<GameData> getGames() {
        return games;
    }

    public void setGames(RealmList<GameData> games) {
        this.games = games;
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
}
