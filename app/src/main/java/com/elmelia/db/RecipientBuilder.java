/*
 * Builds a deduplicated recipient list from address-book groups, their member addresses and
 * caller-supplied contacts, then merges in saved reply addresses and sorts. Deduplication goes
 * through addIfNew, which keys groups by name and everything else by email and gives each newly
 * kept contact a fresh local id. A group's members reuse any contact already in the list with the
 * same email, so the group and the flat list share those objects.
 */
package com.elmelia.db;

import com.jalnetor.commons.Ids;
import com.jalnetor.commons.utils.CompareUtils;
import com.jalnetor.commons.utils.CoreUtils;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.Extractors;
import com.elmelia.activity.addressbook.GroupRecord;
import com.elmelia.activity.messagecompose.ReplyStore;
import com.elmelia.contacts.Contact;
import com.elmelia.database.rows.ReplyRow;
import com.elmelia.helpers.AppHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class RecipientBuilder {

	private List<Contact> items = new ArrayList<Contact>();
	/**
	 * Keys of the contacts kept so far; only addIfNew adds to it.
	 */
	private HashSet<String> keys = new HashSet<String>();

	public RecipientBuilder() {
	}

	private Contact fromAddressBookEntry(GroupRecord record) {
		Contact contact = new Contact();
		contact.isGroup = true;
		// Replaced again by addIfNew if the group is kept.
		contact.localId = Ids.newId();
		contact.name = record.name;
		contact.email = record.name;
		contact.displayName = record.name;
		contact.members = recipientsOf(record);
		// ContactsAdapter shows this as the group's second line.
		contact.accountType = "com.elmelia";

		return contact;
	}

	private Contact fromReplyRow(ReplyRow row) {
		Contact contact = new Contact();

		contact.email = row.email;
		contact.displayName = row.typedString;

		contact.sortOrder = row.ordering;
		// The attached row is what lets ContactsAdapter offer delete for this contact.
		contact.replyRow = row;

		return contact;
	}

	private Contact fromAddress(String address) {
		Contact contact = new Contact();

		contact.localId = Ids.newId();
		contact.email = address;
		contact.displayName = address;

		return contact;
	}

	private boolean addIfNew(Contact item) {
		String key = keyOf(item);
		boolean wasAdded;
		if (!keys.contains(key)) {
			keys.add(key);
			// Ids are reassigned on every successful add, so an id set before the call does not
			// survive.
			item.localId = Ids.newId();
			items.add(item);
			wasAdded = true;
		} else {
			wasAdded = false;
		}
		return wasAdded;
	}

	private Contact findByEmail(String email) {
		for (Contact i : items) {
			if (StringUtils.equals(i.email, email)) {
				return i;
			}
		}

		return null;
	}

	private String keyOf(Contact item) {
		return item.isGroup ? item.name : item.email;
	}

	private List<Contact> recipientsOf(GroupRecord group) {
		List<Contact> items = new LinkedList<Contact>();
		// Emails not yet in items become new contacts, which join items only when
		// addFromAddressBook passes them to addIfNew.
		for (String email : group.emails) {
			Contact item = findByEmail(email);
			if (item == null) {
				item = fromAddress(email);
			}
			items.add(item);
		}

		return items;
	}

	public List<Contact> getItems() {
		return items;
	}

	public List<Contact> addFromAddressBook(Collection<GroupRecord> addressBookEntries) {
		List<Contact> refreshed = new LinkedList<Contact>();
		for (GroupRecord record : addressBookEntries) {
			Contact i1 = fromAddressBookEntry(record);
			// A group whose name is already a key is skipped along with its members and is left
			// out of the returned list.
			if (addIfNew(i1)) {
				refreshed.add(i1);
				for (Contact member : i1.members) {
					addIfNew(member);
				}
			}
		}
		return refreshed;
	}

	public void addRecipients(List<Contact> recipients) {
		for (Contact recipient : recipients) {
			addIfNew(recipient);
		}
	}

	Comparator<Contact> sortByPrimary = new Comparator<Contact>() {
		public int compare(Contact a, Contact b) {
			return CompareUtils.compareStrings(a.displayName, b.displayName);
		}
	};

	Comparator<Contact> sortBySecondary = new Comparator<Contact>() {
		public int compare(Contact a, Contact b) {
			return CompareUtils.compareStrings(a.name, b.name);
		}
	};

	Comparator<Contact> sortByTertiary = new Comparator<Contact>() {
		public int compare(Contact a, Contact b) {
			return CompareUtils.compareStrings(a.email, b.email);
		}
	};

	Comparator<Contact> sortByOrdering = new Comparator<Contact>() {
		public int compare(Contact a, Contact b) {
			return CompareUtils.compare(a.sortOrder, b.sortOrder);
		}
	};

	public void reload(boolean withSorting) {
		List<ReplyRow> replyRows = ReplyStore.getInstance().getReplies();
		// Reply rows are matched by email against this map built with Extractors.sourceName; a
		// match only takes the reply's ordering.
		Map<String, Contact> itemsByName = AppHelper.toMap(items, Extractors.sourceName);

		List<Contact> unadded = CoreUtils.newArrayList();
		for (ReplyRow row : replyRows) {
			Contact item = itemsByName.get(row.email);
			if (item != null) {
				item.sortOrder = row.ordering;
			} else {
				unadded.add(fromReplyRow(row));
			}
		}

		// Unmatched rows are appended directly rather than through addIfNew, so their emails are
		// not recorded in keys.
		items.addAll(unadded);

		// Comparators are listed in priority order: reply ordering when requested, then name, then
		// email.
		List<Comparator<Contact>> sortings = CoreUtils.newArrayList();

		if (withSorting) {
			sortings.add(sortByOrdering);
		}

		sortings.add(sortBySecondary);
		sortings.add(sortByTertiary);

		CoreUtils.sortList(items, CompareUtils.chain(sortings));
	}

}
