/*
 * Forwards any click on the view it is attached to into the shared compose controller, where
 * onAttachClick does the work.
 */
package com.elmelia.activity.messagecompose;

import android.view.View;

class AttachClickListener implements View.OnClickListener {
    final ComposeFieldsController compose;

    AttachClickListener(ComposeFieldsController composeFieldsController) {
        compose = composeFieldsController;
    }

    @Override
    public void onClick(View v) {
        compose.onAttachClick();
    }
}
