package com.jalnetor.clouds.base;

import com.jalnetor.clouds.api.CloudStorage;

/**
 * Base of the helper that creates, deletes, renames and stores items in a cloud.
 */
public abstract class IoDelete extends LoggingBase implements CloudStorage {
	public IoDelete(String tag) {
		super(tag);
	}
}
