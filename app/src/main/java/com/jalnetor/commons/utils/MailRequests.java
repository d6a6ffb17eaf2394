/*
 * Factory methods that build Task objects for mail operations. Each sets the TaskType, through the
 * constructor or the type field, and puts its arguments into the Task's general-purpose fields:
 * names in tag, file-name arrays in labels, summary filters in parts, the uid list in uids and
 * folder holders in callback. The methods share no state, so each call returns a new Task.
 */
package com.jalnetor.commons.utils;

import com.elmelia.IdHolder;
import com.elmelia.MessageSummary;
import com.elmelia.Task;
import com.elmelia.TaskType;
import com.elmelia.sync.MessageFlags;

import java.util.List;

import javax.mail.Flags;
import javax.mail.Message;

public class MailRequests {
	public static Task createFolderRequest(String subject) {
		Task request = new Task(TaskType.CreateFolder);
		request.tag = subject;
		return request;
	}

	/**
	 * The prefix travels in tag and the filter in parts.
	 */
	public static Task getFoldersRequest(String prefix, MessageSummary[] filter) {
		Task request = new Task(TaskType.GetFolders);
		request.tag = prefix;
		request.parts = filter;
		return request;
	}

	public static Task getUidsRequest(List<String> adaptFileNames) {
		Task request = new Task(TaskType.GetUids);
		// The caller's list is stored itself, not copied, so later changes to it show in the
		// request.
		request.uids = adaptFileNames;
		return request;
	}

	/**
	 * Built with the no-argument constructor and the type set afterwards; the flag and its on or
	 * off state are recorded on the request through MessageFlags.
	 */
	public static Task updateFlagRequest(String[] fileNames, Flags.Flag flag, boolean on) {
		Task request = new Task();
		request.type = TaskType.UpdateFlag;
		request.labels = fileNames;
		MessageFlags.setMessageStateFlag(request, flag, on);
		return request;
	}

	public static Task deleteRequest(String[] fileNames) {
		Task request = new Task(TaskType.Delete);
		request.labels = fileNames;
		return request;
	}

	public static Task errorRequest(Exception e) {
		return new Task(TaskType.SaveAttachment, e);
	}

	public static Task getFoldersHierarchyRequest(MessageSummary[] filter) {
		Task request = new Task(TaskType.GetFoldersHierarchy);
		request.parts = filter;
		return request;
	}

	public static Task refreshRequest() {
		return new Task(TaskType.Refresh);
	}

	/**
	 * The purge choice is carried in the isCancelled field.
	 */
	public static Task deleteRequest(String[] fileNames, boolean purge) {
		Task request = new Task(TaskType.Delete);
		request.labels = fileNames;
		request.isCancelled = purge;
		return request;
	}

	public static Task deleteFolderRequest() {
		return new Task(TaskType.DeleteFolder);
	}

	public static Task moveRequest() {
		return new Task(TaskType.Move);
	}

	public static Task noopRequest() {
		return new Task(TaskType.Noop);
	}

	public static Task recoverRequest(String[] fileNames) {
		Task request = new Task(TaskType.Recover);
		request.labels = fileNames;
		return request;
	}

	public static Task renamedFolderRequest(String newName) {
		Task request = new Task(TaskType.CreateFolder);
		request.tag = newName;
		return request;
	}

	public static Task loadMoreRequest() {
		return new Task(TaskType.LoadMore);
	}

	public static Task mailUploadRequest(IdHolder folderInfo) {
		Task request = new Task(TaskType.MailUpload);
		request.callback = folderInfo;
		return request;
	}

	public static Task saveAttachmentRequest() {
		return new Task(TaskType.SaveAttachment);
	}

	public static Task ensureConnectionRequest() {
		return new Task(TaskType.EnsureConnection);
	}

	public static Task closeConnectionRequest() {
		return new Task(TaskType.CloseConnection);
	}

	/**
	 * The folder holder goes in callback and the message in sourceMessage.
	 */
	public static Task openFolderRequest(IdHolder folderInfo, Message mailMessage) {
		Task request = new Task(TaskType.OpenFolder);
		request.callback = folderInfo;
		request.sourceMessage = mailMessage;
		return request;
	}

	/**
	 * This overload carries only the message count, with no folder or message (also in position, where the
	 * list's MessageSelection reads an open folder's count).
	 */
	public static Task openFolderRequest(int count) {
		Task request = new Task(TaskType.OpenFolder);
		request.messageCount = count;
		request.position = count;
		return request;
	}

	/**
	 * Creates copy of specified request with same command type.
	 */
	public static Task copyRequest(Task request) {
		// Only the type is carried over; tag, labels, parts and the other fields of request are
		// not copied.
		return new Task(request.type);
	}
}
