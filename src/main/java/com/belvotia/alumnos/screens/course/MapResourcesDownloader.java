/*
 * Downloads the front and back image of each map section into internal storage on a background
 * thread, skipping files that already exist and reporting progress to a listener. listOfIds builds
 * one row per section with a file id, a front url and a back url; downloadImages walks these rows,
 * and stopDownload sets a flag that is checked before each section. For a map "m" with two
 * sections the files are m_0_front, m_0_back, m_1_front and m_1_back.
 */
package com.belvotia.alumnos.screens.course;

import android.content.Context;
import android.os.AsyncTask;

import com.belvotia.alumnos.entities.SectionsMap;
import com.belvotia.alumnos.screens.games.map.OnImagesSavedListener;
import com.belvotia.alumnos.utils.UtilsFiles;

import java.io.IOException;
import java.util.List;

public class MapResourcesDownloader {

    private static final int ID = 0, URL_FRONT = 1, URL_BACK = 2;
    /**
     * Volatile so that a stopDownload call from another thread is seen by the worker loop.
     */
    private volatile boolean keepDownloading = true;

    public void stopDownload() {
        keepDownloading = false;
    }

    private String[][] listOfIds(String idMap, List<SectionsMap> data) {
        String[][] ids = new String[data.size()][3];
        int i = 0;
        for (SectionsMap item : data) {
            // The index is the section's place in the list, so reordering data changes which files
            // belong to which section.
            ids[i][ID] = idMap + "_" + i;
            ids[i][URL_FRONT] = item.getFrontImage();
            ids[i][URL_BACK] = item.getBackImage();
            i++;
        }
        return ids;
    }

    public void downloadImages(Context context, String idMap, List<SectionsMap> data, OnImagesSavedListener callback) {
        // The reset lets a new run proceed after an earlier stop; a stop made before this line has
        // no effect on the new run.
        keepDownloading = true;
        String[][] ids = listOfIds(idMap, data);
        // AsyncTask.execute runs on a shared serial executor, so the listener is called on that
        // worker thread, and any view updates there need a switch to the main thread.
        AsyncTask.execute(() -> {
            try {
                for (String[] id : ids) {
                    // Stopping returns without calling onImagesSaved, so the listener gets no
                    // final call.
                    if (!keepDownloading)
                        return;
                    String frontImageName = id[ID] + "_front";
                    String backImageName = id[ID] + "_back";
                    if (!UtilsFiles.getFile(context, frontImageName, UtilsFiles.MEDIA_TYPE_IMAGE).exists())
                        UtilsFiles.saveToInternalStorage(context, UtilsFiles.MEDIA_TYPE_IMAGE, id[URL_FRONT], frontImageName, null, null, null);
                    if (!UtilsFiles.getFile(context, backImageName, UtilsFiles.MEDIA_TYPE_IMAGE).exists())
                        UtilsFiles.saveToInternalStorage(context, UtilsFiles.MEDIA_TYPE_IMAGE, id[URL_BACK], backImageName, null, null, null);
                    // Called once per section, after both of its images are in place.
                    callback.onImageLoaded();
                }
                callback.onImagesSaved();
            } catch (IOException e) {
                e.printStackTrace();
                // The listener has no error call, so the caller goes on with the images saved so far.
                callback.onImagesSaved();
            }
        });
    }
}
