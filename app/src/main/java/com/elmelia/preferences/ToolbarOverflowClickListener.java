/*
 * Opens the controller's overflow menu through refreshOverflow when the overflow icon is clicked.
 */
package com.elmelia.preferences;

import android.view.View;

class ToolbarOverflowClickListener implements View.OnClickListener {
    final ToolbarController controller;

    ToolbarOverflowClickListener(ToolbarController __controller) {
        controller = __controller;
    }

    @Override
    public void onClick(View v) {
        controller.refreshOverflow();
    }
}
