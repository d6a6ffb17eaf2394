/*
 * Answers raw-UID existence questions for one folder by delegating to the OfflineMessageStore
 * taken from the ServiceLocator.
 */
package com.elmelia.sync;

import com.jalnetor.commons.di.ServiceLocator;
import com.elmelia.mailstore.OfflineMessageStore;

import java.util.List;
import java.util.Set;

public class FolderStore {
	private String folderName;
	protected OfflineMessageStore store;

	/**
	 * Leaves store null, so the query methods throw NullPointerException unless a subclass assigns
	 * it.
	 */
	public FolderStore() {
	}

	public FolderStore(String folderName) {
		this.folderName = folderName;

		store = ServiceLocator.get(OfflineMessageStore.class);
	}

	public boolean containsUid(String rawUid) {
		return store.containsRawUid(folderName, rawUid);
	}

	public Set<String> findExisting(List<String> uids) {
		return store.getRawUidSet(folderName, uids);
	}
}
