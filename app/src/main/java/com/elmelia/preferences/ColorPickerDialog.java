/*
 * Offers two colour pickers. The instance version shows a radio list of the fixed colours in
 * ColorListAdapter and, when OK is pressed, passes the chosen Integer, or null for no colour, to
 * the listener set with setListener. The static version shows a grid built from one of the
 * ColorPalettes and reports the selection when the dialog is dismissed.
 */
package com.elmelia.preferences;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.jalnetor.LayoutResources;
import com.jalnetor.commons.colorpicker.ColorPalettes;
import com.jalnetor.commons.utils.ContextThemes;
import com.jalnetor.editor.ColorGridAdapter;
import com.jalnetor.editor.ColorPalette;
import com.jalnetor.editor.ColorPickListener;
import com.jalnetor.editor.ColorSet;
import com.jalnetor.editor.FontSizeDialog;
import com.jalnetor.editor.SelectionModel;
import com.elmelia.Strings;

import java.util.List;

public class ColorPickerDialog {
    private Activity activity;
    private boolean showNoColor;
    /**
     * This is kept as a field because the OK handler has to read the selection from it, and inside
     * that handler the name dialog refers to the DialogInterface parameter.
     */
    RadioChoiceDialog dialog;
    private IntegerCallback listener;

    public ColorPickerDialog(Activity activity, boolean showNoColor) {
        this.activity = activity;
        this.showNoColor = showNoColor;
    }

    void notifyChanged(Integer color) {
        // Without a listener, the chosen colour is dropped silently.
        if (listener != null) {
            listener.accept(color);
        }
    }

    public void setListener(IntegerCallback listener) {
        this.listener = listener;
    }

    public void show(Integer color) {
        Context context = ContextThemes.createDialogContext(activity);

        // The current colour is passed so the dialog can preselect it. The adapter, by contrast,
        // gets the dialog-themed context.
        dialog = new RadioChoiceDialog(activity, color);

        ColorListAdapter adapter = new ColorListAdapter(context, showNoColor);
        dialog.setItems(adapter);
        dialog.setTitle(Strings.colorPickerTitle());
        dialog.setOkListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // getSelectedItem goes through ColorListAdapter.getItem, so choosing the no-colour
                // row gives null here.
                Integer color = (Integer) ColorPickerDialog.this.dialog.getSelectedItem();
                notifyChanged(color);
            }
        });
        dialog.show();
    }

    /**
     * Shows the palette's colours in a grid. When the dialog closes, the listener gets the colour
     * tapped, or null when it was closed without one.
     */
    public static void show(Context context, ColorPalette palette, SelectionModel selection, final ColorPickListener listener) {
        // The palette's ordinal picks which list of createPalettes is shown, so the order of the
        // ColorPalette constants must match the order of that list.
        List<Integer> values = ColorPalettes.createPalettes().get(palette.ordinal());
        ColorSet colors = new ColorSet();
        colors.colors = new int[values.size()];
        for (int i = 0; i < colors.colors.length; i++) {
            // OR-ing with 0xff000000 forces full alpha. For example, 0x00ff00 becomes 0xff00ff00,
            // so palette entries stored without alpha still draw opaque.
            colors.colors[i] = 0xff000000 | values.get(i);
        }
        final FontSizeDialog dialog = new FontSizeDialog(context, LayoutResources.editor_colors_grid,
                new ColorGridAdapter(context, colors, selection));
        dialog.setSelectionListener(selection);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // The result is reported on dismiss, not on a tap, so the listener runs once
                // however the dialog is closed and gets whatever item is selected at that moment.
                listener.onColorPicked((Integer) dialog.getSelectedItem());
            }
        });
        dialog.show();
    }
}
