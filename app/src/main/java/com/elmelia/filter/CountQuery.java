package com.elmelia.filter;

/**
 * What VirtualFolderParamsCache keeps for an account's folder: its filter, its sort options, the
 * display preferences read when it was loaded, and a version that changes on every load and
 * update.
 */
public class CountQuery implements Cloneable {
	public long version;
	public SearchCriteria filter;
	public SortOptions sortMode;
	public boolean showSentInConversations;
	public boolean showSentHavingReports;

	/**
	 * A shallow copy: the filter and sort options are shared.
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
