package com.belvotia.alumnos.components.dialogs;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.belvotia.alumnos.R;
import com.belvotia.alumnos.components.dialogs.baseClasses.PopUp;
import com.belvotia.alumnos.components.dialogs.baseClasses.PopupClickListener;
import com.belvotia.alumnos.components.dialogs.baseClasses.StandardPopupDialog;

/**
 * Popup personalizable que aparecerá para anunciar la existencia de una versión nueva
 * de la aplicación.
 */
public class UpdateAppPopup extends StandardPopupDialog implements PopUp {

    /**
     * Crea un nuevo popup y configura sus argumentos.
     * @param bundle los argumentos con los que generar el popup.
     */
    public static UpdateAppPopup newInstance(Bundle bundle) {
        // Arguments set here stay with the fragment and are restored by Android if it is
        // recreated, which constructor parameters would not be.
        UpdateAppPopup dialog = new UpdateAppPopup();
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Crea el popup que anuncia una nueva versión de la aplicación. No se puede cancelar.
     *
     * @param view view principal que alberga a la vista
     * @param savedInstanceState objeto tipo Bundle donde se alberga los valores previos de una
     *                           instancia de la plantilla.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The arguments are never read here, so "param10" has no effect on this popup.
        super.onViewCreated(view, savedInstanceState);

        // Going to the store and exiting are the two choices offered. Their effects depend on the
        // listeners passed in.
        positiveBtn.setText(getString(R.string.btn_go_to_store));
        negativeBtn.setText(getString(R.string.btn_exit));

        primaryText.setText(getString(R.string.update_app_title));
        secondaryText.setText(getString(R.string.update_app_description));

        // This popup is always non-cancellable. Back presses and outside taps never close it, so
        // it closes through a button or dismissPopUp.
        setCancelable(false);
    }

    /**
     * Muestra el popup con el fragment manager especificado.
     *
     * @param fragmentManager el fragmentmanager donde se añadirá el popup.
     */
    @Override
    public void showPopUp(FragmentManager fragmentManager) {
        show(fragmentManager,"update_app_popup");
    }

    /**
     * Cierra el popup.
     */
    @Override
    public void dismissPopUp() {
        dismiss();
    }

    /**
     * Asigna un nuevo listener para el botón de OK del popup.
     *
     * @param listener el listener que se va a asignar.
     */
    @Override
    public void setPositiveListener(PopupClickListener listener) {
        this.positiveListener = listener;
    }

    /**
     * Asigna un nuevo listener para el botón de cancelar del popup.
     *
     * @param listener el listener que se va a asignar.
     */
    @Override
    public void setNegativeListener(PopupClickListener listener) {
        this.negativeListener = listener;
    }
}
