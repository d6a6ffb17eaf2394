/*
 * Keeps a process-wide, lazily created list of reply address rows mirrored in the database. The
 * in-memory list is guarded by the instance lock. Database reads and writes happen outside that
 * lock. Typed address strings are parsed and merged into the list by e-mail, and each saved row
 * gets a new ordering. Readers get snapshots rather than the live list.
 */
package com.elmelia.activity.messagecompose;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.ui.LazyValue;
import com.elmelia.Extractors;
import com.elmelia.database.rows.ReplyRow;
import com.elmelia.helpers.AppHelper;

import java.util.List;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

public class ReplyStore {
	private static LazyValue<ReplyStore> instance = new LazyValue<ReplyStore>() {
		@Override
		protected ReplyStore create() {
			return new ReplyStore();
		}
	};

	private List<ReplyRow> replies = CommonHelpers.newArrayList();

	/**
	 * Rows are loaded before taking the lock, and then the list is swapped in.
	 */
	public ReplyStore() {
		List<ReplyRow> loaded = ReplyRow.selectAll();
		synchronized (this) {
			replies = loaded;
		}
	}

	public static ReplyStore getInstance() {
		return instance.get();
	}

	/**
	 * Matches by record id. It returns quietly when the row is no longer in memory, and it deletes
	 * from the database only after the in-memory removal.
	 */
	public void deleteReply(ReplyRow aRow) {
		ReplyRow found;
		synchronized (this) {
			found = CommonHelpers.findFirstByProperty(replies, Integer.valueOf(aRow.id), Extractors.recordId);
			if (found == null) {
				return;
			}
			replies.remove(found);
		}
		ReplyRow.delete(CommonHelpers.listOf(found));
	}

	public void saveTypedAddresses(String[] typedStrings) {
		if (CommonHelpers.isNullOrEmptyArray(typedStrings)) {
			return;
		}

		List<ReplyRow> parsed = CommonHelpers.newArrayList();
		for (String str : typedStrings) {
			try {
				ReplyRow row = new ReplyRow();
				row.typedString = str;
				// The e-mail is set only when the string parses to exactly one address. Strings
				// that fail to parse are logged and dropped.
				InternetAddress[] addresses = InternetAddress.parse(str);
				if (CommonHelpers.lengthOf(addresses) == 1) {
					row.email = addresses[0].getAddress();
				}
				parsed.add(row);
			} catch (AddressException ae) {
				Track.it(ae);
			}
		}

		List<ReplyRow> changed = CommonHelpers.newArrayList();
		synchronized (this) {
			for (ReplyRow row : parsed) {
				// Rows are merged on the parsed e-mail. An existing row keeps its identity and
				// only gets a new ordering and typed text.
				ReplyRow replyRow = CommonHelpers.findFirstByProperty(replies, row.email, Extractors.replyEmail);
				if (replyRow == null) {
					replyRow = row;
					replies.add(replyRow);
				}
				// This is computed after any new row is added to the list, so rows from one call
				// see the list as already updated.
				replyRow.ordering = (1L + getMaxOrdering());
				replyRow.typedString = row.typedString;
				changed.add(replyRow);
			}
		}
		ReplyRow.save(changed);
	}

	/**
	 * Returns a copy, so callers can iterate without holding the lock.
	 */
	public synchronized List<ReplyRow> getReplies() {
		return CommonHelpers.copyToList(replies);
	}

	private long getMaxOrdering() {
		ReplyRow row = AppHelper.findByProperty(replies, "ordering");
		return row == null ? 0L : row.ordering;
	}
}
