/*
 * A one-button popup with a title and a message. newInstance packs both into the arguments bundle.
 * onViewCreated reads them back into the base class's text views, labels the button and installs
 * the click listener.
 */
package com.belvotia.alumnos.games.ui.dialog;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.belvotia.alumnos.R;
import com.belvotia.alumnos.components.dialogs.baseClasses.OneButtonPopupDialog;
import com.belvotia.alumnos.components.dialogs.baseClasses.PopUp;
import com.belvotia.alumnos.components.dialogs.baseClasses.PopupClickListener;

/**
 * Game message popup. Its button dismisses it and tells the host activity, which must implement
 * OnGameDialogButtonClickedListener.
 */
public class GameDialogFragment extends OneButtonPopupDialog {

    public static GameDialogFragment newInstance(String title, String message) {
        Bundle args = new Bundle();
        args.putString(PopUp.BundleParams.TITLE, title);
        args.putString(PopUp.BundleParams.TEXT, message);
        GameDialogFragment fragment = new GameDialogFragment();
        // Arguments survive the fragment being recreated, so onViewCreated can always read them.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        positiveBtn.setText(getString(R.string.btn_accept));
        primaryText.setText(getArguments().getString(PopUp.BundleParams.TITLE));
        secondaryText.setText(getArguments().getString(PopUp.BundleParams.TEXT));

        positiveListener = new PopupClickListener() {
            @Override
            public void onClick(View v, DialogFragment dialog) {
                // The dialog is dismissed before the activity is told. An activity without the
                // interface throws ClassCastException here, on the click, not when the dialog is
                // shown.
                dismiss();
                ((OnGameDialogButtonClickedListener) getActivity()).onGameDialogPositiveButtonClicked();
            }
        };
    }

    public interface OnGameDialogButtonClickedListener {
        void onGameDialogPositiveButtonClicked();
    }
}
