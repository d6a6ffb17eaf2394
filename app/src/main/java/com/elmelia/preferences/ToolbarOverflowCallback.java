/*
 * Connects the overflow menu back to its controller by reporting the subscribed flag and
 * forwarding the chosen item's integer to folderKey.
 */
package com.elmelia.preferences;

class ToolbarOverflowCallback implements com.jalnetor.commons.menu.OverflowCallback {
    final ToolbarController controller;

    ToolbarOverflowCallback(ToolbarController __controller) {
        controller = __controller;
    }

    @Override
    public boolean isSubscribed() {
        return controller.subscribed;
    }

    @Override
    public void onSelect(int item) {
        controller.folderKey.call(item);
    }
}
