/*
 * Supplies reusable comparators that keep no state of their own. The ordering ones put lower
 * ordering or sortOrder values first. The mailbox ones compare names or emails in String natural
 * order, and RECENT_FIRST hands both timestamps to CompareUtils.
 */
package com.elmelia;

import com.jalnetor.smartinbox.CategoryRow;
import com.elmelia.database.rows.SaneBoxMailboxRow;
import com.elmelia.models.Account;
import com.elmelia.models.AccountRecord;
import com.elmelia.models.Bookmark;
import com.elmelia.recentfolders.RecentFolder;
import com.jalnetor.commons.utils.CompareUtils;

import java.util.Comparator;

/**
 * The orders lists are sorted in, each by the ordering its items keep (lowest first), or by name.
 */
public class SortOrders {

	public static final Comparator<CategoryRow> CATEGORY_BY_ORDERING = new Comparator<CategoryRow>() {
		@Override
		public int compare(CategoryRow a, CategoryRow b) {
			// Uses Long.compare rather than subtraction, so orderings far apart cannot overflow
			// into a wrong sign. Equal orderings give 0 and keep their input order under a stable
			// sort such as Collections.sort.
			return Long.compare(a.ordering, b.ordering);
		}
	};

	public static final Comparator<AccountRecord> BY_ORDERING = new Comparator<AccountRecord>() {
		@Override
		public int compare(AccountRecord a, AccountRecord b) {
			return Integer.compare(a.ordering, b.ordering);
		}
	};

	public static final Comparator<Bookmark> BOOKMARK_BY_ORDERING = new Comparator<Bookmark>() {
		@Override
		public int compare(Bookmark a, Bookmark b) {
			return Long.compare(a.ordering, b.ordering);
		}
	};

	public static final Comparator<SaneBoxMailboxRow> MAILBOX_BY_NAME = new Comparator<SaneBoxMailboxRow>() {
		@Override
		public int compare(SaneBoxMailboxRow a, SaneBoxMailboxRow b) {
			// Case-sensitive by char value: "Zeta" sorts before "alpha" because 'Z' is 90 and 'a'
			// is 97. A null name throws NullPointerException.
			return a.name.compareTo(b.name);
		}
	};

	public static final Comparator<SaneBoxMailboxRow> byEmail = new Comparator<SaneBoxMailboxRow>() {
		@Override
		public int compare(SaneBoxMailboxRow a, SaneBoxMailboxRow b) {
			// Follows the same rules as MAILBOX_BY_NAME, applied to the email field; a null email
			// throws.
			return a.email.compareTo(b.email);
		}
	};

	/**
	 * Recent folders, the most recently used first.
	 */
	public static final Comparator<RecentFolder> RECENT_FIRST = new Comparator<RecentFolder>() {
		@Override
		public int compare(RecentFolder left, RecentFolder right) {
			return CompareUtils.compareDatesReversed(left.timestamp, right.timestamp);
		}
	};

	public static final Comparator<Account> ACCOUNTS = new Comparator<Account>() {
		@Override
		public int compare(Account a, Account b) {
			return Integer.compare(a.sortOrder, b.sortOrder);
		}
	};
}
