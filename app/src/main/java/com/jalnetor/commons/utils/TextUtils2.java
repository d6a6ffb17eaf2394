package com.jalnetor.commons.utils;

/**
 * Null-safe text checks for account emails and the parts they are split into.
 */
public class TextUtils2 {

	public static boolean isEqual(String a, String b) {
		return StringUtils.isEqual(a, b);
	}

	public static boolean isEqualIgnoreCase(String a, String b) {
		return StringUtils.isEquivalent(a, b);
	}

	/**
	 * Two addresses are the same one whatever their case.
	 */
	public static boolean isSame(String a, String b) {
		return StringUtils.isEquivalent(a, b);
	}

	public static boolean isNotEmpty(String s) {
		return !StringUtils.isEmpty(s);
	}

	/**
	 * Null gives "", any other text is trimmed.
	 */
	public static String normalize(String email) {
		return StringUtils.normalize(email);
	}

	/**
	 * The text after the first '@', null without one.
	 */
	public static String getDomain(String email) {
		return EmailDomains.getDomain(email);
	}

	/**
	 * The login a server knows the account by: the part before the '@' (all of it without one).
	 */
	public static String emailToLogin(String email) {
		return email == null ? null : EmailDomains.getLocalPart(email);
	}
}
