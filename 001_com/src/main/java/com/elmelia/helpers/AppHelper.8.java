package com.elmelia.helpers;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.util.Linkify;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnetor.R;
import com.jalnetor.activity.UiHost;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.spans.SpanUtils;
import com.jalnetor.commons.utils.AddressUtils;
import com.jalnetor.commons.utils.AlertUtils;
import com.jalnetor.commons.utils.ClipboardUtils;
import com.jalnetor.commons.utils.DateUtils;
import com.jalnetor.commons.utils.DisplayNames;
import com.jalnetor.commons.utils.ExceptionUtils2;
import com.jalnetor.commons.utils.FileEntry;
import com.jalnetor.commons.utils.FileNames;
import com.jalnetor.commons.utils.IoUtils;
import com.jalnetor.commons.utils.ReflectionUtils;
import com.jalnetor.commons.utils.MessageConverter;
import com.jalnetor.commons.utils.TimestampFormat;
import com.jalnetor.commons.utils.DrawableStates;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.NestedHashCache;
import com.jalnetor.commons.utils.ToggleDrawables;
import com.jalnetor.dao.base.Record;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.jalnetor.query.list.ListQuery;
import com.jalnetor.support.ResourceFiles;
import com.jalnetor.pgp.UnexpectedException;
import com.elmelia.activity.MdActivity;
import com.elmelia.autoconfig.ConnectionSecurity;
import com.elmelia.autoconfig.ServerConfig;
import com.elmelia.checks.FolderNames;
import com.elmelia.checks.OutgoingParams;
import com.elmelia.dispatch.BaseListener;
import com.elmelia.dispatch.ServiceFacade;
import com.elmelia.download.DownloadStatus;
import com.elmelia.download.DownloadStatusCache;
import com.elmelia.filter.SearchCriteria;
import com.elmelia.flags.FlagListener;
import com.elmelia.offline2.FolderListener;
import com.elmelia.mail.MailMessage;
import com.elmelia.models.Attachment2;
import com.elmelia.newmail.NewMailNotification;
import com.elmelia.Mapper;
import com.elmelia.Extractors;
import com.elmelia.GoogleAccounts;
import com.elmelia.HexUtils;
import com.elmelia.database.Database;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.rows.AccountSignatureRow;
import com.elmelia.MessageInfo;
import com.elmelia.exceptions.DisconnectedException;
import com.elmelia.exceptions.MaxSendAttemptsCountExceededException;
import com.elmelia.Task;
import com.elmelia.StoragePaths;
import com.elmelia.ReadySignal;
import com.elmelia.Strings;
import com.elmelia.WebViewClientMultiplexer;
import com.elmelia.preferences.Preferences;
import com.elmelia.EncryptionAlgorithm;
import com.elmelia.second.ChannelManager;
import com.elmelia.service.LocalSessionController;
import com.elmelia.service.RemoteMailService;
import com.elmelia.spam.SpamPurchase;
import com.elmelia.ExceptionInfo;
import com.elmelia.ErrorLog;
import com.sun.mail.imap.IMAPBodyPart;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import javax.mail.Header;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.internet.InternetHeaders;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;

/**
 * Static helpers for the mail app. The static fields hold process-wide state that every caller
 * shares.
 */
public class AppHelper {
	public static int counter;
	private static String appName;
	public static final BaseListener errorListener;

	static {
		// Logs failed tasks to the error log, but drops disconnects, ignored errors and connection
		// errors without logging them. Successful tasks are never logged.
		errorListener = new BaseListener() {
			@Override
			public void onNotification(Task task) {
				if (task.isFailed()) {
					Exception e = task.error;

					if (e instanceof DisconnectedException || ExceptionUtils2.isIgnoredError(e) ||
					ExceptionUtils2.isConnectionError(e)) {
						return;
					}

					ErrorLog.addError(new ExceptionInfo(e));
				}
			}
		};
	}

	public enum NavigationAction {SwitchToAccount, GoToInbox}

	/**
	 * Bounds for open-ended date ranges: every real date falls after MIN_DATE and before MAX_DATE.
	 */
	public static final Date MIN_DATE = new Date(Long.MIN_VALUE);
	public static final Date MAX_DATE = new Date(Long.MAX_VALUE);
	private static SpamPurchase billingManager;
	public static boolean hideSubjects = false;
	public static Mode mode = Mode.Mode2;

	/**
	 * Checks all direct children before descending, so a shallow match wins over a deeper one
	 * under an earlier sibling. Returns null when nothing matches or the group is empty.
	 */
	private static <T extends View> T findChildOfType(ViewGroup parent, Class<T> clazz) {
		int n = parent.getChildCount();

		// search current level first
		for (int i = 0; i < n; i++) {
			View child = parent.getChildAt(i);
			Object obj = child;
			if (ReflectionUtils.isInstanceOf(obj, clazz)) {
				return (T) child;
			}
		}

		// search any nested level next
		for (int i = 0; i < n; i++) {
			View child = parent.getChildAt(i);
			if (child instanceof ViewGroup) {
				T _child = findChildOfType((ViewGroup) child, clazz);
				if (_child != null) {
					return _child;
				}
			}
		}

		return null;
	}

	/**
	 * A cached status wins; only when the cache has none for this id is one built from the
	 * attachment.
	 */
	public static DownloadStatus getDownloadStatus(Attachment2 a) {
		DownloadStatusCache dataManager = getDataManager();
		DownloadStatus s = dataManager.getStatus(a.id);
		if (s == null) {
			s = DownloadStatus.of(a);
		}
		return s;
	}

	public static MessageInfo parseMessage(MimeMessage message) throws MessagingException, IOException {
		MessageConverter converter = new MessageConverter();
		MessageInfo info = converter.convertJavaMessage(message);
		return info;
	}

	public static com.jalnetor.commons.events.EventBus getActivityBus6(Activity a) {
		return ((MdActivity) a).getActivityBus();
	}

	/**
	 * Every socket type must map to a security mode; an unlisted value throws instead of falling
	 * back to a default.
	 */
	private static ConnectionSecurity toSecurityType(com.elmelia.autoconfig.SocketType socketType) {
		ConnectionSecurity connectionSecurity;

		if (socketType == com.elmelia.autoconfig.SocketType.SSL) {
			connectionSecurity = ConnectionSecurity.SSL;
		}
		else if (socketType == com.elmelia.autoconfig.SocketType.STARTTLS) {
			connectionSecurity = ConnectionSecurity.STARTTLS;
		}
		else if (socketType == com.elmelia.autoconfig.SocketType.PLAIN) {
			connectionSecurity = ConnectionSecurity.PLAIN;
		}
		else {
			throw new UnexpectedException(socketType);
		}
		return connectionSecurity;
	}

	/**
	 * With a mailbox, the position comes from counting matches. Otherwise a small window around
	 * load.position is searched and the message is found by its content id, giving -1 when it is
	 * not in the window. Example: position 10 searches 8..12, and a hit at index 2 of the results
	 * gives 10.
	 */
	public static Task withAdjustedPosition(Task load, String[] filters, com.elmelia.filter.CountQuery counters, com.elmelia.second.MailOperations mailService) {
		int position;

		if (load.mailbox != null) {
			int index = com.elmelia.search.SearchHelper.countMatches(load, mailService);
			position = index;
		}
		else {
			// Clamp so the window never starts before the first message; position 1 gives from 0.
			int from = load.position - 2;
			from = Math.max(0, from);
			int to = load.position + 2;

			Collection items = (Collection) getRemoteService().searchMessages(filters, load.subject, load.searchFlag, load.searchMode, from, to, counters);

			List names = CommonHelpers.mapToList(items, Extractors.formattedName);
			int posback = CommonHelpers.indexOfItem(names, (Object) load.contentId);
			if (posback == -1) {
				position = -1;
			}
			else {
				// posback is relative to the window, so add the window start to get an absolute
				// index.
				position = from + posback;
			}
		}

		Task task = new Task(load.type);
		task.index = position;
		return task;
	}

	public static Task loadMessageByName(String id, Task task) throws Exception {
		ServiceFacade channel = new ServiceFacade(id);
		Task out = executeSafely(channel, task);
		return out;
	}

	/**
	 * Keeps one multiplexer per WebView in the view's cache and installs it as the client on first
	 * use, so later callers share it. Any other object under the same key throws instead of being
	 * overwritten.
	 */
	public static WebViewClientMultiplexer getOrCreateWebViewClient(WebView webView) {
		WebViewClientMultiplexer multiplexer;
		Object o = NestedHashCache.get(webView, "webViewClientMultiplier");
		if (o instanceof WebViewClientMultiplexer) {
			multiplexer = CommonHelpers.cast(o);
		}
		else {
			if (o == null) {
				multiplexer = new WebViewClientMultiplexer();
				NestedHashCache.put3(webView, "webViewClientMultiplier", multiplexer);
				webView.setWebViewClient(multiplexer);
			}
			else {
				throw new UnexpectedException(o);
			}
		}
		return multiplexer;
	}

	public static <Key, T> com.elmelia.collections.MultiMap<Key, T> indexListByKey(List<T> src, Mapper<T, Key> mapper) {
		return CommonHelpers.indexByKey(src, mapper);
	}

	public static <T0, T1> com.elmelia.collections.Pair<T0, T1> pairOf(T0 v0, T1 v1) {
		return new com.elmelia.collections.Pair<T0, T1>(v0, v1);
	}

	/**
	 * MessagingException passes through unchanged; any other failure is wrapped, so callers handle
	 * one checked type.
	 */
	public static com.elmelia.service.ServiceOperation getServiceConnection(String email, boolean withNewConnection) throws MessagingException {
		RemoteMailService remote = ServiceLocator.get(RemoteMailService.class);
		try {
			return remote.getSession(email, withNewConnection);
		} catch (MessagingException e) {
			throw e;
		} catch (Exception e) {
			throw new MessagingException(e);
		}
	}

	public static InputStream openFileStream(File file) throws FileNotFoundException {
		return IoUtils.openBufferedInput(file);
	}

	public static <T> T getFromContainer(Class<T> clazz) {
		return getTaskRunner().resolve(clazz);
	}

	/**
	 * The resource is copied out to storage once. Later calls reuse the existing file and ignore
	 * resId, so a changed resource under the same fileName is not extracted again.
	 */
	public static String getHtmlImagePath(int resId, String fileName) {
		String localPath = StoragePaths.resolveInStorage(String.format("/html-image/%s.png", fileName));
		File file = new File(localPath);
		if (file.exists()) {
			return file.getPath();
		}
		else {
			CommonHelpers.ensureParentDir(file);
			ResourceFiles.save(resId, file);
			return file.getPath();
		}
	}

	public static String formatTimestamp2(long timestamp) {
		String result;
		// -1 marks a missing timestamp and shows a placeholder text instead of a date.
		if (timestamp == -1) {
			result = Strings.noTimestamp();
		}
		else {
			result = TimestampFormat.format(timestamp);
		}
		return result;
	}

	public static String toMailtoLink(Uri uri) {
		String mailo = uri.toString();
		String propertyScheme = CommonHelpers.getScheme(uri);
		String transformedScheme = "mailto";
		String transformedUri = formatTrackedName(mailo, propertyScheme, transformedScheme);
		return transformedUri;
	}

	/**
	 * Blocks the calling thread until the latch is released. result[0] stays null unless the
	 * dialog stored a value.
	 */
	public static String getStringOnUiThread(final UiHost host) {
		final CountDownLatch latch = CommonHelpers.newCountDownLatch();
		// A one-element array lets the inner runnables pass a value back through a final capture.
		final String[] result = new String[1];
		host.ui(new Runnable() {
			@Override
			public void run() {
				showPassphraseDialog(host.getContext(), result, latch);
			}
		}, new Runnable() {
			@Override
			public void run() {
				latch.countDown();
			}
		});
		CommonHelpers.awaitLatch(latch);
		return result[0];
	}

	/**
	 * Uses the file's base name, and falls back to the source's display name when that is null or
	 * empty.
	 */
	public static String getDisplayName2(FileEntry contact) {
		String name = FileNames.getBaseName(contact.fileName);

		if (CommonHelpers.isNullOrEmptyString(name)) {
			name = DisplayNames.of(contact.source);
		}
		return name;
	}

	public static String getSenderEmail(MailMessage message) {
		return AddressUtils.extractEmail(CommonHelpers.identity(message.fromAddresses));
	}

	/**
	 * Only the two username placeholders are supported; any other username, including null,
	 * throws.
	 */
	public static String toPlaceholderName(ServerConfig config) {
		String placeholderName;
		String username = config.username;
		if (CommonHelpers.equalsNullable((Object) username, (Object) "%EMAILADDRESS%")) {
			placeholderName = "{email}";
		}
		else if (CommonHelpers.equalsNullable((Object) username, (Object) "%EMAILLOCALPART%")) {
			placeholderName = "{local-part}";
		}
		else {
			throw new UnexpectedException(username);
		}
		return placeholderName;
	}

	public static String toDisplayString(EncryptionAlgorithm e) {
		return CommonHelpers.stringOf(e);
	}

	public static String nullSafeString(Object value) {
		return CommonHelpers.stringOf(value);
	}

	/**
	 * A null source yields null. Example: source "Hello hello", target "HELLO", replacement "x"
	 * gives "x x", or "x hello" with firstOnly. The search resumes after each replaced span, so
	 * inserted text is never matched again.
	 */
	private static String replaceIgnoreCase(String source, String target, String replacement, boolean firstOnly) {
		String out = null;
		if (source != null) {
			StringBuilder builder = new StringBuilder();
			int sourceOffset = 0;
			int targetCount = target.length();

			while (true) {
				int pos = StringUtils.indexOfIgnoreCase(source, target, sourceOffset);
				if (pos == -1) {
					break;
				}

				builder.append(source.substring(sourceOffset, pos));
				builder.append(replacement);
				sourceOffset = pos + targetCount;

				if (firstOnly) {
					break;
				}
			}

			// Appends the text after the last match, or the whole source when nothing matched.
			builder.append(source.substring(sourceOffset, source.length()));
			out = builder.toString();
		}
		return out;
	}

	/**
	 * Example: qualifyNames("c", "a", "b") gives "c.a, c.b"; with no names the result is an empty
	 * string.
	 */
	public static String qualifyNames(String cteName, String... names) {
		StringBuilder sb = new StringBuilder();
		for (String name : names) {
			if (!CommonHelpers.isEmptyBuilder(sb)) {
				sb.append(", ");
			}
			sb.append(String.format("%s.%s", cteName, name));
		}
		return sb.toString();
	}

	/**
	 * A null date shows as empty text. The preference picks absolute date and time over a relative
	 * span such as "3 minutes ago".
	 */
	public static String formatDate(Date sentDate) {
		if (sentDate == null) {
			return "";
		}

		long time = sentDate.getTime();
		String s;
		if (Preferences.get().alwayShowTime) {
			s = DateUtils.getDateAndTime_v2(sentDate, DateUtils.now());
		}
		else {
			Context context = getAppContext();
			CharSequence x = android.text.format.DateUtils.getRelativeTimeSpanString(context, time);
			s = x.toString();
		}
		return s;
	}

	public static String readMessageText(Message message) throws FileNotFoundException, MessagingException, IOException {
		byte[] bytes = messageToBytes(message);

		// The bytes are always decoded as UTF-8, whatever charset the message declares.
		String text = new String(bytes, "utf-8");

		return text;
	}

	public static String formatDateRange(boolean isAnyDate, Date dateMin, Date dateMax) {
		String description;
		if (isAnyDate) {
			description = Strings.localize("Any date");
		}
		else {
			description = String.format("%s - %s", DateUtils.toDateOnlyString(dateMin), DateUtils.toDateOnlyString(dateMax));
		}
		return description;
	}

	public static String encodeBytes(byte[] value) {
		return value == null ? null : HexUtils.bytesToHex(value);
	}

	public static List<String> queryStrings(Database database, String sql, String column) {
		return filterReadableUris(queryColumnValues(database, sql, column));
	}

	public static <T> List<T> asUnmodifiableList(List<T> source) {
		return CommonHelpers.copyOfValues(source);
	}

	/**
	 * Null or empty input gives a new empty list. Otherwise the result is a subList view backed by
	 * items, so later changes to items show through it. An n past the size is capped; a negative n
	 * throws.
	 */
	public static <T> List<T> takeFirst(List<T> items, int n) {
		if (CommonHelpers.isNullOrEmptyList(items)) {
			return CommonHelpers.newList();
		}
		else {
			return items.subList(0, Math.min(n, items.size()));
		}
	}

	public static <T> List<T> selectItems(List<T> items, Object... filter) {
		return ListQuery.filter(items, filter);
	}

	public static List<Header> getAllHeaders(InternetHeaders headers) throws MessagingException {
		List<Header> out = Collections.list(headers.getAllHeaders());
		return out;
	}

	/**
	 * Copies into a new ArrayList so the result can grow, unlike the fixed-size list from
	 * Arrays.asList.
	 */
	public static <T> List<T> newArrayList(T... values) {
		return new ArrayList<T>(Arrays.asList(values));
	}

	public static Set<String> valuesAsSet(Map<String, String> map) {
		Collection<String> values = map.values();
		return getAccountModel().distinct(values);
	}

	public static Set<String> toSet(String[] names) {
		return CommonHelpers.setOf((Collection) CommonHelpers.asListOrEmpty(names));
	}

	public static MimeMessage parseMimeStream(InputStream stream) throws IOException, MessagingException {
		return new MimeMessage(null, stream);
	}

	public static MimeMessage parseMimeFile(String path) throws IOException, MessagingException {
		File file = new File(path);
		return loadMimeMessage(file);
	}

	public static void applyFlag(int millis) {
		CommonHelpers.sleepMillis(millis);
	}

	public static void openSecuritySettings(Activity activity, int requestCode) {
		Intent intent = new Intent("android.settings.SECURITY_SETTINGS");
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Pins the intent to the first default activity from packageName. If none matches, the intent
	 * is left as is and resolves normally.
	 */
	private static void setComponentForPackage(Context context, Intent intent, String packageName) {
		PackageManager manager = context.getPackageManager();
		for (ResolveInfo info : manager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)) {
			if (StringUtils.equals(packageName, info.activityInfo.applicationInfo.packageName)) {
				intent.setComponent(new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name));
				break;
			}
		}
	}

	/**
	 * Ids 102 to 104 tie the menu items added below to this handler, so both places must change
	 * together. Only link hits get items; other hit types leave the menu empty.
	 */
	private static void addWebViewContextMenu(final Context context, WebView _webView, ContextMenu contextMenu) {
		final WebView webView = _webView;
		final WebView.HitTestResult result = webView.getHitTestResult();
		MenuItem.OnMenuItemClickListener onClickListener = new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				switch (item.getItemId()) {
					case 102: {
						ClipboardUtils.get(context).setText(result.getExtra());
						break;
					}
					case 103: {
						openUrl(context, result.getExtra());
						break;
					}
					case 104: {
						shareText(context, result.getExtra());
						break;
					}

				}
				return true;
			}
		};

		if (result.getType() == WebView.HitTestResult.ANCHOR_TYPE || result.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
			// Menu options for a link: open, copy, share.
			contextMenu.setHeaderTitle(StringUtils.trimAt(result.getExtra(), 200));

			contextMenu.add(0, 103, 0, Strings.openLink()).setOnMenuItemClickListener(onClickListener);
			contextMenu.add(0, 102, 0, Strings.copyLink()).setOnMenuItemClickListener(onClickListener);
			contextMenu.add(0, 104, 0, Strings.shareLink()).setOnMenuItemClickListener(onClickListener);
		}
	}

	public static void shareText(Context context, String text) {
		Intent i = new Intent(Intent.ACTION_SEND);
		// NEW_TASK lets this start from a context that is not an Activity.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setType("text/plain");
		i.putExtra(Intent.EXTRA_TEXT, text);
		context.startActivity(Intent.createChooser(i, Strings.shareVia()));
	}

	/**
	 * addPreference returns false when the group rejects the preference; that case becomes an
	 * exception instead of being ignored.
	 */
	public static void addPreferenceOrThrow(PreferenceGroup group, Preference p) {
		if (!group.addPreference(p)) {
			throw new RuntimeException("Can't hide preference.");
		}
	}

	public static void applyLinkify(Spannable spannable) {
		Linkify.addLinks(spannable, Preferences.get().linkify);
	}

	public static void showSoftKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	public static void alignLeftWith(View view, int viewId) {
		RelativeLayout.LayoutParams props = getLayoutParams(view);
		props.addRule(RelativeLayout.ALIGN_LEFT, viewId);
		view.setLayoutParams(props);
	}

	public static void toggleCheckBox2(CheckBox checkBox) {
		checkBox.setChecked(!checkBox.isChecked());
	}

	public static void setToggleState(EditText view, boolean isDisabled) {
		if (view == null) {
			return;
		}

		// Expects the view to carry PreferenceFlags under tag1.
		PreferenceFlags flags = (PreferenceFlags) CommonHelpers.cast(view.getTag(R.id.tag1));
		flags.disabled.set(Boolean.valueOf(isDisabled));
	}

	/**
	 * Only the trailing sentence is clickable. The view's own click listener is cleared so taps
	 * reach the span.
	 */
	public static void showAuthTokenNote(TextView view, final Runnable onClick) {
		SpannableStringBuilder b = new SpannableStringBuilder();
		b.append("NOTE: You can login without password using Auth Token. ");
		SpanUtils.appendWithSpans(b, "Get Auth Token for this account.", new Object[]{SpanUtils.clickable(onClick, -1)});
		view.setText(b);
		view.setOnClickListener(null);
		CommonHelpers.enableLinkMovement(new TextView[]{view});
	}

	/**
	 * When enabled, each toggle flips the disabled flag; otherwise the compound drawables are
	 * removed.
	 */
	private static void bindToggleDrawable(final PreferenceFlags flags, EditText view, StateListDrawable drawable) {
        if (flags.enabled.get()) {
        	ToggleDrawables.bind(view, drawable, new Runnable() {
				@Override
				public void run() {
					flags.disabled.set(Boolean.valueOf(!flags.disabled.get()));
				}
			});
        } else {
    		view.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
	}

	public static void saveSignature2(AccountSignatureRow signature) {
		getDatabase2().save(signature);
	}

	public static void removeOne(QueryBuilder commands, String name) {
		commands.orderByAsc(new String[]{name});
	}

	public static void removeAll(QueryBuilder commands, String... moveBy) {
		commands.orderByAsc(moveBy);
	}

	/**
	 * An error carried in the result task is rethrown here. Other failures are wrapped, so only
	 * MessagingException leaves this method.
	 */
	public static void sendMessage(Task task) throws MessagingException {
		try {
			LocalSessionController controller = LocalSessionController.getInstance();
			Task resultTask = controller.execute(task);
			if (resultTask.error != null) {
				resultTask.throwIfError();
			}
		}
		catch (Exception e) {
			if (e instanceof MessagingException) {
				throw (MessagingException) e;
			}
			throw new MessagingException(null, e);
		}
	}

	public static void clearAuthPassword(com.elmelia.providers.ProviderPair pair) {
		if (pair.account.isAuthToken) {
			GoogleAccounts.invalidateAuthToken2(pair.account.password);
		}
	}

	public static void runIfPresent(Runnable r) {
		if (r != null) {
			r.run();
		}
	}

	public static void loadWithListener(String serverId, Task task, BaseListener listener) {
		task.isChecked = true;
		reportResultWith(serverId, task, listener);
	}

	/**
	 * Blocks until the channel manager signals the request for this folder.
	 */
	public static void requestAction(String email, String folder) {
		ChannelManager m = ServiceLocator.get(ChannelManager.class);
		ReadySignal rs = new ReadySignal();
		m.enqueue(email, folder, rs);
		rs.await();
	}

	/**
	 * The old folder is notified before the move is reported, so listeners see both events in that
	 * order.
	 */
	public static void notifyFolderChange(String email, String oldFolder, String newFolder) {
		CommonHelpers.getService(FolderListener.class).notifyFolder(email, oldFolder);
		CommonHelpers.getService(FolderListener.class).notifyFolderMoved(email, oldFolder, newFolder);
	}

	public static void reportBug(String name, List<?> list) {
		logList("Bug2", name, list);
	}

	public static void showFormattedToast(String message, Object... args) {
		String formattedMessage = String.format(message, args);
		AlertUtils.showAlert(getAppContext(), formattedMessage);
	}

	/**
	 * Matches by record id rather than by equality. Only the first match is removed, and no match
	 * is ignored.
	 */
	public static <T extends Record> void removeById(List<T> accounts, T account) {
		int index = CommonHelpers.indexOfByProperty(accounts, Integer.valueOf(account.id), Extractors.recordIdNumber);
		if (index != -1) {
			accounts.remove(index);
		}
	}

	/**
	 * Removing through the iterator allows the list to change while it is being walked.
	 */
	public static void removeMatching(List<NewMailNotification> list, String key) {
		Iterator<NewMailNotification> iterator = list.iterator();
		while (iterator.hasNext()) {
			NewMailNotification n = iterator.next();
			if (isNotificationForEmail(n, key)) {
				iterator.remove();
			}
		}
	}

	/**
	 * Nothing changes if item equals toReplace, ignoring case. Otherwise the first copy of item is
	 * removed and item takes toReplace's slot, or goes to the end when toReplace is absent.
	 * Example: [A, B, C] with item C and toReplace A gives [C, B].
	 */
	public static void replaceItem(List<String> folders, String item, String toReplace) {
		if (CommonHelpers.equalsIgnoreCase(item, toReplace)) {
			return;
		}
		CommonHelpers.removeFirstEqual(folders, item);
		int index = CommonHelpers.indexOfIgnoreCase(folders, toReplace);
		if (index == -1) {
			folders.add(item);
		}
		else {
			folders.set(index, item);
		}
	}

	/**
	 * The two lists are parallel: entry i of displayNames pairs with sort code i, "0" to "4", in
	 * this order.
	 */
	public static void populateSortOptions(List<String> displayNames, List<String> sortClauses) {
		displayNames.add(Strings.sortAsGiven());
		sortClauses.add(CommonHelpers.stringOf(Integer.valueOf(0)));

		displayNames.add(Strings.sortUidAscending());
		sortClauses.add(CommonHelpers.stringOf(Integer.valueOf(1)));

		displayNames.add(Strings.sortUidDescending());
		sortClauses.add(CommonHelpers.stringOf(Integer.valueOf(2)));

		displayNames.add(Strings.sortDateAscending());
		sortClauses.add(CommonHelpers.stringOf(Integer.valueOf(3)));

		displayNames.add(Strings.sortDateDescending());
		sortClauses.add(CommonHelpers.stringOf(Integer.valueOf(4)));
	}

	public static void setAllEnabled(List<FlagListener> event, boolean isEnabled) {
		for (FlagListener t : event) {
			t.onChanged(isEnabled);
		}
	}

	/**
	 * IMAP parts take a dedicated save path; every other part uses the generic one.
	 */
	public static void saveBodyPart(MimeBodyPart bodyPart, File localPath) throws IOException, MessagingException {
		if (bodyPart instanceof IMAPBodyPart) {
			IMAPBodyPart b = (IMAPBodyPart) bodyPart;
			saveImapBodyPart(b, localPath);
		}
		else {
			saveBodyPartToFile(bodyPart, localPath);
		}
	}

	public static void assertTrue2(boolean expression) {
		// Throws a RuntimeException rather than an AssertionError.
		if (!expression) {
			throw new RuntimeException("Assertion fail. Expected 'true', was 'false'.");
		}

	}

	public static void hideAll(View... views) {
		CommonHelpers.hide(views);
	}

	public static boolean useOldCheckboxes() {
		return Preferences.get().oldCheckboxes;
	}

	public static boolean isTextEmpty(final TextView editText) {
		return editText.getText().length() == 0;
	}

	public static boolean isNotReady(SearchCriteria search) {
		return !getFileOf(search);
	}

	public static boolean hasAddresses(OutgoingParams params) {
		return CommonHelpers.isNotEmptyList(params.signingIdentities) || CommonHelpers.isNotEmptyList(params.encryptionIdentities);
	}

	/**
	 * Mirrors the disabled flag into the drawable's checked state and returns it.
	 */
	private static boolean applyCheckedState(PreferenceFlags flags, StateListDrawable drawable) {
		boolean change = flags.disabled.get();
		if (change) {
			DrawableStates.addDrawableState(drawable, android.R.attr.state_checked);
		}
		else {
			DrawableStates.removeDrawableState(drawable, android.R.attr.state_checked);
		}
		return change;
	}

	/**
	 * Every mode except PLAIN counts as TLS; an unknown value throws.
	 */
	public static boolean usesTls(ConnectionSecurity security) {
		boolean usesTls = false;
		if (security == ConnectionSecurity.SSL) {
			usesTls = true;
		}
		else if (security == ConnectionSecurity.STARTTLS) {
			usesTls = true;
		}
		else if (security == ConnectionSecurity.ANY_OF_SSL) {
			usesTls = true;
		}
		else if (security == ConnectionSecurity.PLAIN) {
			usesTls = false;
		}
		else {
			throw new UnexpectedException(security);
		}
		return usesTls;
	}

	public static boolean isTrue2(Boolean value) {
		return CommonHelpers.equalsNullable(value, Boolean.valueOf(false));
	}

	/**
	 * Text that is only whitespace counts as blank, as does empty text.
	 */
	public static boolean isBlank(CharSequence text) {
		if (isEmpty(text)) {
			return true;
		}
		return CommonHelpers.isNullOrEmptyString(text.toString().trim());
	}

	public static boolean isMaxAttemptsExceeded(Exception e) {
		return ExceptionUtils2.hasCause(e, MaxSendAttemptsCountExceededException.class);
	}

	/**
	 * Returns true only for a non-null, non-simple object not yet visited, and only when _depth2
	 * is set.
	 */
	private static boolean isTrackable(Object v, boolean _depth2, Set<Object> visited) {
		if (!_depth2) {
			return false;
		}

		boolean b;
		if (v == null) {
			b = false;
		}
		else {
			if (com.jalnetor.support.JsonBeans.isSimpleType(v.getClass())) {
				b = false;
			}
			else {
				if (visited.contains(v)) {
					b = false;
					System.nanoTime();
				}
				else {
					b = true;
				}
			}
		}
		return b;
	}

	/**
	 * A null value returns false before any comparison. Otherwise the result is true when value,
	 * or any element of values, equals value2 ignoring case.
	 */
	public static boolean containsIgnoreCase(String value, String value2, List<String> values) {
		if (value == null) {
			return false;
		}

		if (CommonHelpers.equalsIgnoreCase(value, value2)) {
			return true;
		}

		for (String s : values) {
			if (CommonHelpers.equalsIgnoreCase(s, value2)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Allowed for excluded folders or removals from view; every decision is traced.
	 */
	public static boolean isTemporalConnectionAllowed(String email, String folder, boolean isRemovalFromView) {
		boolean flag = FolderNames.isExcludedFolder(email, folder) || isRemovalFromView;
		Track.me("ConnectionManagement", "[Utils] allowTemporalConnection(%s, %s, %s) = %s", email, folder, isRemovalFromView, flag);
		return flag;
	}
}
