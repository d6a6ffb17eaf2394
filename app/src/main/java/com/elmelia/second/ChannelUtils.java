/*
 * Builds Task requests with CommandFactory and hands them, with the same arguments, to the channel
 * or offline session that performs them. fillMetadata copies display fields into a Task from
 * whichever source it carries. File output goes through TargetFileWriter, whose constructor
 * performs the whole write: to a temporary file that is uploaded and then deleted for a remote
 * uri, or to a name checked to stay inside a local directory.
 */
package com.elmelia.second;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.flags.CancelFlag;
import com.jalnetor.commons.utils.AddressUtils;
import com.jalnetor.commons.utils.CommandFactory;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.IoUtils;
import com.jalnetor.commons.utils.UiDefaults;
import com.jalnetor.commons.utils.UriUtils;
import com.jalnetor.filebrowser.cloud.CloudFileHelper;
import com.jalnetor.pub.clouds.interfaces.OnProgressListener;
import com.elmelia.IdHolder;
import com.elmelia.SyncPolicy;
import com.elmelia.Task;
import com.elmelia.checks.MailUtils;
import com.elmelia.download.AttachmentDirs;
import com.elmelia.exceptions.ObjectIsGoneException;
import com.elmelia.exchange2.ExchangeHelper;
import com.elmelia.helpers.AppHelper;
import com.elmelia.offline.OfflineMailboxSession;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.mail.Flags;
import javax.mail.Message;
import javax.mail.MessagingException;

import microsoft.exchange.webservices.data.IEmailMessage;
import microsoft.exchange.webservices.data.IItem;
import microsoft.exchange.webservices.data.ServiceLocalException;

/**
 * Static helpers that run requests against MailOperations or OfflineMailboxSession and write messages or
 * attachments to files.
 */
public class ChannelUtils {
	/**
	 * The built range request is passed to the session together with start as the message id, so
	 * start serves both as range start and as the id looked up.
	 */
	public static Task fetchMessagePart(OfflineMailboxSession session, String folderPath, boolean partOnly, int limit, int start, int endInclusive) throws MessagingException, ObjectIsGoneException {
		Task r = CommandFactory.headersWithRange(folderPath, partOnly, limit, start, endInclusive);
		return session.getMessage(folderPath, start, r);
	}

	@Deprecated
	public static Task execute(MailOperations channel, String filter) throws MessagingException {
		return executeRequest(channel, filter, new Task());
	}

	private static Task executeRequest(MailOperations channel, String filter, Task request) throws MessagingException {
		return channel.listFolders(filter, request);
	}

	public static Task moveMessages(MailOperations channel, String sourceFolder, String targetFolder, String[] uids, Task request) throws MessagingException {
		return channel.moveMessages(sourceFolder, targetFolder, uids, request);
	}

	public static Task executeForMessage(MailOperations channel, Message m, String targetFolder) throws MessagingException {
		Task request = CommandFactory.mailUpload(m, targetFolder);
		return channel.openFolder(request);
	}

	/**
	 * Fields are reused: errorCode carries the message number, callback the folder info, and
	 * isChecked, isFlagged and resultFlag the SEEN, FLAGGED and ANSWERED flags.
	 */
	public static Task buildRequest(Message msg, int messageNumber, IdHolder folderInfo) throws MessagingException {
		Task r = new Task();
		r.sourceMessage = msg;
		r.callback = folderInfo;
		r.errorCode = messageNumber;
		r.isChecked = msg.isSet(Flags.Flag.SEEN);
		r.isFlagged = msg.isSet(Flags.Flag.FLAGGED);
		r.resultFlag = msg.isSet(Flags.Flag.ANSWERED);
		return r;
	}

	/**
	 * Builds a delete request with the given policy and false, then calls the session's
	 * deleteMessages with a null target folder.
	 */
	public static void copyMessages(OfflineMailboxSession channel, String folderPath, String[] idList, SyncPolicy policy) throws MessagingException {
		Task request = CommandFactory.deleteMessagesWithOptions(folderPath, idList, policy, false);
		channel.deleteMessages(folderPath, idList, null, policy, request);
	}

	public static void setFlags(OfflineMailboxSession channel, String folderPath, String[] idList, Flags.Flag flag, boolean value) throws MessagingException {
		Task request = CommandFactory.updateFlag(folderPath, idList, flag, value);
		channel.setFlags(folderPath, idList, flag, value, request);
	}

	/**
	 * Only one source is used: a JavaMail message wins over an Exchange item, and a task with
	 * neither is left unchanged.
	 */
	public static void fillMetadata(Task task) throws MessagingException {
		if (task.sourceMessage != null) {
			Message msg = task.sourceMessage;

			task.subject = msg.getSubject();
			task.from = AddressUtils.getFrom(msg);

			task.to = AddressUtils.getRecipients(msg, Message.RecipientType.TO);
			task.cc = AddressUtils.getRecipients(msg, Message.RecipientType.CC);

			// An existing date is kept here, whereas the Exchange branch always overwrites
			// it.
			if (task.date == null) {
				task.date = MailUtils.getMessageDate(msg);
			}
			task.totalCount = msg.getSize();
			// isRead receives whether the task has attachments.
			task.isRead = AttachmentDirs.hasAttachments(task);
			// Clearing the message means a second call takes the Exchange branch if an item is
			// set, or does nothing.
			task.sourceMessage = null;
		} else if (task.exchangeItem != null) {
			IItem md = task.exchangeItem;
			try {
				task.subject = md.getSubject();
				task.date = ExchangeHelper.toLocalTime(md.getDateTimeCreated());
				task.totalCount = md.getSize();
				task.isRead = AttachmentDirs.hasAttachments(md);
				if (md instanceof IEmailMessage) {
					IEmailMessage ume = (IEmailMessage) md;
					task.from = ExchangeHelper.getFromAddresses(ume);
					task.to = ExchangeHelper.getToAddresses(ume);
					task.cc = ExchangeHelper.getCcAddresses(ume);
				}
			} catch (ServiceLocalException e) {
				// Exchange's local errors are rewrapped so callers only have to handle
				// MessagingException.
				throw new MessagingException(null, e);
			}
		}
	}

	/**
	 * The message is fetched with request.tag as the folder path and request.callback as its id;
	 * constructing the writer alone then saves it to the target.
	 */
	public static void saveAsEml(MailOperations channel, final Task request) throws MessagingException, ObjectIsGoneException {
		Task response = channel.fetchMessage(request.tag, request.callback, request.includeBody, request);
		final Message message = response.sourceMessage;
		TargetFileWriter task = new TargetFileWriter(request) {

			@Override
			protected void write(File file) throws MessagingException {
				writeMessageFile(message, file);
			}
		};
	}

	public static void saveFileAttachment(final File source, Task request) throws MessagingException {
		TargetFileWriter task = new TargetFileWriter(request) {

			@Override
			protected void write(File file) throws MessagingException {
				try {
					IoUtils.copyFile(source, file);
				} catch (IOException e) {
					throw new MessagingException(null, e);
				}
			}
		};
	}

	/**
	 * Sends the temporary file to the remote uri under request.title with a fresh cancel flag and
	 * no progress reporting; any exception, checked or not, becomes a MessagingException.
	 */
	private static void downloadAttachment(Task request, File tempFile) throws MessagingException {
		CancelFlag cancelFlag = new CancelFlag();
		OnProgressListener onProgress = UiDefaults.noOpProgressListener;
		try {
			CloudFileHelper.uploadFile(request.uri, tempFile, request.title, cancelFlag, onProgress);
		} catch (Exception e) {
			throw new MessagingException(null, e);
		}
	}

	/**
	 * A request without an operation is a no-op. The operation gets this channel before it runs;
	 * runtime exceptions pass through unchanged and checked ones are wrapped with an empty
	 * message.
	 */
	public static void preloadAttachments(MailOperations channel, Task request) throws MessagingException {
		Track.me("Attachments", "[SessionUtils] preloadAttachments");
		if (request.operation == null) {
			return;
		}
		request.operation.setMailService(channel);
		try {
			request.operation.execute(request.progressTracker);
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new MessagingException("", e);
		}
	}

	private static void writeMessageFile(Message message, File file) throws MessagingException {
		try {
			AppHelper.writeMessageToPath(message, file.getPath());
		} catch (FileNotFoundException e) {
			throw new MessagingException(null, e);
		} catch (IOException e) {
			throw new MessagingException(null, e);
		}
	}

	/**
	 * Rejects names that escape dir after canonicalisation: with dir /a/b the base is /a/b/, so
	 * ../c resolves to /a/c and throws, while the trailing separator keeps /a/bc from passing as a
	 * child of /a/b.
	 */
	private static File resolveInDir(File dir, String name) throws MessagingException {
		File file = new File(dir, name);
		try {
			String base = dir.getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			if (!file.getCanonicalPath().startsWith(base)) {
				throw new MessagingException("Invalid file name: " + name);
			}
		} catch (IOException e) {
			throw new MessagingException(null, e);
		}
		return file;
	}

	/**
	 * The returned task carries only the request type and the saver's message.
	 */
	public static Task saveAttachment(MailOperations channel, Task request) throws IOException, MessagingException, ObjectIsGoneException {
		com.elmelia.attachments.preload.AttachmentSaver task = new com.elmelia.attachments.preload.AttachmentSaver(channel, request);
		task.execute();

		Task r = new Task(request.type);
		r.message = task.getMessage();
		return r;
	}

	// Writes into a temporary file that is then transferred to a remote uri, or directly into a local target file.
	private static abstract class TargetFileWriter {

		/**
		 * The temporary file is deleted in finally, so a failed write or upload leaves nothing
		 * behind; for a local uri its path is taken as the directory and request.title as the file
		 * name.
		 */
		public TargetFileWriter(Task request) throws MessagingException {
			if (UriUtils.isRemoteUri(request.uri)) {
				File tempFile = AttachmentDirs.getTempFile();
				try {
					write(tempFile);
					downloadAttachment(request, tempFile);
				} finally {
					CommonHelpers.deleteFile(tempFile);
				}
			} else {
				File dir = new File(request.uri.getPath());
				write(resolveInDir(dir, request.title));
			}

		}

		/**
		 * Each subclass writes its content to the given file; the constructor decides whether that
		 * file is temporary or final.
		 */
		protected abstract void write(File file) throws MessagingException;

	}
}
