/*
 * Plain pair of a text string and an int count, with no logic.
 */
package com.elmelia.preferences;

class ItemHolder {
	public String text;
	public int count;
}
