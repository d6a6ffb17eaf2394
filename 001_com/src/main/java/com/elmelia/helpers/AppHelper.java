package com.elmelia.helpers;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

import com.jalnetor.commons.ThreadIxContext;
import com.jalnetor.commons.debug.MessageBody2;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.events.EventBus;
import com.jalnetor.commons.licensing.LicenseChecker;
import com.jalnetor.commons.licensing.LicenseStatus;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.ExceptionUtils2;
import com.jalnetor.commons.utils.UriUtils;
import com.jalnetor.plugins.purchase.PurchasesCache;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.jalnetor.sentinel.values.Sentinels;
import com.jalnetor.smartinbox.CategoryToSenderRow;
import com.elmelia.ColorAllocator;
import com.elmelia.DebugConfig;
import com.elmelia.ErrorLog;
import com.elmelia.ErrorMessages;
import com.elmelia.ExceptionInfo;
import com.elmelia.FileIntentInfo;
import com.elmelia.FolderIdResolver;
import com.elmelia.InstanceRegistry;
import com.elmelia.IntentExtras;
import com.elmelia.RecentEntries;
import com.elmelia.StoragePaths;
import com.elmelia.StringCache;
import com.elmelia.Task;
import com.jalnetor.pgp.UnexpectedException;
import com.elmelia.UriResolver;
import com.elmelia.activity.addressbook.GroupService;
import com.elmelia.callbacks.PartialAttachmentStore;
import com.elmelia.checks.FolderNames;
import com.elmelia.collections.BiKeyMap;
import com.elmelia.connection.ConnectionManager;
import com.elmelia.contacts.Contact;
import com.elmelia.contacts.ContactsCache;
import com.elmelia.counter.PendingCounterRegistry;
import com.elmelia.counters.CountCache;
import com.elmelia.counters.WeakValueMap;
import com.elmelia.crypto2.ListCache;
import com.elmelia.crypto2.SignatureResult;
import com.elmelia.database.rows.AccountSignatureRow;
import com.elmelia.database.rows.FolderRow;
import com.elmelia.database.rows.MailingListRow;
import com.elmelia.database.rows.PeopleRow;
import com.elmelia.database.rows.ReadReceiptRow;
import com.elmelia.database.rows.ReplyRow;
import com.elmelia.database.rows.SaneBoxLoginRow;
import com.elmelia.database.rows.SaneBoxMailboxRow;
import com.elmelia.database.rows.SectionRow;
import com.elmelia.database.rows.SpecialFolderRow;
import com.elmelia.database.tables.SignatureTable;
import com.elmelia.dispatch.BaseListener;
import com.elmelia.dispatch.NotificationHub;
import com.elmelia.exceptions.DisconnectedException;
import com.elmelia.filter.VirtualFolderParamsCache;
import com.elmelia.history.HistoryStore;
import com.elmelia.ValueHolder;
import com.elmelia.models.AccountManager2;
import com.elmelia.models.BookmarkCache;
import com.elmelia.models.LocalFolders;
import com.elmelia.models.MessageDao;
import com.elmelia.models.TempMessageFiles;
import com.elmelia.newmail.NotificationRow2;
import com.elmelia.preferences.Preferences;
import com.elmelia.receipts.DispositionRecord;
import com.elmelia.receipts.DispositionsTable;
import com.elmelia.recentfolders.RecentFolderCache;
import com.elmelia.offline2.AddressBook;
import com.elmelia.offline2.FolderRecord;
import com.elmelia.rules.ConnectionManagementPolicies;
import com.elmelia.second.ExchangeAccountsCache;
import com.elmelia.second.FolderManager;
import com.elmelia.second.SyncRegistry;
import com.elmelia.spam.FromHeaderParser;
import com.elmelia.spam.NonSpamTable;
import com.elmelia.spam.SpamPurchase;
import com.elmelia.theme.ThemeColor;
import com.elmelia.unsubscribe.MailingListManager;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;
import javax.mail.internet.MailDateFormat;

public class AppHelper {

    public static FileIntentInfo accountSettings;

    public static boolean sendReadReceipts;
    public static boolean enabled;


    public enum DisplayMode {
        Mode1, Mode2
    }

    public enum SingleMode {
        Mode1,
    }

    public enum AccountClickAction {
        SwitchToAccount,
        GoToInbox
    }

    public static int pendingCount;
    public static int failedCount;
    public static int retryCount;
    public static int skippedCount;
    public static int loadedCount;
    public static int pendingCount2;
    public static int deletedCount;
    public static int activeCount;
    public static Runnable pendingRunnable;
    public static MessageBody2 currentLock;

    private static final String EMAIL_LOCAL_PART_PLACEHOLDER = "%EMAILLOCALPART%";
    private static final String EMAIL_ADDRESS_PLACEHOLDER = "%EMAILADDRESS%";

    private static EventBus appStorage;
    private static Context appContext;
    private static VirtualFolderParamsCache accountSetup;
    private static GroupService addressBook;
    private static MessageDao accountModel;
    private static TempMessageFiles folderModel;
    private static final int DEFAULT_ROW_COUNT = 6;
    private static CountCache cacheService;
    private static ListCache messageStore;
    private static ColorAllocator searchManager;
    private static FolderIdResolver appState;
    private static AccountManager2 cachedSettingsModel;
    private static BookmarkCache modelsProvider;
    private static NotificationHub accountStore;
    private static RecentEntries navigationStack;
    private static RecentFolderCache accountDirectory;
    private static NonSpamTable spamFilter;

    public static final String stuckedNotificationUri = "notification://stucked";

    public static final int NO_ID = -1;
    public static final boolean LOG_ENABLED = false;



    public static final boolean PREMIUM_ENABLED = true;

    public static final boolean trustAllCerts = false;
    public static final boolean FEATURE_FLAG = true;
    public static final boolean SYNC_ENABLED = true;
    public static final boolean keepAlive = false;
    public static final boolean DARK_THEME = true;
    public static final boolean showPreview = true;
    public static final boolean ALLOW_REPLY = true;
    public static final boolean ALLOW_FORWARD = true;
    public static final boolean TABLET_LAYOUT = true;
    public static final boolean OPTIONAL_FEATURE_ENABLED = true;
    public static final boolean EXPERIMENTAL_MODE = false;
    public static final int ENABLED_FLAG = 1;
    public static final int MAX_ITEMS = 10;
    public static final int defaultColor = -16091905;
    public static int retryCount2;
    private static StringCache stringCache;
    private static LocalFolders fileCache;
    private static int[] accessCodes;
    private static boolean autoRefreshEnabled;
    private static SpamPurchase billingManager;
    private static PurchasesCache billingHelper;

    private static final boolean isDebugBuild = true;
    private static final boolean DEBUG_FLAG = false;
    private static final boolean TRACE_FLAG = false;

    private static Bitmap cachedBitmap;
    private static Set<String> knownAddresses;
    private static ExchangeAccountsCache secondService;
    private static String appName;
    private static String lastAccountName;
    private static ContactsCache fetchService;
    private static File appDataDir;
    private static MailingListManager attachmentStore;
    private static ConnectionManagementPolicies ruleEngine;
    private static PendingCounterRegistry pendingCounterRegistry;



    public static final String utf8Charset = "utf-8";
    public static final String usAsciiCharset = "us-ascii";
    public static final String latin1Charset = "ISO-8859-1";
    public static final String cryptoPluginPackage = "com.jalnetor.crypto.plugin";

    /**
     * ARGB with full alpha: opaque gray.
     */
    public static final int grayColor = (int) 0xff666666;
    /**
     * ARGB with full alpha: opaque light red.
     */
    public static final int redColor = (int) 0xffff6666;
    public static final String space = " ";

    public static String getEmbeddedAppId() {
        return "com.elmelia.pro.embedded";
    }

    public static final int smallTextSize = 11;
    public static final int mediumTextSize = 14;
    public static String DEFAULT_ENCODING = "base64";
    public static final int invalidId = -1;
    public static final int bufferSize = 1024;
    /**
     * 1024 * 1024 = 1048576 bytes.
     */
    public static final int MEGABYTE = 1024 * 1024;

    public static String getMessageAppId() {
        return "com.elmelia.pro.message";
    }

    public static final String themesPackage = "com.jalnetor.elmelia.themes";
    public static final String startTlsMechanism = "STARTTLS";
    /**
     * Extremes of the Date range, used as open lower and upper bounds.
     */
    public static final Date MIN_DATE = new Date(Long.MIN_VALUE);
    public static final Date MAX_DATE = new Date(Long.MAX_VALUE);

    public static final String[] placeholderAuthMechanisms = {"MECHANISM-PLACEHOLDER"};
    public static final String[] oauthMechanisms = {"XOAUTH2"};
    public static final String[] cramMd5Mechanisms = {"CRAM-MD5"};

    private static final Locale russianLocale = new Locale("ru", "RU");
    private static MailDateFormat mailDateFormat = new MailDateFormat();


    /**
     * Lazily caches the located service in a static field. The check is not synchronized, so
     * concurrent first calls may each look the service up. Later calls never refresh it.
     */
    public static ColorAllocator getRowsService() {
        if (searchManager == null) {
            searchManager = ServiceLocator.get(ColorAllocator.class);
        }
        return searchManager;
    }

    private static int cachedIndex = -1;
    public static boolean allowBackgroundSync = true;
    public static boolean useTestServer = false;
    /**
     * Seeded from the clock, so sequences differ between launches and cannot be replayed.
     */
    public static Random random = new Random(System.currentTimeMillis());

    private static ValueHolder<Boolean> cleanupRunning = wrapValue(false);


    public static final Object syncLock = new Object();
    public static final Object LOCK = new Object();
    public static final Object cacheLock2 = new Object();

    public static boolean enabled2 = true;
    public static boolean strictEncoding = false;


    private static int cachedRowIndex = -1;


    private static int cachedRowIndex2 = -1;

    /**
     * Subscription identifiers checked for the spam feature.
     */
    private static final List<String> SPAM_SUBSCRIPTION_SKUS = CommonHelpers.toList(new String[]{"spam.month", "spam.annual"});
    private static Map<String, Object> sharedValues = CommonHelpers.newHashMap();
    /**
     * The row classes as a Class[]. Order follows the list literal.
     */
    public static final Class<?>[] ROW_CLASSES = CommonHelpers.toArray(CommonHelpers.toList(new Class[]{PeopleRow.class, FolderRow.class, SpecialFolderRow.class,
            SectionRow.class, NotificationRow2.class, ReplyRow.class, ReadReceiptRow.class, SaneBoxLoginRow.class,
            SaneBoxMailboxRow.class, MailingListRow.class}), Class.class);
    private static boolean firstLaunch = true;
    public static AccountClickAction accountClickAction = AccountClickAction.GoToInbox;
    public static boolean alternateNavigation = false;
    public static SingleMode singleMode = SingleMode.Mode1;
    public static ThemeColor statusBarColor = ThemeColor.ColorPrimaryDark;
    public static DisplayMode displayMode = DisplayMode.Mode2;
    public static boolean compactLayout = false;

    public static final MessageBody2 connectLock = new MessageBody2();
    public static final MessageBody2 loginLock = new MessageBody2();
    public static final MessageBody2 fetchLock = new MessageBody2();
    public static final MessageBody2 jsonHelper = new MessageBody2();
    public static final MessageBody2 indexLock = new MessageBody2();
    public static final MessageBody2 deleteLock = new MessageBody2();
    public static final MessageBody2 moveLock = new MessageBody2();
    public static final MessageBody2 cacheLock = new MessageBody2();
    public static final MessageBody2 flagLock = new MessageBody2();

    public static final Object nullPlaceholder = Sentinels.ANY_VALUE;
    private static final Set<String> IGNORED_METHOD_NAMES = CommonHelpers.toSet(new String[]{"toString", "clone"});
    /**
     * Records only failed tasks whose error is not a DisconnectedException, network issue or
     * connection error, so routine connectivity failures stay out of the error log.
     */
    public static final BaseListener errorListener = new BaseListener() {

        @Override
        public void onNotification(Task task) {
            Exception e;
            // The error is read into e only after isFailed() is true, so tasks that succeed are
            // never inspected.
            if (task.isFailed() && !((e = task.error) instanceof DisconnectedException) && !ExceptionUtils2.isNetworkIssue(e)
                    && !ExceptionUtils2.isConnectionError(e)) {
                ErrorLog.addError(new ExceptionInfo(task.error));
            }
        }
    };

    /**
     * Matches "<img" in any case followed by at least one whitespace character. "<img/>" and
     * "<imgx" do not match.
     */
    private static final Pattern IMG_TAG_PATTERN = Pattern.compile("<(?i)img\\s+");

    private static ExecutorService executor = Executors.newSingleThreadExecutor();
    private static WeakHashMap<Contact, Bitmap> bitmapCache = CommonHelpers.newWeakHashMap();
    public static boolean extraLogging = false;
    public static boolean verboseUi = false;
    private static boolean firstRefresh = true;
    public static boolean animationsEnabled = true;

    /**
     * Not cached: every call asks the ServiceLocator again.
     */
    public static SyncRegistry getSecondService() {
        return ServiceLocator.get(SyncRegistry.class);
    }

    /**
     * Maps each sender to a category id and leaves senders with no match out of the result, so
     * callers must treat a missing key as "no category". An exact match on the whole address wins.
     * Otherwise only an address with exactly one "@" gets a fallback lookup by host name.
     */
    public static Map<String, Integer> findCategoriesBySender(List<String> senders) {
        List<CategoryToSenderRow> rows = CategoryToSenderRow.queryAll();
        Map<String, Integer> mapByEmail = toMapByKeys(rows, "sender", "categoryId");

        Map<String, Integer> map = CommonHelpers.newHashMap();
        for (String sender : senders) {
            Integer id = mapByEmail.get(sender);
            if (id == null) {
                String[] parts = StringUtils.split(sender, "@");
                if (CommonHelpers.lengthOf(parts) == 2) {
                    // Ignore a "+tag" suffix in the local part.
                    String name = CommonHelpers.firstOrNullArray(StringUtils.split(parts[0], "+"));
                    String host = parts[1];
                    // A stop-word local part matches on the host alone. Any other local part
                    // matches on the host only if it equals, ignoring case, the host label that
                    // getFromEnd(hostParts, 1) returns.
                    if (isStopWord(name)) {
                        id = findIntegerByName(mapByEmail, host);
                    } else {
                        String[] hostParts = StringUtils.split(host, ".");
                        int npts = CommonHelpers.lengthOf(hostParts);
                        // A host with no dot cannot match by label, so the sender stays
                        // uncategorized.
                        if (npts >= 2) {
                            String lastPart = CommonHelpers.getFromEnd(hostParts, 1);
                            if (CommonHelpers.equalsIgnoreCase(name, lastPart)) {
                                id = findIntegerByName(mapByEmail, host);
                            }
                        }
                    }
                }
            }
            // Duplicate senders in the input collapse into one entry.
            if (id != null) {
                map.put(sender, id);
            }
        }

        return map;
    }

    public static boolean isIpv4Address(String ip) {
        if (ip != null) {
            String[] parts = StringUtils.split(ip, ".");
            if (parts.length == 4) {
                for (String part : parts) {
                    try {
                        // Integer.parseInt also accepts a leading sign or leading zeros, so "+1"
                        // and "010" count as valid parts.
                        int num = Integer.parseInt(part);
                        if (num < 0 || num > 255) {
                            return false;
                        }
                    } catch (NumberFormatException ex) {
                        return false;
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null for a null or empty sender. When useTestServer is set, the fixed address is
     * returned whatever the sender is.
     */
    public static String getSpamServerHost(String sender) {
        if (CommonHelpers.isNullOrEmptyString(sender)) {
            return null;
        }
        if (AppHelper.useTestServer) {
            return "203.0.113.40";
        } else {
            String a = FromHeaderParser.extractFromAddress(sender);
            return a;
        }
    }

    /**
     * Each input string is scanned as HTML for image URLs. Only URLs that parse to file URIs are
     * kept, in scan order and with duplicates kept.
     */
    public static List<String> filterReadableUris(List<String> uris) {
        List<String> result = CommonHelpers.newArrayList();
        for (String html : uris) {
            for (String url : extractImageUrls(html)) {
                Uri uri = Uri.parse(url);
                if (UriUtils.isFileUri(uri)) {
                    result.add(url);
                }
            }
        }
        return result;
    }

    /**
     * The root record is published with a null first argument and is the only one marked as having
     * subfolders. The special and standard folders below publish with "/" and no subfolders.
     */
    public static void addRootFolder(String accountEmail) {
        FolderRecord r = new FolderRecord();
        r.email = accountEmail;
        r.path = "/";
        r.name = null;
        r.hasFolders = true;
        publishEvent((String) null, r);
    }

    /**
     * The result has one slot per address, in list order. A null label stays null in the array.
     */
    public static String[] extractNames(List<AddressBook.Address2> addresses) {
        String[] array = new String[addresses.size()];
        for (int i = 0; i < array.length; i++) {
            AddressBook.Address2 address = addresses.get(i);
            String s = address.label;
            array[i] = s;
        }
        return array;
    }

    public static <Key, Obj> WeakValueMap<Key, Obj> createMap() {
        return new WeakValueMap<Key, Obj>();
    }

    public static void addSpecialFolderGuid(String accountEmail) {
        FolderRecord r = new FolderRecord();
        r.email = accountEmail;
        r.path = "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}";
        r.name = null;
        r.hasFolders = false;
        publishEvent("/", r);
    }

    /**
     * Every element must be non-null, because unboxing a null Long throws NullPointerException.
     */
    public static long[] toLongArray(List<Long> list) {
        int n = CommonHelpers.sizeOf(list);
        long[] array = new long[n];
        for (int i = 0; i < n; i++) {
            long item = list.get(i);
            array[i] = item;
        }
        return array;
    }

    public static HistoryStore getHistoryService() {
        return ServiceLocator.get(HistoryStore.class);
    }

    public static void addStandardFolder(String accountEmail) {
        FolderRecord r = new FolderRecord();
        r.email = accountEmail;
        r.path = FolderNames.OUTBOX_FOLDER_PATH;
        r.name = null;
        r.hasFolders = false;
        publishEvent("/", r);
    }

    /**
     * Only file URIs whose path starts with the embedded images directory are handed to cacheFile.
     * Other entries are skipped silently. A null or empty list does nothing.
     */
    private static void deleteTempFiles(List<String> filenames) {
        if (CommonHelpers.isNullOrEmptyList(filenames)) {
            return;
        }

        String dir = StoragePaths.getEmbeddedImagesDir();

        List<File> files = CommonHelpers.newArrayList();
        for (String filename : filenames) {
            Uri uri = Uri.parse(filename);
            if (UriUtils.isFileUri(uri)) {
                File file = UriResolver.toFile(uri);
                if (StringUtils.startsWith(file.getPath(), dir)) {
                    files.add(file);
                }
            }
        }

        // Paths are matched first and files handled afterwards, so a failure in cacheFile leaves
        // later files unprocessed.
        for (File file : files) {
            cacheFile(file);
        }
    }

    public static MessageDao getAccountModel() {
        if (accountModel == null) {
            accountModel = ServiceLocator.get(MessageDao.class);
        }
        return accountModel;
    }

    private static List<File> toFiles(List<String> uris) {
        List<File> files = CommonHelpers.newArrayList();
        for (String uri : uris) {
            File file = getFileFromUri(uri);
            files.add(file);
        }
        return files;
    }

    /**
     * The combined inbox and a null id are never licensed. For any other id the result depends
     * only on the global license status, and only LicenseStatus.Valid counts.
     */
    public static boolean isLicensed(String accountId) {
        if (isCombinedInbox(accountId)) {
            return false;
        }

        if (accountId == null) {
            return false;
        }

        LicenseChecker lc = ServiceLocator.get(LicenseChecker.class);
        LicenseStatus s = lc.getStatus();
        boolean ok = s == LicenseStatus.Valid;
        return ok;
    }

    public static Uri toUri(String filename) {
        return filename == null ? null : Uri.parse(filename);
    }

    public static DispositionsTable getDispositionService() {
        return ServiceLocator.get(DispositionsTable.class);
    }

    public static String getDeviceInfo() {
        StringBuilder sb = new StringBuilder();

        appendLine(sb, "Build.BOARD", Build.BOARD);
        appendLine(sb, "Build.BOOTLOADER", Build.BOOTLOADER);
        appendLine(sb, "Build.BRAND", Build.BRAND);
        appendLine(sb, "Build.CPU_ABI", Build.CPU_ABI);
        appendLine(sb, "Build.CPU_ABI2", Build.CPU_ABI2);
        appendLine(sb, "Build.DEVICE", Build.DEVICE);
        appendLine(sb, "Build.DISPLAY", Build.DISPLAY);
        appendLine(sb, "Build.FINGERPRINT", Build.FINGERPRINT);
        appendLine(sb, "Build.HARDWARE", Build.HARDWARE);
        appendLine(sb, "Build.HOST", Build.HOST);
        appendLine(sb, "Build.ID", Build.ID);
        appendLine(sb, "Build.MANUFACTURER", Build.MANUFACTURER);
        appendLine(sb, "Build.MODEL", Build.MODEL);
        appendLine(sb, "Build.PRODUCT", Build.PRODUCT);
        appendLine(sb, "Build.RADIO", Build.RADIO);
        appendLine(sb, "Build.SERIAL", Build.SERIAL);
        appendLine(sb, "Build.TAGS", Build.TAGS);
        appendLine(sb, "Build.TYPE", Build.TYPE);
        appendLine(sb, "Build.TIME", Build.TIME);
        appendLine(sb, "Build.UNKNOWN", Build.UNKNOWN);
        appendLine(sb, "Build.USER", Build.USER);
        appendLine(sb, "Build.VERSION.CODENAME", Build.VERSION.CODENAME);
        appendLine(sb, "Build.VERSION.INCREMENTAL", Build.VERSION.INCREMENTAL);
        appendLine(sb, "Build.VERSION.RELEASE", Build.VERSION.RELEASE);
        appendLine(sb, "Build.VERSION.SDK", Build.VERSION.SDK);
        appendLine(sb, "Build.VERSION.SDK_INT", Build.VERSION.SDK_INT);

        String text = sb.toString();
        return text;
    }

    public static String withColon(String value) {
        // "Inbox" becomes "Inbox:". A null value gives "null:".
        return String.format("%s:", value);
    }

    public static void logDispositions(String sentMessageId) {
        List<DispositionRecord> dispositions = AppHelper.getDispositionService().findBySentMessageId(sentMessageId);
        Track.me("Disposition", "getByMessageId(%s) = %s", sentMessageId, dispositions.size());
        if (!CommonHelpers.isNullOrEmptyList(dispositions)) {
            Track.me("Disposition", "%s:", sentMessageId);
            for (DispositionRecord d : dispositions) {
                Track.me("Disposition", "  %s, mtaAction = %s, muaDisposition = %s", d.address, d.disposition, d.muaDisposition);
            }
        }
    }

    public static boolean isShowSentHavingReports() {
        Preferences p = Preferences.d();
        return p.showSentHavingReports;
    }

    /**
     * Plain INBOX in any case, the root folder id, trash and spam all become the literal "INBOX".
     * Every other folder is returned unchanged.
     */
    public static String normalizeFolder(String folder) {
        if (StringUtils.equalsIgnoreCase(folder, "INBOX") || FolderNames.isRootFolderId(folder) || FolderNames.isTrashFolder(folder)) {
            folder = "INBOX";
        }
        if (FolderNames.isSpamFolder(folder)) {
            folder = "INBOX";
        }
        return folder;
    }

    public static boolean isShowSentInConversations() {
        Preferences p = Preferences.d();
        return p.showSentInConversations;
    }

    public static InputStream toInputStream(String data) {
        // getBytes() uses the platform default charset, so non-ASCII text depends on that default.
        return new ByteArrayInputStream(data.getBytes());
    }

    public static boolean isSPenDevice() {
        Preferences p = Preferences.d();
        return p.isSPenDevice;
    }

    public static FolderManager createMailbox(String accountId) {
        return new FolderManager(accountId);
    }

    /**
     * Compares Build.MODEL, ignoring case, against a fixed list of model codes. A model that is
     * not listed returns false, even on similar hardware.
     */
    public static boolean isSamsungNoteDevice() {
        String m = Build.MODEL;
        String[] models = CommonHelpers.arrayOf(
                "GT-I9220", "GT-I9228", "GT-N5100", "GT-N5110", "GT-N5120", "GT-N7000", "GT-N7000B", "GT-N7005", "GT-N7100", "GT-N7100T", "GT-N7102", "GT-N7105",
                "GT-N7105T", "GT-N7108", "GT-N8000", "GT-N8005", "GT-N8010", "GT-N8013", "GT-N8020", "SC-02E", "SCH-I605", "SCH-N719", "SCH-R950", "SGH-I317",
                "SGH-I317M", "SGH-I717", "SGH-I717D", "SGH-I717M", "SGH-I717R", "SGH-T879", "SGH-T889", "SGH-T889V", "SHV-E160K", "SHV-E160L", "SHV-E160S",
                "SHV-E230L", "SHV-E230S", "SHV-E250K", "SHV-E250L", "SHV-E250S", "SHW-M480S", "SHW-M480W", "SPH-L900", "SGH-I997", "SGH-N025");
        for (String x : models) {
            if (StringUtils.equalsIgnoreCase(m, x)) {
                return true;
            }
        }
        return false;
    }

    public static VirtualFolderParamsCache getMailboxService() {
        if (accountSetup == null) {
            accountSetup = ServiceLocator.get(VirtualFolderParamsCache.class);
        }
        return accountSetup;
    }

    /**
     * Looks up cached signature results under the message id. Despite the method name, the key is
     * a message id, not a folder.
     */
    public static List<SignatureResult> findByFolder(String messageId) {
        ListCache s = getStoreService();
        List<SignatureResult> a = s.get(messageId);
        return a;
    }

    public static TempMessageFiles getModelService() {
        if (folderModel == null) {
            folderModel = ServiceLocator.get(TempMessageFiles.class);
        }
        return folderModel;
    }

    public static void removeByFolder(String messageId) {
        ListCache s = getStoreService();
        s.remove(messageId);
    }

    public static int getRowCount(String accountId) {
        ColorAllocator r = AppHelper.getRowsService();
        return r.getColor(accountId);
    }

    public static Date now() {
        return new Date();
    }

    public static PartialAttachmentStore getTransferService() {
        return ServiceLocator.get(PartialAttachmentStore.class);
    }

    public static void clearFolderCache(String accountId) {
        ErrorMessages.showMessage(accountId);
    }

    public static <A, B, C> BiKeyMap<A, B, C> createTripleMap() {
        return new BiKeyMap<A, B, C>();
    }

    public static void enterMailbox(String accountId) {
        // A null account id is ignored. Otherwise the account's ConnectionManager is told the
        // mailbox was entered.
        if (accountId != null) {
            me("Navigation", "onEnterMailbox %s", accountId);
            final ConnectionManager m = InstanceRegistry.getInstance(accountId, ConnectionManager.class);
            m.onEnterMailbox2();
        }
    }

    private static void me(String tag, String format, Object... args) {
        Track.me(tag, format, args);
    }

    public static CountCache getCountCache() {
        if (cacheService == null) {
            cacheService = ServiceLocator.get(CountCache.class);
        }
        return cacheService;
    }

    public static void exitMailbox(String accountId) {
        // A null account id is ignored, to match enterMailbox.
        if (accountId == null) {
            return;
        }
        me("Navigation", "onExitMailbox %s", accountId);
        ConnectionManager m = InstanceRegistry.getInstance(accountId, ConnectionManager.class);
        m.onExitMailbox();
    }

    /**
     * Only "{email}" and "{local-part}" are accepted. Any other value throws UnexpectedException
     * rather than passing through.
     */
    public static String toPlaceholder(String search) {
        if (CommonHelpers.equalsNullable(search, "{email}")) {
            return EMAIL_ADDRESS_PLACEHOLDER;
        }
        if (CommonHelpers.equalsNullable(search, "{local-part}")) {
            return EMAIL_LOCAL_PART_PLACEHOLDER;
        }
        throw new UnexpectedException(search);
    }

    /**
     * Returns true only while the current thread context holds a value under DONT_TALK_TO_SERVER.
     */
    public static boolean isAvailable() {
        Object ctx = ThreadIxContext.contextValue(IntentExtras.DONT_TALK_TO_SERVER);
        return ctx != null;
    }

    public static boolean isSupported() {
        return true;
    }

    /**
     * Matches only these two message classes exactly and case-sensitively. Null returns false.
     */
    public static boolean isSmimeMessageClass(String messageClass) {
        return CommonHelpers.equalsNullable(messageClass, "IPM.Note.SMIME.MultipartSigned") ||
                CommonHelpers.equalsNullable(messageClass, "IPM.Note.SMIME");
    }

    public static com.jalnetor.crypto.plugin.PgpServiceApi getCryptoService() {
        return ServiceLocator.get(com.jalnetor.crypto.plugin.PgpServiceApi.class);
    }

    /**
     * Turns user wildcards into SQL ones, so "a*b" becomes "a%b". A "%" already in the input stays
     * as is, which means the two conversions do not always invert each other: "5%*" becomes "5%%"
     * here and then "5**" on the way back.
     */
    public static String toSqlWildcards(String search) {
        return StringUtils.replace(search, "*", "%");
    }

    public static String toUserWildcards(String search) {
        return StringUtils.replace(search, "%", "*");
    }

    /**
     * Treats the thread with id 1 as the main thread.
     */
    public static boolean isMainThread() {
        Thread thread = Thread.currentThread();
        return thread.getId() == 1;
    }

    public static List<AccountSignatureRow> getSignatures(String accountId) {
        SignatureTable t = getDatabase2();
        return t.findSignatures(accountId);
    }

    public static boolean isFlagSet() {
        DebugConfig config = DebugConfig.getInstance();
        return config.debugEnabled;
    }

    /**
     * Returns null when the account has no signature row.
     */
    public static String getSignatureHtml(String accountId) {
        SignatureTable t = getDatabase2();
        AccountSignatureRow row = t.findSignature(accountId);
        return row == null ? null : row.signatureHtml;
    }

    public static FolderIdResolver getStorageService() {
        if (appState == null) {
            appState = ServiceLocator.get(FolderIdResolver.class);
        }
        return appState;
    }

}
