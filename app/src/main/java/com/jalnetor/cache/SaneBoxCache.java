/*
 * Holds in-memory lists of login and mailbox rows, loaded from storage when the instance is built.
 * Each change is written through to storage and then fires the Completion service. Reads filter
 * rows by field name through FieldQueries, and mailbox results are sorted by name.
 */
package com.jalnetor.cache;

import static com.jalnetor.commons.utils.CommonHelpers.*;

import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.reflect.query.FieldQueries;
import com.jalnetor.ui.LazyValue;
import com.elmelia.Extractors;
import com.elmelia.SortOrders;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.rows.SaneBoxLoginRow;
import com.elmelia.database.rows.SaneBoxMailboxRow;
import com.elmelia.sanebox.Completion;

import java.util.List;

public class SaneBoxCache {

	/**
	 * Created on the first getInstance call. Both tables are read synchronously at that point, in
	 * the constructor.
	 */
	private static LazyValue<SaneBoxCache> holder = new LazyValue<SaneBoxCache>() {

		@Override
		protected SaneBoxCache create() {
			return new SaneBoxCache();
		}
	};

	private List<SaneBoxLoginRow> logins = newArrayList();
	private List<SaneBoxMailboxRow> mailboxes = newArrayList();

	public static SaneBoxCache getInstance() {
		return holder.get();
	}

	/**
	 * Public, so each direct construction reloads both tables separately from the shared instance.
	 */
	public SaneBoxCache() {
		load();
	}

	private void load() {
		logins = SaneBoxLoginRow.selectAll();
		mailboxes = SaneBoxMailboxRow.selectAll();
	}

	private void notifyChanged() {
		CommonHelpers.getService(Completion.class).complete();
	}

	public List<SaneBoxMailboxRow> getMoveTargets(String account) {
		synchronized (this) {
			// Keeps mailboxes of the account that are both enabled and allowed as move targets.
			return sortMailboxes(FieldQueries.filter(mailboxes, "email", account, "enabled", true, "canMoveTo", true));
		}
	}

	/**
	 * Removes the login with this id and every mailbox whose loginId matches. The same two
	 * conditions are then applied as deletes in storage, so memory and storage lose the same rows.
	 */
	public void deleteLogin(int id) {
		synchronized (this) {
			List<SaneBoxLoginRow> removedLogins = FieldQueries.filter(logins, "id", id);
			logins.removeAll(removedLogins);

			List<SaneBoxMailboxRow> removedMailboxes = FieldQueries.filter(mailboxes, "loginId", id);
			mailboxes.removeAll(removedMailboxes);
		}

		{
			QueryBuilder q = new QueryBuilder();
			q.whereEquals("id", id);
			SaneBoxLoginRow.delete(q);
		}

		{
			QueryBuilder q = new QueryBuilder();
			q.whereEquals("loginId", id);
			SaneBoxMailboxRow.delete(q);
		}

		notifyChanged();
	}

	/**
	 * An unknown id changes nothing but still fires the notification.
	 */
	public void setMailboxBookmarked(int id, boolean bookmarked) {
		synchronized (this) {
			SaneBoxMailboxRow row = findFirstByProperty(mailboxes, id, Extractors.recordId);
			if (row != null) {
				row.bookmarked = bookmarked;
				row.save();
			}
		}

		notifyChanged();
	}

	public List<SaneBoxMailboxRow> getMailboxes() {
		synchronized (this) {
			// Returns a copy, so callers cannot change the cached list through it.
			return copyToList(mailboxes);
		}
	}

	public void addLogin(SaneBoxLoginRow row) {
		synchronized (this) {
			logins.add(row);
		}

		row.save();

		notifyChanged();
	}

	public List<SaneBoxMailboxRow> getEnabledMailboxes(String account) {
		synchronized (this) {
			return sortMailboxes(FieldQueries.filter(mailboxes, "email", account, "enabled", true));
		}
	}

	/**
	 * Keeps the caller's list itself as the cache, then clears the stored mailbox table and
	 * inserts the new rows.
	 */
	public void setMailboxes(List<SaneBoxMailboxRow> mailboxes) {
		synchronized (this) {
			this.mailboxes = mailboxes;
		}

		SaneBoxMailboxRow.deleteAll();
		SaneBoxMailboxRow.insertAll(mailboxes);

		notifyChanged();
	}

	public List<SaneBoxLoginRow> getLogins() {
		synchronized (this) {
			return copyToList(logins);
		}
	}

	/**
	 * Sorts the given list in place and returns that same list.
	 */
	public List<SaneBoxMailboxRow> sortMailboxes(List<SaneBoxMailboxRow> emailAccounts) {
		CommonHelpers.sortList(emailAccounts, SortOrders.MAILBOX_BY_NAME);
		return emailAccounts;
	}

}
