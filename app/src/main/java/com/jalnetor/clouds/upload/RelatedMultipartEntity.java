package com.jalnetor.clouds.upload;

import java.nio.charset.Charset;

import my.apache.http.entity.mime.MultipartEntity;

/**
 * Builds its Content-Type as multipart/related, for example "multipart/related; boundary=XYZ;
 * charset=UTF-8". The charset part is added only when a charset is supplied.
 */
public class RelatedMultipartEntity extends MultipartEntity {

	@Override
	protected String generateContentType(String boundary, Charset charset) {
		StringBuilder buffer = new StringBuilder();
		buffer.append("multipart/related; boundary=");
		buffer.append(boundary);
		if (charset != null) {
			buffer.append("; charset=");
			buffer.append(charset.name());
		}

		return buffer.toString();
	}

}
