/*
 * Opens the licence screen: each click starts EulaActivity from the AboutActivity this listener
 * was built with.
 */
package com.elmelia.activity;

import android.view.View;

class AboutEulaClickListener implements View.OnClickListener {

    final AboutActivity activity;
    AboutEulaClickListener(AboutActivity activity){
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        EulaActivity.start(activity);
    }
}
