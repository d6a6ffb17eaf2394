/*
 * Stand-in for the outside sign-in library's error (org.scribe.exceptions.OAuthErrorException; the
 * served library has none): a sign-in service that refuses a request, with the body of its answer
 * in responseBody.
 */
package org.scribe.exceptions;

public class OAuthErrorException extends RuntimeException {
	public final String responseBody;

	public OAuthErrorException(String message, String responseBody) {
		super(message);
		this.responseBody = responseBody;
	}
}
