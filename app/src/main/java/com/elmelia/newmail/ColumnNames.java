/*
 * Column names for a table keyed by id, email and path, with COLUMNS holding them in that order.
 */
package com.elmelia.newmail;

import com.jalnetor.commons.utils.CollectionUtils;

public interface ColumnNames {
	String ID = "id";
	String EMAIL = "email";
	String PATH = "path";
	String[] COLUMNS = CollectionUtils.asArray(ID, EMAIL, PATH);
}
