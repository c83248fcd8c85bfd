/*
 * Persistent model for one audio item, stored by Realm under its id primary key and filled by Gson
 * from JSON whose keys (AudioId, Title, UrlAudio and so on) map onto the fields through
 * SerializedName. The downloaded flag is local state and viewedBy is a Realm list of strings. Both
 * constructors set these two fields, so a new object starts not downloaded and with an empty list.
 */
package com.belvotia.alumnos.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmModel;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

@RealmClass
public class AudioData implements RealmModel {

    @PrimaryKey
    @SerializedName(value = "AudioId")
    String id;

    @SerializedName(value = "Title")
    String title;

    @SerializedName(value = "Description")
    String description;

    @SerializedName(value = "UrlAudio")
    String audioUrl;

    @SerializedName(value = "UrlImage")
    String imageUrl;

    @SerializedName(value = "Orden")
    int orden;

    @SerializedName(value = "UpdatedOn")
    String updatedOn;

    @SerializedName(value = "Duration")
    String duration;

    /**
     * Has no SerializedName, so Gson matches this field under its Java name; JSON without it
     * leaves the constructor's false in place.
     */
    @Expose
    boolean downloaded;

    /** FIELDS USED FOR AUDIO VIEW DATA **/
    @SerializedName(value = "ViewedBy")
    private RealmList<String> viewedBy;

    /**
     * Realm needs a public no-argument constructor, and Gson also uses it, so deserialized objects
     * start with downloaded false and a non-null viewedBy unless the JSON supplies other values.
     */
    public AudioData(){
        this.downloaded = false;
        this.viewedBy = new RealmList<>();
    }

    /**
     * downloaded is set to false and then overwritten by the argument, so the stored value is
     * always the passed flag; viewedBy is not a parameter and always starts empty.
     */
    public AudioData(String id, String title, String description, String audioUrl, String imageUrl, int orden, String updatedOn, String duration, boolean downloaded) {
        this.downloaded = false;
        this.viewedBy = new RealmList<>();
        this.id = id;
        this.title = title;
        this.description = description;
        this.audioUrl = audioUrl;
        this.imageUrl = imageUrl;
        this.orden = orden;
        this.updatedOn = updatedOn;
        this.duration = duration;
        this.downloaded = downloaded;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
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

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public RealmList<String> getViewedBy() {
        return viewedBy;
    }

    public void setViewedBy(RealmList<String> viewedBy) {
        this.viewedBy = viewedBy;
    }
}
