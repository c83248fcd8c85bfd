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

        // Each part stays 0 when versionName is null, has fewer than three dot-separated parts, or
        // the part is not a number. Since 0.0.0 counts as old, any such failure wipes the local
        // database below.
        int versionMajor = 0;
        int versionMinor = 0;
        int versionDbp = 0;

        try {
            String[] version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName.split("\\.");

            // The third part of versionName decides the wipe for versions up to 1.0. For example,
            // "1.0.2" triggers it, while "1.0.3" and newer versions such as "2.0.0" keep the data.
            versionMajor = Integer.parseInt(version[0]);
            versionMinor = Integer.parseInt(version[1]);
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

        // Old app versions wipe the local database: a third part of 2 or less, up to 1.0
        if (versionDbp <= 2 && (versionMajor == 0 || versionMajor == 1 && versionMinor == 0)) {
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
