package com.jalnetor.commons.storage;

/**
 * The external storage as it was when read: whether it is mounted, and whether it can be written.
 */
public class StorageState {
	public boolean mounted;
	public boolean writable;
}
