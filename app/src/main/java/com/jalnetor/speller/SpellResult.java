/*
 * A flagged span's offset, length, suggestion count and replacement candidates.
 */
package com.jalnetor.speller;

public class SpellResult {
	public int offset;
	public int length;
	public int suggestionCount;
	public String[] suggestions;
}
