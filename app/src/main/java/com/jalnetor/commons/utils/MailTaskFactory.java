/*
 * Builds Task objects of a given TaskType, packing arguments into shared Task fields whose names
 * often differ from the argument, such as a folder name or a reconnect string in tag and folder
 * options in items. No method checks its arguments, and most tasks carry nothing but their type.
 */
package com.jalnetor.commons.utils;

import com.elmelia.FolderOption;
import com.elmelia.IdHolder;
import com.elmelia.Task;
import com.elmelia.TaskType;
import com.elmelia.sync.FlagUtils;

import java.util.List;

import javax.mail.Flags;
import javax.mail.Message;

public class MailTaskFactory {
	public static Task openFolderAt(int index) {
		Task task = new Task(TaskType.OpenFolder);
		task.position = index;
		return task;
	}

	public static Task openMessage(IdHolder callback, Message uid) {
		// The task type is OpenFolder, with the callback and the message as its payload.
		Task task = new Task(TaskType.OpenFolder);

		task.callback = callback;
		task.sourceMessage = uid;

		return task;
	}

	public static Task getFolders(String forceReconnect, FolderOption[] options) {
		Task task = new Task(TaskType.GetFolders);

		// The reconnect argument is a String kept in tag, and the options array goes in items.
		task.tag = forceReconnect;
		task.items = options;

		return task;
	}

	public static Task createFolder(String folder) {
		Task task = new Task(TaskType.CreateFolder);

		task.tag = folder;

		return task;
	}

	public static Task createFolderNamed(String folder) {
		Task task = new Task(TaskType.CreateFolder);

		task.tag = folder;

		return task;
	}

	/**
	 * Carries only its type, with no folder attached.
	 */
	public static Task deleteFolder() {
		return new Task(TaskType.DeleteFolder);
	}

	public static Task move() {
		return new Task(TaskType.Move);
	}

	public static Task delete(String[] rawUids) {
		// The raw UIDs go into labels, and isSynced stays at Task's default.
		Task task = new Task(TaskType.Delete);
		task.labels = rawUids;

		return task;
	}

	/**
	 * isSync is stored in isSynced.
	 */
	public static Task deleteWithFlag(String[] rawUids, boolean isSync) {
		Task task = new Task(TaskType.Delete);
		task.labels = rawUids;

		task.isSynced = isSync;

		return task;
	}

	public static Task updateFlags(String[] uids, Flags.Flag flag, boolean value) {
		// The type is assigned after the no-argument constructor, and the flag and value are
		// passed with the task to FlagUtils.setFlag.
		Task task = new Task();
		task.type = TaskType.UpdateFlag;
		task.labels = uids;
		FlagUtils.setFlag(task, flag, value);
		return task;
	}

	public static Task noop() {
		return new Task(TaskType.Noop);
	}

	public static Task refresh() {
		return new Task(TaskType.Refresh);
	}

	public static Task recover(String[] ids) {
		Task task = new Task(TaskType.Recover);
		task.labels = ids;
		return task;
	}

	public static Task loadMore() {
		return new Task(TaskType.LoadMore);
	}

	public static Task ensureConnection() {
		return new Task(TaskType.EnsureConnection);
	}

	public static Task closeConnection() {
		return new Task(TaskType.CloseConnection);
	}

	public static Task saveAttachment() {
		return new Task(TaskType.SaveAttachment);
	}

	public static Task saveAttachmentError(Exception e) {
		// The exception goes to the Task constructor together with the SaveAttachment type.
		return new Task(TaskType.SaveAttachment, e);
	}

	public static Task getUids(List<String> uidList) {
		Task task = new Task(TaskType.GetUids);
		task.uids = uidList;
		return task;
	}

	public static Task mailUpload(IdHolder callback) {
		Task task = new Task(TaskType.MailUpload);
		task.callback = callback;
		return task;
	}

	public static Task recreateOfType(Task task) {
		// Only the type is taken from the given task. Callback, labels and every other field are
		// not copied.
		return new Task(task.type);
	}

}
