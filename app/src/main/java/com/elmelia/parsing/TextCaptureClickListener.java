/*
 * Copies the view's text into the first slot of a shared result array when a dialog button is
 * clicked, then dismisses the dialog.
 */
package com.elmelia.parsing;

import android.content.DialogInterface;
import android.widget.TextView;

import com.jalnetor.commons.utils.CollectionUtils;

class TextCaptureClickListener implements DialogInterface.OnClickListener {
    private final String[] results;
    private final TextView view;

    TextCaptureClickListener(String[] results, TextView view) {
        this.results = results;
        this.view = view;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        // The results array must have at least one element; the caller reads slot zero afterwards.
        this.results[0] = CollectionUtils.textOf(this.view);
        dialog.dismiss();
    }
}
