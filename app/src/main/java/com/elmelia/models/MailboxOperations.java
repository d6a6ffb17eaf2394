/*
 * Sends mail actions for one folder of one account to the AccountOperation client built in the
 * constructor. Fetch and copy can be deferred: when runInBackground is set, they are wrapped in
 * FetchTask or CopyTask and handed to TaskRunner; otherwise they run on the caller's thread. The
 * same flag decides whether uids are mapped through AppHelper.findMessageKeys before use. The
 * flag, spam and refresh calls pass uids through as given, and trackChanges is passed on to the
 * tasks that accept it.
 */
package com.elmelia.models;

import com.jalnetor.commons.threading.TaskRunner;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.MailTasks;
import com.elmelia.SyncPolicy;
import com.elmelia.Task;
import com.elmelia.operations.AccountOperation;
import com.elmelia.operations.ResultListener;
import com.elmelia.helpers.AppHelper;
import com.elmelia.spam.SpamVerdict;

import javax.mail.Flags;

public class MailboxOperations {
	private AccountOperation client;
	private String folderName;
	private String fullName;
	private String accountEmail;
	private boolean runInBackground;
	private boolean trackChanges;
	private FolderType folderInfo;

	public MailboxOperations(String accountEmail, String folderName, String fullName, boolean runInBackground, boolean trackChanges) {
		this.accountEmail = accountEmail;
		this.client = new AccountOperation(accountEmail, folderName);
		this.folderName = folderName;
		this.fullName = fullName;
		this.runInBackground = runInBackground;
		this.trackChanges = trackChanges;
		folderInfo = AppHelper.getFolderType(folderName);
	}

	public FolderType getFolderInfo() {
		return folderInfo;
	}

	/**
	 * When runInBackground is set, the call returns once the task is handed to TaskRunner, and the
	 * callback fires later from the client.
	 */
	public void fetchMessages(String[] messageUids, SyncPolicy mode, ResultListener callback) {
		if (runInBackground) {
			TaskRunner.execute(getClass(), new FetchTask(this, messageUids, mode, callback));
		} else {
			fetchMessagesNow(messageUids, mode, callback);
		}
	}

	/**
	 * When AppHelper.isDeleteOnPhoneOnly holds for this account and mode, the plain mapping is
	 * used; otherwise the encoded one. The mapped uids go into a task built by
	 * MailTasks.deleteMessagesWithMode.
	 */
	void fetchMessagesNow(String[] uids, SyncPolicy mode, ResultListener callback) {
		String[] islandUids = AppHelper.isDeleteOnPhoneOnly(accountEmail, mode) ? toSearchUids(uids) : toSearchUidsEncoded(uids);
		Task task = MailTasks.deleteMessagesWithMode(folderName, islandUids, mode, trackChanges);
		client.enqueue(task, callback);
	}

	public void copyMessages(String[] messageUids, String targetFolderName, boolean markTargetAsUnseen, ResultListener callback) {
		if (runInBackground) {
			TaskRunner.execute(getClass(), new CopyTask(this, messageUids, targetFolderName, markTargetAsUnseen, callback));
		} else {
			copyMessagesNow(messageUids, targetFolderName, markTargetAsUnseen, callback);
		}
	}

	/**
	 * Always uses the plain (not encoded) mapping, with this folder as source and targetFolderName
	 * as destination.
	 */
	public void copyMessagesNow(String[] uids, String targetFolderName, boolean markTargetAsUnseen, ResultListener callback) {
		Task task = MailTasks.moveWithOptions(toSearchUids(uids), folderName, targetFolderName, trackChanges, markTargetAsUnseen);
		client.enqueue(task, callback);
	}

	/**
	 * The uids go to the task as given, without the mapping used by fetch and copy.
	 */
	public void markSeen(String[] uids, boolean isSeen, ResultListener callback) {
		Task task = MailTasks.updateFlagsWithOptions(folderName, uids, Flags.Flag.SEEN, isSeen, trackChanges);
		client.enqueue(task, callback);
	}

	public void markFlagged(String[] uids, boolean isFlagged, ResultListener callback) {
		Task task = MailTasks.updateFlagsWithOptions(folderName, uids, Flags.Flag.FLAGGED, isFlagged, trackChanges);
		client.enqueue(task, callback);
	}

	public void applySpamTraining(String[] uids, SpamVerdict verdict, ResultListener callback) {
		Task task = MailTasks.updateSpamClassification(folderName, uids, verdict);
		client.enqueue(task, callback);
	}

	/**
	 * Uses client.run with no callback, unlike the other actions, which call enqueue with a
	 * ResultListener.
	 */
	public void syncFolder() {
		client.run(MailTasks.refreshFolder(folderName));
	}

	public String getFullName() {
		return fullName;
	}

	private String[] toSearchUids(String[] uids) {
		return mapUids(uids, false);
	}

	private String[] toSearchUidsEncoded(String[] uids) {
		return mapUids(uids, true);
	}

	/**
	 * When runInBackground is false, the same input array is returned unchanged. For example,
	 * ["5","7"] comes back as is. When it is true, each uid is looked up with
	 * AppHelper.findMessageKeys and the resulting collection is copied into a String array.
	 */
	private String[] mapUids(String[] input, boolean isEncoded) {
		if (!runInBackground) {
			return input;
		}
		return CollectionUtils.toArray(AppHelper.findMessageKeys(accountEmail, folderName, input, isEncoded), String.class);
	}

}
