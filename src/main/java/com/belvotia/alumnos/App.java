package com.belvotia.alumnos;

import android.content.ComponentCallbacks2;

import androidx.multidex.MultiDexApplication;

import com.bugfender.sdk.Bugfender;
import com.belvotia.alumnos.database.AlumnosMigration;

import io.realm.Realm;
import io.realm.RealmConfiguration;

public class App extends MultiDexApplication implements ComponentCallbacks2 {

    @Override
    public void onCreate() {
        super.onCreate();

        // Stays 0 when versionName is null, has fewer than three dot-separated parts, or the third
        // part is not a number. Since 0 <= 2, any such failure wipes the local database below.
        int versionDbp = 0;

        try {
            String[] version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName.split("\\.");

            // The third part of versionName decides the wipe. For example, "1.4.2" gives 2 and
            // triggers it, while "1.4.3" gives 3 and keeps the data.
            versionDbp = Integer.parseInt(version[2]);
        } catch (Exception e) {
            e.printStackTrace();
        }


        //---------------------------- Instance DB -------------------------------------
        Realm.init(this);

        RealmConfiguration config = new RealmConfiguration
                .Builder()
                .schemaVersion(12)
                .migration(new AlumnosMigration())
                .build();

        // Old app versions wipe the local database
        if (versionDbp <= 2) {
            // This has to run before the default configuration is used to open any instance,
            // because Realm refuses to delete an open file.
            Realm.deleteRealm(config);
        }

        Realm.setDefaultConfiguration(config);
        // Opens the database here so that any deletion or migration happens at startup rather than
        // on first use.
        Realm.getDefaultInstance();

        Bugfender.init(this, "YOUR_BUGFENDER_APP_KEY", false);
    }

    @Override
    public void onLowMemory() {
        String TAG = "LOWMEMORY";
        Bugfender.e(TAG, "onLowMemory: " + getClass().getSimpleName());
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        String TAG = "LOWMEMORY";

        // Every trim level is logged as an error under the same tag. Levels not listed fall
        // through to DEFAULT.
        switch (level) {
            case ComponentCallbacks2.TRIM_MEMORY_COMPLETE:
                Bugfender.e(TAG, "TRIM_MEMORY_COMPLETE: " + getClass().getSimpleName());
                break;
            case ComponentCallbacks2.TRIM_MEMORY_MODERATE:
                Bugfender.e(TAG, "TRIM_MEMORY_MODERATE: " + getClass().getSimpleName());
                break;
            case ComponentCallbacks2.TRIM_MEMORY_BACKGROUND:
                Bugfender.e(TAG, "TRIM_MEMORY_BACKGROUND: " + getClass().getSimpleName());
                break;
            case ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN:
                Bugfender.e(TAG, "TRIM_MEMORY_UI_HIDDEN: " + getClass().getSimpleName());
                break;
            case ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE:
                Bugfender.e(TAG, "TRIM_MEMORY_RUNNING_MODERATE: " + getClass().getSimpleName());
                break;
            case ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW:
                Bugfender.e(TAG, "TRIM_MEMORY_RUNNING_LOW: " + getClass().getSimpleName());
                break;
            case ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL:
                Bugfender.e(TAG, "TRIM_MEMORY_RUNNING_CRITICAL: " + getClass().getSimpleName());
                break;
            default:
                Bugfender.e(TAG, "DEFAULT: " + getClass().getSimpleName());
                break;
        }
        super.onTrimMemory(level);
    }

}
