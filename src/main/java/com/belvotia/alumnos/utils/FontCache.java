/*
 * Caches typefaces loaded from app assets in a static Hashtable keyed by asset path, so each font
 * file is read once per process.
 */
package com.belvotia.alumnos.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;

import java.util.Hashtable;

public class FontCache {

    private static final Hashtable<String, Typeface> fontCache = new Hashtable<>();

    public static Typeface getTypeface(String fontName, Context context) {
        Typeface typeface = fontCache.get(fontName);

        if (typeface == null) {
            try {
                AssetManager assets = context.getAssets();
                typeface = Typeface.createFromAsset(assets, fontName);
            }
            catch (Exception e) {
                return null;
            }

            fontCache.put(fontName, typeface);
        }

        return typeface;
    }

}
