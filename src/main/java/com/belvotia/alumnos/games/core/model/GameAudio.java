/*
 * Wraps the file name of one sound clip, with Parcelable support and equality by that name. Lists
 * of clips are built by audioList and checked with isNotEmptyAudioList.
 */
package com.belvotia.alumnos.games.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class GameAudio implements Parcelable {

    public static final Creator<GameAudio> CREATOR = new Creator<GameAudio>() {
        @Override
        public GameAudio createFromParcel(Parcel in) {
            return new GameAudio(in);
        }

        @Override
        public GameAudio[] newArray(int size) {
            return new GameAudio[size];
        }
    };
    private String fileName;

    public static GameAudio newAudio(String fileName) {
        return new GameAudio(fileName);
    }

    protected GameAudio(Parcel in) {
        fileName = in.readString();
    }

    /**
     * Returns null, not an empty list, when the array is null or its first entry is null.
     * Otherwise every entry becomes a clip, later nulls included, so audioList("a", null) gives
     * two clips, the second with a null name.
     */
    public static List<GameAudio> audioList(String... files) {
        List<GameAudio> audios = null;

        if (files != null && files[0] != null) {
            audios = new ArrayList<>();
            for (String file : files) {
                audios.add(new GameAudio(file));
            }
        }

        return audios;
    }

    /**
     * Treats null and empty lists alike, which covers both the null that audioList can return and
     * the empty lists the parser builds.
     */
    public static boolean isNotEmptyAudioList(List<GameAudio> sounds) {
        return sounds != null && !sounds.isEmpty();
    }

    private GameAudio(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    @Override
    public String toString() {
        return "GameAudio{" +
                "fileName='" + fileName + '\'' +
                '}';
    }

    /**
     * Two clips are equal when their file names are equal or both null. hashCode uses 0 for a null
     * name to match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof GameAudio)) return false;

        GameAudio gameAudio = (GameAudio) o;

        return fileName != null ? fileName.equals(gameAudio.fileName) : gameAudio.fileName == null;

    }

    @Override
    public int hashCode() {
        return fileName != null ? fileName.hashCode() : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileName);
    }
}
