/*
 * Holds the icon resource id used for the lock dialog.
 */
package com.elmelia.af;

public class IconIds {
	public int icon;
}
