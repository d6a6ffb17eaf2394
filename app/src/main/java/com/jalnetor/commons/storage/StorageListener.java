package com.jalnetor.commons.storage;

/**
 * Told when the external storage was mounted or unmounted.
 */
public interface StorageListener {
	void onStorageChanged();
}
