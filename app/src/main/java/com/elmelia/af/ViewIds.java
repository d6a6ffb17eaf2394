/*
 * Holds the view ids that LockDialog looks up in its inflated layout.
 */
package com.elmelia.af;

public class ViewIds {
	public int passwordId;
	public int warningId;
	public int showPasswordId;
}
