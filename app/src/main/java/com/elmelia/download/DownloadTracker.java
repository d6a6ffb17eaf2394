/*
 * Keeps per-attachment bookkeeping for DownloadQueue. It holds pending lists for open, save,
 * upload and unpack requests, target URIs for saves and uploads, and records of cancelled, failed
 * and finished attachments. getState derives one TransferStatus from these by a fixed priority,
 * and nextTask picks work by its own priority. It has no locking; DownloadQueue calls it only from
 * synchronized methods.
 */
package com.elmelia.download;

import android.net.Uri;

import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.models.Attachment2;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class DownloadTracker {

	private List<Attachment2> pendingOpen = CollectionUtils.newList();
	private List<Attachment2> pendingSave = CollectionUtils.newList();
	private Map<Attachment2, Uri> saveUris = CollectionUtils.newMap();
	private List<Attachment2> pendingUpload = CollectionUtils.newList();
	private Map<Attachment2, Uri> uploadUris = CollectionUtils.newMap();
	private Set<Attachment2> cancelling = CollectionUtils.newSet();
	private Map<Attachment2, Exception> errors = CollectionUtils.newMap();
	private Map<Attachment2, TransferStatus> states = CollectionUtils.newMap();
	private List<Attachment2> pendingUnpack = CollectionUtils.newList();

	public void enqueueOpen(Attachment2 attachment) {
		// A pending upload or save is not displaced by an open request.
		if (pendingUpload.contains(attachment) || pendingSave.contains(attachment)) {
			return;
		}

		errors.remove(attachment);
		cancelling.remove(attachment);
		// At most one open request is pending: a new one replaces any earlier one, and an already
		// detached attachment leaves none.
		pendingOpen.clear();

		if (attachment.isDetached()) {
			return;
		}

		pendingOpen.add(attachment);
	}

	public void enqueueUnpack(Attachment2 attachment) {
		pendingUnpack.add(attachment);
	}

	public void enqueueSave(Attachment2 attachment, Uri uri) {
		// A save or upload resets every other request for the attachment except a pending unpack,
		// so the newest save or upload wins.
		clearTask(attachment);
		// Unlike an upload, a save is skipped for an attachment that is already detached.
		if (attachment.isDetached()) {
			return;
		}

		addSave(attachment, uri);
	}

	public void enqueueUpload(Attachment2 attachment, Uri uri) {
		clearTask(attachment);
		addUpload(attachment, uri);
	}

	private void clearTask(Attachment2 attachment) {
		pendingOpen.remove(attachment);

		errors.remove(attachment);
		cancelling.remove(attachment);

		removeFromSave(attachment);
		removeFromUpload(attachment);

		removeState(attachment);
	}

	public TransferStatus getState(Attachment2 attachment) {
		TransferStatus status;

		// Priority example: an attachment that is both pending save and in errors reports Saving.
		// Finished states apply only when nothing above matches.
		if (pendingOpen.contains(attachment)) {
			status = TransferStatus.Opening;
		} else if (pendingSave.contains(attachment)) {
			status = TransferStatus.Saving;
		} else if (pendingUpload.contains(attachment)) {
			status = TransferStatus.Uploading;
		} else if (pendingUnpack.contains(attachment)) {
			status = TransferStatus.Unpackaging;
		} else if (cancelling.contains(attachment)) {
			status = TransferStatus.Cancelling;
		} else if (errors.containsKey(attachment)) {
			status = TransferStatus.Error;
		} else if (states.containsKey(attachment)) {
			status = states.get(attachment);
		} else {
			status = TransferStatus.None;
		}

		return status;
	}

	public void cancelTask(Attachment2 a) {
		pendingOpen.remove(a);
		removeFromSave(a);
		removeFromUpload(a);
		pendingUnpack.remove(a);

		removeState(a);

		cancelling.add(a);
	}

	public void finishTask(Attachment2 a) {
		// The state is read before the pending entries are removed. Only Saving and Uploading
		// leave a lasting Saved or Uploaded, so a finished open or unpack records nothing of its
		// own.
		recordFinalState(a, getState(a));

		pendingOpen.remove(a);
		removeFromSave(a);
		removeFromUpload(a);
		pendingUnpack.remove(a);

		cancelling.remove(a);
	}

	public void clearCancelling(Attachment2 a) {
		cancelling.remove(a);
	}

	public void markError(Attachment2 a, Exception e) {
		pendingOpen.remove(a);
		removeFromSave(a);
		removeFromUpload(a);
		removeState(a);
		pendingUnpack.remove(a);

		cancelling.remove(a);
		errors.put(a, e);
	}

	public Uri getSaveUri(Attachment2 attachment) {
		return saveUris.get(attachment);
	}

	public Exception getError(Attachment2 attachment) {
		return errors.get(attachment);
	}

	public Attachment2 nextTask() {
		Attachment2 task;

		// Uploads come first, then opens, saves and unpacks. Each loop returns the first element
		// of its list in iteration order.
		for (Attachment2 a : pendingUpload) {
			task = a;
			return task;
		}

		for (Attachment2 a : pendingOpen) {
			task = a;
			return task;
		}

		for (Attachment2 a : pendingSave) {
			task = a;
			return task;
		}

		for (Attachment2 a : pendingUnpack) {
			// Picking an unpack marks it saved, which lets the worker run TNEF extraction on it.
			a.saved = true;
			task = a;
			return task;
		}

		return null;
	}

	private void removeFromSave(Attachment2 attachment) {
		pendingSave.remove(attachment);
		saveUris.remove(attachment);
	}

	private void removeFromUpload(Attachment2 attachment) {
		pendingUpload.remove(attachment);
		uploadUris.remove(attachment);
	}

	private void removeState(Attachment2 attachment) {
		states.remove(attachment);
	}

	private void addSave(Attachment2 attachment, Uri uri) {
		pendingSave.add(attachment);
		saveUris.put(attachment, uri);
	}

	private void addUpload(Attachment2 attachment, Uri uri) {
		pendingUpload.add(attachment);
		uploadUris.put(attachment, uri);
	}

	private void recordFinalState(Attachment2 a, TransferStatus state) {
		if (state == TransferStatus.Uploading) {
			states.put(a, TransferStatus.Uploaded);
		} else if (state == TransferStatus.Saving) {
			states.put(a, TransferStatus.Saved);
		}
	}

	/**
	 * Result URIs come only from save requests; upload targets are read through getUploadUri.
	 */
	public Uri getTargetUri(Attachment2 attachment) {
		return saveUris.get(attachment);
	}

	public void clearAll(List<Attachment2> attachments) {
		for (Attachment2 a : attachments) {
			clearTask(a);
			// Also drops pending unpacks, which clearTask alone keeps.
			pendingUnpack.remove(a);
		}
	}

	public Uri getUploadUri(Attachment2 attachment) {
		return uploadUris.get(attachment);
	}
}
