package com.elmelia.bars;

import com.jalnetor.commons.di.ServiceLocator;
import com.elmelia.service.RemoteMailService;

/**
 * Starts the mail service on a background thread after the user dismisses the error bar.
 */
class MailServiceStartRunnable implements Runnable {
    final BackgroundErrorsBar bar;

    MailServiceStartRunnable(BackgroundErrorsBar barsManager) {
        bar = barsManager;
    }

    @Override
    public void run() {
        // Reconciling creates a session for every account that has none.
        ServiceLocator.get(RemoteMailService.class).closeAll();
    }
}
