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
 * This is a confirmation popup whose title and message come from the caller's arguments, with
 * fixed yes and no buttons.
 */
public class WifiAlertPopup extends StandardPopupDialog implements PopUp {

    /**
     * Crea un nuevo popup y configura sus argumentos.
     * @param bundle los argumentos con los que generar el popup.
     */
    public static WifiAlertPopup newInstance(Bundle bundle) {
        // Arguments set here stay with the fragment and are restored by Android if it is
        // recreated.
        WifiAlertPopup dialog = new WifiAlertPopup();
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Crea el popup de aviso sobre la wifi con el título y el mensaje recibidos en los argumentos.
     *
     * @param view view principal que alberga a la vista
     * @param savedInstanceState objeto tipo Bundle donde se alberga los valores previos de una
     *                           instancia de la plantilla.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        boolean cancellable = true;
        Bundle bundle = getArguments();
        // Checking the key keeps the default of true when "param10" is missing, because getBoolean
        // alone would return false.
        if (bundle != null && bundle.containsKey("param10"))
            cancellable = bundle.getBoolean("param10");

        positiveBtn.setText(getString(R.string.btn_yes));
        negativeBtn.setText(getString(R.string.btn_no));

        // The title is read from the "title" key and the message from "param12". If a key is
        // absent, getString returns null for it.
        primaryText.setText(bundle.getString("title"));
        secondaryText.setText(bundle.getString("param12"));

        // When false, back presses and outside taps do not close the popup.
        setCancelable(cancellable);
    }

    /**
     * Muestra el popup con el fragment manager especificado.
     *
     * @param fragmentManager el fragmentmanager donde se añadirá el popup.
     */
    @Override
    public void showPopUp(FragmentManager fragmentManager) {
        show(fragmentManager,"wifi_alert_popup");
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
