/*
 * Forwards a click to the activity's close method; the clicked view itself is ignored.
 */
package com.elmelia.activity;

import android.view.View;

class EulaDeclineClickListener implements View.OnClickListener {
    final EulaActivity activity;

    EulaDeclineClickListener(EulaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.close();
    }
}
