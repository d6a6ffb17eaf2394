package com.elmelia.storage;

/**
 * The sort order chosen for an account's folder: the column to sort by and whether the primary
 * mode is on. The id is -1 until the mode is first saved.
 */
public class SortMode implements Cloneable {
	public int id = -1;
	public String email;
	public String path;
	public int column;
	public boolean primaryMode;

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}
}
