/*
 * Tracks download threads by key, letting at most MAX_DOWNLOADS run and queueing the rest in
 * arrival order. addDownload either starts a thread or queues it together with its progress data.
 * removeDownload, called when a download ends, starts the oldest queued thread. The getters report
 * running keys and their progress data. A single lazily created instance holds this state.
 */
package com.belvotia.alumnos.utils;

import com.belvotia.alumnos.entities.DownloadImagesData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadManager {
    private static DownloadManager instance;

    //constant max concurrent async tasks
    private final int MAX_DOWNLOADS = 1;

    //threads
    private final List<String> pendingDownloads;
    private final Map<String, Thread> downloadingThreads;
    private final Map<String, DownloadImagesData> downloadingProgressView;

    private final Map<String, Thread> pendingThreads;
    private final Map<String, DownloadImagesData> pendingViews;

    private DownloadManager() {
        pendingDownloads = new ArrayList<>();
        downloadingThreads = new HashMap<>();
        downloadingProgressView = new HashMap<>();
        pendingThreads = new HashMap<>();
        pendingViews = new HashMap<>();
    }

    public static DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /**
     * With MAX_DOWNLOADS at 1, a first key starts at once and a second is queued; force skips the
     * limit check, which removeDownload relies on.
     */
    public void addDownload(String key, Thread thread, DownloadImagesData progressView, boolean force) {
        if (force || downloadingThreads.size() < MAX_DOWNLOADS) {
            downloadingThreads.put(key, thread);
            downloadingProgressView.put(key, progressView);
            thread.start();
        } else {
            pendingDownloads.add(key);
            pendingThreads.put(key, thread);
            pendingViews.put(key, progressView);
        }
    }

    /**
     * The queued head is promoted while the finished key is still counted as running, so force is
     * what lets it start. Example: with A running and B queued, removeDownload(A) starts B, then
     * drops A, leaving one running.
     */
    public void removeDownload(String key) {
        if(!pendingDownloads.isEmpty()) {
            String pending = pendingDownloads.get(0);
            addDownload(pending, pendingThreads.get(pending), pendingViews.get(pending), true);
            pendingDownloads.remove(0);
            pendingThreads.remove(pending);
            pendingViews.remove(pending);
        }
        downloadingThreads.remove(key);
        downloadingProgressView.remove(key);
    }

    /**
     * Replaces the progress data stored for a key; it is stored even if that key is not running.
     */
    public void reAddProgressView(String key, DownloadImagesData view) {
        downloadingProgressView.put(key, view);
    }

    /**
     * Only interrupts the thread; it stops only if its code reacts to the interruption, and the
     * entry stays until removeDownload.
     */
    public void stopDownload(String key) {
        Thread thread = downloadingThreads.get(key);
        if (thread != null) {
            thread.interrupt();
        }
    }

    /**
     * Queued keys report false; only started downloads count.
     */
    public boolean isDownloading(String key) {
        return downloadingThreads.get(key) != null;
    }

    public int getNumberDownload(){
        return downloadingThreads.size();
    }

    public DownloadImagesData getView(String key){
        return downloadingProgressView.get(key);
    }
}
