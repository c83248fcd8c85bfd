/*
 * Shows a title-less dialog built from the one-button layout, whose title, message and single
 * button become public fields once the view exists. The framework calls onCreateDialog, then
 * onCreateView, then onViewCreated, and onResume later. These views stay null until onViewCreated
 * has run, so text must be set after that point.
 */
package com.belvotia.alumnos.components.dialogs.baseClasses;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.belvotia.alumnos.R;

public class OneButtonPopupDialog extends DialogFragment {
    public TextView primaryText;
    public TextView secondaryText;
    public Button negativeBtn;
    public Button positiveBtn;

    public PopupClickListener positiveListener;
    public PopupClickListener negativeListener;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dia = super.onCreateDialog(savedInstanceState);
        // The title is removed here because requestFeature is only accepted before the dialog's
        // window gets its content.
        dia.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dia;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_one_buttons, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Clearing the window background lets the layout's own edges show instead of the default
        // dialog frame.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        primaryText = view.findViewById(R.id.dialog_title);
        secondaryText = view.findViewById(R.id.dialog_message);
        positiveBtn = view.findViewById(R.id.dialog_button);

        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so it can be assigned after the view exists.
                // If none is set, a tap does nothing and the dialog stays open.
                if (positiveListener != null) {
                    positiveListener.onClick(v, OneButtonPopupDialog.this);
                }
            }
        });
    }
}
