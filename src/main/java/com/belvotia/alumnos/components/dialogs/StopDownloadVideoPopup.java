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
 * Popup personalizable que aparecerá al intentar detener la descarga de un vídeo.
 */
public class StopDownloadVideoPopup extends StandardPopupDialog implements PopUp {

    /**
     * Crea un nuevo popup y configura sus argumentos.
     * @param bundle los argumentos con los que generar el popup.
     */
    public static StopDownloadVideoPopup newInstance(Bundle bundle) {
        // The fragment keeps these arguments, so Android restores them if it recreates the popup.
        // Constructor parameters would be lost.
        StopDownloadVideoPopup dialog = new StopDownloadVideoPopup();
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Crea el popup para confirmar que se detiene la descarga de un vídeo.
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
        // The default stays true unless "param10" is present. A bare getBoolean would return false
        // for a missing key.
        if (bundle != null && bundle.containsKey("param10"))
            cancellable = bundle.getBoolean("param10");

        // Yes stops the video download and no keeps it running. Their effects come from the
        // listeners set through this class.
        positiveBtn.setText(getString(R.string.btn_yes));
        negativeBtn.setText(getString(R.string.btn_no));

        primaryText.setText(getString(R.string.videos_dialog_stop_download_title));
        secondaryText.setText(getString(R.string.videos_dialog_stop_download_message));

        // When false, back presses and outside taps leave the popup open.
        setCancelable(cancellable);
    }

    /**
     * Muestra el popup con el fragment manager especificado.
     *
     * @param fragmentManager el fragmentmanager donde se añadirá el popup.
     */
    @Override
    public void showPopUp(FragmentManager fragmentManager) {
        // The fragment manager registers the popup under this tag.
        show(fragmentManager,"stop_download_video_popup");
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
