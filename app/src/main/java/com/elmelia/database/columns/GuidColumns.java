/*
 * Names an id and a guid column and lists both in COLUMNS, id first.
 */
package com.elmelia.database.columns;

import com.jalnetor.commons.utils.CommonHelpers;

public interface GuidColumns {
	public static final String ID = "id";
	public static final String GUID = "guid";


	public static final String[] COLUMNS = CommonHelpers.arrayOf(ID, GUID);
}
