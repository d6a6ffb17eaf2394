package com.elmelia.templates;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.callbacks.EventDispatcher;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QuickResponseManager {

	private QuickResponseDao dao;
	private EventDispatcher eventBus;

	private HashMap<Integer, QuickResponse> responses = new HashMap<Integer, QuickResponse>();

	@Inject
	public QuickResponseManager(QuickResponseDao dao) {
		this.dao = dao;
		eventBus = ServiceLocator.get(EventDispatcher.class);

		loadAll();
	}

	/**
	 * Returns a copy, so callers may change it. Its order follows the HashMap, not databaseId.
	 */
	public synchronized List<QuickResponse> getAll() {
		return new ArrayList<QuickResponse>(responses.values());
	}

	public synchronized int count() {
		return responses.size();
	}

	public void save(QuickResponse response) {
		synchronized (this) {
			dao.save(response);
			cache(response);
		}

		// notifyChanged runs outside the lock, so listeners are never called while it is held.
		notifyChanged();
	}

	public void delete(int id) {
		synchronized (this) {
			dao.deleteById(id);
			responses.remove(id);
		}

		notifyChanged();
	}

	private void loadAll() {
		List<QuickResponse> all = dao.getAll();
		for (QuickResponse t : all) {
			cache(t);
		}
	}

	/**
	 * Keyed by databaseId, so the dao must have assigned the id first. Saving an existing response
	 * replaces its entry.
	 */
	private void cache(QuickResponse response) {
		responses.put(response.databaseId, response);
	}

	private void notifyChanged() {
		eventBus.get(DataChangeListener.class).onDataChanged();
	}

}
