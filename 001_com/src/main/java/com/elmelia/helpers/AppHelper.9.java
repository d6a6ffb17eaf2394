package com.elmelia.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.shapes.Shape;
import android.net.Uri;
import android.os.Build;
import android.view.ContextMenu;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnetor.R;
import com.jalnetor.commons.FileDeleter;
import com.jalnetor.commons.debug.MessageBody2;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.AppVersion;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.DimensionUtils;
import com.jalnetor.commons.utils.ExceptionUtils2;
import com.jalnetor.commons.utils.UiDefaults;
import com.jalnetor.commons.utils.WindowUtils;
import com.jalnetor.navdrawer.FolderItem;
import com.jalnetor.pgp.StringUtils2;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.jalnetor.reflect.LayoutBuilder;
import com.jalnetor.reflect.query.FieldQueries;
import com.elmelia.AccountTypes;
import com.elmelia.AccountUtils;
import com.elmelia.AvatarDrawables;
import com.elmelia.ErrorLog;
import com.elmelia.ExceptionInfo;
import com.elmelia.Extractors;
import com.elmelia.Mapper;
import com.elmelia.R_;
import com.elmelia.ServiceHolder;
import com.elmelia.StoragePaths;
import com.elmelia.StringCache;
import com.elmelia.Strings;
import com.elmelia.Task;
import com.elmelia.UriResolver;
import com.elmelia.checks.AddressService;
import com.elmelia.checks.FolderNames;
import com.elmelia.checks.MailUtils;
import com.elmelia.checks.SentMailUploader;
import com.elmelia.contacts.ContactsCache;
import com.elmelia.counter.CountdownRunnable;
import com.elmelia.counter.PendingCounterRegistry;
import com.elmelia.counters.FolderCounter;
import com.elmelia.crypto2.ListCache;
import com.elmelia.database.Database;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.readers.Readers;
import com.elmelia.database.rows.AccountSignatureRow;
import com.elmelia.dispatch.BaseListener;
import com.elmelia.dispatch.NotificationHub;
import com.elmelia.download.DownloadStatusCache;
import com.elmelia.exceptions.DisconnectedException;
import com.elmelia.exceptions.NetworkDisconnectedException;
import com.elmelia.filter.FilterListener;
import com.elmelia.filter.SearchCriteria;
import com.elmelia.ValueHolder;
import com.elmelia.models.LocalFolders;
import com.elmelia.models.MessageFolder;
import com.elmelia.newmail.AccountInfo;
import com.elmelia.offline2.MessageInfo;
import com.elmelia.preferences.Preferences;
import com.elmelia.rules.ConnectionManagementPolicies;
import com.elmelia.rules.Rule;
import com.elmelia.rules.RuleType;
import com.elmelia.second.ExchangeAccountsCache;
import com.elmelia.service.LocalSessionController;
import com.elmelia.service.ServiceOperation;
import com.elmelia.spam.SpamPurchase;
import com.elmelia.sync.KeyFunc;
import com.elmelia.sync.MatchResult;
import com.elmelia.sync.MessageMatcher;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.mail.Header;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

import microsoft.exchange.webservices.data.ConnectionNotEstablishedException;
import microsoft.exchange.webservices.data.EWSHttpException;

import my.javax.xml.stream.XMLStreamException;

public class AppHelper {

	public static <Base, Obj extends Base, Prop> boolean containsProperty(List<Obj> list, Prop value, Mapper<Base, Prop> mapper) {
		// indexOfByProperty returns -1 when no element matches.
		return CommonHelpers.indexOfByProperty(list, value, mapper) != -1;
	}

	public static boolean isLatchOpen(CountDownLatch latch) {
		return CommonHelpers.awaitLatchNow(latch);
	}

	/**
	 * -1 is the "not found" index, so any other index counts as present.
	 */
	public static boolean isSetOrPresent(boolean b, int i) {
		return b || i != -1;
	}

	public static int pendingCount = 0;

	public static int retryCount = 0;

	public static int pendingCount2 = 0;

	public static int activeCount;

	public static Runnable pendingAction;

	private static final String EMAIL_LOCAL_PART_PLACEHOLDER = "%EMAILLOCALPART%";

	public static final int ENABLED_FLAG = 1;

	private static FileDeleter getCommonsService() {
		return ServiceLocator.get(FileDeleter.class);
	}

	private static ListCache messageStore;

	private static ListCache getStoreService() {
		// The service is looked up on first use and then kept for the life of the process.
		if (messageStore == null) {
			messageStore = ServiceLocator.get(ListCache.class);
		}
		return messageStore;
	}

	private static final List<String> spamSettingNames = CommonHelpers.listOf(new String[]{
			"spam.month",
			"spam.annual"});

	private static LocalFolders fileCache;

	private static boolean autoRefreshEnabled;

	private static SpamPurchase billingManager;

	private static StringCache gvService;

	private static boolean enabledFlag = true;

	/**
	 * A fresh list is returned, so callers can change it without touching spamSettingNames.
	 */
	private static List<String> getDefaultSpamTags() {
		List<String> result = CommonHelpers.newArrayList();
		result.addAll(spamSettingNames);
		return result;
	}

	private static AddressService getAddressService() {
		return ServiceLocator.get(AddressService.class);
	}

	private static List<AccountInfo> getNewMailNotifications() {
		return com.elmelia.newmail.NewMailNotifier2.getInstance().getAccountInfos();
	}

	public static boolean isSupported() {
		return true;
	}

	public static boolean isNotSupported() {
		return false;
	}

	private static final boolean DEBUG_FLAG = false;

	private static String appName;

	private static String getAppName() {
		if (appName == null) {
			appName = CommonHelpers.getResources2().getString(Strings.appName);
		}
		return appName;
	}

	private static boolean defaultFlag = true;

	private static ContactsCache fetchService;

	private static ContactsCache getFetchService() {
		if (fetchService == null) {
			fetchService = (ContactsCache) ServiceLocator.get(ContactsCache.class);
		}
		return fetchService;
	}

	private static DownloadStatusCache getDataManager() {
		return DownloadStatusCache.getInstance();
	}

	public static DisplayMode displayMode = DisplayMode.Mode2;

	/**
	 * This is the sum of retryCount and activeCount. pendingCount and pendingCount2 are not
	 * included.
	 */
	public static int getTotalCount() {
		return retryCount + activeCount;
	}

	public static boolean alwaysTrue() {
		return true;
	}

	public static void clearNotifications() {
		refreshAllAccounts(UiDefaults.emptyRunnable);
	}

	public static Shape createAvatarShape() {
		return new Shape() {

			@Override
			public void draw(Canvas canvas, Paint paint) {
				// The circle uses the shorter side as its diameter and is centred at (pc/2, pc/2),
				// which keeps it in the top-left square. For a 100x80 shape, pc is 80, giving a
				// centre at (40,40) and a radius of 40.
				int py = (int) getHeight();
				int pt = (int) getWidth();
				int pc = Math.min(pt, py);

				float ex = pc / 2;
				float ey = pc / 2;
				int r = pc / 2;
				float cx = ex, cy = ey;

				// New Paint objects are used here, so the paint passed in by the caller has no
				// effect on the colours or the stroke.
				Paint paint2 = new Paint();
				paint2.setAntiAlias(true);
				paint2.setColor(0xff888888);
				paint2.setStyle(Paint.Style.FILL);
				canvas.drawCircle(cx, cy, r, paint2);

				Paint paint3 = new Paint();
				paint3.setAntiAlias(true);
				paint3.setColor(0xffffffff);
				paint3.setStyle(Paint.Style.STROKE);
				paint3.setStrokeWidth(DimensionUtils.dipToPx(2));

				// check mark points, scaled and centered in the circle
				int d = DimensionUtils.dipToPx(6);
				// The array is built anew on every draw call, so scaling it in place never builds
				// up across redraws. The three points trace a check mark, and the y axis points
				// down.
				float lines[][] = {
						{-1, -1},
						{0, 0},
						{2, -2},
				};
				for (float[] line : lines) {
					line[0] *= d;
					line[1] *= d;
				}
				AvatarDrawables.centerPoints(lines, pc, pc);

				float ax = CommonHelpers.first(lines)[0], ay = CommonHelpers.first(lines)[1];
				// ax/ay start at the first point, so the first pass draws a zero-length segment.
				// Each later pass joins the previous point to the current one.
				for (float[] line : lines) {
					float bx = line[0], by = line[1];
					canvas.drawLine(ax, ay, bx, by, paint3);
					ax = bx;
					ay = by;
				}
			}

		};
	}

	private static Bitmap cachedBitmap;

	public static Bitmap getDefaultContactPicture() {
		if (cachedBitmap == null) {
			cachedBitmap = loadResourceBitmap(R_.drawable.ic_contact_picture);
		}
		return cachedBitmap;
	}

	public static void flushPendingWork() {
		getContactsService().flush();
	}

	public static SentMailUploader getContactsService() {
		return ServiceLocator.get(SentMailUploader.class);
	}

	public static boolean isAvatarMode() {
		return Preferences.get().isAvatarMode;
	}

	public static boolean isAtLeastKitKat() {
		int version = AppVersion.getSdkVersion();
		return version >= 19;
	}

	public static boolean isFeatureEnabled() {
		// Below API 19 this is always false, whatever connectionActive holds.
		boolean contactPicturesFixed = connectionActive;
		if (isAtLeastKitKat()) {
			return contactPicturesFixed;
		} else {
			return false;
		}
	}

	private static Set<String> knownAddresses;

	private static ExchangeAccountsCache secondService;

	public static void cleanUpOrphanFiles() {
		List<File> currentFiles = toFiles(collectSignatureImages());
		List<File> allFiles = CommonHelpers.copyToList(CommonHelpers.getPath(StoragePaths.getEmbeddedImagesDir()));
		MatchResult result;
		try {
			// Files are matched by their lower-cased path, so a difference in case alone does not
			// count as unreferenced. leftOnly holds the files on disk that no stored text refers
			// to.
			result = MessageMatcher.diff(allFiles, currentFiles, new KeyFunc<File>() {

				@Override
				public String keyOf(File file) {
					return CommonHelpers.toLowerCase2(file.getPath());
				}
			});
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		for (Object file : result.leftOnly) {
			cacheFile((File) file);
		}
	}

	/**
	 * The texts come from signatures, quick responses, the default signature, auto-response rules
	 * and draft bodies. Duplicates are kept. Any store left out here would have its images treated
	 * as orphans by cleanUpOrphanFiles.
	 */
	public static List<String> collectSignatureImages() {
		List<String> result = CommonHelpers.newArrayList();

		Database db = AppHelper.getDatabase();

		List<String> texts2 = queryStrings(db, "AccountSignatures", "signatureHtml");
		result.addAll(texts2);

		List<String> texts = queryStrings(db, "QuickResponse", "text");
		result.addAll(texts);

		Preferences cd = Preferences.get();
		result.addAll(extractImageUrls(cd.defaultSignature));

		List<Rule> rules = getRulesService2().getByType(RuleType.AutoResponse);
		for (Rule rule : rules) {
			result.addAll(extractImageUrls(rule.textHtml));
		}

		MessageFolder f = LocalFolders.getDraftsFolder();
		for (Integer uid : f.getMessageIds()) {
			String text = f.getMessageByUid(CommonHelpers.stringOf(uid)).body;
			result.addAll(extractImageUrls(text));
		}

		return result;
	}

	public static void notifyAccountCreated() {
		Track.it("Account created, let's notify service about this.", "RefreshAccounts");
		try {
			// A failure is logged and swallowed, so it never reaches the caller that created the
			// account.
			ServiceLocator.get(NotificationHub.class).stop();
		} catch (Exception e) {
			Track.it("getMailService().refreshAccounts() failed: " + ExceptionUtils2.describe(e), "RefreshAccounts");
			Track.it(e);
		}
	}

	private static MailingListManager attachmentStore;

	private static PendingCounterRegistry bnService;

	public static StringCache getGvService() {
		if (gvService == null) {
			gvService = (StringCache) ServiceLocator.get(StringCache.class);
		}
		return gvService;
	}

	public static LocalFolders getSettingsModel2() {
		if (fileCache == null) {
			fileCache = (LocalFolders) ServiceLocator.get(LocalFolders.class);
		}
		return fileCache;
	}

	public static File getAppDataDir() {
		if (appDataDir == null) {
			// The path is built from the package name under /data/data and is computed once.
			appDataDir = CommonHelpers.toFile("/data/data/" + CommonHelpers.getPackageName3());
		}
		return appDataDir;
	}

	private static File appDataDir;

	// Reads the current process name from /proc
	public static String getProcessName() {
		File f = new File("/proc/" + android.os.Process.myPid() + "/cmdline");
		try (BufferedReader b = new BufferedReader(new FileReader(f))) {
			String r = b.readLine();
			// /proc/<pid>/cmdline holds the arguments separated by NUL characters, so the name is
			// cut at the first NUL. Without that cut the string would carry the trailing NUL bytes
			// and any arguments. An IOException is rethrown unchecked.
			int i = r.indexOf(0);
			if (i != -1) {
				r = r.substring(0, i);
			}
			return r;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public static void registerCloudProviders() {
		registerCloud(new com.jalnetor.clouds.gdrive.GDriveInfo(), new com.jalnetor.clouds.utils.misc.DefaultCloudConfig());
		registerCloud(new com.jalnetor.clouds.box.BoxDescriptor(), new com.jalnetor.clouds.utils.misc.DefaultCloudConfig());
		registerCloud(new com.jalnetor.clouds.dropbox.DropboxStorage(), new com.jalnetor.clouds.utils.misc.DefaultCloudConfig());
		registerCloud(new com.jalnetor.clouds.onedrive.OneDriveProvider(), new com.jalnetor.clouds.utils.misc.OneDriveCloudConfig());
	}

	public static MailingListManager getEventService() {
		if (attachmentStore == null) {
			attachmentStore = (MailingListManager) ServiceLocator.get(MailingListManager.class);
		}
		return attachmentStore;
	}

	private static ConnectionManagementPolicies ruleEngine;

	public static ConnectionManagementPolicies getRulesService() {
		if (ruleEngine == null) {
			ruleEngine = ServiceLocator.get(ConnectionManagementPolicies.class);
		}
		return ruleEngine;
	}

	public static PendingCounterRegistry getSyncService() {
		if (bnService == null) {
			bnService = (PendingCounterRegistry) ServiceLocator.get(PendingCounterRegistry.class);
		}
		return bnService;
	}

	public static void registerSecureStorage() {
		String id = CommonHelpers.getPackageName3();
		// A no-media marker is placed in both the true and the false variant of the app directory.
		createNoMediaFile(com.jalnetor.commons.files.AppDirectories.get(id, true));
		createNoMediaFile(com.jalnetor.commons.files.AppDirectories.get(id, false));
	}

	private static final boolean TRACE_FLAG = false;

	public static final MessageBody2 flagLock = new MessageBody2();

	/**
	 * MIN_DATE and MAX_DATE sit at the extremes of epoch milliseconds, which makes them usable as
	 * open range bounds.
	 */
	public static final Date MIN_DATE = new Date(Long.MIN_VALUE);

	public static final Date MAX_DATE = new Date(Long.MAX_VALUE);

	public static enum NavigationAction {
		SwitchToAccount, GoToInbox,
	}

	public static WebResourceResponse createEmptyResponse() {
		WebResourceResponse r = new WebResourceResponse("application/octet-stream", "utf-8", null);
		// setStatusCodeAndReasonPhrase exists only from API 21. Older versions get the response
		// with its default status and no body.
		if (Build.VERSION.SDK_INT >= 21) {
			r.setStatusCodeAndReasonPhrase(204, "No content");
		}
		return r;
	}

	// Inverts the RGB part and keeps the colour opaque
	public static int invertColor(int color) {
		// The ~ operator flips the alpha byte as well, so the OR forces alpha back to 0xff. For
		// example, 0xff102030 becomes 0x00efdfcf after the flip and 0xffefdfcf after the OR.
		int r = (~color) | 0xff000000;
		return r;
	}

	/**
	 * This is the sum of the per-channel RGB differences, with alpha ignored. The range is 0 to
	 * 765, and black against white gives 765.
	 */
	public static int colorDistance(int a, int b) {
		return Math.abs(Color.red(a) - Color.red(b))
				+ Math.abs(Color.green(a) - Color.green(b))
				+ Math.abs(Color.blue(a) - Color.blue(b));
	}

	public static int getTextLength(TextView v) {
		return v.getText().toString().length();
	}

	public static long sizeOfPath(String path) {
		return CommonHelpers.sizeOfPath(path);
	}

	public static Dialog createProgressDialog(Context context) {
		TextView v = new TextView(context);
		LayoutBuilder builder = LayoutBuilder.wrap(v);
		View layout = builder
				.text(Strings.progressMessage())
				.textSizeSp(18)
				.paddingAll(DimensionUtils.dipToPx(16))
				.getView();

		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setView(layout);
		return dialog.create();
	}

	private static View.OnCreateContextMenuListener createContextMenuListener(final WebView webView) {
		final Context context = webView.getContext();
		return new View.OnCreateContextMenuListener() {

			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
				addWebViewContextMenu(context, webView, menu);
			}

		};
	}

	public static FolderItem findByName(List<FolderItem> items, String name) {
		return CommonHelpers.findFirstByProperty(items, name, Extractors.folderTag);
	}

	public static <T> ValueHolder<T> wrapValue(T value) {
		return new ValueHolder<T>(value);
	}

	public static Task sendMessage2(Task task) throws MessagingException {
		try {
			return LocalSessionController.getInstance().execute(task);
		} catch (Exception ex) {
			// A MessagingException is rethrown as is, and anything else is wrapped with a null
			// message. Callers therefore only ever see MessagingException.
			if (ex instanceof MessagingException) {
				throw (MessagingException) ex;
			}
			throw new MessagingException(null, ex);
		}
	}

	/**
	 * Only failed tasks are logged. Disconnects and network or connection errors are dropped so
	 * that routine connectivity loss does not fill the error log.
	 */
	public static final BaseListener errorListener = new BaseListener() {

		@Override
		public void onNotification(Task task) {
			if (task.isFailed()) {
				Exception e = task.error;
				if (e instanceof DisconnectedException) {
					return;
				}
				if (ExceptionUtils2.isNetworkError(e)) {
					return;
				}
				if (ExceptionUtils2.isConnectionError(e)) {
					return;
				}
				ExceptionInfo info = new ExceptionInfo(e);
				ErrorLog.addError(info);
			}
		}

	};

	/**
	 * A single thread runs submitted tasks one at a time, in order.
	 */
	private static ExecutorService executor = Executors.newSingleThreadExecutor();

	/**
	 * A null account or a local account both use the local session controller. Only remote
	 * accounts get their per-account service.
	 */
	private static ServiceOperation getServiceFor(String accountEmail, boolean localAccount) {
		if (accountEmail == null) {
			return LocalSessionController.getInstance();
		}
		if (localAccount) {
			return LocalSessionController.getInstance();
		}
		return ServiceHolder.getInstance(accountEmail).service;
	}

	public static <T> T getSystemService2(Context context, String name) {
		return (T) context.getSystemService(name);
	}

	public static <T> T getViewTag(View view) {
		return (T) view.getTag();
	}

	public static boolean connectionActive = true;

	public static String newUuid() {
		return UUID.randomUUID().toString();
	}

	public static String getPgpKeyName(long id) {
		return StringUtils2.longToHexPair(id);
	}

	public static String buildQueryKey(String accountEmail, String folderName, String uid) {
		return toContentIdUrl(accountEmail, folderName, uid, false);
	}

	public static List<String> queryColumnValues(Database db, String table, String column) {
		QueryBuilder qb = new QueryBuilder(db);
		qb.addColumn(table);
		qb.select(column);
		return qb.toList(Readers.STRING);
	}

	public static <T> List<T> filterList(Collection<T> col, Mapper<T, Boolean> predicate) {
		return CommonHelpers.filterToList(col, predicate);
	}

	public static List<String> extractNames2(List<MessageInfo> messages) {
		return mapToList(messages, Extractors.idText);
	}

	public static <T> List<T> selectItems2(List<T> items, Object... filters) {
		return FieldQueries.filter(items, filters);
	}

	public static List<Header> getAllHeaders(Message message) throws MessagingException {
		Enumeration e = message.getAllHeaders();
		List<Header> list = Collections.list(e);
		return list;
	}

	public static <K, O> Map<K, O> toMap(List<O> list, Mapper<O, K> mapper) {
		return CommonHelpers.toMap(list, mapper);
	}

	public static <T, Key, Value> Map<Key, Value> toMapByKeys(List<T> list, String name1, String name2) {
		return toKeyValueMap(list, createKeyedLookup(name1), createKeyedLookup(name2));
	}

	/**
	 * The stream is closed in finally, so it is released even when parsing throws.
	 */
	public static MimeMessage readMessage(File path) throws IOException, MessagingException {
		InputStream stream = openFileStream(path);
		try {
			return parseMessage(stream);
		} finally {
			stream.close();
		}
	}

	public static void applyScale(Activity activity) {
		// 0.857142857 is about 6/7, so the window takes that share of each dimension.
		WindowUtils.setWindowSize(activity, 0.857142857f, 0.857142857f);
	}

	public static void setRightOf(View v1, int id) {
		RelativeLayout.LayoutParams lp = getLayoutParams(v1);
		lp.addRule(RelativeLayout.ALIGN_RIGHT, id);
		v1.setLayoutParams(lp);
	}

	public static void setTagFlag(EditText v, boolean b) {
		if (v != null) {
			// A null view is ignored. Otherwise the tag under R.id.tag1 must hold PreferenceFlags.
			PreferenceFlags f = (PreferenceFlags) CommonHelpers.cast(v.getTag(R.id.tag1));
			f.enabled.set(b);
		}
	}

	public static void updateSettings(SearchCriteria newSettings) {
		// Both the mailbox update and the filter receive the clone, so changes the caller later
		// makes to newSettings do not reach them. Only the mailbox update runs under
		// FolderCounter.LOCK.
		SearchCriteria oldSettings = (SearchCriteria) newSettings.clone();

		synchronized (FolderCounter.LOCK) {
			getMailboxService().update(oldSettings);
		}

		FilterListener filterService = getService(FilterListener.class);
		filterService.apply(oldSettings);
	}

	public static void saveSignature3(AccountSignatureRow row) {
		getSignatureDao().save(row);
	}

	public static void deleteByKey(QueryBuilder qb, String key) {
		qb.orderByAsc(new String[]{key});
	}

	/**
	 * A null stream is ignored. A failure while closing is rethrown unchecked, not swallowed.
	 */
	public static void closeQuietly(InputStream inputStream) {
		if (inputStream != null) {
			try {
				inputStream.close();
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
	}

	public static void assertEquals(Object actual, Object expected) {
		// Equality is null-tolerant, so two nulls pass.
		if (!CommonHelpers.equalsNullable(actual, expected)) {
			throw new RuntimeException(String.format("Assertion fail. %s != %s", actual, expected));
		}
	}

	public static void refreshAllAccounts(Runnable onDone) {
		List<String> accounts = AccountUtils.getAccountEmails();

		// The account list is joined only when tracing is on, which avoids building the string
		// otherwise.
		if (Track.isEnabled("ConnectionManagement")) {
			Track.me("ConnectionManagement", "onRefreshAll([%s])", StringUtils.join(accounts, ", "));
		}

		// The countdown starts at the number of accounts. onDone is tied to every account
		// reporting back through onAccountDone, not to any single one.
		CountdownRunnable onAccountDone = new CountdownRunnable(CommonHelpers.sizeOf(accounts), onDone) {

			@Override
			public void run() {
				Track.me("ConnectionManagement", "Refresh completed for one more account...");
				super.run();
			}

		};

		for (String account : accounts) {
			refreshConnection(account, onAccountDone);
		}
	}

	public static void logMessage(String tag, String message) {
		dispatchAwEvent(tag, message, (String) null);
	}

	public static void logList(String tag, String event, List<?> list) {
		// The early return skips joining the list when tracing for this tag is off.
		if (Track.isDisabled(tag)) {
			return;
		}

		Track.me(tag, "%s %s", event, joinList(list));
	}

	public static void assertFalse(boolean condition) {
		if (condition) {
			throw new RuntimeException("Assertion fail. Expected 'false', was 'true'.");
		}
	}

	public static void makeInvisibleAll(View... views) {
		CommonHelpers.makeInvisibleAll(views);
	}

	public static boolean isResourceUri(Uri uri) {
		// The scheme is compared exactly, and a null scheme simply does not match.
		return CommonHelpers.equalsNullable(CommonHelpers.getScheme(uri), "android.resource");
	}

	public static boolean isTransientError(Exception e) {
		if (ExceptionUtils2.hasCause(e, NetworkDisconnectedException.class)) {
			return true;
		}
		if (ExceptionUtils2.isNetworkError(e)) {
			return true;
		}

		if (ExceptionUtils2.hasCause(e, XMLStreamException.class)) {
			XMLStreamException se = ExceptionUtils2.findCause(e, XMLStreamException.class);
			if (se != null) {
				// A stream that ends early arrives as an XMLStreamException wrapping an
				// EOFException. It is treated as a dropped connection, not a bad response.
				if (se.getNestedException() instanceof EOFException) {
					return true;
				}
			}
		}

		// EWS HTTP failures count as transient only when a connection-not-established or an
		// IOException lies in the cause chain. Other EWS HTTP errors fall through to false.
		if (ExceptionUtils2.hasCause(e, EWSHttpException.class)) {
			if (ExceptionUtils2.hasCause(e, ConnectionNotEstablishedException.class)) {
				return true;
			}
			if (ExceptionUtils2.hasCause(e, IOException.class)) {
				return true;
			}
		}

		return false;
	}

	public static boolean isSameMailbox(String accountFolderName, String parentFolderName, boolean oppositeOrder) {
		String accountFolderName2 = MailUtils.encodeText(accountFolderName);
		// The encoded name is used only for the POP3 test, while the candidate test gets the raw
		// names.
		boolean f = FolderNames.isCandidate(accountFolderName, parentFolderName, oppositeOrder)
				|| AccountTypes.isPop3(accountFolderName2);
		return f;
	}

	/**
	 * A null array counts as empty.
	 */
	public static <T> boolean isEmptyArray(T[] array) {
		return array == null || array.length == 0;
	}

	/**
	 * An entry that is not an integer throws NumberFormatException, and no partial result is
	 * returned.
	 */
	public static int[] parseIntArray(String[] a) {
		int[] r = new int[a.length];
		for (int i = 0; i < a.length; i++) {
			String s = a[i];
			r[i] = Integer.parseInt(s);
		}
		return r;
	}

	private static int cachedIndex = -1;

	public static int getSdkVersion() {
		// -1 marks "not yet read", so the SDK string is parsed only once.
		if (cachedIndex == -1) {
			cachedIndex = Integer.parseInt(Build.VERSION.SDK);
		}
		return cachedIndex;
	}

	public static int getDistance(int color1, int color2) {
		return Math.abs(getLuminance(color1) - getLuminance(color2));
	}

	public static Context asContext(Context context) {
		return context;
	}

	public static Drawable getDrawable4(int id) {
		return getResources3().getDrawable(id);
	}

	public static View getContentView(Activity activity) {
		if (activity == null) {
			return null;
		} else {
			return activity.findViewById(android.R.id.content);
		}
	}

	/**
	 * Null gives null. Any string other than "true" in any case gives false.
	 */
	public static Boolean parseBooleanOrNull(String s) {
		return s == null ? null : Boolean.parseBoolean(s);
	}

	public static File getFileFromUri(Uri uri) {
		return UriResolver.toFile(uri);
	}

}
