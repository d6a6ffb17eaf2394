/*
 * Builds one string from a list that mixes plain strings and decoded words. Runs of consecutive
 * words sharing a charset are buffered in adjacent and flushed together. flush concatenates their
 * bytes through Join and decodes the whole run with one charset, so a multi-byte character split
 * across two words comes out whole. process flushes when the charset changes, when a string
 * arrives and at the end of the list.
 */
package javax.mail.internet;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * This is a "glue", implementation specific, class.
 */
public class DecodedWordsAndStrings {

	private List<Object> list = null;
	private List<DecodedWord> adjacent = new ArrayList<DecodedWord>();
	private String adjacentCharset = null;

	public DecodedWordsAndStrings(List<Object> list) {
		this.list = list;
	}

	private void flush(StringBuilder sb) throws UnsupportedEncodingException {
		if (adjacent.isEmpty())
			return;
		try {
			Join join = new Join();
			// preparing
			for (DecodedWord word : adjacent)
				join.prepare(word.bytes);
			// adding
			for (DecodedWord word : adjacent)
				join.process(word.bytes);
			// decoding
			byte[] bytes = join.getBytes();
			// Charsets in a run match ignoring case, so the first word's charset decodes them all.
			String charset = adjacent.get(0).charset;
			String s = new String(bytes, charset);
			// result
			sb.append(s);
		} finally {
			// Resets the buffer even when the charset is unsupported and decoding throws.
			adjacent.clear();
			adjacentCharset = null;
		}
	}

	public String process() throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		for (Object o : list) {
			if (o instanceof DecodedWord) {
				DecodedWord word = (DecodedWord) o;
				// Empty words are skipped without flushing, so they do not break a run: utf-8 A,
				// empty, utf-8 B are decoded as one byte sequence.
				if (word.isEmpty())
					continue;
				if (adjacent.isEmpty()) {
					adjacent.add(word);
					adjacentCharset = word.charset;
				} else if (adjacentCharset != null && adjacentCharset.equalsIgnoreCase(word.charset)) {
					adjacent.add(word);
				} else {
					flush(sb);
					adjacent.add(word);
					adjacentCharset = word.charset;
				}
			} else {
				if (!adjacent.isEmpty())
					flush(sb);
				// Any element that is neither a String nor a DecodedWord stops processing with a
				// RuntimeException.
				if (o instanceof String) {
					String s = (String) o;
					sb.append(s);
				} else {
					// not a String and not a DecodedWord
					throw new RuntimeException("Unexpected " + o.getClass());
				}
			}
		}
		flush(sb);
		return sb.toString();
	}
}
