/*
 * Receives refresh events from the activity bus and passes them to the controller's
 * refreshOverflow.
 */
package com.elmelia.preferences;

class ToolbarRefreshCallback implements com.elmelia.activity.messageslist.Refreshable {
    final ToolbarController controller;

    ToolbarRefreshCallback(ToolbarController __controller) {
        controller = __controller;
    }

    @Override
    public void refresh() {
        controller.refreshOverflow();
    }
}
