/*
 * Unchecked error raised when the contact cache exceeds its size limit during an incremental sync.
 */
package com.elmelia.exchange.contacts;

public class TooManyContactsException extends RuntimeException {
	private static final long serialVersionUID = 1L;
}
