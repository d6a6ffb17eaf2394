/*
 * Maps between a stored name format and a display name: "{email}" stands for the whole address and
 * "{local-part}" for its local part, and any other value maps to null in both directions.
 */
package com.elmelia.mailparse;

import com.jalnetor.commons.utils.EmailDomains;

public class PlaceholderUtils {
	public final static String EMAIL_PLACEHOLDER = "{email}";
	public final static String LOCAL_PART_PLACEHOLDER = "{local-part}";

	public static String applyPlaceholder(String nameFormat, String email) {
		String r = null;
		if (nameFormat == null) {
			r = null;
		} else if (nameFormat.equals(EMAIL_PLACEHOLDER)) {
			r = email;
		} else if (nameFormat.equals(LOCAL_PART_PLACEHOLDER)) {
			r = EmailDomains.getLocalPart(email);
		}
		return r;
	}

	public static String toPlaceholder(String email, String displayName) {
		String localPart = EmailDomains.getLocalPart(email);
		String nameFormat = null;
		// The email is compared first, so when both match "{email}" wins; a null displayName
		// throws NullPointerException.
		if (displayName.equals(email)) {
			nameFormat = EMAIL_PLACEHOLDER;
		} else if (displayName.equals(localPart)) {
			nameFormat = LOCAL_PART_PLACEHOLDER;
		}
		return nameFormat;
	}
}
