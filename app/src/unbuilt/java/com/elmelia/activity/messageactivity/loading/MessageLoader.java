/*
 * Loads one message on a worker thread and reports every outcome through LoadCallbacks. detectType
 * picks the source from the LoadRequest: an RFC822 stream from the ContentResolver, a stored
 * message for a local folder, or otherwise a synchronous fetch through ServiceFacade. loadMessage
 * then builds a LoadResult and sends it through onRequest. After that it converts the source into
 * MessageInfo and hands it to onLoaded. A failure at any step ends in onFailed, onOrphaned,
 * onError or onFinish. cancel only takes effect at checkpoints inside loadMessage.
 */
package com.elmelia.activity.messageactivity.loading;

import android.content.ContentResolver;
import android.net.Uri;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.threads.ThreadUtils;
import com.jalnetor.commons.utils.CommandFactory;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.ExceptionUtils2;
import com.jalnetor.commons.utils.MessageConverter;
import com.elmelia.IdHolder;
import com.elmelia.MailboxState;
import com.elmelia.MessageInfo;
import com.elmelia.RecentErrors;
import com.elmelia.Strings;
import com.elmelia.Task;
import com.elmelia.checks.FolderNames;
import com.elmelia.dispatch.ServiceFacade;
import com.elmelia.exceptions.OrphanedSearchResultException;
import com.elmelia.helpers.AppHelper;
import com.elmelia.models.Attachment2;
import com.elmelia.models.ComposeState;

import java.io.IOException;
import java.io.InputStream;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

public class MessageLoader {
	private LoadRequest request;
	private final LoadCallbacks callbacks;
	/**
	 * Volatile because cancel writes it from another thread while the worker reads it. It is
	 * checked only at two points in loadMessage, so a fetch already under way still runs to
	 * completion.
	 */
	private volatile boolean cancelled = false;

	public MessageLoader(LoadCallbacks callbacks, LoadRequest request) {
		this.callbacks = callbacks;
		this.request = request;
	}

	/**
	 * A Task that carries an error throws. A Task with a resultSet is converted as Msg even when
	 * the detected type was Message. That override stays inside this method, so buildResult and
	 * notifyResult still see the detected type. Armored bodies get an extra part only for RFC822
	 * and Message conversions.
	 */
	private MessageInfo buildMessage(LoadType type, Object source) throws Exception {
		MessageConverter converter = new MessageConverter();
		MessageInfo info;
		if (source instanceof Task) {
			Task task = ((Task) source);

			if (task.error != null) {
				// Keeping task.error as the cause lets the cause checks in loadMessage classify
				// it.
				throw new RuntimeException("Can't load message", task.error);
			}

			if (task.resultSet != null)
				type = LoadType.Msg;
		}

		if (type == LoadType.RFC822) {
			info = converter.convertJavaMessage((Message) source);
		} else if (type == LoadType.Msg)
			info = converter.convertStoredMessage(((Task) source).resultSet, request.accountEmail);
		else if (type == LoadType.Message)
			info = converter.convertMessage((Task) source);
		else
			throw new RuntimeException("Unexpected " + type);

		if (type == LoadType.RFC822 || type == LoadType.Message) {
			addHtmlPart(info);
		}
		return info;
	}

	/**
	 * Msg gives the stored id as a string: id 42 becomes "42". Message gives an IdHolder built
	 * from task.callback, plus task.targetFolder. RFC822 leaves the result as constructed.
	 */
	private LoadResult buildResult(LoadType type, Object source) throws Exception {
		LoadResult result = new LoadResult();

		if (type == LoadType.RFC822) {

		} else if (type == LoadType.Msg) {
			ComposeState message = ((Task) source).resultSet;
			result.uid = "" + message.id;
		} else if (type == LoadType.Message) {
			Task task = ((Task) source);
			result.uid = IdHolder.create(task.callback);
			result.targetFolder = task.targetFolder;
		} else {
			throw new RuntimeException("Unexpected " + type);
		}

		return result;
	}

	/**
	 * Blocks the worker until the facade returns. An interrupt is rethrown as a RuntimeException,
	 * which reaches the catch in start and becomes onOrphaned.
	 */
	private Task syncCall(ServiceFacade facade, Task task) {
		logRead("sync call (type = %s, path = %s, uid = %s)", task.type, task.subject, task.callback);
		try {
			return facade.syncCall(task);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	private Task fetchMessage(String messageId, String accountEmail, boolean isRemote, int msgNo, String folder, int uid, boolean hasBody, boolean isEncrypted, MailboxState account) {
		// A new facade is built from the message id for every fetch.
		ServiceFacade facade = new ServiceFacade(messageId);
		Task task = CommandFactory.contentWithOptions(accountEmail, isRemote, msgNo, folder, uid, hasBody, isEncrypted, account);
		task.isEnabled = true;
		Task result = syncCall(facade, task);
		// A failed task is reported here and null is returned, so loadMessage stops without
		// reporting it again.
		if (result.error != null) {
			callbacks.onFailed(result.error);
			return null;
		}
		return result;
	}

	private enum LoadType {
		RFC822, Msg, Message
	}

	/**
	 * Returns null when openMessage or fetchMessage has already reported a failure. An unknown
	 * type throws before any callback.
	 */
	private Object readMessage(LoadType type) {
		logRead("read (type = %s)", type);

		Object source;
		if (type == LoadType.RFC822) {
			Track.me("GetByUid", "Message loading. %s, %s", type, request.uri);
			source = openMessage(request.uri);
		} else if (type == LoadType.Message || type == LoadType.Msg) {
			Track.me("GetByUid", "Message loading. %s, %s, %s, thread = %s, uid = %s, msgno = %s", request.messageId, request.accountEmail, request.isRemote, request.msgNo, request.folder, request.uid);
			source = fetchMessage(request.messageId, request.accountEmail, request.isRemote, request.msgNo, request.folder, request.uid, request.hasBody, request.isEncrypted, request.account);
		} else
			throw new RuntimeException("Unexpected " + type);

		return source;
	}

	private MimeMessage openMessage(Uri uri) {
		MimeMessage mimeMessage = null;
		// Try-with-resources closes the stream on every path. Any IOException from opening,
		// reading or closing goes to onOrphaned; a parse MessagingException goes to onFailed. Both
		// are first recorded in RecentErrors along with the request description.
		try (InputStream is = ServiceLocator.get(ContentResolver.class).openInputStream(uri)) {
			mimeMessage = AppHelper.parseMessage(is);
		} catch (IOException e) {
			RecentErrors.remember(e, getErrorText());
			callbacks.onOrphaned(e);
			return null;
		} catch (MessagingException e) {
			RecentErrors.remember(e, getErrorText());
			callbacks.onFailed(e);
			return null;
		}
		return mimeMessage;
	}

	/**
	 * Only RFC822 has a parsed MimeMessage to pass on; stored and fetched messages report null for
	 * it.
	 */
	private void notifyResult(LoadType type, Object source, MessageInfo info) {
		if (type == LoadType.RFC822) {
			callbacks.onLoaded(info, (MimeMessage) source);
		} else if (type == LoadType.Msg) {
			callbacks.onLoaded(info, null);
		} else if (type == LoadType.Message) {
			callbacks.onLoaded(info, null);
		} else
			throw new RuntimeException("Unexpected " + type);
	}

	private void addHtmlPart(MessageInfo info) {
		// A null or empty body, or one without the marker, leaves the info unchanged.
		if (CommonHelpers.isNullOrEmptyString(info.body))
			return;

		if (!info.body.contains("--BEGIN "))
			return;

		// The body holds an armored block: attach it as an encrypted text part
		Attachment2 x = new Attachment2();
		x.contentType = "text/plain";
		x.extension = info.body;
		x.encrypted = true;
		info.recipients.add(x);
	}

	private void logRead(String s, Object... args) {
		// Checking first skips the String.format work when the MessageLoading channel is disabled.
		if (Track.isDisabled("MessageLoading"))
			return;

		Track.me("MessageLoading", "%s, 1: %s", request.messageId, String.format(s, args));
	}

	private String getErrorText() {
		return AppHelper.describeLoadRequest(request);
	}

	private LoadType detectType() {
		// Order matters: a uri wins even for a local account. Only without a uri does the account
		// choose between Msg and Message.
		return request.uri != null ? LoadType.RFC822 : FolderNames.isLocalFolder(request.accountEmail) ? LoadType.Msg : LoadType.Message;
	}

	/**
	 * Each time it sees the flag set, it reports onFailed with the cancelled text. loadMessage
	 * returns right after that, so one cancellation is reported once.
	 */
	private boolean isCancelled() {
		if (cancelled)
			callbacks.onFailed(new Exception(Strings.loadingCancelled()));

		return cancelled;
	}

	public void start() {
		// onStart runs on the caller's thread before the worker starts, so LoadCallbacksImpl
		// counts as loading before any other callback can arrive.
		this.callbacks.onStart();
		ThreadUtils.startThread(getClass(), new Runnable() {
			@Override
			public void run() {
				// Catches what escapes loadMessage outside its inner try block and reports it as
				// orphaned. Examples are an interrupt from syncCall, an unexpected type, or a
				// throw from a callback.
				try {
					loadMessage();
				} catch (Exception e) {
					RecentErrors.remember(e, getErrorText());
					callbacks.onOrphaned(e);
				}
			}
		});
	}

	public void cancel() {
		// Does not stop the worker; the next checkpoint in loadMessage sees the flag and reports
		// onFailed.
		cancelled = true;
	}

	private void loadMessage() {
		logRead("1 > 1.1");
		LoadType type = detectType();
		Object source = readMessage(type);

		// Checked before the null test; when it answers true, the load ends with no callback at
		// all.
		if (callbacks.isCancelled(source))
			return;

		// A null source means openMessage or fetchMessage already reported the error.
		if (source == null)
			return;

		logRead("1 > 1.2");

		if (isCancelled())
			return;

		MessageInfo info = null;
		try {
			// The result goes out through onRequest before conversion, so a listener may already
			// have it when buildMessage fails.
			LoadResult result = buildResult(type, source);

			logRead("1 > 1.3");

			callbacks.onRequest(result);

			logRead("1 > 1.4");

			info = buildMessage(type, source);

			logRead("1 > 1.5");

			// Copies the folder and uid from the result into the info, so onLoaded delivers them
			// together.
			info.threadTopic = result.targetFolder;
			info.preview = result.uid;
		} catch (Exception e) {
			logRead("1 > 1.6");

			Track.it(e);
			RecentErrors.remember(e, getErrorText());

			// The first matching test wins, so an OrphanedSearchResultException among the causes
			// beats a MessagingException. Example: a Task error that is a MessagingException
			// caused by an IOException, once wrapped by buildMessage, reaches onFinish. Connection
			// errors also reach onFinish. Other IOExceptions reach onError, and anything else is
			// orphaned.
			if (ExceptionUtils2.hasCause(e, OrphanedSearchResultException.class)) {
				callbacks.onOrphaned(e);
			} else if (ExceptionUtils2.hasCause(e, MessagingException.class)) {
				if (ExceptionUtils2.hasCause(e, IOException.class)) {
					callbacks.onFinish();
				} else if (ExceptionUtils2.hasCause(e, RuntimeException.class)) {
					callbacks.onOrphaned(e);
				} else
					callbacks.onFailed(e);
			} else if (ExceptionUtils2.isConnectionError(e)) {
				callbacks.onFinish();
			} else if (ExceptionUtils2.hasCause(e, IOException.class)) {
				callbacks.onError(e);
			} else {
				callbacks.onOrphaned(e);
			}
			return;
		}

		// Reached only after a successful conversion, so info is set.
		if (isCancelled())
			return;

		logRead("1 > 1.7");
		// Runs on the worker thread; LoadCallbacksImpl moves the work to the UI thread itself.
		notifyResult(type, source, info);
		logRead("1 > 1.8");
	}
}
