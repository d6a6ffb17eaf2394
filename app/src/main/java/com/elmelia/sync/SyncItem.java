package com.elmelia.sync;

/**
 * An item as a sync compares it: its name, path and number.
 */
public class SyncItem {
	public String name;
	public String path;
	public int number;
}
