/*
 * Static factories that build Task objects, each tagged with a TaskType and carrying its arguments
 * in Task's general-purpose fields. Several of those fields hold values their names do not
 * suggest: the folder usually goes in tag, file names in labels, a single id wrapped by IdHolder
 * in callback, and positions in errorCode. Overloads delegate to one builder so that defaults are
 * set in a single place, for example saveAsEmlUri taking errorCode from Task.empty. trackError
 * reports a task's error unless it is one of the expected interruption types. The code that
 * consumes a task reads values by field, so moving a value to another field changes what that code
 * sees.
 */
package com.jalnetor.commons.utils;

import android.net.Uri;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.exceptions.PausedException;
import com.jalnetor.pub.commons.flags.BreakFlag;
import com.elmelia.AccountDescriptor;
import com.elmelia.ExecutionThread;
import com.elmelia.IdHolder;
import com.elmelia.MailboxState;
import com.elmelia.SyncPolicy;
import com.elmelia.Task;
import com.elmelia.TaskType;
import com.elmelia.attachments.preload.CacheTask;
import com.elmelia.checks.OutgoingParams;
import com.elmelia.exceptions.ObjectIsGoneException;
import com.elmelia.exceptions.TaskCancelledException;
import com.elmelia.helpers.AppHelper;
import com.elmelia.models.Attachment2;
import com.elmelia.spam.SpamVerdict;

import java.io.File;
import java.util.Date;
import java.util.List;

import javax.mail.Flags;
import javax.mail.Message;
import javax.mail.internet.MimeMessage;

public class CommandFactory {
	/**
	 * Refresh task with no folder; refreshFor builds the same type with the folder in tag.
	 */
	public static Task refresh() {
		return new Task(TaskType.Refresh);
	}

	/**
	 * The outgoing parameters are carried in filter.
	 */
	public static Task send(OutgoingParams params) {
		Task task = new Task(TaskType.Send);
		task.filter = params;
		return task;
	}

	/**
	 * New task of the same type that copies only folderName, errorCode and callback and sets the
	 * given error. Every other field keeps the Task default.
	 */
	public static Task copyWithError(Task task, Exception ex) {
		Task copy = new Task(task.type);
		copy.folderName = task.folderName;
		copy.errorCode = task.errorCode;
		copy.callback = task.callback;
		copy.error = ex;
		return copy;
	}

	/**
	 * Pairs the runnable with the ExecutionThread it is meant to run on.
	 */
	public static Task runnable(ExecutionThread threadType, Runnable onComplete) {
		Task task = new Task(TaskType.Runnable);
		task.executionThread = threadType;
		task.runnable = onComplete;
		return task;
	}

	public static Task withError(TaskType type, Exception ex) {
		Task task = new Task(type);
		task.error = ex;
		return task;
	}

	/**
	 * The folder name goes in tag and the uid is wrapped in folderInfo. slots is copied only
	 * when non-null, so a null leaves the Task default in place.
	 */
	private static Task saveAttachment(Attachment2 a, File file) {
		Task task = new Task(TaskType.SaveAttachment);
		task.tag = a.folderName;
		task.callback = IdHolder.of(a.uid);
		task.file = file;

		task.attachmentName = a.name;
		task.mimeType = a.mimeType;
		task.query = a.query;
		// The attachment id is stored in maxRetries.
		task.maxRetries = a.id;
		task.isComplete = a.isComplete;
		task.isPreloaded = a.isPreloaded;

		// information about an attachment.
		if (a.slots != null) {
			task.info = a.slots;
		}

		return task;
	}

	/**
	 * Public entry point that adds the caller's BreakFlag to the task built by the private
	 * overload.
	 */
	public static Task saveAttachment(Attachment2 a, File file,
			BreakFlag breakFlag) {
		Task task = saveAttachment(a, file);
		task.breakFlag = breakFlag;
		return task;
	}

	public static Task preloadAttachments(CacheTask c) {
		Task task = new Task(TaskType.PreloadAttachments);
		task.operation = c;
		return task;
	}

	/**
	 * Carries the triggering error; closeConnectionNow builds the same type without one.
	 */
	public static Task closeConnection(Exception ex) {
		Task task = new Task(TaskType.CloseConnection);
		task.error = ex;
		return task;
	}

	public static Task refreshFor(String folderName) {
		Task task = new Task(TaskType.Refresh);
		task.tag = folderName;
		return task;
	}

	/**
	 * Same task as refreshFor.
	 */
	public static Task reloadFolder(String folderName) {
		return refreshFor(folderName);
	}

	/**
	 * For Headers, the folder is in tag and the top count is in errorCode.
	 */
	@Deprecated
	public static Task headers(String folderName, int top) {
		Task task = new Task(TaskType.Headers);
		task.tag = folderName;
		task.errorCode = top;
		return task;
	}

	public static Task loadMore(String folderName, int maxRetries,
			Object earliestTimeStamp) {
		Task task = new Task(TaskType.LoadMore);
		task.tag = folderName;
		// retryCount and result get the same values as count and extra below, so both pairs of
		// fields carry them.
		task.retryCount = maxRetries;
		task.result = earliestTimeStamp;
		// the names the session's load more (SyncMoreAction) reads: the count and the token it hands back
		task.count = maxRetries;
		task.extra = earliestTimeStamp;
		return task;
	}

	/**
	 * uid goes in contentId, the start index in position, forceRefresh in isRunning and the limit
	 * in lastIndex. getUids, openFolder, headersWithRange and contentWithOptions use the same
	 * isRunning and lastIndex pairing.
	 */
	public static Task getIndexByUid(String uid, int from, String folderName,
			MailboxState mailbox, boolean forceRefresh, int limitEmailsCount) {
		Task task = new Task(TaskType.GetIndexByUid);
		task.contentId = uid;
		task.position = from;
		task.tag = folderName;
		task.mailbox = mailbox;
		task.isRunning = forceRefresh;
		task.lastIndex = limitEmailsCount;
		return task;
	}

	/**
	 * The AccountDescriptor is stored in folderCache.
	 */
	public static Task getUids(String folderName, AccountDescriptor mailbox,
			boolean forceRefresh, int limitEmailsCount) {
		Task task = new Task(TaskType.GetUids);
		task.tag = folderName;
		task.folderCache = mailbox;
		task.isRunning = forceRefresh;
		task.lastIndex = limitEmailsCount;
		return task;
	}

	/**
	 * The file name is wrapped by IdHolder in callback, with the folder in tag.
	 */
	public static Task content(String folderName, String fileName) {
		Task task = new Task(TaskType.Content);
		task.tag = folderName;
		task.callback = IdHolder.of(fileName);
		return task;
	}

	/**
	 * The target Uri goes in uri, the output name in title and msg in errorCode.
	 */
	public static Task saveAsEml(String folderName, String fileName, int msg,
			Uri uri, String name) {
		Task task = new Task(TaskType.SaveAsEml);
		task.tag = folderName;
		task.callback = IdHolder.of(fileName);
		task.uri = uri;
		task.title = name;
		task.errorCode = msg;
		return task;
	}

	public static Task saveAsEmlFile(String folderName, String fileName,
			int msg, File file) {
		// For a file at /d/out.eml this passes the Uri of /d and the name out.eml.
		Uri uri = AppHelper.toUriFromFile(file.getParentFile());
		return saveAsEml(folderName, fileName, msg, uri, file.getName());
	}

	public static Task saveAsEmlUri(String folderName, String fileName,
			Uri uri, String name) {
		// Takes errorCode from Task.empty in place of a message index; saveAsEmlToFile does the
		// same.
		return saveAsEml(folderName, fileName, Task.empty.errorCode, uri, name);
	}

	public static Task saveAsEmlToFile(String folderName, String fileName,
			File file) {
		return saveAsEmlFile(folderName, fileName, Task.empty.errorCode, file);
	}

	public static Task renameFolder(String folderName, String oldFolderName,
			String newFolderName) {
		Task task = new Task(TaskType.RenameFolder);
		task.tag = folderName;
		// The old name also goes in uid and the new name in text.
		task.uid = oldFolderName;
		task.text = newFolderName;
		// The IMAP session reads the names as name and newName.
		task.name = oldFolderName;
		task.newName = newFolderName;
		return task;
	}

	/**
	 * This variant carries ids in uids. The other Delete factories use fileNames.
	 */
	public static Task deleteWithList(String folderName, List<String> uids,
			SyncPolicy syncDeleted, boolean isRetry) {
		Task task = new Task(TaskType.Delete);
		task.tag = folderName;
		task.uids = uids;
		task.state = syncDeleted;
		task.isRetry = isRetry;
		return task;
	}

	public static Task openFolder(String folderName, boolean forceRefresh,
			int limitEmailsCount) {
		Task task = new Task(TaskType.OpenFolder);
		task.isRunning = forceRefresh;
		task.tag = folderName;
		task.lastIndex = limitEmailsCount;
		return task;
	}

	/**
	 * This Headers task puts from in errorCode and downloadLimit in rangeEnd, while the deprecated
	 * headers() uses errorCode for top.
	 */
	public static Task headersWithRange(String folderName, boolean forceRefresh,
			int limitEmailsCount, int from, int downloadLimit) {
		Task task = new Task(TaskType.Headers);
		task.tag = folderName;
		task.isRunning = forceRefresh;
		task.lastIndex = limitEmailsCount;

		task.errorCode = from;
		task.rangeEnd = downloadLimit;

		return task;
	}

	/**
	 * showNewBadge is stored in fullContent, the message position in errorCode, and rerunSearch in
	 * folderCache.
	 */
	public static Task contentWithOptions(String folderName, boolean forceRefresh,
			int limitEmailsCount, String uid, int currentMailPosition,
			boolean showNewBadge, boolean isRetry, AccountDescriptor rerunSearch) {
		Task task = new Task(TaskType.Content);
		task.tag = folderName;
		task.callback = IdHolder.of(uid);
		task.errorCode = currentMailPosition;
		task.isRunning = forceRefresh;
		task.lastIndex = limitEmailsCount;

		task.fullContent = showNewBadge;
		// isRetry goes in isRetry, the only one of these options stored under its own name.
		task.isRetry = isRetry;
		task.folderCache = rerunSearch;
		return task;
	}

	/**
	 * Delete with state fixed to SyncPolicy.BasedOnPreferences and isRetry left at the Task
	 * default.
	 */
	public static Task deleteMessages(String folderName, String[] fileNames) {
		Task task = new Task(TaskType.Delete);
		task.tag = folderName;
		task.labels = fileNames;
		task.state = SyncPolicy.BasedOnPreferences;

		return task;
	}

	public static Task deleteMessagesWithOptions(String folderName, String[] fileNames,
			SyncPolicy syncDeleted, boolean isRetry) {
		Task task = new Task(TaskType.Delete);
		task.tag = folderName;
		task.labels = fileNames;
		task.state = syncDeleted;
		task.isRetry = isRetry;

		return task;
	}

	public static Task updateSpamClassification(String folderName,
			String[] fileNames, SpamVerdict spamStatus) {
		Task task = new Task(TaskType.UpdateSpamClassification);
		task.tag = folderName;
		task.labels = fileNames;
		// The verdict is carried in spamResult.
		task.spamResult = spamStatus;

		return task;
	}

	/**
	 * Unlike the other Delete factories, this one leaves state unset and carries sourceFolder.
	 */
	public static Task deleteMessagesToFolder(String folderName, String[] fileNames,
			String sourceFolder, boolean isRetry) {
		Task task = new Task(TaskType.Delete);
		task.tag = folderName;
		task.labels = fileNames;

		task.sourceFolder = sourceFolder;
		task.isRetry = isRetry;

		return task;
	}

	public static Task snooze(String folderName, String[] fileNames, Date snoozeAt) {
		Task task = new Task(TaskType.Snooze);
		task.tag = folderName;
		task.labels = fileNames;
		// The snooze time is carried in date.
		task.date = snoozeAt;
		return task;
	}

	/**
	 * Overload with isRetry set to false.
	 */
	public static Task updateFlag(String folderName, String[] fileNames,
			Flags.Flag flag, boolean value) {
		return updateFlag(folderName, fileNames, flag, value, false);
	}

	public static Task updateFlag(String folderName, String[] fileNames,
			Flags.Flag flag, boolean value, boolean isRetry) {
		Task task = new Task(TaskType.UpdateFlag);
		task.tag = folderName;
		task.labels = fileNames;
		task.flag = flag;
		// The flag's target value travels in flagValue, where the sessions read it.
		task.flagValue = value;
		// isRetry is stored in isSynced here, not in isRetry as the Delete and Move factories do.
		task.isSynced = isRetry;

		return task;
	}

	/**
	 * Same name as the Delete overload, but builds a TaskType.XXX task with only uids set.
	 */
	public static Task deleteWithList(List<String> uids) {
		Task task = new Task(TaskType.XXX);
		task.uids = uids;
		return task;
	}

	public static Task mailUpload(Message email, String folderName) {
		// Passes null as the display name.
		return mailUploadWithId(email, folderName, null);
	}

	public static Task mailUploadWithId(Message email, String folderName,
			String fileNameWithoutNull) {
		Task task = new Task(TaskType.MailUpload);
		task.sourceMessage = email;
		task.tag = folderName;
		task.displayName = fileNameWithoutNull;
		return task;
	}

	/**
	 * Send task carrying a ready MimeMessage in mimeMessage, whereas send() carries OutgoingParams
	 * in filter.
	 */
	public static Task sendMime(MimeMessage out) {
		Task task = new Task(TaskType.Send);
		task.mimeMessage = out;
		return task;
	}

	public static Task recover(String[] fileNames) {
		Task task = new Task(TaskType.Recover);
		task.labels = fileNames;
		return task;
	}

	public static Task move(String[] fileNames, String targetFolderName,
			String category) {
		// Passes a null sourceFolder, so parentPath stays null, and false for all three options.
		return moveWithOptions(fileNames, targetFolderName, null, category,
				false, false, false);
	}

	/**
	 * The source folder goes in tag, the target account in parentPath and the target folder in
	 * destination, where the sessions read it (callers pass the source as targetFolderName and the
	 * target folder as category).
	 * The three booleans map to isRetry, isSpam and isMarked in that order. They share a type, so
	 * swapping arguments compiles but changes behaviour.
	 */
	public static Task moveWithOptions(String[] fileNames, String targetFolderName,
			String sourceFolder, String category, boolean ignoreRecentSyncTimestamp,
			boolean forceUidResolution, boolean ignoreTargetValidation) {
		Task task = new Task(TaskType.Move);
		task.tag = targetFolderName;
		task.parentPath = sourceFolder;
		task.destination = category;
		task.labels = fileNames;

		// ignoreRecentSyncTimestamp is stored in isRetry, forceUidResolution in isLoaded and
		// ignoreTargetValidation in isMarked.
		task.isRetry = ignoreRecentSyncTimestamp;
		task.isLoaded = forceUidResolution;
		task.isMarked = ignoreTargetValidation;

		return task;
	}

	public static Task moveInBackground(String[] fileNames, String folderName,
			String category, boolean forceRefresh) {
		Task task = new Task(TaskType.MoveInBackground);
		task.tag = folderName;
		task.destination = category;
		task.labels = fileNames;

		// forceRefresh is stored in isLoaded. No parentPath is set here.
		task.isLoaded = forceRefresh;

		return task;
	}

	public static void trackError(Task task) {
		// ObjectIsGoneException, TaskCancelledException and PausedException are not reported.
		// Every other error goes to Track.it, and so does a null error, because instanceof is
		// false for null.
		if (task.error instanceof ObjectIsGoneException) {
			// skip.
		} else if (task.error instanceof TaskCancelledException) {
			// skip.
		} else if (task.error instanceof PausedException) {
			// skip.
		} else {
			Track.it(task.error);
		}
	}

	public static Task playCommands() {
		return new Task(TaskType.PlayCommands);
	}

	/**
	 * The time string is carried in tag.
	 */
	public static Task getFolders(String time) {
		Task task = new Task(TaskType.GetFolders);
		task.tag = time;
		return task;
	}

	public static Task contentAt(String folderName, int position) {
		Task task = new Task(TaskType.Content);
		task.tag = folderName;
		// The position goes in errorCode and no file id is set in callback.
		task.errorCode = position;
		return task;
	}

	/**
	 * Same as content(folderName, fileName), plus the peek flag (isCanceledFlag) set to true.
	 */
	public static Task contentWithFlag(String folderName, String fileName) {
		Task task = new Task(TaskType.Content);
		task.tag = folderName;
		task.callback = IdHolder.of(fileName);
		task.isCanceledFlag = true;
		return task;
	}

	public static Task deleteAlternate(String folderName, String[] fileNames) {
		// Delete2 task with only the folder and file names set.
		Task task = new Task(TaskType.Delete2);
		task.tag = folderName;
		task.labels = fileNames;
		return task;
	}

	public static Task ensureConnection() {
		return new Task(TaskType.EnsureConnection);
	}

	public static Task deleteFolder(String folderName) {
		Task task = new Task(TaskType.DeleteFolder);
		task.tag = folderName;
		return task;
	}

	public static Task createFolder(String folderName, String fileName) {
		Task task = new Task(TaskType.CreateFolder);
		task.tag = folderName;
		// The new folder's name also goes in uid.
		task.uid = fileName;
		// The IMAP session reads the new folder's name as name.
		task.name = fileName;
		return task;
	}

	public static Task getFoldersHierarchy() {
		return new Task(TaskType.GetFoldersHierarchy);
	}

	public static Task refreshFolders(String folderName) {
		Task task = new Task(TaskType.RefreshFolders);
		task.tag = folderName;
		return task;
	}

	public static Task noop() {
		return new Task(TaskType.Noop);
	}

	/**
	 * Empty task scoped to the folder in tag.
	 */
	public static Task empty(String folderName) {
		Task task = new Task(TaskType.Empty);
		task.tag = folderName;
		return task;
	}

	public static Task closeConnectionNow() {
		return new Task(TaskType.CloseConnection);
	}

	public static Task invalidatePath(String folderName) {
		Task task = new Task(TaskType.InvalidatePath);
		task.tag = folderName;
		return task;
	}

	public static Task updateDisplay(String folder) {
		Task task = new Task(TaskType.UpdateDisplay);
		task.tag = folder;
		return task;
	}
}
