/*
 * Passes each selected list index straight to the controller's onItemSelected, and answers true
 * when keepOpen is asked.
 */
package com.elmelia.activity.messagecompose;

import com.jalnetor.commons.selection.ItemSelectedCallback;

class ItemSelectionListener implements ItemSelectedCallback {
    final ComposeFieldsController compose;

    ItemSelectionListener(ComposeFieldsController composeFieldsController) {
        compose = composeFieldsController;
    }

    @Override
    public boolean keepOpen() {
        return true;
    }

    @Override
    public void onItemSelected(int i) {
        compose.onItemSelected(i);
    }
}
