/*
 * Mutable holder of three flags, starting disabled, visible and not pending.
 */
package com.elmelia;

public class SyncFlags {
	public boolean enabled = false;
	public boolean visible = true;
	public boolean pending = false;
}
