/*
 * Callback that receives the tapped view and the dialog that owns it.
 */
package com.belvotia.alumnos.components.dialogs.baseClasses;

import android.view.View;

import androidx.fragment.app.DialogFragment;

public interface PopupClickListener {
    void onClick(View v, DialogFragment dialog);
}
