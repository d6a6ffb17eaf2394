/*
 * Static helpers for the javax.mail.internet package. Two of them reach JavaMail members that are
 * package-private or protected. The rest do null-tolerant comparisons and emptiness checks, byte
 * copying, charset re-decoding and exception filtering.
 */
package javax.mail.internet;

import com.jalnetor.commons.diagnostic.Track;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.TimeoutException;

public class JavaMailUtils {

	public static final String Space = " ";

	/**
	 * A new Message-ID value, made by JavaMail's own (package-private) UniqueValue.
	 */
	public static String getUniqueMessageIDValue() {
		return UniqueValue.getUniqueMessageIDValue(null);
	}

	/**
	 * Sets the part's headers from its content, as JavaMail's own (protected) updateHeaders does.
	 */
	public static void updateHeaders(MimeBodyPart part) throws javax.mail.MessagingException {
		part.updateHeaders();
	}

	/**
	 * end is exclusive: start 2, end 5 copies from[2], from[3] and from[4]. An end below start
	 * throws NegativeArraySizeException, and an end past from.length throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static byte[] copyOfRange(byte[] from, int start, int end) {
		int length = end - start;
		byte[] copy = new byte[length];
		for (int i = 0; i < length; i++)
			copy[i] = from[start + i];
		return copy;
	}

	public static <T> boolean equals(T a, T b) {
		if (a == null && b == null)
			return true;
		if (a == null || b == null)
			return false;
		return a.equals(b);
	}

	public static boolean equalsIgnoreCase(String a, String b) {
		if (a == null && b == null)
			return true;
		if (a == null || b == null)
			return false;
		return a.equalsIgnoreCase(b);
	}

	/**
	 * True when any char is above 127, that is, outside ASCII; null gives false.
	 */
	public static boolean is8bit(String s) {
		if (s != null) {
			for (int i = 0, len = s.length(); i < len; i++)
				if ((int) s.charAt(i) > 127)
					return true;
		}
		return false;
	}

	public static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}

	public static <T> boolean isEmpty(byte[] array) {
		return array == null || array.length == 0;
	}

	public static <T> boolean isEmpty(T[] array) {
		return array == null || array.length == 0;
	}

	public static boolean isNotEmpty(String text) {
		return !isEmpty(text);
	}

	public static int length(CharSequence cs) {
		return cs == null ? 0 : cs.length();
	}

	public static String reEncode(String value, String charset)
			throws UnsupportedEncodingException {
		if (value != null) {
			// Turns each char back into one ISO-8859-1 byte and decodes those bytes with charset.
			// This repairs text whose bytes were first read as Latin-1, for example UTF-8 bytes C3
			// A9 shown as two chars becoming one é. Null passes through.
			byte[] bytes = value.getBytes("iso-8859-1");
			value = new String(bytes, charset);
		}
		return value;
	}

	public static void rethrowNonTimeoutException(Throwable e) {
		// TimeoutException is logged and swallowed, and the caller continues; any other throwable
		// is wrapped in a RuntimeException and thrown.
		if (!(e instanceof TimeoutException)) {
			RuntimeException re = new RuntimeException(e);
			throw re;
		} else {
			Track.it(e);
		}
	}
}
