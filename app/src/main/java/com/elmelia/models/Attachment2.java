/*
 * Holds one attachment's metadata and content, and tracks where that content can be read.
 * contentUri is the lasting location. temporalUri is a throwaway copy: load creates it when no URI
 * exists, or detach hands it over. getUri returns contentUri before temporalUri, and
 * promoteTemporalUri moves the temporary copy into contentUri. Release methods delete files
 * through the FileDeleter service. getTempFile hands out one target file per instance until detach
 * is called. getEmbeddedUri and getLocalFile compute their value once and cache it in the
 * instance.
 */
package com.elmelia.models;

import android.net.Uri;

import com.jalnetor.commons.FileDeleter;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.debug.InstanceTracker;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.io.OnCopyProgress;
import com.jalnetor.commons.utils.FileNames;
import com.jalnetor.commons.utils.UiDefaults;
import com.jalnetor.pub.commons.flags.BreakFlag;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.StoragePaths;
import com.elmelia.download.AttachmentDirs;
import com.elmelia.helpers.AppHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.List;

import javax.mail.MessagingException;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;

public class Attachment2 implements Cloneable {
	/**
	 * -1 marks an attachment that is not stored yet; AttachmentRepository.save inserts it in that
	 * case and updates it otherwise.
	 */
	public int id = -1;
	public int messageId;

	public int sequence;
	public int ordering;

	public int ordinal = -1;

	public int index = -1;

	public boolean attached = true;
	public boolean cached;
	public boolean loaded;

	/**
	 * getUri returns this before temporalUri; the value may be an absolute path, which getUri
	 * turns into a file URI.
	 */
	public String contentUri;

	public String fileName;
	public String mimeType;
	public String sourceName;
	public String title;
	public String description;
	public String label;

	public String charset;
	public Date date;
	public String contentType;
	public String contentId;
	public String disposition;
	public String transferEncoding;
	public int priority;
	public String referrer;
	public String extension;

	public String location;
	public boolean inline;
	public File file;
	public OnCopyProgress progress;
	public InputStream stream;
	public HeaderMode headerMode = HeaderMode.WITHOUT_HEADERS;
	public MimeMessage message;
	public MimeBodyPart bodyPart;
	public boolean encrypted;
	public boolean signed;
	public String tag;
	/**
	 * tempFile and tempUri are filled together by getTempFile and cleared together by detach.
	 */
	private File tempFile;
	public int partIndex;
	public String section;

	public String name;
	/**
	 * Once detach sets this, getTempFile returns null for the rest of this instance's life.
	 */
	private boolean detached;
	/**
	 * Either a copy made by load or the temp file URI handed over by detach; releaseTemporalUri
	 * deletes it.
	 */
	public String temporalUri;
	/**
	 * -1 until a size is known.
	 */
	public int length = -1;
	public boolean local;
	public String localPath;
	public boolean hidden;
	public boolean saved;
	public String comment;
	public AttachmentSlots slots;
	public boolean ready;

	private String tempUri;

	public int layer;

	public boolean external;

	/** Set when a message part is saved whole, headers included (PgpProcessor.materialize). */
	public boolean wholeMessage;

	public Metadata metadata;
	public String folderName;
	public String uid;
	public String query;
	public boolean isComplete;
	public boolean isPreloaded;
	public String storageKey;
	public String mimeTypeName;
	public String checksum;
	public boolean isEncoded;
	public boolean isSelected;
	/** The account of the message that holds the attachment (the viewer sets it with folderName and uid). */
	public String ownerEmail;
	public int count;
	/** Progress shown for a new row of the message view's list; 0 until a transfer reports. */
	public int percent;
	/** Set on an attachment the message view must not preload. */
	public boolean noAutoLoad;
	/** The transfer does not know the total size. */
	public boolean unknownTotal;
	/** A part that is not displayed yet (the message parser's displayed flag); excludePending leaves it out. */
	public boolean isPending;
	/** Fresh id the attachment list gives the item (AttachmentController.createEntry); findEntry matches on it. */
	public int entryUid;
	/** The account an attachment without a stream is fetched through (AttachmentUtils.download). */
	public String displayName;

	public static class Metadata {
	}

	public Attachment2() {
		InstanceTracker.track(this);
	}

	public static final int TYPE_NONE = 0;
	public static final int TYPE_FILE = 1;
	public static final int TYPE_URI = 2;

	/**
	 * Returns null for null input; otherwise returns a shallow copy made by clone.
	 */
	public static Attachment2 duplicate(Attachment2 a1) {
		if (a1 == null) {
			return null;
		}

		return (Attachment2) a1.clone();
	}

	/**
	 * Returns the URI unchanged unless it is null or under the app's content URI prefix. In those
	 * two cases it saves the content into a new attachment file and returns that file's URI. When
	 * called from load, the URI is always null, so a copy is always made.
	 */
	private static String getContentCopy(Attachment2 attachment, BreakFlag cancel) throws IOException, MessagingException {
		String contentUri = attachment.getUri();
		Track.me("Embedded", "[Attachment] getContentCopy() / uri = %s", contentUri);

		boolean copyNeeded = contentUri == null || contentUri.startsWith(StoragePaths.getContentUriPrefix());

		if (copyNeeded) {
			String uri = AttachmentDirs.newName();
			File file = AttachmentDirs.getFileFor(uri);
			Track.me("Embedded", "[Attachment] getContentCopy() / AttachmentUtils.save()");
			AttachmentDirs.save(attachment, file, cancel);
			Track.me("Embedded", "[Attachment] getContentCopy() / AttachmentUtils.save() / done");
			contentUri = AttachmentDirs.toUri(uri);
		} else {
			Track.me("Embedded", "[Attachment] getContentCopy() / return %s", contentUri);
		}

		return contentUri;
	}

	/**
	 * URIs under the content prefix are deleted by URI, and "file:/" URIs are deleted as files.
	 * Any other URI, and null, is ignored.
	 */
	public static void releaseUri(String uri) {
		if (uri == null) {
			return;
		}

		if (uri.startsWith(StoragePaths.getContentUriPrefix())) {
			getCache().deleteUri(uri);
		} else if (uri.startsWith("file:/")) {
			File file = AppHelper.getFileFromUri(uri);
			getCache().deleteFile(file);
		}
	}

	/**
	 * Each attachment keeps its temporalUri wherever its contentUri is already set.
	 */
	public static void promoteAll(List<Attachment2> attachmentsToRemove) {
		for (Attachment2 a : attachmentsToRemove) {
			a.promoteTemporalUri();
		}
	}

	public static String describe(Attachment2 a) {
		if (a == null) {
			return null;
		}
		return String.format("{ id: %s, fileName: %s, contentType: %s }", a.id, a.fileName, a.contentType);
	}

	/**
	 * Once load has run, getUri returns either the existing contentUri or the fresh copy.
	 */
	public String prepareUri() throws IOException, MessagingException {
		loadContent();
		return getUri();
	}

	private static FileDeleter getCache() {
		return ServiceLocator.getService(FileDeleter.class);
	}

	/**
	 * Does nothing when a URI already exists, so repeated calls make at most one copy until
	 * temporalUri is released.
	 */
	public void load(BreakFlag cancel) throws IOException, MessagingException {
		Track.me("Embedded", "[Attachment] load()");

		if (getUri() != null) {
			Track.me("Embedded", "[Attachment] load() / getUri() != null / return");
			return;
		}

		Track.me("Embedded", "[Attachment] load() / getContentCopy()");
		temporalUri = Attachment2.getContentCopy(this, cancel);
		Track.me("Embedded", "[Attachment] load() / temporalUri = %s / return", temporalUri);
	}

	/**
	 * Returns contentUri first, then temporalUri, then null.
	 */
	public String getUri() {
		String uri;

		Track.me("Embedded", "[Attachment] getUri() / contentUri = %s, temporalUri = %s", contentUri, temporalUri);

		if (contentUri != null) {
			uri = contentUri;
			if (StringUtils.startsWith(uri, "/")) {
				File file = new File(uri);
				Uri uri2 = Uri.fromFile(file);
				uri = uri2.toString();

				Track.me("Embedded", "[Attachment] getUri() / contentUri / fromFile / return %s", uri);
			} else {
				Track.me("Embedded", "[Attachment] getUri() / return %s", uri);
			}
		} else if (temporalUri != null) {
			uri = temporalUri;
			Track.me("Embedded", "[Attachment] getUri() / return %s", uri);
		} else {
			uri = null;
			Track.me("Embedded", "[Attachment] getUri() / return null");
		}

		return uri;
	}

	/**
	 * Setting the field to null after deleting makes a second call do nothing.
	 */
	public void releaseTemporalUri() {
		if (temporalUri != null) {
			getCache().deleteUri(temporalUri);
			temporalUri = null;
		}
	}

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}

	public void clearContentUri() {
		contentUri = null;
	}

	/**
	 * Deletes the underlying content but leaves contentUri set; clearContentUri drops the
	 * reference.
	 */
	public void releaseContentUri() {
		releaseUri(contentUri);
	}

	public void loadContent() throws IOException, MessagingException {
		load(UiDefaults.NO_BREAK_FLAG);
	}

	/**
	 * When contentUri is already set, temporalUri stays where it is.
	 */
	public void promoteTemporalUri() {
		if (contentUri == null) {
			contentUri = temporalUri;
			temporalUri = null;
		}
	}

	/**
	 * Gives a path under the "attachment" files directory, inside a new uuid folder, named after
	 * the cleaned file name. The same File is returned on later calls, and null after detach.
	 */
	public File getTempFile() {
		if (detached) {
			return null;
		}

		if (tempFile != null) {
			return tempFile;
		}

		String dir1 = StoragePaths.getFilesV2Path("attachment");
		String dir2 = AppHelper.newUuid();

		// Invalid characters in fileName become "_"; a null or empty name falls back to "unknown".
		String name = "unknown";
		if (!StringUtils.isNullOrEmpty(fileName)) {
			name = FileNames.replaceInvalidChars(fileName, "_");
		}

		String path = String.format("%s/%s/%s", dir1, dir2, name);

		File file = new File(path);
		// Clears any file already at this path so the caller starts from nothing.
		AppHelper.deleteFile(file);

		tempFile = file;
		tempUri = Uri.fromFile(file).toString();
		return file;
	}

	/**
	 * Moves the temp file's URI into temporalUri, where getUri and releaseTemporalUri can reach
	 * it. If getTempFile was never called, temporalUri is left unchanged.
	 */
	public void detach() throws IOException {
		if (tempUri != null) {
			temporalUri = tempUri;
		}
		tempFile = null;
		tempUri = null;
		detached = true;
	}

	public boolean isDetached() {
		return detached;
	}

	private String embeddedId;
	private String embeddedUri;

	/**
	 * A contentId with the android.resource, content or file scheme shows contentUri; any other
	 * value is shown by reference, so contentId "img1@x" gives "cid:img1@x".
	 */
	public String getDisplayUri() {
		if (contentId != null) {
			if (contentId.startsWith("android.resource://")) {
				return contentUri;
			} else if (contentId.startsWith("content://")) {
				return contentUri;
			} else if (contentId.startsWith("file://")) {
				return contentUri;
			}
			return String.format("cid:%s", contentId);
		} else {
			return contentUri;
		}
	}

	/**
	 * The id is made once per instance, so repeated calls return the same URI; a clone made
	 * afterwards copies the id and so returns that URI too.
	 */
	public String getEmbeddedUri() {
		if (embeddedId == null) {
			embeddedId = AppHelper.newUuid();
			embeddedUri = String.format("content://%s/%s", AppHelper.getEmbeddedAppId(), embeddedId);
		}
		Track.me("WebViewUrls", "[Attachment] getEmbeddedUri() / %s", embeddedUri);
		return embeddedUri;
	}

	private File cachedFile;

	/**
	 * The file is chosen on the first call and cached, so later changes to localPath, local or the
	 * URIs do not change the result.
	 */
	public File getLocalFile() {
		if (cachedFile == null) {
			if (local) {
				cachedFile = new File(localPath);
			} else {
				cachedFile = AttachmentDirs.fileForUri(getUri());
			}
		}
		return cachedFile;
	}

}
