package com.elmelia.activity.messageslist;

import android.content.Intent;

import com.jalnetor.commons.utils.ObjectUtils;

/**
 * The account and folder an intent of the message list opens; two locations are equal when both
 * name the same account and path. A null intent gives a location with neither.
 */
public class FolderLocation {
	public String email;
	public String path;

	public static FolderLocation fromIntent(Intent intent) {
		FolderLocation location = new FolderLocation();
		if (intent != null) {
			location.email = intent.getStringExtra("Email");
			location.path = intent.getStringExtra("Path");
		}
		return location;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof FolderLocation)) {
			return false;
		}
		FolderLocation other = (FolderLocation) o;
		return ObjectUtils.areEqual(email, other.email) && ObjectUtils.areEqual(path, other.path);
	}

	@Override
	public int hashCode() {
		return (email == null ? 0 : email.hashCode()) * 31 + (path == null ? 0 : path.hashCode());
	}
}
