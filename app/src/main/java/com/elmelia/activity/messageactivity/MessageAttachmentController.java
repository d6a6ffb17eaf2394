/*
 * init must be called before anything else, because it builds the event bus, the two callback
 * adapters and the AttachmentController that all other methods use. subscribe then hooks three
 * listeners to that bus, so dialog events come back here: a download goes to loadItem, a cancel
 * goes to cancelAttachment, and a save goes to saveAttachments. Callbacks from the
 * AttachmentController come through the adapters and are posted to the UI thread as openAttachment
 * and saveOne. For Save As, a FolderPicker is started and the entries wait in pendingAttachments
 * until onActivityResult saves them. setMessages supplies the attachments and sets the ready flag.
 */
package com.elmelia.activity.messageactivity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.jalnetor.FolderPicker;
import com.jalnetor.activity.ActivityCallback;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.ExceptionUtils2;
import com.jalnetor.commons.utils.Toasts;
import com.elmelia.AppDirs;
import com.elmelia.Strings;
import com.elmelia.attachments.AttachmentSaver;
import com.elmelia.attachments.AttachmentViewer;
import com.elmelia.attachments.AttachmentController;
import com.elmelia.attachments.AttachmentEntry;
import com.elmelia.attachments.AttachmentList;
import com.elmelia.attachments.AttachmentSet;
import com.elmelia.attachments.AttachmentsDialog;
import com.elmelia.attachments.ItemCallback;
import com.elmelia.attachments.UriCallback;
import com.elmelia.helpers.AppHelper;
import com.elmelia.download.AttachmentDownloaderQueue;
import com.jalnetor.commons.events.EventBus;
import com.elmelia.eventing.EventBus2;
import com.elmelia.models.Attachment2;
import com.elmelia.preferences.Preferences;

import java.io.File;
import java.util.List;

/**
 * Mediates between MessageFragment and the attachments: creates the
 * AttachmentController, forwards its callbacks to the UI thread and handles
 * the events of the attachments dialog.
 */
public class MessageAttachmentController {

	private MessageFragment fragment;
	private int requestCode;

	/**
	 * Taken from the ServiceLocator in init; refreshSelection asks it to drop the tasks for the
	 * current attachments, and skips this if init has not run.
	 */
	private AttachmentDownloaderQueue selectionCallback;
	private AttachmentController attachmentManager;

	private ItemCallback attachmentListener;
	private UriCallback saveListener;

	/**
	 * Holds the visible attachments from setMessages; it stays empty until then, so showSaveDialog
	 * shows nothing.
	 */
	private List<Attachment2> selectedMessages = CollectionUtils.newList();
	private AttachmentList selectionState = new AttachmentList();

	private EventBus eventBus;
	/**
	 * Set only by setMessages; while it is false, onActivityResult shows an error instead of
	 * saving.
	 */
	private boolean ready;
	private AttachmentSet dialogState = new AttachmentSet();

	private EventBus2 subscriptions = new EventBus2();

	public void init(MessageFragment fragment, int requestCode) {
		this.fragment = fragment;
		this.requestCode = requestCode;
		selectionCallback = ServiceLocator.get(AttachmentDownloaderQueue.class);
		eventBus = new EventBus();
		attachmentListener = new AttachmentListenerAdapter(this);
		saveListener = new SaveListenerAdapter(this);		
		attachmentManager = new AttachmentController(fragment, eventBus,
				selectionState, selectionCallback, attachmentListener, saveListener);
	}

	/**
	 * All three listeners share one subscriptions object and the bus made in init, so this must
	 * follow init.
	 */
	public void subscribe() {
		eventBus.subscribe(subscriptions, new AttachmentActionListener(this));
		eventBus.subscribe(subscriptions, new CancelAttachmentListener(this));
		eventBus.subscribe(subscriptions, new SaveAllListener(this));
	}

	protected void runOnUiThread(Runnable r) {
		fragment.runOnUiThread(r);
	}

	protected void onDownloadAttachment(AttachmentEntry selection) {
		Attachment2 attachment = selection.item;
		attachmentManager.loadItem(attachment);
	}	

	protected void onCancelAttachment(AttachmentEntry entry) {
		Track.it("MessageActivity, onUserCancelAttachment", "Download");
		Attachment2 attachment = entry.item;
		attachmentManager.cancelAttachment(attachment);
	}

	public void showSaveDialog() {
		if (selectedMessages == null || selectedMessages.size() == 0) {
			// nothing to save
			return;
		}
		// The dialog posts to the same eventBus that subscribe listens on, so its actions arrive
		// back at this controller.
		new AttachmentsDialog(getContext(), eventBus, selectionState, dialogState).show();
	}

	/**
	 * Finishes Save As: the folder from the picker started in startSaveDialog is applied to
	 * pendingAttachments, and if that URI is null, saveToUri shows a toast instead.
	 */
	public void onActivityResult(int resultCode, Intent data) {
		if (!ready) {
			showError(Strings.get("Please, try again. Message is not ready."));
			return;
		}
		Uri uri = FolderPicker.getUri(resultCode, data);
		saveToUri(uri, pendingAttachments);
	}

	public void refreshSelection() {
		if (selectionCallback != null) {
			selectionCallback.removeTasks(selectedMessages);
		}
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onSaveState(Bundle outState) {
	}

	/**
	 * force is true for Save As, which asks for a folder first; otherwise the entries are saved at
	 * once to the stored URI, or to the app save folder when no URI is stored.
	 */
	protected void saveAttachments(List<AttachmentEntry> items, boolean force) {
		List<AttachmentEntry> entries = items;
		if (force) {
			startSaveDialog(requestCode, entries);
		} else {
			Uri uri = null;
            Preferences p = Preferences.load();
			if (p.saveToUri != null) {
				uri = Uri.parse(p.saveToUri);
			} else { // by default, save to the default save folder
				uri = defaultSaveUri();
			}
			saveToUri(uri, entries);
		}
	}

	private List<AttachmentEntry> pendingAttachments = CollectionUtils.newList();
	
	private void startSaveDialog(int requestCode, List<AttachmentEntry> items) {
		if (fragment.getActivity() == null) {
			throw new RuntimeException("Fragment's activity is null.");
		}
		// The picker result arrives later through onActivityResult, so the items are kept in
		// pendingAttachments until then.
		new FolderPicker(fragment).start(requestCode);
		pendingAttachments = items;
	}

	private void saveToUri(Uri uri, List<AttachmentEntry> items) {
		if (uri == null) {
			Toasts.show(getContext(), Strings.noSaveLocation());
			return;
		}
		// Storing the location means the next plain Save reuses it through Preferences.saveToUri.
		Preferences.setSaveToUri(uri.toString());
		for (AttachmentEntry entry : items) {
			Attachment2 attachment = entry.item;
			// Each attachment is passed on one by one, all with the same URI.
			attachmentManager.onUriReady(attachment, uri);
		}
	}

	private Uri defaultSaveUri() {
		File dir = new File(AppDirs.saveDir());
		return Uri.fromFile(dir);
	}

	protected void openAttachment(Attachment2 attachment) {
		Context context = getAppContext();
		ActivityCallback dialogActivity = getDialogActivity();
        AttachmentViewer m = new AttachmentViewer(context, dialogActivity);
		m.open(attachment);
	}

	/**
	 * Keeps only the attachments that AppHelper.filterVisible passes and gives that list to the
	 * AttachmentController, so init must have run first.
	 */
	public void setMessages(List<Attachment2> messages) {
		ready = true;
		selectedMessages = AppHelper.filterVisible(messages);
		attachmentManager.setItems(selectedMessages);
	}

	/**
	 * Reached on the UI thread through SavePostTask; any failure is tracked and shown as an error
	 * message and does not propagate.
	 */
	protected void saveOne(Attachment2 attachment, Uri uri) {
		Context context = getContext();
		ActivityCallback activity = getDialogActivity();
        AttachmentSaver saver = new AttachmentSaver(context, activity);
		try {
			saver.save(attachment, uri);
		} catch (Exception e) {
			Track.it(e);
			showError(ExceptionUtils2.getMessage((Throwable) e));
		}
	}

	private void showError(String msg) {
		fragment.showError(msg);
	}

	/**
	 * Convenience method.
	 */
	public Context getContext() {
		return fragment.getActivityContext();
	}
	
	private ActivityCallback getDialogActivity() {
		return fragment;
	}

	private Context getAppContext() {
		// Relies on the fragment being attached; while it is detached, getActivity returns null
		// and this throws.
		return fragment.getActivity().getApplicationContext();
	}
}
