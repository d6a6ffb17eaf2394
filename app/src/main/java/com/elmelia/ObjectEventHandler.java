/*
 * Handler taking a sender object and a FormatLogger; handle has an empty body.
 */
package com.elmelia;

public class ObjectEventHandler {

	public void handle(Object sender, FormatLogger format) {
		
	}
}
