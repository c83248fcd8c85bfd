package com.belvotia.alumnos.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;

import com.belvotia.alumnos.entities.DownloadImagesData;
import com.belvotia.alumnos.listeners.UpdateProgressListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Media lives in the app's private "files" directory, named by id plus an extension chosen by
 * media type: .jpg, .mp4 or .mp3.
 */
public class UtilsFiles {

    private static final String TAG = "UtilsFiles";

    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;
    public static final int MEDIA_TYPE_AUDIO = 3;

    /**
     * Shared by all downloads. It is reset to false whenever a download thread ends and whenever
     * saveToInternalStorage returns. Volatile, as the UI thread sets it while a download thread
     * waits on it.
     */
    public static volatile boolean paused = false;


    /**
     * Images download on the calling thread, and the .jpg path is returned, or null when the fetch
     * fails. Video and audio get a background thread registered with DownloadManager, and only the
     * directory path is returned.
     * The listener and views are used only for video and audio, so image calls may pass null. An
     * unknown type returns null.
     */
    public static String saveToInternalStorage(Context context,
                                               int mediaType,
                                               final String urlFile,
                                               String name,
                                               final UpdateProgressListener updateProgressListener,
                                               final View downloadsView,
                                               final View progressBar) throws IOException {

        Log.d(TAG, "Download " + urlFile);


        ContextWrapper cw = new ContextWrapper(context);

        // A one-element array lets the lambda assign the stream.
        final FileOutputStream[] fos = {null};

        // path to files directory
        File directory = cw.getDir("files", Context.MODE_PRIVATE);

        DownloadManager downloadManager = DownloadManager.getInstance();

        Bitmap resultImage;

        File file = null;
        switch (mediaType) {
            case MEDIA_TYPE_IMAGE:

                // This is null when the fetch fails; then no file is written.
                resultImage = getBitmapFromURL(urlFile);
                if (resultImage == null)
                    return null;
                // Create file path inside Files directory
                file = new File(directory, name + ".jpg");

                // The bitmap is written as PNG, which ignores the quality of 80. The .jpg name is
                // only the key used by getFile and loadImageFromStorage.
                try {

                    fos[0] = new FileOutputStream(file);

                    // Use the compress method on the BitMap object to write image to the OutputStream
                    resultImage.compress(Bitmap.CompressFormat.PNG, 80, fos[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if(fos[0] != null)
                        fos[0].close();
                }

                return file.getAbsolutePath();

            // Video falls through into the audio case; the null check keeps the .mp4 name.
            case MEDIA_TYPE_VIDEO:
                file = new File(directory, name + ".mp4");

            case MEDIA_TYPE_AUDIO:
                if(file == null)
                    file = new File(directory, name + ".mp3");
                try {
                    final File finalFile = file;

                    // The thread is only created here and handed to DownloadManager below.
                    Thread downloadThread = new Thread(() -> {
                        InputStream input = null;

                        try {

                            fos[0] = new FileOutputStream(finalFile);


                            HttpURLConnection connection = getConnectionFromUrl(urlFile);

                            input = connection.getInputStream();
                            // This is -1 when the server sends no length, so progress totals can
                            // be -1.
                            long total = connection.getContentLength();
                            long current = 0;

                            byte data[] = new byte[1024];

                            // read() returns -1 at end of stream, which ends the loop.
                            int count = input.read(data);
                            boolean interrupted = false;
                            // While paused, the loop waits without reading more data
                            while (count > 0) {
                                try {
                                    // restablece "interrupted"
                                    if (Thread.interrupted()) {
                                        interrupted = true;
                                        break;
                                    }

                                    if(!paused){
                                        fos[0].write(data, 0, count);
                                        current += count;
                                        // The view stays registered under this name until the
                                        // download is removed. After that the NullPointerException
                                        // is caught below, with nothing left to end.
                                        updateProgressListener.updateProgress(total, current, downloadManager.getView(name).getProgressCircle());

                                        Log.d("DOWNLOAD", "Total: " + total + " - Current: " + current);
                                        count = input.read(data);
                                    }

                                } catch (IllegalStateException e) {
                                    // An IllegalStateException is treated like an interruption.
                                    interrupted = true;
                                    e.printStackTrace();
                                    break;
                                }


                            }

                            if(!interrupted)
                                updateProgressListener.finishUpdate(downloadManager.getView(name));
                            else
                                updateProgressListener.interruptedUpdate(downloadManager.getView(name).getProgressCircle());

                            downloadManager.removeDownload(name);



                            fos[0].flush();
                            fos[0].close();
                            input.close();

                        } catch (IOException | NullPointerException e){
                            e.printStackTrace();
                            // A failed download that is still registered ends like an interrupted
                            // one: the listener resets the row and deletes the partial file.
                            if (downloadManager.isDownloading(name)) {
                                updateProgressListener.interruptedUpdate(downloadManager.getView(name).getProgressCircle());
                                downloadManager.removeDownload(name);
                            }
                        } finally {
                            paused = false;
                            try {
                                if (fos[0] != null)
                                    fos[0].close();
                                if (input != null)
                                    input.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    // This runs on the caller's thread before the download is registered.
                    updateProgressListener.startDownload(progressBar);
                    downloadManager.addDownload(name, downloadThread, new DownloadImagesData(downloadsView, progressBar), false);


                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            default:
                paused = false;
                return null;
        }

        paused = false;
        return directory.getAbsolutePath();
    }

    /**
     * Returns false for an unknown type or when the file is missing or could not be deleted.
     */
    public static boolean removeFromInternalStorage(Context context,
                                                    String id,
                                                    int mediaType) {
        ContextWrapper cw = new ContextWrapper(context);
        File directory = cw.getDir("files", Context.MODE_PRIVATE);
        boolean erased = false;

        switch (mediaType){
            case MEDIA_TYPE_IMAGE:
                erased = new File(directory, id + ".jpg").delete();
                break;
            case MEDIA_TYPE_VIDEO:
                erased = new File(directory, id + ".mp4").delete();
                break;
            case MEDIA_TYPE_AUDIO:
                erased = new File(directory, id + ".mp3").delete();
                break;
        }

        return erased;
    }

    private static Bitmap getBitmapFromURL(String imageUrl) {
        try {
            URL url = new URL(imageUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            return BitmapFactory.decodeStream(input);
        } catch (IOException e) {
            // Log exception
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns null on IOException. The caller's getInputStream then throws a NullPointerException,
     * which is caught there.
     */
    private static HttpURLConnection getConnectionFromUrl(String fileUrl) {
        try {
            URL url = new URL(fileUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            return connection;
        } catch (IOException e) {
            // Log exception
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Never returns null; an unknown type yields a File with an empty path.
     */
    public static File getFile(Context context,
                               String name,
                               int type){
        ContextWrapper cw = new ContextWrapper(context);

        // path to files directory
        File directory = cw.getDir("files", Context.MODE_PRIVATE);
        File file = null;

        switch (type) {
            case MEDIA_TYPE_IMAGE:
                // Create file path inside Files directory
                file = new File(directory, name + ".jpg");
                break;

            case MEDIA_TYPE_VIDEO:
                file = new File(directory, name + ".mp4");
                break;
            case MEDIA_TYPE_AUDIO:
                file = new File(directory, name + ".mp3");
                break;
        }

        if(file == null)
            file = new File("");

        return file;
    }

    /**
     * Returns null when the file is missing, cannot be decoded, or decoding runs out of memory.
     */
    public static Bitmap loadImageFromStorage(Context context,
                                              String name){
        ContextWrapper cw = new ContextWrapper(context);

        // path to files directory
        File directory = cw.getDir("files", Context.MODE_PRIVATE);
        try {
            // Create file path inside Files directory
            File f = new File(directory, name + ".jpg");
            // Specifies the location in the file path to read
            return BitmapFactory.decodeStream(new FileInputStream(f));
        } catch (FileNotFoundException e) {
            e.printStackTrace();

        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * The path is returned whether or not the file exists.
     */
    public static String loadPathImageFromStorage(Context context,
                                              String name){
        ContextWrapper cw = new ContextWrapper(context);

        // path to files directory
        File directory = cw.getDir("files", Context.MODE_PRIVATE);
        try {
            // Create file path inside Files directory
            File f = new File(directory, name + ".jpg");
            return f.getAbsolutePath();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }


    }

    /**
     * Also false for an unknown type or any file that cannot be opened.
     */
    public static boolean existsFile(Context context,
                                     String name,
                                     int type) {
        File currentFile = getFile(context, name, type);

        // The file exists if it can be opened for reading
        try (FileInputStream f = new FileInputStream(currentFile)) {
            return true;
        } catch (Exception e1) {
            return false;
        }

    }



}
