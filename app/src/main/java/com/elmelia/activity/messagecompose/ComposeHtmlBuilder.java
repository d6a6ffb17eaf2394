/*
 * Turns the recipients, date and an identifier of a received message, a loaded message or a
 * compose state into an HTML header block. All three public overloads funnel into one helper,
 * which joins each address array into a string, formats the date and hands everything to
 * Native.create.
 */
package com.elmelia.activity.messagecompose;

import android.content.Context;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.DateUtils;
import com.elmelia.LoadedMessage;
import com.elmelia.MessageInfo;
import com.elmelia.Native;
import com.elmelia.checks.MailUtils;
import com.elmelia.models.ComposeState;

import java.util.Date;

public class ComposeHtmlBuilder {
	private static String joinArray(String[] adresses) {
		return MailUtils.toAddressString(adresses);
	}

	public static StringBuilder buildComposeHtml(Context context, MessageInfo info) {
		return buildComposeHtmlFromFields(context, info.toAddresses, info.ccAddresses, info.bccAddresses, info.date, info.uid);
	}

	public static StringBuilder buildComposeHtml(Context context, LoadedMessage message) {
		return buildComposeHtmlFromFields(context, message.to, message.cc, message.bcc, message.date, message.uid);
	}

	public static StringBuilder buildComposeHtml(Context context, ComposeState state) {
		// For a compose state, the scheduled time fills the date slot and the account email fills
		// the uid slot.
		return buildComposeHtmlFromFields(context, state.toList, state.ccList, state.bccList, state.scheduledTime, state.accountEmail);
	}

	private static StringBuilder buildComposeHtmlFromFields(Context context, String[] toAddresses, String[] ccAddresses, String[] bccAddresses, Date dateReceived, String uid) {
		// A null date is passed on as a null string rather than formatted.
		String sd = dateReceived != null ? DateUtils.toString(dateReceived) : null;

		// The two Track markers bracket the native call, so the gap between them times it.
		Track.it("3.1", "Compose");

		StringBuilder sb = Native.create(context, joinArray(toAddresses), joinArray(ccAddresses), joinArray(bccAddresses), sd, uid);

		Track.it("3.2", "Compose");

		return sb;
	}
}
