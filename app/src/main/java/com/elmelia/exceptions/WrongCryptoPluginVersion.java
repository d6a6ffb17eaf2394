/*
 * Unchecked exception that carries an int plugin version in a public field.
 */
package com.elmelia.exceptions;

public class WrongCryptoPluginVersion extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public int version;

	public WrongCryptoPluginVersion(int aVersion) {
		version = aVersion;
	}
}
