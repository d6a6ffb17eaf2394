/*
 * Tracks which saved draft, if any, is being edited, and writes drafts into folders from
 * FolderProvider. saveDraftAsync schedules a SaveDraftTask on the runner, and that task calls
 * saveDraft. The first save adds the draft to Drafts and records its id; later saves update that
 * id in the current folder. updateDraft moves the edited draft to Outbox, or adds a new message
 * there. Because editingId and currentFolder are shared, beginEditing or a first save must set
 * currentFolder before updateDraft or stopEditing read it.
 */
package com.elmelia.activity.messagecompose;

import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.MailTasks;
import com.elmelia.drafts.DraftsLog;
import com.elmelia.drafts.DraftEditing;
import com.elmelia.mailparse.SessionCache;
import com.elmelia.models.Folder2;
import com.elmelia.models.MessageDetails;
import com.elmelia.operations.AccountOperation;
import com.elmelia.tasks.BackgroundTaskRunner;

public class DraftEditor {
	private FolderProvider folderProvider;
	private BackgroundTaskRunner draftSaver;
	private Folder2 currentFolder;
	// -1 while no saved draft is being edited
	private int editingId = -1;

	public DraftEditor(FolderProvider folderProvider, BackgroundTaskRunner draftSaver) {
		this.folderProvider = folderProvider;
		this.draftSaver = draftSaver;
	}

	public int getEditingId() {
		return editingId;
	}

	/**
	 * A -1 id is ignored, which leaves the editor in create mode. Any other id is recorded with
	 * its folder and added to DraftEditing.
	 */
	public void beginEditing(int editingMessageId, Folder2 folder) {
		if (editingMessageId != -1) {
			editingId = editingMessageId;
			currentFolder = folder;

			DraftsLog.log("beginEditing");
			DraftEditing.add(editingMessageId);
		}
	}

	public void saveDraftAsync(MessageDetails draft, boolean needToUpload) {
		draftSaver.schedule(new SaveDraftTask(this, draft));
	}

	public void saveDraft(MessageDetails draft) {
		if (editingId != -1)
			replaceDraft(editingId, draft);
		else
			createDraft(draft);
		// Runs after the branch, so on a first save it records editingId as createDraft set it
		// from draft.id after addMessage returned.
		DraftEditing.add(editingId);
	}

	public void stopEditing() {
		if (editingId != -1)
			markEditingStarted(editingId);
	}

	public void updateDraft(MessageDetails message) {
		Folder2 outbox = getOutboxFolder();
		if (editingId != -1) {
			// The cached session entry for the old id is dropped before the message is rewritten
			// and moved.
			SessionCache.remove(editingId);

			// The outgoing message takes the edited draft's id so updateMessage and moveMessageTo
			// act on that stored draft.
			message.id = editingId;
			currentFolder.updateMessage(message);
			currentFolder.moveMessageTo(message, outbox);
		} else
			outbox.addMessage(message);
	}

	private void createDraft(MessageDetails draft) {
		currentFolder = getDraftsFolder();
		currentFolder.addMessage(draft);
		editingId = draft.id;
	}

	private void replaceDraft(int id, MessageDetails draft) {
		draft.id = id;
		// Gets a fresh folder of the same type from the provider before updating.
		currentFolder = folderProvider.getFolder(currentFolder.type);
		currentFolder.updateMessage(draft);
	}

	private void markEditingStarted(int messageId) {
		AccountOperation service = new AccountOperation(null);
		// The id is passed as a one-element list holding its decimal string, e.g. 42 becomes "42".
		service.run(MailTasks.forMessages(currentFolder.getKey(), CollectionUtils.asList(messageId + "")));
	}

	private Folder2 getDraftsFolder() {
		return folderProvider.getDraftsFolder();
	}

	private Folder2 getOutboxFolder() {
		return folderProvider.getOutboxFolder();
	}
}
