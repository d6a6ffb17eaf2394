/*
 * Plain mutable holder for a key, a value, an enabled flag and a count.
 */
package com.elmelia.mailstore;

public class MessageRecord {
	public String key;
	public String value;
	public boolean enabled;
	public int count;
}
