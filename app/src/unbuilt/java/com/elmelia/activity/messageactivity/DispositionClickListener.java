/*
 * Click handler for the delivery report row. It looks up the stored message whose id the
 * disposition names and records tracking for it. It then opens that message, or shows a not-found
 * message when the lookup returns null.
 */
package com.elmelia.activity.messageactivity;

import android.view.View;

import com.jalnetor.commons.utils.Dialogs;
import com.elmelia.Strings;
import com.elmelia.dsn.Disposition;
import com.elmelia.mailstore.OfflineMailboxMessage;
import com.elmelia.parsing.MailUtils;
import com.elmelia.tracking.CachedMessage;
import com.elmelia.tracking.FolderCounters;
import com.elmelia.tracking.TrackingOperations;

class DispositionClickListener implements View.OnClickListener {
	final DispositionHeadersDialog dialog;
	private final Disposition listener;

	DispositionClickListener(DispositionHeadersDialog dialog, Disposition listener) {
		this.dialog = dialog;
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		OfflineMailboxMessage offline;
		// The lookup and the tracking run under FolderCounters.lock, so other code holding that
		// lock sees them as one step.
		synchronized (FolderCounters.lock) {
			offline = MailUtils.getMessageStore().findByMessageId(listener.messageId);
			TrackingOperations.track(offline, new CachedMessage(offline));
		}
		if (offline != null) {
			MessageOpener.openMessage(dialog.getContext(), offline);
		} else {
			Dialogs.showMessage(dialog.getContext(), Strings.messageNotFound());
		}
	}
}
