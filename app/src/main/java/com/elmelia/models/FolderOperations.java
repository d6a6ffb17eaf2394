/*
 * Turns message actions on one folder (delete, move, spam verdict, seen and flagged flags) into
 * Task objects from CommandFactory and queues each on a ServiceFacade with the caller's listener.
 * The async flag does two things: deleteMessages and moveMessages then build and queue their task
 * on a new thread, and resolveNames maps the given uids to message keys through AppHelper instead
 * of passing them through. The secure flag goes to every task builder except the spam one. The
 * folder type is looked up once at construction from the folder path.
 */
package com.elmelia.models;

import com.jalnetor.commons.threads.ThreadUtils;
import com.jalnetor.commons.utils.CommandFactory;
import com.jalnetor.commons.utils.CoreUtils;
import com.elmelia.SyncPolicy;
import com.elmelia.Task;
import com.elmelia.dispatch.BaseListener;
import com.elmelia.dispatch.ServiceFacade;
import com.elmelia.helpers.AppHelper;
import com.elmelia.spam.SpamVerdict;

import java.util.List;

import javax.mail.Flags;

public class FolderOperations {

	private boolean async;
	private boolean secure;
	private String folderName;
	private String accountEmail;
	private String accountName;
	private ServiceFacade imapFolder;
	private FolderType folderInfo;

	public FolderOperations(String accountName, String folderName, String accountEmail, boolean async, boolean secure) {
		// Builds a new ServiceFacade for this account and folder; the other constructor lets
		// callers pass one in.
		this(new ServiceFacade(accountName, folderName), accountName, folderName, accountEmail, async, secure);
	}

	public FolderOperations(ServiceFacade folder, String accountName, String folderName, String accountEmail, //
			boolean async, boolean secure) {
		this.imapFolder = folder;
		this.accountName = accountName;
		this.folderName = folderName;
		this.accountEmail = accountEmail;
		this.async = async;
		this.secure = secure;
		// Computed once, so getFolderInfo reflects the folder name given here.
		this.folderInfo = AppHelper.getFolderType(folderName);
	}

	private void addDeleteTask(final String[] uids, final SyncPolicy deleteOptions, final BaseListener listener) {
		// Phone-only deletes resolve ids with extra false, other deletes with extra true; when
		// async is false both return the uids unchanged.
		boolean deleteOnPhoneOnly = AppHelper.isDeleteOnPhoneOnly(accountName, deleteOptions);
		String[] messageIds = deleteOnPhoneOnly ? resolveNames(uids) : resolveAllNames(uids);
		Task task = CommandFactory.deleteMessagesWithOptions(folderName, //
				messageIds, deleteOptions, secure);
		imapFolder.addTask(task, listener);
	}

	private String[] resolveAllNames(final String[] uids) {
		return resolveNames(uids, true);
	}

	/**
	 * The folder's display name, taken from its path.
	 */
	public String getTitle() {
		return FolderNames.getFolderNameByPath(folderName);
	}

	public FolderType getFolderInfo() {
		return folderInfo;
	}

	public void deleteMessages(final String[] uids, final SyncPolicy deleteOptions, final BaseListener listener) {
		if (async) {
			// The method returns before the task is built and queued; that work happens on the new
			// thread.
			ThreadUtils.startThread(getClass(), new Runnable() {
				@Override
				public void run() {
					addDeleteTask(uids, deleteOptions, listener);
				}
			});
		} else {
			addDeleteTask(uids, deleteOptions, listener);
		}
	}

	/**
	 * Uids are passed as given, without resolveNames, and no secure flag is sent.
	 */
	public void updateSpamClassification(final String[] uids, final SpamVerdict verdict, final BaseListener listener) {
		Task task = CommandFactory.updateSpamClassification(folderName, uids, verdict);
		imapFolder.addTask(task, listener);
	}

	/**
	 * Public, so a caller can queue a move on its own thread whatever async is set to.
	 */
	public void addMoveTask(final String[] uids, final String targetAccountEmail, final String targetFolderName, //
			final boolean deleteAfterwards, final boolean viaBuffer, final BaseListener listener) {
		// Ids are resolved with extra false.
		Task task = CommandFactory.moveWithOptions(resolveNames(uids), folderName, targetAccountEmail, targetFolderName, //
				secure, deleteAfterwards, viaBuffer);
		imapFolder.addTask(task, listener);
	}

	public void moveMessages(final String[] uids, final String targetAccountEmail, final String targetFolderName, //
			final boolean deleteAfterwards, final boolean viaBuffer, final BaseListener listener) {
		if (async) {
			ThreadUtils.startThread(getClass(), new Runnable() {
				@Override
				public void run() {
					addMoveTask(uids, targetAccountEmail, targetFolderName, deleteAfterwards, viaBuffer, listener);
				}
			});
		} else {
			addMoveTask(uids, targetAccountEmail, targetFolderName, deleteAfterwards, viaBuffer, listener);
		}
	}

	/**
	 * Runs on the caller's thread even when async is set; ids are resolved with extra true.
	 */
	public void setSeen(String[] uids, boolean b, BaseListener listener) {
		String[] messageIds = resolveAllNames(uids);
		Task task = CommandFactory.updateFlag(folderName, messageIds, Flags.Flag.SEEN, b, secure);
		imapFolder.addTask(task, listener);
	}

	/**
	 * Same steps as setSeen, for the FLAGGED flag.
	 */
	public void setFlagged(String[] uids, boolean b, BaseListener listener) {
		String[] messageIds = resolveAllNames(uids);
		Task task = CommandFactory.updateFlag(folderName, messageIds, Flags.Flag.FLAGGED, b, secure);
		imapFolder.addTask(task, listener);
	}

	public String[] resolveNames(String[] uids) {
		return resolveNames(uids, false);
	}

	/**
	 * Uids are looked up only in async mode, with extra handed to AppHelper.findMessageKeys
	 * unchanged; otherwise the same array object comes back.
	 */
	public String[] resolveNames(String[] uids, boolean extra) {
		if (async) {
			List<String> messageIds = AppHelper.findMessageKeys(accountName, folderName, uids, extra);
			return CoreUtils.toArray(messageIds, String.class);
		}
		return uids;
	}

	public String getAccountEmail() {
		return accountEmail;
	}

	public String getFolderName() {
		return folderName;
	}
}
