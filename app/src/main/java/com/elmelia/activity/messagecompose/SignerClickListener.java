/*
 * Passes the controller's own overflow button to onOverflowClick, whichever view was actually
 * clicked.
 */
package com.elmelia.activity.messagecompose;

import android.view.View;

class SignerClickListener implements View.OnClickListener {
    final ComposeFieldsController compose;

    SignerClickListener(ComposeFieldsController composeFieldsController) {
        compose = composeFieldsController;
    }

    @Override
    public void onClick(View v) {
        compose.onOverflowClick(compose.overflowButton);
    }
}
