package com.elmelia.contacts;

// contact columns of the contacts data table
class ContactColumns {
	/**
	 * These are read from emails view rows, so idColumn there yields the data row id.
	 */
	public static final String displayNameColumn = "display_name";

	public static final String photoThumbUriColumn = "photo_thumb_uri";

	// The id column name.
	public static final String idColumn = "_id";

	// contact photo
	public static final String photoIdColumn = "photo_id";

}
