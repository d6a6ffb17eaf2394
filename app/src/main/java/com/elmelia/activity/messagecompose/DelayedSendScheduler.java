/*
 * Sends delayed messages by arming one timer per message that, when it fires, moves the message
 * from drafts to outbox and wakes the sender. start re-arms a timer for every scheduled compose
 * state, so delays are set up again after each start.
 */
package com.elmelia.activity.messagecompose;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.DateUtils;
import com.elmelia.TimerScheduler;
import com.elmelia.helpers.AppHelper;
import com.elmelia.models.ComposeState;
import com.elmelia.models.LocalFolders;
import com.elmelia.models.MessageFolder;
import com.elmelia.background.Task;

import java.util.Date;
import java.util.TimerTask;

public class DelayedSendScheduler {

	/**
	 * Hands a Task to AppHelper.getFileOf; its execute runs rescheduleAll.
	 */
	public static void start() {
		AppHelper.getFileOf(new Task() {
			@Override
			public void execute() {
				rescheduleAll();
			}

		});
	}

	public static void scheduleSend(final String messageId, final Date whenToSend) {
		TimerScheduler.scheduleAt(new TimerTask() {
			@Override
			public void run() {
				// Comparing against five seconds ahead lets a timer that fires up to five seconds
				// early still send.
				Date now = DateUtils.certainSecondsLater(5);
				Track.me("Delay", "On timer (now = %s, whenToSend = %s)", now, whenToSend);
				if (DateUtils.gt(now, whenToSend)) {
					MessageFolder draftsFolder = LocalFolders.getDraftsFolder();
					MessageFolder outboxFolder = LocalFolders.getOutboxFolder();
					Track.me("Delay", "move(%s, drafts -> outbox)", messageId);
					// Sending is only triggered when the move succeeds. A message already moved or
					// deleted is skipped.
					if (AppHelper.moveMessageByKey(draftsFolder, outboxFolder, messageId)) {
						Track.me("Delay", "wakeup SMTP");
						AppHelper.sendPending();
					}
				}
			}
		}, whenToSend);
	}

	private static void rescheduleAll() {
		for (ComposeState s : AppHelper.getAccountModel().selectScheduled()) {
			// The record's receivedDate is used as the send time, and its numeric id as the
			// message key.
			scheduleSend("" + s.id, s.receivedDate);
		}
	}
}
