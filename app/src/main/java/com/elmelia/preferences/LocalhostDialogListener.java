/*
 * Handles confirmation of the localhost dialog by trimming the entered text and saving it as the
 * localhost setting.
 */
package com.elmelia.preferences;

import android.content.DialogInterface;

import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.StringUtils;
import com.elmelia.InputDialog;

class LocalhostDialogListener implements DialogInterface.OnClickListener {
    private final InputDialog d;
    final LocalhostClickListener parent;

    LocalhostDialogListener(LocalhostClickListener a, InputDialog d) {
        this.parent = a;
        this.d = d;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Trimming first means input made only of spaces becomes empty and takes the fallback
        // below.
        String s = StringUtils.trim(d.getText());
        // An empty value falls back to the default localhost
        if (CollectionUtils.isNullOrEmpty(s)) {
            // A fresh Preferences object supplies the default, so entering "  " stores the same
            // localhost a new Preferences starts with.
            s = new Preferences().localhost;
        }
        // Unlike the other dialog listeners, this one saves without calling updateSummaries.
        parent.activity.preferences.localhost = s;
        parent.activity.preferences.save();
    }
}
