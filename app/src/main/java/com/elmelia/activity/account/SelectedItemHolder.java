package com.elmelia.activity.account;

/**
 * index starts at -1, below any valid position; value starts null.
 */
class SelectedItemHolder {
	public int index = -1;
	public String value;
}
