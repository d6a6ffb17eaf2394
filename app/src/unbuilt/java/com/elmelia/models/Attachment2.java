/*
 * Describes one mail attachment and where its content lives, which is either a permanent content
 * URI or a cache URI. getUri prefers contentUri, turns an absolute path into a file URI, and falls
 * back to cacheUri. download fills cacheUri only when neither is set, and promoteCache later moves
 * cacheUri into contentUri. A temporary file can be handed out once through getTempFile;
 * finishTemp records its URI as the cache URI and stops further temp files for this object.
 */
package com.elmelia.models;

import android.net.Uri;

import com.jalnetor.commons.FileCache;
import com.jalnetor.commons.conditions.Condition;
import com.jalnetor.commons.debug.InstanceTracker;
import com.jalnetor.commons.io.OnCopyProgress;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.Conditions;
import com.jalnetor.commons.utils.FileNameUtils;
import com.jalnetor.commons.utils.StringUtils;
import com.elmelia.StoragePaths;
import com.elmelia.download.AttachmentUtils;
import com.elmelia.parsing.MailUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.List;

import javax.mail.MessagingException;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;

public class Attachment2 implements Cloneable {
	public static final int SOURCE_UNKNOWN = 0;
	public static final int SOURCE_LOCAL = 1;
	public static final int SOURCE_REMOTE = 2;

	/**
	 * -1 marks an attachment with no database row yet; AttachmentStore inserts such items and
	 * updates the others.
	 */
	public int id = -1;
	public int index;
	public boolean isLocal;
	public String localPath;
	public String fileName;
	public String description;
	public String mimeType;
	public String contentType;
	public String contentId;
	public int sortOrder = -1;
	public boolean isSelected;
	public boolean isDirty;
	public boolean isSaved;
	public boolean isInlineFlag;
	public boolean isReadOnly;
	public String encoding;
	public String contentIdValue;
	public Date lastModified;
	public int partSize;
	public String path;
	public int sizeHint;
	public String checksum;
	public AttachmentSource source;
	public MimeBodyPart bodyPart;
	public int messageId;
	public String extension;
	public File cachedFile;

	public int bookmarkId = -1;
	public String storageKey;

	public boolean enabled = true;
	public HeadersMode headersMode = HeadersMode.WITHOUT_HEADERS;

	public String cacheUri;
	public String displayName;
	public InputStream inputStream;
	public OnCopyProgress progress;
	public boolean inline;
	public boolean isPending;
	public boolean isEncoded;
	public boolean downloaded;
	public int retryCount;
	private File localFile;
	public MimeMessage message;
	
	private boolean tempDeleted;
	private File tempFile;
	private String tempUri;
	private String cacheKey;
	private String cacheContentUri;
	public String contentUri;

	public String fetchUri() throws IOException, MessagingException {
		download();
		return getUri();
	}

	public Attachment2() {
		// Every instance is registered with InstanceTracker when it is created, including copies
		// made through the no-argument constructor.
		InstanceTracker.register(this);
	}

	/**
	 * For contentUri "/data/a.pdf" this returns a file URI built by Uri.fromFile; any other
	 * non-null contentUri is returned as is, and null means no content location is known yet.
	 */
	public String getUri() {
		if (contentUri != null) {
			if (StringUtils.startsWithAny(contentUri, new String[] { "/" })) {
				File file = new File(contentUri);
				return Uri.fromFile(file).toString();
			}
			return contentUri;
		}

		if (cacheUri != null) {
			return cacheUri;
		}

		return null;
	}

	public void deleteCachedFile() {
		if (cacheUri != null) {
			getFileCache().delete(cacheUri);
			cacheUri = null;
		}
	}

	public void clearContentUri() {
		contentUri = null;
	}

	public void deleteFile() {
		deleteIfCached(contentUri);
	}

	/**
	 * Only URIs starting with the content URI prefix are deleted from the FileCache, so files
	 * elsewhere are left alone.
	 */
	public static void deleteIfCached(String uri) {
		if (uri != null && uri.startsWith(StoragePaths.getContentUriPrefix())) {
			getFileCache().delete(uri);
		}
	}

	private static FileCache getFileCache() {
		return ServiceLocator.get(FileCache.class);
	}

	public void download() throws IOException, MessagingException {
		download(Conditions.NO_OP);
	}

	/**
	 * Does nothing when a URI is already known, so calling it again after a successful download
	 * does not fetch again.
	 */
	public void download(Condition operation) throws IOException, MessagingException {
		if (getUri() == null) {
			cacheUri = resolveLocalUri(this, operation);
		}
	}
	
	/**
	 * An existing contentUri wins; cacheUri is only moved over when contentUri is null, and it is
	 * cleared at the same time so the URI is not kept twice.
	 */
	public void promoteCache()
	{
		if (contentUri == null) {
			contentUri = cacheUri;
			cacheUri = null;
		}
	}

	/**
	 * Object.clone makes a shallow copy, so the copy shares streams, files and the body part with
	 * the original.
	 */
	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}

	public static void promoteAll(List<Attachment2> items) {
		for (Attachment2 item : items) {
			item.promoteCache();
		}
	}
	
	/**
	 * The file is created lazily under a fresh id directory, so two attachments with the same name
	 * do not collide. An empty name becomes "unknown" and illegal characters become "_". After
	 * finishTemp this returns null.
	 */
	public File getTempFile() {
		if (tempDeleted) {
			return null;
		}

		if (tempFile == null) {
			String fileName2;
			if (StringUtils.isNullOrEmpty(fileName)) {
				fileName2 = "unknown";
			} else {
				fileName2 = FileNameUtils.replaceIllegalChars(fileName, "_");
			}
			File file = new File(String.format("%s/%s/%s", StoragePaths.getFilesV2Path("attachment"), MailUtils.newId(), fileName2));
			MailUtils.createParentDirs(file);
			tempFile = file;
			tempUri = Uri.fromFile(file).toString();
		}
		return tempFile;
	}

	/**
	 * The temp URI becomes the cache URI only if getTempFile was called; tempDeleted is set either
	 * way.
	 */
	public void finishTemp() throws IOException {
		if (tempUri != null) {
			cacheUri = tempUri;
		}
		tempFile = null;
		tempUri = null;
		tempDeleted = true;
	}

	public boolean isFinalized() {
		return tempDeleted;
	}

	/**
	 * Inline parts are addressed as "cid:<contentId>", for example "cid:img1", unless the content
	 * id already carries one of the three listed URI schemes, in which case contentUri is shown.
	 */
	public String getContentUriForDisplay() {
		if (contentId != null) {
			if (contentId.startsWith("android.resource://")) {
				return contentUri;
			}
			if (contentId.startsWith("content://")) {
				return contentUri;
			}
			if (contentId.startsWith("file://")) {
				return contentUri;
			}
			return String.format("cid:%s", contentId);
		}
		return contentUri;
	}

	/**
	 * The id is generated once per object, so repeated calls return the same content URI.
	 */
	public String getCacheUri() {
		if (cacheKey == null) {
			cacheKey = MailUtils.newId();
			cacheContentUri = String.format("content://%s/%s", MailUtils.getContentAuthority(), cacheKey);
		}
		return cacheContentUri;
	}

	public static Attachment2 copy(Attachment2 item) {
		return item == null ? null : (Attachment2) item.clone();
	}

	/**
	 * Downloads into a new attachment file when the URI is null or under the content prefix, and
	 * returns that file's path; any other URI is returned unchanged.
	 */
	private static String resolveLocalUri(Attachment2 a, Condition operation) throws IOException,
			MessagingException {
		String uri = a.getUri();

		if (uri == null || uri.startsWith(StoragePaths.getContentUriPrefix())) {
			String fileName = AttachmentUtils.getAttachmentDirName();
			File file = AttachmentUtils.prepareFile(fileName);
			AttachmentUtils.download(a, file, operation);
			uri = AttachmentUtils.getAttachmentPath(fileName);
		}

		return uri;
	}

	/**
	 * The first result is cached, so later changes to isLocal, localPath or the URIs do not change
	 * the returned file.
	 */
	public File getLocalFile() {
		if (localFile == null) {
			if (isLocal) {
				localFile = new File(localPath);
			} else {
				String uri = getUri();
				localFile = AttachmentUtils.getFile(uri);
			}
		}
		return localFile;
	}
}
