/*
 * A two-option popup menu whose first option shows the delete-data title and whose second shows
 * the logout title. The PopUp listener methods map onto the options: the positive listener goes to
 * option one and the negative listener to option two. It is always cancelable.
 */
package com.belvotia.alumnos.components.dialogs;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.belvotia.alumnos.R;
import com.belvotia.alumnos.components.dialogs.baseClasses.PopUp;
import com.belvotia.alumnos.components.dialogs.baseClasses.PopupClickListener;
import com.belvotia.alumnos.components.dialogs.baseClasses.TwoOptionsPopupDialog;

public class MenuOptionsPopup extends TwoOptionsPopupDialog implements PopUp {

    public static MenuOptionsPopup newInstance(Bundle args) {
        return new MenuOptionsPopup();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        optionOneBtn.setText(getString(R.string.delete_data_title));
        optionTwoBtn.setText(getString(R.string.logout_title));

        setCancelable(true);
    }

    @Override
    public void showPopUp(FragmentManager fragmentManager) {
        show(fragmentManager, "menu_options_popup");
    }

    @Override
    public void dismissPopUp() {
        dismiss();
    }

    /**
     * Positive here means option one, the delete-data entry, not a confirm button.
     */
    @Override
    public void setPositiveListener(PopupClickListener listener) {
        this.optionOneListener = listener;
    }

    /**
     * Negative here means option two, the logout entry.
     */
    @Override
    public void setNegativeListener(PopupClickListener listener) {
        this.optionTwoListener = listener;
    }
}
