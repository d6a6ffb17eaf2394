/*
 * Holds a checked flag for each location name, plus a separate select-all flag. The constructor
 * marks each name in allLocations as checked when selectedNames contains it; selected names
 * missing from allLocations are dropped. setChecked and setSelectAll notify the listener with this
 * model. putChecked and remove change state without notifying.
 */
package com.elmelia.preferences;

import com.elmelia.listeners.KeyedListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class CheckedItemsModel {
	private HashMap<String, Boolean> checkedByName = new HashMap<String, Boolean>();
	private boolean selectAll;
	private KeyedListener changeListener;

	public CheckedItemsModel(boolean selectAll, HashSet<String> selectedNames, ArrayList<String> allLocations, KeyedListener changeListener) {
		this.selectAll = selectAll;
		for (String location : allLocations) {
			boolean checked = selectedNames.contains(location);
			checkedByName.put(location, checked);
		}
		this.changeListener = changeListener;
	}

	public void setChecked(String locationName, boolean newValue) {
		checkedByName.put(locationName, newValue);
		notifyChanged();
	}

	public void setSelectAll(boolean newValue) {
		selectAll = newValue;
		notifyChanged();
	}

	private void notifyChanged() {
		if (changeListener != null) {
			changeListener.handle(this, null);
		}
	}

	public boolean isSelectAll() {
		return selectAll;
	}

	/**
	 * Returns a new list in case-sensitive natural order, so Archive, inbox, Sent becomes Archive,
	 * Sent, inbox.
	 */
	public ArrayList<String> getSortedNames() {
		ArrayList<String> items = new ArrayList<String>(checkedByName.keySet());
		Collections.sort(items);
		return items;
	}

	public boolean isChecked(String locationName) {
		// A name with no entry unboxes null and throws NullPointerException.
		return checkedByName.get(locationName);
	}

	public void remove(String locationName) {
		checkedByName.remove(locationName);
	}

	public int size() {
		return checkedByName.size();
	}

	public void putChecked(String locationName, boolean checked) {
		checkedByName.put(locationName, checked);
	}

	public Set<String> getNames() {
		// Returns the map's live key set, so removing a name from it removes that entry.
		return checkedByName.keySet();
	}

	/**
	 * Returns the names of checked items.
	 */
	public HashSet<String> getCheckedNames() {
		HashSet<String> result = new HashSet<String>();
		for (Map.Entry<String, Boolean> entry : checkedByName.entrySet()) {
			if (entry.getValue().equals(true)) {
				result.add(entry.getKey());
			}
		}
		return result;
	}
}
