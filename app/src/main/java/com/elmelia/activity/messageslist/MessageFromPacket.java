/*
 * Copies fields from a Task packet onto an OperationResult, mostly skipping packet values that are
 * null so values already on the result survive a partial packet. A few fields, folderPath and
 * error, are copied even when null. Any exception thrown while copying is stored in the result's
 * error instead of propagating to the caller.
 */
package com.elmelia.activity.messageslist;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CommandFactory;
import com.elmelia.IdHolder;
import com.elmelia.Task;
import com.elmelia.models.OperationResult;

public class MessageFromPacket {
	public static int increment(int i) {
		return i + 1;
	}

	public static int decrement(int i) {
		return i - 1;
	}

	public static void updateMessageFromPacket(OperationResult msg, Task packet) {
		try {
			if (packet.resultSet != null) {
				msg.priority = packet.resultSet.id;
				msg.title = packet.resultSet.title;
				msg.timestamp = packet.resultSet.receivedDate;
			}

			if (packet.subject != null) {
				msg.text = packet.subject;
			}

			if (packet.text != null) {
				msg.note = packet.text;
				Track.me("Snippet", "updateMsgFromPacket() / snippet = '%s'", packet.text);
			}

			msg.extra = packet.folderPath;

			if (packet.from != null) {
				msg.uids = packet.from;
			}

			if (packet.to != null) {
				msg.uidsCopy = packet.to;
			}

			if (packet.cc != null) {
				msg.uidsExtra = packet.cc;
			}

			if (packet.date != null) {
				msg.date = packet.date;
			}

			// A totalCount of zero counts as absent, so a packet can never reset number to zero.
			if (packet.totalCount != 0) {
				msg.number = packet.totalCount;
			}

			if (packet.isChecked != null) {
				msg.seen = packet.isChecked;
			}

			if (packet.isFlagged != null) {
				msg.flagged = packet.isFlagged;
			}

			if (packet.resultFlag != null) {
				msg.answered = packet.resultFlag;
			}

			// flagE is only ever ORed here, from both isDeleted and isStarred, so a packet can set
			// it but never clear it.
			if (packet.isDeleted != null) {
				msg.flagE |= packet.isDeleted;
			}

			if (packet.isStarred != null) {
				msg.flagE |= packet.isStarred;
			}

			if (packet.isReadOnly != null) {
				msg.success = packet.isReadOnly;
			}

			if (packet.isRead != null) {
				msg.flagD = packet.isRead;
			}

			if (packet.callback != null) {
				msg.message = IdHolder.getValue(packet.callback);
			}

			// Assigned even when null, so a packet without an error wipes any error an earlier
			// packet left on the result.
			msg.error = packet.error;
			if (packet.error != null) {
				CommandFactory.trackError(packet);
			}

			if (packet.targetFolder != null) {
				msg.label = packet.targetFolder;
			}

			if (packet.stats != null) {
				msg.counter = packet.stats.threadId;
				msg.count = packet.stats.count;
			}

			if (packet.sessionInfo != null) {
				msg.folderRef = packet.sessionInfo;
			}

			if (packet.count != null) {
				msg.level = packet.count;
			}

			if (packet.spamResult != null) {
				msg.classifier = packet.spamResult;
			}

			// The same packet date also fills sentDate, so both fields carry one value.
			if (packet.date != null) {
				msg.sentDate = packet.date;
			}
		} catch (Exception e) {
			msg.error = e;
		}
	}
}
