/*
 * Keeps the local Realm store and the media files on disk in step with course data from the
 * server. downloadImages matches each section and game in the response against the stored rows by
 * id, and fetches an image when no row exists, when the file is missing or when updatedOn differs.
 * populateDB makes all its changes in one transaction. It replaces the students, deletes the game
 * files tied to changed videos and maps, upserts the courses and then marks videos and audios as
 * downloaded from the files on disk. deleteAllData removes the media files and clears those flags.
 */
package com.belvotia.alumnos.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.belvotia.alumnos.entities.AudioData;
import com.belvotia.alumnos.entities.CourseData;
import com.belvotia.alumnos.entities.GameData;
import com.belvotia.alumnos.entities.GameMap;
import com.belvotia.alumnos.entities.GameSectionData;
import com.belvotia.alumnos.entities.PositionsMap;
import com.belvotia.alumnos.entities.SectionsMap;
import com.belvotia.alumnos.entities.StudentData;
import com.belvotia.alumnos.entities.VideoData;
import com.belvotia.alumnos.entities.response.users.AuthenticateResponse;
import com.belvotia.alumnos.games.core.utils.GameMediaStore;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.IOException;
import java.util.List;

public class UtilsDatabase {


    /**
     * Courses that carry a game map are skipped entirely, along with their sections and games.
     * Each image is saved under its section or game id, so existsFile with that same id finds it
     * on later runs.
     */
    public static void downloadImages(Context context, List<CourseData> courses){
        Log.d("UtilsDatabase", "Start download images");

        Realm defaultRealm = Realm.getDefaultInstance();
        // The stored sections and games are loaded once and scanned linearly for each response
        // item, so the work grows as response items times stored rows.
        RealmResults<GameSectionData> allSectionsDB = defaultRealm.where(GameSectionData.class).findAll();
        RealmResults<GameData> allGamesDB = defaultRealm.where(GameData.class).findAll();
        RealmResults<VideoData> allVideos = defaultRealm.where(VideoData.class).findAll();

        // One store instance is reused by switching its game id before each existence check.
        GameMediaStore gameMediaStore = new GameMediaStore(context);

        Log.d("DOONAMIS", "TEST ------------------------------------------------------------------");

        for (CourseData courseResponse : courses) {

            if(courseResponse.getGameMap() == null) {

                for (GameSectionData sectionResponse : courseResponse.getGameSections()) {
                    boolean isFound = false;
                    for (GameSectionData sectionDB : allSectionsDB) {
                        if (sectionResponse.getId().equals(sectionDB.getId())) {
                            // Example: a stored section with the same id but a different updatedOn
                            // is fetched again even when its image file exists, while an equal
                            // date with the file present is skipped.
                            if (!UtilsFiles.existsFile(context, sectionResponse.getId(), UtilsFiles.MEDIA_TYPE_IMAGE) ||
                                    !sectionResponse.getUpdatedOn().equals(sectionDB.getUpdatedOn())) {
                                // Section no está descargada -> la descargamos

                                downloadImage(context, sectionResponse.getId(), sectionResponse.getImageUrl());

                            }
                            isFound = true;
                            break;
                        }
                    }

                    // A section with no stored row is fetched without checking the disk, unless
                    // its URL is empty.
                    if (!isFound) {
                        downloadImage(context, sectionResponse.getId(), sectionResponse.getImageUrl());
                    }

                    for (GameData gameResponse : sectionResponse.getGames()) {

                        boolean isGameFound = false;
                        for (GameData gameDB : allGamesDB) {
                            if (gameResponse.getId().equals(gameDB.getId())) {
                                if (!UtilsFiles.existsFile(context, gameResponse.getId(), UtilsFiles.MEDIA_TYPE_IMAGE) ||
                                        !gameResponse.getUpdatedOn().equals(gameDB.getUpdatedOn())) {
                                    // Game no está descargado -> lo descargamos

                                    gameMediaStore.setGameId(gameResponse.getId());

                                    if (gameMediaStore.existsGameFiles())
                                        gameMediaStore.deleteCurrentGame();


                                    downloadImage(context, gameResponse.getId(), gameResponse.getUrlImage());

                                }
                                isGameFound = true;
                                break;
                            }
                        }

                        if (!isGameFound) {
                            downloadImage(context, gameResponse.getId(), gameResponse.getUrlImage());
                        }

                    }
                }
            }

        }

    }

    /**
     * Null, empty or "false" URLs are skipped. AsyncTask.execute queues the save on the default
     * serial executor, so images download one at a time after downloadImages has returned, and an
     * IOException is only logged. The null listener and views are accepted because the image
     * branch of saveToInternalStorage does not use them.
     */
    private static void downloadImage(final Context context, final String id, final String url){

        if (!UtilsStrings.isEmptyOrNull(url)) {
            AsyncTask.execute(() -> {
                        String path;
                        try {
                            path = UtilsFiles.saveToInternalStorage(context, UtilsFiles.MEDIA_TYPE_IMAGE, url, id, null, null, null);

                            Log.d("DOONAMIS_PATH", "PATH: " + path);

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
            );
        }
    }


    /**
     * Clears a video or audio flag only when its file existed and was deleted. Game rows keep
     * their data and lose only their files. The result is true in every case.
     */
    public static boolean deleteAllData(Context context) {
        Realm defaultRealm = Realm.getDefaultInstance();
        defaultRealm.beginTransaction();

        RealmResults<VideoData> allVideos = defaultRealm.where(VideoData.class).findAll();
        RealmResults<AudioData> allAudios = defaultRealm.where(AudioData.class).findAll();
        RealmResults<GameData> allGames = defaultRealm.where(GameData.class).findAll();

        GameMediaStore gameMediaStore = new GameMediaStore(context);

        for (VideoData videoDB : allVideos)
            if (UtilsFiles.existsFile(context, videoDB.getId(), UtilsFiles.MEDIA_TYPE_VIDEO) &&
                    UtilsFiles.removeFromInternalStorage(context, videoDB.getId(), UtilsFiles.MEDIA_TYPE_VIDEO))
                videoDB.setDownloaded(false);

        for (AudioData audioDB : allAudios)
            if (UtilsFiles.existsFile(context, audioDB.getId(), UtilsFiles.MEDIA_TYPE_AUDIO) &&
                    UtilsFiles.removeFromInternalStorage(context, audioDB.getId(), UtilsFiles.MEDIA_TYPE_AUDIO))
                audioDB.setDownloaded(false);

        for (GameData gameDB : allGames) {
            gameMediaStore.setGameId(gameDB.getId());

            if (gameMediaStore.existsGameFiles())
                gameMediaStore.deleteCurrentGame();
        }

        defaultRealm.commitTransaction();

        return true;
    }

    public static void populateDB(Context context,
                                  AuthenticateResponse response) {
        Log.d("UtilsDatabase", "Start populateDB");

        GameMediaStore gameMediaStore = new GameMediaStore(context);

        Realm defaultRealm = Realm.getDefaultInstance();
        defaultRealm.beginTransaction();

        RealmResults<StudentData> allStudents =
                defaultRealm.where(StudentData.class).findAll();
        // Students are replaced wholesale, so stored students missing from the response are
        // removed.
        allStudents.deleteAllFromRealm();

        defaultRealm.copyToRealmOrUpdate(response.getStudents());

        RealmResults<VideoData> allVideos = defaultRealm.where(VideoData.class).findAll();
        // For each stored video, the first response video with the same id decides. If its
        // updatedOn differs, the files of its three linked games (gameId, gameId2, gameId3) are
        // deleted.
        for (VideoData videoDB : allVideos){
            boolean exists = false;
            for (CourseData course : response.getCourses()){
                for(VideoData videoResponse : course.getVideos()){

                    if(videoResponse.getId().equals(videoDB.getId())){

                        if(!videoResponse.getUpdatedOn().equals(videoDB.getUpdatedOn())){

                            gameMediaStore.setGameId(videoResponse.getGameId());

                            if(gameMediaStore.existsGameFiles())
                                gameMediaStore.deleteCurrentGame();


                            gameMediaStore.setGameId(videoResponse.getGameId2());

                            if(gameMediaStore.existsGameFiles())
                                gameMediaStore.deleteCurrentGame();


                            gameMediaStore.setGameId(videoResponse.getGameId3());

                            if(gameMediaStore.existsGameFiles())
                                gameMediaStore.deleteCurrentGame();

                        }

                        defaultRealm.copyToRealm(videoDB);

                        exists = true;
                        break;
                    }

                }

                // Stops scanning further courses once the video has been matched.
                if(exists)
                    break;

            }

        }

        // Maps follow the video rule. A response map with a non-null updatedOn that differs from
        // the stored map with the same id deletes the files of every game placed in its sections.
        // The catch wraps all these loops, so a null anywhere ends the remaining map checks but
        // not the rest of populateDB.
        try {
            RealmResults<GameMap> allMaps = defaultRealm.where(GameMap.class).findAll();
            for(GameMap map: allMaps){
                for(CourseData course: response.getCourses()){
                    GameMap courseMap = course.getGameMap();
                    if(courseMap != null && courseMap.getIdMap().equals(map.getIdMap())){

                        if(courseMap.getUpdatedOn() != null && !courseMap.getUpdatedOn().equals(map.getUpdatedOn())){
                            for (SectionsMap section : courseMap.getSections()){
                                for (PositionsMap position : section.getPositions()){
                                    gameMediaStore.setGameId(position.getGameId());

                                    if(gameMediaStore.existsGameFiles())
                                        gameMediaStore.deleteCurrentGame();
                                }
                            }
                        }

                        break;
                    }

                }
            }
        } catch (NullPointerException e){
            e.printStackTrace();
        }

        // Courses are upserted here, after the UpdatedOn comparisons above read the stored dates.
        defaultRealm.copyToRealmOrUpdate(response.getCourses());

        // Flags are only set to true from what is on disk and are never cleared here.
        for (VideoData videoDB : allVideos){
            if(UtilsFiles.existsFile(context, videoDB.getId(), UtilsFiles.MEDIA_TYPE_VIDEO)){
                videoDB.setDownloaded(true);
            }
        }

        RealmResults<AudioData> allAudios = defaultRealm.where(AudioData.class).findAll();
        for(AudioData audioDB : allAudios){

            if(UtilsFiles.existsFile(context, audioDB.getId(), UtilsFiles.MEDIA_TYPE_AUDIO)){
                audioDB.setDownloaded(true);
            }

        }

        defaultRealm.commitTransaction();

        Log.d("UtilsDatabase", "Finish populate DB");

    }


}
