/*
 * Holds the layout resource id inflated as the lock dialog's content.
 */
package com.elmelia.af;

public class LayoutIds {
	public int layoutId;
}
