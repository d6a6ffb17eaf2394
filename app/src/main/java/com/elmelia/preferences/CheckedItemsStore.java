/*
 * Keeps a map from key to checked flag, plus one global enabled flag, and reports changes to an
 * optional ChangeCallback. Only setItemChecked and setEnabled notify; putItem and removeItem
 * change the map without any callback.
 */
package com.elmelia.preferences;

import com.elmelia.listeners.ChangeCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stores the checked state of each key.
 */
public class CheckedItemsStore {

	private boolean enabled;
	private HashMap<String, Boolean> values = new HashMap<String, Boolean>();
	private ChangeCallback listener;

	/**
	 * A key in keys starts checked exactly when enabledLocations contains it. Entries of
	 * enabledLocations that are absent from keys are not stored, and repeated keys collapse to one
	 * entry.
	 */
	public CheckedItemsStore(boolean enabled, HashSet<String> enabledLocations, ArrayList<String> keys,
			ChangeCallback listener) {
		this.enabled = enabled;
		for (String key : keys) {
			values.put(key, enabledLocations.contains(key));
		}
		this.listener = listener;
	}

	public void setItemChecked(String key, boolean isChecked) {
		values.put(key, isChecked);
		notifyChanged();
	}

	public void setEnabled(boolean isEnabled) {
		this.enabled = isEnabled;
		notifyChanged();
	}

	/**
	 * The listener is optional; the store passes itself as the source and null as the second
	 * argument.
	 */
	private void notifyChanged() {
		if (listener != null) {
			listener.onChanged(this, null);
		}
	}

	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Builds a new list on each call, in natural String order, so keys {"b","a"} give ["a","b"].
	 */
	public ArrayList<String> getSortedKeys() {
		ArrayList<String> ordered = new ArrayList<String>(values.keySet());
		Collections.sort(ordered);

		return ordered;
	}

	/**
	 * The key must already be stored: an absent key gives null, which throws when unboxed to
	 * boolean.
	 */
	public boolean isItemChecked(String key) {
		return values.get(key);
	}

	public void removeItem(String key) {
		values.remove(key);
	}

	public int size() {
		return values.size();
	}

	public void putItem(String key, boolean isEnabled) {
		values.put(key, isEnabled);
	}

	/**
	 * The returned set is the map's live key view, so removing from it also removes entries.
	 */
	public Set<String> getKeys() {
		return values.keySet();
	}

	public HashSet<String> getCheckedKeys() {
		HashSet<String> result = new HashSet<String>();
		
		for(Map.Entry<String, Boolean> entry: values.entrySet()) {
			if (entry.getValue().equals(true)) {
				result.add(entry.getKey());
			}
		}
		return result;
	}

}
