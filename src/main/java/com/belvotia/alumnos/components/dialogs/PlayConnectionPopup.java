package com.belvotia.alumnos.components.dialogs;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.belvotia.alumnos.R;
import com.belvotia.alumnos.components.dialogs.baseClasses.OneButtonPopupDialog;
import com.belvotia.alumnos.components.dialogs.baseClasses.PopUp;
import com.belvotia.alumnos.components.dialogs.baseClasses.PopupClickListener;

/**
 * Popup personalizable que aparecerá al intentar reproducir un juego sin conexión con internet.
 */
public class PlayConnectionPopup extends OneButtonPopupDialog implements PopUp {

    /**
     * Crea un nuevo popup y configura sus argumentos.
     * @param bundle los argumentos con los que generar el popup.
     */
    public static PlayConnectionPopup newInstance(Bundle bundle) {
        // Arguments set here stay with the fragment and are restored by Android if it is
        // recreated, which constructor parameters would not be.
        PlayConnectionPopup dialog = new PlayConnectionPopup();
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Crea el popup para alertar de problemas con la conexión al reproducir un juego.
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
        // Checking the key keeps the default of true when "param10" is absent, because getBoolean
        // alone would return false for a missing key.
        if (bundle != null && bundle.containsKey("param10"))
            cancellable = bundle.getBoolean("param10");

        // Only the positive button gets a label, since this popup has a single accept button.
        positiveBtn.setText(getString(R.string.btn_accept));

        primaryText.setText(getString(R.string.game_error_dialog_title));
        secondaryText.setText(getString(R.string.error_network_play));

        // When false, neither the back button nor a tap outside closes the popup.
        setCancelable(cancellable);
    }

    /**
     * Muestra el popup con el fragment manager especificado.
     *
     * @param fragmentManager el fragmentmanager donde se añadirá el popup.
     */
    @Override
    public void showPopUp(FragmentManager fragmentManager) {
        show(fragmentManager,"check_connection_popup");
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
     * Ignora el listener recibido y deja el listener de cancelar vacío.
     *
     * @param listener el listener recibido, que no se usa.
     */
    @Override
    public void setNegativeListener(PopupClickListener listener){
        // The received listener is dropped and the field is cleared, so any negative listener set
        // earlier is removed as well.
        this.negativeListener = null;
    }
}
