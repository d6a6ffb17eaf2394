/*
 * On a preference click, opens an edit dialog titled with the reply-to title and prefilled with
 * the account's replyTo, with ReplyToDialogListener handling the positive button; returning true
 * marks the click handled.
 */
package com.elmelia.preferences;

import android.preference.Preference;

import com.elmelia.InputDialog;
import com.elmelia.Strings;

class ReplyToClickListener implements Preference.OnPreferenceClickListener {

    final AccountPreferencesActivity activity;

    ReplyToClickListener( AccountPreferencesActivity activity ) {
        this.activity = activity;
    }

    public boolean onPreferenceClick( Preference preference ) {
        InputDialog d = activity.createEditDialog( Strings.replyToTitle(), activity.accountPreferences.replyTo );
        d.setPositiveListener( new ReplyToDialogListener(this, d) );
        d.display();
        return true;
    }
}
