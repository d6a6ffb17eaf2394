/*
 * Passes objects between activities without serialising them. store tags an Intent with a numeric
 * id extra and keeps the object in an in-memory map under that id. The receiving activity then
 * looks the object up by the id in its own Intent. fetch leaves the entry in place, while extract
 * and remove take it out. The one map lives in the lazily created shared instance.
 */
package com.jalnetor.ical.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;

public class DataExchanger {
	/**
	 * Ids start at 1 and grow by one with each store call, so each stored object gets its own key.
	 */
	static private int nextId = 1;
	static private String extraKey = "DataExchanger";
	static private DataExchanger instance = null;

	private final HashMap<Integer, Object> objects = new HashMap<Integer, Object>();

	static public DataExchanger getInstance() {
		if (instance == null)
			instance = new DataExchanger();
		return instance;
	}

	protected DataExchanger() {
		super();
	}

	private int getIdFromIntent(final Intent intent) {
		// A missing extra gives -1, which matches no id that store hands out.
		return intent.getIntExtra(extraKey, -1);
	}

	private int getIdFromActivity(final Activity activity) {
		return getIdFromIntent(activity.getIntent());
	}

	// Tags the intent with a fresh id and keeps the data under that id.
	public int store(final Intent intent, final Object data) {
		intent.putExtra(extraKey, nextId);
		objects.put(nextId, data);
		return nextId++;
	}

	public Object fetch(final Activity activity) {
		final int id = getIdFromActivity(activity);
		return objects.get(id);
	}

	public Object extract(final Intent intent) {
		final int id = getIdFromIntent(intent);
		return objects.remove(id);
	}

	public void saveToBundle(final Activity activity, final Bundle out) {
		final int id = getIdFromActivity(activity);
		// Copies the activity's id into the bundle, under the same key used for the intent extra.
		out.putInt(extraKey, id);
	}

	public Object remove(final Activity activity) {
		final int id = getIdFromActivity(activity);
		return objects.remove(id);
	}
}
