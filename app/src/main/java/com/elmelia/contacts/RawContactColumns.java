package com.elmelia.contacts;

// raw contact reference of the contacts data table
class RawContactColumns {
	/**
	 * Read only on API 11 and up; this is the key linking contacts to group memberships.
	 */
	public static final String rawContactIdColumn = "raw_contact_id";
}
