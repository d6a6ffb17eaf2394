/*
 * Holds per-account, per-folder settings. Its static find and its instance save and delete go to
 * the FolderOptionManager that the ServiceLocator supplies. clone makes a shallow field copy,
 * which the manager uses to hand out copies of its cached entries.
 */
package com.elmelia.models;

import com.jalnetor.commons.di.ServiceLocator;
import com.elmelia.annotations.Marker;

public class FolderOption implements Cloneable {

	@Marker
	public int id = -1;
	public String email;
	public String path;
	public boolean isOffline;
	public boolean isSubscribed;
	public String name;

	public static FolderOption find(final String email, final String path) {
		if (email == null) {
			return null;
		}
		return getManager().find(email, path);
	}

	public void save() {
		getManager().add(this);
	}

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}

	synchronized private static FolderOptionManager getManager() {
		return ServiceLocator.get(FolderOptionManager.class);
	}

	public void delete() {
		getManager().remove(email, path);
	}

	public boolean isOnline() {
		return !isOffline;
	}
}
