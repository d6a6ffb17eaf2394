/*
 * Holds five column-name constants, with COLUMNS listing all five in declaration order for code
 * that needs every column at once.
 */
package com.elmelia.database.columns;

import com.jalnetor.commons.utils.CollectionUtils;

public interface WordStatColumns {
	String ID = "id";
	String CATEGORY = "category";
	String WORD = "word";
	String MATCH_COUNT = "matchCount";
	String NON_MATCH_COUNT = "nonMatchCount";

	String[] COLUMNS = CollectionUtils.toArray(ID, CATEGORY, WORD, MATCH_COUNT, NON_MATCH_COUNT);
}
