/*
 * Mutable per-folder settings keyed by email and path, with static and instance helpers that hand
 * off to the shared FolderOptionsStore.
 */
package com.elmelia.models;

import com.jalnetor.commons.di.ServiceLocator;
import com.elmelia.annotations.RuntimeMarker;

public class FolderOptions implements Cloneable {
	public String email;
	public String path;
	public boolean isOffline;
	public boolean isSubscribed;
	public String name;
	@RuntimeMarker
	public int id = -1;
	public boolean showNotifications = true;

	public static FolderOptions getOptions(String email, String path) {
		// A null email returns null without asking the store.
		if (email == null) {
			return null;
		}

		return getStore().getOptions(email, path);
	}

	private static synchronized FolderOptionsStore getStore() {
		return ServiceLocator.get(FolderOptionsStore.class);
	}

	public void save() {
		getStore().save(this);
	}

	public void delete() {
		getStore().deleteOption(email, path);
	}

	public boolean isOnline() {
		return !isOffline;
	}

	@Override
	public Object clone() {
		try {
			// Object.clone makes a shallow copy, which is enough here because every field is a
			// primitive or an immutable String.
			return super.clone();
		} catch (CloneNotSupportedException x) {
			throw new RuntimeException(x);
		}
	}
}
