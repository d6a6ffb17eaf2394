/*
 * Converts between two forms of a group. GroupRecord is the stored form, with emails as a string
 * array; Group is the form the screens use, with an AddressList of Address2 objects. Each public
 * method passes one call through to GroupDao and converts the result.
 */
package com.elmelia.activity.addressbook;

import com.google.inject.Inject;

import java.util.Collection;

public class GroupService {
	private GroupDao repository;

    @Inject
    public GroupService(GroupDao repository) {
    	this.repository = repository;
    }

    private Group toGroup(GroupRecord record) {
    	// A missing record, as findByName returns for an unknown name, maps to null instead of an
    	// empty group.
    	Group group = null;
    	if (record != null) {
    		group = new Group();
    		group.id = record.id;
    		group.name = record.name;
    		group.addresses = toAddressList(record.emails);
    	}
		return group;
    }

	/**
	 * Keeps order with one Address2 per email, so ["a@x","b@y"] becomes a two-item list.
	 */
	private AddressList toAddressList(String[] emails) {
		AddressList addresses = new AddressList();
		for (String email : emails) {
			Address2 address = new Address2();
			address.email = email;
			addresses.add(address);
		}
		return addresses;
	}

	private GroupList toGroupList(Collection<GroupRecord> records) {
    	GroupList groupList = null;
    	if (records != null) {
    		groupList = new GroupList();
    		for (GroupRecord record : records) {
    			Group x = toGroup(record);
				groupList.add(x);
    		}
    	}
		return groupList;
    }

    private String[] toEmails(AddressList addressList) {
    	String[] emails = new String[addressList.size()];

    	for (int i = 0; i < emails.length; i++) {
   			emails[i] = addressList.get(i).email;
    	}

		return emails;
    }

	private GroupRecord toRecord(Group group) {
    	GroupRecord record = null;
    	if (group != null) {
    		record = new GroupRecord();
    		record.id = group.id;
    		record.name = group.name;
    		record.emails = toEmails(group.addresses);
    	}
    	return record;
    }

    public Group getGroup(String name) {
		GroupRecord record = repository.findByName(name);
		return toGroup(record);
    }

    public GroupList getAllGroups() {
    	Collection<GroupRecord> records = repository.getAll();
		return toGroupList(records);
    }

	public void saveGroup(Group x) {
    	GroupRecord record = toRecord(x);
    	repository.save(record);
    	// Copied back so a newly inserted group learns the id the DAO assigned, and a later save
    	// updates the row instead of inserting again.
    	x.id = record.id;
	}

	public void deleteGroup(String groupName) {
		repository.deleteByName(groupName);
	}
}
