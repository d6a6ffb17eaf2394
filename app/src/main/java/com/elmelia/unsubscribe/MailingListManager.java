/*
 * Tracks unsubscribe state per mailing list in an in-memory list of rows loaded once at
 * construction. The changing methods look a row up by key, creating and appending one when it is
 * absent, update it, then persist it with the row's own save followed by a save of its key through
 * the MailingListSaver service. setUnsubscribeResult moves a row to unsubscribed or error;
 * requestUnsubscribe and clearError move it back to pending.
 */
package com.elmelia.unsubscribe;

import android.app.Activity;

import com.jalnetor.commons.utils.CommonHelpers;
import com.elmelia.Extractors;
import com.jalnetor.pgp.UnexpectedException;
import com.elmelia.database.rows.MailingListRow;
import com.elmelia.helpers.AppHelper;

import java.util.List;

public class MailingListManager {

	private List<MailingListRow> rows;

	public MailingListManager() {
		loadRows();
	}

	private void loadRows() {
		rows = MailingListRow.selectAll();

		for (MailingListRow t : rows) {
			// Rows are matched by key, so each loaded row gets a key built from its stored email
			// and sender.
			t.key = new MailingListKey(t.email, t.sender);
		}
	}

	private MailingListSaver getStore() {
		return CommonHelpers.getServiceLocator().get(MailingListSaver.class);
	}

	private boolean isInvalid(MailingListKey key) {
		if (key == null)
			return true;
		if (CommonHelpers.isNullOrEmptyString(key.email))
			return true;
		if (CommonHelpers.isNullOrEmptyString(key.sender))
			return true;
		return false;
	}

	private MailingListRow getOrCreateRow(MailingListKey key) {
		MailingListRow t = AppHelper.findItemByValue(rows, key, Extractors.mailingListKey);
		// getState and unsubscribe add rows this way without saving them.
		if (t == null) {
			t = createRow(key);
			rows.add(t);
		}
		return t;
	}

	private MailingListRow createRow(MailingListKey key) {
		MailingListRow t;
		t = new MailingListRow();
		t.key = key;
		t.email = key.email;
		t.sender = key.sender;
		return t;
	}

	public UnsubscribeRequest createRequest(MailingListKey key, String header) {
		UnsubscribeRequest request = new UnsubscribeRequest();
		request.key = key;
		request.header = header;
		return request;
	}

	public synchronized void unsubscribe(Activity activity, MailingListKey key, String header) {
		getOrCreateRow(key);
		Unsubscriber.unsubscribe(activity, createRequest(key, header));
	}

	/**
	 * Keys without an email or sender are ignored.
	 */
	public synchronized void requestUnsubscribe(MailingListKey key) {
		if (isInvalid(key))
			return;
		MailingListRow t = getOrCreateRow(key);

		// Unsubscribed goes back to pending, pending and error stay as they are, and any other
		// status throws before anything is saved.
		if (t.status == UnsubscribeStatus.STATUS_PENDING) {
			// do nothing
		} else if (t.status == UnsubscribeStatus.STATUS_UNSUBSCRIBED) {
			t.status = UnsubscribeStatus.STATUS_PENDING;
		} else if (t.status == UnsubscribeStatus.STATUS_ERROR) {
			// do nothing
		} else {
			throw new UnexpectedException(t.status);
		}

		t.save();
		save(t);
	}

	public synchronized void setUnsubscribeResult(MailingListKey key, Exception error) {
		MailingListRow t = getOrCreateRow(key);

		// A null error means success and stamps the current time; an error keeps any earlier
		// unsubscribe date.
		if (error != null) {
			t.status = UnsubscribeStatus.STATUS_ERROR;
			t.error = error;
		} else {
			// success
			t.status = UnsubscribeStatus.STATUS_UNSUBSCRIBED;
			t.unsubscribeDate = AppHelper.now();
		}
		t.save();
		save(t);
	}

	public void save(MailingListRow t) {
		getStore().save(t.key);
	}

	public synchronized UnsubscribeState getState(MailingListKey key) {
		MailingListRow t = getOrCreateRow(key);

		UnsubscribeState result = new UnsubscribeState();
		result.status = t.status;
		result.error = t.error;
		result.unsubscribeDate = t.unsubscribeDate;
		result.hidden = t.hidden;
		return result;
	}

	public synchronized void clearError(MailingListKey key) {
		MailingListRow t = getOrCreateRow(key);

		// Resets to pending from any status, including unsubscribed.
		t.status = UnsubscribeStatus.STATUS_PENDING;
		t.error = null;
		t.save();
		save(t);
	}

	public synchronized void hide(MailingListKey key) {
		MailingListRow t = getOrCreateRow(key);

		t.hidden = true;
		t.save();
		save(t);
	}

}
