/*
 * Holds five SQL column-name constants; COLUMNS passes all five to CollectionUtils.toArray in
 * declaration order.
 */
package com.elmelia.database.columns;

import com.jalnetor.commons.utils.CollectionUtils;

public interface FolderColumns {
	String ID = "id";
	String EMAIL = "email";
	String PATH = "path";
	String NAME = "name";
	String TIMESTAMP = "Timestamp";

	String[] COLUMNS = CollectionUtils.toArray(ID, EMAIL, PATH, NAME, TIMESTAMP);
}
