/*
 * Loads one message on a worker thread and reports each outcome through a MessageLoader. start
 * first calls loader.cancel, then passes a MessageLoadRunner wrapping this task to TaskRunner. run
 * picks a source type from the params and reads either a parsed RFC 822 message from a content uri
 * or a MailTask fetched through an AccountOperation. It then builds a LoadResult, converts the
 * data into a MessageInfo and delivers it. cancel sets a flag that run checks between stages.
 */
package com.elmelia.activity.messageactivity.loading;

import android.content.ContentResolver;
import android.net.Uri;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.threading.TaskRunner;
import com.jalnetor.commons.utils.Exceptions;
import com.jalnetor.commons.utils.MailTasks;
import com.jalnetor.commons.utils.MessageConverter;
import com.elmelia.AccountDescriptor;
import com.elmelia.MailTask;
import com.elmelia.MessageInfo;
import com.elmelia.Strings;
import com.elmelia.UidFormatter;
import com.elmelia.exceptions.OrphanedSearchResultException;
import com.elmelia.mailparse.FolderNames;
import com.elmelia.models.MessageDetails;
import com.elmelia.parsing.MailUtils;
import com.elmelia.sync.AccountOperation;

import java.io.IOException;
import java.io.InputStream;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

public class MessageLoadTask {
	final MessageLoader loader;
	/**
	 * volatile because cancel may be called from another thread while run is reading it.
	 */
	private volatile boolean disabled = false;
	private MessageLoadParams params;

	public MessageLoadTask(MessageLoader loader, MessageLoadParams params) {
		this.loader = loader;
		this.params = params;
	}

	public void start() {
		loader.cancel();
		TaskRunner.execute(getClass(), new MessageLoadRunner(this));
	}

	final void run() {
		log("1 > 1.1");

		LoadType type = resolveType();
		Object data = readSource(type);
		// A null source means reading failed; loadRfc822 has already reported the error in that
		// case.
		if (data == null) {
			return;
		}

		log("1 > 1.2");

		// isCancelled reports a cancellation failure to the loader before it returns true, so the
		// caller only needs to return.
		if (isCancelled()) {
			return;
		}

		// If conversion throws, this stays null and is still passed to deliver once the error has
		// been reported.
		MessageInfo messageInfo = null;
		try {
			LoadResult result = buildResult(type, data);

			log("1 > 1.3");
			// The account and folder are reported before the message is converted.
			loader.onResult(result);

			log("1 > 1.4");
			messageInfo = loadMessage(type, data);
			log("1 > 1.5");

			// For RFC822 loads both values are null, because buildResult sets nothing for that
			// type.
			messageInfo.account = result.account;
			messageInfo.folder = result.folder;
		} catch (Exception e) {
			log("1 > 1.6");
			Track.it(e);

			// Causes are checked in order: an OrphanedSearchResultException anywhere in the chain
			// comes first, then MessagingException, then connection errors, then IOException, and
			// anything else goes to failLater. Example: a MessagingException wrapping an
			// IOException ends in finish rather than fail.
			if (Exceptions.containsType(e, OrphanedSearchResultException.class)) {
				loader.failLater(e);
			} else if (Exceptions.containsType(e, MessagingException.class)) {
				// a MessagingException caused by an IOException is handled like a connection error
				if (Exceptions.containsType(e, IOException.class)) {
					loader.finish();
				} else {
					loader.fail(e);
				}
			} else if (Exceptions.isConnectionError(e)) {
				loader.finish();
			} else if (Exceptions.containsType(e, IOException.class)) {
				// failIo gets the IOException found in the cause chain, not the outer exception.
				loader.failIo(Exceptions.findThrowableOfType(e, IOException.class));
			} else {
				loader.failLater(e);
			}
		}

		// Checked again, so a cancel that arrives during conversion stops delivery.
		if (isCancelled()) {
			return;
		}

		log("1 > 1.7");
		deliver(type, data, messageInfo);
		log("1 > 1.8");

	}

	private LoadType resolveType() {
		// A uri always wins; otherwise FolderNames.isLocal on the account picks Msg over Message.
		// Example: a null uri and a local account give Msg.
		return params.uri != null ? LoadType.RFC822 : FolderNames.isLocal(params.account) ? LoadType.Msg : LoadType.Message;
	}

	private void deliver(LoadType type, Object data, MessageInfo messageInfo) {
		// Only RFC822 passes its parsed MimeMessage on; both fetched types deliver null in its
		// place.
		if (type == LoadType.RFC822) {
			loader.loaded(messageInfo, (MimeMessage) data);
		} else if (type == LoadType.Msg) {
			loader.loaded(messageInfo, null);
		} else if (type == LoadType.Message) {
			loader.loaded(messageInfo, null);
		} else {
			throw new RuntimeException("Unexpected " + type);
		}
	}

	/**
	 * Msg and Message are read the same way; they differ only in how buildResult and loadMessage
	 * treat the task.
	 */
	private Object readSource(LoadType type) {
		Object data;
		log("read (type = %s)", type);
		if (type == LoadType.RFC822) {
			Track.me("GetByUid", "Message loading. %s, %s", type, params.uri);
			data = loadRfc822(params.uri);
		} else if (type == LoadType.Message || type == LoadType.Msg) {
			Track.me("GetByUid", "Message loading. %s, %s, %s, thread = %s, uid = %s, msgno = %s", params.folder, params.account, params.fetchHeaders, params.threadId, params.uid, params.msgno);
			data = fetchMessage(params.folder, params.account, params.fetchHeaders, params.threadId, params.uid, params.msgno, params.fetchBody, params.contentFlag, params.accountDescriptor);
		} else {
			throw new RuntimeException("Unexpected " + type);
		}
		return data;
	}

	/**
	 * A MailTask that carries an error is rethrown as a RuntimeException so that run's catch sorts
	 * it. A task with a non-null account field is converted as Msg even when the type was Message.
	 */
	private MessageInfo loadMessage(LoadType type, Object data) throws Exception {
		MessageInfo messageInfo;

		MessageConverter converter = new MessageConverter();
		if (data instanceof MailTask) {
			MailTask task = (MailTask) data;

			if (task.error != null) {
				throw new RuntimeException("Can't load message", task.error);
			}

			if (task.account != null) {
				type = LoadType.Msg;
			}
		}

		if (type == LoadType.RFC822) {
			// For RFC822, data is the MimeMessage from loadRfc822, passed to the converter as a
			// Message.
			messageInfo = converter.fromMessage((Message) data);
		} else if (type == LoadType.Msg) {
			messageInfo = converter.buildMessage(((MailTask) data).account, params.account);
		} else if (type == LoadType.Message) {
			messageInfo = converter.fromSettings((MailTask) data);
		} else {
			throw new RuntimeException("Unexpected " + type);
		}
		return messageInfo;
	}

	/**
	 * For Msg, folder holds the details id as a decimal string and account stays null. For
	 * Message, both come from the task. RFC822 leaves both null.
	 */
	private LoadResult buildResult(LoadType type, Object data) throws Exception {
		LoadResult result = new LoadResult();

		if (type == LoadType.RFC822) {
			// nothing to record for RFC822 content
		} else if (type == LoadType.Msg) {
			MessageDetails details = ((MailTask) data).account;
			result.folder = "" + details.id;
		} else if (type == LoadType.Message) {
			MailTask task = (MailTask) data;
			result.folder = UidFormatter.format(task.callback);
			result.account = task.accountEmail;
		} else {
			throw new RuntimeException("Unexpected " + type);
		}

		return result;
	}

	/**
	 * try-with-resources closes the stream after parsing. Read errors go to failLater and parse
	 * errors to fail; both paths return null, so run stops.
	 */
	private MimeMessage loadRfc822(Uri uri) {
		try {
			ContentResolver contentResolver = ServiceLocator.get(ContentResolver.class);
			try (InputStream in = contentResolver.openInputStream(uri)) {
				MimeMessage message = MailUtils.parseMessage(in);
				return message;
			}
		} catch (IOException e) {
			loader.failLater(e);
		} catch (MessagingException e) {
			loader.fail(e);
		}
		return null;
	}

	/**
	 * Builds a full-content MailTask and runs it synchronously through the folder's
	 * AccountOperation. A task error is reported to fail here, yet the task is still returned, and
	 * loadMessage later throws on that same error.
	 */
	private MailTask fetchMessage(String folder, String account, boolean fetchHeaders, int threadId, String uid, int msgno, boolean fetchBody, boolean contentFlag, AccountDescriptor accountDescriptor) {
		MailTask task = MailTasks.getContentFull(account, fetchHeaders, threadId, uid, msgno, fetchBody, contentFlag, accountDescriptor);
		task = callSync(new AccountOperation(folder), task);
		if (task.error != null) {
			loader.fail(task.error);
		}
		return task;
	}

	/**
	 * Blocks the worker thread until the operation returns. An interrupt is rethrown unchecked,
	 * and it leaves run because readSource is called before run's try block.
	 */
	private MailTask callSync(AccountOperation ao, MailTask task) {
		log("sync call (type = %s, path = %s, uid = %s)", task.type, task.tag, task.callback);
		try {
			return ao.call(task);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * run returns on the first true result, so a cancelled run reports the cancellation only once.
	 */
	private boolean isCancelled() {
		if (disabled) {
			loader.fail(new Exception(Strings.operationCancelled()));
		}
		return disabled;
	}

	/**
	 * Only sets the flag; a fetch or parse already under way still finishes before the next check
	 * sees it.
	 */
	public void cancel() {
		disabled = true;
	}

	/**
	 * Formatting is skipped when the MessageLoading track is disabled. Each line is prefixed with
	 * the params folder and the stage marker 1.
	 */
	private void log(String message, Object... args) {
		if (!Track.isDisabled("MessageLoading")) {
			Track.me("MessageLoading", "%s, 1: %s", params.folder, String.format(message, args));
		}
	}

}
