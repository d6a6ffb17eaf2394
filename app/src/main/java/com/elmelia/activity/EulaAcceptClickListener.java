/*
 * Forwards a click on whatever view it is attached to into the activity's acceptEula call.
 */
package com.elmelia.activity;

import android.view.View;

class EulaAcceptClickListener implements View.OnClickListener {
    final EulaActivity activity;

    EulaAcceptClickListener(EulaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.acceptEula();
    }
}
