/*
 * Entity row of word statistics: category, word, and match and non-match counts.
 */
package com.elmelia.spam;

import com.jalnetor.database.dao.SimpleEntity;

public class SpamWord extends SimpleEntity {
	public String category;
	public String word;
	public int matchCount;
	public int nonMatchCount;
}
