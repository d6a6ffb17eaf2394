/*
 * Plain holder for a single text string, with no logic.
 */
package com.elmelia.preferences;

class SingleTextHolder {
	public String text;

}
