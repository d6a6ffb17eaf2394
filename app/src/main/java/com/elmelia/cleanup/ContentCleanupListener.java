/*
 * Bridges PreloadSession events to the controller: close schedules background cleanup, and open
 * schedules a foreground task that is returned so the caller can cancel or await it.
 */
package com.elmelia.cleanup;

class ContentCleanupListener implements PreloadSession {
    final ContentCleanupController controller;

    ContentCleanupListener(ContentCleanupController controller) {
        this.controller = controller;
    }

    @Override
    public void close() {
        controller.scheduleInBackground();
    }

    @Override
    public CancelableTask open(final PreloadCallback callback) {
        return controller.scheduleForeground(callback);
    }
}
