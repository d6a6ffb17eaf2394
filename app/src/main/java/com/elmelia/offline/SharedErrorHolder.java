/*
 * A single static RuntimeException slot, shared by every caller that reads or writes it.
 */
package com.elmelia.offline;

public class SharedErrorHolder {
	public static RuntimeException exception;
}
