/*
 * Writes the edited signature back when the QuickResponseDialog closes, converting its Spanned
 * text to HTML, saving the preferences and refreshing the summaries through the click listener's
 * activity.
 */
package com.elmelia.preferences;

import android.content.DialogInterface;
import android.text.Spanned;

import com.jalnetor.commons.utils.HtmlSpannables;

class SignatureDismissListener3 implements DialogInterface.OnDismissListener {
    final SignatureClickListener3 listener;
    private final QuickResponseDialog dialog;

    SignatureDismissListener3(SignatureClickListener3 listener, QuickResponseDialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // A result of 0 returns before the text is read, so the stored signature stays as it was.
        if (dialog.getResult() == 0) {
            return;
        }

        Spanned spanned = dialog.getEditedText();

        listener.activity.accountPreferences.signature = HtmlSpannables.toHtml(spanned);
        listener.activity.accountPreferences.save();

        listener.activity.updateSummaries();
    }
}
