/*
 * Builds a centered, non-cancelable progress dialog with a transparent window and a custom layout,
 * and converts dp to pixels.
 */
package com.belvotia.alumnos.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;

import com.belvotia.alumnos.R;

public class UtilsView {

    public static ProgressDialog customProgressDialog(Context context) {
        ProgressDialog progressDialog = new ProgressDialog(context);

        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.getWindow().setGravity(Gravity.CENTER);

        // An exception from show is swallowed, and the dialog is still given its layout and
        // returned.
        try {
            progressDialog.show();
        } catch (Exception ignored) {

        }

        progressDialog.setContentView(R.layout.progress_bar_custom);
        progressDialog.setCancelable(false);

        return progressDialog;
    }

    public static int dp2px(Context context, int dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0, which
        // casts to 5.
        return (int) (dp * scale + 0.5f);
    }

}
