/*
 * Keeps all folder options in an in-memory list, loaded once from FolderOptionsTable at
 * construction. Each save or delete is copied to the table while the instance lock is held.
 * getOptions and getOptionsForEmail return clones, so a caller's edits stay out of the cache until
 * the object is passed back to save.
 */
package com.elmelia.models;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.events.EventBus;
import com.jalnetor.commons.utils.CoreUtils;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.google.inject.Inject;
import com.elmelia.PairCallback;
import com.elmelia.counters.FolderCounter;
import com.elmelia.tracking.TrackingOperations;

import java.util.ArrayList;
import java.util.List;

public class FolderOptionsStore {
	/**
	 * Each email and path has one entry, which save keeps by removing the old entry before adding
	 * the new one.
	 */
	private List<FolderOptions> options = new ArrayList<FolderOptions>();
	private FolderOptionsTable table;
	private EventBus bus;

	@Inject
	public FolderOptionsStore(FolderOptionsTable folderOptionTable) {
		this.table = folderOptionTable;
		bus = ServiceLocator.get(EventBus.class);
		loadAll();
	}

	private List<String> extractPaths(ArrayList<FolderOptions> folders) {
		List<String> paths = new ArrayList<String>();
		for (FolderOptions folder : folders) {
			paths.add(folder.path);
		}
		return paths;
	}

	private FolderOptions copy(FolderOptions options) {
		if (options == null) {
			return null;
		}
		return (FolderOptions) options.clone();
	}

	private void loadAll() {
		options = table.getAll();
	}

	private void removeOption(String email, String path) {
		int index = indexOf(email, path);
		if (index != -1) {
			options.remove(index);
		}
	}

	private int indexOf(String email, String path) {
		int n = options.size();

		for (int i = 0; i < n; ++i) {
			FolderOptions option = options.get(i);

			// Email and path are compared case-sensitively here.
			if (StringUtils.equals(option.email, email) && StringUtils.equals(option.path, path)) {
				return i;
			}
		}

		return -1;
	}

	private void removeCachedByEmail(String email) {
		// Loops over a copy because entries are removed from options during the loop.
		ArrayList<FolderOptions> everything = new ArrayList<FolderOptions>(options);
		for (FolderOptions folderOptions : everything) {
			if (StringUtils.equalsIgnoreCase(email, folderOptions.email)) {
				options.remove(folderOptions);
			}
		}
	}

	public synchronized FolderOptions getOptions(String email, String path) {
		int index = indexOf(email, path);
		// Returns a clone, so changing the result does not touch the cached entry; returns null
		// when no entry matches.
		return index == -1 ? null : copy(options.get(index));
	}

	public synchronized List<FolderOptions> getAll() {
		return CoreUtils.copyOfValues(options);
	}

	public synchronized List<FolderOptions> getOptionsForEmail(String email) {
		ArrayList<FolderOptions> list = new ArrayList<FolderOptions>();

		for (FolderOptions option : options) {
			if (StringUtils.equals(option.email, email)) {
				list.add(copy(option));
			}
		}

		return list;
	}

	/**
	 * The passed instance itself is cached, not a clone. The event and the TrackingOperations update
	 * run after this lock is released, so FolderCounter.LOCK is never taken while holding it here.
	 */
	public void save(FolderOptions options) {
		synchronized (this) {
			// Removing first replaces any entry with the same email and path; the table save does
			// its own delete and insert.
			removeOption(options.email, options.path);
			this.options.add(options);
			table.save(options);
		}

		// Listeners receive the email and path, not the options object.
		bus.fire(PairCallback.class).onValues(options.email, options.path);
		
		synchronized (FolderCounter.LOCK) {
			TrackingOperations.onFolderOptionsChanged(options.email, options.path);
		}
	}

	/**
	 * Cache and table change under one lock; email matching in the cache ignores case.
	 */
	public synchronized void deleteByEmail(String email) {
		removeCachedByEmail(email);
		table.deleteByEmail(email);
	}

	public synchronized void deleteOption(String email, String path) {
		removeOption(email, path);
		table.deleteByEmailAndPath(email, path);
	}

	public synchronized List<String> getOfflinePaths(String email) {
		ArrayList<String> paths = new ArrayList<String>();

		for (FolderOptions option : options) {
			if (StringUtils.equals(option.email, email) && option.isOffline) {
				paths.add(option.path);
			}
		}

		return paths;
	}

	public synchronized List<String> getSubscribedPaths(String email) {
		return extractPaths(getSubscribedOptions(email));
	}

	/**
	 * The entries added here are the cached instances, not clones.
	 */
	public synchronized ArrayList<FolderOptions> getSubscribedOptions(String email) {
		ArrayList<FolderOptions> folders = new ArrayList<FolderOptions>();

		for (FolderOptions option : options) {
			if (StringUtils.equals(option.email, email) && option.isSubscribed) {
				folders.add(option);
			}
		}

		return folders;
	}
}
