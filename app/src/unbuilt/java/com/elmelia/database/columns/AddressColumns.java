/*
 * Holds five column-name constants; COLUMNS lists all five in declaration order, with
 * IS_AUTO_CREATED last.
 */
package com.elmelia.database.columns;

import com.jalnetor.commons.utils.CollectionUtils;

public interface AddressColumns {
	String ID = "id";
	String TYPE = "type";
	String ADDRESS_STRING = "addressString";
	String EMAIL = "email";

	String IS_AUTO_CREATED = "isAutoCreated";

	String[] COLUMNS = CollectionUtils.toArray(ID, TYPE, ADDRESS_STRING, EMAIL, IS_AUTO_CREATED);
}
