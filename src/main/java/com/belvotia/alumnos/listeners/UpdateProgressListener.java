/*
 * Callbacks for a download: start, then progress as current out of total against a view, then
 * either finish with the downloaded data or an interruption.
 */
package com.belvotia.alumnos.listeners;

import android.view.View;

import com.belvotia.alumnos.entities.DownloadImagesData;

public interface UpdateProgressListener {
    void finishUpdate(DownloadImagesData downloadImagesData);

    void interruptedUpdate(View view);

    void startDownload(View view);

    void updateProgress(long total, long current, View view);
}
