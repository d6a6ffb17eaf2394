/*
 * Ready listener that resets the controller's selection each time onReady fires.
 */
package com.elmelia.activity.messageslist;

class DelegatingListener implements ReadyListener {
    final MessageSelectionController target;

    DelegatingListener(MessageSelectionController controller) {
        target = controller;
    }

    @Override
    public void onReady() {
        target.resetSelection();
    }
}
