/*
 * Holds MIME type strings and builds or tests Content-Type values. The text builders go through
 * javax.mail's ContentType, which adds a charset parameter. The is* tests compare raw strings
 * against the constants in three ways: exact matches through isSameType, a lower-cased prefix for
 * images, and a prefix on the primary type for multipart and text.
 */
package com.elmelia.checks;

import com.jalnetor.pub.commons.utils.StringUtils;

import javax.mail.internet.ContentType;

/**
 * Constants and checks for MIME content types. Most is* checks compare the whole string ignoring
 * case, so they only match a bare "type/subtype" with no parameters.
 */
public class ContentTypes {
	/**
	 * Primary types alone. isMultipart and isText also build their "multipart/" and "text/"
	 * prefixes from these.
	 */
	public static final String MULTIPART_TYPE = "multipart";
	public static final String TEXT_TYPE = "text";

	public static final String MIXED = "multipart/mixed";
	public static final String RELATED = "multipart/related";
	public static final String ALTERNATIVE = "multipart/alternative";
	public static final String PLAIN = "text/plain";
	public static final String HTML = "text/html";
	public static final String XML = "text/xml";
	public static final String CALENDAR = "text/calendar";
	public static final String RFC822 = "message/rfc822";
	public static final String GIF = "image/gif";
	public static final String SIGNED = "multipart/signed";
	public static final String OCTET_STREAM = "application/octet-stream";
	public static final String REPORT = "multipart/report";
	public static final String DELIVERY_STATUS = "message/delivery-status";
	public static final String DISPOSITION_NOTIFICATION = "message/disposition-notification";
	public static final String RFC822_HEADERS = "text/rfc822-headers";
	public static final String ENCRYPTED = "multipart/encrypted";
	public static final String PGP_ENCRYPTED = "application/pgp-encrypted";
	public static final String PGP_SIGNATURE = "application/pgp-signature";
	public static final String PNG = "image/png";
	public static final String TNEF = "application/ms-tnef";
	public static final String JPEG = "image/jpeg";
	public static final String PKCS7_SIGNATURE = "application/pkcs7-signature";
	public static final String PKCS7_MIME = "application/pkcs7-mime";
	public static final String X_PKCS7_SIGNATURE = "application/x-pkcs7-signature";
	public static final String X_PKCS7_MIME = "application/x-pkcs7-mime";
	public static final String PGP_INLINE = "pgp/inline";

	/**
	 * Returns a full header value such as "text/plain; charset=utf-8", as serialised by
	 * ContentType.toString, with setCharset supplying the charset.
	 */
	public static final String textPlainType(String charset) {
		ContentType contentType = new ContentType();
		contentType.setPrimaryType(TEXT_TYPE);
		contentType.setSubType("plain");
		setCharset(contentType, charset);
		return contentType.toString();
	}

	private static void setCharset(ContentType contentType, String charset) {
		// A null or empty charset becomes "utf-8", so the built value always carries a charset
		// parameter. Any other value is passed through as given, without any check.
		charset = StringUtils.isNullOrEmpty(charset) ? "utf-8" : charset;
		contentType.setParameter("charset", charset);
	}

	/**
	 * Every exact is* check routes through here and delegates to StringUtils.equalsIgnoreCase, so
	 * changing this changes all of them at once.
	 */
	public static boolean isSameType(String contentType, String expected) {
		return StringUtils.equalsIgnoreCase(contentType, expected);
	}

	/**
	 * Built the same way as textPlainType with subtype html; for example, a null charset yields
	 * "text/html; charset=utf-8".
	 */
	public static final String textHtmlType(String charset) {
		ContentType contentType = new ContentType();
		contentType.setPrimaryType(TEXT_TYPE);
		contentType.setSubType("html");
		setCharset(contentType, charset);
		return contentType.toString();
	}

	/**
	 * Unlike the exact checks, this is a prefix test on the lower-cased string, so "Image/PNG;
	 * name=a.png" matches. Null is handled here and gives false.
	 */
	public static boolean isImage(String contentType) {
		if (contentType == null) {
			return false;
		}
		String lc = contentType.toLowerCase();
		return lc.startsWith("image");
	}

	public static boolean isCalendar(String contentType) {
		return isSameType(contentType, CALENDAR);
	}

	public static boolean isMixed(String contentType) {
		return isSameType(contentType, MIXED);
	}

	public static boolean isAlternative(String contentType) {
		return isSameType(contentType, ALTERNATIVE);
	}

	public static boolean isRelated(String contentType) {
		return isSameType(contentType, RELATED);
	}

	public static boolean isReport(String contentType) {
		return isSameType(contentType, REPORT);
	}

	public static boolean isSigned(String contentType) {
		return isSameType(contentType, SIGNED);
	}

	public static boolean isRfc822Headers(String contentType) {
		return isSameType(contentType, RFC822_HEADERS);
	}

	public static boolean isMessageRfc822(String contentType) {
		return isSameType(contentType, RFC822);
	}

	public static boolean isDeliveryStatus(String contentType) {
		return isSameType(contentType, DELIVERY_STATUS);
	}

	public static boolean isDispositionNotification(String contentType) {
		return isSameType(contentType, DISPOSITION_NOTIFICATION);
	}

	public static boolean isPlainText(String contentType) {
		return isSameType(contentType, PLAIN);
	}

	public static boolean isHtml(String contentType) {
		return isSameType(contentType, HTML);
	}

	public static boolean isEncrypted(String contentType) {
		return isSameType(contentType, ENCRYPTED);
	}

	public static boolean isPgpEncrypted(String contentType) {
		return isSameType(contentType, PGP_ENCRYPTED);
	}

	public static boolean isOctetStream(String contentType) {
		return isSameType(contentType, OCTET_STREAM);
	}

	public static boolean isPgpSignature(String contentType) {
		return isSameType(contentType, PGP_SIGNATURE);
	}

	public static boolean isPkcs7Signature(String contentType) {
		// The standard form and the x- prefixed form both count.
		return isSameType(contentType, PKCS7_SIGNATURE) || isSameType(contentType, X_PKCS7_SIGNATURE);
	}

	public static boolean isPkcs7Mime(String contentType) {
		return isSameType(contentType, PKCS7_MIME) || isSameType(contentType, X_PKCS7_MIME);
	}

	/**
	 * Matches the bare primary type (MessagePartParser passes one) and any "multipart/..." type.
	 * isText matches text the same way.
	 */
	public static boolean isMultipart(String contentType) {
		// regionMatches compares the first ten characters of contentType, ignoring case, with
		// "multipart/" (nine letters plus the slash). "Multipart/Mixed; boundary=x" matches, while
		// any string shorter than ten characters fails this half. The null guard is needed because
		// regionMatches is called on contentType itself.
		return isSameType(contentType, MULTIPART_TYPE) || (contentType != null
				&& contentType.regionMatches(true, 0, MULTIPART_TYPE + "/", 0, MULTIPART_TYPE.length() + 1));
	}

	public static boolean isText(String contentType) {
		// Same scheme with the five-character prefix "text/", so "TEXT/html; charset=utf-8"
		// matches and "textual/x" does not.
		return isSameType(contentType, TEXT_TYPE) || (contentType != null
				&& contentType.regionMatches(true, 0, TEXT_TYPE + "/", 0, TEXT_TYPE.length() + 1));
	}

	public static boolean isGif(String contentType) {
		return isSameType(contentType, GIF);
	}

	public static boolean isPng(String contentType) {
		return isSameType(contentType, PNG);
	}

	public static boolean isJpeg(String contentType) {
		return isSameType(contentType, JPEG);
	}
}
