/*
 * A one-button popup reporting a failed network download, built through newInstance with an
 * arguments bundle. Its texts are fixed string resources, while whether a back press or an outside
 * tap can close it comes from the "param10" boolean argument.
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

public class CheckConnectionPopup extends OneButtonPopupDialog implements PopUp {

    public static CheckConnectionPopup newInstance(Bundle args) {
        CheckConnectionPopup popupGenericDialog = new CheckConnectionPopup();
        popupGenericDialog.setArguments(args);
        return popupGenericDialog;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        Bundle bundle = getArguments();
        // Defaults to cancelable when there are no arguments or no "param10" entry; a bundle with
        // param10 set to false makes setCancelable(false) run below.
        boolean isCancelable = true;

        if (bundle != null && bundle.containsKey("param10")) {
            isCancelable = bundle.getBoolean("param10");
        }

        positiveBtn.setText(getString(R.string.btn_accept));

        primaryText.setText(getString(R.string.game_error_dialog_title));
        secondaryText.setText(getString(R.string.error_network_download));

        setCancelable(isCancelable);
    }

    @Override
    public void showPopUp(FragmentManager fragmentManager) {
        // Showing a DialogFragment after the host's state has been saved throws
        // IllegalStateException; here it is caught and printed, so the popup is simply not shown
        // and the app keeps running.
        try {
            show(fragmentManager, "check_connection_popup");
        } catch (IllegalStateException exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void dismissPopUp() {
        dismiss();
    }

    @Override
    public void setPositiveListener(PopupClickListener listener) {
        this.positiveListener = listener;
    }

    /**
     * The given listener is dropped and negativeListener is set to null.
     */
    @Override
    public void setNegativeListener(PopupClickListener listener) {
        this.negativeListener = null;
    }
}
