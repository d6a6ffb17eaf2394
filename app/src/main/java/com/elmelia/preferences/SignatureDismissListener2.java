/*
 * Runs whenever the signature dialog closes and saves only when the dialog reports a nonzero
 * result: the edited text is converted back to HTML, stored as the identity's signature and
 * persisted, and the summaries are refreshed.
 */
package com.elmelia.preferences;

import android.content.DialogInterface;
import android.text.Spanned;

import com.jalnetor.commons.utils.HtmlSpannables;

class SignatureDismissListener2 implements DialogInterface.OnDismissListener {
    final SignatureClickListener2 owner;
    private final QuickResponseDialog dialog;

    SignatureDismissListener2(SignatureClickListener2 owner, QuickResponseDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    public void onDismiss(DialogInterface dialog2) {
        if (dialog.getResult() != 0) {
            // ok, save
            Spanned s = dialog.getEditedText();
            String v = HtmlSpannables.toHtml(s);
            owner.activity.identity.signature = v;
            owner.activity.saveIdentity();
            owner.activity.refreshSummaries();
        }
    }
}
