/*
 * Shows a title-less dialog from the two-button layout, exposing its title, message, negative
 * button and positive button as public fields once onViewCreated runs. Each button passes its
 * taps, together with this dialog, to the matching listener field, so the caller decides whether
 * to dismiss. onCreateDialog removes the title before any content is set, and onResume makes the
 * window background transparent.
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

public class StandardPopupDialog extends DialogFragment {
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
        // requestFeature is only accepted before the window has content, and the layout inflated
        // below supplies that content later.
        dia.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dia;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_two_buttons, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        primaryText = view.findViewById(R.id.dialog_title);
        secondaryText = view.findViewById(R.id.dialog_message);
        negativeBtn = view.findViewById(R.id.dialog_button_negative);
        positiveBtn = view.findViewById(R.id.dialog_button_positive);

        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Listeners are looked up on each tap, so they can be set or replaced after the
                // view exists. A null listener makes the tap do nothing.
                if (positiveListener != null) {
                    positiveListener.onClick(v, StandardPopupDialog.this);
                }
            }
        });

        negativeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The negative button follows the same rule and does not dismiss the dialog on its
                // own.
                if (negativeListener != null) {
                    negativeListener.onClick(v, StandardPopupDialog.this);
                }
            }
        });
    }
}
