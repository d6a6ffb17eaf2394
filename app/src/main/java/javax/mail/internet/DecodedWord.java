/*
 * Pairs a decoded word's raw bytes with its charset name so the text can be built when needed.
 */
package javax.mail.internet;

import java.io.UnsupportedEncodingException;

public class DecodedWord {
	public String charset;
	public byte[] bytes;

	public DecodedWord(String charset) {
		this.charset = charset;
	}

	/**
	 * Returns an empty string when JavaMailUtils.isEmpty reports the bytes empty, and otherwise
	 * decodes them with the named charset. An unknown charset name throws
	 * UnsupportedEncodingException.
	 */
	public String getAsString() throws UnsupportedEncodingException {
		if (JavaMailUtils.isEmpty(bytes))
			return "";
		return new String(bytes, charset);
	}

	public boolean isEmpty() {
		return bytes == null || bytes.length == 0;
	}
}
