/*
 * Runs one import on a background thread. It loads the device calendars, has the importer parse
 * the source against them, then dismisses the progress dialog and hands the importer either the
 * event or a message id.
 */
package com.jalnetor.ical;

import android.app.ProgressDialog;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.ical.source.CalendarLoader;
import com.jalnetor.ical.model.CalendarEvent;
import com.jalnetor.ical.model.CalendarInfo;

import java.util.List;

class ImportWorker implements Runnable {
	final CalendarImporter owner;
	private final Object from;
	private final ProgressDialog dialog;

	ImportWorker(CalendarImporter owner, ProgressDialog dialog, Object from) {
		this.owner = owner;
		this.dialog = dialog;
		this.from = from;
	}

	@Override
	public void run() {
		try {
			List<CalendarInfo> calendars = CalendarLoader.loadCalendars();
			// With no calendars there is nothing to import into, so the message is shown whether
			// or not the import was cancelled.
			if (calendars.isEmpty()) {
				dismissDialog(dialog);
				owner.showMessage(Prefs.NO_CALENDARS);
			} else if (!owner.cancelled) {
				CalendarEvent event = owner.parse(calendars, from);
				if (!owner.cancelled) {
					dismissDialog(dialog);
					owner.showResult(event);
				}
			}
		} catch (Exception e) {
			Track.it(e);
			dismissDialog(dialog);
			owner.showMessage(Prefs.IMPORT_FAILED);
		}
	}

	/**
	 * Accepts null. Errors from dismiss are only logged, so the message or result is still posted.
	 */
	private void dismissDialog(ProgressDialog dialog) {
		if (dialog != null)
			try {
				dialog.dismiss();
			} catch (Exception e) {
				Track.it(e);
			}
	}
}
