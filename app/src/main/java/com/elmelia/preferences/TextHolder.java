/*
 * Plain holder for one text string, with no behavior.
 */
package com.elmelia.preferences;

class TextHolder {
	public String text;
}
