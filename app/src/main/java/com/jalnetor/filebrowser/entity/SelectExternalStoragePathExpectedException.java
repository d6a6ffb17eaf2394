/*
 * Unchecked exception that carries only a message, so methods can throw it without declaring it.
 */
package com.jalnetor.filebrowser.entity;

public class SelectExternalStoragePathExpectedException extends RuntimeException {
	private static final long serialVersionUID = 308682516130711341L;

	public SelectExternalStoragePathExpectedException(String message) {
		super(message);
	}
}
