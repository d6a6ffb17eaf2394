/*
 * Names the columns of a file record (id, email, path, name and timestamp) and lists all five in
 * COLUMNS in that order.
 */
package com.elmelia.database.columns;

import com.jalnetor.commons.utils.CommonHelpers;

public interface FileColumns {
	public static final String ID = "id";
	public static final String EMAIL = "email";
	public static final String PATH = "path";
	public static final String NAME = "name";
	public static final String TIMESTAMP = "Timestamp";
	

	public static final String[] COLUMNS = CommonHelpers.arrayOf(
			ID, EMAIL, PATH, NAME, TIMESTAMP);
}
