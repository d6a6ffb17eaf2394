package com.elmelia.bars;

import com.jalnetor.commons.di.ServiceLocator;
import com.elmelia.mail.MailService;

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
        ServiceLocator.get(MailService.class).start();
    }
}
