/*
 * Column names of the trusted sender table, with ALL_COLUMNS in id, email order.
 */
package com.elmelia;

import static com.jalnetor.commons.utils.CommonHelpers.*;

public interface TrustedSenderColumns {
	final static String ID_COLUMN = "id";
	final static String EMAIL_COLUMN = "email";

	final static String[] ALL_COLUMNS = arrayOf(ID_COLUMN, EMAIL_COLUMN);
}
