/*
 * A one-button popup reporting that a game failed to load. Unlike the other popups it never reads
 * its arguments, so the dialog is always non-cancelable and a back press or outside tap does not
 * close it.
 */
package com.belvotia.alumnos.components.dialogs;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.belvotia.alumnos.R;
import com.belvotia.alumnos.components.dialogs.baseClasses.OneButtonPopupDialog;
import com.belvotia.alumnos.components.dialogs.baseClasses.PopUp;
import com.belvotia.alumnos.components.dialogs.baseClasses.PopupClickListener;

public class GameErrorPopup extends OneButtonPopupDialog implements PopUp {

    public static GameErrorPopup newInstance(Bundle args) {
        GameErrorPopup popupGenericDialog = new GameErrorPopup();
        popupGenericDialog.setArguments(args);
        return popupGenericDialog;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        positiveBtn.setText(getString(R.string.btn_accept));

        primaryText.setText(getString(R.string.game_error_dialog_title));
        secondaryText.setText(getString(R.string.game_error_failed_to_load));

        // Fixed at false whatever bundle was passed to newInstance.
        setCancelable(false);
    }

    @Override
    public void showPopUp(FragmentManager fragmentManager) {
        // Not wrapped in a try, so an IllegalStateException from a late show propagates.
        show(fragmentManager, "game_popup");
    }

    @Override
    public void dismissPopUp() {
        dismiss();
    }

    @Override
    public void setPositiveListener(PopupClickListener listener) {
        this.positiveListener = listener;
    }

    @Override
    public void setNegativeListener(PopupClickListener listener) {
        // The argument is ignored and the field is set to null, leaving only the positive
        // listener.
        this.negativeListener = null;
    }
}
