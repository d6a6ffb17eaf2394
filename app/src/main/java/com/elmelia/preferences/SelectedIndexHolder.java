/*
 * Mutable int cell whose index starts at -1 until set.
 */
package com.elmelia.preferences;

class SelectedIndexHolder {
	public int index = -1;
}
