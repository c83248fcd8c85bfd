/*
 * Base activity for game screens, giving a cast-free view lookup and a blocking error dialog that
 * pairs a fixed game error title with a caller-chosen string resource.
 */
package com.belvotia.alumnos.games.ui.screens;

import android.view.View;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;

import com.belvotia.alumnos.R;
import com.belvotia.alumnos.games.ui.dialog.GameDialogFragment;

public abstract class BaseGameActivity extends AppCompatActivity {

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return (T) this.findViewById(id);
    }

    public void showErrorDialog(@StringRes int message) {
        GameDialogFragment alertDialogFragment = GameDialogFragment.newInstance(getString(R.string.game_error_dialog_title), getString(message));
        // Not cancelable, so back press or an outside touch cannot dismiss it.
        alertDialogFragment.setCancelable(false);
        alertDialogFragment.show(getSupportFragmentManager(), "AlertDialogFragment");
    }

}
