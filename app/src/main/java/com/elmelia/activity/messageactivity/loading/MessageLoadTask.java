/*
 * Loads one message on a background thread and reports each outcome to the MessageLoader. load
 * marks the loader as loading and runs doLoad through BackgroundTasks. doLoad picks a
 * MessageSource and reads the raw message, either a MimeMessage parsed from a content URI or a
 * Task returned by a synchronous account operation. It then builds a LoadResult for showStatus and
 * a LoadedMessage, and dispatches them to loader.load. Failures go to onCancel, onError, onFailure
 * or onCancelError.
 */
package com.elmelia.activity.messageactivity.loading;

import android.content.ContentResolver;
import android.net.Uri;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.threading.BackgroundTasks;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.CommandFactory;
import com.jalnetor.commons.utils.ExceptionUtils2;
import com.jalnetor.commons.utils.LoadedMessageBuilder;
import com.elmelia.Task;
import com.elmelia.IdHolder;
import com.elmelia.models.ComposeState;
import com.elmelia.LoadedMessage;
import com.elmelia.AccountDescriptor;
import com.elmelia.Strings;
import com.elmelia.codecs.CommonHelper;
import com.elmelia.exceptions.OrphanedSearchResultException;
import com.elmelia.checks.FolderNames;
import com.elmelia.operations.AccountOperation;
import com.elmelia.models.Attachment2;
import com.elmelia.models.MessageDetails;

import java.io.IOException;
import java.io.InputStream;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

public class MessageLoadTask {

	final MessageLoader loader;
	private LoadRequest request;
	/**
	 * volatile so that a cancel made on another thread is seen by doLoad on the background thread.
	 */
	private volatile boolean cancelled = false;

	public MessageLoadTask(MessageLoader loader, LoadRequest request) {
		this.loader = loader;
		this.request = request;
	}

	public void load() {
		loader.startLoading();

		// startLoading runs on the calling thread before the runnable is handed to
		// BackgroundTasks.execute.
		BackgroundTasks.execute(getClass(), new LoadTaskRunnable(this));
	}

	final void doLoad() {
		trace("1 > 1.1");
		MessageSource src = pickSource();
		Object msgSrc = readMessage(src);
		// readUri returns null only after it has reported its own failure, so nothing more is
		// reported here.
		if (msgSrc == null) {
			return;
		}

		trace("1 > 1.2");
		// isCancelled reports the cancellation itself, and doLoad returns right after a true
		// result, so it is reported once.
		if (isCancelled()) {
			return;
		}

		LoadedMessage loaded = null;
		try {
			// showStatus runs before buildLoaded, so if buildLoaded throws, the status has already
			// been shown.
			LoadResult r = buildResult(src, msgSrc);
			trace("1 > 1.3");
			loader.showStatus(r);

			trace("1 > 1.4");
			loaded = buildLoaded(src, msgSrc);
			trace("1 > 1.5");
			loaded.resultText = r.text;
			loaded.resultSubject = r.subject;
		} catch (Exception e) {
			trace("1 > 1.6");
			Track.it(e);
			// Map the failure cause to the matching loader callback
			if (ExceptionUtils2.hasCause(e, OrphanedSearchResultException.class)) {
				loader.onCancelError(e);
			} else if (ExceptionUtils2.hasCause(e, MessagingException.class)) {
				// Checked inside the MessagingException branch, so a MessagingException caused by
				// an IOException goes to onCancel and never reaches onFailure below.
				if (ExceptionUtils2.hasCause(e, IOException.class)) {
					loader.onCancel();
				} else {
					loader.onError(e);
				}
			} else if (ExceptionUtils2.isConnectionError(e)) {
				loader.onCancel();
			} else if (ExceptionUtils2.hasCause(e, IOException.class)) {
				loader.onFailure(e);
			} else {
				// Everything no earlier check matches ends here, including the wrapper buildLoaded
				// throws for a Task error.
				loader.onCancelError(e);
			}
		}

		// Checked again because cancel may be called while the result is being built.
		if (isCancelled()) {
			return;
		}

		trace("1 > 1.7");
		dispatch(src, msgSrc, loaded);
		trace("1 > 1.8");
	}

	private MessageSource pickSource() {
		// A URI always selects RFC822; otherwise FolderNames.isLocalFolder(request.accountEmail)
		// selects Msg when true and Message when false.
		return request.uri != null ? MessageSource.RFC822 : FolderNames.isLocalFolder(request.accountEmail) ? MessageSource.Msg
				: MessageSource.Message;
	}

	private Object readMessage(MessageSource src) {
		trace("read (type = %s)", src);
		Object msgSrc;
		if (src == MessageSource.RFC822) {
			Track.me("GetByUid", "Message loading. %s, %s", src, request.uri);
			msgSrc = readUri(request.uri);
		} else if (src == MessageSource.Message || src == MessageSource.Msg) {
			Track.me("GetByUid", "Message loading. %s, %s, %s, thread = %s, uid = %s, msgno = %s",
					request.messageId, request.accountEmail, request.isRemote, request.msgNo, request.folder, request.uid);
			msgSrc = fetch(request.messageId, request.accountEmail, request.isRemote, request.msgNo, request.folder,
					request.uid, request.hasBody, request.isEncrypted, request.account);
		} else {
			// Reachable only if a constant is added to MessageSource; readMessage, buildLoaded,
			// buildResult and dispatch would each need the new case.
			throw new RuntimeException("Unexpected " + src);
		}
		return msgSrc;
	}

	private LoadedMessage buildLoaded(MessageSource src, Object msgSrc) throws Exception {
		LoadedMessageBuilder builder = new LoadedMessageBuilder();
		LoadedMessage loaded;

		if (msgSrc instanceof Task) {
			Task info = (Task) msgSrc;
			// fetch does not report this error itself. Throwing it sends it into doLoad's mapping,
			// which reports it once.
			if (info.error != null) {
				throw new RuntimeException("Can't load message", info.error);
			}
			// This switch is local: a Message job that carries a resultSet is built by fromModel
			// and gets no plain-text part, while buildResult and dispatch still treat it as
			// Message.
			if (info.resultSet != null) {
				src = MessageSource.Msg;
			}
		}

		if (src == MessageSource.RFC822) {
			loaded = builder.fromMessage((Message) msgSrc);
		} else if (src == MessageSource.Msg) {
			loaded = builder.fromModel(((Task) msgSrc).resultSet, request.accountEmail);
		} else if (src == MessageSource.Message) {
			loaded = builder.fromJob((Task) msgSrc);
		} else {
			throw new RuntimeException("Unexpected " + src);
		}

		if (src == MessageSource.RFC822 || src == MessageSource.Message) {
			addPlainTextPart(loaded);
		}

		return loaded;
	}

	private LoadResult buildResult(MessageSource src, Object msgSrc) throws Exception {
		LoadResult r = new LoadResult();
		// RFC822 leaves subject and text null, so doLoad copies nulls into the loaded message.
		if (src == MessageSource.RFC822) {
			// do nothing
		} else if (src == MessageSource.Msg) {
			ComposeState m = ((Task) msgSrc).resultSet;
			r.subject = m.id + "";
		} else if (src == MessageSource.Message) {
			Task info = (Task) msgSrc;
			r.subject = IdHolder.getValue(info.callback);
			r.text = info.email;
		} else {
			throw new RuntimeException("Unexpected " + src);
		}
		return r;
	}

	private void dispatch(MessageSource src, Object msgSrc, LoadedMessage loaded) {
		// Only RFC822 passes its MimeMessage on; Task-based loads pass null.
		if (src == MessageSource.RFC822) {
			loader.load(loaded, (MimeMessage) msgSrc);
		} else if (src == MessageSource.Msg) {
			loader.load(loaded, null);
		} else if (src == MessageSource.Message) {
			loader.load(loaded, null);
		} else {
			throw new RuntimeException("Unexpected " + src);
		}
	}

	private MimeMessage readUri(Uri uri) {
		try {
			ContentResolver cr = ServiceLocator.get(ContentResolver.class);
			// try-with-resources closes the stream even when parsing throws.
			try (InputStream is = cr.openInputStream(uri)) {
				return CommonHelper.parseMimeMessage(is);
			}
		} catch (IOException e) {
			// Stream failures go to onCancelError and parse failures to onError; both cases return
			// null, which stops doLoad.
			loader.onCancelError(e);
		} catch (MessagingException e) {
			loader.onError(e);
		}
		return null;
	}

	private Task fetch(String accountId, String folder, boolean trash, int thread, final String uid,
							  int msgNo, boolean markAsRead, boolean fetchBody, AccountDescriptor flags) {
		AccountOperation locator = new AccountOperation(accountId);
		Task info = syncCall(locator,
				CommandFactory.contentWithOptions(folder, trash, thread, uid, msgNo, markAsRead, fetchBody, flags));

		// A job with an error is returned unreported: buildLoaded throws it and doLoad reports it.
		return info;
	}

	private Task syncCall(AccountOperation locator, Task job) {
		trace("sync call (type = %s, path = %s, uid = %s)", job.type, job.subject, job.callback);

		try {
			return locator.execute(job);
		} catch (InterruptedException e) {
			// This exception is thrown before doLoad's try block, so LoadTaskRunnable reports it
			// through onCancelError.
			throw new RuntimeException(e);
		}
	}

	private boolean isCancelled() {
		// Each call that finds the flag set reports a cancellation error, so callers must stop
		// right after a true result.
		if (cancelled) {
			loader.onError(new Exception(Strings.loadingCancelled()));
		}
		return cancelled;
	}

	public void cancel() {
		// Takes effect only at doLoad's two checkpoints; a read or build already under way still
		// finishes.
		cancelled = true;
	}

	private void trace(String format, Object... args) {
		// Skips String.format when the channel is disabled; every message is prefixed with the
		// request's messageId.
		if (!Track.isDisabled("MessageLoading")) {
			Track.me("MessageLoading", "%s, 1: %s", request.messageId, String.format(format, args));
		}
	}

	/*
	 * Adds the body as a text/plain attachment when it contains a "--BEGIN " block.
	 */
	private void addPlainTextPart(LoadedMessage loaded) {
		// The whole body text is stored in the attachment's extension field, and the attachment is
		// flagged as encrypted.
		if (!CollectionUtils.isNullOrEmpty(loaded.text) && loaded.text.contains("--BEGIN ")) {
			Attachment2 a = new Attachment2();
			a.contentType = "text/plain";
			a.extension = loaded.text;
			a.encrypted = true;
			loaded.attachments.add(a);
		}
	}
}
