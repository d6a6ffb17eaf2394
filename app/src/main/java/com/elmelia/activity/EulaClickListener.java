/*
 * Handles a click on the no-accounts screen by starting EulaActivity with the NoAccountsActivity
 * given at construction.
 */
package com.elmelia.activity;

import android.view.View;

class EulaClickListener implements View.OnClickListener {

    final NoAccountsActivity activity;
    EulaClickListener(NoAccountsActivity activity){
        this.activity = activity;
    }
    
    @Override
    public void onClick(View view) {
        EulaActivity.start(activity);
    }
}
