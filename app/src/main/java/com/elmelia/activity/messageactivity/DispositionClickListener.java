/*
 * Handles a click on the disposition bar: it looks up the mailbox message whose Message-ID the
 * disposition holds and registers a cached copy of it for tracking. It then either opens the
 * report for that message or shows a message-not-found notice in the dialog's context.
 */
package com.elmelia.activity.messageactivity;

import android.app.Dialog;
import android.view.View;

import com.jalnetor.commons.utils.DialogUtils;
import com.elmelia.Strings;
import com.elmelia.codecs.CommonHelper;
import com.elmelia.mailstore.OfflineMailboxMessage;
import com.elmelia.dsn.Disposition;
import com.elmelia.tracking.CachedMessage;
import com.elmelia.tracking.TrackingOperations;
import com.elmelia.counters.FolderCounter;

class DispositionClickListener implements View.OnClickListener {
    final Dialog dialog;
    private final Disposition disposition;

    DispositionClickListener(Dialog aDialog, Disposition aDisposition) {
        dialog = aDialog;
        disposition = aDisposition;
    }

    @Override
    public void onClick(View view) {
        // Declared outside the synchronized block so the lookup result can still be read after the
        // lock is released.
        OfflineMailboxMessage mailMessage;
        // The lookup and the tracking registration share FolderCounter.lock, so both happen as one
        // step. Opening the message happens after the lock is released.
        synchronized (FolderCounter.lock) {
            mailMessage = CommonHelper.getRemoteService().getMessageByMessageId(disposition.messageId);
            TrackingOperations.setTracking(mailMessage, new CachedMessage(mailMessage));
        }
        // A lookup that finds nothing leaves null, and the notice is shown instead of the report;
        // both outcomes use dialog.getContext(), not the clicked view.
        if (mailMessage != null) {
            DispositionReportOpener.open(dialog.getContext(), mailMessage);
        } else {
            DialogUtils.showMessage(dialog.getContext(), Strings.messageNotFound());
        }
    }
}
