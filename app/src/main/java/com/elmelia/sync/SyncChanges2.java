/*
 * Result container for the SyncDiff methods: items added and removed, keys whose items differ, and
 * the per-uid maps and shared keys those results were computed from.
 */
package com.elmelia.sync;

import com.jalnetor.commons.utils.CommonHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SyncChanges2<T> {

	public List<T> added;
	public List<T> removed;
	public List<String> changed;

	/**
	 * The maps and commonKeys stay typed to MessageInfo whatever T is.
	 */
	public HashMap<String, MessageInfo> leftByKey;
	public HashMap<String, MessageInfo> rightByKey;
	public ArrayList<String> commonKeys;

	public SyncChanges2() {
		added = CommonHelpers.newArrayList();
		removed = CommonHelpers.newArrayList();
		changed = CommonHelpers.newArrayList();

		leftByKey = new HashMap<String, MessageInfo>();
		rightByKey = new HashMap<String, MessageInfo>();
		commonKeys = new ArrayList<String>();
	}

	public boolean hasAnyChange() {
		return hasListChanges() || hasFieldChanges();
	}

	public boolean hasListChanges() {
		return CommonHelpers.isNotEmptyList(added) || CommonHelpers.isNotEmptyList(removed);
	}

	public boolean hasFieldChanges() {
		return CommonHelpers.isNotEmptyList(changed);
	}

}
