package com.elmelia.parsing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalnetor.activity.ActivityCallback;
import com.jalnetor.commons.FileDeleter;
import com.jalnetor.commons.callbacks.EventDispatcher;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.exceptions.InvalidIPAddressException;
import com.jalnetor.commons.licensing.LicenseChecker;
import com.jalnetor.commons.licensing.LicenseStatus;
import com.jalnetor.commons.overflow.MenuItem2;
import com.jalnetor.commons.popup.PopupMenuCallback;
import com.jalnetor.commons.popup.PopupMenus;
import com.jalnetor.commons.toolbar.ToolbarItem;
import com.jalnetor.commons.network.NetworkStatus;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.text.SpanTextUtils;
import com.elmelia.DebugConfig;
import com.jalnetor.commons.threading.TaskRunner;
import com.jalnetor.commons.utils.AppVersion;
import com.jalnetor.commons.utils.ArrayConversions;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.DbUtils;
import com.jalnetor.commons.utils.EqualityComparer;
import com.jalnetor.commons.utils.Exceptions;
import com.jalnetor.commons.utils.FileIoUtils;
import com.jalnetor.commons.utils.Formats;
import com.jalnetor.commons.utils.MailConstants;
import com.jalnetor.commons.utils.MailTasks;
import com.jalnetor.commons.utils.MessageAddresses;
import com.jalnetor.commons.utils.MessageConverter;
import com.jalnetor.commons.utils.MessageDialogs;
import com.jalnetor.commons.utils.ReflectUtils;
import com.jalnetor.commons.utils.SetUtils;
import com.jalnetor.commons.utils.StringUtils;
import com.jalnetor.commons.utils.TextSizes;
import com.jalnetor.commons.utils.UriUtils;
import com.jalnetor.crypto.plugin.PgpServiceException;
import com.jalnetor.editor.MyEditText;
import com.jalnetor.errors.activity.ErrorActivity;
import com.jalnetor.layout.ViewBuilder;
import com.jalnetor.pgp.TextUtils2;
import com.jalnetor.pgp.UnexpectedException;
import com.jalnetor.pgp.entities.PgpIdentity;
import com.elmelia.AccountAddresses;
import com.elmelia.InstanceRegistry;
import com.elmelia.AccountContextCache;
import com.elmelia.Converter;
import com.elmelia.ExtraKeys;
import com.elmelia.FieldAccessors;
import com.elmelia.HexDump;
import com.elmelia.IdHolder;
import com.elmelia.ItemKey;
import com.elmelia.MessageInfo;
import com.jalnetor.commons.network.NetworkSnapshot;
import com.elmelia.OneShotLatch;
import com.elmelia.SyncPolicy;
import com.elmelia.SessionMap;
import com.elmelia.StoragePaths;
import com.elmelia.Strings;
import com.elmelia.Task;
import com.elmelia.Toaster;
import com.elmelia.activity.MdActivity;
import com.elmelia.activity.addressbook.GroupRepository;
import com.elmelia.activity.messagecompose.ComposeRecipient;
import com.elmelia.activity.messagecompose.Recipient;
import com.elmelia.activity.messagecompose.SelectableList;
import com.elmelia.activity.messagecompose.SignerItem;
import com.elmelia.activity.messageslist.CheckableCallback;
import com.elmelia.tasks.BackgroundTaskRunner;
import com.elmelia.contentcache.AccountPreloader;
import com.elmelia.contentcache.AccountPreloaderRegistry;
import com.elmelia.contentcache.PreloadTask;
import com.elmelia.collections.BiKeyMap;
import com.elmelia.collections.MultiMap;
import com.elmelia.collections.Pair;
import com.elmelia.tuples.Tuple3;
import com.elmelia.connection.ConnectionManager;
import com.elmelia.cache.UnreadCounter;
import com.elmelia.database.Database;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.readers.CursorReaders;
import com.elmelia.dsn.Disposition;
import com.elmelia.dsn.DispositionTable;
import com.elmelia.download.AttachmentUtils;
import com.jalnetor.commons.events.EventBus;
import com.elmelia.exceptions.MessageNoLongerExistsOnDevice;
import com.elmelia.exceptions.NetworkDisconnectedException;
import com.elmelia.filter.CountQuery;
import com.elmelia.filter.SearchCriteria;
import com.elmelia.storage.FilterListener;
import com.elmelia.filter.VirtualFolderParamsCache;
import com.elmelia.filter.SortOptions;
import com.elmelia.storage.SortModeChangeListener;
import com.elmelia.history.HistoryList;
import com.elmelia.holders.Holder;
import com.elmelia.checks.ContentTypes;
import com.elmelia.mailparse.FolderNames;
import com.elmelia.mailstore.FolderDatabase;
import com.elmelia.mailstore.FolderInfo;
import com.elmelia.mailstore.FolderOperations;
import com.elmelia.mailstore.MessageState;
import com.elmelia.mailstore.OfflineMailboxMessage;
import com.elmelia.mailstore.OfflineMessageStore;
import com.elmelia.models.Attachment2;
import com.elmelia.models.Attachment2;

import com.elmelia.models.Bookmark;
import com.elmelia.models.FolderFactory;
import com.elmelia.models.FolderType;
import com.elmelia.models.MessageDao;
import com.elmelia.models.MessageDetails;
import com.elmelia.models.TempFileStore;
import com.elmelia.newmail.NewMailFacade;
import com.elmelia.operations.AccountOperation;
import com.elmelia.partial.PartialAttachmentDao;
import com.elmelia.partial.MessageData;
import com.elmelia.partial.PartialMessageDao;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.preferences.Preferences;
import com.elmelia.providers.ProviderLookup;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.rules.RuleFieldAccessors;
import com.elmelia.rules.RuleManager2;
import com.elmelia.second.AccountSyncManager;
import com.elmelia.second.FolderChangeListener;
import com.elmelia.second.SyncRegistry;
import com.elmelia.second.MessageUid;
import com.elmelia.service.LocalSessionController;
import com.elmelia.service.SessionController2;
import com.elmelia.av.SignatureCache;
import com.elmelia.av.SignatureEntry;
import com.elmelia.spam.ReceivedHeaderParser;
import com.elmelia.sync.Differ;
import com.elmelia.sync.SyncListener;
import com.elmelia.sync.GenericDiff;
import com.elmelia.tracking.CachedMessage;
import com.elmelia.tracking.FolderCounters;
import com.elmelia.tracking.TrackingOperations;
import com.elmelia.tracking.CountCache;
import com.elmelia.tracking.WeakValueCache;
import com.sun.mail.imap.IMAPBodyPart;
import com.sun.mail.imap.IMAPFolder;
import com.sun.mail.imap.IMAPMessage;
import com.sun.mail.util.LineOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.PortUnreachableException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import javax.mail.FetchProfile;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Header;
import javax.mail.Message;
import javax.mail.MessageRemovedException;
import javax.mail.MessagingException;
import javax.mail.Part;
import javax.mail.UIDFolder;
import javax.mail.internet.ContentType;
import javax.mail.internet.InternetHeaders;
import javax.mail.internet.MailDateFormat;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimePart;
import javax.mail.internet.JavaMailUtils;
import javax.mail.search.SearchTerm;
import javax.mail.util.SharedFileInputStream;

import microsoft.exchange.webservices.data.ConnectionNotEstablishedException;
import microsoft.exchange.webservices.data.EWSHttpException;
import microsoft.exchange.webservices.data.MyXMLStreamException;
import microsoft.exchange.webservices.data.ServiceResponseException;

import my.javax.xml.stream.XMLStreamException;
import my.javax.xml.stream.events.XMLEvent;

public class MailUtils {
	/**
	 * The static service fields here start null. Each getter fills its field from ServiceLocator
	 * on first use and hands back the same instance after that.
	 */
	private static MessageDao messageDao;
	private static TempFileStore tempFileStore;
	private final static int MAX_ATTEMPTS = 6;
	private static CountCache storage;
	private static SignatureCache signatureCache;
	public static final String UTF_8 = "utf-8";
	/**
	 * The spam plugin's subscription products, under the two names SubscriptionState tells apart.
	 */
	public static List<String> subscriptionSkus = Arrays.asList("spam.annual", "spam.month");
	public static final String ISO_8859_1 = "ISO-8859-1";
	public static final String PGP_PLUGIN_PACKAGE = "com.jalnetor.crypto.plugin";
	public static final int COLOR_GREY = 0xFF666666;
	public static final int COLOR_HIGHLIGHT = 0xFFFF6666;
	public static final int VALUE_11 = 11;
	public static final int VALUE_14 = 14;
	public static final int NONE = -1;
	public static final int BUFFER_SIZE = 1024;
	public static final int ONE_MEGABYTE = 1024 * 1024;
	private static EventDispatcher commonsFactory;
	private static Context appContext;
	private static VirtualFolderParamsCache messageInfoCache;
	private static GroupRepository groupRepository;
	public static final String[] MECHANISMS = new String[] { "MECHANISM-PLACEHOLDER" };
	public final static List<String> SPAM_SETTING_KEYS = CollectionUtils.listOf(new String[] { "spam.month", "spam.annual" });
	private static final Locale RUSSIAN_LOCALE = new Locale("ru", "RU");
	/**
	 * Read by fetchMessageProfile. When true, the server is asked for every header of each
	 * message. When false, it is asked for six named headers only.
	 */
	public static boolean fetchHeaders = true;
	/**
	 * Read by resolveSpamHost. When true, that method returns one fixed host instead of parsing
	 * the Received header it was given.
	 */
	public static boolean useFixedSpamHost = false;
	/**
	 * Seeded once from the clock when the class loads and shared by every caller of this class.
	 */
	public static Random random = new Random(System.currentTimeMillis());
	public static boolean enabledByDefault = true;
	public static String transferEncoding = "base64";
	public static boolean disabledByDefault = false;

	public static OutputStream openForWrite(File file) throws FileNotFoundException {
		return FileIoUtils.openBufferedOutput(file);
	}

	public static InputStream openForRead(File file) throws FileNotFoundException {
		return FileIoUtils.openBufferedInput(file);
	}

	/**
	 * Serializes the part through writeTo. The finally closes the file stream even when writing
	 * throws, so the caller must expect a partly written file after an exception.
	 */
	public static void saveBodyPart(MimeBodyPart part, File file) throws IOException, MessagingException {
		OutputStream stream = openForWrite(file);

		try {
			part.writeTo(stream);
		} finally {
			stream.close();
		}
	}

	/**
	 * The overload is chosen at compile time by the cast. IMAP parts go to the IMAPBodyPart
	 * version, which copies the part's MIME stream byte for byte. Any other part is serialized
	 * again through MimeBodyPart.writeTo.
	 */
	public static void saveAnyBodyPart(MimeBodyPart part, File file) throws IOException, MessagingException {
		if (part instanceof IMAPBodyPart) {
			IMAPBodyPart imapPart = (IMAPBodyPart) part;
			saveBodyPart(imapPart, file);
		} else {
			saveBodyPart(part, file);
		}
	}

	public static void saveBodyPart(IMAPBodyPart part, File file) throws IOException, MessagingException {
		OutputStream stream = openForWrite(file);

		try {
			FileIoUtils.copyStream(part.getMimeStream(), stream);
		} finally {
			stream.close();
		}
	}

	/**
	 * Opens the path for writing (creating or replacing the file), writes the whole message, and
	 * closes the stream in every case.
	 */
	public static void writeMessageToPath(Message message, String path) throws FileNotFoundException, MessagingException, IOException {
		File file = new File(path);
		OutputStream stream = openForWrite(file);

		try {
			writeMessage(message, stream);
		} finally {
			stream.close();
		}
	}

	public static void writeMessageToFile(Message message, File file) throws FileNotFoundException, MessagingException, IOException {
		OutputStream stream = openForWrite(file);

		try {
			writeMessage(message, stream);
		} finally {
			stream.close();
		}
	}

	/**
	 * Builds the whole serialized message in memory as one array, so the message size bounds the
	 * memory this call needs.
	 */
	public static byte[] messageToBytes(Message message) throws FileNotFoundException, MessagingException, IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		writeMessage(message, buffer);
		return buffer.toByteArray();
	}

	/**
	 * Decodes the serialized bytes as UTF-8. Any byte sequences that are not valid UTF-8 become
	 * replacement characters rather than raising an error.
	 */
	public static String messageToString(Message message) throws FileNotFoundException, MessagingException, IOException {
		byte[] bytes = messageToBytes(message);
		return new String(bytes, UTF_8);
	}

	/**
	 * Appends every header line in the order the headers object holds them, each ended by CRLF. No
	 * headers give the empty string, and there is no blank line after the last header.
	 */
	public static String headersToString(InternetHeaders headers) throws FileNotFoundException, MessagingException, IOException {
		StringBuilder sb = new StringBuilder();
		Enumeration<?> en = headers.getAllHeaderLines();

		while (en.hasMoreElements()) {
			String header = (String) en.nextElement();
			sb.append(header);
			sb.append("\r\n");
		}

		return sb.toString();
	}

	public static void writeMultipartToFile(MimeMultipart multipart, File file) throws IOException, MessagingException {
		OutputStream stream = openForWrite(file);

		try {
			writeMultipart(multipart, stream);
		} finally {
			stream.close();
		}
	}

	/**
	 * Writes a standalone MIME entity: a header block holding only the multipart's Content-Type,
	 * which carries its boundary, then a blank line, then the parts. A reader of the file needs
	 * that header to find the boundary between the parts.
	 */
	public static void writeMultipart(MimeMultipart multipart, OutputStream stream) throws IOException, MessagingException {
		InternetHeaders h = new InternetHeaders();
		String contentType = multipart.getContentType();
		h.addHeader("Content-Type", contentType);
		writeHeaders(h, stream);
		multipart.writeTo(stream);
	}

	private static void writeHeaders(InternetHeaders headers, OutputStream stream) throws IOException {
		// Each header line goes out through writeln, which ends it with CRLF. The final empty
		// writeln is the blank line that closes the header block. The flush pushes the buffered
		// header into the stream before the caller writes the body after it.
		LineOutputStream los = new LineOutputStream(stream);
		Enumeration<?> en = headers.getNonMatchingHeaderLines(null);

		while (en.hasMoreElements()) {
			String header = (String) en.nextElement();
			los.writeln(header);
		}

		los.writeln();
		los.flush();
	}

	public static void writeMessage(Message message, OutputStream stream) throws FileNotFoundException, MessagingException, IOException {
		message.writeTo(stream);
	}

	/**
	 * Parses with no Session, so no session properties shape how the message is read.
	 */
	public static MimeMessage parseMimeMessage(InputStream stream) throws IOException, MessagingException {
		return new MimeMessage(null, stream);
	}

	/**
	 * The byte array is wrapped and parsed, and the wrapper is closed in the finally once parsing
	 * returns.
	 */
	public static MimeMessage parseMimeBytes(byte[] bytes) throws IOException, MessagingException {
		InputStream stream = new ByteArrayInputStream(bytes);

		try {
			return parseMimeMessage(stream);
		} finally {
			stream.close();
		}
	}

	public static MimeMessage loadMimeMessage(String path) throws IOException, MessagingException {
		return loadMimeMessage(new File(path));
	}

	/**
	 * Parses from a buffered stream and closes that stream in the finally. loadSharedMimeMessage,
	 * by contrast, leaves its file open for the parsed message to read later.
	 */
	public static MimeMessage loadMimeMessage(File file) throws IOException, MessagingException {
		InputStream stream = openForRead(file);

		try {
			return parseMimeMessage(stream);
		} finally {
			stream.close();
		}
	}

	public static MimeMessage loadMimeFromPath(String path) throws IOException, MessagingException {
		File file = new File(path);
		return loadMimeFile(file);
	}

	/**
	 * Same as loadSharedMimeMessage, but takes a path string. With autoDeleteFile set, the file's
	 * directory entry is removed right after parsing.
	 */
	public static MimeMessage loadSharedMimeFromPath(String path, boolean autoDeleteFile) throws IOException, MessagingException {
		File file = new File(path);
		return loadSharedMimeMessage(file, autoDeleteFile);
	}

	/**
	 * Loads through the shared-stream path and keeps the source file on disk.
	 */
	public static MimeMessage loadMimeFile(File file) throws IOException, MessagingException {
		return loadSharedMimeMessage(file, false);
	}

	public static MimeMessage loadSharedMimeMessage(File file, boolean autoDeleteFile) throws IOException, MessagingException {
		// JavaMail 1.6.2 has no close that spares the message's parts: this stream's close, and its
		// finalizer once only the parts hold the file, close the file under them. Without that
		// finalizer the file closes when the parts are collected.
		SharedFileInputStream stream = new SharedFileInputStream(file) {
			@Override
			protected void finalize() {
			}
		};

		// The shared stream is deliberately left open here because the returned message reads its
		// parts from it later. Closing it at this point would cut those parts off from the file.
		try {
			return parseSharedMimeMessage(stream);
		} finally {
			// A deleted file stays readable while it is open.
			if (autoDeleteFile) {
				file.delete();
			}
		}
	}

	public static MimeMessage parseSharedMimeMessage(SharedFileInputStream stream) throws IOException, MessagingException {
		return new MimeMessage(null, stream);
	}

	public static long parseLong(String value) {
		return CollectionUtils.toLong(value);
	}

	public static long fileLength(File file) {
		return CollectionUtils.fileLength(file);
	}

	public static String newUuid() {
		return UUID.randomUUID().toString();
	}

	/**
	 * Boolean.parseBoolean gives true only for "true" in any letter case, so any other non-null
	 * text, including "yes" or "1", gives false. Only null gives null.
	 */
	public static Boolean parseBooleanOrNull(String value) {
		if (value == null) {
			return null;
		} else {
			return Boolean.parseBoolean(value);
		}
	}

	public static Boolean parseBooleanOr(String value, Boolean defaultValue) {
		if (value == null) {
			return defaultValue;
		} else {
			return Boolean.parseBoolean(value);
		}
	}

	/**
	 * Only null falls back to the default. An empty or non-numeric string still throws
	 * NumberFormatException from Integer.parseInt.
	 */
	public static int parseIntOr(String value, int defaultValue) {
		if (value == null) {
			return defaultValue;
		} else {
			return Integer.parseInt(value);
		}
	}

	public static void deletePath(String path) {
		com.elmelia.files.FileUtils.deletePath(path);
	}

	public static void deleteFile(File file) {
		CollectionUtils.deleteFile(file);
	}

	public static int indexOfString(List<String> values, String searchValue) {
		return CollectionUtils.indexOf(values, searchValue);
	}

	/**
	 * The combined inbox is addressed by this fixed pseudo-address rather than a real account.
	 * isAccountValid rejects it, and countMessages counts it across accounts.
	 */
	public static boolean isCombinedInbox(String email) {
		return "combined-inbox@".equals(email);
	}

	/**
	 * -1 is the marker for an unknown size and shows as the not-available text instead of "-1 B".
	 */
	public static String formatSizeOrNone(long sizeInBytes) {
		if (sizeInBytes == -1) {
			return Strings.notAvailable();
		} else {
			return Formats.formatSize(sizeInBytes);
		}
	}

	public static String formatTimeOrNone(long timestampInMs) {
		if (timestampInMs == -1) {
			return Strings.notAvailable();
		} else {
			return Formats.formatTime(timestampInMs);
		}
	}

	private static int sdkVersion = -1;

	/**
	 * Parses the SDK level on the first call and caches it in sdkVersion, where -1 means it has
	 * not been read yet.
	 */
	public static int androidSdkVersion() {
		if (sdkVersion == -1) {
			sdkVersion = Integer.parseInt(Build.VERSION.SDK);
		}

		return sdkVersion;
	}

	/**
	 * Null or empty input gives null. Otherwise the pieces that DbUtils.splitDecoded returns are
	 * joined with ", ", so a stored encoded list reads as one comma-separated line.
	 */
	public static String normalizeEncoded(String encoded) {
		if (StringUtils.isNullOrEmpty(encoded)) {
			return null;
		}

		String decoded[] = DbUtils.splitDecoded(encoded);
		return MailUtils.joinStrings(decoded);
	}

	public static String joinStrings(String[] values) {
		return values == null ? null : StringUtils.join(CollectionUtils.toList(values), ", ");
	}

	public static String systemLocaleName() {
		return Locale.getDefault().getDisplayName();
	}

	public static void closeAll(List<InputStream> streams) throws IOException {
		for (InputStream s : streams) {
			s.close();
		}
	}

	public static String joinWithSlash(String path, String name) {
		return joinPath(path, name, "/");
	}

	/**
	 * Puts one delimiter between the parts when neither side already has it at the join. ("a",
	 * "b", "/") gives "a/b". ("a/", "b") gives "a/b". ("a/", "/b") drops the name's first
	 * character and also gives "a/b". A null side returns the other side unchanged, and two nulls
	 * give null.
	 */
	public static String joinPath(String path, String name, String delimiter) {
		String s;

		if (path == null) {
			s = name;
		} else {
			if (name == null) {
				s = path;
			} else if (path.endsWith(delimiter)) {
				if (name.startsWith(delimiter)) {
					s = path + name.substring(1);
				} else {
					s = path + name;
				}
			} else {
				s = path + delimiter + name;
			}
		}

		return s;
	}

	public static <T> List<T> copyList(List<T> list) {
		return CollectionUtils.copy(list);
	}

	public static List<String> toIdStrings(List<OfflineMailboxMessage> profiles) {
		return mapCollection(profiles, FieldAccessors.RecordIdStringConverter);
	}

	public static List<String> toMessageIdKeys(List<MessageDetails> list) {
		return mapCollection(list, new MessageIdKey());
	}

	public static List<String> toReferenceIdKeys(List<MessageDetails> list) {
		return mapCollection(list, new ReferenceIdKey());
	}

	public static <Obj, Prop> List<Prop> mapCollection(Collection<Obj> list, Converter<Obj, Prop> converter) {
		return CollectionUtils.select(list, converter);
	}

	public static <Obj, Prop> Prop extractFirst(List<Obj> list, Converter<Obj, Prop> converter) {
		return CollectionUtils.first(list, converter);
	}

	public static <Obj, Prop> Obj findByProperty(List<Obj> list, Prop key, Converter<Obj, Prop> converter) {
		return CollectionUtils.find(list, key, converter);
	}

	public static <T> long sumOf(Collection<T> collection, Converter<T, Long> converter) {
		return CollectionUtils.sum(collection, converter);
	}

	public static <T> List<T> filterBy(Collection<T> list, Converter<T, Boolean> converter) {
		return CollectionUtils.where(list, converter);
	}

	public static <T> List<T> filterByLimit(Collection<T> list, Converter<T, Boolean> converter, int limit) {
		return CollectionUtils.where(list, converter, limit);
	}

	public static <T> List<T> asList(T... items) {
		return ArrayConversions.asList(items);
	}

	public static <Key, T> MultiMap<Key, T> groupByKey(List<T> list, Converter<T, Key> keys) {
		return CollectionUtils.indexByKey(list, keys::convert);
	}

	public static <Key, T> MultiMap<Key, T> newGroupedMap() {
		return CollectionUtils.newMultiMap();
	}

	public static Set<String> toStringSet(String[] items) {
		return CollectionUtils.toSet(items);
	}

	/**
	 * Linear scan that returns the first position holding the value, or -1 when the value is
	 * absent or the array is empty.
	 */
	public static int indexOfInt(int[] items, int value) {
		for (int i = 0; i < items.length; i++) {
			int n = items[i];

			if (n == value) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Compares by reference (==), not equals, so an equal but distinct object still gives -1.
	 */
	public static <T> int indexOfObject(T[] items, T value) {
		for (int i = 0; i < items.length; i++) {
			if (items[i] == value) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Uses StringUtils.equals, so the match is on content, not reference, and the first equal
	 * entry wins.
	 */
	public static int indexOfString(String[] items, String value) {
		for (int i = 0; i < items.length; i++) {
			if (StringUtils.equals(items[i], value)) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Returns the final element. An empty array throws ArrayIndexOutOfBoundsException.
	 */
	public static int lastInt(int[] items) {
		return items[items.length - 1];
	}

	public static String toUriString(File file) {
		return file.toURI().toString();
	}

	/**
	 * Goes through File.toURI, so the result is a file: URI carrying the file's absolute path.
	 */
	public static Uri toUri(File file) {
		String uri = toUriString(file);
		return Uri.parse(uri);
	}

	public static <T> boolean objectsEqual(T object1, T object2) {
		return CollectionUtils.areEqual(object1, object2);
	}

	/**
	 * The same reference or two nulls count as equal. One null side or a difference in length
	 * counts as unequal. Otherwise elements are compared pairwise with CollectionUtils.areEqual,
	 * stopping at the first mismatch, so {"a", null} equals {"a", null}.
	 */
	public static <T> boolean arraysEqual(T[] array1, T[] array2) {
		boolean equal;

		if (array1 == array2) {
			equal = true;
		} else {
			if (array1 == null && array2 == null) {
				equal = true;
			} else if (array1 == null || array2 == null) {
				equal = false;
			} else if (array1.length != array2.length) {
				equal = false;
			} else {
				equal = true;

				for (int i = 0; i < array1.length; i++) {
					if (!CollectionUtils.areEqual(array1[i], array2[i])) {
						equal = false;
						break;
					}
				}
			}
		}

		return equal;
	}

	/**
	 * Works like arraysEqual but for lists, using the caller's comparer. The comparer is called
	 * only when both lists are non-null and the same size, one index at a time, until the first
	 * pair it rejects.
	 */
	public static <T> boolean listsEqual(List<T> list1, List<T> list2, EqualityComparer<T> comparer) {
		boolean equal;

		if (list1 == list2) {
			equal = true;
		} else if (list1 == null && list2 == null) {
			equal = true;
		} else if (list1 == null || list2 == null) {
			equal = false;
		} else if (list1.size() != list2.size()) {
			equal = false;
		} else {
			equal = true;

			for (int i = 0, j = list1.size(); i < j; i++) {
				T t1 = list1.get(i);
				T t2 = list2.get(i);

				if (!comparer.areEqual(t1, t2)) {
					equal = false;
					break;
				}
			}
		}

		return equal;
	}

	/**
	 * Copies into a new ArrayList, so unlike the fixed-size view that Arrays.asList returns, the
	 * result can grow and shrink.
	 */
	public static <T> List<T> newArrayList(T... items) {
		return new ArrayList<T>(Arrays.asList(items));
	}

	public static boolean fileExists(String path) {
		if (path == null) {
			return false;
		}

		File f = new File(path);
		return f.exists();
	}

	/**
	 * MailDateFormat is a SimpleDateFormat, which keeps formatting state inside the instance. That
	 * is why every use of this one shared instance is wrapped in a synchronized block on the
	 * instance itself.
	 */
	private static MailDateFormat dateFormat = new MailDateFormat();

	public static String formatDate(Date date) {
		synchronized (dateFormat) {
			return dateFormat.format(date);
		}
	}

	public static Date parseDate(String dateAsString) throws ParseException {
		synchronized (dateFormat) {
			return dateFormat.parse(dateAsString);
		}
	}

	public static void setIntentPackage(Context context, Intent intent, String packageName) {
		setIntentComponent(context, intent, packageName);
	}

	/**
	 * Asks the package manager which activities accept the intent by default, and pins the intent
	 * to the first one whose application package equals packageName. When none matches, the intent
	 * keeps no component and resolves as usual when it is started.
	 */
	private static void setIntentComponent(Context context, Intent intent, String packageName) {
		PackageManager pm = context.getPackageManager();
		List<ResolveInfo> activities = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

		for (ResolveInfo e : activities) {
			if (StringUtils.equals(packageName, e.activityInfo.applicationInfo.packageName)) {
				ComponentName component = new ComponentName(e.activityInfo.applicationInfo.packageName, e.activityInfo.name);
				intent.setComponent(component);
				break;
			}
		}
	}

	/**
	 * Gets or creates the account's preloader. If that preloader returns a task for the request,
	 * scheduleTimer is called on it, and an interrupt during that call is rethrown unchecked. A
	 * null preloader or a null task means there is nothing to schedule.
	 */
	public static void awaitPreloadTask(String email) {
		AccountPreloaderRegistry registry = ServiceLocator.get(AccountPreloaderRegistry.class);
		AccountPreloader ap = registry.getOrCreate(email);

		if (ap != null) {
			PreloadTask pt = ap.onPreloadRequest();

			if (pt != null) {
				try {
					pt.scheduleTimer();
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				}
			}
		}
	}

	/**
	 * IMAP message numbers start at 1, so the message count is also the number of the newest
	 * message. For example, a count of 37 fetches message 37. An empty folder gives null.
	 */
	public static IMAPMessage getLastMessage(Folder folder) throws MessagingException {
		int count = folder.getMessageCount();

		if (count == 0) {
			return null;
		}

		IMAPMessage messages[] = new IMAPMessage[] { (IMAPMessage) folder.getMessage(count) };
		return messages[0];
	}

	/**
	 * Hands a fresh one-shot latch to the sync manager, then blocks the calling thread until the
	 * manager releases it for this account and folder.
	 */
	public static void waitForSync(String email, String folder) {
		AccountSyncManager syncManager = ServiceLocator.get(AccountSyncManager.class);
		OneShotLatch completeLatch = new OneShotLatch();
		syncManager.runSync(email, folder, completeLatch);
		completeLatch.await();
	}

	/**
	 * The diff compares items by identity of value and wraps any checked failure in a
	 * RuntimeException, so callers need no throws clause.
	 */
	public static GenericDiff<String, String> diffIterables(Iterable<String> iterable1, Iterable<String> iterable2) {
		try {
			return Differ.diff(iterable1, iterable2, Differ.IDENTITY);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Cycles forward through values and stops at the end. With {5, 10, 15}, a value of 10 gives
	 * 15, a value of 15 stays 15, and a value of 7, which is not in the array, gives the first
	 * entry, 5. An empty array throws.
	 */
	public static int nextInArray(int value, int[] values) {
		int next;

		int index = indexOfInt(values, value);

		if (index == -1) {
			next = values[0];
		} else if (index + 1 < values.length) {
			next = values[index + 1];
		} else {
			next = lastInt(values);
		}

		return next;
	}

	public static void assertOk(boolean b) {
		if (!b) {
			throw new RuntimeException("Assertion failed.");
		}
	}

	public static String safeToString(Object obj) {
		return CollectionUtils.safeToString(obj);
	}

	public static void appendSpannable(SpannableStringBuilder builder, CharSequence text) {
		com.jalnetor.commons.spans.SpanUtils.append(builder, text);
	}

	/**
	 * Compares the folder's newest UID with the one stored for the account and folder, to decide
	 * whether to show a new-mail notification. An empty folder stores null and returns at once. If
	 * the folder has no entry yet, the try returns without notifying, but the finally still stores
	 * newR as the starting point. A stored null, a changed UIDVALIDITY, or a stored UID below the
	 * new one triggers a notification. For example, with the same validity, a stored uid 40 and a
	 * newest uid 42 notify, while 42 and 42 do not. The finally always records newR.
	 */
	public static void refreshSessionEntry(String email, String folder, Folder f) throws MessageRemovedException, MessagingException {
		SessionMap sessionMap = ServiceLocator.get(SessionMap.class);
		IMAPMessage lastMessage = getLastMessage(f);
		MessageUid newR = resolveUid(f, lastMessage);

		if (newR == null) {
			sessionMap.put(email, folder, newR);
			return;
		}

		try {
			boolean contains = sessionMap.contains(email, folder);

			if (!contains) {
				return;
			}

			MessageUid r = sessionMap.get(email, folder);

			if (r == null) {
				addNotificationFor(email, folder, f, lastMessage);
			} else {
				if (r.uidValidity != newR.uidValidity || r.uid < newR.uid) {
					addNotificationFor(email, folder, f, lastMessage);
				}
			}

		} finally {
			sessionMap.put(email, folder, newR);
		}
	}

	/**
	 * An empty folder has no last message and yields a null UID. refreshSessionEntry stores that
	 * null as the folder's state.
	 */
	private static MessageUid resolveUid(Folder f, IMAPMessage lastMessage) throws MessageRemovedException, MessagingException {
		return lastMessage == null ? null : new MessageUid((IMAPFolder) f, lastMessage);
	}

	/**
	 * Builds the notification from the newest message's Message-ID and subject only, so one
	 * notification stands for everything that arrived since the last check.
	 */
	private static void addNotificationFor(String email, String folder, Folder f, IMAPMessage lastMessage) throws MessagingException {
		String messageId = lastMessage.getMessageID();
		String subject = RuleFieldAccessors.messageAccessor.getSubject(lastMessage);
		NewMailFacade.showNotification(email, folder, f.getName(), null, 0, messageId, subject);
	}

	public static String subscribedUrl(String md5) {
		return String.format("subscribed://%s", md5);
	}

	public static View inflateView(View composePage, ViewGroup container, LayoutInflater inflater, int resourceId) {
		return com.elmelia.codecs.CommonHelper.inflate(composePage, container, inflater, resourceId);
	}

	public static void awaitLatch(CountDownLatch latch) {
		CollectionUtils.await(latch);
	}

	public static boolean awaitLatchTimeout(CountDownLatch latch, long timeout, TimeUnit unit) {
		return CollectionUtils.await(latch, timeout, unit);
	}

	public static boolean isLatchReleased(CountDownLatch latch) {
		return CollectionUtils.isReleased(latch);
	}

	public static <T> T[] arrayOf(T... items) {
		return items;
	}

	/**
	 * Flips only between VISIBLE and GONE. An INVISIBLE view throws a RuntimeException that names
	 * its visibility value.
	 */
	public static void toggleVisibility(View v) {
		if (v.getVisibility() == View.VISIBLE) {
			v.setVisibility(View.GONE);
		} else if (v.getVisibility() == View.GONE) {
			v.setVisibility(View.VISIBLE);
		} else {
			throw new RuntimeException("Unexpected " + v.getVisibility());
		}
	}

	/**
	 * Null entries are skipped, so callers can pass views that may be missing from the current
	 * layout.
	 */
	public static void setVisibilityAll(int value, View... views) {
		for (View v : views) {
			if (v != null) {
				v.setVisibility(value);
			}
		}
	}

	public static void setVisible(View v, boolean visible) {
		if (visible) {
			v.setVisibility(View.VISIBLE);
		} else {
			v.setVisibility(View.GONE);
		}
	}

	/**
	 * Maps true to VISIBLE and false to GONE, so hidden views take no space in the layout.
	 */
	public static void setVisibleAll(boolean value, View... views) {
		setVisibilityAll(value ? View.VISIBLE : View.GONE, views);
	}

	/**
	 * Calls PowerManager.isScreenOn by name through ReflectUtils rather than directly, then casts
	 * the result to Boolean and unboxes it.
	 */
	public static boolean isScreenOn(PowerManager pm) {
		return (Boolean) ReflectUtils.invokeMethod(pm, "isScreenOn", new Object[0]);
	}

	/**
	 * No snapshot means not connected. A snapshot of type 1 counts as connected when isWifi
	 * reports true. Types 0, 2 and 3 use isUp. Any other type throws, so a new type cannot pass
	 * through unnoticed.
	 */
	public static boolean isConnectedToNetwork() {
		NetworkSnapshot st = ServiceLocator.get(NetworkStatus.class).getSnapshot();
		boolean connectedToNetwork;
		if (st == null) {
			return false;
		}

		int type = st.getType();
		if (type == 2) {
			connectedToNetwork = st.isUp();
		} else if (type == 1) {
			connectedToNetwork = st.isWifi();
		} else if (type == 0) {
			connectedToNetwork = st.isUp();
		} else if (type == 3) {
			connectedToNetwork = st.isUp();
		} else {
			throw new RuntimeException("Unexpected: " + type);
		}

		return connectedToNetwork;
	}

	/**
	 * Copies every public field of obj, including inherited ones, into a nested Bundle stored
	 * under the class's full name, so several objects can share one bundle. Only boolean, int and
	 * String fields are supported, and any other field type throws with that field's name. A null
	 * obj writes nothing.
	 */
	public static void saveFieldsToBundle(Object obj, Bundle bundle) {
		if (obj == null) {
			return;
		}

		Bundle m = new Bundle();
		Field[] fields = obj.getClass().getFields();

		for (Field f : fields) {
			try {
				String name = f.getName();

				if (f.getType() == boolean.class) {
					m.putBoolean(name, f.getBoolean(obj));
				} else if (f.getType() == int.class) {
					m.putInt(name, f.getInt(obj));
				} else if (f.getType() == String.class) {
					m.putString(name, (String) f.get(obj));
				} else {
					throw new RuntimeException(f.getName());
				}
			} catch (IllegalArgumentException e) {
				throw new RuntimeException(e);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}

		bundle.putBundle(obj.getClass().getName(), m);
	}

	/**
	 * Reverses saveFieldsToBundle. A null bundle or no nested bundle under the class name gives
	 * null. Otherwise a new instance is made reflectively and each public field is filled from the
	 * bundle, so keys that are absent take Bundle's defaults of false, 0 and null. Every
	 * reflective failure is rethrown unchecked.
	 */
	public static <T> T loadFieldsFromBundle(Class<T> clazz, Bundle bundle) {
		T r = null;

		if (bundle != null) {
			Bundle m = bundle.getBundle(clazz.getName());

			if (m != null) {
				try {
					r = ReflectUtils.newInstance(clazz);

					Field[] fields = r.getClass().getFields();

					for (Field f : fields) {
						String name = f.getName();

						if (f.getType() == boolean.class) {
							f.set(r, m.getBoolean(name));
						} else if (f.getType() == int.class) {
							f.set(r, m.getInt(name));
						} else if (f.getType() == String.class) {
							f.set(r, m.getString(name));
						} else {
							throw new RuntimeException(f.getName());
						}
					}
				} catch (IllegalArgumentException e) {
					throw new RuntimeException(e);
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				} catch (SecurityException e) {
					throw new RuntimeException(e);
				} catch (NoSuchMethodException e) {
					throw new RuntimeException(e);
				} catch (InstantiationException e) {
					throw new RuntimeException(e);
				} catch (InvocationTargetException e) {
					throw new RuntimeException(e);
				}
			}
		}

		return r;
	}

	public static boolean isDataDirPresent() {
		String path = StoragePaths.getDataRoot();
		File f = new File(path);
		return f.exists();
	}

	/**
	 * Spans the view's current text with a click handler that runs the runnable and with a fixed
	 * blue colour. LinkMovementMethod is what makes the TextView pass taps on to clickable spans.
	 * The text must already be set, because it is read before the spans are added.
	 */
	public static void setLinkText(TextView tv, Runnable runnable) {
		final Runnable finalRunnable = runnable;

		RunOnClickListener c = new RunOnClickListener(finalRunnable);
		ForegroundColorSpan s2 = new ForegroundColorSpan(0xFF0A74FF);
		String text = tv.getText().toString();
		SpannableString span = new SpannableString(text);
		SpanTextUtils.setSpan(span, c, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		SpanTextUtils.setSpan(span, s2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setMovementMethod(LinkMovementMethod.getInstance());
		tv.setText(span);
	}

	public static void toggleSubscription(String email, String folder) {
		EventDispatcher ed = getEventDispatcher();
		ed.get(FolderOperations.class).subscribe(email, folder);
		ed.get(FolderOperations.class).unsubscribe(email, folder);
	}

	private static EventDispatcher getEventDispatcher() {
		return ServiceLocator.get(EventDispatcher.class);
	}

	public static List<File> listFiles(File dir) {
		return CollectionUtils.listFiles(dir);
	}

	public static void createDirectory(String path) {
		CollectionUtils.createDirectory(path);
	}

	public static String getUidOfMessage(String redoMessageId) throws MessagingException {
		OfflineMessageStore index = ServiceLocator.get(OfflineMessageStore.class);
		return getUidOfMessage(redoMessageId, index);
	}

	/**
	 * A null message id gives a null UID. An id the offline store does not know throws
	 * MessageNoLongerExistsOnDevice, so callers can tell a message that was deleted locally apart
	 * from one that never had an id.
	 */
	public static String getUidOfMessage(String redoMessageId, OfflineMessageStore index) throws MessagingException {
		String redoUid;

		if (redoMessageId == null) {
			redoUid = null;
		} else {
			OfflineMailboxMessage offlineMessage = (OfflineMailboxMessage) index.findByIdString(redoMessageId);

			if (offlineMessage == null) {
				throw new MessageNoLongerExistsOnDevice();
			}

			redoUid = offlineMessage.uid;
		}

		return redoUid;
	}

	public static boolean isOnline() {
		return ServiceLocator.get(NetworkStatus.class).isUp();
	}

	public static void clearList(List<?> items) {
		CollectionUtils.clear(items);
	}

	public static List<String> toAccountFolderIdStrings(List<MessageData> list) {
		return mapCollection(list, FieldAccessors.AccountFolderIdStringConverter);
	}

	public static <T> List<T> takeFirst(List<T> list, int count) {
		return CollectionUtils.take(list, count);
	}

	public static <TView extends View> TView findView(View parent, int resourceId) {
		return parent.findViewById(resourceId);
	}

	/**
	 * Runs two passes: the first counts the non-null terms so the result is exactly that long, and
	 * the second copies them in order. (a, null, b) gives [a, b], and all-null input gives an
	 * empty array.
	 */
	public static SearchTerm[] removeNullTerms(SearchTerm... items) {
		int count = 0;

		for (int i = 0; i < items.length; i++) {
			if (items[i] != null) {
				count++;
			}
		}

		SearchTerm[] searchTerms = new SearchTerm[count];
		int j = 0;

		for (int i = 0; i < items.length; i++) {
			if (items[i] != null) {
				searchTerms[j] = items[i];
				j++;
			}
		}

		return searchTerms;
	}

	/**
	 * Both passes rewrite to this install's package name from StoragePaths, so a resource URI
	 * saved under either package name points at the running app's resources. Null passes through
	 * unchanged.
	 */
	public static String rewriteResourceUri(String src) {
		if (src == null) {
			return null;
		}

		String pkg = StoragePaths.getPackageName();
		src = replaceResourcePackage(src, "com.elmelia", pkg);
		src = replaceResourcePackage(src, "com.elmelia.pro", pkg);

		return src;
	}

	/**
	 * The pattern includes the trailing slash, so the "com.elmelia" pass leaves
	 * "com.elmelia.pro/" URIs alone; each package name is matched whole.
	 */
	private static String replaceResourcePackage(String s, String from, String to) {
		s = s.replaceAll(Pattern.quote(String.format("android.resource://%s/", from)), String
				.format("android.resource://%s/", to));
		return s;
	}

	public static void noopTextView(TextView tv) {
	}

	public static void noopTextWatch(TextView tv, TextWatcher watcher) {
	}

	/**
	 * Selects by the value's index in the string-array resource, which assumes the spinner lists
	 * the same array in the same order.
	 */
	public static void selectSpinnerItem(Spinner spinner, int dataArrayId, String value) {
		spinner.setSelection(Arrays.asList(getResources().getStringArray(dataArrayId)).indexOf(value));
	}

	/**
	 * Fetches the application Context once from ServiceLocator and reuses it. The resources and
	 * content-resolver getters below depend on it.
	 */
	public static Context getAppContext() {
		if (appContext == null) {
			appContext = ServiceLocator.get(Context.class);
		}

		return appContext;
	}

	public static ContentResolver getContentResolver() {
		return getAppContext().getContentResolver();
	}

	private static Resources getResources() {
		return getAppContext().getResources();
	}

	/**
	 * A null file is ignored. Deletion is handed to the shared FileDeleter service rather than
	 * done here.
	 */
	public static void deleteTempFile(File f) {
		if (f != null) {
			getFileCleaner().deleteFile(f);
		}
	}

	private static FileDeleter getFileCleaner() {
		return ServiceLocator.get(FileDeleter.class);
	}

	public static List<Header> getAllHeaders(Message mm) throws MessagingException {
		return Collections.list(mm.getAllHeaders());
	}

	public static List<Header> getAllHeaders(InternetHeaders headers) throws MessagingException {
		return Collections.list(headers.getAllHeaders());
	}

	/**
	 * Header lines come back from JavaMail as raw objects; they are strings, so the unchecked cast
	 * to List<String> holds.
	 */
	@SuppressWarnings("unchecked")
	public static List<String> getHeaderLines(MimeMessage mm) throws MessagingException {
		List<?> lines = Collections.list(mm.getAllHeaderLines());
		return (List<String>) lines;
	}

	/**
	 * Each applyColumn and applyTable variant makes a single addColumn or addTable call on the
	 * builder. They differ only in name.
	 */
	public static void applyColumnOne(QueryBuilder qb, String column) {
		qb.addColumn(column);
	}

	public static void applyTableOne(QueryBuilder qb, String table) {
		qb.addTable(table);
	}

	public static void applyTableTwo(QueryBuilder qb, String table) {
		qb.addTable(table);
	}

	public static void applyColumnTwo(QueryBuilder qb, String column) {
		qb.addColumn(column);
	}

	public static void applyColumnThree(QueryBuilder qb, String column) {
		qb.addColumn(column);
	}

	public static void applyTableThree(QueryBuilder qb, String table) {
		qb.addTable(table);
	}

	/**
	 * Parses position by position into an array of the same length. Any entry that is not an
	 * integer, or is null, throws NumberFormatException and returns nothing.
	 */
	public static int[] parseIntArray(String[] values) {
		int[] ints = new int[values.length];

		for (int i = 0; i < values.length; i++) {
			String value = values[i];
			int v = Integer.parseInt(value);
			ints[i] = v;
		}

		return ints;
	}

	/**
	 * Writes the locale into the resources' shared Configuration and applies it with the current
	 * display metrics, so resources loaded afterwards resolve in that language. A null locale
	 * leaves the configuration untouched.
	 */
	public static void setLocale(Context context, Locale currentLocale) {
		if (currentLocale == null) {
			return;
		}

		Resources resources = context.getResources();
		DisplayMetrics dm = resources.getDisplayMetrics();
		Configuration configuration = resources.getConfiguration();
		configuration.locale = currentLocale;
		resources.updateConfiguration(configuration, dm);
	}

	/**
	 * Builds a Locale from the saved language preference when one is set, and falls back to the
	 * device default otherwise.
	 */
	public static Locale currentLocale() {
		String language = Preferences.loadCopy().language;
		Locale currentLocale;

		if (language != null) {
			currentLocale = new Locale(language);
		} else {
			currentLocale = Locale.getDefault();
		}

		return currentLocale;
	}

	/**
	 * "zh-rTW" gets " (Traditional)" added after its display name, so it can be told apart from
	 * the other Chinese entry in a language list.
	 */
	public static String localeDisplayName(String value) {
		String name = new Locale(value).getDisplayName();

		if (CollectionUtils.areEqual(value, "zh-rTW")) {
			name += " (Traditional)";
		}

		return name;
	}

	public static String[] localeDisplayNames(String[] resources) {
		String[] names = new String[resources.length];

		for (int i = 0; i < resources.length; i++) {
			names[i] = localeDisplayName(resources[i]);
		}

		return names;
	}

	public static <T> boolean isArrayEmpty(T[] items) {
		return items == null || items.length == 0;
	}

	/**
	 * Returns [0, 1, ..., n-1], which sortIndexes then reorders and reorderByIndex applies, so a
	 * sort can be worked out once without moving the target array.
	 */
	public static <T> Integer[] indexArray(T[] target) {
		Integer[] indices = new Integer[target.length];

		for (int i = 0; i < indices.length; i++) {
			indices[i] = i;
		}

		return indices;
	}

	/**
	 * Sorts only the index array, using IndexComparator with the comparator and the target. The
	 * target itself is not touched until reorderByIndex runs.
	 */
	public static <T> void sortIndexes(Integer[] indexes, T[] target, Comparator<T> comparator) {
		Arrays.sort(indexes, new IndexComparator(comparator, target));
	}

	/**
	 * Fills a clone first, because writing straight into target would overwrite elements that are
	 * still to be read. With target {c, a, b} and indexes {1, 2, 0}, the clone becomes {a, b, c},
	 * which is then copied back into target.
	 */
	public static <T> void reorderByIndex(Integer[] indexes, T[] target) {
		@SuppressWarnings("unchecked")
		T[] clone = target.clone();

		for (int i = 0; i < target.length; i++) {
			clone[i] = target[indexes[i]];
		}

		for (int i = 0; i < target.length; i++) {
			target[i] = clone[i];
		}
	}

	/**
	 * The varargs part comes first in the result: concatArrays({"x"}, "y", "z") gives {"y", "z",
	 * "x"}.
	 */
	public static String[] concatArrays(String[] a1, String... a2) {
		String[] result = new String[a2.length + a1.length];
		copyInto(result, 0, a2);
		copyInto(result, a2.length, a1);
		return result;
	}

	/**
	 * The target must have room for s starting at arrayOffset, so arrayOffset + s.length must not
	 * exceed target.length, or ArrayIndexOutOfBoundsException is thrown partway through the copy.
	 */
	public static <T> void copyInto(T[] target, int arrayOffset, T[] s) {
		for (int i = 0; i < s.length; i++) {
			target[i + arrayOffset] = s[i];
		}
	}

	public static String replaceCidFirst(String html, String cid, String newValue) {
		return replaceCid(html, cid, newValue, false);
	}

	public static String replaceCidAll(String html, String cid, String newValue) {
		return replaceCid(html, cid, newValue, true);
	}

	/**
	 * HTML refers to inline parts as "cid:" followed by the Content-ID, so that whole token is
	 * what gets replaced, for example with a local file URI.
	 */
	private static String replaceCid(String html, String cid, String newValue, boolean replaceAll) {
		return replaceInText(html, String.format("cid:%s", cid), newValue, replaceAll);
	}

	public static String replaceFirst(String text, String substring, String newValue) {
		return replaceInText(text, substring, newValue, false);
	}

	public static String replaceAll(String text, String substring, String newValue) {
		return replaceInText(text, substring, newValue, true);
	}

	/**
	 * Matches literally, not as a regex. For example, text "x cid:a y cid:a" with substring
	 * "cid:a" and replaceAll false appends "x " and the new value, moves fromIndex past the match,
	 * stops, and then appends " y cid:a". Null text gives null.
	 */
	private static String replaceInText(String text, String substring, String newValue, boolean replaceAll) {
		if (text == null) {
			return null;
		}

		StringBuilder sb = new StringBuilder();
		int fromIndex = 0;
		int substringLength = substring.length();

		while (true) {
			int index = StringUtils.indexOf(text, substring, fromIndex);

			if (index == -1) {
				break;
			} else {
				sb.append(text.substring(fromIndex, index));
				sb.append(newValue);
				fromIndex = index + substringLength;

				if (!replaceAll) {
					break;
				}
			}
		}

		sb.append(text.substring(fromIndex, text.length()));
		return sb.toString();
	}

	/**
	 * The pattern is quoted, so expr matches literally. newValue still goes through
	 * String.replaceAll replacement syntax, where "$" and "\" have special meaning.
	 */
	public static String replaceRegex(String source, String expr, String newValue) {
		source = source.replaceAll(Pattern.quote(expr), newValue);
		return source;
	}

	/**
	 * Keys come from the converter. When two items share a key, the later one replaces the earlier
	 * in the map.
	 */
	public static <K, O> Map<K, O> mapByKey(List<O> profiles, Converter<O, K> converter) {
		Map<K, O> map = CollectionUtils.newMap();

		for (O item : profiles) {
			K key = converter.convert(item);
			map.put(key, item);
		}

		return map;
	}

	/**
	 * Builds the set of converted keys, so items with the same key count once.
	 */
	public static <T, K> Set<K> setOfKeys(List<T> profiles, Converter<T, K> converter) {
		Set<K> set = CollectionUtils.newSet();

		for (T item : profiles) {
			K key = converter.convert(item);
			set.add(key);
		}

		return set;
	}

	public static <T, K> List<K> map(List<T> items, Converter<T, K> converter) {
		List<K> list = CollectionUtils.newList();

		for (T item : items) {
			list.add(converter.convert(item));
		}

		return list;
	}

	public static <T0, T1> Pair<T0, T1> pairOf(T0 value1, T1 value2) {
		return new Pair<T0, T1>(value1, value2);
	}

	public static RuleManager2 getRuleManager() {
		return ServiceLocator.get(RuleManager2.class);
	}

	/**
	 * Formats a folder and account label: ("Sent", "acct") gives "Sent.[acct]", and a null folder
	 * gives just "[acct]".
	 */
	public static String formatBracketed(String folder, String email) {
		String s;

		if (folder == null) {
			s = String.format("[%s]", email);
		} else {
			s = String.format("%s.[%s]", folder, email);
		}

		return s;
	}

	/**
	 * Opening a FileOutputStream creates the file, or cuts an existing file back to zero bytes,
	 * and it is closed straight away.
	 */
	public static void createEmptyFile(String path) throws IOException {
		// The app's own folders (the download folder) are made on first use.
		new File(path).getParentFile().mkdirs();
		new FileOutputStream(path).close();
	}

	public static EventDispatcher getCommonsFactory() {
		if (commonsFactory == null) {
			commonsFactory = ServiceLocator.get(EventDispatcher.class);
		}

		return commonsFactory;
	}

	/**
	 * The column as the message queries name it: bracketed (from and to are SQL words), after its
	 * table or alias when one is given.
	 */
	public static String getColumn(String table, String column) {
		return (table == null ? "" : table + ".") + "[" + column + "]";
	}

	public static void orderByDesc(QueryBuilder q, String column) {
		q.orderByDesc(column);
	}

	public static void orderByAsc(QueryBuilder q, String column) {
		q.orderByAsc(column);
	}

	/**
	 * Flags are stored as 'true' and 'false': descending puts the set ones first.
	 */
	public static void orderByFlagDesc(QueryBuilder q, String column) {
		q.orderByDesc(column);
	}

	public static void orderByFlagAsc(QueryBuilder q, String column) {
		q.orderByAsc(column);
	}

	/**
	 * Text sorts ignoring case.
	 */
	public static void orderByTextDesc(QueryBuilder q, String column) {
		q.orderByDesc(column + " COLLATE NOCASE");
	}

	public static void orderByTextAsc(QueryBuilder q, String column) {
		q.orderByAsc(column + " COLLATE NOCASE");
	}

	/**
	 * The parameters of the queries in their order, for one statement that joins their SQL.
	 */
	public static String[] collectArgs(QueryBuilder[] queries) {
		List<String> args = new ArrayList<String>();
		for (QueryBuilder q : queries)
			args.addAll(q.collectArgs());
		return args.toArray(new String[args.size()]);
	}

	public static boolean isDefaultFolder(String folderName) {
		boolean eq = StringUtils.equals(Strings.defaultFolderName(), folderName);

		return eq;
	}

	/**
	 * Null items stay as null entries, so the result lines up with the input position for
	 * position.
	 */
	public static <T> List<String> toStrings(Collection<T> collection) {
		List<String> array = new ArrayList<String>();

		for (T item : collection) {
			if (item == null) {
				array.add(null);
			} else {
				array.add(item.toString());
			}
		}

		return array;
	}

	/**
	 * Wraps the task in an operation for the account and runs it through runOperation, which
	 * raises any error the task recorded.
	 */
	public static Task runForAccount(String email, Task task) throws Exception {
		AccountOperation operation = new AccountOperation(email);
		task = runOperation(operation, task);
		return task;
	}

	/**
	 * An interrupt during execute becomes a RuntimeException. Otherwise an error stored on the
	 * returned task is rethrown by the task itself, so only a task that succeeded is returned.
	 */
	public static Task runOperation(AccountOperation operation, Task task) throws Exception {
		try {
			task = operation.execute(task);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}

		if (task.error != null) {
			task.rethrowError();
		}

		return task;
	}

	/**
	 * A narrower test than isNetworkException. It checks only the connect, route, port,
	 * unknown-host and timeout types, and leaves out NetworkDisconnectedException, general
	 * SocketException and the XML and EWS cases.
	 */
	public static boolean isConnectionException(Exception error) {
		boolean r = Exceptions.containsType(error, ConnectException.class)
				|| Exceptions.containsType(error, NoRouteToHostException.class)
				|| Exceptions.containsType(error, PortUnreachableException.class)
				|| Exceptions.containsType(error, UnknownHostException.class)
				|| Exceptions.containsType(error, SocketTimeoutException.class);
		return r;
	}

	/**
	 * The error counts as a network failure when Exceptions.containsType finds one of the listed
	 * socket or disconnect types. Two more cases also count: an XMLStreamException whose nested
	 * exception is an EOFException, and an EWSHttpException together with
	 * ConnectionNotEstablishedException or any IOException. trackException relies on this test to
	 * avoid reporting connectivity problems.
	 */
	public static boolean isNetworkException(Exception error) {
		boolean r;

		if (Exceptions.containsType(error, NetworkDisconnectedException.class)) {
			r = true;
		} else if (Exceptions.containsType(error, ConnectException.class)) {
			r = true;
		} else if (Exceptions.containsType(error, NoRouteToHostException.class)) {
			r = true;
		} else if (Exceptions.containsType(error, PortUnreachableException.class)) {
			r = true;
		} else if (Exceptions.containsType(error, UnknownHostException.class)) {
			r = true;
		} else if (Exceptions.containsType(error, SocketTimeoutException.class)) {
			r = true;
		} else if (Exceptions.containsType(error, SocketException.class)) {
			r = true;
		} else {
			if (Exceptions.containsType(error, XMLStreamException.class)) {
				XMLStreamException x = Exceptions.findThrowableOfType(error, XMLStreamException.class);

				if (x != null && x.getNestedException() instanceof EOFException) {
					return true;
				}
			}

			if (Exceptions.containsType(error, EWSHttpException.class)) {
				if (Exceptions.containsType(error, ConnectionNotEstablishedException.class)) {
					return true;
				}

				if (Exceptions.containsType(error, IOException.class)) {
					return true;
				}
			}

			r = false;
		}

		return r;
	}

	public static File newTempFile() {
		return AttachmentUtils.createTempFile();
	}

	public static void scheduleTask(com.elmelia.tasks.Task task) {
		BackgroundTaskRunner taskRunner = ServiceLocator.get(BackgroundTaskRunner.class);
		taskRunner.schedule(task);
	}

	public static SessionController2 getSessionController(Task task) {
		return findSessionController(task.email, task.isUpdated);
	}

	/**
	 * The action counts as system-wide when FolderNames.isLocalUri accepts it.
	 */
	public static SessionController2 getSessionControllerFor(String email, String action) {
		return findSessionController(email, FolderNames.isLocalUri(action));
	}

	/**
	 * Picks the device-wide LocalSessionController when there is no account or the work is
	 * system-wide. Otherwise it uses the service held in the account's context cache.
	 */
	private static SessionController2 findSessionController(String email, boolean isSystemWide) {
		SessionController2 service;

		if (email == null || isSystemWide) {
			service = LocalSessionController.getInstance();
		} else {
			service = AccountContextCache.getInstance(email).service;
		}

		return service;
	}

	/**
	 * Tests whether any bit of flag is set in value: hasFlag(6, 2) is true and hasFlag(6, 1) is
	 * false.
	 */
	public static boolean hasFlag(int value, int flag) {
		return (value & flag) != 0;
	}

	public static boolean hasFlagLong(long value, int flag) {
		return (value & flag) != 0;
	}

	public static <T> T getService(Class<T> type) {
		return getCommonsFactory().get(type);
	}

	public static <T> T getServiceOrNull(Class<T> type) {
		return getCommonsFactory().find(type);
	}

	/**
	 * Runs three updates in this order: the unread counter for the folder, the folder-change
	 * listener, and then the sync listener given an empty message list.
	 */
	public static void refreshFolderCounts(String email, String folder) {
		getUnreadCounter().refresh(email, folder);
		getService(FolderChangeListener.class).onFolderChanged(email, folder);
		// The account's sessions on the device drop the folder's cached count and tell its open lists.
		getService(SyncListener.class).onChanged(email, folder, new ArrayList<OfflineMailboxMessage>());
	}

	public static UnreadCounter getUnreadCounter() {
		return ServiceLocator.get(UnreadCounter.class);
	}

	/**
	 * Rebuilds the path through java.io.File, which normalizes separators, for example removing a
	 * trailing one. Null passes through.
	 */
	public static String normalizePath(String path) {
		String r;

		if (path == null) {
			r = null;
		} else {
			File f = new File(path);
			r = f.getPath();
		}

		return r;
	}

	/**
	 * Null HTML contains nothing. Otherwise the method looks for the literal "cid:" token that
	 * replaceCid would replace.
	 */
	public static boolean containsCid(String html, String cid) {
		if (html == null) {
			return false;
		}

		return StringUtils.contains(html, String.format("cid:%s", cid));
	}

	public static boolean hasScheme(Uri data, String scheme) {
		return StringUtils.equalsIgnoreCase(data.getScheme(), scheme);
	}

	public static boolean isMailtoUri(Uri data) {
		return hasScheme(data, "mailto");
	}

	/**
	 * Rewrites every occurrence of the scheme text to lower-case "mailto", so "MAILTO:x" becomes
	 * "mailto:x".
	 */
	public static String mailtoAddress(Uri data) {
		return replaceAll(data.toString(), data.getScheme(), "mailto");
	}

	public static String newMessageId() {
		return JavaMailUtils.getUniqueMessageIDValue();
	}

	public static void printf(String pattern, Object... args) {
		System.out.println(String.format(pattern, args));
	}

	public static boolean isOnMicrosoft(String domain) {
		return StringUtils.endsWith(domain, ".onmicrosoft.com");
	}

	public static boolean showGroupingByDate() {
		return Preferences.getShared().showGroupingByDate;
	}

	/**
	 * SCREEN_ORIENTATION_SENSOR_LANDSCAPE exists only from SDK 9, so older devices get fixed
	 * landscape.
	 */
	public static void lockOrientation(Activity activity) {
		if (AppVersion.getSdkVersion() < 9) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}
	}

	public static GroupRepository getGroupRepository() {
		if (groupRepository == null) {
			groupRepository = ServiceLocator.get(GroupRepository.class);
		}

		return groupRepository;
	}

	/**
	 * Matches only when a ServiceResponseException is present and the whole error message chain
	 * equals the server's exact text.
	 */
	public static boolean isInternalServerError(Exception error) {
		boolean result;

		if (!Exceptions.containsType(error, ServiceResponseException.class)) {
			result = false;
		} else {
			String errorChain = Exceptions.getErrorMessageChain(error);
			result = StringUtils.equals(errorChain, "An internal server error occurred. Try again later.");
		}

		return result;
	}

	/**
	 * Network failures are expected on mobile and are not reported. Every other error is passed to
	 * Track.
	 */
	public static void trackException(Exception error) {
		if (!isNetworkException(error)) {
			Track.it(error);
		}
	}

	public static <T> Holder<T> newHolder() {
		return new Holder<T>();
	}

	public static <T> Holder<T> newHolderWith(T value) {
		return new Holder<T>(value);
	}

	public static void validateIpAddress(String ip) throws InvalidIPAddressException {
		if (!isIpAddress(ip)) {
			throw new InvalidIPAddressException(ip);
		}
	}

	public static boolean isIpAddress(String ip) {
		if (ip != null) {
			String[] items = StringUtils.split(ip, ".");

			if (items.length == 4) {
				for (String item : items) {
					try {
						int i = Integer.parseInt(item);

						if (i < 0 || i > 255) {
							return false;
						}
					} catch (NumberFormatException e) {
						return false;
					}
				}

				return true;
			}
		}

		return false;
	}

	public static OfflineMessageStore getFolderIndex() {
		return ServiceLocator.get(OfflineMessageStore.class);
	}

	public static PartialMessageDao getAccountIndex() {
		return ServiceLocator.get(PartialMessageDao.class);
	}

	/**
	 * An empty header gives no host. Otherwise the host comes from ReceivedHeaderParser, unless
	 * the useFixedSpamHost switch replaces it with a fixed address.
	 */
	public static String resolveSpamHost(String rawHeader) {
		String host;

		if (CollectionUtils.isEmpty(rawHeader)) {
			host = null;
		} else if (useFixedSpamHost) {
			host = "203.0.113.40";
		} else {
			host = ReceivedHeaderParser.extractHost(rawHeader);
		}

		return host;
	}

	public static void openUri(Context context, String uri) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
	}

	/**
	 * Toggles by adding or removing the preference, and ignores whether the group changed.
	 */
	public static void setPreferenceVisible(PreferenceGroup group, Preference preference, boolean visible) {
		if (visible) {
			group.addPreference(preference);
		} else {
			group.removePreference(preference);
		}
	}

	/**
	 * Unlike setPreferenceVisible, these two throw when the group reports that the add or remove
	 * did not happen.
	 */
	public static void hidePreference(PreferenceGroup category, Preference preference) {
		if (!category.removePreference(preference)) {
			throw new RuntimeException("Can't hide preference.");
		}
	}

	public static void showPreference(PreferenceGroup category, Preference preference) {
		if (!category.addPreference(preference)) {
			throw new RuntimeException("Can't hide preference.");
		}
	}

	/**
	 * Registers the account's root folder at path "/" with no parent, marked as having subfolders.
	 */
	public static void createRootFolderInfo(String email) {
		FolderInfo v = new FolderInfo();
		v.email = email;
		v.path = "/";
		v.name = null;
		v.hasFolders = true;
		putFolderInfo(null, v);
	}

	/**
	 * Registers a folder with a fixed identifier path under the root path "/", which
	 * createRootFolderInfo sets up.
	 */
	public static void createSpecialFolderInfo(String email) {
		FolderInfo v = new FolderInfo();
		v.email = email;
		v.path = "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}";
		v.name = null;
		v.hasFolders = false;
		putFolderInfo("/", v);
	}

	private static void putFolderInfo(String parentPath, FolderInfo v) {
		FolderDatabase folderDatabase = ServiceLocator.get(FolderDatabase.class);
		folderDatabase.addFolder(parentPath, v);
	}

	/**
	 * A null array gives an empty list instead of null, so callers can loop over the result
	 * without a check.
	 */
	public static <T> List<T> toListOrEmpty(T[] values) {
		return values == null ? CollectionUtils.<T> emptyList() : CollectionUtils.toList(values);
	}

	/**
	 * Object.notifyAll may only be called while holding the monitor, so the call is wrapped in a
	 * synchronized block on that monitor.
	 */
	public static void notifyAllOn(Object monitor) {
		synchronized (monitor) {
			monitor.notifyAll();
		}
	}

	public static String getPackageName() {
		return getAppContext().getPackageName();
	}

	public static void setClickListener(View.OnClickListener listener, View... views) {
		for (View view : views) {
			view.setOnClickListener(listener);
		}
	}

	public static void hideViews(View... views) {
		CollectionUtils.hide(views);
	}

	public static void showViews(View... views) {
		CollectionUtils.showAll(views);

	}

	public static void setFocusListener(View.OnFocusChangeListener listener, View... views) {
		for (View view : views) {
			view.setOnFocusChangeListener(listener);
		}
	}

	/**
	 * The combined inbox and a null account are refused first. For any other account, validity
	 * depends only on the license status reading Valid, not on the account itself.
	 */
	public static boolean isAccountValid(String accountEmail) {
		if (isCombinedInbox(accountEmail)) {
			return false;
		}

		if (accountEmail == null) {
			return false;
		}

		LicenseChecker status = ServiceLocator.get(LicenseChecker.class);
		boolean isValid = status.getStatus() == LicenseStatus.Valid;
		return isValid;
	}

	public static ToolbarItem newToolbarItem(int type, String title) {
		ToolbarItem item = new ToolbarItem();
		item.id = type;
		item.title = title;
		return item;
	}

	public static ToolbarItem newToolbarItemWithIcon(int type, String title, int iconResourceId) {
		ToolbarItem item = new ToolbarItem();
		item.id = type;
		item.title = title;
		item.icon = iconResourceId;
		return item;
	}

	public static void showMenuPopup(View anchor, List<MenuItem2> items, PopupMenuCallback callback) {
		PopupMenus.show(anchor, items, callback);
	}

	public static SyncRegistry getSyncRegistry() {
		return ServiceLocator.get(SyncRegistry.class);
	}

	/**
	 * Turns a touch point into a character offset in the text. It returns -1 before the view has a
	 * layout. Otherwise the point is clamped into the content area, the line is found from y, and
	 * the offset on that line is found from x.
	 */
	public static int getOffsetAt(TextView view, float touchX, float touchY) {
		if (view.getLayout() == null) {
			return -1;
		}

		final int line = getLineAt(view, touchY);
		return getOffsetForX(view, line, touchX);
	}

	/**
	 * Removes the top padding, clamps y to between 0 and the last pixel row above the bottom
	 * padding, and then adds the scroll offset. For example, with 10 px top padding, a touch at y
	 * 4 counts as 0 before scrolling.
	 */
	private static int getLineAt(TextView view, float touchY) {
		float y = touchY - view.getTotalPaddingTop();
		y = Math.max(0.0f, y);
		y = Math.min(view.getHeight() - view.getTotalPaddingBottom() - 1, y);
		y += view.getScrollY();
		return view.getLayout().getLineForVertical((int) y);
	}

	private static int getOffsetForX(TextView view, int line, float touchX) {
		float x = getXAt(view, touchX);
		return view.getLayout().getOffsetForHorizontal(line, x);
	}

	/**
	 * Applies the same clamping to x, using the left and right padding and the horizontal scroll.
	 */
	private static float getXAt(TextView view, float touchX) {
		float x = touchX - view.getTotalPaddingLeft();
		x = Math.max(0.0f, x);
		x = Math.min(view.getWidth() - view.getTotalPaddingRight() - 1, x);
		x += view.getScrollX();
		return x;
	}

	public static void addTextWatcher(TextWatcher watcher, TextView... views) {
		for (TextView view : views) {
			view.addTextChangedListener(watcher);
		}
	}

	public static boolean isTextEmpty(TextView view) {
		return view.getText().length() == 0;
	}

	public static int getTextLength(TextView view) {
		return view.getText().toString().length();
	}

	/**
	 * Counts matches that do not overlap, because each search restarts after the previous match:
	 * "aaaa" contains "aa" twice, not three times.
	 */
	public static int countOccurrences(String text, String value) {
		int s = 0;
		int p = 0;

		for (;;) {
			p = text.indexOf(value, p);

			if (p == -1) {
				break;
			}

			s++;
			p += value.length();
		}

		return s;
	}

	/**
	 * Registers a listener on the editor that keeps a single colour span tied to the current
	 * selection.
	 */
	public static void addSelectionColor(MyEditText myEditText, int color) {
		ForegroundColorSpan s2 = new ForegroundColorSpan(color);
		SelectionSpanUpdater updater = new SelectionSpanUpdater(myEditText, s2);
		myEditText.addSelectionListener(updater);
	}

	public static Uri parseUri(String uriAsString) {
		return uriAsString == null ? null : Uri.parse(uriAsString);
	}

	public static boolean isVisible(View v) {
		return v.getVisibility() == View.VISIBLE;
	}

	@SuppressWarnings({ "unchecked" })
	public static <T> T getSystemService(Context context, String serviceName) {
		return (T) context.getSystemService(serviceName);
	}

	@SuppressWarnings("unchecked")
	public static <T> T getBundleValue(Bundle extras, String key) {
		return (T) extras.get(key);
	}

	public static boolean isNullOrEmpty(CharSequence text) {
		return text == null || text.length() == 0;
	}

	/**
	 * Whitespace-only text counts as blank, as do null and empty text.
	 */
	public static boolean isBlank(CharSequence text) {
		if (isNullOrEmpty(text)) {
			return true;
		}

		return CollectionUtils.isEmpty(text.toString().trim());
	}

	/**
	 * Blank values show the app's empty-text string, so the field never appears as just
	 * whitespace.
	 */
	public static void setTextOrEmpty(TextView view, CharSequence value) {
		if (isBlank(value)) {
			view.setText(Strings.emptyText());
		} else {
			view.setText(value);
		}
	}

	/**
	 * SHOW_IMPLICIT asks for the keyboard without forcing it, so the system may decline if the
	 * user did not ask for input.
	 */
	public static void showKeyboard(View passwordControl) {
		Context context = passwordControl.getContext();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(passwordControl, InputMethodManager.SHOW_IMPLICIT);
	}

	public static String withColon(String text) {
		return String.format("%s:", text);
	}

	public static void requireNotNull(Object value) {
		if (value == null) {
			throw new RuntimeException("Unexpected 'null' value.");
		}
	}

	public static void assertTrue(boolean value) {
		if (!value) {
			throw new RuntimeException("Assertion fail. Expected 'true', was 'false'.");
		}
	}

	public static void assertEquals(Object expected, Object actual) {
		if (!CollectionUtils.areEqual(expected, actual)) {
			throw new RuntimeException(String.format("Assertion fail. %s != %s", expected, actual));
		}
	}

	public static String getEmbeddedPackage() {
		return "com.elmelia.pro.embedded";
	}

	public static <T> WeakReference<T> newWeakRef(T value) {
		return new WeakReference<T>(value);
	}

	public static <T> WeakReference<T> newWeakRefWithQueue(T value, ReferenceQueue<T> queue) {
		return new WeakReference<T>(value, queue);
	}

	public static <Key, Obj> WeakValueCache<Key, Obj> newWeakValueCache() {
		return new WeakValueCache<Key, Obj>();
	}

	/**
	 * A null reference and a reference whose object has been collected both give null.
	 */
	public static <T> T deref(WeakReference<T> ref) {
		return ref == null ? null : ref.get();
	}

	@SuppressWarnings("unchecked")
	public static <T> T getViewTag(View view) {
		return (T) view.getTag();
	}

	public static HistoryList getHistoryStore() {
		return ServiceLocator.get(HistoryList.class);
	}

	/**
	 * The view's layout params must be RelativeLayout.LayoutParams, or the cast throws
	 * ClassCastException. Setting the params again makes the view lay itself out with the added
	 * rule.
	 */
	public static void alignParentRight(View view) {
		RelativeLayout.LayoutParams r = (RelativeLayout.LayoutParams) getLayoutParamsOf(view);
		r.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		view.setLayoutParams(r);
	}

	public static void alignParentLeft(View view) {
		RelativeLayout.LayoutParams r = (RelativeLayout.LayoutParams) getLayoutParamsOf(view);
		r.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		view.setLayoutParams(r);
	}

	public static void alignLeftWith(View view, int anchorId) {
		RelativeLayout.LayoutParams r = (RelativeLayout.LayoutParams) getLayoutParamsOf(view);
		r.addRule(RelativeLayout.ALIGN_LEFT, anchorId);
		view.setLayoutParams(r);
	}

	public static void alignRightWith(View view, int anchorId) {
		RelativeLayout.LayoutParams r = (RelativeLayout.LayoutParams) getLayoutParamsOf(view);
		r.addRule(RelativeLayout.ALIGN_RIGHT, anchorId);
		view.setLayoutParams(r);
	}

	/**
	 * Converts the dip value to pixels before storing it. The params must be margin-capable params
	 * or the cast fails.
	 */
	public static void setRightMarginDip(View view, int rightMarginDip) {
		ViewGroup.MarginLayoutParams r = (ViewGroup.MarginLayoutParams) getLayoutParamsOf(view);
		r.rightMargin = TextSizes.dipToPx(rightMarginDip);
		view.setLayoutParams(r);
	}

	public static void setLeftMarginDip(View view, int leftMarginDip) {
		ViewGroup.MarginLayoutParams r = (ViewGroup.MarginLayoutParams) getLayoutParamsOf(view);
		r.leftMargin = TextSizes.dipToPx(leftMarginDip);
		view.setLayoutParams(r);
	}

	@SuppressWarnings("unchecked")
	public static <T> T getLayoutParamsOf(View view) {
		return (T) view.getLayoutParams();
	}

	/**
	 * Each padding setter changes one side and passes the other three through unchanged.
	 */
	public static void setPaddingLeft(View view, int paddingLeft) {
		view.setPadding(paddingLeft, view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
	}

	public static void setPaddingTop(View view, int paddingTop) {
		view.setPadding(view.getPaddingLeft(), paddingTop, view.getPaddingRight(), view.getPaddingBottom());
	}

	public static void setPaddingRight(View view, int paddingRight) {
		view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), paddingRight, view.getPaddingBottom());
	}

	public static void setPaddingBottom(View view, int paddingBottom) {
		view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), paddingBottom);
	}

	/**
	 * Writes the events that came before the failure, then the failing event, each in its encoded
	 * form. Null events are skipped, and a null exception gives null text.
	 */
	public static String formatXmlException(MyXMLStreamException e) {
		String text = null;

		if (e != null) {
			StringWriter sw = new StringWriter();

			for (XMLEvent event : e.prevEvents) {
				if (event != null) {
					writeEvent(sw, event);
				}
			}

			if (e.presentEvent != null) {
				writeEvent(sw, e.presentEvent);
			}

			text = sw.toString();
		}

		return text;
	}

	/**
	 * Puts the plugin version first and then its stack trace, separated by a blank line, for
	 * display or reporting.
	 */
	public static String formatPgpException(PgpServiceException e) {
		String text = "";
		text += "Crypto Plugin: " + e.pluginVersion + "\n\n";
		text += e.stackTrace;
		return text;
	}

	/**
	 * A write failure is tracked and written into the output as a bracketed error note, so one bad
	 * event does not lose the rest of the text.
	 */
	private static void writeEvent(StringWriter sw, XMLEvent event) {
		try {
			event.writeAsEncodedUnicode(sw);
		} catch (XMLStreamException e) {
			Track.it(e);
			sw.write(String.format("[Error: %s]", e.getMessage()));
		}
	}

	/**
	 * Keeps one PNG copy of the drawable per imgId in storage so HTML can point at it by path. An
	 * existing file is reused. Otherwise the resource is decoded and written at quality 100. If
	 * the write fails, the error is tracked and the path is still returned.
	 */
	public static String getHtmlImagePath(int resource, String imgId) {
		String path;
		String fileName = StoragePaths.getStoragePath(String.format("/html-image/%s.png", imgId));
		File destination = new File(fileName);

		if (destination.exists()) {
			path = destination.getPath();
		} else {
			deleteFile(destination);
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resource);
			OutputStream stream;

			try {
				stream = openForWrite(destination);
				try {
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
				} finally {
					stream.close();
				}
			} catch (IOException e) {
				Track.it(e);
			}

			path = destination.getPath();
		}

		return path;
	}

	/**
	 * Copies the items of every array in order into one list. A null array inside values throws.
	 */
	public static <T> List<T> flattenArrays(T[]... values) {
		List<T> result = CollectionUtils.newList();

		for (T[] array : values) {
			for (T item : array) {
				result.add(item);
			}
		}

		return result;
	}

	/**
	 * Joins the column lists of all the builders in order, so the result lines up with a query
	 * that selects from all of them.
	 */
	public static String[] columnsOf(QueryBuilder... builders) {
		List<String> columns = CollectionUtils.newList();

		for (QueryBuilder builder : builders) {
			String[] builderColumns = builder.getColumns();

			for (String column : builderColumns) {
				columns.add(column);
			}
		}

		return CollectionUtils.toArray(columns, String.class);
	}

	/**
	 * Qualifies each column with the table: ("m", "a", "b") gives "m.a, m.b".
	 */
	public static String formatColumns(String table, String... columns) {
		StringBuilder sb = new StringBuilder();

		for (String column : columns) {
			if (!CollectionUtils.isEmptyBuilder(sb)) {
				sb.append(", ");
			}

			sb.append(String.format("%s.%s", table, column));
		}

		return sb.toString();
	}

	/**
	 * Both profiles fetch the content info, envelope, flags, size and UID in one round trip. With
	 * fetchHeaders set, all headers are fetched. Otherwise only the address headers and Received
	 * are fetched, which keeps the request smaller.
	 */
	public static void fetchMessageProfile(Folder folder, Message... messages) throws MessagingException {
		FetchProfile fp = new FetchProfile();

		if (MailUtils.fetchHeaders) {
			fp.add(IMAPFolder.FetchProfileItem.CONTENT_INFO);
			fp.add(IMAPFolder.FetchProfileItem.ENVELOPE);
			fp.add(IMAPFolder.FetchProfileItem.FLAGS);
			fp.add(IMAPFolder.FetchProfileItem.SIZE);
			fp.add(IMAPFolder.FetchProfileItem.HEADERS);
			fp.add(UIDFolder.FetchProfileItem.UID);
		} else {
			fp.add(IMAPFolder.FetchProfileItem.CONTENT_INFO);
			fp.add(IMAPFolder.FetchProfileItem.ENVELOPE);
			fp.add(IMAPFolder.FetchProfileItem.FLAGS);
			fp.add(IMAPFolder.FetchProfileItem.SIZE);
			fp.add(UIDFolder.FetchProfileItem.UID);

			fp.add("From");
			fp.add("To");
			fp.add("Cc");
			fp.add("Bcc");
			fp.add("Reply-To");
			fp.add("Received");
		}

		folder.fetch(messages, fp);
	}

	public static MessageDao getMessageDao() {
		if (messageDao == null) {
			messageDao = ServiceLocator.get(MessageDao.class);
		}

		return messageDao;
	}

	/**
	 * Each call makes a new MessageConverter and returns its full conversion. toAttachments keeps
	 * only the attachments from that conversion.
	 */
	public static MessageInfo toMessageInfo(MimeMessage message) throws MessagingException, IOException {
		return new MessageConverter().convertJavaMessage(message);
	}

	public static List<Attachment2> toAttachments(Message message) throws MessagingException, IOException {
		return new MessageConverter().convertJavaMessage(message).attachments;
	}

	public static boolean equalStrings(String string1, String string2) {
		return CollectionUtils.areEqual((Object) string1, (Object) string2);
	}

	public static DispositionTable getDispositionDb() {
		return ServiceLocator.get(DispositionTable.class);
	}

	/**
	 * Runs the task on the local session controller and rethrows any error the task recorded.
	 * Anything that is not a MessagingException is wrapped in one, so callers deal with a single
	 * checked type.
	 */
	public static void executeTask(Task task) throws MessagingException {
		try {
			task = LocalSessionController.getInstance().execute(task);

			if (task.error != null) {
				task.rethrowError();
			}
		} catch (Exception e) {
			if (e instanceof MessagingException) {
				throw (MessagingException) e;
			}

			throw new MessagingException(null, e);
		}
	}

	/**
	 * Same wrapping as executeTask, but an error stored on the task is not rethrown, so the caller
	 * must inspect task.error itself.
	 */
	public static Task executeTaskWithResult(Task task) throws MessagingException {
		try {
			task = LocalSessionController.getInstance().execute(task);
			return task;
		} catch (Exception e) {
			if (e instanceof MessagingException) {
				throw (MessagingException) e;
			}

			throw new MessagingException(null, e);
		}
	}

	/**
	 * Logs the number of dispositions recorded for a sent message and, when there are any, one
	 * line per address with its disposition.
	 */
	public static void logDispositions(String messageId) {
		DispositionTable db = getDispositionDb();
		List<Disposition> items = db.findBySentMessageId(messageId);

		Track.me("Disposition", "getByMessageId(%s) = %s", messageId, items.size());

		if (!CollectionUtils.isEmptyList(items)) {
			Track.me("Disposition", "%s:", messageId);

			for (Disposition i : items) {
				Track.me("Disposition", "  %s, %s", i.address, i.disposition);
			}
		}
	}

	public static float sumOfSquares(float x, float y) {
		return x * x + y * y;
	}

	/**
	 * Returns true as soon as any entry is not seen yet. An empty list gives false.
	 */
	public static boolean hasUnseen(List<Disposition> items) {
		for (Disposition i : items) {
			if (!i.seen) {
				return true;
			}
		}

		return false;
	}

	/**
	 * True when any of the dispositions has not been seen yet.
	 */
	public static boolean hasPending(List<Disposition> items) {
		for (Disposition i : items) {
			if (!i.seen) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns true as soon as any signature entry is not valid. An empty list gives false.
	 */
	public static boolean hasInvalid(List<SignatureEntry> items) {

		for (SignatureEntry i : items) {
			if (!i.valid) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Any spelling of the inbox that FolderNames recognizes, or "inbox" in any letter case,
	 * becomes "INBOX", so the same folder is stored and looked up under one key.
	 */
	public static String normalizeFolder(String folder) {
		boolean d = StringUtils.equalsIgnoreCase(folder, "INBOX")
				|| FolderNames.isInboxId(folder)
				|| FolderNames.isInboxName(folder);

		if (d) {
			return "INBOX";
		}

		return folder;
	}

	/**
	 * Encodes with the platform's default charset.
	 */
	public static InputStream stringStream(String value) {
		return new ByteArrayInputStream(value.getBytes());
	}

	/**
	 * A null stream is ignored, and a failure to close is rethrown unchecked.
	 */
	public static void closeStream(InputStream stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
	}

	public static int invertFlags(int flags) {
		return ~0xFFFFFF & flags | ~flags;
	}

	/**
	 * Returns the first value of the named header, or null when the header is absent.
	 */
	public static String getHeaderValue(InternetHeaders headers, String name) {
		return CollectionUtils.firstOrNull(headers.getHeader(name));
	}

	/**
	 * A null account never deletes only on the phone. BasedOnPreferences reads the account's saved
	 * setting, DeviceOnly gives true, DeviceAndServer gives false, and any other mode throws.
	 */
	public static boolean isDeleteOnPhone(String email, SyncPolicy mode) {
		boolean r;

		if (email == null) {
			r = false;
		} else {
			switch (mode) {
				case BasedOnPreferences:
					AccountPreferences p = AccountPreferences.load(email);
					r = p.deleteOnPhoneOnly;
					break;
				case DeviceOnly:
					r = true;
					break;
				case DeviceAndServer:
					r = false;
					break;
				default:
					throw new RuntimeException("Unexpected " + mode);
			}
		}

		return r;
	}

	/**
	 * Both checks look for an IllegalStateException in the error and compare its message with one
	 * exact text, so any other wording does not match.
	 */
	public static boolean isFolderNotOpen(Exception error) {
		IllegalStateException x = Exceptions.findThrowableOfType(error, IllegalStateException.class);
		return x != null && CollectionUtils.areEqual((Object) x.getMessage(), (Object) "Folder is not Open");
	}

	public static boolean isConnectionPoolShutDown(Exception error) {
		IllegalStateException x = Exceptions.findThrowableOfType(error, IllegalStateException.class);
		boolean r = x != null
				&& CollectionUtils.areEqual((Object) x.getMessage(), (Object) "Connection pool shut down");

		return r;
	}

	/**
	 * True when a GeneralSecurityException is found in the error. Null gives false.
	 */
	public static boolean isSecurityError(Throwable error) {
		return error != null && Exceptions.containsType(error, GeneralSecurityException.class);
	}

	/**
	 * The message is formatted only when the Diagnostic category is enabled, so disabled logging
	 * does no formatting work.
	 */
	public static void logDiagnostic(String title, String message, Object... args) {
		if (!Track.isDisabled("Diagnostic")) {
			Track.me("Diagnostic", "%s, %s", title, String.format(message, args));
		}
	}

	/**
	 * Masking drops the pointer index bits, so a second finger's down event reads as the plain
	 * action code.
	 */
	public static int getMaskedAction(MotionEvent event) {
		int action = event.getAction();
		action = action & MotionEvent.ACTION_MASK;
		return action;
	}

	public static void appendFormat(StringBuilder builder, String pattern, Object... args) {
		String text = String.format(pattern, args);
		builder.append(text);
	}

	/**
	 * Guards runCleanupIndex: while it holds true, a second request only shows a toast.
	 */
	static Holder<Boolean> cleanupRunning = newHolderWith(false);

	/**
	 * The flag is set before the named cleanup thread starts, so a second tap during startup is
	 * turned away as well.
	 */
	public static void runCleanupIndex(ActivityCallback callback) {
		if (cleanupRunning.value) {
			Toaster.showToast(Strings.translate("Running..."));
			return;
		}

		cleanupRunning.value = true;

		String name = "cleanup index";
		TaskRunner.startNamedThread(name, new ExceptionReportingTask(callback));
	}

	/**
	 * Posts the action through the activity callback rather than running it on the calling thread.
	 */
	protected static void runDefaultAction(ActivityCallback callback, final String text) {
		callback.post(new DefaultActionRunnable(text));
	}

	/**
	 * Lists each Build field as its name, then its value on a tab-indented line, then a blank
	 * line.
	 */
	public static String buildInfo() {
		StringBuilder sb = new StringBuilder();

		appendBuildField(sb, "Build.BOARD", Build.BOARD);
		appendBuildField(sb, "Build.BOOTLOADER", Build.BOOTLOADER);
		appendBuildField(sb, "Build.BRAND", Build.BRAND);
		appendBuildField(sb, "Build.CPU_ABI", Build.CPU_ABI);
		appendBuildField(sb, "Build.CPU_ABI2", Build.CPU_ABI2);
		appendBuildField(sb, "Build.DEVICE", Build.DEVICE);
		appendBuildField(sb, "Build.DISPLAY", Build.DISPLAY);
		appendBuildField(sb, "Build.FINGERPRINT", Build.FINGERPRINT);
		appendBuildField(sb, "Build.HARDWARE", Build.HARDWARE);
		appendBuildField(sb, "Build.HOST", Build.HOST);
		appendBuildField(sb, "Build.ID", Build.ID);
		appendBuildField(sb, "Build.MANUFACTURER", Build.MANUFACTURER);
		appendBuildField(sb, "Build.MODEL", Build.MODEL);
		appendBuildField(sb, "Build.PRODUCT", Build.PRODUCT);
		appendBuildField(sb, "Build.RADIO", Build.RADIO);
		appendBuildField(sb, "Build.SERIAL", Build.SERIAL);
		appendBuildField(sb, "Build.TAGS", Build.TAGS);
		appendBuildField(sb, "Build.TYPE", Build.TYPE);
		appendBuildField(sb, "Build.TIME", Build.TIME);
		appendBuildField(sb, "Build.UNKNOWN", Build.UNKNOWN);
		appendBuildField(sb, "Build.USER", Build.USER);
		appendBuildField(sb, "Build.VERSION.CODENAME", Build.VERSION.CODENAME);
		appendBuildField(sb, "Build.VERSION.INCREMENTAL", Build.VERSION.INCREMENTAL);
		appendBuildField(sb, "Build.VERSION.RELEASE", Build.VERSION.RELEASE);
		appendBuildField(sb, "Build.VERSION.SDK", Build.VERSION.SDK);
		appendBuildField(sb, "Build.VERSION.SDK_INT", Build.VERSION.SDK_INT);

		return sb.toString();
	}

	private static void appendBuildField(StringBuilder sb, String title, Object value) {
		appendFormat(sb, "%s\n\t%s\n\n", title, value);
	}

	public static boolean showSentHavingReports() {
		return Preferences.getShared().showSentHavingReports;
	}

	public static boolean showSentInConversations() {
		return Preferences.getShared().showSentInConversations;
	}

	public static boolean isSPenDevice() {
		return Preferences.getShared().isSPenDevice;
	}

	/**
	 * Compares Build.MODEL against a fixed list of model names, ignoring letter case. Any model
	 * not in the list gives false.
	 */
	public static boolean isSamsungDevice() {
		String system = Build.MODEL;
		final String[] samsungDevices = CollectionUtils.arrayOf(new String[] { "GT-I9220", "GT-I9228", "GT-N5100", "GT-N5110", "GT-N5120", "GT-N7000",
				"GT-N7000B", "GT-N7005", "GT-N7100", "GT-N7100T", "GT-N7102", "GT-N7105", "GT-N7105T", "GT-N7108",
				"GT-N8000", "GT-N8005", "GT-N8010", "GT-N8013", "GT-N8020", "SC-02E", "SCH-I605", "SCH-N719",
				"SCH-R950", "SGH-I317", "SGH-I317M", "SGH-I717", "SGH-I717D", "SGH-I717M", "SGH-I717R", "SGH-T879",
				"SGH-T889", "SGH-T889V", "SHV-E160K", "SHV-E160L", "SHV-E160S", "SHV-E230L", "SHV-E230S", "SHV-E250K",
				"SHV-E250L", "SHV-E250S", "SHW-M480S", "SHW-M480W", "SPH-L900", "SGH-I997", "SGH-N025" });

		for (String model : samsungDevices) {
			if (StringUtils.equalsIgnoreCase(system, model)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Fetches the per-folder defaults cache once and keeps it. The getCacheEntry,
	 * getFilterDefaults and getSortMode helpers all read through it by account and folder.
	 */
	public static VirtualFolderParamsCache getAppDefaults() {
		if (messageInfoCache == null) {
			messageInfoCache = ServiceLocator.get(VirtualFolderParamsCache.class);
		}

		return messageInfoCache;
	}

	public static CountQuery getCacheEntry(String email, String folder) {
		return getAppDefaults().get(email, folder);
	}

	public static SearchCriteria getFilterDefaults(String email, String folder) {
		return getAppDefaults().get(email, folder).filter;
	}

	public static SortOptions getSortMode(String email, String folder) {
		return getAppDefaults().get(email, folder).sortMode;
	}

	/**
	 * Null and empty criteria both count as no filter. isFilterEnabled is the exact opposite.
	 */
	public static boolean isFilterDisabled(SearchCriteria filter) {
		boolean disabled = filter == null
				|| filter.isEmpty();

		return disabled;
	}

	public static boolean isFilterEnabled(SearchCriteria filter) {
		boolean disabled = isFilterDisabled(filter);
		return !disabled;
	}

	/**
	 * Stores and announces a clone, not the caller's object, so later edits by the caller cannot
	 * change the saved filter. The update is made under FolderCounters.lock, and listeners are
	 * told after the lock is released.
	 */
	public static void saveFilterAndNotify(SearchCriteria filter) {
		SearchCriteria copy = (SearchCriteria) filter.clone();

		synchronized (FolderCounters.lock) {
			getAppDefaults().update(copy);
		}

		getService(FilterListener.class).onFilterChanged(copy);
	}

	/**
	 * Same pattern as saveFilterAndNotify: the clone is stored under FolderCounters.lock, and
	 * sort-mode listeners are notified after the lock is released.
	 */
	public static void saveSortModeAndNotify(SortOptions sortMode) {
		SortOptions copy = (SortOptions) sortMode.clone();

		synchronized (FolderCounters.lock) {
			getAppDefaults().update(copy);
		}

		getService(SortModeChangeListener.class).onSortModeChanged(copy);
	}

	public static ConnectionManager getConnectionManager(String email) {
		ConnectionManager connectionManager = InstanceRegistry.getInstance(email, ConnectionManager.class);

		return connectionManager;
	}

	/**
	 * The first pass adds up the lengths so the result is allocated once. The second pass copies
	 * the arrays in order and skips any that are empty. For example, {"a"}, {} and {"b", "c"} give
	 * {"a", "b", "c"}.
	 */
	public static String[] concatStringArrays(String[]... arrays) {
		int n = 0;

		for (String[] a : arrays) {
			int s = CollectionUtils.lengthOf(a);
			n += s;
		}

		String[] v = new String[n];
		int j = 0;

		for (String[] a : arrays) {
			if (!CollectionUtils.isEmptyArray(a)) {
				for (int i = 0; i < a.length; i++) {
					String v2 = a[i];
					v[j] = v2;
					j++;
				}
			}
		}

		return v;
	}

	/**
	 * Switches SQLite to write-ahead logging, checkpoints every 100 pages, and sets synchronous to
	 * FULL (2). Each setting goes through setPragma, which checks that it took effect.
	 */
	public static void configureDatabase(Database database) {
		setPragma(database, "journal_mode", "wal");
		setPragma(database, "wal_autocheckpoint", "100");
		setPragma(database, "synchronous", "2");
	}

	public static void setPragma(Database database, String name, String value) {
		String result = new QueryBuilder(database).sql("PRAGMA " + name).readScalar(CursorReaders.STRING_READER);

		if (!StringUtils.equalsIgnoreCase(result, value)) {
			new QueryBuilder(database).sql("PRAGMA " + name + "=" + value).readScalar(CursorReaders.STRING_READER);
			result = new QueryBuilder(database).sql("PRAGMA " + name).readScalar(CursorReaders.STRING_READER);

			if (!StringUtils.equalsIgnoreCase(result, value)) {
				throw new RuntimeException(String.format("Failed to set '%s=%s'.", name, value));
			}
		}
	}

	/**
	 * NONE (-1) means no mode is chosen, so any other mode counts even when enabled is false.
	 * isEnabledOrModeSet repeats this test.
	 */
	public static boolean isEnabledOrSet(boolean enabled, int modeInt) {
		return enabled || modeInt != NONE;
	}

	/**
	 * Both bounds are inclusive: min 20 and max 29 give LIMIT 10 OFFSET 20.
	 */
	public static QueryBuilder rangeQuery(QueryBuilder b, int min, int max) {
		b = b.limit(max - min + 1).offset(min);
		return b;
	}

	/**
	 * These three index helpers key each tuple by one member. When tuples share a key, the later
	 * one replaces the earlier.
	 */
	public static <T1, T2, T3> Map<T1, Tuple3<T1, T2, T3>> indexByFirst(List<Tuple3<T1, T2, T3>> items) {
		Map<T1, Tuple3<T1, T2, T3>> index = CollectionUtils.newMap();

		for (Tuple3<T1, T2, T3> item : items) {
			index.put(item.a, item);
		}

		return index;
	}

	public static <T1, T2, T3> Map<T2, Tuple3<T1, T2, T3>> indexBySecond(List<Tuple3<T1, T2, T3>> items) {
		Map<T2, Tuple3<T1, T2, T3>> index = CollectionUtils.newMap();

		for (Tuple3<T1, T2, T3> item : items) {
			index.put(item.b, item);
		}

		return index;
	}

	public static <T1, T2, T3> Map<T3, Tuple3<T1, T2, T3>> indexByThird(List<Tuple3<T1, T2, T3>> items) {
		Map<T3, Tuple3<T1, T2, T3>> index = CollectionUtils.newMap();

		for (Tuple3<T1, T2, T3> item : items) {
			index.put(item.c, item);
		}

		return index;
	}

	public static void setClickListeners(View.OnClickListener listener, View[] views) {
		com.elmelia.helpers.AppHelper.setClickListeners(listener, views);
	}

	public static void startActivity(Context context, Class<? extends Activity> targetActivityClass) {
		Intent intent = new Intent(context, targetActivityClass);
		context.startActivity(intent);
	}

	public static void startActivityForResult(Activity activity, Class<? extends Activity> targetActivityClass, int requestCode) {
		Intent intent = new Intent(activity, targetActivityClass);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK is needed because the application context is not an activity and has
	 * no task to start into.
	 */
	public static void startNewTask(Class<?> activityClass) {
		Context context = MailUtils.getAppContext();
		Intent i = new Intent(context, activityClass);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}

	/**
	 * An empty list gives Integer.MAX_VALUE, and maxOf likewise gives Integer.MIN_VALUE, so
	 * callers must check for emptiness before trusting the result.
	 */
	public static <T> int minOf(List<T> messages, Converter<T, Integer> converter) {
		int min = Integer.MAX_VALUE;

		for (T message : messages) {
			int n = converter.convert(message);

			if (n < min) {
				min = n;
			}
		}

		return min;
	}

	public static <T> int maxOf(List<T> messages, Converter<T, Integer> converter) {
		int max = Integer.MIN_VALUE;

		for (T message : messages) {
			int n = converter.convert(message);

			if (n > max) {
				max = n;
			}
		}

		return max;
	}

	/**
	 * Builds a new list and leaves the input as it was.
	 */
	public static <T> List<T> removeNulls(List<T> values) {
		List<T> s = CollectionUtils.newList();

		for (T value : values) {
			if (value != null) {
				s.add(value);
			}
		}

		return s;
	}

	public static String fileSeparator() {
		return System.getProperty("file.separator");
	}

	public static TempFileStore getSettings() {
		if (tempFileStore == null) {
			tempFileStore = ServiceLocator.get(TempFileStore.class);
		}

		return tempFileStore;
	}

	public static Date now() {
		return new Date();
	}

	/**
	 * Copies the content behind the URI into the file and closes the source stream in every case.
	 */
	public static void copyUriToFile(Uri uri, File file) throws IOException {
		InputStream stream = UriUtils.openInputStream(uri);

		try {
			FileIoUtils.copyStreamToFile(stream, file);
		} finally {
			stream.close();
		}
	}

	/**
	 * Converts the parts into milliseconds: 1 day and 2 hours give (24 + 2) × 3600 × 1000 =
	 * 93,600,000. The time is placed at 0 and "now" at that duration, so the text describes a span
	 * in the past.
	 */
	public static String formatRelativeSpan(long days, long hours, long minutes, long seconds) {
		long duration = (((24L * days + hours) * 60L + minutes) * 60L + seconds) * 1000L;
		return (String) DateUtils.getRelativeTimeSpanString(0L, duration, 0L, 0);
	}

	/**
	 * A null array adds nothing.
	 */
	public static <T> void addAll(List<T> list, T[] items) {
		if (items != null) {
			for (T item : items) {
				list.add(item);
			}
		}
	}

	public static boolean isEnabledOrModeSet(boolean enabled, int mode) {
		return enabled || mode != -1;
	}

	/**
	 * Deletes children before their parent directory, because a directory must be empty to be
	 * deleted. dir itself is kept, only its contents go.
	 */
	public static void deleteRecursive(File dir) {
		for (File file : CollectionUtils.listFiles(dir)) {
			if (file.isDirectory()) {
				deleteRecursive(file);
			}

			file.delete();
		}
	}

	public static PartialAttachmentDao getMessageCache() {
		return ServiceLocator.get(PartialAttachmentDao.class);
	}

	/**
	 * A null value removes the key, because Properties cannot hold null values.
	 */
	public static void setOrRemoveProperty(Properties properties, String name, String value) {
		if (value == null) {
			properties.remove(name);
		} else {
			properties.setProperty(name, value);
		}
	}

	public static <Base, Obj extends Base, Prop> boolean containsByProperty(List<Obj> list, Prop value, Converter<Base, Prop> converter) {
		return CollectionUtils.indexOfProperty(list, value, converter) != -1;
	}

	public static <A, B, C> BiKeyMap<A, B, C> newTriple() {
		BiKeyMap<A, B, C> map = new BiKeyMap<A, B, C>();

		return map;
	}

	public static CountCache getStorage() {
		if (storage == null) {
			storage = ServiceLocator.get(CountCache.class);
		}

		return storage;
	}

	/**
	 * Picks the counting path in this order: special folders are counted across the given
	 * accounts; a set filter or a chosen mode uses the internal search; otherwise the combined
	 * inbox is counted across accounts, and any other folder is counted for its own account.
	 */
	public static int countMessages(String email, String[] keys, String folder, boolean enabled, int mode, CountQuery settings) {
		OfflineMessageStore index = getFolderIndex();
		return FolderNames.isSpecialFolder(folder) ? index.countSearchForAccounts(keys, folder, settings)
				: isEnabledOrModeSet(enabled, mode) ? index.countSearchInternal(keys, folder, enabled, mode, settings)

						: isCombinedInbox(email) ? TrackingOperations.countCombined() : TrackingOperations.count(email, folder);
	}

	public static void setFlag(boolean enabled) {
		DebugConfig.getInstance().debugEnabled = enabled;
	}

	public static boolean isFlagSet() {
		return DebugConfig.getInstance().debugEnabled;
	}

	/**
	 * Turns an absolute path into one relative to parent: parent "/a" and child "/a/b/c" give
	 * "b/c". A child outside parent throws. Canonical paths resolve "..", so "/a/x/../b" still
	 * counts as inside "/a".
	 */
	public static String relativePath(File parent, File child) {
		try {
			String separator = fileSeparator();
			String prefix = parent.getCanonicalPath() + separator;
			String canonicalPath = child.getCanonicalPath();

			if (!canonicalPath.startsWith(prefix)) {
				throw new RuntimeException("Unexepcted. " + canonicalPath + " does not start with " + prefix);
			}

			return canonicalPath.substring(prefix.length());
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * An empty list gives a new empty list. Otherwise the result is a subList view of up to count
	 * items, so changes made through it write through to the source list.
	 */
	public static <T> List<T> headOf(List<T> list, int count) {
		return CollectionUtils.isEmptyList(list) ? CollectionUtils.<T> newList() : list.subList(0, Math.min(count, list.size()));
	}

	public static boolean isFeatureAvailable() {
		return true;
	}

	/**
	 * Volume up checks on key release, and volume down unchecks on key press. Both keys report
	 * handled for every action, so the system volume does not change while this is used. The
	 * activity must be an MdActivity, or the cast fails.
	 */
	public static boolean handleVolumeKeys(Activity activity, KeyEvent event) {
		int action = event.getAction();
		boolean handled;

		switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_VOLUME_UP:
				if (action == KeyEvent.ACTION_UP) {
					getEventBus(activity).get(CheckableCallback.class).check();
				}
				handled = true;
				break;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				if (action == KeyEvent.ACTION_DOWN) {
					getEventBus(activity).get(CheckableCallback.class).uncheck();
				}
				handled = true;
				break;
			default:
				handled = false;
				break;
		}

		return handled;
	}

	private static EventBus getEventBus(Activity activity) {
		return ((MdActivity) activity).getActivityBus();

	}

	/**
	 * Puts the text in with the given charset and subtype, then sets Content-Transfer-Encoding to
	 * base64 after it.
	 */
	public static void setTextWithEncoding(MimePart part, String body, String charset, String subtype) throws MessagingException {
		part.setText(body, charset, subtype);
		part.setHeader("Content-Transfer-Encoding", "base64");
	}

	/**
	 * Keeps only attachments that are not pending, in their original order.
	 */
	public static List<Attachment2> excludePending(List<Attachment2> attachments) {
		List<Attachment2> r = CollectionUtils.newList();

		for (Attachment2 a1 : attachments) {
			if (!a1.isPending) {
				r.add(a1);
			}
		}

		return r;
	}

	public static ViewBuilder addAndWrap(ViewGroup parent, View child) {
		parent.addView(child);
		return ViewBuilder.of(child);
	}

	public static ViewBuilder viewBuilder(View view) {
		return ViewBuilder.of(view);
	}

	/**
	 * Blocks the calling thread until the posted dialog releases the latch, then returns whatever
	 * was captured, or null if nothing was. If the callback refuses the post, the latch is
	 * released at once so the wait cannot hang.
	 */
	public static String runBlocking(ActivityCallback callback) {
		final CountDownLatch latch = CollectionUtils.newLatch();
		final String[] passphrase = new String[1];

		if (!callback.post(new ActivityDialogRunnable(callback, passphrase, latch))) {
			new CountDownRunnable(latch).run();
		}

		CollectionUtils.await(latch);

		return passphrase[0];
	}

	/**
	 * The OK listener gets the one-slot array and the text field to store the passphrase in.
	 * Dismissing the dialog releases the latch. If building or showing the dialog throws, the
	 * latch is released before the rethrow, so a thread waiting in runBlocking wakes up.
	 * SHOW_FORCED opens the keyboard even though the field was focused by code rather than by a
	 * tap.
	 */
	public static void showPassphraseDialog(final Context activity, final String[] passphrase, final CountDownLatch latch) {
		try {
			AlertDialog.Builder ad = new AlertDialog.Builder(activity);

			LinearLayout ll = new LinearLayout(activity);

			viewBuilder(ll).setOrientation(LinearLayout.VERTICAL).setPadding(TextSizes.dipToPx(8));

			EditText x = new EditText(activity);
			TextView view = (TextView) addAndWrap(ll, x).fillWidthWrapHeight().setHint("Pass-phrase").getView();

			DialogInterface.OnClickListener callback = new TextCaptureClickListener(passphrase, view);
			ad.setPositiveButton(android.R.string.ok, callback);

			AlertDialog d2 = ad.create();
			DialogInterface.OnDismissListener onDismissListener = new CountDownDismissListener(latch);
			d2.setOnDismissListener(onDismissListener);

			d2.setView(ll, 0, 0, 0, 0);
			d2.show();

			view.requestFocus();

			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		} catch (RuntimeException e) {
			latch.countDown();
			throw e;
		}
	}

	public static void showMessageAndFinish(Activity activity, String message) {
		MessageDialogs.showMessageWithCallback(activity, message, new FinishActivityRunnable(activity));
	}

	public static List<SignatureEntry> getSignatureEntries(String messageId) {
		return getSignatureCache().getSignatures(messageId);
	}

	public static void putSignatures(String messageId, List<SignatureEntry> entries) {
		getSignatureCache().putSignatures(messageId, entries);
	}

	private static SignatureCache getSignatureCache() {
		if (signatureCache == null) {
			signatureCache = ServiceLocator.get(SignatureCache.class);
		}

		return signatureCache;
	}

	public static void removeSignatures(String messageId) {
		getSignatureCache().remove(messageId);
	}

	public static void toggleCheck(CheckBox checkBox) {
		checkBox.setChecked(!checkBox.isChecked());
	}

	/**
	 * A signer becomes one default recipient whose name and key id are both the signer's email.
	 * Otherwise each PGP identity becomes a recipient. If neither is present, UnexpectedException
	 * is thrown.
	 */
	public static List<Recipient> toRecipients(SignerItem item) {
		List<Recipient> recipients = CollectionUtils.newList();

		if (item.signer != null) {
			Recipient recipient = new Recipient();
			recipient.name = item.signer.email;
			recipient.keyId = item.signer.email;
			recipient.fullAddress = item.signer.address;
			recipient.isDefault = true;
			recipients.add(recipient);
		} else {
			if (item.identity == null) {
				throw new UnexpectedException();
			} else {
				for (PgpIdentity id : item.identity.identities) {
					Recipient r = toRecipient(item, id);
					recipients.add(r);
				}
			}
		}

		return recipients;
	}

	/**
	 * The recipient's name comes from the item's identity email, while its address, key id and
	 * default flag come from this one identity.
	 */
	public static Recipient toRecipient(SignerItem item, PgpIdentity id) {
		Recipient recipient = new Recipient();
		recipient.name = item.identity.email;
		recipient.keyId = id.keyId;
		recipient.id = id.id;
		recipient.fullAddress = id.email;
		recipient.isDefault = id.isDefault;
		return recipient;
	}

	/**
	 * Keeps only the groups that contain a selected recipient, and records the first selected one
	 * in each group. Groups with no selection are left out of the result.
	 */
	public static List<SelectableList<Recipient>> groupRecipients(List<List<Recipient>> ids, Converter<Recipient, Boolean> isSelected) {
		List<SelectableList<Recipient>> r = CollectionUtils.newList();

		for (List<Recipient> idList : ids) {
			Recipient selected = findSelected(idList, isSelected);

			if (selected != null) {
				SelectableList<Recipient> items = new SelectableList<Recipient>(idList, selected);
				r.add(items);
			}
		}

		return r;
	}

	/**
	 * Returns the first recipient the predicate accepts, or null when none is accepted.
	 */
	public static Recipient findSelected(List<Recipient> idList, Converter<Recipient, Boolean> isSelected) {
		Recipient selected = null;

		for (Recipient id : idList) {
			boolean b = isSelected.convert(id);

			if (b) {
				selected = id;
				break;
			}
		}

		return selected;
	}

	public static List<List<Recipient>> groupByName(List<Recipient> ids) {
		return groupRecipientsBy(ids, FieldAccessors.ComposeAttachmentNameConverter);
	}

	public static List<List<Recipient>> groupByEmail(List<Recipient> ids) {
		return groupRecipientsBy(ids, FieldAccessors.ComposeAttachmentValueConverter);
	}

	/**
	 * Groups recipients by the converter's key and returns one list per key, in the order the
	 * MultiMap yields its keys.
	 */
	private static List<List<Recipient>> groupRecipientsBy(List<Recipient> ids, Converter<Recipient, String> converter2) {
		List<List<Recipient>> r = CollectionUtils.newList();
		MultiMap<String, Recipient> ii = groupByKey(ids, converter2);

		for (String key : ii.keys()) {
			List<Recipient> items = ii.get(key);
			r.add(items);
		}

		return r;
	}

	/**
	 * Flattens each recipient into three entries in a row: email, name and key id, with nulls when
	 * there is no linked recipient. With addOnlyValid set, invalid recipients are dropped, so two
	 * kept recipients give six strings.
	 */
	public static List<String> flattenRecipients(List<ComposeRecipient> recipients, boolean addOnlyValid) {
		List<String> items = CollectionUtils.newList();

		for (ComposeRecipient recipient : recipients) {
			if (!recipient.isValid && addOnlyValid) {
				continue;
			}

			String email = recipient.email;
			String name;
			String keyId;

			if (recipient.recipient == null) {
				name = null;
				keyId = null;
			} else {
				name = recipient.recipient.name;
				keyId = recipient.recipient.keyId;
			}

			items.add(email);
			items.add(name);
			items.add(keyId);
		}

		return items;
	}

	/**
	 * Reads the list back in steps of three (email, name, key id). Each entry is rebuilt as a
	 * valid recipient whose full address is the email. A size that is not a multiple of three
	 * throws IndexOutOfBoundsException.
	 */
	public static List<ComposeRecipient> unflattenRecipients(List<String> items) {
		List<ComposeRecipient> rr = CollectionUtils.newList();

		for (int i = 0, n = items.size(); i < n;) {
			String email = items.get(i++);
			String name = items.get(i++);
			String keyId = items.get(i++);

			ComposeRecipient r = ComposeRecipient.create();
			r.email = email;
			r.recipient = new Recipient();
			r.recipient.name = name;
			r.recipient.keyId = keyId;
			r.recipient.fullAddress = email;
			r.isValid = true;
			rr.add(r);
		}

		return rr;
	}

	/**
	 * Reads the same three-entry layout and keeps only the name and key id. The email is read just
	 * to move past it.
	 */
	public static List<PgpIdentity> toPgpIdentities(List<String> items) {
		List<PgpIdentity> rr = CollectionUtils.newList();

		for (int i = 0, n = items.size(); i < n;) {
			String email = items.get(i++);
			String name = items.get(i++);
			String keyId = items.get(i++);

			PgpIdentity identity = new PgpIdentity();
			identity.name = name;
			identity.keyId = keyId;
			rr.add(identity);
		}

		return rr;
	}

	/**
	 * Sets flags only to true and never clears them, so the one-slot arrays must start false.
	 * Signed types are checked first and then encrypted types. For pkcs7-mime, "enveloped-data" or
	 * a missing smime-type means encrypted, and "signed-data" means signed.
	 */
	public static void detectSecurity(Message m, boolean[] isEncrypted, boolean[] isSigned) throws MessagingException {
		ContentType contentType2 = parseContentType(m);

		if (contentType2 != null) {
			String type = contentType2.getBaseType();

			if (ContentTypes.isSigned(type)) {
				isSigned[0] = true;
			} else if (ContentTypes.isEncrypted(type)) {
				isEncrypted[0] = true;
			} else if (ContentTypes.isPkcs7Mime(type)) {
				String smimeType = getSmimeType(contentType2);

				if (CollectionUtils.areEqual((Object) smimeType, (Object) "enveloped-data") || smimeType == null) {
					isEncrypted[0] = true;
				} else if (CollectionUtils.areEqual((Object) smimeType, (Object) "signed-data")) {
					isSigned[0] = true;
				}

			}
		}
	}

	/**
	 * A Content-Type that cannot be parsed is tracked and gives null, which callers such as
	 * detectSecurity treat as not secured.
	 */
	public static ContentType parseContentType(Part part) throws MessagingException {
		ContentType contentType2 = null;
		String contentType = part.getContentType();

		if (contentType != null) {
			try {
				contentType2 = new ContentType(contentType);
			} catch (javax.mail.internet.ParseException e) {
				Track.it(e);
			}
		}

		return contentType2;
	}

	public static void showError(ActivityCallback activity, Exception error) {
		ErrorActivity.show(activity.getActivity(), error);
	}

	public static void toggleCheckAlt(CheckBox checkBox) {
		checkBox.setChecked(!checkBox.isChecked());
	}

	/**
	 * Returns the smime-type parameter, or null when either the content type or the parameter is
	 * absent.
	 */
	public static String getSmimeType(ContentType contentType) {
		return contentType == null ? null : contentType.getParameter("smime-type");
	}

	public static String pathOf(File file) {
		return file == null ? null : file.getPath();
	}

	public static String bytesToHex(byte[] bytes) {
		return bytes == null ? null : HexDump.toHex(bytes);
	}

	public static String pgpKeyName(long id) {
		return TextUtils2.longToHex(id);
	}

	public static boolean isMainThread() {
		long me = Thread.currentThread().getId();
		return me == 1;
	}
}
