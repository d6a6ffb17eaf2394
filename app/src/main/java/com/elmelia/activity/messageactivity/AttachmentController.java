/*
 * Coordinates opening, cancelling and saving of one message's attachments for a MessageFragment
 * host. init must run first: it takes the DownloadQueue from ServiceLocator, creates a private
 * EventBus and builds the attachments2 controller with the shared selection list and the open and
 * save listeners, whose results come back through runOnHost. registerEvents then subscribes the
 * open, cancel and selection handlers, which call the protected methods here. Saving either goes
 * through a folder picker, with the items parked in pendingAttachments until onActivityResult, or
 * straight to the stored or default location.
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
import com.jalnetor.commons.utils.Exceptions;
import com.jalnetor.commons.utils.MessageDialogs;
import com.elmelia.Strings;
import com.elmelia.StoragePaths;
import com.elmelia.attachments.AttachmentSaver;
import com.elmelia.attachments.AttachmentViewer;
import com.elmelia.attachments2.AttachmentChangeListener;
import com.elmelia.attachments2.AttachmentItem;
import com.elmelia.attachments2.AttachmentList;
import com.elmelia.attachments2.AttachmentSet;
import com.elmelia.attachments2.AttachmentsDialog;
import com.elmelia.attachments2.UriListener;
import com.elmelia.download.DownloadQueue;
import com.jalnetor.commons.events.EventBus;
import com.elmelia.eventing.EventBus2;
import com.elmelia.models.Attachment2;
import com.elmelia.helpers.AppHelper;
import com.elmelia.preferences.Preferences;

import java.io.File;
import java.util.List;

public class AttachmentController {
    private UriListener saveListener;
    private AttachmentChangeListener loadListener;
    private com.elmelia.attachments2.AttachmentController controller;
    private DownloadQueue service;
    private EventBus eventBus;
    private List<Attachment2> attachments = CollectionUtils.newList();
    private MessageFragment host;
    private int requestCode;
    /**
     * Selection list passed to both the attachments2 controller and the save dialog.
     */
    private AttachmentList selectionState = new AttachmentList();
    private AttachmentSet selectionStateB = new AttachmentSet();
    /**
     * Stays false until setAttachments runs; onActivityResult refuses to save before then.
     */
    private boolean ready;
    private EventBus2 eventSource = new EventBus2();
    /**
     * Items waiting for the folder picker's result; set in requestFolder and read by
     * onActivityResult.
     */
    private List<AttachmentItem> pendingAttachments = CollectionUtils.newList();

    public void init(MessageFragment host, int requestCode) {
        this.host = host;
        this.requestCode = requestCode;

        service = ServiceLocator.get(DownloadQueue.class);
        eventBus = new EventBus();
        loadListener = new OpenAttachmentListener(this);
        saveListener = new SaveAttachmentListener(this);
        // The attachments2 controller receives the same bus and selection list that the save
        // dialog uses later.
        controller = new com.elmelia.attachments2.AttachmentController(host, eventBus, selectionState, service, loadListener, saveListener);
    }

    public void registerEvents() {
        eventBus.register(eventSource, new AttachmentOpenHandler(this));
        eventBus.register(eventSource, new AttachmentCancelHandler(this));
        eventBus.register(eventSource, new AttachmentSelectionHandler(this));
    }

    /**
     * Used by the open and save listeners so their work runs through the host's runOnUi.
     */
    protected void runOnHost(Runnable action) {
        host.runOnUi(action);
    }

    protected void onOpenAttachment(AttachmentItem row) {
        Attachment2 originalItem = row.item;
        controller.onUserOpenAttachment(originalItem);
    }

    protected void onCancelAttachment(AttachmentItem row) {
        Track.it("MessageActivity, onUserCancelAttachment", "Download");
        Attachment2 originalItem = row.item;
        controller.cancelAttachment(originalItem);
    }

    public void showSaveDialog() {
        // Before setAttachments, or when filtering left nothing visible, no dialog is shown.
        if (attachments == null || attachments.size() == 0) {
            return;
        }

        new AttachmentsDialog(getContext(), eventBus, selectionState, selectionStateB).show();
    }

    public void onActivityResult(int resultCode, Intent data) {
        // A picker result that arrives before the attachments are set is dropped with a retry
        // message.
        if (!ready) {
            showError(Strings.translate("Please, try again. Message is not ready."));
            return;
        }

        // A null uri here ends in the no-location message inside saveTo.
        Uri uri = FolderPicker.getUri(resultCode, data);
        saveTo(uri, pendingAttachments);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onSaveInstanceState(Bundle state) {
    }

    public void pushAttachments() {
        if (service != null) {
            service.onUserRemoveAll(attachments);
        }
    }

    protected void saveAttachments(List<AttachmentItem> attachments, boolean withUi) {
        // With UI the save waits for the folder picker; without it the stored saveToUri preference
        // is used, falling back to the download directory as a file uri.
        if (withUi) {
            requestFolder(requestCode, attachments);
        } else {
            Preferences config = Preferences.loadCopy();
            Uri uri = config.saveToUri != null ? Uri.parse(config.saveToUri) : defaultSaveUri();
            saveTo(uri, attachments);
        }
    }

    private void requestFolder(int requestCode, List<AttachmentItem> attachments) {
        if (host.getActivity() == null) {
            // The folder picker needs an attached activity, so a detached host fails at once.
            throw new RuntimeException("Fragment's activity is null.");
        }

        new FolderPicker(host).start(requestCode);
        pendingAttachments = attachments;
    }

    private void saveTo(Uri uri, List<AttachmentItem> attachments) {
        if (uri == null) {
            MessageDialogs.showMessage(getContext(), Strings.noSaveLocationMessage());
        } else {
            // The chosen location is stored through Preferences.setSaveToUri before each item's
            // Attachment2 goes to the attachments2 controller.
            Preferences.setSaveToUri(uri.toString());
            for (AttachmentItem item : attachments) {
                controller.onUriSelected(item.item, uri);
            }
        }
    }

    private Uri defaultSaveUri() {
        return Uri.fromFile(new File(StoragePaths.getDownloadDir()));
    }

    protected void openAttachment(Attachment2 originalItem) {
        AttachmentViewer v = new AttachmentViewer(getActivityContext(), getFragment());
        v.cacheAndOpen(originalItem);
    }

    public void setAttachments(List<Attachment2> attachments) {
        ready = true;
        // Only attachments kept by AppHelper.filterVisible are stored and passed to the
        // attachments2 controller; setting them also marks this controller ready.
        this.attachments = AppHelper.filterVisible(attachments);
        controller.setMessages(this.attachments);
    }

    private void showError(String s) {
        host.showError(s);
    }

    public Context getContext() {
        return host.getContext();
    }

    private Context getActivityContext() {
        return host.getActivityContext();
    }

    private ActivityCallback getFragment() {
        return host;
    }

    protected void saveAttachment(Attachment2 originalItem, Uri uri) {
        AttachmentSaver saver = new AttachmentSaver(getContext(), getFragment());
        try {
            saver.save(originalItem, uri);
        } catch (Exception error) {
            Track.it(error);
            showError(Exceptions.getErrorMessageChain(error));
        }
    }
}
