package com.elmelia.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.View;
import com.jalnetor.commons.events.EventBus;
import com.jalnetor.commons.debug.MessageBody2;
import com.jalnetor.commons.network.NetworkInfo2;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CommandFactory;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.EqualityComparer;
import com.jalnetor.commons.utils.ExceptionUtils2;
import com.jalnetor.reflect.FieldAccessor;
import com.elmelia.AccountUtils;
import com.elmelia.CryptoSettingsStore;
import com.elmelia.DebugConfig;
import com.elmelia.FolderIdResolver;
import com.elmelia.InstanceRegistry;
import com.elmelia.Mapper;
import com.elmelia.R_;
import com.elmelia.StoragePaths;
import com.elmelia.SyncPolicy;
import com.jalnetor.pgp.UnexpectedException;
import com.elmelia.activity.addressbook.GroupService;
import com.elmelia.activity.messageslist.OnRowVisibilityListener;
import com.elmelia.autoconfig.SocketType;
import com.elmelia.checks.ContentTypes;
import com.elmelia.checks.OutgoingParams;
import com.elmelia.connection.ConnectionManager;
import com.elmelia.counter.PendingCounter;
import com.elmelia.counter.PendingCounterRegistry;
import com.elmelia.database.Database;
import com.elmelia.database.DatabaseAccess;
import com.elmelia.database.QueryBuilder;
import com.elmelia.exceptions.DisconnectedException;
import com.elmelia.filter.SearchCriteria;
import com.elmelia.filter.VirtualFolderParamsCache;
import com.elmelia.ValueHolder;
import com.elmelia.models.Bookmark;
import com.elmelia.models.ComposeState;
import com.elmelia.models.FolderType;
import com.elmelia.models.LocalFolders;
import com.elmelia.models.MessageFolder;
import com.elmelia.newmail.NotificationCenter;
import com.elmelia.newmail.NotificationInfo;
import com.elmelia.newmail.NotificationItem;
import com.elmelia.newmail.NotificationRow2;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.preferences.Preferences;
import com.elmelia.rules.Policy;
import com.elmelia.second.LoggingSession;
import com.elmelia.second.MailOperations;
import com.elmelia.second.MessageUid;
import com.elmelia.spam.Ham;
import com.elmelia.spam.Spam;
import com.sun.mail.imap.IMAPFolder;
import com.sun.mail.util.LineOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.PortUnreachableException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import javax.mail.FetchProfile;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.UIDFolder;
import javax.mail.internet.ContentType;
import javax.mail.internet.InternetHeaders;
import javax.mail.internet.MailDateFormat;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimePart;
import javax.mail.search.SearchTerm;

public class AppHelper {

	private static final String EMAIL_LOCAL_PART_TOKEN = "%EMAILLOCALPART%";
	private static final String EMAIL_ADDRESS_TOKEN = "%EMAILADDRESS%";
	private static final Locale RUSSIAN_LOCALE = new Locale("ru", "RU");
	private static VirtualFolderParamsCache virtualFolderParamsCache;
	private static ValueHolder<Boolean> flagHolder = holderOf(Boolean.valueOf(false));

	public static final Date MIN_DATE = new Date(Long.MIN_VALUE);
	public static final Date MAX_DATE = new Date(Long.MAX_VALUE);
	private static int cachedIndex = -1;
	public static boolean allowBackgroundSync = true;
	private static boolean enabledFlag = true;
	public static boolean hasPendingSync = false;
	public static boolean connectionActive = true;

    private static MailDateFormat mailDateFormat = new MailDateFormat();

    /**
     * Both profiles fetch content info, envelope, flags, size and UID. With background sync
     * allowed every header is fetched; otherwise only the listed address and Received headers are.
     */
    public static void fetchMessageDetails(Folder inboxFolder, Message... mm) throws MessagingException {
		FetchProfile profile = new FetchProfile();
		if (allowBackgroundSync) {
			profile.add(IMAPFolder.FetchProfileItem.CONTENT_INFO);
			profile.add(IMAPFolder.FetchProfileItem.ENVELOPE);
			profile.add(IMAPFolder.FetchProfileItem.FLAGS);
			profile.add(IMAPFolder.FetchProfileItem.SIZE);
            profile.add(IMAPFolder.FetchProfileItem.HEADERS);
			profile.add(UIDFolder.FetchProfileItem.UID);
		} else {
			profile.add(IMAPFolder.FetchProfileItem.CONTENT_INFO);
			profile.add(IMAPFolder.FetchProfileItem.ENVELOPE);
			profile.add(IMAPFolder.FetchProfileItem.FLAGS);
			profile.add(IMAPFolder.FetchProfileItem.SIZE);
			profile.add(UIDFolder.FetchProfileItem.UID);
			profile.add("From");
			profile.add("To");
			profile.add("Cc");
			profile.add("Bcc");
			profile.add("Reply-To");
			profile.add("Received");
		}
		inboxFolder.fetch(mm, profile);
	}

	/**
	 * The stream is closed in finally, so the file handle is released even when writing the
	 * message throws.
	 */
	public static void writeMessageToFile(Message source, File file) throws FileNotFoundException, MessagingException, IOException {
		OutputStream stream = openOutputStream(file);
		try {
			writeMessage(source, stream);
		} finally {
			stream.close();
		}
	}

	public static void writeMessage(Message source, OutputStream stream) throws FileNotFoundException, MessagingException, IOException {
		source.writeTo(stream);
	}

	public static void writeMessageToPath(Message source, String path) throws FileNotFoundException, MessagingException, IOException {
		OutputStream stream = openOutputStream(new File(path));
		try {
			writeMessage(source, stream);
		} finally {
			stream.close();
		}
	}

	/**
	 * encrypted and signed are one-element out parameters. They are only ever set to true, never
	 * cleared, so the caller must reset them first.
	 */
	public static void checkMessageSecurity(Message message, boolean[] encrypted, boolean[] signed) throws MessagingException {
		ContentType type = getContentType(message);
		checkContentTypeSecurity(type, encrypted, signed);
	}

	/**
	 * A null type leaves both flags untouched. Signed is checked before encrypted, and only one
	 * flag is set per call.
	 */
	public static void checkContentTypeSecurity(ContentType type, boolean[] encrypted, boolean[] signed) throws MessagingException {
		if (type == null) {
			return;
		}
		String baseType = type.getBaseType();
		if (ContentTypes.isSigned(baseType)) {
			signed[0] = true;
		} else if (ContentTypes.isEncrypted(baseType)) {
			encrypted[0] = true;
		} else if (ContentTypes.isPkcs7Mime(baseType)) {
			String smimeType = getSmimeType(type);
			// A pkcs7-mime part with no smime-type parameter is counted as encrypted, the same as
			// enveloped-data.
			if (CommonHelpers.equalsNullable(smimeType, "enveloped-data") || smimeType == null) {
				encrypted[0] = true;
			} else if (CommonHelpers.equalsNullable(smimeType, "signed-data")) {
				signed[0] = true;
			}
		}
	}

	/**
	 * getNonMatchingHeaderLines(null) excludes nothing, so every header line is written. The empty
	 * line after them ends the header block.
	 */
	private static void writeHeaders(InternetHeaders headers, OutputStream stream) throws IOException {
		LineOutputStream lineOutputStream = new LineOutputStream(stream);
		Enumeration<String> e = headers.getNonMatchingHeaderLines(null);
		while (e.hasMoreElements()) {
			String header = e.nextElement();
			lineOutputStream.writeln(header);
		}
		lineOutputStream.writeln();
		// Flushes before the caller writes the body straight to the underlying stream, so the
		// headers come first.
		lineOutputStream.flush();
	}


	public static void saveBodyPartToFile(MimeBodyPart part, File file) throws IOException, MessagingException {
		OutputStream stream = openOutputStream(file);
		try {
			part.writeTo(stream);
		} finally {
			stream.close();
		}
	}

	public static void setMessageId(MimeMessage message, String messageId) throws MessagingException {
		message.setHeader("Message-ID", messageId);
	}

	public static void saveMultipartToFile(MimeMultipart multipart, File file) throws IOException, MessagingException {
		OutputStream stream = openOutputStream(file);
		try {
			writeMultipart(multipart, stream);
		} finally {
			stream.close();
		}
	}

	/**
	 * The Content-Type header carries the multipart boundary, so the file can be split into its
	 * parts when read back.
	 */
	public static void writeMultipart(MimeMultipart multipart, OutputStream stream) throws IOException, MessagingException {
		InternetHeaders h = new InternetHeaders();
		h.addHeader("Content-Type", multipart.getContentType());
		writeHeaders(h, stream);
		multipart.writeTo(stream);
	}

	/**
	 * Forces base64 for the body whatever charset or content was given.
	 */
	public static void setBase64Text(MimePart mimePart, String text, String bodyCharsetName, String subParts) throws MessagingException {
		mimePart.setText(text, bodyCharsetName, subParts);
		mimePart.setHeader("Content-Transfer-Encoding", "base64");
	}

	public static void assertTrue(boolean expression) {
		if (!expression) {
			throw new RuntimeException("Assertion failed.");
		}
	}

	public static void setViewsVisibility(boolean visibile, View... views) {
		CommonHelpers.setVisibilityAll(visibile ? View.VISIBLE : View.GONE, views);
	}

	public static void showViews(View... views) {
		CommonHelpers.goneAll(views);
	}

	/**
	 * Every view in xx is cleared first. selected is then marked even if it is not one of them.
	 */
	public static void selectOnly(View[] xx, View selected) {
		for (View x : xx) {
			x.setSelected(false);
		}
		selected.setSelected(true);
	}

	/**
	 * Afterwards objects[i] holds the old objects[indexes[i]]. For example, indexes {2,0,1} on
	 * {a,b,c} gives {c,a,b}.
	 */
	public static <T> void reorderByIndexes(Integer[] indexes, T[] objects) {
		// Reads come from the untouched originals, so earlier writes cannot corrupt later reads.
		// indexes needs at least objects.length entries, each within range.
		T[] temp = objects.clone();
		for (int i = 0; i < objects.length; i++) {
			int index = indexes[i];
			temp[i] = objects[index];
		}
		for (int i = 0; i < objects.length; i++) {
			objects[i] = temp[i];
		}
	}

	/**
	 * Sorts only the index array and leaves objects in place. Pass the result to reorderByIndexes
	 * to apply the order.
	 */
	public static <T> void sortIndexesByComparator(Integer[] indexes, final T[] objects, final Comparator<T> comparator) {
		java.util.Arrays.sort(indexes, new Comparator<Integer>() {

			@Override
			public int compare(Integer i1, Integer i2) {
				T o1 = objects[i1];
				T o2 = objects[i2];
				int result = comparator.compare(o1, o2);
				return result;
			}

		});
	}

	/**
	 * dest must have room for offset + source.length elements, or this throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static <T> void copyArrayAt(T[] dest, int offset, T[] source) {
		for (int i = 0; i < source.length; i++) {
			dest[i + offset] = source[i];
		}
	}

	public static void applyFolderOperation(String[] uids, SyncPolicy syncPolicy) throws MessagingException {
		sendMessage(CommandFactory.deleteMessagesWithOptions(LocalFolders.getSentId(), uids, syncPolicy, false));
	}

	public static void setMessageFlags(String[] uids, Flags.Flag type, boolean value) throws MessagingException {
		sendMessage(CommandFactory.updateFlag(LocalFolders.getSentId(), uids, type, value));
	}

	public static final boolean isFabEnabled() {
		return Preferences.load().fab;
	}

	/**
	 * True if any bit of flag is set in options. For example, options 0b0101 with flag 0b0110
	 * gives true.
	 */
	public static boolean hasFlag(int options, int flag) {
		return (options & flag) != 0;
	}

	public static boolean hasLongFlag(long options, int flag) {
		return (options & flag) != 0;
	}

	/**
	 * Volume-up release shows the row and volume-down press hides it. In those cases the event
	 * counts as handled; any other key returns false.
	 */
	public static boolean handleVolumeKey(Activity activity, KeyEvent event) {
		int action = event.getAction();
		boolean handled;
		switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_VOLUME_UP:
				if (action == KeyEvent.ACTION_UP) {
					getActivityBus6(activity).getListener(OnRowVisibilityListener.class).onShow();
					handled = true;
					break;
				}
				// no break: falls through to the volume-down check
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				if (action == KeyEvent.ACTION_DOWN) {
					getActivityBus6(activity).getListener(OnRowVisibilityListener.class).onHide();
					handled = true;
					break;
				}
			default:
				handled = false;
				break;
		}
		return handled;
	}

	public static boolean isVisible(View view) {
		int value = view.getVisibility();
		return value == View.VISIBLE;
	}

	public static boolean isEmptyCriteria(SearchCriteria criteria) {
		if (criteria == null) {
			return true;
		}
		return criteria.isEmpty();
	}

	public static boolean hasHtmlPart(OutgoingParams params) {
		if (params.htmlPart == null) {
			return false;
		}
		if (params.htmlPart.content == null) {
			return false;
		}
		return true;
	}

	/**
	 * Any value other than SSL, STARTTLS or PLAIN, including null, throws.
	 */
	public static boolean isSecureSocketType(SocketType socketType) {
		if (socketType == SocketType.SSL || socketType == SocketType.STARTTLS) {
			return true;
		} else if (socketType == SocketType.PLAIN) {
			return false;
		} else {
			throw new UnexpectedException(socketType);
		}
	}

	/**
	 * A bookmark email is valid only if it is non-null, is not the combined inbox and does not
	 * belong to an existing account.
	 */
	public static boolean isValidBookmarkEmail(Bookmark bookmark) {
		if (bookmark.email == null) {
			return false;
		}
		if (isCombinedInbox(bookmark.email)) {
			return false;
		}
		if (AccountUtils.hasAccount(bookmark.email)) {
			return false;
		}
		return true;
	}

	public static boolean isOutboxFolder(MessageFolder folder) {
		return folder.folderType == FolderType.Outbox;
	}

	public static final int MAX_ITEMS = 10;

	/**
	 * If the uid is not in source, returns false and moves nothing.
	 */
	public static boolean moveMessageByKey(MessageFolder source, MessageFolder destination, String key) {
		ComposeState message = source.getMessageByUid(key);
		if (message == null) {
			return false;
		}
		source.moveMessage(message, destination);
		return true;
	}

	private static boolean isNotificationForEmail(NotificationInfo info, String email) {
		if (info == null) {
			return false;
		}
		return CommonHelpers.equalsNullable(info.email, email);
	}

	private static boolean isNotificationForEmailPath(NotificationInfo info, String email, String path) {
		if (info == null) {
			return false;
		}
		return CommonHelpers.equalsNullable(info.email, email) && CommonHelpers.equalsNullable(info.path, path);
	}

	/**
	 * Strips any number of nested LoggingSession wrappers before the type check.
	 */
	public static boolean isInstanceUnwrapped(MailOperations expect, Class<?> type) {
		while (expect instanceof LoggingSession) {
			expect = ((LoggingSession) expect).getDelegate();
		}
		boolean b = FieldAccessor.isInstance(expect, type);
		return b;
	}

	/**
	 * A missing destination or a different UIDVALIDITY always needs an update, because IMAP UIDs
	 * from different validity values cannot be compared.
	 */
	private static boolean needsUpdate(MessageUid source, MessageUid destination) {
		boolean result = false;
		if (destination == null) {
			result = true;
		} else if (destination.uidValidity == source.uidValidity) {
			// With the same validity, only a strictly newer source uid counts. For example,
			// destination 100 and source 120 gives true; 120 and 120 gives false.
			if (destination.uid < source.uid) {
				result = true;
			}
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * A null Boolean counts as false.
	 */
	public static boolean isTrue(Boolean b) {
		return CommonHelpers.equalsNullable(b, true);
	}

	public static boolean isEmpty(CharSequence s) {
		return s == null || s.length() == 0;
	}

	/**
	 * Checks the whole cause chain, so a wrapped socket timeout or DNS failure still counts as a
	 * connection error.
	 */
	public static boolean isConnectionError(Exception e) {
		return ExceptionUtils2.isCausedBy(e, DisconnectedException.class)
				|| ExceptionUtils2.isCausedBy(e, ConnectException.class)
				|| ExceptionUtils2.isCausedBy(e, NoRouteToHostException.class)
				|| ExceptionUtils2.isCausedBy(e, PortUnreachableException.class)
				|| ExceptionUtils2.isCausedBy(e, UnknownHostException.class)
				|| ExceptionUtils2.isCausedBy(e, SocketTimeoutException.class);
	}

	public static <T> boolean equal(T a, T b) {
		boolean equal = CommonHelpers.equalsNullable(a, b);
		return equal;
	}

	/**
	 * A null email returns false before the policy is looked at. Only Mine reads the per-account
	 * setting.
	 */
	public static boolean isDeleteOnPhoneOnly(String email, final SyncPolicy syncPolicy) {
		if (email == null) {
			return false;
		}
		// A null syncPolicy throws NullPointerException from the enum switch.
		switch (syncPolicy) {
			case Mine: {
				AccountPreferences prefs = AccountPreferences.load(email);
				return prefs.deleteOnPhoneOnly;
			}
			case Phone:
				return true;
			case WebAndPhone:
				return false;
			default:
				throw new RuntimeException("Unexpected " + syncPolicy);
		}
	}

	public static boolean isSecurityError(Throwable e) {
		if (e == null) {
			return false;
		}
		return ExceptionUtils2.isCausedBy(e, GeneralSecurityException.class);
	}

	/**
	 * Order matters: items are compared pairwise by position with the given comparator.
	 */
	public static <T> boolean areListsEqual(List<T> t1, List<T> t2, EqualityComparer<T> comparator) {
		if (t1 == t2) {
			return true;
		}
		if (t1 == null && t2 == null) {
			return true;
		}
		if (t1 == null || t2 == null) {
			return false;
		}
		if (t1.size() != t2.size()) {
			return false;
		}
		int size = t1.size();
		for (int i = 0; i < size; i++) {
			T item1 = t1.get(i);
			T item2 = t2.get(i);
			if (!comparator.areEqual(item1, item2)) {
				return false;
			}
		}
		return true;
	}

	public static boolean awaitLatch(CountDownLatch latch, long timeout, TimeUnit unit) {
		return CommonHelpers.awaitLatchTimeout(latch, timeout, unit);
	}


	/**
	 * -1 marks "no position".
	 */
	public static boolean isTrueOrNotDefault(boolean checked, int position) {
		return checked || position != -1;
	}


	/**
	 * Null elements at the same position count as equal.
	 */
	public static <T> boolean areArraysEqual(T[] array1, T[] array2) {
		if (array1 == array2) {
			return true;
		}
		if (array1 == null && array2 == null) {
			return true;
		}
		if (array1 == null || array2 == null) {
			return false;
		}
		if (array1.length != array2.length) {
			return false;
		}
		for (int i = 0; i < array1.length; i++) {
			T o1 = array1[i];
			T o2 = array2[i];
			if (!CommonHelpers.equalsNullable(o1, o2)) {
				return false;
			}
		}
		return true;
	}

	public static byte[] messageToBytes(Message body2) throws FileNotFoundException, MessagingException, IOException {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		writeMessage(body2, os);
		return os.toByteArray();
	}

	/**
	 * keyValues alternates key, value, key, value. Keys must be Strings. An odd trailing element
	 * is ignored.
	 */
	public static <T> T[] findValuesByKey(Object[] keyValues, String key) {
		Object[] objects;
		int pairs = keyValues.length / 2;
		for (int i = 0; i < pairs; i++) {
			// Only the first matching key is used. For example, {"a",1,"b",2} with key "b" gives
			// [2]; no match gives an empty array.
			if (CommonHelpers.equalsNullable((String) keyValues[i * 2], key)) {
				objects = new Object[]{keyValues[i * 2 + 1]};
				return (T[]) objects;
			}
		}
		objects = new Object[0];
		return (T[]) objects;
	}

	/**
	 * values must be non-null. Each result element is values[i] formatted together with the
	 * account.
	 */
	public static String[] mapEachWithAccount(String account, String[] values) {
		String[] array = CommonHelpers.arrayOf(values);
		for (int i = 0; i < values.length; i++) {
			array[i] = formatBracketed(account, values[i]);
		}
		return array;
	}

	public static String[] getAllColumnNames(QueryBuilder... qbs) {
		List<String> fields = CommonHelpers.newArrayList();
		for (QueryBuilder qb : qbs) {
			String[] columnNames = qb.getArgs();
			for (String name : columnNames) {
				fields.add(name);
			}
		}
		return (String[]) CommonHelpers.toArray(fields, String.class);
	}

	/**
	 * The varargs come first, then x. For example, concatStrings({"c"}, "a", "b") gives
	 * {"a","b","c"}.
	 */
	public static String[] concatStrings(String[] x, String... more) {
		String[] result = new String[more.length + x.length];
		copyArrayAt(result, 0, more);
		copyArrayAt(result, more.length, x);
		return result;
	}

	public static String[] concatAll(String[]... arrays) {
		int size = 0;
		for (String[] x : arrays) {
			size += CommonHelpers.lengthOf(x);
		}
		String[] result = new String[size];
		int i = 0;
		for (String[] x : arrays) {
			// Null or empty arrays add nothing to the result.
			if (CommonHelpers.isNullOrEmptyArray(x)) {
				continue;
			}
			for (int j = 0; j < x.length; j++) {
				result[i] = x[j];
				i++;
			}
		}
		return result;
	}

	/**
	 * Two passes: count, then copy. Non-null terms keep their order, and an all-null input gives
	 * an empty array.
	 */
	public static SearchTerm[] removeNullTerms(SearchTerm... array) {
		int count = 0;
		for (int i = 0; i < array.length; i++) {
			if (array[i] == null) {
				continue;
			}
			count++;
		}
		SearchTerm[] result = new SearchTerm[count];
		int j = 0;
		for (int i = 0; i < array.length; i++) {
			if (array[i] == null) {
				continue;
			}
			result[j] = array[i];
			j++;
		}
		return result;
	}

	private static EventBus appStorage;

	public static CryptoSettingsStore getAccountSettings() {
		CryptoSettingsStore s = ServiceLocator.get(CryptoSettingsStore.class);
		return s;
	}

	public static MessageBody2 accountSetup;

	public static File getAccountFile(String email) {
		File result = new File(StoragePaths.getExternalDir(), email);
		return result;
	}

	private static GroupService addressBook;
	private static Context appContext;

	public static <T> Mapper<T, String> toStringConverter() {
		return new Mapper<T, String>() {

			@Override
			public String get(T object) {
				// String concatenation turns a null object into "null" instead of throwing.
				String s = "" + object;
				return s;
			}

		};
	}

	public static final MessageBody2 jsonHelper = new MessageBody2();
	public static DisplayMode displayMode = DisplayMode.Mode2;

	public static ConnectionManager getServiceFor(String account) {
		ConnectionManager cm = InstanceRegistry.getRegistryEntry(account).get(ConnectionManager.class);
		return cm;
	}

	/**
	 * Returns null for the combined inbox, an empty or null folder, or when there is no current
	 * network state.
	 */
	public static Integer getNetworkSettingId(String folder) {
		if (isCombinedInbox(folder) || isEmpty(folder)) {
			return null;
		}
		NetworkInfo2 s = getNetworkState();
		if (s == null) {
			return null;
		}
		Policy rule = getRuleFor(folder);
		return resolveValue(rule, s.getType());
	}

	public static boolean isNewNavigationMode() {
		return Preferences.load().isNewNavigationMode;
	}

	public static Database getDatabase() {
		DatabaseAccess access = ServiceLocator.get(DatabaseAccess.class);
		return access.getMainDatabase();
	}

	public static void clearPendingAction(String email) {
		Ham ham = CommonHelpers.getService(Ham.class);
		ham.handle(email);
	}

	public static void clearPendingSync(String email) {
		Spam spam = CommonHelpers.getService(Spam.class);
		spam.handle(email);
	}

	public static boolean isReady() {
		return enabledFlag;
	}

	public static int countMessagesInFolders() {
		FolderIdResolver resolver = getStorageService();
		int sum = 0;
		for (String email : AccountUtils.getAccountEmails()) {
			int count = resolver.getSpecialFolderId(email);
			sum += count;
		}
		return sum;
	}

	public static PendingCounter getFolderStorage(String email) {
		return getSyncService().getCounter(email);
	}

	public static String getDraftsFolder(String email) {
		AccountPreferences p = getAccountPreferences(email);
		return p.draftsFolder;
	}

	/**
	 * The combined inbox pseudo-account is left out of the map.
	 */
	public static Map<String, Integer> getFolderCounts() {
		Map<String, Integer> m = CommonHelpers.newHashMap();
		FolderIdResolver resolver = getStorageService();
		for (String email : AccountUtils.getAccountEmails()) {
			if (isCombinedInbox(email)) {
				continue;
			}
			m.put(email, resolver.getSpecialFolderId(email));
		}
		return m;
	}

	public static boolean shouldIgnoreEncryptionFailure() {
		return Preferences.load().ignoreEncryptionIfCanNotEncrypt;
	}

	private static boolean defaultFlag = true;

	public static boolean shouldAutoShowImages(String email) {
		// && binds tighter than ||. The global setting alone suffices; otherwise email must be
		// non-empty and belong to a registered service.
		return Preferences.get().autoShowWebImages || !CommonHelpers.isNullOrEmptyString(email) && isRegisteredService(email);
	}

	/**
	 * A value that matches none of the short names, including null, is returned unchanged.
	 */
	private static String toNotificationCategory(String category) {
		if (CommonHelpers.equalsNullable(category, "alarm")) {
			category = "CATEGORY_ALARM";
		} else if (CommonHelpers.equalsNullable(category, "call")) {
			category = "CATEGORY_CALL";
		} else if (CommonHelpers.equalsNullable(category, "email")) {
			category = "CATEGORY_EMAIL";
		} else if (CommonHelpers.equalsNullable(category, "err")) {
			category = "CATEGORY_ERROR";
		} else if (CommonHelpers.equalsNullable(category, "event")) {
			category = "CATEGORY_EVENT";
		} else if (CommonHelpers.equalsNullable(category, "msg")) {
			category = "CATEGORY_MESSAGE";
		} else if (CommonHelpers.equalsNullable(category, "progress")) {
			category = "CATEGORY_PROGRESS";
		} else if (CommonHelpers.equalsNullable(category, "promo")) {
			category = "CATEGORY_PROMO";
		} else if (CommonHelpers.equalsNullable(category, "recommendation")) {
			category = "CATEGORY_RECOMMENDATION";
		} else if (CommonHelpers.equalsNullable(category, "service")) {
			category = "CATEGORY_SERVICE";
		} else if (CommonHelpers.equalsNullable(category, "social")) {
			category = "CATEGORY_SOCIAL";
		} else if (CommonHelpers.equalsNullable(category, "status")) {
			category = "CATEGORY_STATUS";
		} else if (CommonHelpers.equalsNullable(category, "sys")) {
			category = "CATEGORY_SYSTEM";
		} else if (CommonHelpers.equalsNullable(category, "transport")) {
			category = "CATEGORY_TRANSPORT";
		}
		return category;
	}

	public static List<NotificationItem> getNotificationRows() {
		List<NotificationItem> rows = CommonHelpers.newArrayList();
		NotificationCenter tray = NotificationCenter.getInstance();
		List<NotificationRow2> traySlots = tray.getRows();
		for (NotificationRow2 traySlot : traySlots) {
			NotificationItem k = new NotificationItem();
			k.email = traySlot.email;
			k.path = traySlot.path;
			rows.add(k);
		}
		return rows;
	}

	public static boolean isNotSupported() {
		return false;
	}

	private static boolean isStopWord(String name) {
		// Null or empty names return false without loading the word list.
		if (CommonHelpers.isNullOrEmptyString(name)) {
			return false;
		}
		// The stop-word set is loaded from the raw resource on first use and then reused.
		if (knownAddresses == null) {
			knownAddresses = CommonHelpers.setOf(getLinesFromResource(R_.raw.category_stop_words));
		}
		return knownAddresses.contains(name);
	}

	private static Set<String> knownAddresses;

	private static Policy getRuleFor(String folder) {
		Policy rule = getRulesService().getPolicy(folder);
		return rule;
	}

	/**
	 * Diagnostics count as unlocked if the unlocker package is installed. Otherwise the file
	 * tracing debug flag decides.
	 */
	public static boolean isDiagnosticsUnlocked() {
		try {
			PackageManager pm = CommonHelpers.getPackageManager3();
			ApplicationInfo info = pm.getApplicationInfo("com.jalnetor.diagnosticsunlocker", 0);
			if (info != null) {
				return true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			// do nothing
		}
		return DebugConfig.getInstance().fileTracing;
	}

	/**
	 * Follows accountToReuse one level only. The reused account's own accountToReuse is not
	 * followed.
	 */
	private static AccountPreferences getAccountPreferences(String email) {
		AccountPreferences accountPreferences = AccountPreferences.load(email);
		if (accountPreferences.accountToReuse != null) {
			AccountPreferences forReuse = AccountPreferences.load(accountPreferences.accountToReuse);
			if (forReuse == null) {
				// fall back to the account's own preferences
				forReuse = AccountPreferences.load(email);
			}
			accountPreferences = forReuse;
		}
		return accountPreferences;
	}

}
