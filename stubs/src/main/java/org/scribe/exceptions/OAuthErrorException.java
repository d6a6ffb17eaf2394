/*
 * Stand-in for the outside sign-in library's error (org.scribe.exceptions.OAuthErrorException; the
 * library is not served): a sign-in service that refuses a request, with the body of its answer
 * in c.
 */
package org.scribe.exceptions;

public class OAuthErrorException extends RuntimeException {
	public final String c;

	public OAuthErrorException(String message, String responseBody) {
		super(message);
		this.c = responseBody;
	}
}
