/*
 * Names the columns of a word statistic within a category, which holds the counts of matches and
 * non-matches for each word; COLUMNS lists all five in declaration order.
 */
package com.elmelia.database.columns;

import com.jalnetor.commons.utils.CommonHelpers;

public interface SpamWordColumns {
	public static final String ID = "id";
	public static final String CATEGORY = "category";
	public static final String WORD = "word";
	public static final String MATCH_COUNT = "matchCount";
	public static final String NON_MATCH_COUNT = "nonMatchCount";

	public static final String[] COLUMNS = CommonHelpers.arrayOf(ID, CATEGORY,
			WORD, MATCH_COUNT, NON_MATCH_COUNT);
}
