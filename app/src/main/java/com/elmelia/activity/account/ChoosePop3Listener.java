/*
 * Click handler that starts POP3 setup on the protocol chooser screen with the Pop3 protocol type.
 */
package com.elmelia.activity.account;

import android.view.View;

class ChoosePop3Listener implements View.OnClickListener {
    final AccountChooseProtocolActivity activity;

    ChoosePop3Listener(AccountChooseProtocolActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startProtocolSetup(ProtocolType.Pop3);
    }
}
