package com.elmelia.records;

/**
 * A stored key and value, with its number.
 */
public class ValueRecord {
	public String key;
	public String value;
	public int number;
}
