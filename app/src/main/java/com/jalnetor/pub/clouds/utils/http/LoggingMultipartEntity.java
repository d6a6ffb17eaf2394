/*
 * Multipart entity that traces its construction and every form part added to it. A text part is
 * traced with its value read back as text. Any other part is traced by its class name, charset,
 * content length, filename and MIME type, and nothing is read from it. Each part is added to the
 * entity before tracking is checked, so tracing never changes what is sent.
 */
package com.jalnetor.pub.clouds.utils.http;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.pub.commons.utils.StringUtils;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.Charset;

import my.apache.http.entity.mime.FormBodyPart;
import my.apache.http.entity.mime.HttpMultipartMode;
import my.apache.http.entity.mime.MultipartEntity;
import my.apache.http.entity.mime.content.ContentBody;
import my.apache.http.entity.mime.content.StringBody;

public class LoggingMultipartEntity extends MultipartEntity {

	public LoggingMultipartEntity() {
		super();
	}

	public LoggingMultipartEntity(HttpMultipartMode mode) {
		super(mode);
		HttpFactory.log("new MultipartEntity: %s", mode);
	}

	public LoggingMultipartEntity(HttpMultipartMode mode, String boundary, Charset charset) {
		super(mode, boundary, charset);
		HttpFactory.log("new MultipartEntity: %s. Boundary: %s. Charset: %s", mode, boundary, charset);
	}

	/**
	 * Reads 512 chars at a time until read returns -1 and joins them; the Reader already yields
	 * decoded chars.
	 */
	private String readAll(Reader reader, String charsetName) throws IOException {
		StringBuilder sb = new StringBuilder();
		final char[] buf = new char[512];
		int length;
		while ((length = reader.read(buf)) != -1)
			sb.append(buf, 0, length);
		return sb.toString();
	}

	/**
	 * Only called after an instanceof StringBody check, so the cast holds. On an IOException the
	 * exception message stands in for the value. The reader is closed in finally, and a failure to
	 * close is only tracked.
	 */
	private String readBodyText(ContentBody body) {
		StringBody stringBody = (StringBody) body;
		Reader reader = null;
		try {
			try {
				reader = stringBody.getReader();
				return readAll(reader, stringBody.getCharset());
			} catch (IOException e) {
				Track.it(e);
				return e.getMessage();
			}
		} finally {
			if (reader != null)
				try {
					reader.close();
				} catch (IOException e) {
					Track.it(e);
				}
		}
	}

	@Override
	public void addPart(FormBodyPart bodyPart) {
		super.addPart(bodyPart);

		if (!HttpFactory.isEnableTracking())
			return;

		StringBuilder sb = new StringBuilder();
		sb.append("\"");

		String name = bodyPart.getName();
		sb.append(name)
				.append(": ");

		ContentBody body = bodyPart.getBody();

		if (body instanceof StringBody) {
			String value = readBodyText(body);
			// A null or empty value gets a warning but is still appended, so a null shows as the
			// text null. A part "id" holding "42" is traced as POST "id: 42".
			if (StringUtils.isNullOrEmpty(value))
				HttpFactory.log("!!! Don't set value for entity param: %s", name);
			sb.append(value);
			sb.append("\"");
		} else {
			// Only metadata is read here, so a file or stream body is not consumed by tracing.
			sb.append("{").append(body.getClass().getSimpleName()).append("}\" ");
			sb.append(" ").append("Charset: ").append(body.getCharset());
			sb.append(". ContentLength: ").append(body.getContentLength());
			sb.append(". Filename: ").append(body.getFilename());
			sb.append(". MimeType: ").append(body.getMimeType());
			sb.append(" (").append(body).append(")");
		}

		HttpFactory.log("POST %s", sb.toString());
	}
}
