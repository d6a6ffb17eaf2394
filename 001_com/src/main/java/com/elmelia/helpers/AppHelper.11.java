package com.elmelia.helpers;

import android.app.Notification;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import com.jalnetor.commons.debug.DebugDumper;
import com.jalnetor.commons.debug.MessageBody2;
import com.jalnetor.commons.events.EventBus;
import com.jalnetor.commons.exceptions.InvalidIPAddressException;
import com.jalnetor.commons.network.NetworkState;
import com.jalnetor.commons.network.NetworkStatus;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CoreUtils;
import com.jalnetor.commons.utils.DimensionUtils;
import com.jalnetor.commons.utils.FileSystemUtils;
import com.jalnetor.commons.utils.IoUtils;
import com.jalnetor.pgp.entities.CryptoIdentity;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.jalnetor.reflect.LayoutBuilder;
import com.elmelia.EncryptionAlgorithm;
import com.elmelia.StoragePaths;
import com.jalnetor.pgp.UnexpectedException;
import com.elmelia.activity.addressbook.GroupService;
import com.elmelia.activity.messagecompose.ComposeMode;
import com.elmelia.activity.messagecompose.CryptoIdentityInfo;
import com.elmelia.activity.messagecompose.SignerItem2;
import com.elmelia.cache.UnreadCounter;
import com.elmelia.checks.FolderNames;
import com.elmelia.checks.MailUtils;
import com.elmelia.contentcache.AccountPreloader;
import com.elmelia.contentcache.AccountPreloaderRegistry;
import com.elmelia.contentcache.PreloadTask;
import com.elmelia.counters.CountCache;
import com.elmelia.database.rows.CryptoSettingsRow;
import com.elmelia.filter.CountQuery;
import com.elmelia.filter.SearchCriteria;
import com.elmelia.filter.SortOptions;
import com.elmelia.ValueHolder;
import com.elmelia.items.Item;
import com.elmelia.models.Attachment2;
import com.elmelia.models.FolderDisplayNames;
import com.elmelia.models.FolderType;
import com.elmelia.models.LocalFolders;
import com.elmelia.newmail.NewMailNotifier2;
import com.elmelia.offline2.OfflineMessageStore;
import com.elmelia.callbacks.PartialMessageStore;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.preferences.Preferences;
import com.elmelia.providers.ProviderLookup;
import com.elmelia.providers.ProviderPair;
import com.elmelia.rules.MessageRules;
import com.elmelia.rules.RuleStore;
import com.elmelia.crypto2.SignatureResult;
import com.elmelia.download.AttachmentDirs;
import com.elmelia.tuples.Tuple3;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.internet.ContentType;
import javax.mail.internet.MailDateFormat;
import javax.mail.internet.ParseException;
import javax.mail.internet.UniqueValue;
import my.org.json.JSONArray;

public class AppHelper {

	public static final MessageBody2 jsonHelper = new MessageBody2();

	public static final boolean ALLOW_REPLY = true;

	private static CountCache cacheService;

	public static boolean enabled = true;
	public static boolean enabled2;

	public static int activeCount;

	public static String transferEncoding = "base64";

	public static final int ENABLED_FLAG = 1;

	private static Context appContext;

	public static DisplayMode displayMode = DisplayMode.Mode2;

	private static LocalFolders fileCache;

	private static EventBus appStorage;

	private static GroupService addressBook;

	/**
	 * 1024 * 1024 = 1048576 bytes.
	 */
	public static final int MEGABYTE = 1024 * 1024;

	/**
	 * A single thread runs tasks one at a time in submission order.
	 */
	private static ExecutorService executor = Executors.newSingleThreadExecutor();

	/**
	 * Long.MIN_VALUE milliseconds is earlier than any real date.
	 */
	public static final Date MIN_DATE = new Date(Long.MIN_VALUE);

	private static MailDateFormat mailDateFormat = new MailDateFormat();

	public static final Object LOCK = new Object();

	public static String getCategoryKey(int categoryId) {
		return "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}/categoryId=" + categoryId;
	}

	public static Date parseDate(String time) throws java.text.ParseException {
		return mailDateFormat.parse(time);
	}

	public static List<View> findViewsWithId(View v, int id) {
		// A null root gives an empty list. Otherwise the root itself is included when its id
		// matches, ahead of its descendants.
		if (v == null) {
			return CoreUtils.emptyList();
		}

		List<View> ret = CoreUtils.newArrayList();
		if (v.getId() == id) {
			ret.add(v);
		}

		if (v instanceof ViewGroup) {
			findViewsById((ViewGroup) v, id, ret);
		}

		return ret;
	}

	private static ContentType getContentType(Message m) throws MessagingException, ParseException {
		String contentType = m.getContentType();
		// A missing or empty header gives null. A malformed one throws ParseException.
		if (CoreUtils.isNullOrEmptyString(contentType)) {
			return null;
		}

		return new ContentType(contentType);
	}

	public static void applyThemeBackground(View v) {
		setElevation(v, (float) activeCount);

		if (Preferences.j()) {
			v.setBackgroundColor(0xFFF0F0F0);
		} else {
			v.setBackgroundColor(0xFF404040);
		}
	}

	public static boolean isOnline() {
		NetworkStatus service = ServiceLocator.getService(NetworkStatus.class);
		// Only Wi-Fi counts. Other network types make this false.
		return service.isWifiUp();
	}

	public enum SingleMode {
		Mode1
	}

	public static boolean isEqual(String a, String b) {
		return CoreUtils.equalsNullable(a, b);
	}

	public static boolean hasUncheckedItem(List<SignatureResult> results) {
		// An empty list gives false.
		for (SignatureResult result : results) {
			if (!result.verified) {
				return true;
			}
		}

		return false;
	}

	public static NetworkState getNetworkState() {
		return ServiceLocator.getService(NetworkStatus.class).getSnapshot2();
	}

	public static CountQuery getMailboxInfo(String accountId, String folderId) {
		return getMailboxService().get3(accountId, folderId);
	}

	public enum DisplayMode {
		Mode1,
		Mode2,
	}

	public static String getFormattedString(int resId) {
		String text = CoreUtils.getResources().getString(resId);
		text = StringUtils.replace(text, "{product}", getAppName());
		text = StringUtils.replace(text, "{support-email}", getDevEmailAddress());
		return text;
	}

	public static String hashToString(Object object) {
		// A null object gives null, not a string.
		return object == null ? null : CoreUtils.toHexString2(object.hashCode());
	}

	public static List<File> listFiles(File dir) {
		return CoreUtils.listFilesOrEmpty(dir);
	}

	public enum NavigationAction {
		SwitchToAccount, GoToInbox
	}

	public static <T1, T2, T3> Map<T1, Tuple3<T1, T2, T3>> indexByFirst(List<Tuple3<T1, T2, T3>> all) {
		Map<T1, Tuple3<T1, T2, T3>> ret = CoreUtils.newHashMap();
		for (Tuple3<T1, T2, T3> tuple : all) {
			// A repeated key keeps the last tuple with that key. Earlier ones are overwritten.
			ret.put(tuple.a, tuple);
		}
		return ret;
	}

	private static void setViewPadding(View view) {
		LayoutBuilder.wrap(view).paddingLeft(DimensionUtils.dipToPx(12));
	}

	public static void stopAndWait(String accountId) {
		AccountPreloaderRegistry service = ServiceLocator.getService(AccountPreloaderRegistry.class);
		AccountPreloader preloader = service.getOrCreate(accountId);
		// Returns at once when there is no preloader or no task to wait on.
		if (preloader == null) {
			return;
		}

		PreloadTask task = preloader.onPreloadRequest();
		if (task == null) {
			return;
		}

		try {
			task.waitForCompletion();
		} catch (InterruptedException e) {
			// Catching InterruptedException clears the thread's interrupted status. The caller
			// sees only the wrapping RuntimeException.
			throw new RuntimeException(e);
		}
	}

	public static Context getAppContext() {
		if (appContext == null) {
			// Looked up once and kept. A null result is looked up again on the next call.
			appContext = ServiceLocator.getService(Context.class);
		}

		return appContext;
	}

	public static ComposeMode toComposeMode(int mode) {
		// Codes 5, 1, 2 and 3 map to compose modes. 4 and every other value throw
		// UnexpectedException.
		if (mode == 5) {
			return ComposeMode.Compose;
		}
		if (mode == 1) {
			return ComposeMode.Reply;
		}
		if (mode == 2) {
			return ComposeMode.ReplyAll;
		}
		if (mode == 3) {
			return ComposeMode.Forward;
		}
		if (mode == 4) {
			throw new UnexpectedException(mode);
		}

		throw new UnexpectedException(mode);
	}

	public static SearchCriteria getMailboxKey(String accountId, String folderId) {
		return getMailboxService().get3(accountId, folderId).b;
	}

	public static String getListUnsubscribe(Object message) throws MessagingException {
		if (message == null) {
			return null;
		}

		// Any non-null object other than a javax.mail Message throws.
		if (!(message instanceof Message)) {
			throw new UnexpectedException(message.getClass());
		}

		Message m = (Message) message;

		return MailUtils.getFirstHeader(m, "List-Unsubscribe");
	}

	public static String toSubscribedUri(String email) {
		return String.format("subscribed://%s", email);
	}

	public static <T1, T2, T3> Map<T2, Tuple3<T1, T2, T3>> indexBySecond(List<Tuple3<T1, T2, T3>> all) {
		Map<T2, Tuple3<T1, T2, T3>> ret = CoreUtils.newHashMap();
		for (Tuple3<T1, T2, T3> tuple : all) {
			// A repeated key keeps the last tuple with that key.
			ret.put(tuple.b, tuple);
		}
		return ret;
	}

	public static void cacheFile(File file) {
		if (file == null) {
			return;
		}

		getCommonsService().add(file);
	}

	public static ContentResolver getContentResolver4() {
		return getAppContext().getContentResolver();
	}

	public static SortOptions getFolderInfo(String accountId, String folderId) {
		return getAdUnit(accountId, folderId, false);
	}

	public static String getVisibilityName(int visibility) {
		if (visibility == View.VISIBLE) {
			return "VISIBLE";
		}

		if (visibility == View.INVISIBLE) {
			return "INVISIBLE";
		}

		if (visibility == View.GONE) {
			return "GONE";
		}

		return String.valueOf(visibility);
	}

	public static String getMessageRuleKey(Object message) throws MessagingException {
		if (message == null) {
			return null;
		}

		// Any non-null object other than a javax.mail Message throws.
		if (!(message instanceof Message)) {
			throw new UnexpectedException(message.getClass());
		}

		Message m = (Message) message;
		return MessageRules.javaMailMessages.getRuleKey(m);
	}

	public static <T1, T2, T3> Map<T3, Tuple3<T1, T2, T3>> indexByThird(List<Tuple3<T1, T2, T3>> all) {
		Map<T3, Tuple3<T1, T2, T3>> ret = CoreUtils.newHashMap();
		for (Tuple3<T1, T2, T3> tuple : all) {
			// A repeated key keeps the last tuple with that key.
			ret.put(tuple.c, tuple);
		}
		return ret;
	}

	public static void deleteRecursively(File file) {
		FileSystemUtils.deleteRecursively(file);
	}

	public static void deleteByName(String fileName) {
		CoreUtils.touchFile(fileName);
	}

	public static int getFolderOrder(String accountId, String folderId) {
		return getStorageService().getOrder(accountId, folderId);
	}

	public static Resources getResources3() {
		return getAppContext().getResources();
	}

	public static String getFilePath(File file) {
		return file == null ? null : file.getPath();
	}

	public static String resolveAddress(String email) throws MessagingException {
		return getServerId(email, ServiceLocator.getService(OfflineMessageStore.class));
	}

	public static <T> List<T> removeNulls(List<T> list) {
		List<T> ret = CoreUtils.newArrayList();
		for (T item : list) {
			if (item == null) {
				continue;
			}

			ret.add(item);
		}
		return ret;
	}

	// True when the sum of the RGB channels is above 3 * 128.
	public static boolean isLightColor(int color) {
		// Mid gray (128, 128, 128) sums to exactly 384 and counts as not light. (129, 128, 128)
		// counts as light.
		return 128 - Color.red(color) + 128 - Color.green(color) + 128 - Color.blue(color) < 0;
	}

	public static int getLuminance(int color) {
		// The weights are per thousand and the integer division truncates. White gives 255, (128,
		// 128, 128) gives 128000 / 1000 = 128, and pure red gives 76245 / 1000 = 76.
		return (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000;
	}

	public static Uri getInternalUri(File file) {
		String relativePath = IoUtils.relativePath(getAppDataDir(), file);
		return Uri.parse(String.format("content://%s.internal/%s", CoreUtils.getPackageName(), relativePath));
	}

	public static String replacePackageName(String s) {
		if (s == null) {
			// Null passes through unchanged.
			return null;
		}

		String packageName = StoragePaths.getPackageName();
		// The pattern ends in "/", so "com.elmelia/" never matches inside "com.elmelia.pro/".
		// Each line rewrites only its exact package, and running both leaves either prefix
		// pointing at the current package.
		s = replaceResourcePackage(s, "com.elmelia", packageName);
		s = replaceResourcePackage(s, "com.elmelia.pro", packageName);

		return s;
	}

	private static String replaceResourcePackage(String s, String packageName, String packageName2) {
		// Pattern.quote makes the dots in the search literal. The replacement is not quoted, which
		// holds because a package name has no "$" or "\".
		return s.replaceAll(Pattern.quote(String.format("android.resource://%s/", packageName)), String.format("android.resource://%s/", packageName2));
	}

	public static String getDisplayNameOrDefault(String folderName, String displayName) {
		if (StringUtils.isNullOrEmpty(displayName)) {
			if (FolderNames.isLocalOrSystemFolder(folderName) || FolderNames.isRootFolderId(folderName)) {
				displayName = FolderDisplayNames.getFolderNameByPath(folderName);
			} else {
				displayName = folderName;
			}
		}
		return displayName;
	}

	public static List<Attachment2> filterVisible(List<Attachment2> attachments) {
		List<Attachment2> ret = CoreUtils.newArrayList();
		for (Attachment2 attachment : attachments) {
			// Encrypted attachments are left out. The input list is not changed.
			if (attachment.encrypted) {
				continue;
			}

			ret.add(attachment);
		}
		return ret;
	}

	public static Locale getPreferredLocale() {
		String preferredLanguage = Preferences.c().language;
		// Without a language preference the JVM default locale is used.
		if (preferredLanguage != null) {
			return new Locale(preferredLanguage);
		} else {
			return Locale.getDefault();
		}
	}

	private static int nextIndex(int i) {
		if (i < 0) {
			throw new UnexpectedException(i);
		}
		return i + 1;
	}

	public static FolderType getFolderType(String folderId) {
		// Only local folders have a stored type. Every other id gives Etc.
		if (FolderNames.isLocalFolder(folderId)) {
			LocalFolders cache = ServiceLocator.getService(LocalFolders.class);
			return cache.getFolder(folderId).getType();
		}

		return FolderType.Etc;
	}

	public static RuleStore getRulesService2() {
		RuleStore remoteService = ServiceLocator.getService(RuleStore.class);
		return remoteService;
	}

	// The flat list holds triples: address, name, key.
	public static List<SignerItem2> parseComposeFields(List<String> fields) {
		List<SignerItem2> items = CoreUtils.newArrayList();

		int count = fields.size();
		int i = 0;
		// The size must be a multiple of 3, or the trailing get runs past the end and throws. The
		// item's own name is the address, and the key goes into the identity's title.
		while (i < count) {
			String address = fields.get(i++);
			String name = fields.get(i++);
			String key = fields.get(i++);

			SignerItem2 item = SignerItem2.create();
			item.name = address;
			item.primaryKey = new CryptoIdentityInfo();
			item.primaryKey.name = name;
			item.primaryKey.title = key;
			item.primaryKey.address = address;
			item.selected = true;

			items.add(item);
		}

		return items;
	}

	private static void createNoMediaFile(File dir) {
		try {
			// Android's media scanner skips a directory holding ".nomedia". The directory is
			// created first so the write has a place to go.
			CoreUtils.mkdirsCompat(dir);
			IoUtils.writeStringToFile("", CoreUtils.childFile(dir, ".nomedia"));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public static void saveAccountSetting(String accountId, String folderId) {
		// The cached entry is dropped before the stored rows are deleted.
		getFolderCache().remove(accountId, folderId);
		getModelsProvider().deleteByEmailAndPath(accountId, folderId);
	}

	public static EventBus getTaskRunner() {
		if (appStorage == null) {
			// Looked up once and kept. A null result is looked up again on the next call.
			appStorage = ServiceLocator.getService(EventBus.class);
		}

		return appStorage;
	}

	private static String getNotificationFlagsName(int flags) {
		Map<Integer, String> values = CoreUtils.newHashMap();

		values.put(Notification.FLAG_AUTO_CANCEL, "FLAG_AUTO_CANCEL");
		values.put(Notification.FLAG_FOREGROUND_SERVICE, "FLAG_FOREGROUND_SERVICE");
		values.put(Notification.FLAG_GROUP_SUMMARY, "FLAG_GROUP_SUMMARY");
		values.put(Notification.FLAG_HIGH_PRIORITY, "FLAG_HIGH_PRIORITY");
		values.put(Notification.FLAG_INSISTENT, "FLAG_INSISTENT");
		values.put(Notification.FLAG_LOCAL_ONLY, "FLAG_LOCAL_ONLY");
		values.put(Notification.FLAG_NO_CLEAR, "FLAG_NO_CLEAR");
		values.put(Notification.FLAG_ONGOING_EVENT, "FLAG_ONGOING_EVENT");
		values.put(Notification.FLAG_ONLY_ALERT_ONCE, "FLAG_ONLY_ALERT_ONCE");
		values.put(Notification.FLAG_SHOW_LIGHTS, "FLAG_SHOW_LIGHTS");

		return describeFlags(flags, values);
	}

	public static String getLanguageName(String code) {
		String name = new Locale(code).getDisplayName();
		// The suffix is added only for this exact code, compared ignoring case.
		if (CoreUtils.equalsIgnoreCase(code, "zh-rTW")) {
			name += " (Traditional)";
		}
		return name;
	}

	public static String substringBeforeLast(String s, String delimeter) {
		// Returns null for an empty or null input and for a missing delimiter. "a/b/c" with "/"
		// gives "a/b".
		if (CoreUtils.isNullOrEmptyString(s) || CoreUtils.isNullOrEmptyString(delimeter)) {
			return null;
		}

		int i = s.lastIndexOf(delimeter);
		if (i == -1) {
			return null;
		}

		return s.substring(0, i);
	}

	// The flat list holds triples: address, name, title.
	public static List<CryptoIdentity> toCryptoIdentities(List<String> flatList) {
		List<CryptoIdentity> identities = CoreUtils.newArrayList();

		int i = 0;
		final int count = flatList.size();
		// The size must be a multiple of 3. A leftover one or two entries make get throw
		// IndexOutOfBoundsException.
		while (i < count) {
			String address = flatList.get(i++);
			String name = flatList.get(i++);
			String title = flatList.get(i++);

			CryptoIdentity identity = new CryptoIdentity();
			identity.address = address;
			identity.name = name;
			identity.title = title;
			identities.add(identity);
		}

		return identities;
	}

	public static File getCacheDir() {
		return AttachmentDirs.getCacheDir();
	}

	public static Exception findMatchingException(List<Exception> exceptions) {
		for (Exception e : exceptions) {
			if (isTransientError(e)) {
				return e;
			}
		}
		return null;
	}

	private static String getPriorityName(int priority) {
		Map<Integer, String> values = CoreUtils.newHashMap();

		values.put(Notification.PRIORITY_HIGH, "PRIORITY_HIGH");
		values.put(Notification.PRIORITY_LOW, "PRIORITY_LOW");
		values.put(Notification.PRIORITY_MAX, "PRIORITY_MAX");
		values.put(Notification.PRIORITY_MIN, "PRIORITY_MIN");

		return describeFlagsOr(priority, values, "PRIORITY_DEFAULT");
	}

	public static void createEmptyFile(String fileName) throws IOException {
		// An existing file is truncated to zero length. A missing parent directory throws
		// FileNotFoundException.
		new FileOutputStream(fileName).close();
	}

	public static void setHierarchyDelimiter(String accountId, String value) {
		AccountPreferences pr = AccountPreferences.load(accountId);
		// Saves only on a change, so repeated calls with the same delimiter cause no write.
		if (CoreUtils.notEquals((Object) pr.hierarchyDelimiter, (Object) value)) {
			pr.hierarchyDelimiter = value;
			pr.save();
		}
	}

	public static UnreadCounter getFolderCache2() {
		return ServiceLocator.getService(UnreadCounter.class);
	}

	private static String getDefaultsName(int flags) {
		Map<Integer, String> values = CoreUtils.newHashMap();

		// DEFAULT_ALL has all bits set, so it overlaps every other DEFAULT_ flag.
		values.put(Notification.DEFAULT_ALL, "DEFAULT_ALL");
		values.put(Notification.DEFAULT_LIGHTS, "DEFAULT_LIGHTS");
		values.put(Notification.DEFAULT_SOUND, "DEFAULT_SOUND");
		values.put(Notification.DEFAULT_VIBRATE, "DEFAULT_VIBRATE");

		return describeFlags(flags, values);
	}

	public static List<String> toNames(List<Item> items) {
		List<String> names = CoreUtils.newArrayList();
		for (Item item : items) {
			names.add(toName(item));
		}
		return names;
	}

	public static boolean isPrimaryAccount(String accountId) {
		return StringUtils.equals(LocalFolders.getOutboxId(), accountId);
	}

	public static boolean shouldNotify(String accountId, String folderId) {
		return NewMailNotifier2.getInstance().hasNewMail(accountId, folderId);
	}

	public static String generateMessageId() {
		return UniqueValue.getUniqueMessageIDValue();
	}

	public static List<String> toWildcardPattern(List<String> input) {
		return replaceAllIn(input, "%", "*");
	}

	public static boolean isSecondaryAccount(String accountId) {
		return StringUtils.equals(LocalFolders.getDraftsId(), accountId);
	}

	public static boolean isDifferent(String string1, String string2) {
		// A null second string counts as not different, even when the first is non-null.
		if (string2 == null) {
			return false;
		}

		return !CoreUtils.equalsNullable(string1, string2);
	}

	public static File getAttachmentFile(String name) {
		return createTempFile(StoragePaths.getEmbeddedImagesDir(), name);
	}

	public static List<String> toSqlPattern(List<String> input) {
		return replaceAllIn(input, "*", "%");
	}

	public static void applyDifference(String currentBody, String newBody) {
		List<String> imageUrls1 = extractImageUrls(currentBody);
		List<String> imageUrls2 = extractImageUrls(newBody);
		deleteTempFiles(zipToMap(imageUrls1, imageUrls2).b);
	}

	public static boolean isGroupingByDate() {
		return Preferences.d().showGroupingByDate;
	}

	public static GroupService getAddressBook() {
		if (addressBook == null) {
			// Looked up once and kept. A null result is looked up again on the next call.
			addressBook = ServiceLocator.getService(GroupService.class);
		}

		return addressBook;
	}

	public static String normalizePath(String dir) {
		// java.io.File drops repeated and trailing separators, so "a//b/" becomes "a/b".
		return dir == null ? null : new File(dir).getPath();
	}

	public static boolean hasProviderAuthority(String packageName, String authority) {
		try {
			PackageInfo packageInfo = CoreUtils.getPackageManager().getPackageInfo(packageName, PackageManager.GET_PROVIDERS);
			// providers is null when the package declares none. An unknown package lands in the
			// catch, and both cases give false.
			if (packageInfo.providers != null) {
				for (ProviderInfo p : packageInfo.providers) {
					if (CoreUtils.equalsIgnoreCase(p.authority, authority)) {
						return true;
					}
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
		}

		return false;
	}

	public static boolean hasMixedEncryption(List<String> addresses) {
		EncryptionAlgorithm prev = null;

		// The first address with a non-null content_encryption becomes the reference, and while it
		// is null the next address takes its place. Empty and single-address lists give false. A
		// null row from getCryptoSettings would throw.
		for (String address : addresses) {
			CryptoSettingsRow crypto = getCryptoSettings(address);

			if (prev == null) {
				prev = crypto.content_encryption;
				continue;
			}

			if (prev != crypto.content_encryption) {
				return true;
			}
		}

		return false;
	}

	public static <T> ValueHolder<T> createHolder() {
		return new ValueHolder<T>();
	}

	private static Integer parseIntParam(String url, String name) {
		String value = extractParam(url, name);

		if (CoreUtils.isNullOrEmptyString(value)) {
			return null;
		}

		// A present but non-numeric value throws NumberFormatException. Only a missing or empty
		// value gives null.
		return Integer.parseInt(value);
	}

	public static String stripMailto(String value) {
		return formatTrackedName(value, "mailto:", "mailto:");
	}

	public static JSONArray toJsonArray(List<?> items) {
		return DebugDumper.toJsonArray(items);
	}

	public static OfflineMessageStore getRemoteService() {
		return ServiceLocator.getService(OfflineMessageStore.class);
	}

	// Reads the value of a "/name=value" segment; the value ends at the next "/" or at the end.
	private static String extractParam(String url, String name) {
		if (url == null) {
			return null;
		}

		String paramName = "/" + name + "=";
		int i = url.indexOf(paramName);
		if (i == -1) {
			return null;
		}

		// Searching from i + 1 skips the match's own leading "/". For "a/id=42/b" and name "id": i
		// = 1, k = 7, and the result is substring(5, 7) = "42". With "/id=/" the result is "", and
		// parseIntParam turns that into null.
		int k = url.indexOf("/", i + 1);
		if (k != -1) {
			return url.substring(i + paramName.length(), k);
		} else {
			return url.substring(i + paramName.length());
		}
	}

	public static String joinList(List<?> emails) {
		return DebugDumper.listToJsonString(emails);
	}

	/**
	 * "example.onmicrosoft.com" matches, but bare "onmicrosoft.com" does not, because of the
	 * leading dot.
	 */
	public static boolean isOffice365Domain(String domain) {
		return StringUtils.endsWith(domain, ".onmicrosoft.com");
	}

	public static PartialMessageStore getOAuthManager() {
		return ServiceLocator.getService(PartialMessageStore.class);
	}

	public static ProviderPair getProviderInfo(String address) {
		ProviderLookup z = ServiceLocator.getService(ProviderLookup.class);
		return z.findProviderPair(address);
	}

	public static List<SignerItem2> excludeSpecialItems(List<SignerItem2> signers) {
		List<SignerItem2> regular = CoreUtils.newArrayList();

		for (SignerItem2 item : signers) {
			// Items at position 3 are dropped.
			if (item.position != 3) {
				regular.add(item);
			}
		}

		return regular;
	}

	public static String getAppAuthority() {
		return CoreUtils.getPackageName();
	}

	public static void checkIpAddress(String value) throws InvalidIPAddressException {
		// Only IPv4 addresses pass.
		if (!isIpv4Address(value)) {
			throw new InvalidIPAddressException(value);
		}
	}

	public static boolean allHaveState2(List<SignerItem2> signers) {
		for (SignerItem2 signer : signers) {
			// An empty list gives true.
			if (signer.position != 2) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Always throws and never returns. The unchecked cast to T is erased at run time, so a checked
	 * exception leaves without being declared. The RuntimeException return type lets a caller
	 * write "throw rethrowUnchecked(e)" so the compiler sees the path end.
	 */
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable ex) throws T {
		throw (T) ex;
	}

}
