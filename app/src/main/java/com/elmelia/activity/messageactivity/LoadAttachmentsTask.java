/*
 * Prepares attachments before a reply and then opens the composer. doWork runs
 * AttachmentUtils.finishAll over the list, and success passes the same list with messageNo to
 * fragment.composeAction. On failure the user may still reply without the attachments. onFinally
 * hides the fragment's progress dialog in both cases.
 */
package com.elmelia.activity.messageactivity;

import android.content.Context;

import com.jalnetor.activity.ActivityCallback;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.MailConstants;
import com.jalnetor.commons.utils.MessageDialogs;
import com.elmelia.download.AttachmentUtils;

import java.util.List;

class LoadAttachmentsTask extends BackgroundTask {

	final MessageViewerFragment fragment;
	private final List attachments;
	private final int messageNo;

	LoadAttachmentsTask(MessageViewerFragment fragment, ActivityCallback activity, List attachments, int messageNo) {
		super(activity);
		this.fragment = fragment;
		this.attachments = attachments;
		this.messageNo = messageNo;
	}

	@Override
	protected void doWork() throws Exception {
		AttachmentUtils.finishAll(attachments);
	}

	@Override
	protected void onSuccess() throws Exception {
		fragment.composeAction(messageNo, attachments);
	}

	@Override
	protected void onError(Exception e) {
		// The error is logged first. After that, the user picks between the
		// reply-without-attachments action and a no-op.
		Track.it(e);

		Runnable yes = new ReplyWithoutAttachmentsAction(this, messageNo);
		Runnable no = MailConstants.noOpRunnable;

		Context context = fragment.getContext();
		MessageDialogs.showConfirm(context, "Can't load attachments or embedded images.", "Would you like to reply without them?", yes, no);
	}

	@Override
	protected void onFinally() {
		fragment.hideProgressDialog();
	}
}
