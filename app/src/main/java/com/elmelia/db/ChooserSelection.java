/*
 * Tracks which contacts and groups are selected in the contact chooser. selectedIds holds the
 * local ids of selected contacts and groups, and selectedList holds the group Contacts added to
 * the selection. Each public change goes through setSelected and then pruneGroups, which drops
 * groups with no selected member, recomputes the count and calls the CountChangeListener.
 * setCountListener must therefore be called before any of them. The candidate contacts live in a
 * RecipientBuilder.
 */
package com.elmelia.db;

import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.activity.addressbook.GroupRecord;
import com.elmelia.contacts.Contact;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

public class ChooserSelection {
	private int count;
	private CountChangeListener countListener;

	private HashSet<Integer> selectedIds = new HashSet<Integer>();
	private List<Contact> selectedList = new LinkedList<Contact>();

	private RecipientBuilder items = new RecipientBuilder();

	/**
	 * Setting a group applies to all its members, and selecting a plain contact also marks each
	 * not-yet-selected group that contains it.
	 */
	private void setSelected(int localId, boolean selected) {
		if (selected) {
			selectedIds.add(localId);
		} else {
			selectedIds.remove(localId);
		}

		// Try to apply it to group.
		Contact item = findItem(localId);

		if (item.isGroup) {
			List<Contact> children = item.members;
			for (Contact e : children) {
				if (selected) {
					selectedIds.add(e.localId);
				} else {
					selectedIds.remove(e.localId);
				}
			}
		}

		// add group to list.
		if (item.isGroup && !selectedList.contains(item)) {
			selectedList.add(item);
		}

		// is item in group?
		if (selected) {
			List<Contact> groups = getItems();
			for (Contact e : groups) {
				if (!e.isGroup) {
					continue;
				}

				if (selectedIds.contains(e.localId)) {
					continue;
				}

				// if item in group.
				List<Contact> elements = e.members;
				for (Contact element : elements) {
					// if element is we want to select.
					if (element.localId == localId) {
						// add group into total state.
						selectedIds.add(e.localId);
						selectedList.add(e);
						break;
					}
				}
			}
		}
	}

	public Contact findByName(String query) {
		for (Contact contact : items.getItems()) {
			if (StringUtils.equals(contact.email, query)) {
				return contact;
			}
		}
		return null;
	}

	public List<Contact> filterContacts(Collection<GroupRecord> rowRecords) {
		return items.addFromAddressBook(rowRecords);
	}

	/**
	 * A group stays only while at least one of its member ids is still selected.
	 */
	public void pruneGroups() {
		List<Contact> needRemove = new LinkedList<Contact>();
		for (Contact e : selectedList) {
			List<Contact> children = e.members;
			int childrenCount = 0;
			for (Contact child : children) {
				if (selectedIds.contains(child.localId)) {
					childrenCount++;
				}
			}

			if (childrenCount == 0) {
				needRemove.add(e);
			}
		}

		for (Contact e : needRemove) {
			selectedList.remove(e);
			selectedIds.remove(e.localId);
		}

		updateCount();

		countListener.notifyAdapter();
	}

	public void toggle(int id) {
		setSelected(id, !selectedIds.contains(id));

		pruneGroups();
	}

	public void setCountListener(CountChangeListener countListener) {
		this.countListener = countListener;
	}

	public void setItems(List<Contact> items) {
		this.items.addRecipients(items);
	}

	public void setShowAll(boolean showAll) {
		items.reload(showAll);
	}

	/**
	 * Group members are checked before the entry itself, so an id found both inside a group and
	 * elsewhere resolves to the first match in item order.
	 */
	Contact findItem(int localId) {
		for (Contact item : items.getItems()) {
			if (item.isGroup) {
				List<Contact> children = item.members;
				for (Contact child : children) {
					if (child.localId == localId) {
						return child;
					}
				}
			}

			if (item.localId == localId) {
				return item;
			}
		}
		return null;
	}

	/**
	 * Groups are subtracted so that only contacts are counted: a group plus its 3 members gives 4
	 * ids and 1 group, so the count is 3.
	 */
	void updateCount() {
		count = selectedIds.size() - selectedList.size();
		countListener.onCountChanged(count);
	}

	public void selectAll(List<Contact> items) {
		for (Contact e : items) {
			setSelected(e.localId, true);
		}

		pruneGroups();
	}

	public List<Contact> getItems() {
		return items.getItems();
	}

	public void deselectAll(List<Contact> items) {
		for (Contact e : items) {
			setSelected(e.localId, false);
		}

		pruneGroups();
	}

	/**
	 * Returns the live set, which the adapters read and the chooser's cancel path clears directly.
	 */
	public HashSet<Integer> getSelectedIds() {
		return selectedIds;
	}

	public int getCount() {
		return count;
	}

	/**
	 * Resolves each selected id through findItem and leaves out groups, giving a new list in set
	 * iteration order.
	 */
	public List<Contact> getSelectedContacts() {
		Collection<Integer> ids = getSelectedIds();
		List<Contact> selection = new ArrayList<Contact>(ids.size());
		for (int id : ids) {
			Contact item = findItem(id);
			if (!item.isGroup) {
				selection.add(item);
			}
		}
		return selection;
	}

}
