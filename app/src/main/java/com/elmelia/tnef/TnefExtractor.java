/*
 * Unpacks TNEF containers (content type application/ms-tnef or a file named winmail.dat) into
 * separate attachment records. processMessage drives the work: extractAndStore parses the
 * container's temp file through parseTnef, saves the resulting items under the owning message, and
 * marks the container ready so a repeated call returns at once. parseTnef reads the container with
 * Apache POI's HMEF reader, writes each embedded attachment and any compressed RTF body to its own
 * temp file, and wraps each file as a local Attachment2. After storing, listeners looked up
 * through MailUtils hear first that the message was saved and then that the attachments are ready.
 */
package com.elmelia.tnef;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.FileIoUtils;
import com.jalnetor.commons.utils.StringUtils;
import com.elmelia.Check;
import com.elmelia.FieldAccessors;
import com.elmelia.ItemKey;
import com.elmelia.download.AttachmentUtils;
import com.elmelia.models.Attachment2;
import com.elmelia.partial.MessageData;
import com.elmelia.partial.PartialAttachmentDao;
import com.elmelia.partial.PartialMessageDao;
import com.elmelia.parsing.MailUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.channels.Channels;
import java.util.List;

import org.apache.poi.hmef.Attachment;
import org.apache.poi.hmef.HMEFMessage;
import org.apache.poi.hmef.attribute.MAPIRtfAttribute;
import org.apache.poi.hsmf.datatypes.MAPIProperty;

public class TnefExtractor {
	/**
	 * When the container holds nothing, the parsed list comes back without touching storage.
	 * Otherwise the items are saved under the message found by the value of the container's parsed
	 * storage key.
	 */
	private static List<Attachment2> extractAndStore(Attachment2 attachment) throws IOException {
		List<Attachment2> items = parseTnef(attachment.getTempFile());
		if (!CollectionUtils.isNotEmpty(items))
			return items;
		ItemKey itemKey = ItemKey.parse(attachment.storageKey);
		for (Attachment2 item2 : items) {
			item2.length = attachment.id;
			item2.priority = 1;
		}
		PartialMessageDao messageDao = ServiceLocator.get(PartialMessageDao.class);
		MessageData message = messageDao.findByUid("" + itemKey.value);
		PartialAttachmentDao attachmentDao = ServiceLocator.get(PartialAttachmentDao.class);
		attachmentDao.saveAll(message.id, items);

		// Marking the container ready before persisting it is what lets processMessage skip it on
		// a later call.
		attachment.ready = true;
		attachmentDao.setUnpackaged(attachment);
		return items;
	}

	/**
	 * The whole container is parsed while the file is open, and only the parsed message is used
	 * after the file is closed. The finally block closes the file even if parsing fails.
	 */
	public static List<Attachment2> parseTnef(File file) throws IOException {
		List<Attachment2> result = CollectionUtils.newArrayList();
		RandomAccessFile raf = new RandomAccessFile(file, "r");
		HMEFMessage msg;
		try {
			InputStream stream = Channels.newInputStream(raf.getChannel());
			msg = new HMEFMessage(stream);
		} finally {
			raf.close();
		}
		// Counts attachments from 1 for the fallback name, so the third unnamed attachment becomes
		// attachment3.
		int index = 0;
		for (Attachment attachment : msg.getAttachments()) {
			index++;
			File tempFile = AttachmentUtils.createTempFile();
			// Each attachment's bytes are copied to a fresh temp file, and the stream is closed
			// even if the write fails.
			InputStream stream2 = openContentStream(attachment);
			try {
				FileIoUtils.writeStreamToFile(stream2, tempFile);
			} finally {
				stream2.close();
			}
			result.add(createAttachment(tempFile, getAttachmentName(attachment, index)));
		}
		// The compressed RTF body, when present, is added last as an extra attachment with the
		// fixed name Text.rtf.
		MAPIRtfAttribute rtf = (MAPIRtfAttribute) msg.getMessageMAPIAttribute(MAPIProperty.RTF_COMPRESSED);
		if (rtf != null) {
			File tempFile = AttachmentUtils.createTempFile();
			FileIoUtils.writeStringToFile(rtf.getDataString(), tempFile);
			String realName = "Text.rtf";
			result.add(createAttachment(tempFile, realName));
		}
		return result;
	}

	/**
	 * Builds a local attachment that points at the temp file's path and is stamped with the
	 * current time. Content type and ids are not set here.
	 */
	private static Attachment2 createAttachment(File file, String realName) throws IOException {
		Attachment2 attachment = new Attachment2();
		attachment.fileName = realName;
		attachment.local = true;
		attachment.localPath = file.getPath();
		attachment.date = MailUtils.now();
		return attachment;
	}

	/**
	 * Prefers the long file name, then the short one, treating null and empty alike. Only when
	 * both are missing is a name built from the index, with the extension appended as is when it
	 * exists.
	 */
	private static String getAttachmentName(Attachment attachment, int index) {
		String name = attachment.getLongFilename();
		if (name == null || name.length() == 0)
			name = attachment.getFilename();
		if (name == null || name.length() == 0) {
			name = "attachment" + index;
			if (attachment.getExtension() != null)
				name += attachment.getExtension();
		}
		return name;
	}

	/**
	 * Returns the first item whose value read through MessageFlaggedConverter equals true, or null
	 * when none does.
	 */
	public static Attachment2 findFirstMatching(List<Attachment2> items) {
		int index = CollectionUtils.indexOfProperty(items, Boolean.valueOf(true), FieldAccessors.MessageFlaggedConverter);
		return index == -1 ? null : items.get(index);
	}

	/**
	 * A match on either the exact content type or the file name winmail.dat, ignoring case, is
	 * enough.
	 */
	public static boolean isTnefAttachment(Attachment2 att) {
		boolean b = CollectionUtils.areEqual((Object) att.contentType, (Object) "application/ms-tnef");
		if (b)
			return true;
		return StringUtils.equalsIgnoreCase(att.fileName, "winmail.dat");
	}

	public static void processMessage(Attachment2 attachment) throws IOException {
		// A container already marked ready is skipped, so its contents are not stored twice.
		if (attachment.ready)
			return;
		// The storage key is checked first because extractAndStore parses it to find the owning
		// message.
		Check.checkNotNull((Object) attachment.storageKey);
		List<Attachment2> items = extractAndStore(attachment);
		// Each extracted file is exposed through its local path as the content URI.
		for (Attachment2 item : items) {
			item.contentUri = item.localPath;
		}
		// Listeners are called in this order: first the saved notice with the container's key,
		// then the extracted list.
		MailUtils.getService(MessageSavedListener.class).onMessageSaved(attachment.storageKey);
		MailUtils.getService(AttachmentsListener.class).onAttachmentsReady(items);
	}

	/**
	 * Loads the attachment's whole contents into memory and serves them from a byte array.
	 */
	public static InputStream openContentStream(Attachment attachment) throws IOException {
		return new ByteArrayInputStream(attachment.getContents());

	}
}
