/*
 * Names an id, an email, a mode and a signers column and lists all four in COLUMNS in that order.
 */
package com.elmelia.database.columns;

import com.jalnetor.commons.utils.CommonHelpers;

public interface SignModeColumns {
	public static final String ID = "id";
	public static final String EMAIL = "email";
	public static final String MODE = "mode";
	public static final String SIGNERS="signers";


	public static final String[] COLUMNS = CommonHelpers.arrayOf(ID, EMAIL,MODE,SIGNERS);
}
