/*
 * View ids for the unlock dialog. They must hold real ids before an unlock dialog is created.
 */
package com.elmelia.lock;

public class LockIds {
	public int passwordId;
	public int warningId;
	public int okButtonId;
}
