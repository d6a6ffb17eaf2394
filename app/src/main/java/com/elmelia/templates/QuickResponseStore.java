/*
 * In-memory map of all responses keyed by database id, filled from the DAO at construction. Each
 * save and each delete updates the DAO and the map while holding the store's lock, then dispatches
 * a data-change event after the lock is released.
 */
package com.elmelia.templates;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.events.EventBus;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QuickResponseStore {

	private QuickResponseDao dao;
	private EventBus notifier;
	private HashMap<Integer, QuickResponse> responsesById = new HashMap<Integer, QuickResponse>();

	@Inject
	public QuickResponseStore(QuickResponseDao dao) {
		this.dao = dao;
		notifier = ServiceLocator.get(EventBus.class);
		load();
	}

	synchronized public List<QuickResponse> getAll() {
		// Returns a copy in HashMap iteration order, which is unspecified.
		return new ArrayList<QuickResponse>(responsesById.values());
	}

	synchronized public int size() {
		return responsesById.size();
	}

	public void save(QuickResponse response) {
		synchronized (this) {
			// The DAO save comes first so that a new response has its row id before it is keyed: a
			// response with id -1 that is saved as row 7 is stored in the map under 7.
			dao.save(response);
			put(response);
		}
		notifyChanged();
	}

	public void delete(int databaseId) {
		synchronized (this) {
			dao.deleteById(databaseId);
			responsesById.remove(databaseId);
		}
		notifyChanged();
	}

	private void load() {
		for (QuickResponse response : dao.getAll()) {
			put(response);
		}
	}

	private void put(QuickResponse response) {
		responsesById.put(response.databaseId, response);
	}

	private void notifyChanged() {
		notifier.dispatch(DataChangeListener.class).onDataChanged();
	}
}
