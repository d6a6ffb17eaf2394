/*
 * Empty public class with only a no-argument constructor and no state.
 */
package com.elmelia.mbox;

public class ExportHeader {

	public ExportHeader() {
	}
}
