/*
 * Checked exception whose message quotes the rejected address, for example Invalid IP address
 * `1.2.3`.
 */
package com.jalnetor.commons.exceptions;

public class InvalidIPAddressException extends Exception {
	private static final long serialVersionUID = 1L;

	public InvalidIPAddressException(final String address) {
		super(String.format("Invalid IP address `%s`", address));
	}
}
