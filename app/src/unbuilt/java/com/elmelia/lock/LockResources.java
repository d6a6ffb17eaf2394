/*
 * Shared static holders for the unlock dialog's layout and view ids, which must be filled in
 * before the dialog is shown.
 */
package com.elmelia.lock;

public class LockResources {
	public static LockLayouts layouts = new LockLayouts();
	public static LockIds ids = new LockIds();
}
