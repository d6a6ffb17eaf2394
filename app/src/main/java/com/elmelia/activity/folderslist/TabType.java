/*
 * Names the four tabs with codes 0 to 3 that equal their ordinals, so fromIndex and fromOrdinal
 * can index values() directly.
 */
package com.elmelia.activity.folderslist;

public enum TabType {
	//@formatter:off
	Folders(0),
	Bookmarks(1),
	RecentMoveTargets(2),
	Local(3);
	//@formatter:on

	private TabType(int code) {
		this.code = code;
	}

	public static TabType fromIndex(int index) {
		return TabType.fromOrdinal(index);
	}

	/**
	 * An index outside 0 to 3 throws ArrayIndexOutOfBoundsException.
	 */
	public static TabType fromOrdinal(int ordinal) {
		return TabType.values()[ordinal];
	}

	public static Integer toCode(TabType tab) {
		if (tab == null) {
			throw new RuntimeException("Unexpected 'null' value.");
		}
		return tab.code;
	}

	public int getCode() {
		return code;
	}

	private int code;

	/**
	 * Prints the code rather than the name, so Local shows as "3".
	 */
	@Override
	public String toString() {
		return "" + code;
	}
}
