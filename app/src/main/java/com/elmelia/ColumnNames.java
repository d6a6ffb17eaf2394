/*
 * Column-name constants; COLUMNS keeps the id-then-email order that TrustedSendersTable reads rows
 * in.
 */
package com.elmelia;

import com.jalnetor.commons.utils.CollectionUtils;

public interface ColumnNames {
	String ID_COLUMN = "id";
	String EMAIL_COLUMN = "email";
	String[] COLUMNS = CollectionUtils.arrayOf(new String[] { ID_COLUMN, EMAIL_COLUMN });
}
