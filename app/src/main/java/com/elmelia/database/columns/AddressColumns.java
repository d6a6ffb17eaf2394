/*
 * Names the five columns of a stored address entry (id, type, full address string, email and
 * auto-created flag) and lists them in COLUMNS in declaration order.
 */
package com.elmelia.database.columns;

import com.jalnetor.commons.utils.CommonHelpers;

public interface AddressColumns {
	public static final String ID = "id";
	public static final String TYPE = "type";
	public static final String ADDRESS_STRING = "addressString";
	public static final String EMAIL = "email";
	public static final String IS_AUTO_CREATED = "isAutoCreated";
	public static final String[] COLUMNS = CommonHelpers.arrayOf(ID, TYPE,
			ADDRESS_STRING, EMAIL, IS_AUTO_CREATED);
}
