package com.belvotia.alumnos.games.core.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.belvotia.alumnos.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * This is a Helper class for the gameplay, giving some tools for the gameplay
 */
public class GameMediaStore {

    /**
     * Game files live under filesDir/games/<gameId>/.
     */
    private static final String GAMES_FOLDER = "games";
    private final static String GAME_DESCRIPTOR_JSON = "game.json";
    /**
     * Every path below is built from this id; while it is null the folder is "games/null".
     */
    private String gameId;
    private static final String TAG = "GameMediaStore";

    private Context context;

    /**
     * Constructor of the class
     *
     * @param context The application env
     */
    public GameMediaStore(Context context) {
        this.context = context;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getGameId() {
        return gameId;
    }

    public String getGameFileAsString() throws IOException {
        return getGameFileAsString(GAME_DESCRIPTOR_JSON);
    }

    /**
     * Reads a file from the game zip as String. The file must be a text file like a json.
     *
     * @param fileLocation the location of the file within the zip of the game
     * @return a string with the file complete content. Never null.
     * @throws IOException File does not exists or it does not have read permissions
     */
    public String getGameFileAsString(String fileLocation) throws IOException {
        Log.d(TAG, "getGameFileAsString: game: " + gameId + " fileName: " + fileLocation);

        // A file missing from the extracted folder throws FileNotFoundException here.
        try (FileInputStream fis = openGameFileStream(fileLocation)) {
            return convertStreamToString(fis);
        }
    }

    /**
     * Opens a bitmap from the zip file inside the file system.
     *
     * @param fileLocation the location of the drawable within the game zip.
     * @return the drawable object or null if there was an error.
     */
    public Drawable openGameDrawable(String fileLocation) {

        Drawable gameDrawable = null;
        InputStream gameFileStream = null;
        long freeSize = 0L;
        long totalSize = 0L;
        long usedSize = -1L;

        // OutOfMemoryError is caught before Throwable; that order is required, as Java rejects a
        // subclass catch after its superclass.
        try {
            gameFileStream = openGameFileStream(fileLocation);

            // Full-resolution decode with no sampling. Data that is not a decodable image yields
            // null, and the NullPointerException below ends in the Throwable catch, so the method
            // returns null.
            Bitmap bitmap = BitmapFactory.decodeStream(gameFileStream, null, new BitmapFactory.Options());

            // Estimate at 4 bytes per pixel: 2048×1536 gives 12,582,912 bytes / 1,048,576 = 12 MB.
            float sizeMB = (bitmap.getWidth() * bitmap.getHeight() * 4) / 1048576f;
            Log.d(TAG, "Bitmap " + sizeMB + "MB created with size: " + bitmap.getWidth() + "," + bitmap.getHeight() + " " + fileLocation);

            gameDrawable = new BitmapDrawable(Resources.getSystem(), bitmap);

        } catch (OutOfMemoryError noMemErr) {
            Log.e(TAG, "openGameDrawable: error opening drawable. game: " + gameId + " fileName: " + fileLocation, noMemErr);
            Toast.makeText(context, context.getString(R.string.error_memory), Toast.LENGTH_LONG).show();
        } catch (Throwable throwable) {
            Log.e(TAG, "openGameDrawable: error opening drawable. game: " + gameId + " fileName: " + fileLocation, throwable);
        } finally {

            try {
                if (gameFileStream != null) {
                    gameFileStream.close();
                }
            } catch (Exception e) {
            }

            // These memory figures only feed the log line below. Integer division truncates, so
            // 50,000,000 bytes reports 47 MB.
            try {
                Runtime info = Runtime.getRuntime();
                freeSize = info.freeMemory();
                totalSize = info.totalMemory();
                usedSize = totalSize - freeSize;
                totalSize = totalSize / (1024 * 1024);
                usedSize = usedSize / (1024 * 1024);
            } catch (Exception e) {
                Log.e(TAG, "Error", e);
            }

            Log.d(TAG, "Used " + usedSize + "MB of " + totalSize + "MB");
        }

        return gameDrawable;
    }

    public int getScreenWidth() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    public int getScreenHeight() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    /**
     * Width the image takes when scaled to the screen height with its aspect ratio kept. For
     * example, 1000×500 on a 1080-pixel-high screen gives scale 2.16 and 2160. Returns 0 on any
     * error.
     */
    public int getRequiredFullScreenWidth(String fileLocation) {
        InputStream gameFileStream = null;
        try {
            gameFileStream = openGameFileStream(fileLocation);

            BitmapFactory.Options o = new BitmapFactory.Options();
            // Reads only the header into outWidth/outHeight; no pixels are allocated.
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(gameFileStream, null, o);

            int imageHeight = o.outHeight;
            int imageWidth = o.outWidth;
            // Data that is not a decodable image leaves the bounds at -1.
            if (imageHeight <= 0) {
                return 0;
            }
            int screenHeight = getScreenHeight();
            float scale =  screenHeight / (float) imageHeight;
            return (int) (scale * imageWidth);
        } catch (Throwable throwable) {
            Log.e(TAG, "openGameDrawable: error opening drawable. game: " + gameId + " fileName: " + fileLocation, throwable);
            return 0;
        } finally {

            try {
                if (gameFileStream != null) {
                    gameFileStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Two passes: read the bounds, then decode downsampled to roughly the screen height. Returns
     * null on any error.
     */
    public Drawable openFullScreenGameDrawable(String fileLocation) {
        Drawable gameDrawable = null;
        InputStream gameFileStream = null;
        float sizeMB = 0f;
        long freeSize = 0L;
        long totalSize = 0L;
        long usedSize = -1L;
        try {
            gameFileStream = openGameFileStream(fileLocation);

            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(gameFileStream, null, o);

            int imageHeight = o.outHeight;
            int imageWidth = o.outWidth;
            sizeMB = (imageWidth * imageHeight * 4) / 1048576f;

            // The bounds pass consumed this stream, so it is closed here and a new one is opened
            // for the real decode.
            if (gameFileStream != null) {
                try {
                    gameFileStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // For example, a 540-pixel-high image on a 1080-pixel-high screen gives 1080 / 540 =
            // 2.0.
            float scale = (float) getScreenHeight() / (float) imageHeight;
            int requiredHeight = getScreenHeight();
            int requiredWidth = (int) (scale * (float) imageWidth);
            Log.d(TAG, "Screen: " + getScreenWidth() + "," + getScreenHeight() + ". Bitmap Req: " + requiredWidth + "," + requiredHeight + " from " + o.outWidth + "," + o.outHeight + " with scale " + scale + " for filename=" + fileLocation);

            o.inSampleSize = calculateInSampleSize(o, requiredWidth, requiredHeight);
            Log.d(TAG, "options.inSampleSize=" + o.inSampleSize);
            // Don't downsample more than 2x
            o.inSampleSize = Math.min(2, o.inSampleSize);
            Log.d(TAG, "options.inSampleSize2=" + o.inSampleSize);
            Log.d(TAG, "options.inSampleSize3=" + o.inSampleSize);

            // Must be cleared, or the second decode again returns only bounds and no bitmap.
            o.inJustDecodeBounds = false;
            // Reassigned so the finally block closes this second stream.
            gameFileStream = openGameFileStream(fileLocation);
            Bitmap bitmap = BitmapFactory.decodeStream(gameFileStream, null, o);

            // For example, 4000×3000 decoded at inSampleSize 2 comes out 2000×1500, about 11.4 MB
            // instead of 45.8 MB.
            float bitmapSizeMB = (bitmap.getWidth() * bitmap.getHeight() * 4) / 1048576f;
            Log.d(TAG, "Bitmap Mem: " + bitmapSizeMB + "MB downsampled from " + sizeMB + "MB");
            Log.d(TAG, "Bitmap Size: " + bitmap.getWidth() + "," + bitmap.getHeight() + " downsampled from " + imageWidth + "," + imageHeight + " for " + fileLocation);

            gameDrawable = new BitmapDrawable(Resources.getSystem(), bitmap);

        } catch (OutOfMemoryError noMemErr) {
            Log.e(TAG, "openGameDrawable: error opening drawable. game: " + gameId + " fileName: " + fileLocation, noMemErr);
            Toast.makeText(context, context.getString(R.string.error_memory), Toast.LENGTH_LONG).show();
        } catch (Throwable throwable) {
            Log.e(TAG, "openGameDrawable: error opening drawable. game: " + gameId + " fileName: " + fileLocation, throwable);
        } finally {

            try {
                if (gameFileStream != null) {
                    gameFileStream.close();
                }
            } catch (Exception e) {
            }
            try {
                Runtime info = Runtime.getRuntime();
                freeSize = info.freeMemory();
                totalSize = info.totalMemory();
                usedSize = totalSize - freeSize;
                totalSize = totalSize / (1024 * 1024);
                usedSize = usedSize / (1024 * 1024);
            } catch (Exception e) {
                Log.e(TAG, "Error", e);
            }
            Log.d(TAG, "Used " + usedSize + "MB of " + totalSize + "MB");

        }

        return gameDrawable;
    }

    /**
     * Extracts the game zip into the folder of the current game, replacing its previous content
     *
     * @param zipFile the zip file from where extract the game file
     * @throws IOException the zip can't be read or a file can't be written; the game folder is then deleted
     */
    public void uncompressGameFile(InputStream zipFile) throws IOException {
        Log.d(TAG, "uncompressGameFile: zipFile != null: " + (zipFile != null));

        try {
            File gamesFolder = new File(getBasePath(context), getGameFolder());
            // The old folder is deleted before the zip is read; a stream that then fails deletes
            // the partly extracted folder too.
            deleteRecursive(context, gamesFolder);
            createDirectory(gamesFolder);

            ZipInputStream inputStream = new ZipInputStream(zipFile);
            ZipEntry entry;
            byte[] buffer = new byte[1024];
            int count;
            // The trailing separator keeps a sibling such as games/77 from passing the prefix
            // check for games/7.
            String gamesFolderPath = gamesFolder.getCanonicalPath() + File.separator;

            while ((entry = inputStream.getNextEntry()) != null) {

                // getCanonicalPath resolves ".." segments, so the check below compares the real
                // target location.
                File outFile = new File(gamesFolder, entry.getName());
                Log.d(TAG, "uncompressGameFile: processing zip entry: " + entry.getName());

                // Entries must not escape the game folder
                if (!outFile.getCanonicalPath().startsWith(gamesFolderPath)) {
                    Log.e(TAG, "uncompressGameFile: skipping entry outside game folder: " + entry.getName());
                    continue;
                }

                if (entry.isDirectory()) {
                    createDirectory(outFile);
                    continue;
                }

                // Zips often have no directory entries, so nested files create their parent folder.
                createDirectory(outFile.getParentFile());
                try (FileOutputStream fileOutputStream = new FileOutputStream(outFile)) {
                    // read returns -1 at the end of the current entry, not of the whole zip.
                    while ((count = inputStream.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, count);
                    }
                }
                inputStream.closeEntry();
            }

        } catch (IOException ioExc) {
            // A partly extracted game must not pass for installed.
            Log.e(TAG, "Error while uncompressing " + zipFile, ioExc);
            deleteCurrentGame();
            throw ioExc;
        } finally {
            zipFile.close();
        }
    }


    /**
     * Return the absolute path of a file within the game folder
     *
     * @param fileLocation the relative path of the file within the game zip
     * @return the absolute path of the file in the file system
     */
    public File getGamePath(String fileLocation) {
        return new File(getBasePath(context), getGameFolder() + File.separator + fileLocation);

    }

    /**
     * True only when game.json for the current game id has been extracted.
     */
    public boolean existsGameFiles() {
        File basePath = getBasePath(context);
        if (basePath.exists() && basePath.isDirectory()) {
            return getGamePath(GAME_DESCRIPTOR_JSON).exists();
        }

        return false;
    }

    @NonNull
    public FileInputStream openGameFileStream(String fileLocation) throws IOException {
        return new FileInputStream(
                new File(getBasePath(context), getGameFolder() + File.separator + fileLocation)
        );
    }

    /**
     * Converts a stream of text to a String. The stream must contain just plain text and cannot contain binary data, otherwise the resulting String
     * can be empty or have some problems.
     *
     * @param is the text stream.
     * @return the string for the contain of the stream.
     * @throws IOException if the stream can't be read
     */
    private static String convertStreamToString(InputStream is) throws IOException {
        // No charset is given, so the platform default is used, which is UTF-8 on Android.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            // Every line, including the last, ends with "\n", whatever the original line break. An
            // empty stream gives an empty string.
            sb.append(line).append("\n");
        }
        reader.close();
        return sb.toString();
    }

    /**
     * For example, 4000×3000 with 1440×1080 required: the halves 2000×1500 are still too large, so
     * 4 is tried. That gives 1000×750, and 4 is returned. Returns 1 when the image already fits.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;

        if (height > reqHeight || width > reqWidth) {

            int halfHeight = height / 2;
            int halfWidth = width / 2;
            int inSampleSize = 2;

            // Smallest power of 2 that makes both dimensions smaller than the requested ones
            while (halfHeight >= reqHeight || halfWidth >= reqWidth) {
                inSampleSize *= 2;
                halfHeight = height / inSampleSize;
                halfWidth = width / inSampleSize;
            }

            return inSampleSize;
        }

        return 1;
    }

    private String getGameFolder() {
        return GAMES_FOLDER + File.separator + gameId;
    }

    public void deleteCurrentGame() {
        // Same folder as getGameFolder() under filesDir.
        File dir = new File(getBasePath(context) + File.separator + getGameFolder());
        deleteRecursive(context, dir);
    }

    /**
     * Children go first because File.delete fails on a non-empty directory. Failed deletes are
     * ignored.
     */
    private static void deleteRecursive(Context context, File fileOrDirectory) {
        Log.d(TAG, "deleteRecursive: " + fileOrDirectory.getAbsolutePath());
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursive(context, child);
            }
        }

        fileOrDirectory.delete();
    }

    private static void createDirectory(File directory) {
        Log.d(TAG, "createDirectory: " + directory.getAbsolutePath());
        // mkdirs also creates missing parents; failure is only logged.
        if (!directory.exists()) {
            if (!directory.mkdirs()) {
                Log.e(TAG, "Error cannot create directory " + directory.getAbsolutePath());
            }
        }
    }

    private static File getBasePath(Context context) {
        return context.getFilesDir();
    }

    public Context getContext() {
        return context;
    }
}
