/*
 * Unchecked exception with no message or fields of its own.
 */
package com.elmelia.second;

public class WifiIsDownException extends RuntimeException {
	private static final long serialVersionUID = 1L;

}
