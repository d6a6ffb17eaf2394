package com.elmelia.storage;

/**
 * What MessageInfoCache keeps for an account's folder: its filter, its sort mode, the display
 * preferences read when it was loaded, and when it was last changed.
 */
public class CacheEntry implements Cloneable {
	public long timestamp;
	public FilterDefaults filter;
	public SortMode sortMode;
	public boolean showSentInConversations;
	public boolean showSentHavingReports;

	/**
	 * A shallow copy: the filter and sort mode objects are shared.
	 */
	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}
}
