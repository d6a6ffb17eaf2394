/*
 * Converts between Group objects and the GroupRecord rows kept by GroupDao. Member addresses
 * become a plain string array of emails and are rebuilt as Address2 entries on load. A null record
 * gives a null Group, which is how callers learn that a name is not found.
 */
package com.elmelia.activity.addressbook;

import com.google.inject.Inject;

import java.util.Collection;

public class GroupRepository {
	private GroupDao store;

	@Inject
	public GroupRepository(GroupDao store) {
		this.store = store;
	}

	public Group findGroup(String name) {
		GroupRecord record = store.findByName(name);
		return fromRecord(record);
	}

	public GroupList loadGroups() {
		Collection<GroupRecord> records = store.getAll();
		return toGroups(records);
	}

	public void saveGroup(Group group) {
		GroupRecord record = toRecord(group);
		store.save(record);
		// The record's id, set by the store for a new row, is copied back so a later save of the
		// same Group updates instead of inserting again.
		group.id = record.id;
	}

	private GroupRecord toRecord(Group group) {
		if (group == null) {
			return null;
		}

		GroupRecord record = new GroupRecord();
		record.id = group.id;
		record.name = group.name;
		record.emails = toNames(group.addresses);
		return record;
	}

	private GroupList toGroups(Collection<GroupRecord> records) {
		if (records == null) {
			return null;
		}

		GroupList list = new GroupList();
		for (GroupRecord record : records) {
			Group group = fromRecord(record);
			list.add(group);
		}

		return list;
	}

	private Group fromRecord(GroupRecord record) {
		if (record == null) {
			return null;
		}

		Group group = new Group();
		group.id = record.id;
		group.name = record.name;
		group.addresses = toAddressList(record.emails);
		return group;
	}

	/**
	 * Each stored email becomes one Address2; for example, {"a@x", "b@y"} yields two entries in
	 * the same order.
	 */
	private AddressList toAddressList(String[] addresses) {
		AddressList list = new AddressList();
		for (String s : addresses) {
			Address2 item = new Address2();
			item.email = s;
			list.add(item);
		}
		return list;
	}

	/**
	 * Only the email of each address is kept, in list order, with one slot per address.
	 */
	private String[] toNames(AddressList addresses) {
		String[] names = new String[addresses.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = addresses.get(i).email;
		}
		return names;
	}

	public void deleteGroup(String name) {
		store.deleteByName(name);
	}

}
