/*
 * Tracks which contacts and groups are chosen, keyed by sortOrder, over the list built by its
 * ContactCollector. selectedIds holds the ids of chosen contacts and groups and is shared live
 * with the adapters, while selectedItems holds the chosen group records. Public changes end in
 * pruneEmptyGroups, which recounts and calls the AdapterUpdater, so setListener must come before
 * any toggle or count.
 */
package com.elmelia.search;

import com.jalnetor.commons.utils.TextUtils2;
import com.elmelia.activity.addressbook.GroupRecord;
import com.elmelia.contacts.ContactRecord;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

public class ContactSelection {
	private ContactCollector collector = new ContactCollector();
	private HashSet<Integer> selectedIds = new HashSet<Integer>();
	private List<ContactRecord> selectedItems = new LinkedList<ContactRecord>();
	private AdapterUpdater listener;
	private int count;

	public void setListener(AdapterUpdater listener) {
		this.listener = listener;
	}

	public void toggle(int id) {
		boolean selected = !this.selectedIds.contains(id);
		setSelected(id, selected);
		pruneEmptyGroups();
	}

	/**
	 * Selecting a group selects all its members, and selecting a contact also selects each
	 * unselected group that lists it. Deselecting a group clears its members; deselecting one
	 * member leaves its groups for pruneEmptyGroups to handle.
	 */
	private void setSelected(int id, boolean selected) {
		if (selected) {
			selectedIds.add(id);
		} else {
			selectedIds.remove(id);
		}

		// findById returns null for an unknown id, so the id must belong to a collected contact.
		ContactRecord contact = findById(id);
		if (contact.isGroup) {
			for (ContactRecord member : contact.members) {
				if (selected) {
					selectedIds.add(member.sortOrder);
				} else {
					selectedIds.remove(member.sortOrder);
				}
			}
		}

		// A group is recorded even when deselected, so that pruneEmptyGroups can drop it together
		// with its id.
		if (contact.isGroup && !selectedItems.contains(contact)) {
			selectedItems.add(contact);
		}

		if (selected) {
			// update groups
			for (ContactRecord group : getContacts()) {
				if (!group.isGroup) {
					continue;
				}
				if (selectedIds.contains(group.sortOrder)) {
					continue;
				}
				for (ContactRecord member : group.members) {
					if (member.sortOrder == id) {
						selectedIds.add(group.sortOrder);
						selectedItems.add(group);
						break;
					}
				}
			}
		}
	}

	ContactRecord findById(int id) {
		// Group members are checked before the record itself, so an id listed in a group resolves
		// to that member record.
		for (ContactRecord contact : collector.getContacts()) {
			if (contact.isGroup) {
				for (ContactRecord member : contact.members) {
					if (member.sortOrder == id) {
						return member;
					}
				}
			}
			if (contact.sortOrder == id) {
				return contact;
			}
		}
		return null;
	}

	public void pruneEmptyGroups() {
		LinkedList<ContactRecord> empty = new LinkedList<ContactRecord>();
		// The counter tallies members whose ids are still selected. A group with none left loses
		// both its id and its record; for example, deselecting the last selected member of a group
		// removes the group too.
		for (ContactRecord group : selectedItems) {
			int unselectedMembers = 0;
			for (ContactRecord member : group.members) {
				if (selectedIds.contains(member.sortOrder)) {
					unselectedMembers++;
				}
			}
			if (unselectedMembers == 0) {
				empty.add(group);
			}
		}

		for (ContactRecord group : empty) {
			selectedItems.remove(group);
			selectedIds.remove(group.sortOrder);
		}

		updateCount();

		listener.refresh();
	}

	void updateCount() {
		// Groups are subtracted so that only contacts count. A selected group of three gives ids
		// {group, m1, m2, m3}: 4 ids minus 1 group is 3.
		count = selectedIds.size() - selectedItems.size();
		listener.showCount(count);
	}

	public List<ContactRecord> getContacts() {
		return collector.getContacts();
	}

	public HashSet<Integer> getSelectedIds() {
		return selectedIds;
	}

	public int getCount() {
		return count;
	}

	public List<ContactRecord> getSelectedItems() {
		HashSet<Integer> ids = getSelectedIds();
		// Iterates a HashSet, so the order of the result is not fixed; group ids are skipped.
		ArrayList<ContactRecord> clientItems = new ArrayList<ContactRecord>(ids.size());
		for (int id : ids) {
			ContactRecord contact = findById(id);
			if (!contact.isGroup) {
				clientItems.add(contact);
			}
		}
		return clientItems;
	}

	public void addContacts(List<ContactRecord> list) {
		collector.addAll(list);
	}

	public List<ContactRecord> collectGroups(Collection<GroupRecord> groups) {
		return collector.collect(groups);
	}

	public ContactRecord findContact(String email) {
		for (ContactRecord contact : collector.getContacts()) {
			if (TextUtils2.isSame(contact.address, email)) {
				return contact;
			}
		}
		return null;
	}

	/**
	 * Pruning runs once after the whole batch, not once per item.
	 */
	public void selectAll(List<ContactRecord> items) {
		for (ContactRecord contact : items) {
			setSelected(contact.sortOrder, true);
		}

		pruneEmptyGroups();
	}

	public void deselectAll(List<ContactRecord> items) {
		for (ContactRecord contact : items) {
			setSelected(contact.sortOrder, false);
		}
		
		pruneEmptyGroups();
	}
}
