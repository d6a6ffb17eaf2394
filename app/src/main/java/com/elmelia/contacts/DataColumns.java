package com.elmelia.contacts;

// column of the contacts data table holding the email address
class DataColumns {
	/**
	 * isKnown compares addresses against this column of the emails view.
	 */
	public static final String dataColumn = "data1";
}
