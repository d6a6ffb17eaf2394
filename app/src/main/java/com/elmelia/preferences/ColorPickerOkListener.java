/*
 * Dialog OK handler that takes the color picker's selected item, casts it to Integer and passes it
 * to notifyChanged.
 */
package com.elmelia.preferences;

import android.content.DialogInterface;

class ColorPickerOkListener implements DialogInterface.OnClickListener {
    final ColorPickerDialog colorPickerDialog;

    ColorPickerOkListener(ColorPickerDialog colorPickerDialog) {
        this.colorPickerDialog = colorPickerDialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        colorPickerDialog.notifyChanged(
                (Integer) colorPickerDialog.dialog.getSelectedItem());
    }
}
