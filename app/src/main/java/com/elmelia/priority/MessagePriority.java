/*
 * Reads and writes a mail message's priority on the three-level Priority scale using the
 * Importance and X-Priority headers. getPriority trusts Importance first. It falls back to
 * X-Priority, converted by PriorityMapper, whenever Importance yields NORMAL, whether that comes
 * from a missing, normal or unrecognized value. setPriority writes both headers together and
 * writes nothing for NORMAL.
 */
package com.elmelia.priority;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CoreUtils;
import com.elmelia.checks.MailUtils;
import com.elmelia.checks.OutgoingParams;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

public class MessagePriority {
	public static int getPriority(Message message) throws MessagingException {
		int p1 = parseImportanceHeader(message);
		if (p1 == Priority.NORMAL) {
			int xPriority = parseXPriorityHeader(message);
			return PriorityMapper.toImportance(xPriority);
		}
		return p1;
	}

	public static void setPriority(MimeMessage message, OutgoingParams outgoingParams) throws MessagingException {
		// NORMAL leaves any existing headers as they are. For example, HIGH writes Importance
		// "high" and X-Priority "1".
		if (outgoingParams.addressingMode == Priority.NORMAL) {
			return;
		}
		String p1 = Priority.toName(outgoingParams.addressingMode);
		MailUtils.setOrRemoveHeader(message, "Importance", p1);

		String p2 = Priority.toXPriority(outgoingParams.addressingMode);
		MailUtils.setOrRemoveHeader(message, "X-Priority", p2);
	}

	private static int parseImportanceHeader(Message message) throws MessagingException {
		int priority = Priority.NORMAL;
		String raw = MailUtils.getFirstHeader(message, "Importance");
		if (raw != null) {
			// Trimming and lowercasing let values such as " High " match.
			String importance = raw.trim().toLowerCase(); // never null.
			if (CoreUtils.equalsNullable(importance, "high")) { // see PriorityMapper.toImportance() !!!
				priority = Priority.HIGH;
			} else if (CoreUtils.equalsNullable(importance, "normal")) { // see PriorityMapper.toImportance() !!!
				priority = Priority.NORMAL;
			} else if (CoreUtils.equalsNullable(importance, "low")) { // see PriorityMapper.toImportance() !!!
				priority = Priority.LOW;
			} else {
				Track.me("Warning", "Unexpected 'Importance' value: `%s`", raw);
			}
		}
		return priority;
	}

	// Returns the raw X-Priority level (1..5), 3 when missing or unexpected.
	private static int parseXPriorityHeader(Message message) throws MessagingException {
		int priority = 3;
		String xPriority = MailUtils.getFirstHeader(message, "X-Priority");
		if (xPriority != null) {
			// Value may look like: 3 (Normal)
			int left = xPriority.indexOf('(');
			String number = left != -1 ? xPriority.substring(0, left) : xPriority;
			try {
				int n = Integer.parseInt(number.trim());
				if (n == 1) { // highest
					priority = 1;
				} else if (n == 2) { // higher
					priority = 2;
				} else if (n == 3) { // normal
					priority = 3;
				} else if (n == 4) { // lower
					priority = 4;
				} else if (n == 5) { // lowest
					priority = 5;
				} else {
					Track.me("Warning", "Unexpected 'X-Priority' value: `%s`", xPriority);
				}
			} catch (NumberFormatException e) {
				Track.me("Warning", "Unexpected 'X-Priority' value: `%s`", xPriority);
			}
		}
		return priority;
	}
}
