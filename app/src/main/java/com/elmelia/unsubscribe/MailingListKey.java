/*
 * Identifies a mailing list by account email and sender. equals and hashCode use normalizedSender,
 * which is the address AddressUtils extracts from the sender, or the raw sender when extraction
 * yields null. Senders with different raw text but the same extracted address therefore match.
 */
package com.elmelia.unsubscribe;

import com.jalnetor.commons.utils.AddressUtils;
import com.jalnetor.commons.utils.CommonHelpers;

public class MailingListKey {
	public String email;
	public String sender;
	public String normalizedSender;

	public MailingListKey(String email, String sender) {
		this.email = email;
		this.sender = sender;

		String extractedEmail = AddressUtils.extractEmail(sender);
		normalizedSender = extractedEmail != null ? extractedEmail : sender;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof MailingListKey) {
			MailingListKey m = (MailingListKey) o;
			return !CommonHelpers.notEquals(email, m.email) //
					&& !CommonHelpers.notEquals(normalizedSender, m.normalizedSender);
		}
		return false;
	}

	@Override
	public int hashCode() {
		return CommonHelpers.hashOf(email, normalizedSender);
	}
}
