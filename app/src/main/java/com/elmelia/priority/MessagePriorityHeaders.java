/*
 * Converts a message priority to and from the "Importance" and "X-Priority" mail headers. When
 * writing, PriorityLabels turns the outgoing flags into both header values. When reading,
 * "Importance" is tried first and "X-Priority" is the fallback; PriorityMapper converts the
 * fallback onto the same HIGH/NORMAL/LOW scale. Header values that are not recognised are logged
 * as warnings and read as normal, so reading never fails on a bad value.
 */
package com.elmelia.priority;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.mailparse.MailUtils;
import com.elmelia.mailparse.OutgoingMessage;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

public class MessagePriorityHeaders {
	public static void setPriorityHeaders(MimeMessage m, OutgoingMessage om) throws MessagingException {
		// NORMAL flags write no header at all, so any headers already on m stay as they are. A
		// flags value outside the three levels makes toLabel throw.
		if (om.flags != PriorityLabels.NORMAL) {
			MailUtils.setOrRemoveHeader(m, "Importance", PriorityLabels.toLabel(om.flags));
			MailUtils.setOrRemoveHeader(m, "X-Priority", PriorityLabels.toXPriority(om.flags));
		}
	}

	public static int getPriority(Message m) throws MessagingException {
		int r = readImportance(m);

		// An absent, "normal" or unrecognised Importance all give NORMAL, so X-Priority is checked
		// in each of those cases. For example, no Importance header plus "X-Priority: 2" gives
		// HIGH.
		if (r == PriorityLabels.NORMAL) {
			r = PriorityMapper.toImportance(readXPriority(m));
		}

		return r;
	}

	private static int readImportance(Message m) throws MessagingException {
		int r = PriorityLabels.NORMAL;

		String importance = MailUtils.getHeaderValue(m, "Importance");
		if (importance != null) {
			// Trimming and lowercasing let values such as " High " match "high".
			String normalized = importance.trim();
			normalized = normalized.toLowerCase();

			if (CollectionUtils.areEqual((Object) normalized, (Object) "high")) {
				r = PriorityLabels.HIGH;
			} else if (CollectionUtils.areEqual((Object) normalized, (Object) "normal")) {
				r = PriorityLabels.NORMAL;
			} else if (CollectionUtils.areEqual((Object) normalized, (Object) "low")) {
				r = PriorityLabels.LOW;
			} else {
				Track.me("Warning", "Unexpected 'Importance' value: `%s`", importance);
			}
		}

		return r;
	}

	private static int readXPriority(Message m) throws MessagingException {
		int r = PriorityMapper.X_PRIORITY_3;

		String value = MailUtils.getHeaderValue(m, "X-Priority");
		if (value != null) {
			// drop a trailing comment such as "(Highest)"
			String number = value;
			// For example, "1 (Highest)" is cut to "1 ", which then parses as 1. A value with no
			// '(' is used whole.
			int index = value.indexOf('(');
			if (index != -1) {
				number = value.substring(0, index);
			}

			try {
				int priority = Integer.parseInt(number.trim());
				if (priority == 1) {
					r = PriorityMapper.X_PRIORITY_1;
				} else if (priority == 2) {
					r = PriorityMapper.X_PRIORITY_2;
				} else if (priority == 3) {
					r = PriorityMapper.X_PRIORITY_3;
				} else if (priority == 4) {
					r = PriorityMapper.X_PRIORITY_4;
				} else if (priority == 5) {
					r = PriorityMapper.X_PRIORITY_5;
				} else {
					// Numbers outside 1..5 keep the default of 3, so PriorityMapper.toImportance
					// never receives them and cannot throw from this path.
					Track.me("Warning", "Unexpected 'X-Priority' value: `%s`", value);
				}
			} catch (NumberFormatException e) {
				// A value that is not a number, such as "high", also falls back to 3.
				Track.me("Warning", "Unexpected 'X-Priority' value: `%s`", value);
			}
		}

		return r;
	}
}
