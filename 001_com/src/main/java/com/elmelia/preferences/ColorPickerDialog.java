package com.elmelia.preferences;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.jalnetor.commons.utils.ContextThemes;
import com.elmelia.Strings;

/**
 * Offers the fixed color list. The listener gets the chosen color, or null for the no-color entry.
 */
public class ColorPickerDialog {
    private Activity activity;
    private boolean showNoColor;
    private RadioChoiceDialog dialog;
    private IntegerCallback listener;

    public ColorPickerDialog(Activity activity, boolean showNoColor) {
        this.activity = activity;
        this.showNoColor = showNoColor;
    }

    private void notifyChanged(Integer color) {
        // Without a listener, the choice is dropped.
        if (listener != null) {
            listener.accept(color);
        }
    }

    public void setListener(IntegerCallback listener) {
        this.listener = listener;
    }

    /**
     * Each call builds a fresh dialog and adapter and replaces the stored dialog.
     */
    public void show(Integer color) {
        Context context = ContextThemes.createDialogContext(activity);

        dialog = new RadioChoiceDialog(activity, color);

        ColorListAdapter adapter = new ColorListAdapter(context, showNoColor);
        dialog.setItems(adapter);
        dialog.setTitle(Strings.colorPickerTitle());
        dialog.setOkListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The click parameter shadows the field, hence the qualified name. The selection
                // is read from the dialog kept in the field.
                Integer color = (Integer) ColorPickerDialog.this.dialog.getSelectedItem();
                notifyChanged(color);
            }
        });
        dialog.show();
    }

}
