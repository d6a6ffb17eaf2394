/*
 * Builds mail Task objects for folders, headers, content, flags, moves, deletion, sending and
 * attachments, plus helpers to copy a task with an error and to log failures. Arguments are packed
 * into shared Task fields whose names often differ from their meaning. Folder names go in tag and
 * UID arrays in labels. A do-not-load or mark-read switch goes in isRunning, a message UID in
 * lastIndex, and assorted counts or part numbers in errorCode. Some shorter builders delegate to a
 * fuller one with fixed defaults.
 */
package com.jalnetor.commons.utils;

import android.net.Uri;

import com.jalnetor.commons.conditions.Condition;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.exceptions.PausedException;
import com.elmelia.AccountDescriptor;
import com.elmelia.ExecutionThread;
import com.elmelia.IdHolder;
import com.elmelia.SyncPolicy;
import com.elmelia.Task;
import com.elmelia.TaskType;
import com.elmelia.attachments.preload.CacheTask;
import com.elmelia.exceptions.ObjectIsGoneException;
import com.elmelia.exceptions.TaskCancelledException;
import com.elmelia.mailparse.OutgoingMessage;
import com.elmelia.models.Attachment2;
import com.elmelia.spam.SpamVerdict;

import java.io.File;
import java.util.List;

import javax.mail.Flags;
import javax.mail.Message;
import javax.mail.internet.MimeMessage;

public class MailTasks {
	public static Task copyWithError(Task original, Exception e) {
		// The copy keeps only type, email, errorCode and callback from the original and attaches
		// the new exception. Tag, labels and every other field are not carried over.
		Task task = new Task(original.type);
		task.email = original.email;
		task.errorCode = original.errorCode;
		task.callback = original.callback;
		task.error = e;
		return task;
	}

	public static Task createWithError(TaskType type, Exception e) {
		Task task = new Task(type);
		task.error = e;
		return task;
	}

	public static void logUnlessCancelled(Task task) {
		// Object-gone, cancelled and paused errors are not reported. Any other error goes to
		// Track.it, and so does a null one when no error was set.
		if (task.error instanceof ObjectIsGoneException) {
			// skip
		} else if (task.error instanceof TaskCancelledException) {
			// skip
		} else if (task.error instanceof PausedException) {
			// skip
		} else {
			Track.it(task.error);
		}
	}

	public static Task openFolder(String folder) {
		// Delegates with doNotLoadContent false and messageUid -1.
		return openFolderWithOptions(folder, false, -1);
	}

	public static Task openFolderWithOptions(String folder, boolean doNotLoadContent, int messageUid) {
		Task task = new Task(TaskType.OpenFolder);
		// doNotLoadContent travels in isRunning and the message UID in lastIndex, the same slots
		// getHeadersPaged and getUidsFiltered use.
		task.isRunning = doNotLoadContent;
		task.tag = folder;
		task.lastIndex = messageUid;
		return task;
	}

	@Deprecated
	public static Task getHeaders(String folder, int nUnseen) {
		Task task = new Task(TaskType.Headers);
		task.tag = folder;
		task.errorCode = nUnseen;
		return task;
	}

	public static Task getHeadersPaged(String folder, boolean doNotLoadContent, int messageUid, int unseenCount, int nMessages) {
		// Same slot mapping as openFolderWithOptions, plus the unseen count in errorCode and the
		// message count in sequence.
		Task task = new Task(TaskType.Headers);
		task.tag = folder;
		task.isRunning = doNotLoadContent;
		task.lastIndex = messageUid;
		task.errorCode = unseenCount;
		task.sequence = nMessages;
		return task;
	}

	public static Task deleteMessages(String folder, String[] rawUids) {
		Task request = new Task(TaskType.Delete);
		request.tag = folder;
		request.labels = rawUids;
		// Uses the preference-based sync policy and leaves isSynced at its default.
		// deleteMessagesWithMode lets the caller choose both.
		request.state = SyncPolicy.BasedOnPreferences;
		return request;
	}

	public static Task deleteMessagesWithMode(String folder, String[] rawUids, SyncPolicy mode, boolean isSync) {
		Task request = new Task(TaskType.Delete);
		request.tag = folder;
		request.labels = rawUids;
		request.state = mode;
		request.isSynced = isSync;
		return request;
	}

	public static Task deleteMessageList(String folder, List<String> rawUids, SyncPolicy mode, boolean isSync) {
		Task request = new Task(TaskType.Delete);
		request.tag = folder;
		// Unlike the array variants, the UIDs here go into the uids list rather than labels.
		request.uids = rawUids;
		request.state = mode;
		request.isSynced = isSync;
		return request;
	}

	public static Task getContent(String folder, String id) {
		Task task = new Task(TaskType.Content);
		task.tag = folder;
		task.callback = IdHolder.of(id);
		return task;
	}

	public static Task getContentFull(String folder, boolean markAsRead, int messageUid, String id, int messageSizeKb,
			boolean loadNonTextData, boolean includeSizeMeta, AccountDescriptor folderCache) {
		// Size in KB goes into errorCode, markAsRead into isRunning, the UID into lastIndex,
		// loadNonTextData into includeBody and includeSizeMeta into isSynced. The id is wrapped by
		// IdHolder.of into callback.
		Task task = new Task(TaskType.Content);
		task.tag = folder;
		task.callback = IdHolder.of(id);
		task.errorCode = messageSizeKb;
		task.isRunning = markAsRead;
		task.lastIndex = messageUid;
		task.includeBody = loadNonTextData;
		task.isSynced = includeSizeMeta;
		task.folderCache = folderCache;
		return task;
	}

	public static Task getContentPart(String path, int partKey) {
		Task task = new Task(TaskType.Content);
		// The path sits in tag, where other content tasks keep a folder, and the part key goes in
		// errorCode. No callback id is set.
		task.tag = path;
		task.errorCode = partKey;
		return task;
	}

	public static Task getContentMarkRead(String folder, String id) {
		Task task = new Task(TaskType.Content);
		task.tag = folder;
		task.callback = IdHolder.of(id);
		// The only difference from getContent is that isCanceledFlag is set to true.
		task.isCanceledFlag = true;
		return task;
	}

	/**
	 * The callback is stored untyped in extra.
	 */
	public static Task loadMoreFrom(String folder, int start, Object callback) {
		Task task = new Task(TaskType.LoadMore);
		task.tag = folder;
		// The start position is kept in startIndex, not in lastIndex as in getUidsFiltered.
		task.startIndex = start;
		task.extra = callback;
		return task;
	}

	public static Task getUidsFiltered(String folder, AccountDescriptor filter, boolean markAsRead, int start) {
		Task task = new Task(TaskType.GetUids);
		task.tag = folder;
		// The AccountDescriptor filter is stored in folderCache, the same slot getContentFull
		// uses.
		task.folderCache = filter;
		task.isRunning = markAsRead;
		task.lastIndex = start;
		return task;
	}

	public static Task refreshAll() {
		return new Task(TaskType.Refresh);
	}

	public static Task refreshFolder(String folder) {
		Task task = new Task(TaskType.Refresh);
		task.tag = folder;
		return task;
	}

	public static Task playCommands() {
		return new Task(TaskType.PlayCommands);
	}

	public static Task updateFlagsOf(String folder, String[] uids, Flags.Flag flag, boolean value) {
		// Delegates with isSync false.
		return updateFlagsWithOptions(folder, uids, flag, value, false);
	}

	public static Task updateFlagsWithOptions(String folder, String[] uids, Flags.Flag flag, boolean value, boolean isSync) {
		Task task = new Task(TaskType.UpdateFlag);
		task.tag = folder;
		task.labels = uids;
		// The flag and value are assigned directly here, whereas MailTaskFactory.updateFlags
		// passes them to FlagUtils.
		task.flag = flag;
		task.flagValue = value;
		task.isSynced = isSync;
		return task;
	}

	public static Task deleteWithTarget(String folder, String[] uids, String targetFolder, boolean isSync) {
		Task task = new Task(TaskType.Delete);
		task.tag = folder;
		task.labels = uids;
		// A Delete task that also names targetFolder. The policy in state stays at its default.
		task.targetFolder = targetFolder;
		task.isSynced = isSync;
		return task;
	}

	public static Task ensureConnectionTask() {
		return new Task(TaskType.EnsureConnection);
	}

	public static Task getFolderList(String id) {
		Task task = new Task(TaskType.GetFolders);
		task.tag = id;
		return task;
	}

	public static Task createNamedFolder(String folder, String parent) {
		Task task = new Task(TaskType.CreateFolder);
		task.tag = folder;
		// The parent name travels in folderName, beside the new folder in tag.
		task.folderName = parent;
		return task;
	}

	public static Task deleteNamedFolder(String folder) {
		Task task = new Task(TaskType.DeleteFolder);
		task.tag = folder;
		return task;
	}

	public static Task renameFolder(String folder, String oldName, String newName) {
		Task task = new Task(TaskType.RenameFolder);
		task.tag = folder;
		task.folderName = oldName;
		task.newName = newName;
		return task;
	}

	public static Task noopTask() {
		return new Task(TaskType.Noop);
	}

	public static Task send(MimeMessage message) {
		Task task = new Task(TaskType.Send);
		// Two Send builders exist: this one carries a ready MimeMessage and sendOutgoing carries
		// an OutgoingMessage. Each leaves the other field unset.
		task.mimeMessage = message;
		return task;
	}

	public static Task sendOutgoing(OutgoingMessage message) {
		Task task = new Task(TaskType.Send);
		task.outgoing = message;
		return task;
	}

	public static Task refreshFolders(String parent) {
		Task task = new Task(TaskType.RefreshFolders);
		task.tag = parent;
		return task;
	}

	public static Task moveTo(String[] uids, String from, String to) {
		// Delegates with isSync and isVisited both false.
		return moveWithOptions(uids, from, to, false, false);
	}

	public static Task moveWithOptions(String[] uids, String from, String to, boolean isSync, boolean isVisited) {
		Task task = new Task(TaskType.Move);
		task.tag = from;
		task.destination = to;
		task.labels = uids;
		task.isSynced = isSync;
		task.isLoaded = isVisited;
		return task;
	}

	public static Task recoverMessages(String[] uids) {
		Task task = new Task(TaskType.Recover);
		task.labels = uids;
		return task;
	}

	public static Task emptyFolder(String folder) {
		Task task = new Task(TaskType.Empty);
		task.tag = folder;
		return task;
	}

	public static Task updateSpamClassification(String folder, String[] uids, SpamVerdict result) {
		Task task = new Task(TaskType.UpdateSpamClassification);
		task.tag = folder;
		task.labels = uids;
		task.spamResult = result;
		return task;
	}

	public static Task moveInBackground(String[] uids, String from, String to, boolean isVisited) {
		// Same fields as moveWithOptions, but with the MoveInBackground type and without isSynced.
		Task task = new Task(TaskType.MoveInBackground);
		task.tag = from;
		task.destination = to;
		task.labels = uids;
		task.isLoaded = isVisited;
		return task;
	}

	/**
	 * The runnable goes in runnable and the thread in executionThread.
	 */
	public static Task runnableTask(ExecutionThread thread, Runnable task) {
		Task t = new Task(TaskType.Runnable);
		t.executionThread = thread;
		t.runnable = task;
		return t;
	}

	public static Task closeConnection() {
		return new Task(TaskType.CloseConnection);
	}

	public static Task closeConnectionWithError(Exception e) {
		// Same as closeConnection, with the exception attached in error.
		Task task = new Task(TaskType.CloseConnection);
		task.error = e;
		return task;
	}

	public static Task mailUploadTo(Message message, String folder) {
		Task request = new Task(TaskType.MailUpload);
		request.sourceMessage = message;
		request.tag = folder;
		return request;
	}

	public static Task saveAttachmentWithListener(Attachment2 attachment, File file, Condition listener) {
		// Builds the full attachment task first, then adds the progress listener.
		Task task = saveAttachmentTo(attachment, file);
		task.progressTracker = listener;
		return task;
	}

	public static Task saveAttachmentTo(Attachment2 attachment, File file) {
		Task task = new Task(TaskType.SaveAttachment);
		// Attachment fields map onto unrelated Task slots: extension to tag, storageKey through
		// IdHolder.of to callback, id to retryCount, isEncoded to isBackground and isSelected to
		// isCancelled.
		task.tag = attachment.extension;
		task.callback = IdHolder.of(attachment.storageKey);
		task.file = file;
		task.sourceName = attachment.mimeTypeName;
		task.description = (attachment.description);
		task.checksum = (attachment.checksum);
		task.retryCount = attachment.id;
		task.isBackground = attachment.isEncoded;
		task.isCancelled = attachment.isSelected;

		// A null slots leaves info at its default.
		if (attachment.slots != null) {
			task.info = attachment.slots;
		}

		return task;
	}

	public static Task saveAsEml(String folder, String message, Uri uri, String path2) {
		Task task = new Task(TaskType.SaveAsEml);
		task.tag = folder;
		task.callback = IdHolder.of(message);
		task.uri = uri;
		task.cacheKey = path2;
		return task;
	}

	public static Task saveAsEmlPart(String folder, String message, int part, Uri uri, String path2) {
		Task task = new Task(TaskType.SaveAsEml);
		task.tag = folder;
		task.callback = IdHolder.of(message);
		// Identical to saveAsEml except for the part number stored in errorCode.
		task.errorCode = part;
		task.uri = uri;
		task.cacheKey = path2;
		return task;
	}

	public static Task preloadAttachments(CacheTask operation) {
		Task task = new Task(TaskType.PreloadAttachments);
		// The preload operation is the task's only payload.
		task.operation = operation;
		return task;
	}

}
