/*
 * Tracks per-attachment work as separate lists for upload, open, save, unpack and preview, plus
 * maps for destination URIs, errors and final states and a set of attachments being cancelled.
 * next only peeks: an attachment stays at the head of its list until finish, setError, cancel or a
 * forget removes it. getState derives a single action from these collections in a fixed
 * precedence, and finish uses that action to record Uploaded or Saved. The class has no locking of
 * its own; AttachmentDownloaderQueue calls it under its monitor.
 */
package com.elmelia.download;

import android.net.Uri;

import com.jalnetor.commons.utils.CommonHelpers;
import com.elmelia.models.Attachment2;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class AttachmentQueueState {
	private List<Attachment2> openQueue = CommonHelpers.newArrayList();
	private List<Attachment2> saveQueue = CommonHelpers.newArrayList();
	private Map<Attachment2, Uri> saveUris = CommonHelpers.newHashMap();
	private List<Attachment2> uploadQueue = CommonHelpers.newArrayList();
	private Map<Attachment2, Uri> uploadUris = CommonHelpers.newHashMap();
	private Set<Attachment2> cancelling = CommonHelpers.newHashSet();
	private Map<Attachment2, Exception> errors = CommonHelpers.newHashMap();
	/**
	 * Holds the outcome recorded by finish (Uploaded or Saved). It is kept after the attachment
	 * leaves its queues, until cancel, setError or a forget drops it.
	 */
	private Map<Attachment2, AttachmentAction> states = CommonHelpers.newHashMap();
	private List<Attachment2> unpackQueue = CommonHelpers.newArrayList();
	private List<Attachment2> previewQueue = CommonHelpers.newArrayList();

	/**
	 * Other actions, such as Opening or Unpackaging, leave any earlier states entry as it was.
	 */
	private void setFinalState(Attachment2 attachment, AttachmentAction state) {
		if (state == AttachmentAction.Uploading) {
			states.put(attachment, AttachmentAction.Uploaded);
		} else if (state == AttachmentAction.Saving) {
			states.put(attachment, AttachmentAction.Saved);
		}
	}

	private void queueSave(Attachment2 attachment, Uri uri) {
		saveQueue.add(attachment);
		saveUris.put(attachment, uri);
	}

	private void queueUpload(Attachment2 attachment, Uri uri) {
		uploadQueue.add(attachment);
		uploadUris.put(attachment, uri);
	}

	/**
	 * Clears the open, save and upload entries, errors, cancelling and state, but leaves the
	 * unpack and preview lists alone.
	 */
	private void forget(Attachment2 attachment) {
		openQueue.remove(attachment);
		errors.remove(attachment);
		cancelling.remove(attachment);

		removeSave(attachment);
		removeUpload(attachment);
		removeState(attachment);
	}

	private void removeSave(Attachment2 attachment) {
		saveQueue.remove(attachment);
		saveUris.remove(attachment);
	}

	private void removeUpload(Attachment2 attachment) {
		uploadQueue.remove(attachment);
		uploadUris.remove(attachment);
	}

	private void removeState(Attachment2 attachment) {
		states.remove(attachment);
	}

	/**
	 * Priority runs upload, open, save, unpack, preview. The first element of the first non-empty
	 * list is returned without being removed, or null when all lists are empty. Picking an unpack
	 * item also sets its saved flag.
	 */
	public Attachment2 next() {
		Attachment2 result = null;
		for (Attachment2 attachment : uploadQueue) {
			result = attachment;
			break;
		}
		if (result == null) {
			for (Attachment2 attachment : openQueue) {
				result = attachment;
				break;
			}
		}
		if (result == null) {
			for (Attachment2 attachment : saveQueue) {
				result = attachment;
				break;
			}
		}
		if (result == null) {
			for (Attachment2 attachment : unpackQueue) {
				result = attachment;
				break;
			}
			if (result != null) {
				result.saved = true;
			}
		}
		if (result == null) {
			for (Attachment2 attachment : previewQueue) {
				result = attachment;
				break;
			}
		}
		return result;
	}

	/**
	 * Opening is skipped while a save or upload is queued for the attachment. Clearing the list
	 * keeps at most one pending open, so a newer request replaces an older one. An attachment that
	 * is already detached is not queued, yet the older open is still dropped.
	 */
	public void queueOpen(Attachment2 attachment) {
		if (uploadQueue.contains(attachment)) {
			return;
		}
		if (saveQueue.contains(attachment)) {
			return;
		}
		errors.remove(attachment);
		cancelling.remove(attachment);
		openQueue.clear();
		if (attachment.isDetached()) {
			return;
		}
		openQueue.add(attachment);
	}

	/**
	 * Resets the attachment first, so a repeated save replaces the old URI instead of adding a
	 * second entry; a detached attachment ends with no save queued.
	 */
	public void saveTo(Attachment2 attachment, Uri uri) {
		forget(attachment);
		if (attachment.isDetached()) {
			return;
		}
		queueSave(attachment, uri);
	}

	/**
	 * Removes the attachment from every list and records the exception, so getState reports Error
	 * until a later request clears it.
	 */
	public void setError(Attachment2 attachment, Exception exception) {
		openQueue.remove(attachment);
		removeSave(attachment);
		removeUpload(attachment);
		removeState(attachment);
		unpackQueue.remove(attachment);
		previewQueue.remove(attachment);
		cancelling.remove(attachment);
		errors.put(attachment, exception);
	}

	/**
	 * Unlike forget, also drops unpack entries; preview entries stay.
	 */
	public void forgetAll(List<Attachment2> attachments) {
		for (Attachment2 item : attachments) {
			forget(item);
			unpackQueue.remove(item);
		}
	}

	/**
	 * There is no duplicate check here. Adding twice leaves two entries, and List.remove in finish
	 * drops only one, so next can return the attachment again.
	 */
	public void queueUnpack(Attachment2 attachment) {
		unpackQueue.add(attachment);
	}

	/**
	 * Unlike saveTo, this queues the attachment even when it is detached.
	 */
	public void uploadTo(Attachment2 attachment, Uri uri) {
		forget(attachment);
		queueUpload(attachment, uri);
	}

	public void queuePreview(Attachment2 attachment) {
		previewQueue.add(attachment);
	}

	/**
	 * Precedence matters when an attachment sits in several collections: e.g. one in both the open
	 * and unpack lists reads as Opening. None means nothing is tracked.
	 */
	public AttachmentAction getState(Attachment2 attachment) {
		if (openQueue.contains(attachment)) {
			return AttachmentAction.Opening;
		}
		if (saveQueue.contains(attachment)) {
			return AttachmentAction.Saving;
		}
		if (uploadQueue.contains(attachment)) {
			return AttachmentAction.Uploading;
		}
		if (unpackQueue.contains(attachment)) {
			return AttachmentAction.Unpackaging;
		}
		if (previewQueue.contains(attachment)) {
			return AttachmentAction.PrepareToPreview;
		}
		if (cancelling.contains(attachment)) {
			return AttachmentAction.Cancelling;
		}
		if (errors.containsKey(attachment)) {
			return AttachmentAction.Error;
		}
		if (states.containsKey(attachment)) {
			return states.get(attachment);
		}
		return AttachmentAction.None;
	}

	/**
	 * Leaves the preview queue untouched. The attachment reads as Cancelling until
	 * clearCancelling or finish runs.
	 */
	public void cancel(Attachment2 attachment) {
		openQueue.remove(attachment);
		removeSave(attachment);
		removeUpload(attachment);
		removeState(attachment);
		unpackQueue.remove(attachment);

		cancelling.add(attachment);
	}

	/**
	 * Reads the state before removing anything, so an attachment in the save list becomes Saved.
	 * One in both the open and unpack lists reads as Opening and gets no final state.
	 */
	public void finish(Attachment2 attachment) {
		AttachmentAction state = getState(attachment);
		setFinalState(attachment, state);

		openQueue.remove(attachment);
		removeSave(attachment);
		removeUpload(attachment);
		unpackQueue.remove(attachment);
		previewQueue.remove(attachment);
		cancelling.remove(attachment);
	}

	public void clearCancelling(Attachment2 attachment) {
		cancelling.remove(attachment);
	}

	public Uri getSaveUri(Attachment2 attachment) {
		return saveUris.get(attachment);
	}

	public Exception getErrorFor(Attachment2 attachment) {
		return errors.get(attachment);
	}

	/**
	 * Returns the save destination; upload destinations are read through getUploadUri.
	 */
	public Uri getPendingUri(Attachment2 attachment) {
		return saveUris.get(attachment);
	}

	public Uri getUploadUri(Attachment2 attachment) {
		return uploadUris.get(attachment);
	}
}
