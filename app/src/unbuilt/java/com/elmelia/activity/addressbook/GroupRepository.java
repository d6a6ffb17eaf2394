/*
 * Keeps every group record in memory, keyed by name, loaded from GroupDao at construction, and
 * answers lookups from that cache. Saves and deletes go to the database first and then update the
 * cache, each under the object's lock.
 */
package com.elmelia.activity.addressbook;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;

public class GroupRepository {
	private HashMap<String, GroupRecord> cache = new HashMap<String, GroupRecord>();
	private GroupDao dao;

	@Inject
	public GroupRepository(GroupDao dao) {
		this.dao = dao;
		loadAll();
    }

    private void loadAll() {
		ArrayList<GroupRecord> records = dao.getAll();
    	for (GroupRecord record : records)
    		cacheRecord(record);
	}

	private void cacheRecord(GroupRecord record) {
		cache.put(record.name, record);
	}

	public synchronized GroupRecord findByName(String name) {
		GroupRecord it = cache.get(name);
		return it;
	}

	public synchronized Collection<GroupRecord> getAll() {
		Collection<GroupRecord> values = cache.values();
		// A read-only view of the live map values, so it reflects later saves and deletes.
		return Collections.unmodifiableCollection(values);
    }

	public synchronized void save(GroupRecord record) {
		dao.save(record);
		cacheRecord(record);
    }

	public synchronized void deleteByName(String name) {
		dao.deleteByName(name);
		cache.remove(name);
	}

}
