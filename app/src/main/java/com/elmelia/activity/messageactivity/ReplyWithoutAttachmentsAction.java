/*
 * The confirm action for a failed attachment load: it calls composeAction for the same message
 * number with an empty list, so the reply carries no attachments.
 */
package com.elmelia.activity.messageactivity;

import java.util.Collections;
import java.util.List;

class ReplyWithoutAttachmentsAction implements Runnable {

	final LoadAttachmentsTask task;
	private final int messageNo;

	ReplyWithoutAttachmentsAction(LoadAttachmentsTask task, int messageNo) {
		this.task = task;
		this.messageNo = messageNo;
	}

	@Override
	public void run() {
		List list = Collections.emptyList();
		task.fragment.composeAction(messageNo, list);
	}
}
