package com.elmelia.spam;

import com.jalnetor.dao.base.SimpleRecord;

/**
 * Counts for one word under one category label.
 */
public class WordStat extends SimpleRecord {
	public String category;
	public String word;
	public int matchCount;
	public int nonMatchCount;
}
