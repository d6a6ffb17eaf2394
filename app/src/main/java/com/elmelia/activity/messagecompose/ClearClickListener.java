/*
 * Forwards any click on the view it is attached to into the compose controller's onClearClick; the
 * clicked view is ignored.
 */
package com.elmelia.activity.messagecompose;

import android.view.View;

class ClearClickListener implements View.OnClickListener {
    final ComposeFieldsController compose;

    ClearClickListener(ComposeFieldsController composeFieldsController) {
        compose = composeFieldsController;
    }

    @Override
    public void onClick(View v) {
        compose.onClearClick();
    }
}
