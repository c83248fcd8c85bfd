/*
 * Static helpers for Android screens: a connectivity check, a Wi-Fi check, a tablet test from the
 * screen size class, a long Snackbar and a blocking image download into a Drawable. None of them
 * keeps state. Each reads only what it needs from the Context, View or URL it is given.
 */
package com.belvotia.alumnos.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class Utils {

    private Utils() {
        // Do nothing
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network this is null, which the next line reports as offline instead of
        // throwing.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean isWifiEnabled(Context context) {
        // Looks up the Wi-Fi service through the application context rather than the one passed
        // in.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager.isWifiEnabled();
    }

    /**
     * Large and extra-large screens count as tablets.
     */
    public static boolean isTablet(Context context) {
        // The mask keeps only the size bits, so the other screenLayout flags cannot affect the
        // comparison.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static void showSnackbar(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    /**
     * Blocks while downloading, so callers run it off the main thread. Returns null when the data is
     * not an image.
     */
    public static Drawable drawableFromUrl(String url) throws IOException {
        // The stream is closed whether decoding returns or throws.
        try (InputStream input = new URL(url).openStream()) {
            return Drawable.createFromStream(input, null);
        }
    }
}
