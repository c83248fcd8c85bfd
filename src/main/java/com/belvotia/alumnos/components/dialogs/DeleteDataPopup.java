/*
 * A two-button confirmation popup for deleting data, with confirm and cancel buttons and fixed
 * title and message strings. Callers set the positive and negative listeners, which are kept in
 * fields inherited from the base class, and cancelability comes from the "param10" argument.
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

public class DeleteDataPopup extends StandardPopupDialog implements PopUp {

    public static DeleteDataPopup newInstance(Bundle args) {
        DeleteDataPopup popupGenericDialog = new DeleteDataPopup();
        popupGenericDialog.setArguments(args);
        return popupGenericDialog;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getArguments();
        // Stays true unless the arguments hold "param10"; for example a bundle with param10 false
        // stops back press and outside taps from closing the dialog.
        boolean isCancelable = true;

        if (bundle != null && bundle.containsKey("param10")) {
            isCancelable = bundle.getBoolean("param10");
        }

        positiveBtn.setText(getString(R.string.confirm_delete));
        negativeBtn.setText(getString(R.string.btn_cancel));
        primaryText.setText(getString(R.string.delete_data_title));
        secondaryText.setText(getString(R.string.delete_data_message));

        setCancelable(isCancelable);
    }

    @Override
    public void showPopUp(FragmentManager fragmentManager) {
        // Unlike the connection popup, an IllegalStateException from showing after the host saved
        // its state is not caught here and reaches the caller.
        show(fragmentManager, "delete_data_popup");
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
