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
 * Popup personalizable que aparecerá al intentar detener la descarga de un audio.
 */
public class StopDownloadAudioPopup extends StandardPopupDialog implements PopUp {

    /**
     * Crea un nuevo popup y configura sus argumentos.
     * @param bundle los argumentos con los que generar el popup.
     */
    public static StopDownloadAudioPopup newInstance(Bundle bundle) {
        // Arguments set here stay with the fragment and are restored by Android if it is
        // recreated, which constructor parameters would not be.
        StopDownloadAudioPopup dialog = new StopDownloadAudioPopup();
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Crea el popup para confirmar que se detiene la descarga de un audio.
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
        // alone would return false for an absent key.
        if (bundle != null && bundle.containsKey("param10"))
            cancellable = bundle.getBoolean("param10");

        // Yes stops the download and no lets it go on. What each button does depends on the
        // listeners assigned below.
        positiveBtn.setText(getString(R.string.btn_yes));
        negativeBtn.setText(getString(R.string.btn_no));

        primaryText.setText(getString(R.string.audios_dialog_stop_download_title));
        secondaryText.setText(getString(R.string.audios_dialog_stop_download_message));

        // When false, back presses and taps outside the popup do not close it.
        setCancelable(cancellable);
    }

    /**
     * Muestra el popup con el fragment manager especificado.
     *
     * @param fragmentManager el fragmentmanager donde se añadirá el popup.
     */
    @Override
    public void showPopUp(FragmentManager fragmentManager) {
        // This tag identifies the popup inside the fragment manager.
        show(fragmentManager,"remove_audio_popup");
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
