/*
 * Multipart entity, with logging, whose content type reads multipart/related with the boundary,
 * plus the charset name only when a charset is non-null.
 */
package com.jalnetor.clouds.utils.http;

import java.nio.charset.Charset;

public class RelatedMultipartEntity extends LoggingMultipartEntity {

	@Override protected String generateContentType(String boundary, Charset charset) {
		StringBuilder ct = new StringBuilder();
		ct.append("multipart/related; boundary=").append(boundary);
		if (charset != null) {
			ct.append("; charset=").append(charset.name());
		}
		return ct.toString();
	}
}
