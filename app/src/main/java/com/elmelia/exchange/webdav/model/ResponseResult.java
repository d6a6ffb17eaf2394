/*
 * Pairs a response's properties with its status line; the properties are returned only when the
 * status contains a space followed by 2, as in "HTTP/1.1 200 OK".
 */
package com.elmelia.exchange.webdav.model;

public class ResponseResult {
	public ResponseProperties properties;
	public String status;

	public ResponseProperties getPropertiesOrThrow() {
		if (status.contains(" 2")) {
			return properties;
		}

		throw new RuntimeException(status);
	}

}
