package com.jalnetor.clouds.helpers;

import com.jalnetor.commons.diagnostic.Track;

/**
 * Base of a cloud's helpers (listing, reading, changing, uploading, signing in); the name tags
 * their log lines.
 */
public abstract class CloudHelper {
	private final String name;

	public CloudHelper(String name) {
		this.name = name;
	}

	protected void track(String message, Object... args) {
		Track.me(name, message, args);
	}
}
