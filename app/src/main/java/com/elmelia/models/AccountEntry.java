/*
 * Holds an account entry identified by email and path, and hands lookup, saving and removal to the
 * RecordStore fetched from the ServiceLocator on each call. find returns null for a null email
 * without consulting the store, and an entry counts as active until its deleted flag is set.
 */
package com.elmelia.models;

import com.jalnetor.commons.di.ServiceLocator;
import com.elmelia.annotations.Marker;

public class AccountEntry implements Cloneable {
	@Marker
	public int id = -1;
	public String email;
	public String name;
	public String path;
	public boolean hidden;
	public boolean deleted;

	public static AccountEntry find(String email, String path) {
		return email == null ? null : getStore().find(email, path);
	}

	public void save() {
		getStore().add(this);
	}

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}

	private static synchronized RecordStore getStore() {
		return ServiceLocator.get(RecordStore.class);
	}

	public void delete() {
		getStore().remove(email, path);
	}

	public boolean isActive() {
		return !deleted; 
	}
}
