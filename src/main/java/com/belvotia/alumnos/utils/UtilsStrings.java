/*
 * Holds a single static check that treats null, empty and the literal text "false" as missing. The
 * class cannot be instantiated.
 */
package com.belvotia.alumnos.utils;

import android.text.TextUtils;

public class UtilsStrings {

    private UtilsStrings() {
        // Do nothing
    }

    public static boolean isEmptyOrNull(String text) {
        return (
                text == null ||
                TextUtils.isEmpty(text) ||
                text.equals("false")
        );
    }

}
