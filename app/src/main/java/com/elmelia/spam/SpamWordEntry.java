/*
 * One row of the classifier table: a word's match and non-match counts within one category.
 */
package com.elmelia.spam;

import com.jalnetor.database.dao.Entity;

public class SpamWordEntry extends Entity {
	public String category;
	public String word;
	public int matchCount;
	public int nonMatchCount;
}
