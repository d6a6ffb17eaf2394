/*
 * Two column-name constants, both passed in declaration order into COLUMNS.
 */
package com.elmelia.database.columns;

import com.jalnetor.commons.utils.CollectionUtils;

public interface IdColumns {
	String ID = "id";
	String GUID = "guid";
	
	String[] COLUMNS= CollectionUtils.toArray(ID, GUID);
}
