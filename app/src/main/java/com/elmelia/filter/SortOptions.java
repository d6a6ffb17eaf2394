package com.elmelia.filter;

/**
 * The sort order chosen for an account's folder, in the message list or its search: the column
 * to sort by and whether the primary direction is on. Stored by SortModeDao; the id is -1 until it
 * is first saved.
 */
public class SortOptions implements Cloneable {
	public int id = -1;
	public String email;
	public String path;
	public boolean searchMode;
	public int column;
	public boolean isPrimaryMode;

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}
}
