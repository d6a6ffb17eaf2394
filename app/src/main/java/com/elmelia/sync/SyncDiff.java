/*
 * Carries a sync plan built by SyncPlanner: messages added and removed, uids whose flags changed,
 * each side indexed by uid, and the uids found on both sides.
 */
package com.elmelia.sync;

import com.jalnetor.commons.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SyncDiff<T> {
	public List<T> added = CollectionUtils.newArrayList();
	public List<T> removed = CollectionUtils.newArrayList();
	public List<String> changed = CollectionUtils.newArrayList();
	public HashMap<String, MessageInfo> oldIndex = new HashMap<String, MessageInfo>();
	public HashMap<String, MessageInfo> newIndex = new HashMap<String, MessageInfo>();
	public ArrayList<String> commonUids = new ArrayList<String>();

	/**
	 * Also counts changed uids, whereas hasAddedOrRemoved looks only at added and removed.
	 */
	public boolean hasChanges() {
		return added.size() != 0 || removed.size() != 0 || changed.size() != 0;
	}

	public boolean hasAddedOrRemoved() {
		return added.size() != 0 || removed.size() != 0;
	}

	public boolean hasChanged() {
		return changed.size() != 0;
	}
}
