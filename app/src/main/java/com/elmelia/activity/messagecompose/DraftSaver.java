/*
 * Persists the message being composed as a draft and hands it to the outbox, using a
 * FolderProvider for folders and a BackgroundExecutor for async saves. draftId and folder are
 * shared between calls: the first save creates the draft and records its id, later saves update
 * it. A save that carries a send date also moves the message from outbox to drafts when needed and
 * schedules the delayed send.
 */
package com.elmelia.activity.messagecompose;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CommandFactory;
import com.jalnetor.commons.utils.CommonHelpers;
import com.elmelia.background.BackgroundExecutor;
import com.elmelia.background.Task;
import com.elmelia.checks.ConnectionRegistry;
import com.elmelia.dispatch.ServiceFacade;
import com.elmelia.drafts.DraftEditing;
import com.elmelia.drafts.DraftsLog;
import com.elmelia.helpers.AppHelper;
import com.elmelia.models.ComposeState;
import com.elmelia.models.FolderType;
import com.elmelia.models.LocalFolders;
import com.elmelia.models.MessageFolder;

import java.util.Date;

public class DraftSaver {
	/**
	 * -1 means no draft exists yet; every branch below tests for it.
	 */
	private int draftId = -1;
	private FolderProvider folderProvider;
	private BackgroundExecutor executor;
	/**
	 * Folder holding the current draft; set by beginEditing or createDraft and needed by
	 * updateDraft, showIdMessage and storeDraft.
	 */
	private MessageFolder folder;

	public DraftSaver(FolderProvider folderProvider, BackgroundExecutor executor) {
		this.folderProvider = folderProvider;
		this.executor = executor;
	}

	/**
	 * For a known id, queues a delete command for that uid in the current folder without a
	 * callback.
	 */
	private void showIdMessage(int id) {
		if (id != -1) {
			String uid = new StringBuilder().append(id).toString();
			ServiceFacade client = new ServiceFacade(null);
			String folderKey = folder.getKey();
			client.addTaskNoCallback(CommandFactory.deleteMessages(folderKey, CommonHelpers.arrayOf(uid)));
		}
	}

	/**
	 * Re-fetches the folder by its current type before removing the message, so folder must
	 * already be set.
	 */
	private void updateDraft(int id, ComposeState state) {
		state.id = id;
		folder = folderProvider.getFolder(folder.folderType);
		folder.removeMessage(state);
	}

	private MessageFolder getDraftsFolder() {
		return folderProvider.getDraftsFolder();
	}

	private MessageFolder getOutboxFolder() {
		return folderProvider.getOutboxFolder();
	}

	private void createDraft(ComposeState state) {
		MessageFolder drafts = getDraftsFolder();
		folder = drafts;
		drafts.addMessage(state);
		// The id is read back from the state after addMessage and becomes the draft id for later
		// updates.
		draftId = state.id;
	}

	public int getDraftId() {
		return draftId;
	}

	/**
	 * An id of -1 is ignored, leaving the saver in create mode.
	 */
	public void beginEditing(int id, MessageFolder folder) {
		if (id != -1) {
			draftId = id;
			this.folder = folder;
			DraftsLog.log("beginEditing");
			DraftEditing.add(id);
		}
	}

	public void saveAsync(final ComposeState state) {
		executor.execute(new Task() {
			@Override
			public void execute() {
				saveInternal(state);
			}
		});
	}

	public void showCurrentId() {
		showIdMessage(draftId);
	}

	/**
	 * A non-null receivedDate is treated as the send time: the message is moved out of the outbox
	 * if it sits there, then scheduled under its id.
	 */
	public void saveInternal(ComposeState state) {
		Track.me("Delay", "saveInternal, expr = %s, value = %s", state.kind, state.receivedDate);

		if (draftId != -1) {
			updateDraft(draftId, state);
		} else {
			createDraft(state);
		}
		DraftEditing.add(draftId);

		if (state.receivedDate != null) {
			Date sendDate = state.receivedDate;
			String uid = new StringBuilder().append(state.id).toString();

			if (folder.folderType == FolderType.Outbox) {
				MessageFolder drafts = LocalFolders.getDraftsFolder();
				MessageFolder outbox = LocalFolders.getOutboxFolder();

				Track.me("Delay", "move(%s, outbox -> drafts)", uid);
				AppHelper.moveMessageByKey(outbox, drafts, uid);
			}

			DelayedSendScheduler.scheduleSend(uid, sendDate);
		}
	}

	/**
	 * An existing draft is removed from its folder and moved to the outbox under the draft id;
	 * with no draft yet, the state is added straight to the outbox.
	 */
	public void storeDraft(ComposeState state) {
		MessageFolder outbox = getOutboxFolder();
		if (draftId != -1) {
			ConnectionRegistry.remove(draftId);
			state.id = draftId;
			folder.removeMessage(state);
			folder.moveMessage(state, outbox);
		} else {
			outbox.addMessage(state);
		}
	}
}
