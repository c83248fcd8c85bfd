/*
 * A yes/no popup confirming logout, with the logout title and message. The caller supplies both
 * listeners, held in fields inherited from the base class, and the optional "param10" boolean
 * decides whether a back press or an outside tap can close it.
 */
package com.belvotia.alumnos.components.dialogs;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.belvotia.alumnos.R;
import com.belvotia.alumnos.components.dialogs.baseClasses.PopUp;
import com.belvotia.alumnos.components.dialogs.baseClasses.PopupClickListener;
import com.belvotia.alumnos.components.dialogs.baseClasses.StandardPopupDialog;

public class LogoutPopup extends StandardPopupDialog implements PopUp {

    public static LogoutPopup newInstance(Bundle args) {
        LogoutPopup popupGenericDialog = new LogoutPopup();
        popupGenericDialog.setArguments(args);
        return popupGenericDialog;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Runs first; the setters below use positiveBtn, negativeBtn and the text fields, which
        // are inherited.
        super.onViewCreated(view, savedInstanceState);


        Bundle bundle = getArguments();
        // Defaults to true; a null bundle or one without "param10" keeps it, while param10 false
        // makes the dialog non-cancelable.
        boolean isCancelable = true;

        if (bundle != null && bundle.containsKey("param10")) {
            isCancelable = bundle.getBoolean("param10");
        }

        positiveBtn.setText(getString(R.string.btn_yes));
        negativeBtn.setText(getString(R.string.btn_no));
        primaryText.setText(getString(R.string.logout_title));
        secondaryText.setText(getString(R.string.logout_message));

        setCancelable(isCancelable);
    }

    @Override
    public void showPopUp(FragmentManager fragmentManager) {
        // Exceptions thrown by show are not caught here.
        show(fragmentManager, "logout_popup");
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
        this.negativeListener = listener;
    }

}
