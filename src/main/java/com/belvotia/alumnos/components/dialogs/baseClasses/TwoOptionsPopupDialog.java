/*
 * Shows a title-less dialog from the two-options layout, with two choice buttons and a cancel
 * button exposed as public fields once onViewCreated runs. Cancel dismisses the dialog itself.
 * Each option button hands the tap and this dialog to its own listener field, which is left to
 * handle dismissal. The window title is removed in onCreateDialog and the background is cleared in
 * onResume.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.belvotia.alumnos.R;

public class TwoOptionsPopupDialog extends DialogFragment {
    public Button optionOneBtn;
    public Button optionTwoBtn;
    public Button cancelBtn;

    public PopupClickListener optionOneListener;
    public PopupClickListener optionTwoListener;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dia = super.onCreateDialog(savedInstanceState);
        dia.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dia;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_two_options, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // A transparent window background leaves only the inflated layout's own drawing visible
        // around the content.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        optionOneBtn = view.findViewById(R.id.dialog_button_option_one);
        optionTwoBtn = view.findViewById(R.id.dialog_button_option_two);
        cancelBtn = view.findViewById(R.id.dialog_button_cancel);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel needs no listener, because it always closes the dialog through the
                // DialogFragment's dismiss.
                dismiss();
            }
        });

        optionOneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Option listeners are read when tapped, so assigning them after the view is
                // created works. If none is set, the tap neither acts nor closes the dialog.
                if (optionOneListener != null) {
                    optionOneListener.onClick(v, TwoOptionsPopupDialog.this);
                }
            }
        });

        optionTwoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (optionTwoListener != null) {
                    optionTwoListener.onClick(v, TwoOptionsPopupDialog.this);
                }
            }
        });
    }
}
