/*
 * Click handler that starts IMAP setup on the protocol chooser screen with the Imap protocol type.
 */
package com.elmelia.activity.account;

import android.view.View;

class ChooseImapListener implements View.OnClickListener {
    final AccountChooseProtocolActivity activity;

    ChooseImapListener(AccountChooseProtocolActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startProtocolSetup(ProtocolType.Imap);
    }
}
