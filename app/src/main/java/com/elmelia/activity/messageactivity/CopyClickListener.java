/*
 * Click handler that copies the dialog's own text field to the clipboard through
 * HtmlDialog.copyToClipboard.
 */
package com.elmelia.activity.messageactivity;

import android.view.View;

class CopyClickListener implements View.OnClickListener {
    final HtmlDialog dialog;

    CopyClickListener(HtmlDialog aDialog) {
        dialog = aDialog;
    }

    @Override
    public void onClick(View view) {
        dialog.copyToClipboard(dialog.text);
    }
}
