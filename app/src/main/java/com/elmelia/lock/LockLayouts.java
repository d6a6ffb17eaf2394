/*
 * Layout id that UnlockDialog inflates, read through LockResources.
 */
package com.elmelia.lock;

public class LockLayouts {
	public int layoutId;
}
