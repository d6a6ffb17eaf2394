/*
 * Copies the non-null fields of a finished Task onto a MessageDetails, and offers two one-step
 * index helpers. Null task fields leave the message's existing value untouched, so a copy
 * overwrites only what the task carries. Arrays and objects are assigned by reference, so the
 * message shares them with the task.
 */
package com.elmelia.activity.messageslist;

import com.jalnetor.commons.utils.MailTasks;
import com.elmelia.IdHolder;
import com.elmelia.Task;
import com.elmelia.models.MessageDetails;

public class MessageCopier {

	public static void copyMessageFields(MessageDetails messageDetails, Task t) {
		try {
			if (t.account != null) {
				messageDetails.id = t.account.id;
				messageDetails.subject = t.account.subject;
			}
			if (t.folderPath != null) {
				messageDetails.email = t.folderPath;
			}
			if (t.selectedIds != null) {
				messageDetails.toAddresses = t.selectedIds;
			}
			if (t.pendingIds != null) {
				messageDetails.ccAddresses = t.pendingIds;
			}
			if (t.excludedIds != null) {
				messageDetails.bccAddresses = t.excludedIds;
			}
			if (t.date != null) {
				messageDetails.receivedDate = t.date;
			}
			// totalCount is a primitive, so zero is treated as absent and a size of zero is never
			// copied.
			if (t.totalCount != 0) {
				messageDetails.size = t.totalCount;
			}
			if (t.isChecked != null) {
				messageDetails.isHtml = t.isChecked;
			}
			if (t.replied != null) {
				messageDetails.isReplied = t.replied;
			}
			if (t.resultFlag != null) {
				messageDetails.isDeleted = t.resultFlag;
			}
			// Both flags are ORed into isFlagged, so either can set it but neither can clear it.
			if (t.forceRefresh != null) {
				messageDetails.isFlagged |= t.forceRefresh;
			}
			if (t.skipNotify != null) {
				messageDetails.isFlagged |= t.skipNotify;
			}
			if (t.isFlagged != null) {
				messageDetails.isRead = t.isFlagged;
			}
			if (t.isRead != null) {
				messageDetails.isForwarded = t.isRead;
			}
			if (t.callback != null) {
				messageDetails.header = IdHolder.of(t.callback);
			}
			if (t.error != null) {
				messageDetails.error = t.error;
				MailTasks.logUnlessCancelled(t);
			}
			if (t.messageKey != null) {
				messageDetails.messageKey = t.messageKey;
			}
			if (t.stats != null) {
				messageDetails.stateCache = t.stats;
			}
			if (t.searchHit != null) {
				messageDetails.sorter = t.searchHit;
			}
			if (t.count != null) {
				messageDetails.sendMode = t.count;
			}
			if (t.spamResult != null) {
				messageDetails.spamResult = t.spamResult;
			}
		} catch (Exception e) {
			// Any exception while copying becomes the message's error instead of propagating, and
			// fields copied before it stay set.
			messageDetails.error = e;
		}
	}

	/**
	 * Has no bounds check, so 0 gives -1.
	 */
	public static int previousIndex(int position) {
		return position - 1;
	}

	/**
	 * Integer.MAX_VALUE wraps to Integer.MIN_VALUE.
	 */
	public static int nextIndex(int position) {
		return position + 1;
	}
}
