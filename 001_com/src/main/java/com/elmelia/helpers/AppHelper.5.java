package com.elmelia.helpers;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Selection;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnetor.activity.UiHost;
import com.jalnetor.ads.AdWhirlSettings;
import com.jalnetor.clouds.CloudBase;
import com.jalnetor.clouds.utils.misc.ApiClient;
import com.jalnetor.clouds.utils.misc.StringListPacker;
import com.jalnetor.commons.callbacks.BooleanCallback;
import com.jalnetor.commons.callbacks.SelectionListener;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.spans.SpanUtils;
import com.jalnetor.commons.utils.AlertUtils;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.EmlUtils;
import com.jalnetor.commons.utils.ExceptionUtils2;
import com.jalnetor.commons.utils.IoUtils;
import com.jalnetor.commons.utils.ReflectionUtils;
import com.jalnetor.commons.utils.UiDefaults;
import com.jalnetor.orm.OrmHelper;
import com.jalnetor.dao.base.Record;
import com.jalnetor.editor.MyEditText;
import com.jalnetor.errors.activity.ErrorActivity;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.ErrorLog;
import com.elmelia.ErrorMessages;
import com.elmelia.ExceptionInfo;
import com.elmelia.Extractors;
import com.elmelia.MessageInfo;
import com.elmelia.ModelListCallback;
import com.elmelia.ObservableFlag;
import com.elmelia.ObservableValue;
import com.elmelia.ObservableValue2;
import com.elmelia.SecondCache;
import com.elmelia.Strings;
import com.elmelia.Task;
import com.jalnetor.pgp.UnexpectedException;
import com.elmelia.activity.MdActivity;
import com.elmelia.activity.messageactivity.BackgroundTask;
import com.elmelia.activity.messagecompose.ComposeHelper;
import com.elmelia.activity.messagecompose.ComposeMode;
import com.elmelia.download.AttachmentDirs;
import com.elmelia.sync.ChangeCallback;
import com.elmelia.connection.ConnectionManager;
import com.elmelia.counters.FolderCounter;
import com.elmelia.database.Database;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.readers.Readers;
import com.elmelia.database.rows.AccountSignatureRow;
import com.elmelia.database.rows.ActiveRecord;
import com.elmelia.database.rows.SpecialFolderRow;
import com.elmelia.errors.ErrorContext;
import com.elmelia.exceptions.DisconnectedException;
import com.elmelia.jobs.BackgroundExecutor;
import com.elmelia.jobs.BackgroundJob;
import com.elmelia.locking.Locks;
import com.elmelia.models.Attachment2;
import com.elmelia.models.ComposeState;
import com.elmelia.models.LocalFolders;
import com.elmelia.models.MessageFolder;
import com.elmelia.models.ProviderSettingsCache;
import com.elmelia.newmail.NewMailNotification;
import com.elmelia.newmail.NewMailNotifier;
import com.elmelia.newmail.NewMailNotifier2;
import com.elmelia.offline2.FolderDao;
import com.elmelia.offline2.FolderRecord;
import com.elmelia.offline2.OfflineMessage;
import com.elmelia.preferences.PreferenceCallback;
import com.elmelia.preferences.PreferenceItem;
import com.elmelia.preferences.Preferences;
import com.elmelia.providers.ProviderPair;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.replies.ReplyHelper;
import com.elmelia.rules.MessageAdapters;
import com.elmelia.rules.Rule;
import com.elmelia.rules.RuleAction;
import com.elmelia.rules.RuleFieldProvider;
import com.elmelia.second.MessageUid;
import com.elmelia.crypto2.SignatureResult;
import com.elmelia.filter.SortModeListener;
import com.elmelia.filter.SortOptions;
import com.elmelia.dispatch.BaseListener;
import com.elmelia.dispatch.ServiceFacade;
import com.sun.mail.imap.IMAPBodyPart;
import com.sun.mail.imap.IMAPMessage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.mail.Folder;
import javax.mail.MessageRemovedException;
import javax.mail.MessagingException;

import my.javax.xml.stream.XMLStreamException;
import my.javax.xml.stream.events.XMLEvent;

// Static helpers for attachments, compose, new-mail notification, database pragmas
// and list or view utilities.
public class AppHelper {
	public static int pendingCount2=0;
	public static int activeCount=0;
	public static Runnable pendingRunnable;
	public static final int MAX_ITEMS = 10;

	public enum SingleMode {
		Mode1,
	}

	public enum NavigationAction {
		SwitchToAccount,
		GoToInbox,
	}

	public enum DisplayMode {
		Mode1,
		Mode2,
	}

	public static int retryCount2=0;

	private static int[] accessCodes;

	/**
	 * These are the earliest and latest representable dates, for use as open bounds in
	 * comparisons.
	 */
	public static final Date MIN_DATE = new Date(Long.MIN_VALUE);
	public static final Date MAX_DATE = new Date(Long.MAX_VALUE);

	public static void showError(UiHost uiHost, Exception e) {
		ErrorActivity.show(uiHost.getContext(), e);
	}

	protected static void showStatus(final UiHost uiHost, String message) {
		uiHost.ui(new Runnable() {

			@Override
			public void run() {
				ErrorMessages.show(Strings.statusText());
			}
		});
	}

	/**
	 * onDone runs exactly once: in the finally block on the empty path, or from onComplete
	 * otherwise. If loading fails, the user chooses. Cancel invokes no callback, and replying
	 * without them passes the empty list.
	 */
	public static void loadAttachments(final UiHost uiHost, final List<Attachment2> attachments, final ModelListCallback callback, final Runnable onDone) {
		if (CommonHelpers.isNullOrEmptyList(attachments)) {
			try {
				callback.onEvent(UiDefaults.emptyAccounts);
			} finally {
				onDone.run();
			}
			return;
		}

		new BackgroundTask(uiHost) {
			@Override
			protected void doInBackground() throws Exception {
				AttachmentDirs.ensureLoaded(attachments);
			}

			@Override
			protected void onSuccess() throws Exception {
				callback.onEvent(attachments);
			}

			@Override
			protected void onError(Exception e) {
				Track.it(e);
				Runnable replyWithoutAttachments = new Runnable() {
					@Override
					public void run() {
						callback.onEvent(UiDefaults.emptyAccounts);
					}
				};

				Runnable cancel = UiDefaults.doNothing;

				AlertUtils.showConfirm(
						uiHost.getContext(),
						Strings.localize("Can't load attachments or embedded images."),
						Strings.localize("Would you like to reply without them?"),
						replyWithoutAttachments,
						cancel);
			}

			@Override
			protected void onComplete() {
				onDone.run();
			}
		}.start();
	}

	public static boolean enabled2=true;

	private static int cachedNativeAdRow=-1;

	public static void applyAdSettings(AdWhirlSettings settings) {
		Preferences p = Preferences.get();
		p.nativeAdRow = settings.nativeAdRow;
		p.nativeAdRow2 = settings.nativeAdRow2;
		p.betweenAds = settings.betweenAds;
		p.maxAdsCount = settings.maxAdsCount;
		p.save();

		cachedNativeAdRow = nextIndex(p.nativeAdRow);
	}

	/**
	 * Any failure of the call is logged and swallowed, so callers never see an exception from it.
	 */
	public static void runCloudCall(CloudBase p, ApiClient call) {
		try {
			p.execute(call, new StringListPacker());
		} catch (Exception ignored) {
			Track.it(ignored);
		}
	}

	public static void highlightText(final MyEditText editText, int color) {
		final ForegroundColorSpan span = new ForegroundColorSpan(color);

		// One span instance is reused, so removeSpan always clears the previous highlight before a
		// new one is placed. The selection is read from the text itself rather than from the
		// callback arguments. An empty selection leaves no highlight.
		editText.addSelectionListener(new SelectionListener() {
			@Override
			public void onSelectionChanged(int selStart, int selEnd) {
				Editable text = editText.getText();
				selStart = Selection.getSelectionStart(text);
				selEnd = Selection.getSelectionEnd(text);
				text.removeSpan(span);
				if (selStart != selEnd) {
					// With EXCLUSIVE_EXCLUSIVE, text typed at either edge of the selection is not
					// coloured.
					SpanUtils.setSpan(text, span, selStart, selEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		});
	}

	public static DisplayMode displayMode = DisplayMode.Mode2;

	public static void clearActionBarTitle(MdActivity activity) {
		Toolbar toolbar = findToolbar(activity);
		if (toolbar == null) {
			return;
		}
		ImageView icon = findChildOfType(toolbar, ImageView.class);
		if (icon.getVisibility() != View.VISIBLE) {
			return;
		}
		View actionBarView = activity.getSupportActionBar().getCustomView();
		if (actionBarView != null) {
			setViewPadding(actionBarView);
		} else {
			TextView v = findChildOfType(toolbar, TextView.class);
			if (v != null) {
				setViewPadding(v);
			}
		}
	}

	public static void setActionBarView(MdActivity activity, View actionBarView) {
		ActionBar actionBar = activity.getSupportActionBar();
		ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT);
		actionBar.setCustomView(actionBarView, layout);
		// & binds tighter than |, so this clears SHOW_TITLE and USE_LOGO from the current options
		// and then adds SHOW_CUSTOM and SHOW_HOME. All other existing flags are kept.
		actionBar.setDisplayOptions(actionBar.getDisplayOptions() & ~ActionBar.DISPLAY_SHOW_TITLE & ~ActionBar.DISPLAY_USE_LOGO | ActionBar.DISPLAY_SHOW_CUSTOM	| ActionBar.DISPLAY_SHOW_HOME);
	}

	/**
	 * Works on a clone so the caller's instance is not the one handed to the service and listener.
	 * The service update happens under Locks.lock, and the listener is notified after the lock is
	 * released.
	 */
	public static void cloneAndPublish(SortOptions sortOptions) {
		sortOptions = (SortOptions) sortOptions.clone();
		synchronized (Locks.lock) {
			getMailboxService().update(sortOptions);
		}

		getService(SortModeListener.class).onChanged(sortOptions);
	}

	/**
	 * In a StateListDrawable the first matching state wins, so each specific state is added before
	 * the empty wildcard state. While pressed, a grey layer with alpha 0x80 (about half opacity)
	 * is drawn over the checked or unchecked image.
	 */
	public static void bindCheckedDrawables(final PreferenceFlags flags, final EditText editText, Drawable drawable, Drawable drawable2, final BooleanCallback callback) {
		final StateListDrawable checked = new StateListDrawable();
		checked.addState(new int[]{android.R.attr.state_checked}, drawable);
		checked.addState(new int[]{}, drawable2);

		Drawable pressed = new ColorDrawable(0x80808080);
		LayerDrawable pressedLayered = new LayerDrawable(
				new Drawable[]{checked, pressed});
		final StateListDrawable combinedState = new StateListDrawable();
		combinedState.addState(new int[]{android.R.attr.state_pressed},
				pressedLayered);
		combinedState.addState(new int[]{}, checked);

		subscribeObserver(flags.enabled, new Observer() {
			@Override
			public void update(Observable observable, Object data) {
				bindToggleDrawable(flags, editText, combinedState);
			}
		});

		flags.disabled.addObserver(new Observer() {
			@Override
			public void update(Observable observable, Object data) {
				boolean isChecked = applyCheckedState(flags, combinedState);
				callback.onResult(isChecked);
			}
		});

		bindToggleDrawable(flags, editText, combinedState);
		// Sets the initial checked state without calling the callback. The callback fires only on
		// later changes to flags.disabled.
		applyCheckedState(flags, combinedState);
	}

	public static void enableWal(Database db) {
		ensurePragma(db, "journal_mode", "wal");
		ensurePragma(db, "wal_autocheckpoint", "100");
		ensurePragma(db, "synchronous", "2");
	}

	public static <T extends ActiveRecord> void resetRecordIds(Database db, Class<T> class1) {
		List<T> events = OrmHelper.query(db, class1);
		for (T t : events) {
			t.id = -1;
		}
		OrmHelper.saveAll(db, events);
	}

	/**
	 * The transaction is marked successful only if the callback returns normally. If it throws,
	 * endTransaction rolls the work back and the exception propagates.
	 */
	public static void runInTransaction(Database db, Runnable callback) {
		db.beginTransaction();
		try {
			callback.run();
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public static void saveSignature(AccountSignatureRow row) {
		getDatabase2().save(row);
	}

	public static void ensurePragma(Database db, String key, String value) {
		String v;

		v = new QueryBuilder(db).setRawSql(
				"PRAGMA " + key).readOne(Readers.STRING);
		if (StringUtils.equalsIgnoreCase(v, value)) {
			return;
		}

		v = new QueryBuilder(db).setRawSql(
				"PRAGMA " + key + "=" + value).readOne(Readers.STRING);


		v = new QueryBuilder(db).setRawSql(
				"PRAGMA " + key).readOne(Readers.STRING);
		if (!StringUtils.equalsIgnoreCase(v, value)) {
			throw new RuntimeException(
					String.format("Failed to set '%s=%s'.", key, value));
		}
	}

	public static void executeSql(QueryBuilder builder, String sql) {
		builder.orderByDesc(sql);
	}

	public static void executeSqlAll(QueryBuilder builder, String... sql) {
		builder.orderByDesc(sql);
	}

	public static void refreshItems(MessageInfo mi) {
		if (mi != null) {
			for (Attachment2 a : mi.recipients) {
				a.releaseTemporalUri();
			}
		}
	}

	/**
	 * The observer is added before the first run, so a change during that run still triggers it.
	 * The immediate run applies the current state without waiting for a change.
	 */
	public static void subscribeAndRun(ObservableFlag observableFlag, final Runnable runnable) {
		observableFlag.addObserver(new Observer() {
			@Override
			public void update(Observable observable, Object data) {
				runnable.run();
			}
		});
		runnable.run();
	}

	public static <T> void subscribeGenericAndRun(ObservableValue<T> observableFlag, final Runnable runnable) {
		observableFlag.addObserver(new Observer() {
			@Override
			public void update(Observable observable, Object data) {
				runnable.run();
			}
		});
		runnable.run();
	}

	/**
	 * The immediate call passes null for both observable and data, so observers must not rely on
	 * either.
	 */
	private static void subscribeObserver(ObservableValue<Boolean> observableFlag, Observer observer) {
		observableFlag.addObserver(observer);
		observer.update(null, null);
	}

	public static void getFileOf(BackgroundJob job) {
		BackgroundExecutor executor = ServiceLocator.locate(BackgroundExecutor.class);
		executor.submit(job);
	}

	public static <T> void subscribeValueAndRun(ObservableValue2<T> value, final Runnable runnable) {
		value.addListener(runnable);
		runnable.run();
	}

	public static void runTask(ServiceFacade facade, Task task, BaseListener listener) {
		facade.addTask(task, listener);
	}

	/**
	 * Only failed tasks are logged. Disconnections and errors classed as expected or
	 * connection-related are dropped.
	 */
	public static final BaseListener errorListener = new BaseListener() {
		@Override
		public void onNotification(Task task) {
			if (!task.isFailed()) {
				return;
			}
			Exception e = task.error;
			if (e instanceof DisconnectedException || ExceptionUtils2.isExpected(e) || ExceptionUtils2.isConnectionError(e)) {
				return;
			}
			ErrorLog.addError(new ExceptionInfo(e));
		}
	};

	/**
	 * A single thread runs submitted callbacks one at a time in submission order. Exceptions end
	 * up in the discarded Future and are not reported.
	 */
	private static ExecutorService executor = Executors.newSingleThreadExecutor();

	public static void runAsync(Runnable callback) {
		executor.submit(callback);
	}

	public static void applyPreferences(PreferenceCallback callback, PreferenceItem ... preferences) {
		for (PreferenceItem preference : preferences) {
			preference.setClickHandler(callback);
		}
	}

	public static void setPreferenceValue(PreferenceItem i, boolean isChecked) {
		if (isChecked) {
			i.show();
		} else {
			i.hide();
		}
	}

	public static void saveProviders(ProviderPair provider) {
		List<ProviderSettings> ps = CommonHelpers.listOf(new ProviderSettings[]{provider.first, provider.second});
		ProviderSettingsCache cache = ServiceLocator.locate(ProviderSettingsCache.class);
		cache.saveAll(ps);
	}

	/**
	 * Example: prefix "Sync" with details "timeout" gives "Sync: timeout", while empty details
	 * give just "Sync". A null context is left alone.
	 */
	public static void prefixDetails(ErrorContext ec, String prefix) {
		if (ec != null) {
			if (CommonHelpers.isNullOrEmptyString(ec.details)) {
				ec.details = prefix;
			} else {
				ec.details = prefix + ": " + ec.details;
			}
		}
	}

	/**
	 * The destination is closed in finally even when the copy fails.
	 */
	public static void saveAttachment(IMAPBodyPart bp, File destinationFile) throws IOException, MessagingException {
		OutputStream destination = openOutputStream(destinationFile);
		try {
			IoUtils.copyStream(bp.getMimeStream(), destination);
		} finally {
			destination.close();
		}
	}

	/**
	 * A failed write puts an "[Error: message]" marker into the output instead of throwing.
	 */
	private static void writeXmlEvent(StringWriter r, XMLEvent event) {
		try {
			event.writeAsEncodedUnicode(r);
		} catch (XMLStreamException e) {
			Track.it(e);
			r.write(String.format("[Error: %s]", e.getMessage()));
		}
	}

	/**
	 * This method always throws. An exception that is already of the target type is rethrown as
	 * is. Otherwise the target class must have a constructor taking an Exception, and the original
	 * becomes its cause. Reflection failures surface as UnexpectedException.
	 */
	public static <T extends Exception> void rethrowAs(Exception e, Class<T> etnewClass) throws T {
		if (ReflectionUtils.isInstanceOf(e, etnewClass)) {
			throw (T) e;
		}

		try {
			throw (T) ReflectionUtils.createInstance(etnewClass, Exception.class, e);
		} catch (SecurityException | NoSuchMethodException | IllegalArgumentException | InstantiationException | IllegalAccessException | InvocationTargetException e1) {
			throw new UnexpectedException(e1);
		}

	}

	/**
	 * Copies only public fields, read through reflection, into a nested bundle keyed by the
	 * object's class name. Only boolean, int and String are supported. Any other field type
	 * throws, with the field name as the message. A null object adds nothing.
	 */
	public static void putFieldsToBundle(Object sp, Bundle bundle) {
		if (sp == null) {
			return;
		}
		Bundle bb = new Bundle();
		Field[] fields = sp.getClass().getFields();
		for (Field f : fields) {
			try {
				String name = f.getName();
				if (f.getType() == boolean.class) {
					bb.putBoolean(name, f.getBoolean(sp));
				} else if (f.getType() == int.class) {
					bb.putInt(name, f.getInt(sp));
				} else if (f.getType() == String.class) {
					bb.putString(name, (String) f.get(sp));
				} else {
					throw new RuntimeException(f.getName());
				}
			} catch (IllegalArgumentException e) {
				throw new RuntimeException(e);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
		bundle.putBundle(sp.getClass().getName(), bb);
	}

	private static void publishEvent(String accountId, FolderRecord folderRecord) {
		ServiceLocator.locate(FolderDao.class).save(accountId, folderRecord);
	}

	public static void logBug2(String message, SpecialFolderRow row) {
		logObject("Bug2", message, row);
	}

	public static void reportResult(String name, Task task) {
		new ServiceFacade(name).addTaskNoCallback(task);
	}

	public static void reportResultWith(String name, Task task, BaseListener listener) {
		runTask(new ServiceFacade(name), task, listener);
	}

	public static boolean connectionActive=true;

	private static <T> void sendAutoReply(String accountId, RuleAction action, OfflineMessage preloadedMessage) throws MessagingException {
		MessageFolder messageFolder = LocalFolders.getOutboxFolder();

		RuleFieldProvider provider = MessageAdapters.ruleMessages;

		String subject = provider.getSubject(preloadedMessage);
		subject = ComposeHelper.buildSubject(ComposeMode.Reply, subject);

		ComposeState state = new ComposeState();
		state.toList = CommonHelpers.toList((Object[]) new String[]{accountId});
		state.ccList = CommonHelpers.toList((Object[]) new String[]{provider.getFrom(preloadedMessage)});
		state.bodyText = subject;
		state.accountEmail = action.text;
		state.scheduledTime = now();
		state.folderPath = "auto-submitted";

		ReplyHelper.copyReplyHeaders(preloadedMessage, state);

		state.setIndex(preloadedMessage.ref.index);

		messageFolder.addMessage(state);
	}

	/**
	 * With no connection manager for the account, the callback runs directly, so the caller is
	 * always called back.
	 */
	public static void refreshConnection(String account, Runnable callback) {
		Track.me("ConnectionManagement", "onRefresh(%s)", account);

		ConnectionManager s = getServiceFor(account);
		if (s != null) {
			s.onRefresh(callback);
		} else {
			callback.run();
		}
	}

	/**
	 * Returns before building any text when the tag is disabled.
	 */
	public static void logBundle(String tag, String description, Bundle params) {
		if (Track.isDisabled(tag)) {
			return;
		}

		StringBuilder sb = new StringBuilder();
		sb.append("{\n");
		for (String key : params.keySet()) {
			sb.append(String.format("  %s: %s\n", key, params.get(key)));
		}
		Track.me(tag, "[%s] %s", description, sb.append("}"));
	}

	public static void logObject(String tag, String description, Object object) {
		if (Track.isDisabled(tag)) {
			return;
		}

		String json = toJsonString(object);
		Track.me(tag, "[%s] %s", description, json);
	}

	public static void sendLogFile(String accountId, String accountName, String description, File exportFile) throws Exception {
		CommonHelpers.ensureParentDir(exportFile);

		loadMessageByName(accountId, EmlUtils.saveAsEmlToFile(accountName, description, exportFile));
	}

	/**
	 * The formatted text is passed as an argument rather than as part of the format, so a '%'
	 * inside it is not parsed again. For example, format "%d items" with {3} logs description + ",
	 * 3 items".
	 */
	public static void logFormatted(String tag, String description, String format, Object[] params) {
		if (Track.isDisabled(tag)) {
			return;
		}

		Object[] args = new Object[1];
		args[0] = String.format(format, params);
		Track.me(tag, description + ", %s", args);
	}

	public static void notifyAccountChange(String accountId, String folderPath, List<OfflineMessage> events) {
		FolderCounter uc = AppHelper.getFolderCache2();
		uc.notifyFlagChanged(accountId, folderPath);
		ChangeCallback callback = getService(ChangeCallback.class);
		callback.onChanged(accountId, folderPath, events);
	}

	/**
	 * Messages 0 and 1 are both fetched before comparing. A notification goes out only when
	 * cache.remove reports an entry and needsUpdate approves. The finally block stores messageUid
	 * on every path that gets past the null check, including early returns and exceptions.
	 */
	public static void processMessage(String tag, String folderPath, Folder folder) throws MessageRemovedException, MessagingException {
		SecondCache cache = ServiceLocator.locate(SecondCache.class);
		IMAPMessage msg1 = getMessageAt(folder, 0);
		getMessageAt(folder, 1);

		MessageUid messageUid = newMessageWrapper(folder, msg1);
		if (messageUid == null) {
			cache.put(tag, folderPath, messageUid);
			return;
		}

		try {
			if (!cache.remove(tag, folderPath)) {
				return;
			}

			MessageUid nextMessage = cache.get(tag, folderPath);
			if (!needsUpdate(messageUid, nextMessage)) {
				return;
			}

			notifyNewMail(tag, folderPath, folder, msg1, messageUid);
		} finally {
			cache.put(tag, folderPath, messageUid);
		}
	}

	private static void notifyNewMail(String tag, String folderPath, Folder folder, IMAPMessage msg, MessageUid messageId) throws MessagingException {
		String from = MessageAdapters.javaMailMessages.getFrom(msg);
		String subject = MessageAdapters.javaMailMessages.getSubject(msg);
		String folderName = folder.getName();
		NewMailNotifier2.getInstance().addRow(tag, folderPath, folderName, from, subject, messageId.toString());
		NewMailNotifier.onNewMail(tag, folderPath, folderName, null, 0, from, subject);
		dispatchNewMailEvent(tag, folderPath, folderName);
	}

	public static void logDiagnostic(String tag, String format, Object... params) {
		final String TAG = "Diagnostic";

		if (Track.isDisabled(TAG)) {
			return;
		}

		Track.me(TAG, "%s, %s", tag, String.format(format, params));
	}

	public static void storeResults(String messageId, List<SignatureResult> results) {
		getStoreService().store(messageId, results);
	}

	/**
	 * Each message's summary is looked up against the rule labels, and every match queues one
	 * auto-reply. Null or empty lists return early. The data cache is refreshed only if at least
	 * one reply was queued.
	 */
	public static void applyRules(String accountId, List<Rule> rules, List<OfflineMessage> messages) throws MessagingException {
		if (CommonHelpers.isNullOrEmptyList(rules)) {
			return;
		}

		if (CommonHelpers.isNullOrEmptyList(messages)) {
			return;
		}

		RuleFieldProvider provider = MessageAdapters.ruleMessages;
		Map index = toMap(rules, Extractors.ruleLabel);

		int n = 0;
		for (OfflineMessage mi : messages) {
			String name = provider.getSummary(mi);

			Rule rule = (Rule) index.get(name);
			if (rule == null) {
				continue;
			}

			sendAutoReply(accountId, rule.action, mi);
			n++;
		}

		if (n == 0) {
			return;
		}

		refreshDataCache();
	}

	public static void printFormatted(String s, Object... params) {
		System.out.println(String.format(s, params));
	}

	private static void appendLine(StringBuilder sb, String key, Object value) {
		appendFormatted(sb, "%s\n\t%s\n\n", key, value);
	}

	public static void appendFormatted(StringBuilder sb, String s, Object... params) {
		sb.append(String.format(s, params));
	}

	public static void closeAll(List<InputStream> inputStreams) throws IOException {
		for (InputStream inputStream : inputStreams) {
			inputStream.close();
		}
	}

	/**
	 * The given item is selected after all items are cleared, so it stays selected even when it is
	 * in the list.
	 */
	public static <T extends View> void selectOnlyView(List<T> items, View item) {
		for (T i : items) {
			i.setSelected(false);
		}
		item.setSelected(true);
	}

	/**
	 * Matching is by record id. A match is replaced in place, keeping its position; otherwise the
	 * record is appended.
	 */
	public static <T extends Record> void addOrReplace(List<T> items, T stub) {
		int n = CommonHelpers.indexOf(items, Integer.valueOf(stub.id), Extractors.recordIdNumber);
		if (n != -1) {
			items.set(n, stub);
		} else {
			items.add(stub);
		}
	}

	/**
	 * Removes through the iterator, since removing from the list while iterating would throw
	 * ConcurrentModificationException.
	 */
	public static void removeMatching(List<NewMailNotification> nns, String folderPath, String accountUid) {
		Iterator<NewMailNotification> iterator = nns.iterator();
		while (iterator.hasNext()) {
			if (isNotificationForEmailPath(iterator.next(), folderPath, accountUid)) {
				iterator.remove();
			}
		}
	}

	private static void addFormatted(List<String> lines, String format, Object... params) {
		lines.add(String.format(format, params));
	}

	public static void notifyObservers(List<Observer> observers, Observable observable, Object data) {
		for (Observer observer : observers) {
			observer.update(observable, data);
		}
	}

	public static <T> void addAllItems(List<T> list, T[] values) {
		if (values != null) {
			for (T v : values) {
				list.add(v);
			}
		}
	}

	/**
	 * A missing key counts from 0, so the first call stores 1.
	 */
	public static <K> void incrementCount(Map<K, Integer> map, K key) {
		Integer n = map.get(key);
		n = (n == null) ? Integer.valueOf(0) : n;
		n++;
		map.put(key, n);
	}

	/**
	 * A null value removes the header, because Properties, being a Hashtable, rejects null values.
	 */
	public static void setOrRemoveProperty(Properties headers, String name, String value) {
		if (value == null) {
			headers.remove(name);
		} else {
			headers.setProperty(name, value);
		}
	}

	public static void awaitLatch(CountDownLatch latch) {
		CommonHelpers.await(latch);
	}
}
