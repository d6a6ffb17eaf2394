/*
 * Converts between a mode token and a recipient mask. applyMode yields the whole value or its
 * local part according to the token. detectMode picks the token whose applyMode on email would
 * reproduce mask, or null.
 */
package com.elmelia.checks;

import com.jalnetor.commons.utils.EmailDomains;

public class RecipientMode {
	public static final String EMAIL_MODE = "{email}";
	public static final String LOCAL_PART_MODE = "{local-part}";

	public static String applyMode(String mode, String mask) {
		String primaryMask;
		if (mode == null) {
			primaryMask = null;
		} else if (mode.equals(RecipientMode.EMAIL_MODE)) {
			primaryMask = mask;
		} else if (mode.equals(RecipientMode.LOCAL_PART_MODE)) {
			primaryMask = EmailDomains.getLocalPart(mask);
		} else {
			primaryMask = null;
		}
		return primaryMask;
	}

	/**
	 * mask must be non-null because equals is called on it. A match on the whole address is tested
	 * first. A mask matching neither the address nor its local part yields null, which applyMode
	 * also maps back to null.
	 */
	public static String detectMode(String email, String mask) {
		String emailLocalPart = EmailDomains.getLocalPart(email);
		if (mask.equals(email)) {
			return RecipientMode.EMAIL_MODE;
		} else if (mask.equals(emailLocalPart)) {
			return RecipientMode.LOCAL_PART_MODE;
		} else {
			return null;
		}
	}
}
