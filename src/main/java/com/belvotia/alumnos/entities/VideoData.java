/*
 * Holds one video's metadata as received from JSON through Gson and stored in Realm under the
 * VideoId primary key. Besides title, description, image and video URLs, order, update time and
 * duration, it carries three numbered game id and zip URL pairs and four lists of strings read
 * from the ViewedBy, GameViewedBy, Game2ViewedBy and Game3ViewedBy keys. Two flags, downloaded and
 * needDownloadGame, have no SerializedName key of their own. Every accessor reads or writes its
 * field directly with no checks.
 */
package com.belvotia.alumnos.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmModel;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

/**
 * Represents the basic data for a video.
 * The RealmClass annotation lets the Realm plugin generate the proxy class associated to this model.
 */
@RealmClass
public class VideoData implements RealmModel {

    /**
     * Realm keeps this key unique per table, so two videos with the same VideoId cannot both be
     * stored as separate rows.
     */
    @PrimaryKey
    @SerializedName("VideoId")
    String id;
    @SerializedName("Title")
    private String title;
    @SerializedName("Description")
    private String description;
    @SerializedName("UrlImage")
    private String previewUrl;
    @SerializedName("UrlVideo")
    private String videoUrl;
    /**
     * orden is the integer from the Orden JSON key; this class only stores it and applies no
     * sorting itself.
     */
    @SerializedName("Orden")
    private int orden;
    /**
     * updatedOn, like duration below, is kept as a raw string; nothing here parses it into a time.
     */
    @SerializedName("UpdatedOn")
    private String updatedOn;
    @Expose
    private boolean downloaded;
    @SerializedName("Duration")
    private String duration;
    @SerializedName("GameId")
    private String gameId;
    @SerializedName("GameId2")
    private String gameId2;
    @SerializedName("GameId3")
    private String gameId3;
    @SerializedName("ZipUrl")
    private String zipUrl;
    @SerializedName("ZipUrl2")
    private String zipUrl2;
    @SerializedName("ZipUrl3")
    private String zipUrl3;
    @SerializedName("AnimationType")
    private int animationType;
    /**
     * needDownloadGame has no annotation, so Gson maps it by its field name; both constructors set
     * it to false, which equals the boolean default.
     */
    private boolean needDownloadGame;
    /**
     * Nothing in this class adds to or checks these lists; callers change them through the
     * returned list or replace them with the setters.
     */
    @SerializedName("ViewedBy")
    private RealmList<String> viewedBy;
    @SerializedName("GameViewedBy")
    private RealmList<String> gameViewedBy;
    @SerializedName("Game2ViewedBy")
    private RealmList<String> game2ViewedBy;
    @SerializedName("Game3ViewedBy")
    private RealmList<String> game3ViewedBy;

    /**
     * Creates empty lists so the getters return non-null lists on a new object; Gson uses this
     * no-argument constructor, so JSON lacking one of the viewed-by keys leaves that list empty
     * instead of null.
     */
    public VideoData() {
        this.viewedBy = new RealmList<>();
        this.gameViewedBy = new RealmList<>();
        this.game2ViewedBy = new RealmList<>();
        this.game3ViewedBy = new RealmList<>();
        this.needDownloadGame = false;
    }

    /**
     * The full constructor takes no viewer lists and no downloaded flag: all four lists start
     * empty and downloaded keeps its false default.
     */
    public VideoData(String id, String title, String description, String previewUrl, String videoUrl, int orden, String updatedOn, String duration, String gameId, String zipUrl, String gameId2, String zipUrl2, String gameId3, String zipUrl3, int animationType) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.previewUrl = previewUrl;
        this.videoUrl = videoUrl;
        this.orden = orden;
        this.updatedOn = updatedOn;
        this.duration = duration;
        this.gameId = gameId;
        this.zipUrl = zipUrl;
        this.gameId2 = gameId2;
        this.zipUrl2 = zipUrl2;
        this.gameId3 = gameId3;
        this.zipUrl3 = zipUrl3;
        this.animationType = animationType;
        this.viewedBy = new RealmList<>();
        this.gameViewedBy = new RealmList<>();
        this.game2ViewedBy = new RealmList<>();
        this.game3ViewedBy = new RealmList<>();
        this.needDownloadGame = false;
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

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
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

    public String getGameId2() {
        return gameId2;
    }

    public void setGameId2(String gameId2) {
        this.gameId2 = gameId2;
    }

    public String getZipUrl2() {
        return zipUrl2;
    }

    public void setZipUrl2(String zipUrl2) {
        this.zipUrl2 = zipUrl2;
    }

    public String getGameId3() {
        return gameId3;
    }

    public void setGameId3(String gameId3) {
        this.gameId3 = gameId3;
    }

    public String getZipUrl3() {
        return zipUrl3;
    }

    public void setZipUrl3(String zipUrl3) {
        this.zipUrl3 = zipUrl3;
    }

    public int getAnimationType() {
        return animationType;
    }

    public void setAnimationType(int animationType) {
        this.animationType = animationType;
    }

    public boolean isNeedDownloadGame() {
        return needDownloadGame;
    }

    public void setNeedDownloadGame(boolean needDownloadGame) {
        this.needDownloadGame = needDownloadGame;
    }

    public RealmList<String> getViewedBy() {
        return viewedBy;
    }

    /**
     * Setters replace the list reference outright, so passing null makes the matching getter
     * return null.
     */
    public void setViewedBy(RealmList<String> viewedBy) {
        this.viewedBy = viewedBy;
    }

    public RealmList<String> getGameViewedBy() {
        return gameViewedBy;
    }

    public void setGameViewedBy(RealmList<String> gameViewedBy) {
        this.gameViewedBy = gameViewedBy;
    }

    public RealmList<String> getGame2ViewedBy() {
        return game2ViewedBy;
    }

    public void setGame2ViewedBy(RealmList<String> game2ViewedBy) {
        this.game2ViewedBy = game2ViewedBy;
    }

    public RealmList<String> getGame3ViewedBy() {
        return game3ViewedBy;
    }

    public void setGame3ViewedBy(RealmList<String> game3ViewedBy) {
        this.game3ViewedBy = game3ViewedBy;
    }
}
