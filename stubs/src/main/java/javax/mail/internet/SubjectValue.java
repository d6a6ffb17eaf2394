/*
 * Stand-in for a member of the JavaMail build the app was written against (javax.mail.internet),
 * which the served JavaMail lacks: a subject header as shown to the user, as that build's
 * MimeUtility.getSubjectValue(subject, charset) and MimeMessage.getSubjectValue(charset) gave it.
 * Raw 8-bit text (the header's bytes read one per char) is read in the given charset, then
 * encoded words are decoded and folding is undone.
 */
package javax.mail.internet;

import java.io.UnsupportedEncodingException;

import javax.mail.MessagingException;

public class SubjectValue {
	public String displayValue;

	/** MimeUtility.getSubjectValue: subject is the raw header value, charset the fallback for 8-bit text (may be null). */
	public static SubjectValue of(String subject, String charset) {
		SubjectValue value = new SubjectValue();
		if (subject == null) {
			return value;
		}
		String text = subject;
		if (charset != null && isEightBit(subject)) {
			try {
				text = new String(subject.getBytes("ISO-8859-1"), MimeUtility.javaCharset(charset));
			} catch (UnsupportedEncodingException e) {
				// an unknown charset leaves the text as read
			}
		}
		try {
			value.displayValue = MimeUtility.decodeText(MimeUtility.unfold(text));
		} catch (UnsupportedEncodingException e) {
			value.displayValue = text;
		}
		return value;
	}

	/** MimeMessage.getSubjectValue: the message's Subject header, as of(String, String) reads it. */
	public static SubjectValue of(MimeMessage message, String charset) throws MessagingException {
		return of(message.getHeader("Subject", null), charset);
	}

	private static boolean isEightBit(String s) {
		boolean high = false;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c > 0xff) {
				return false;
			}
			high |= c >= 0x80;
		}
		return high;
	}
}
