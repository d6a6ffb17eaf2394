/*
 * Column names for sender tables; allColumns lists id before email, the order in which rows are
 * read.
 */
package com.elmelia;

import com.jalnetor.commons.utils.CollectionUtils;

public interface SenderColumns {

	String idColumn = "id";
	String emailColumn = "email";

	String[] allColumns = CollectionUtils.asArray(idColumn, emailColumn);

}
