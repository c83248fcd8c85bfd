/*
 * Persistent model for a course, stored by Realm under its id primary key and mapped by Gson from
 * keys such as CourseId, Videos and GameMap. It links the course to its videos, audios, game
 * sections and games through Realm lists, and to at most one GameMap through a single object link.
 * The gameMap and games fields match the columns the migration adds in its version 4 and 5 steps.
 */
package com.belvotia.alumnos.entities;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmModel;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

@RealmClass
public class CourseData implements RealmModel {

    @PrimaryKey
    @SerializedName(value = "CourseId")
    private String id;

    @SerializedName(value = "Name")
    private String name;

    @SerializedName(value = "ShowBook")
    private boolean showBook;

    @SerializedName(value = "Videos")
    private RealmList<VideoData> videos;

    @SerializedName(value = "Audios")
    private RealmList<AudioData> audios;

    @SerializedName(value = "GameSections")
    private RealmList<GameSectionData> gameSections;

    @SerializedName(value = "GameMap")
    private GameMap gameMap;

    @SerializedName(value = "Games")
    private RealmList<GameData> games;

    /**
     * Lists start empty rather than null, so callers can iterate or add items before any JSON or
     * setter fills them; gameMap stays null until it is set.
     */
    public CourseData() {
        videos = new RealmList<>();
        audios = new RealmList<>();
        gameSections = new RealmList<>();
        games = new RealmList<>();
    }

    /**
     * The empty lists assigned first are replaced by the arguments straight away, so any null list
     * passed in is stored as null.
     */
    public CourseData(String id, String name, boolean showBook, RealmList<VideoData> videos, RealmList<AudioData> audios, RealmList<GameSectionData> gameSections, GameMap gameMap, RealmList<GameData> games) {
        this.videos = new RealmList<>();
        this.audios = new RealmList<>();
        this.gameSections = new RealmList<>();
        this.games = new RealmList<>();

        this.id = id;
        this.name = name;
        this.showBook = showBook;
        this.videos = videos;
        this.audios = audios;
        this.gameSections = gameSections;
        this.gameMap = gameMap;
        this.games = games;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isShowBook() {
        return showBook;
    }

    public void setShowBook(boolean showBook) {
        this.showBook = showBook;
    }

    public RealmList<VideoData> getVideos() {
        return videos;
    }

    public void setVideos(RealmList<VideoData> videos) {
        this.videos = videos;
    }

    public RealmList<AudioData> getAudios() {
        return audios;
    }

    public void setAudios(RealmList<AudioData> audios) {
        this.audios = audios;
    }

    public RealmList<GameSectionData> getGameSections() {
        return gameSections;
    }

    public void setGameSections(RealmList<GameSectionData> gameSections) {
        this.gameSections = gameSections;
    }

    public GameMap getGameMap() {
        return gameMap;
    }

    public void setGameMap(GameMap gameMap) {
        this.gameMap = gameMap;
    }

    public RealmList<GameData> getGames() {
        return games;
    }

    public void setGames(RealmList<GameData> games) {
        this.games = games;
    }
}
