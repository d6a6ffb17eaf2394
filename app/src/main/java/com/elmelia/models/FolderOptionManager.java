/*
 * Keeps an in-memory list of FolderOption entries that the constructor loads from the DAO. Each
 * change goes through to the DAO while this object's lock is held. find and getByEmail return
 * clones made by copyOf, getAll returns CollectionUtils.cloneList of the list, and getSubscribed
 * returns the cached objects themselves. add replaces any entry with the same email and path.
 * After releasing the lock, add fires a PairCallback on the event bus and then calls
 * TrackingOperations under FolderCounter.LOCK.
 */
package com.elmelia.models;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.events.EventBus;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.google.inject.Inject;
import com.elmelia.PairCallback;
import com.elmelia.counters.FolderCounter;
import com.elmelia.tracking.TrackingOperations;

import java.util.ArrayList;
import java.util.List;

public class FolderOptionManager {

	private FolderOptionDao dao;
	private List<FolderOption> options = new ArrayList<FolderOption>();
	private EventBus bus;

	@Inject
	public FolderOptionManager(FolderOptionDao dao) {
		this.dao = dao;
		bus = ServiceLocator.get(EventBus.class);
		// load replaces the initial empty list with the DAO's rows, so the cache matches the table
		// from construction on.
		load();
	}

	public void add(FolderOption folderOption) {
		synchronized (this) {
			// Removing first keeps one cached entry per email and path. The caller's own object is
			// cached, not a copy.
			removeOption(folderOption.email, folderOption.path);
			options.add(folderOption);
			dao.save(folderOption);
		}
		// Runs after this object's monitor is released, so the manager lock and FolderCounter.LOCK
		// are never held together here.
		bus.fire(PairCallback.class).onValues(folderOption.email, folderOption.path);

		// If dao.save throws, the exception leaves the synchronized block, so neither the event
		// nor the tracking call happens.
		synchronized (FolderCounter.LOCK) {
			TrackingOperations.onFolderOptionsChanged(folderOption.email, folderOption.path);
		}

	}

	synchronized
	public List<FolderOption> getByEmail(String email) {
		List<FolderOption> r = new ArrayList<FolderOption>();
		for (FolderOption option : options) {
			if (StringUtils.equals(option.email, email)) {
				r.add(copyOf(option));
			}
		}
		return r;
	}

	synchronized
	public FolderOption find(String email, String startedFolder) {
		int index = indexOf(email, startedFolder);
		// indexOf returns -1 when nothing matches. A clone is returned so callers can edit the
		// result without changing the cache.
		return index == -1 ? null : copyOf(options.get(index));
	}

	synchronized
	public List<FolderOption> getAll() {
		return CollectionUtils.cloneList(options);
	}

	synchronized
	public void remove(String email, String path) {
		removeOption(email, path);
		dao.delete(email, path);
	}

	synchronized
	public void removeByEmail(String email) {
		removeEmail(email);
		dao.deleteByEmail(email);
	}

	synchronized
	public List<String> getOfflinePaths(String email) {
		List<String> r = new ArrayList<String>();
		for (FolderOption option : options) {
			if (StringUtils.equals(option.email, email) && option.isOffline) {
				r.add(option.path);
			}
		}
		return r;
	}

	synchronized
	public List<String> getSubscribedPaths(String email) {
		// This calls the synchronized getSubscribed while already holding the lock, which Java
		// monitors allow on the same thread.
		ArrayList<FolderOption> options = getSubscribed(email);
		return toPaths(options);
	}

	private List<String> toPaths(ArrayList<FolderOption> options) {
		List<String> r = new ArrayList<String>();
		for (FolderOption option : options) {
			r.add(option.path);
		}
		return r;
	}

	synchronized
	public ArrayList<FolderOption> getSubscribed(String email) {
		ArrayList<FolderOption> r = new ArrayList<FolderOption>();
		for (FolderOption option : options) {
			if (StringUtils.equals(option.email, email) && option.isSubscribed) {
				// This adds the cached object and not a copy, so edits made through the returned
				// list reach the cache.
				r.add(option);
			}
		}
		return r;
	}

	private void removeOption(String email, String startedFolder) {
		int index = indexOf(email, startedFolder);
		if (index != -1) {
			options.remove(index);
		}
	}

	private FolderOption copyOf(FolderOption o) {
		return o == null ? null : (FolderOption) o.clone();
	}

	private void load() {
		options = dao.getAll();
	}

	/**
	 * A linear scan that returns the first index whose email and path both match by
	 * StringUtils.equals, or -1 if none does.
	 */
	private int indexOf(String email, String startedFolder1) {
		int size = options.size();
		for (int i = 0; i < size; i++) {
			FolderOption folderOption = options.get(i);
			if (StringUtils.equals(folderOption.email, email) && StringUtils.equals(folderOption.path, startedFolder1)) {
				return i;
			}
		}
		return -1;
	}

	private void removeEmail(String email) {
		// The loop runs over a copy so that options.remove does not disturb it. Because
		// FolderOption does not override equals, removal is by identity.
		List<FolderOption> remove = new ArrayList<FolderOption>(options);
		for (FolderOption option : remove) {
			// Unlike indexOf, this comparison ignores case, so cached emails that differ only in
			// case are also removed.
			if (StringUtils.equalsIgnoreCase(email, option.email)) {
				options.remove(option);
			}
		}
	}
}
