/*
 * A one-button informational popup about games, showing the games title and a description. Only
 * the positive listener is kept, and the "param10" argument, true when absent, sets whether the
 * popup can be cancelled.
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

public class GamePopup extends OneButtonPopupDialog implements PopUp {

    public static GamePopup newInstance(Bundle args) {
        GamePopup popupGenericDialog = new GamePopup();
        popupGenericDialog.setArguments(args);
        return popupGenericDialog;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getArguments();
        // For instance, newInstance(null) or a bundle without "param10" leaves this true, so a
        // back press closes the popup.
        boolean isCancelable = true;

        if (bundle != null && bundle.containsKey("param10")) {
            isCancelable = bundle.getBoolean("param10");
        }

        positiveBtn.setText(getString(R.string.btn_accept));

        primaryText.setText(getString(R.string.games_title));
        secondaryText.setText(getString(R.string.game_popup_description));

        setCancelable(isCancelable);
    }

    @Override
    public void showPopUp(FragmentManager fragmentManager) {
        // An IllegalStateException from showing after the host's state is saved is not caught
        // here.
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
        // The given listener is discarded and negativeListener is set to null.
        this.negativeListener = null;
    }
}
