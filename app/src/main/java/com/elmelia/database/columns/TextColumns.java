/*
 * Names an id and a text column and lists both in COLUMNS, id first.
 */
package com.elmelia.database.columns;

import com.jalnetor.commons.utils.CommonHelpers;

public interface TextColumns {
	public static final String ID = "id";
	public static final String TEXT = "text";


	public static final String[] COLUMNS = CommonHelpers.arrayOf(ID, TEXT);
}
