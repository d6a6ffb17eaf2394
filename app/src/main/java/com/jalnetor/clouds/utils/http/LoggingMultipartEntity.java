/*
 * MultipartEntity that keeps a copy of what each added part contains and logs it. String bodies
 * are read back to text. Other bodies are summarised by type and metadata. The summaries are kept
 * in a name-sorted map that callers can read through getFormParts. For example, adding a string
 * part named q with text abc logs POST "q: abc" and stores q → abc.
 */
package com.jalnetor.clouds.utils.http;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CommonHelpers;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.Charset;
import java.util.TreeMap;

import my.apache.http.entity.mime.FormBodyPart;
import my.apache.http.entity.mime.HttpMultipartMode;
import my.apache.http.entity.mime.MultipartEntity;
import my.apache.http.entity.mime.content.ContentBody;
import my.apache.http.entity.mime.content.StringBody;

@SuppressWarnings("deprecation")
public class LoggingMultipartEntity extends MultipartEntity {

	/**
	 * Created lazily on the first addPart, so getFormParts returns null before any part is added.
	 * It returns the live map, not a copy.
	 */
	private TreeMap<String, String> formParts;

	/**
	 * Unlike the other constructors, this one writes no creation log line.
	 */
	public LoggingMultipartEntity() {
		super();
	}

	public LoggingMultipartEntity(HttpMultipartMode mode) {
		super(mode);
		HttpRequestFactory.log("new MultipartEntity: %s", mode);
	}

	public LoggingMultipartEntity(HttpMultipartMode mode, String boundary, Charset charset) {
		super(mode, boundary, charset);
		HttpRequestFactory.log("new MultipartEntity: %s. Boundary: %s. Charset: %s", mode, boundary, charset);
	}

	/**
	 * Drains the reader in 512-char chunks until read returns -1, appending exactly n chars each
	 * time.
	 */
	private String readAll(Reader reader, @SuppressWarnings("unused") String charset) throws IOException {
		StringBuilder sb = new StringBuilder();
		char[] buffer = new char[512];
		while (true) {
			int n = reader.read(buffer);
			if (n == -1)
				break;
			sb.append(buffer, 0, n);
		}
		return sb.toString();
	}

	/**
	 * Reads the body's text through its own reader. On IOException the exception message is
	 * returned in place of the text, so the log and formParts show the message. The reader is
	 * closed in finally, and a failed close is only tracked.
	 */
	private String readTextBody(ContentBody _cb) {
		StringBody cb = (StringBody) CommonHelpers.cast(_cb);
		Reader reader = null;
		try {
			reader = cb.getReader();
			return readAll(reader, cb.getCharset());
		} catch (IOException e) {
			Track.it(e);
			return e.getMessage();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					Track.it(e);
				}
			}
		}
	}

	public TreeMap<String, String> getFormParts() {
		return formParts;
	}

	@Override
	public void addPart(FormBodyPart bodyPart) {
		super.addPart(bodyPart);
		StringBuilder content = new StringBuilder();
		content.append('"');
		String formName = bodyPart.getName();
		StringBuilder description = new StringBuilder();
		content.append(formName).append(": ");
		ContentBody cb = bodyPart.getBody();
		if (cb instanceof StringBody) {
			// {StringBody} - Strings.
			String s = readTextBody(cb);
			description.append(s);
			content.append(s).append('"');
		} else {
			// Прочие тела: тип и метаданные.
			description.append('{').append(cb.getClass().getSimpleName()).append("}\" ");
			description.append(" ").append("Charset: ").append(cb.getCharset());
			description.append(". ContentLength: ").append(cb.getContentLength());
			description.append(". Filename: ").append(cb.getFilename());
			description.append(". MimeType: ").append(cb.getMimeType());
			description.append(" (").append(cb).append(')');
			content.append(description);
		}
		// TreeMap keeps names sorted. A repeated part name replaces the earlier summary here,
		// although the superclass still receives both parts.
		if (formParts == null)
			formParts = new TreeMap<String, String>();
		formParts.put(formName, description.toString());
		HttpRequestFactory.log("POST %s", content.toString());
	}
}
