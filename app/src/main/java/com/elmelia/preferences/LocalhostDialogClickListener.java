/*
 * OK handler for the host name dialog. It trims the text typed into the held dialog, stores it as
 * the activity's localhost setting and saves the preferences at once.
 */
package com.elmelia.preferences;

import android.content.DialogInterface;

import com.jalnetor.commons.utils.CommonUtils;
import com.jalnetor.pub.commons.utils.StringUtils;

class LocalhostDialogClickListener implements DialogInterface.OnClickListener {

    final ShowLocalhostDialogAction action;
    private final com.elmelia.ConfirmDialog dialog;

    LocalhostDialogClickListener(ShowLocalhostDialogAction action, com.elmelia.ConfirmDialog d) {
        this.action = action;
        this.dialog = d;
    }

    @Override
    public void onClick(DialogInterface dialog1, int which) {
        String s = StringUtils.trim(dialog.getText());
        // An empty entry falls back to the default host name
        if (CommonUtils.isNullOrEmpty(s)) {
            // The fallback is the localhost value that a newly built Preferences starts with, not
            // a constant kept in this class.
            s = new Preferences().localhost;
        }
        this.action.activity.preferences.localhost = s;
        this.action.activity.preferences.save();
    }
}
