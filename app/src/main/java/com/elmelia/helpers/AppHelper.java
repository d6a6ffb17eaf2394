package com.elmelia.helpers;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

import com.jalnetor.commons.threads.ThreadIxContext;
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
import com.elmelia.tracking.CountCache;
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
import com.elmelia.history.HistoryList;
import com.elmelia.holder.ValueHolder;
import com.elmelia.models.AccountManager2;
import com.elmelia.models.BookmarkCache;
import com.elmelia.models.LocalFolders;
import com.elmelia.threading.ThreadingHelper;
import com.elmelia.second.AccountNameCache;
import com.elmelia.second.FolderChangeListener;
import com.elmelia.FolderChangeCallback;
import com.elmelia.models.MessageDao;
import com.elmelia.models.TempMessageFiles;
import com.elmelia.newmail.NotificationRow;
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
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;
import com.jalnetor.FragmentWrapper;
import com.jalnetor.R;
import com.jalnetor.ads.AdStatistic;
import com.jalnetor.ads.ProviderStatistic;
import com.jalnetor.commons.overflow.MenuItem2;
import com.jalnetor.commons.spans.SpanRange;
import com.jalnetor.commons.spans.SpanUtils;
import com.jalnetor.commons.utils.DimensionUtils;
import com.jalnetor.commons.utils.FileRef;
import com.jalnetor.commons.utils.IoUtils;
import com.elmelia.files.FileUtils;
import com.jalnetor.commons.utils.ThemeUtils;
import com.jalnetor.commons.utils.UiDefaults;
import com.jalnetor.pgp.entities.CryptoIdentity;
import com.jalnetor.pgp.entities.PgpIdentity;
import com.jalnetor.reflect.LayoutBuilder;
import com.jalnetor.support.WeekdayUtils;
import com.elmelia.Countable;
import com.elmelia.CountedFile;
import com.elmelia.IdHolder;
import com.elmelia.PrefixedUid;
import com.elmelia.Quad;
import com.elmelia.Strings;
import com.elmelia.activity.messagecompose.CryptoIdentityInfo;
import com.elmelia.activity.messagecompose.SignerItem;
import com.elmelia.activity.messageslist.MessageSelection;
import com.elmelia.attachments.AttachmentsViewItemsList;
import com.elmelia.autoconfig.AutoConfigProbe;
import com.elmelia.autoconfig.ConnectionSecurity;
import com.elmelia.autoconfig.ProbeState;
import com.elmelia.autoconfig.ServerConfig;
import com.elmelia.autoconfig.ServerEndpoint;
import com.elmelia.autoconfig.ServerSettings;
import com.elmelia.checks.ContentTypes;
import com.elmelia.tracking.TrackingOperations;
import com.elmelia.database.QueryBuilder;
import com.elmelia.db.AvatarCache;
import com.elmelia.dispatch.ServiceFacade;
import com.elmelia.download.AttachmentDirs;
import com.elmelia.eventing.EventBus2;
import com.elmelia.filter.CountQuery;
import com.elmelia.filter.SortOptions;
import com.elmelia.models.Attachment2;
import com.elmelia.models.Bookmark;
import com.elmelia.models.ComposeState;

import com.elmelia.newmail.TrackedNotification;
import com.elmelia.mailstore.MessageState;
import com.elmelia.mailstore.OfflineMessageStore;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.rules.Policy;
import com.elmelia.second.MailOperations;
import com.elmelia.second.MessageUid;
import com.elmelia.service.ServiceOperation;
import com.elmelia.sync.MatchResult;
import com.elmelia.sync.MessageMatcher;
import com.sun.mail.imap.IMAPFolder;
import com.sun.mail.imap.IMAPMessage;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import javax.mail.Folder;
import javax.mail.MessageRemovedException;
import javax.mail.MessagingException;
import my.org.json.JSONArray;
import my.org.json.JSONException;
import my.org.json.JSONObject;
import android.app.Activity;
import android.app.Notification;
import android.os.Bundle;

import com.jalnetor.commons.utils.ArrayUtils;
import com.jalnetor.commons.utils.DateUtils;
import com.jalnetor.commons.utils.ReflectionUtils;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.TimeUtils;
import com.jalnetor.crypto.plugin.PgpServiceException;
import com.jalnetor.reflect.FieldAccessor;
import com.elmelia.BiPredicate;
import com.elmelia.EncryptionAlgorithm;
import com.elmelia.Mapper;
import com.elmelia.ObjectCallback;
import com.elmelia.ParsedUids;
import com.elmelia.activity.messageactivity.loading.LoadRequest;
import com.elmelia.activity.messagecompose.SignerItem2;
import com.elmelia.activity.messageslist.AddressEntry;
import com.elmelia.annotations.Priority;
import com.elmelia.tracking.CachedMessage;
import com.elmelia.crypto.CryptoMode;
import com.elmelia.exceptions.MessageNoLongerExistsOnDevice;
import com.elmelia.sync.MessageFlags;
import com.elmelia.models.AccountRecord;
import com.elmelia.offline2.MessageRow2;
import com.elmelia.checks.RecipientMode;
import java.io.StringWriter;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import javax.mail.Flags;
import javax.mail.Part;
import javax.mail.internet.ContentType;
import javax.mail.internet.InternetHeaders;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.ParseException;
import microsoft.exchange.webservices.data.MyXMLStreamException;
import my.javax.xml.stream.events.XMLEvent;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.ShapeDrawable;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.PopupMenu;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import com.jalnetor.activity.MyActivity;
import com.jalnetor.activity.MyFragment;
import com.jalnetor.activity.MyListFragment;
import com.jalnetor.activity.ActivityCallback;
import com.jalnetor.activity.UiHost;
import com.jalnetor.commons.callbacks.BooleanCallback;
import com.jalnetor.commons.diagnostic.StackTraces;
import com.jalnetor.commons.overflow.OverflowPopup;
import com.jalnetor.commons.overflow.ToolbarItemListener;
import com.jalnetor.commons.spans.ClickSpan;
import com.jalnetor.commons.utils.AlertUtils;
import com.jalnetor.commons.utils.AppVersion;
import com.jalnetor.commons.utils.ContextThemes;
import com.jalnetor.commons.utils.MenuItemUtils;
import com.jalnetor.commons.utils.MotionEvents;
import com.jalnetor.commons.utils.PasswordToggles;
import com.jalnetor.commons.views.ViewListeners;
import com.jalnetor.graphics.BitmapFiles;
import com.jalnetor.smartinbox.CategoryRow;
import com.jalnetor.smartinbox.CategoryRowCache;
import com.elmelia.SortOrders;
import com.elmelia.Extractors;
import com.elmelia.activity.MdActivity;
import com.elmelia.contentcache.IndexFiles;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import javax.mail.util.SharedFileInputStream;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Selection;
import android.widget.ImageView;
import com.jalnetor.ads.AdWhirlSettings;
import com.jalnetor.orm.OrmHelper;
import com.jalnetor.dao.base.Record;
import com.jalnetor.editor.MyEditText;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.MessageInfo;
import com.elmelia.ModelListCallback;
import com.elmelia.ObservableFlag;
import com.elmelia.ObservableValue;
import com.elmelia.ObservableValue2;
import com.elmelia.SecondCache;
import com.elmelia.activity.messageactivity.BackgroundTask;
import com.elmelia.activity.messagecompose.ComposeHelper;
import com.elmelia.activity.messagecompose.ComposeMode;
import com.elmelia.sync.ChangeCallback;
import com.elmelia.counters.FolderCounter;
import com.elmelia.database.Database;
import com.elmelia.database.readers.Readers;
import com.elmelia.database.rows.ActiveRecord;
import com.elmelia.errors.ErrorContext;
import com.elmelia.background.BackgroundExecutor;

import com.elmelia.models.MessageFolder;
import com.elmelia.models.ProviderSettingsCache;
import com.elmelia.newmail.NewMailFacade;
import com.elmelia.newmail.NewMailNotifier;
import com.elmelia.newmail.NotificationTracker;
import com.elmelia.offline2.FolderDao;
import com.elmelia.preferences.PreferenceCallback;
import com.elmelia.preferences.PreferenceItem;
import com.elmelia.providers.ProviderPair;

import com.elmelia.rules.MessageAdapters;
import com.elmelia.rules.Rule;
import com.elmelia.rules.RuleAction;
import com.elmelia.rules.RuleFieldProvider;
import com.elmelia.filter.SortModeListener;
import com.sun.mail.imap.IMAPBodyPart;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;
import my.javax.xml.stream.XMLStreamException;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import com.jalnetor.commons.network.NetworkSnapshot;
import com.jalnetor.commons.utils.CommandFactory;
import com.jalnetor.commons.utils.EqualityComparer;
import com.elmelia.AccountUtils;
import com.elmelia.CryptoSettingsStore;
import com.elmelia.SyncPolicy;
import com.elmelia.activity.messageslist.OnRowVisibilityListener;
import com.elmelia.autoconfig.SocketType;
import com.elmelia.checks.OutgoingParams;
import com.elmelia.counter.PendingCounter;
import com.elmelia.database.DatabaseAccess;
import com.elmelia.filter.SearchCriteria;
import com.elmelia.models.FolderType;
import com.elmelia.newmail.FolderKey;
import com.elmelia.newmail.NotificationInfo;

import com.elmelia.preferences.AccountPreferences;
import com.elmelia.second.LoggingSession;
import com.elmelia.connectivity.DelayConnectionCloseListener;
import com.elmelia.connectivity.ForceOpenConnectionListener;
import com.sun.mail.util.LineOutputStream;
import java.io.ByteArrayOutputStream;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.PortUnreachableException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;
import java.util.Comparator;
import java.util.concurrent.TimeUnit;
import javax.mail.FetchProfile;
import javax.mail.Message;
import javax.mail.UIDFolder;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimePart;
import javax.mail.search.SearchTerm;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.drawable.shapes.Shape;
import android.text.Html;
import com.jalnetor.commons.ActivityRestarter;
import com.jalnetor.commons.threads.ThreadUtils;
import com.jalnetor.commons.utils.AddressUtils;
import com.jalnetor.commons.utils.HtmlUtils;
import com.jalnetor.commons.utils.RegexUtils;
import com.jalnetor.commons.utils.RuntimeDetector;
import com.jalnetor.cache.SaneBoxCache;
import com.jalnetor.plugins.purchase.PluginCache;
import com.jalnetor.reflect.query.FieldQueries;
import com.elmelia.AccountTypes;
import com.elmelia.AvatarDrawables;
import com.elmelia.CanvasDrawer;
import com.elmelia.RecentEntry;
import com.elmelia.TrustedSendersCache;
import com.elmelia.activity.messageslist.TimingCounters;
import com.elmelia.contacts.ContactIntents;
import com.elmelia.database.dao.AppDatabase;
import com.elmelia.database.rows.CryptoSettingsRow;
import com.elmelia.checks.MailUtils;
import com.elmelia.ModelCache;
import com.elmelia.oauth.OAuthTokens;
import com.elmelia.preferences.EncryptionPreferencesCache;
import com.elmelia.receipts.MessageIdHolder;
import com.elmelia.stats.UsageStatistic;
import com.elmelia.templates.QuickResponseStore;
import android.content.ComponentName;
import android.content.pm.ResolveInfo;
import android.text.util.Linkify;
import android.view.ContextMenu;
import android.widget.RelativeLayout;
import com.jalnetor.commons.utils.ClipboardUtils;
import com.jalnetor.commons.utils.DisplayNames;
import com.jalnetor.commons.utils.FileEntry;
import com.jalnetor.commons.utils.FileNames;
import com.jalnetor.commons.utils.MessageConverter;
import com.jalnetor.commons.utils.Formats;
import com.jalnetor.commons.utils.Base64Utils;

import com.jalnetor.commons.utils.DrawableStates;
import com.jalnetor.commons.utils.NestedHashCache;
import com.jalnetor.commons.utils.ToggleDrawables;
import com.jalnetor.support.ResourceFiles;
import com.elmelia.download.DownloadStatus;
import com.elmelia.download.DownloadStatusCache;
import com.elmelia.flags.FlagListener;
import com.elmelia.offline2.FolderListener;

import com.elmelia.GoogleAccounts;
import com.elmelia.HexUtils;
import com.elmelia.exceptions.MaxSendAttemptsCountExceededException;
import com.elmelia.ReadySignal;
import com.elmelia.WebViewClientMultiplexer;
import com.elmelia.second.ChannelManager;
import com.elmelia.service.LocalSessionController;
import com.elmelia.service.RemoteMailService;
import javax.mail.Header;
import android.webkit.WebResourceResponse;
import com.jalnetor.commons.FileDeleter;
import com.jalnetor.commons.utils.WindowUtils;
import com.elmelia.activity.folderslist.FolderItem;
import com.jalnetor.pgp.StringUtils2;
import com.elmelia.ServiceHolder;
import com.elmelia.OutboxMonitor;
import com.elmelia.checks.SentMailUploader;
import com.elmelia.counter.CountdownRunnable;
import com.elmelia.exceptions.NetworkDisconnectedException;
import com.elmelia.filter.FilterListener;

import com.elmelia.rules.RuleGroup;
import com.elmelia.sync.KeyFunc;
import java.io.BufferedReader;
import java.io.EOFException;
import java.io.FileReader;
import java.util.UUID;
import microsoft.exchange.webservices.data.ConnectionNotEstablishedException;
import microsoft.exchange.webservices.data.EWSHttpException;
import android.app.ActivityManager;
import android.os.Handler;
import android.print.PrintManager;
import com.jalnetor.commons.utils.ResourceUtils;
import com.jalnetor.commons.utils.SqlSettings;
import com.elmelia.DisplayLayout;
import com.elmelia.FileUriHelper;
import com.elmelia.ShowListener;
import com.elmelia.TaskType;
import com.elmelia.TripleStringCallback;
import com.elmelia.activity.messagecompose.ListSelection;
import com.elmelia.callbacks.StoredMessage;
import com.elmelia.collections.MultiMap;
import com.elmelia.db.AsyncCache;
import com.elmelia.second.PairListener;
import javax.mail.Address;
import javax.mail.FolderNotFoundException;
import microsoft.exchange.webservices.data.IServiceResponseException;
import android.content.ContentResolver;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import com.jalnetor.commons.debug.DebugDumper;
import com.jalnetor.commons.exceptions.InvalidIPAddressException;
import com.jalnetor.commons.network.NetworkStatus;
import com.jalnetor.commons.utils.CoreUtils;
import com.elmelia.cache.UnreadCounter;
import com.elmelia.contentcache.AccountPreloader;
import com.elmelia.contentcache.AccountPreloaderRegistry;
import com.elmelia.contentcache.PreloadTask;

import com.elmelia.callbacks.PartialMessageStore;
import com.elmelia.providers.ProviderLookup;
import com.elmelia.providers.ProviderRegistry;

import com.elmelia.rules.RuleStore;
import com.elmelia.tuples.Tuple3;
import java.io.FileOutputStream;
import javax.mail.internet.JavaMailUtils;

// Static helpers for attachments, compose, new-mail notification, database pragmas
// and list or view utilities.
public class AppHelper {

    public static FileIntentInfo accountSettings;

    public static boolean sendReadReceipts;
    public static boolean enabled;
    /**
     * These pixel sizes are computed once, when the class is first loaded, by converting dip
     * values with DimensionUtils. They keep the density that was in effect at that moment.
     */
    public static int swipeIconSize = DimensionUtils.dipToPx(24);
    public static int swipeCircleSize = DimensionUtils.dipToPx(45);
    // The rows of the SaneBox settings list: height, icon width, and the gaps around them.
    public static int rowHeight = DimensionUtils.dipToPx(48);
    public static int iconWidth = DimensionUtils.dipToPx(40);
    public static int spacing = DimensionUtils.dipToPx(8);
    public static int margin = DimensionUtils.dipToPx(16);
    /**
     * These final gaps are also converted from dip at class load, so a later change of display
     * density does not reach them.
     */
    public static final int DEFAULT_PADDING = DimensionUtils.dipToPx(8);
    public static final int GAP_SMALL = DimensionUtils.dipToPx(8);
    public static final int GAP_MEDIUM = DimensionUtils.dipToPx(20);
    public static final int GAP_LARGE = DimensionUtils.dipToPx(32);


    public enum DisplayMode {
        Mode1, Mode2
    }

    public enum SingleMode {
        Mode1,
    }

    public enum FoldersMode {
        Mode1, Mode2
    }

    public enum AccountClickAction {
        SwitchToAccount,
        GoToInbox
    }

    /**
     * Plain mutable counters that any caller can change. getTotalCount adds retryCount and
     * activeCount, getPaddingValue returns pendingCount2, and applyThemeBackground uses
     * activeCount as an elevation.
     */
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

    /**
     * toPlaceholder maps "{email}" and "{local-part}" to these two tokens. toPlaceholderName maps
     * the same tokens in a server config back to the braced names.
     */
    private static final String EMAIL_LOCAL_PART_PLACEHOLDER = "%EMAILLOCALPART%";
    private static final String EMAIL_ADDRESS_PLACEHOLDER = "%EMAILADDRESS%";

    /**
     * Each of these service fields starts null and is filled by its getter on the first call;
     * after that the getter returns the same instance.
     */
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

    /**
     * resetAccount writes this value into a sent message's id and into its attachments' ids before
     * putting the message back into the outbox.
     */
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

    public static final int grayColor = 0xff666666;
    public static final int redColor = 0xffff6666;
    public static final String space = " ";

    public static String getEmbeddedAppId() {
        return "com.elmelia.pro.embedded";
    }

    public static final int smallTextSize = 11;
    public static final int mediumTextSize = 14;
    public static String DEFAULT_ENCODING = "base64";
    public static final int invalidId = -1;
    /**
     * MEGABYTE is 1024 * 1024 = 1048576 bytes.
     */
    public static final int bufferSize = 1024;
    public static final int MEGABYTE = 1024 * 1024;

    public static String getMessageAppId() {
        return "com.elmelia.pro.message";
    }

    public static final String themesPackage = "com.jalnetor.elmelia.themes";
    public static final String startTlsMechanism = "STARTTLS";
    /**
     * Dates at the two extreme ends of the long millisecond range, usable as open bounds in date
     * comparisons.
     */
    public static final Date MIN_DATE = new Date(Long.MIN_VALUE);
    public static final Date MAX_DATE = new Date(Long.MAX_VALUE);

    public static final String[] placeholderAuthMechanisms = {"MECHANISM-PLACEHOLDER"};
    public static final String[] oauthMechanisms = {"XOAUTH2"};
    public static final String[] cramMd5Mechanisms = {"CRAM-MD5"};

    private static final Locale russianLocale = new Locale("ru", "RU");
    /**
     * A single formatter instance that formatMailDate and parseDate both use.
     */
    private static MailDateFormat mailDateFormat = new MailDateFormat();


    /**
     * Returns the ColorAllocator cached in searchManager, looking it up only once. getRowCount
     * reads its per-account value through this getter.
     */
    public static ColorAllocator getRowsService() {
        if (searchManager == null) {
            searchManager = ServiceLocator.get(ColorAllocator.class);
        }
        return searchManager;
    }

    /**
     * Stays -1 until getSdkVersion parses Build.VERSION.SDK for the first time, then keeps the
     * parsed level.
     */
    private static int cachedIndex = -1;
    public static boolean allowBackgroundSync = true;
    public static boolean useTestServer = false;
    /**
     * Seeded with the current time at class load, so the sequence differs from run to run.
     */
    public static Random random = new Random(System.currentTimeMillis());

    /**
     * Guards runIndexCleanup. It is true while a cleanup thread is running, so a second request
     * only shows a message.
     */
    public static ValueHolder<Boolean> cleanupRunning = wrapValue(false);


    public static final Object syncLock = new Object();
    public static final Object LOCK = new Object();
    public static final Object cacheLock2 = new Object();

    public static boolean enabled2 = true;
    public static boolean strictEncoding = false;


    private static int cachedRowIndex = -1;


    private static int cachedRowIndex2 = -1;

    private static final List<String> SPAM_SUBSCRIPTION_SKUS = CommonHelpers.toList(new String[]{"spam.month", "spam.annual"});
    private static Map<String, Object> sharedValues = CommonHelpers.newHashMap();
    /**
     * The row record classes as a Class[]. CommonHelpers.toArray turns the list into an array
     * typed by the Class element type.
     */
    public static final Class<?>[] ROW_CLASSES = CommonHelpers.toArray(CommonHelpers.toList(new Class[]{PeopleRow.class, FolderRow.class, SpecialFolderRow.class,
            SectionRow.class, NotificationRow.class, ReplyRow.class, ReadReceiptRow.class, SaneBoxLoginRow.class,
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
    /**
     * orPlaceholder returns this object in place of null, so a FieldQueries filter treats a
     * missing value as its any-value marker.
     */
    public static final Object nullPlaceholder = FieldQueries.ANY_VALUE;
    private static final Set<String> IGNORED_METHOD_NAMES = CommonHelpers.toSet(new String[]{"toString", "clone"});
    /**
     * Records a finished task's error in ErrorLog, except for disconnects, network errors and
     * connection errors, which are not logged.
     */
    public static final BaseListener errorListener = new BaseListener() {

        @Override
        public void onNotification(Task task) {
            Exception e;
            // The condition both tests and assigns. task.isError is checked first, then task.error
            // is captured in e for the three exclusion checks.
            if (task.isError() && !((e = task.error) instanceof DisconnectedException) && !ExceptionUtils2.isNetworkError(e)
                    && !ExceptionUtils2.isConnectionError(e)) {
                ErrorLog.addError(new ExceptionInfo(task.error));
            }
        }
    };

    /**
     * The inline (?i) flag starts after "<", so "<" matches literally while "img" matches in any
     * case. At least one whitespace character must follow: "<IMG src" counts, "<imgx" does not.
     */
    private static final Pattern IMG_TAG_PATTERN = Pattern.compile("<(?i)img\\s+");

    /**
     * One worker thread, so tasks passed to runAsync run one at a time in the order they were
     * submitted.
     */
    private static ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Weak keys let an entry vanish once nothing else holds its Contact. createBitmapCache hands
     * this same map to every AsyncCache it builds.
     */
    private static WeakHashMap<Contact, Bitmap> bitmapCache = CommonHelpers.newWeakHashMap();
    public static boolean extraLogging = false;
    public static boolean verboseUi = false;
    private static boolean firstRefresh = true;
    public static boolean animationsEnabled = true;

    public static SyncRegistry getSecondService() {
        return ServiceLocator.get(SyncRegistry.class);
    }

    public static Map<String, Integer> findCategoriesBySender(List<String> senders) {
        List<CategoryToSenderRow> rows = CategoryToSenderRow.queryAll();
        // toMapByKeys reads the public fields sender and categoryId of every row by reflection. A
        // later row with the same sender overwrites an earlier one.
        Map<String, Integer> mapByEmail = toMapByKeys(rows, "sender", "categoryId");

        Map<String, Integer> map = CommonHelpers.newHashMap();
        for (String sender : senders) {
            Integer id = mapByEmail.get(sender);
            if (id == null) {
                String[] parts = StringUtils.split(sender, "@");
                // An address with no "@", or with more than one, does not split into exactly two
                // parts and gets no fallback lookup.
                if (CommonHelpers.lengthOf(parts) == 2) {
                    // Ignore a "+tag" suffix in the local part.
                    String name = CommonHelpers.firstOrNullArray(StringUtils.split(parts[0], "+"));
                    String host = parts[1];
                    if (isStopWord(name)) {
                        id = findIntegerByName(mapByEmail, host);
                    } else {
                        // Only a domain with at least two dot-separated labels is compared. The
                        // label checked is the one CommonHelpers.getFromEnd returns for offset 1,
                        // and the comparison ignores case.
                        String[] hostParts = StringUtils.split(host, ".");
                        int npts = CommonHelpers.lengthOf(hostParts);
                        if (npts >= 2) {
                            String lastPart = CommonHelpers.getFromEnd(hostParts, 1);
                            if (CommonHelpers.equalsIgnoreCase(name, lastPart)) {
                                id = findIntegerByName(mapByEmail, host);
                            }
                        }
                    }
                }
            }
            // Senders with no match are left out, so the result can be smaller than the input. A
            // sender repeated in the input just writes the same key again.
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
     * Null or empty input gives null. With useTestServer set, every sender maps to one fixed test
     * address; otherwise FromHeaderParser extracts the address from the sender text.
     */
    public static String getSpamServerHost(String sender) {
        if (CommonHelpers.isNullOrEmptyString(sender)) {
            return null;
        }
        if (AppHelper.useTestServer) {
            return "203.0.113.40";
        } else {
            return FromHeaderParser.extractFromAddress(sender);
        }
    }

    /**
     * Each input string is treated as HTML. extractImageUrls collects its image sources, and only
     * those that parse to file URIs are kept, in order. queryStrings feeds it signature and
     * quick-response HTML for collectSignatureImages.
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
     * Saves a root folder record for the account through FolderDao. publishEvent's first argument
     * is null here and "/" in addSpecialFolderGuid and addStandardFolder, so it acts as the parent
     * path of the saved record.
     */
    public static void addRootFolder(String accountEmail) {
        FolderRecord r = new FolderRecord();
        r.email = accountEmail;
        r.path = "/";
        r.name = null;
        r.hasFolders = true;
        publishEvent((String) null, r);
    }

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

    /**
     * The same brace-wrapped id is used by countMessagesFor and getCategoryKey. This record sits
     * under "/" and is saved with no subfolders.
     */
    public static void addSpecialFolderGuid(String accountEmail) {
        FolderRecord r = new FolderRecord();
        r.email = accountEmail;
        r.path = "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}";
        r.name = null;
        r.hasFolders = false;
        publishEvent("/", r);
    }

    /**
     * CommonHelpers.sizeOf sizes the result. Each element is unboxed, so a null entry throws a
     * NullPointerException.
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

    public static HistoryList getHistoryService() {
        return ServiceLocator.get(HistoryList.class);
    }

    /**
     * Saves the outbox folder record under "/" for the account, with no subfolders.
     */
    public static void addStandardFolder(String accountEmail) {
        FolderRecord r = new FolderRecord();
        r.email = accountEmail;
        r.path = FolderNames.OUTBOX_FOLDER_PATH;
        r.name = null;
        r.hasFolders = false;
        publishEvent("/", r);
    }

    /**
     * Deletes only files reached through file URIs whose path starts with the embedded images
     * directory; other URIs in the list are ignored. The files are collected first and then passed
     * to cacheFile, which deletes them through FileDeleter.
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

    /**
     * Converts each URI string with getFileFromUri, which parses it and resolves it through
     * UriResolver. The list keeps the input order.
     */
    private static List<File> toFiles(List<String> uris) {
        List<File> files = CommonHelpers.newArrayList();
        for (String uri : uris) {
            File file = getFileFromUri(uri);
            files.add(file);
        }
        return files;
    }

    /**
     * The combined inbox and a null id are never licensed. Any other id is licensed only when the
     * shared LicenseChecker reports Valid, so the answer is the same for every real account.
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

    /**
     * Builds a diagnostic text with one block per Build field. appendLine writes each block as the
     * key, a newline, a tab and the value, then a blank line, e.g. "Build.MODEL\n\t<model>\n\n".
     */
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

        return sb.toString();
    }

    /**
     * Example: "Inbox" becomes "Inbox:".
     */
    public static String withColon(String value) {
        return String.format("%s:", value);
    }

    /**
     * Traces to the "Disposition" channel. It first logs how many delivery-report records are
     * stored for the sent message id, then one line per record with its address and both
     * disposition values.
     */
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
     * INBOX in any case, the root folder id, trash folders and spam folders all become "INBOX";
     * any other folder name is returned unchanged. Example: "inbox" gives "INBOX", while "Work"
     * stays "Work".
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

    /**
     * String.getBytes with no argument encodes in the platform default charset.
     */
    public static InputStream toInputStream(String data) {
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
     * Compares Build.MODEL, ignoring case, with a fixed list of model strings and returns true on
     * the first match.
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

    /**
     * Lazily cached VirtualFolderParamsCache. getAdUnit, getMailboxInfo, getMailboxKey,
     * cloneAndPublish and updateSettings all go through it.
     */
    public static VirtualFolderParamsCache getMailboxService() {
        if (accountSetup == null) {
            accountSetup = ServiceLocator.get(VirtualFolderParamsCache.class);
        }
        return accountSetup;
    }

    /**
     * Reads the signature results cached under a message id in ListCache. storeResults writes them
     * and removeByFolder drops them.
     */
    public static List<SignatureResult> findByFolder(String messageId) {
        ListCache s = getStoreService();
        return s.get(messageId);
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

    /**
     * Returns the value ColorAllocator.getColor gives for the account id.
     */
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

    /**
     * A null id is ignored. Otherwise the account's ConnectionManager from InstanceRegistry is
     * told the mailbox was entered. navigateForward and navigateBackward call this after updating
     * the navigation stack.
     */
    public static void enterMailbox(String accountId) {
        if (accountId != null) {
            me("Navigation", "onEnterMailbox %s", accountId);
            final ConnectionManager m = InstanceRegistry.getInstance(accountId, ConnectionManager.class);
            m.onEnterMailbox();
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

    /**
     * Counterpart of enterMailbox. navigateForward calls it for the previous account only when the
     * account changes.
     */
    public static void exitMailbox(String accountId) {
        if (accountId == null) {
            return;
        }
        me("Navigation", "onExitMailbox %s", accountId);
        ConnectionManager m = InstanceRegistry.getInstance(accountId, ConnectionManager.class);
        m.onExitMailbox();
    }

    /**
     * Inverse of toPlaceholderName. "{email}" gives "%EMAILADDRESS%", "{local-part}" gives
     * "%EMAILLOCALPART%", and anything else, null included, throws UnexpectedException.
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
     * True when the current ThreadIxContext holds a DONT_TALK_TO_SERVER value.
     * setDefaultFlag(true) stores that value and setDefaultFlag(false) clears it.
     */
    public static boolean isAvailable() {
        Object ctx = ThreadIxContext.contextValue(IntentExtras.DONT_TALK_TO_SERVER);
        return ctx != null;
    }

    public static boolean isSupported() {
        return true;
    }

    /**
     * Exact, case-sensitive comparison against the two message class strings.
     */
    public static boolean isSmimeMessageClass(String messageClass) {
        return CommonHelpers.equalsNullable(messageClass, "IPM.Note.SMIME.MultipartSigned") ||
                CommonHelpers.equalsNullable(messageClass, "IPM.Note.SMIME");
    }

    public static com.jalnetor.crypto.plugin.PgpServiceApi getCryptoService() {
        return ServiceLocator.get(com.jalnetor.crypto.plugin.PgpServiceApi.class);
    }

    /**
     * Example: "inv*q*" becomes "inv%q%"; toUserWildcards turns it back.
     */
    public static String toSqlWildcards(String search) {
        return StringUtils.replace(search, "*", "%");
    }

    public static String toUserWildcards(String search) {
        return StringUtils.replace(search, "%", "*");
    }

    /**
     * Compares the thread id with 1. isMainThreadByName uses the thread name instead on API 26 and
     * later.
     */
    public static boolean isMainThread() {
        Thread thread = Thread.currentThread();
        return thread.getId() == 1;
    }

    public static List<AccountSignatureRow> getSignatures(String accountId) {
        SignatureTable t = getAppDatabase();
        return t.findSignatures(accountId);
    }

    public static boolean isFlagSet() {
        DebugConfig config = DebugConfig.getInstance();
        return config.debugEnabled;
    }

    /**
     * Null when the account has no stored signature row.
     */
    public static String getSignatureHtml(String accountId) {
        SignatureTable t = getAppDatabase();
        AccountSignatureRow row = t.findSignature(accountId);
        return row == null ? null : row.signatureHtml;
    }

    public static FolderIdResolver getStorageService() {
        if (appState == null) {
            appState = ServiceLocator.get(FolderIdResolver.class);
        }
        return appState;
    }

	/**
	 * Holds callbacks keyed by the random tag registerPending returns. registerPending and
	 * removeCachedValue are both static synchronized, so the map is only touched while the class
	 * lock is held.
	 */
	private static Map<String, Object> sPendingObjects = CommonHelpers.newHashMap();

	public enum NavigationAction {
		SwitchToAccount,
		GoToInbox
	}

    /**
     * Runs Linkify over the text and returns the URL only when exactly one URLSpan results; no
     * links or several links give null. With the linkify preference off applyLinkify adds no
     * links, so the result is then always null.
     */
    public static String extractUrl(String source) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(source);
        applyLinkify(ssb);

        List<SpanRange<URLSpan>> spans = SpanUtils.getSpans(ssb, URLSpan.class);
		return CommonHelpers.sizeOf(spans) != 1 ? null : CommonHelpers.firstOrNull(spans).span.getURL();
    }

    /**
     * Unlike the other cached getters, this one looks the service up with ServiceLocator.at.
     */
    public static AccountManager2 getSettingsModel() {
		if(cachedSettingsModel == null) {
			cachedSettingsModel = ServiceLocator.at(AccountManager2.class);
		}
		return cachedSettingsModel;
	}

    /**
     * The cast is unchecked. A missing tag gives null, and because the entry is removed, each tag
     * can be taken only once.
     */
    public synchronized static <T> T removeCachedValue(String instanceId) {
        return (T) sPendingObjects.remove(instanceId);
    }

    /**
     * Example: (3, 4) gives 25. Taking the square root is left to the caller.
     */
    public static float squaredLength(float x, float y) {
        return x * x + y * y;
    }

	/**
	 * The smaller of the two ratios between the first size and the second. Example: 800x600
	 * against 200x200 gives min(4, 3) = 3.
	 */
	private static float scaleFactor(float w1, float h1, float w2, float h2) {
		return Math.min(w1/w2, h1/h2);
	}

	/**
	 * Gives a baseline that centers the text's bounds vertically within height. Example: height
	 * 100, bounds height 20 and descent 5 give 100 - (80 / 2) - 5 = 55. The halving is an integer
	 * division.
	 */
	private static float centerTextBaseline(String value, TextPaint paint, int height) {
		Rect bounds = new Rect();
		paint.getTextBounds(value,0,value.length(),bounds);
		return (float) (height-(height-bounds.height())/2-(int) paint.descent());
	}

    /**
     * Returns the element after d. It stays on the last element once there, and restarts at a[0]
     * when d is absent. Example with a = {1, 2, 4}: d = 2 gives 4, d = 4 gives 4, d = 3 gives 1.
     * An empty array throws.
     */
    public static int nextInArray(int d, int[] a) {
        int i = indexOfInt(a, d);
        if (i == -1) {
            return a[0];
        }

        if (i + 1 < a.length) {
            return a[i + 1];
        }

        return lastElement(a);
    }

    /**
     * Masks out the pointer index bits, so multi-touch variants compare equal to the base action.
     */
    public static int getMaskedAction(MotionEvent event) {
        return event.getAction() & MotionEvent.ACTION_MASK;
    }

	/**
	 * A null list counts as zero items.
	 */
	public static int valueOrZero(AttachmentsViewItemsList value) {
		return value == null ? 0 : value.size();
	}

	/**
	 * Maps security to the stored connection type code: SSL 1, STARTTLS 2, PLAIN 3, ANY_OF_SSL 0.
	 * Any other value, null included, throws. createProviderSettings stores the result in
	 * connectionType.
	 */
	public static int toConnectionTypeCode(ConnectionSecurity security) {
		int value;
		if(security == ConnectionSecurity.SSL) {
			value = 1;
		} else if (security == ConnectionSecurity.STARTTLS){
			value = 2;
		} else if (security == ConnectionSecurity.PLAIN){
			value = 3;
		} else if (security == ConnectionSecurity.ANY_OF_SSL){
			value = 0;
		} else {
			throw new UnexpectedException(security);
		}
		return value;
	}

	public static int idOrNegativeOne(ComposeState v) {
		return v == null ? -1 : v.id;
	}

	/**
	 * getNetworkSettingId passes whether the network is Wi-Fi, so on Wi-Fi this reads policy.mode
	 * and on any other network policy.interval.
	 */
	public static int selectByFlag(Policy policy, boolean condition) {
		return condition ? policy.mode : policy.interval;
	}

	/**
	 * A null value gives the default; a non-numeric value throws NumberFormatException.
	 */
	public static int parseIntOr(String value, int defaultValue) {
		return value != null ? Integer.parseInt(value) : defaultValue;
	}

	/**
	 * Picks a counting path in a fixed order. The special "/1" search folder goes to
	 * countSearchInternal, standard folders go to countSearchForAccounts, searches with a label or
	 * flag filter go to countSearchInternal, and everything else uses the tracked totals, combined
	 * for the combined inbox. The first match wins, so a standard folder with a flag filter still
	 * uses countSearchForAccounts.
	 */
	public static int countMessagesFor(String accountId, String[] keywords, String filterFolder, boolean keywordsLabel, int onFlagged, CountQuery unreadMode) {
		OfflineMessageStore offlineStore = getRemoteService();

		if(CommonHelpers.equalsNullable((Object) filterFolder, (Object) "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}/1")) {
			return offlineStore.countSearchInternal(keywords, filterFolder, keywordsLabel, onFlagged, unreadMode);
		} else if(FolderNames.isStandardFolder(filterFolder)) {
			return offlineStore.countSearchForAccounts(keywords, filterFolder, unreadMode);
		}
		else if(isSetOrPresent(keywordsLabel, onFlagged)) {
			return offlineStore.countSearchInternal(keywords, filterFolder, keywordsLabel, onFlagged, unreadMode);
		} else {
			if(isCombinedInbox(accountId)) {
				return TrackingOperations.getCombinedTotalCount();
			} else {
				return TrackingOperations.getTotalCount(accountId,filterFolder);
			}
		}
	}

	/**
	 * Case-insensitive lookup through CommonHelpers; -1 when the id is absent.
	 */
	public static int indexOfString(List<String> array, String id) {
		return CommonHelpers.indexOfIgnoreCase(array, id);
	}

	/**
	 * Throws ArrayIndexOutOfBoundsException on an empty array.
	 */
	public static int lastElement(int[] items) {
		return items[items.length - 1];
	}

	/**
	 * Linear scan that returns the first index holding value, or -1.
	 */
	public static int indexOfInt(int[] array, int value) {
        for(int i=0;i<array.length;i++){
            if(array[i]==value){
                return i;
            }
        }
		return -1;
	}

	/**
	 * Compares by reference (==), not with equals, so an equal but distinct object is not found.
	 */
	public static <T> int indexOfObject(T[] array, T value) {
        for(int i=0;i<array.length;i++){
            if(array[i]==value){
                return i;
            }
        }
		return -1;
	}

	/**
	 * Like indexOfObject, but compares with StringUtils.equals, so equal strings held in different
	 * instances match.
	 */
	public static int indexOfEqualString(String[] array, String value) {
        for(int i=0;i<array.length;i++){
            if(StringUtils.equals(array[i], value)){
                return i;
            }
        }
		return -1;
	}

	/**
	 * Decodes a preview sized to width x height. scaleFactor gives the source-to-target ratio, and
	 * a crop of width*scale by height*scale is taken from the top-left corner. Example: an 800x600
	 * image for a 200x200 preview gives scale 3 and a 600x600 crop. GIFs are fully decoded and
	 * then cropped. Other types decode only the crop region through BitmapRegionDecoder, with
	 * inSampleSize set to the truncated scale.
	 */
	public static Bitmap loadPreviewBitmap(String contentType, String path, float width, float height) throws IOException {
        Track.me("Attachments", "Utils.getAttachmentPreviewBitmap()");
		Bitmap out;
		if (ContentTypes.isGif(contentType)) {
			Bitmap b1 = BitmapFactory.decodeFile(path);

			float scaleFactor = scaleFactor(b1.getWidth(), b1.getHeight(), width, height);
			Rect rect = new Rect(0,0,(int)(width * scaleFactor), (int)(height * scaleFactor));
			out = Bitmap.createBitmap(b1, rect.left, rect.top, rect.width(), rect.height());
		} else {
			BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(path, false);
			try {
				float scaleFactor = scaleFactor(decoder.getWidth(), decoder.getHeight(), width, height);
				Rect rect = new Rect(0,0,(int)(width * scaleFactor), (int)(height * scaleFactor));
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = (int) scaleFactor;
				out = decoder.decodeRegion(rect, options);
			} finally {
				// The region decoder holds native memory, so it is recycled even when decoding
				// fails.
				decoder.recycle();
			}
		}
		return out;
	}

	public static Rect measureTextBounds(Paint paint, String value) {
		Rect rc = new Rect();
		// lengthOfText supplies the end index; getTextBounds fills the Rect.
		paint.getTextBounds(value, 0, CommonHelpers.lengthOfText(value), rc);
		return rc;
	}

    /**
     * Uses the BitmapDrawable constructor without Resources, then sets the bounds to the bitmap's
     * pixel size so the drawable draws at that size.
     */
    public static BitmapDrawable toBitmapDrawable(Bitmap src) {
        BitmapDrawable out = new BitmapDrawable(src);
        out.setBounds(0, 0, src.getWidth(), src.getHeight());
        return out;
    }

	public static LayerDrawable toLayerDrawable(Drawable... drawables) {
		return new LayerDrawable(drawables);
	}

	/**
	 * Draws a bold white label followed by an icon into one bitmap and wraps it in an ImageSpan.
	 * The bitmap is sizePx high and wide enough for both parts: width = max(2 * sizePx,
	 * floor(textWidth) + 2 * marginPx + sizePx). Example: sizePx 40, marginPx 8 and text 50.3 px
	 * wide give max(80, 106) = 106.
	 */
	public static ImageSpan createTextIconSpan(String text, int marginPx, int sizePx, int iconResource) {
		Resources res = CommonHelpers.getAppResources();
		TextPaint textPaint = new TextPaint();
		textPaint.setAntiAlias(true);
		textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		textPaint.setTextSize(DimensionUtils.dipToPx(18));
		textPaint.setColor(0xFFFFFFFF);
		textPaint.setFakeBoldText(true);
		float[] widths = new float[1];
		textPaint.getTextWidths(" ",widths);
		float w1 = textPaint.measureText(text, 0, text.length());

		int width = sizePx*2;
		int height = sizePx;

		width = Math.max(width, (int)Math.floor(w1) + marginPx*2 + sizePx);

		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);

		canvas.drawColor(0x40FFFFFF);

		// The text starts marginPx from the left edge, and centerTextBaseline puts its bounds in
		// the vertical middle of the bitmap.
		canvas.drawText(text, 0, text.length(), marginPx, centerTextBaseline(text, textPaint, height), textPaint);

		// the icon fills the square at the right end
		Drawable drawable = res.getDrawable(iconResource);
		// The icon fills the right-most height x height square, which the width formula always
		// leaves free of text.
		drawable.setBounds(width - height,0,width,height);
		drawable.draw(canvas);

		BitmapDrawable bitmapDrawable = new BitmapDrawable(res, bitmap);
		bitmapDrawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
		return new ImageSpan(bitmapDrawable);
	}

	/**
	 * The submenu itself gets id 0. Each item keeps its own id and title and carries its intent,
	 * so selecting it can start that intent.
	 */
	public static SubMenu addSubMenuWithItems(Menu menu, Drawable icon, String caption, List<MenuItem2> items) {
		SubMenu subMenu = menu.addSubMenu(0,0,0, caption);
		subMenu.setIcon(icon);
        for(MenuItem2 item : items) {
            subMenu.add(0, item.id, 0, item.title).setIntent(item.intent);
        }
		return subMenu;
	}

	public static View createHeaderView(Context context) {
		TextView tv = new TextView(context);
		LayoutBuilder lb = LayoutBuilder.wrap(tv);
		lb.text(Strings.headerText());
		lb.textStyle(Typeface.BOLD);
		lb.paddingAll(DimensionUtils.dipToPx(8));
		lb.gravity(Gravity.CENTER);
		lb.background(UiDefaults.DEFAULT_BACKGROUND);
		lb.textColorRes(0xFF808080);
		return lb.getView();
	}

	/**
	 * The cast is unchecked, so a view of another type fails only where the caller assigns it.
	 */
	public static <TView extends View> TView findViewByIdTyped(View root, int id) {
		return root.findViewById(id);
	}

	public static View inflateView(View convertView, ViewGroup parent, LayoutInflater inflater, int layout) {
		return CommonHelpers.inflateIfNull(convertView, parent, inflater, layout);
	}

	/**
	 * Starts from v's parent, so v itself never matches. Returns the nearest enclosing instance of
	 * kind, or null when no ancestor is one.
	 */
	public static <T extends View> T findAncestorOfType(ViewGroup v, Class<T> kind) {
		ViewParent parent = v.getParent();
		while (parent != null) {
			if (kind.isInstance(parent)) {
				return (T) parent;
			}

			parent = parent.getParent();
		}
		return null;
	}

	/**
	 * Reads the keys that adStatisticToJson writes. "providers" must be present, because
	 * getJSONArray throws when it is missing.
	 */
	public static AdStatistic parseAdStatistic(JSONObject engine) throws JSONException {
		AdStatistic s = new AdStatistic();
		s.rotateAd = JsonUtils.getInt(engine, "rotateAd");
		s.rollover = JsonUtils.getInt(engine, "rollover");

		JSONArray updated = engine.getJSONArray("providers");

		List<ProviderStatistic> list = CommonHelpers.newArrayList();
		for(JSONObject u1 : JsonUtils.iterate(updated)) {
			String id = JsonUtils.getString(u1, "id");

			ProviderStatistic s1 = new ProviderStatistic(id);
			s1.requests = JsonUtils.getInt(u1, "requests");
			s1.failed = JsonUtils.getInt(u1, "failed");
			s1.networkIsDown = JsonUtils.getInt(u1, "networkIsDown");
			s1.loaded = JsonUtils.getInt(u1, "loaded");
			s1.impressions = JsonUtils.getInt(u1, "impressions");
			s1.clicked = JsonUtils.getInt(u1, "clicked");

			list.add(s1);
		}

		s.setProviders(list);

		return s;
	}

	public static FragmentWrapper wrapFragment(Fragment base)
	{
		return new FragmentWrapper(base);
	}

	public static MenuItem2 newMenuItem(int code2, String text) {
		MenuItem2 item = new MenuItem2();
		item.id = code2;
		item.title = text;
		return item;
	}

	public static MenuItem2 newMenuItemWithCode(int code2, String text, int menuCode) {
		MenuItem2 item = new MenuItem2();
		item.id = code2;
		item.title = text;
		item.iconRes = menuCode;
		return item;
	}

	/**
	 * The view is added first, so the returned LayoutBuilder's chained calls style a view that is
	 * already in the group.
	 */
	public static LayoutBuilder addAndWrap(ViewGroup ll, View view) {
		ll.addView(view);
		return LayoutBuilder.wrap(view);
	}

	/**
	 * Fills an identity entry from one PGP identity of the signer; the name comes from the signer
	 * identity's email.
	 */
	public static CryptoIdentityInfo toIdentityInfo(SignerItem t, PgpIdentity i) {
		CryptoIdentityInfo info = new CryptoIdentityInfo();
		info.name = t.identity.email;
		info.title = i.userId;
		info.keyId = i.id;
		info.address = i.fullAddress;
		info.isDefault = i.isDefault;
		return info;
	}

	/**
	 * Returns the sortMode of the stored parameters for the account and folder. getFolderInfo
	 * calls this with false.
	 */
	public static SortOptions getAdUnit(String accountId, String folderName, boolean sortOrder) {
		return getMailboxService().get(accountId, folderName, sortOrder).sortMode;
	}

	/**
	 * Matches both lists by the strings themselves and wraps any checked exception.
	 * applyDifference reads leftOnly, the entries found only in a.
	 */
	public static MatchResult<String, String> zipToMap(Iterable<String> a, Iterable<String> b) {
		try {
			return MessageMatcher.match(a, b, MessageMatcher.identityKey);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Returns a CountedFile for the attachment. An existing local file is opened directly with 2;
	 * otherwise the attachment is written to a new temporary file, which is opened with 1. A null
	 * attachment gives null.
	 */
	public static CountedFile cloneAndPublish(Attachment2 a2) throws FileNotFoundException, IOException, MessagingException {
		CountedFile out;
		if (a2 == null) {
			out = null;
		} else {
			boolean okLocal = false;
			if (a2.local) {
				File file = new File(a2.localPath);
				if (file.exists()) {
					okLocal = true;
				}
			}

			if (okLocal) {
				out = CountedFile.open(new File(a2.localPath), 2);
			} else {
				File file = AttachmentDirs.newTempFile();
				AttachmentDirs.save(a2, file, UiDefaults.NO_BREAK_FLAG);

				out = CountedFile.open(file, 1);
			}
		}
		return out;
	}

	/**
	 * Both indexes are inclusive. Example: firstIndex 10 and lastIndex 19 give limit 10 and offset
	 * 10.
	 */
	public static QueryBuilder sliceCursor(QueryBuilder c, int firstIndex, int lastIndex) {
		return c.setLimit(lastIndex - firstIndex + 1).setOffset(firstIndex);
	}

	public static EventBus getEventingChannel(MessageSelection selection) {
		return selection.getEvents();
	}

	/**
	 * Registers run as a listener on the AvatarCache singleton under the class lock and returns
	 * that cache. run itself is not called here.
	 */
	public synchronized static AvatarCache subscribeAndRun(EventBus2 eventBus, Runnable run) {
		AvatarCache cache = AvatarCache.getInstance();
		cache.addListener(eventBus,run);
		return cache;
	}

	/**
	 * A null probe gives null. Stored settings are preferred and converted with toServerEndpoint;
	 * otherwise the prober's first SSL endpoint is used, or null when there is none.
	 */
	public static ServerEndpoint getConnectionSettings(ProbeState probe) {
		return probe == null ? null :
				probe.settings != null ? toServerEndpoint(probe.settings) :
						firstSslEndpoint(probe.prober);
	}

	/**
	 * A null prober gives null.
	 */
	public static ServerEndpoint firstSslEndpoint(AutoConfigProbe prober) {
		return prober == null ? null : CommonHelpers.firstOrNull(prober.sslEndpoints);
	}

	public static ServerEndpoint toServerEndpoint(ServerSettings s) {
		ServerEndpoint settings = new ServerEndpoint();
		settings.host = s.host;
		settings.port = s.port;
		settings.security = s.security;
		return settings;
	}

	/**
	 * Converts an autoconfig server entry. The timeout is fixed at 60, the security comes from
	 * toSecurityType, and the authentication comes from toPlaceholderName; both helpers throw on
	 * values they do not map.
	 */
	public static ServerSettings toSettingsEntry(ServerConfig config) {
		ServerSettings out;
		if(config == null) {
			out = null;
		} else {
			out = new ServerSettings();
			out.protocol = config.protocolType;
			out.host = config.hostname;
			out.port = config.port;
			out.security = toSecurityType(config.socketType);
			out.timeout = 60;
			out.authentication = toPlaceholderName(config);
		}
		return out;
	}

	/**
	 * Converts in the opposite direction to createProviderSettings. The ssl flag becomes
	 * ANY_OF_SSL or PLAIN, keepAlive goes into timeout, and the login template goes into
	 * authentication.
	 */
	public static ServerSettings toConnectionSettings(ProviderSettings probe) {
		ServerSettings settings;

		if ( probe == null) {
			settings = null;
		} else {
			settings = new ServerSettings();
			settings.protocol = probe.protocol;
			settings.host = probe.host;
			settings.port = probe.port;
			if(probe.ssl) {
				settings.security = ConnectionSecurity.ANY_OF_SSL;
			} else {
				settings.security = ConnectionSecurity.PLAIN;
			}
			settings.authentication = probe.loginTemplate;
			settings.timeout = probe.keepAlive;
		}

		return settings;
	}

	/**
	 * Builds a fresh Task of the same type with errorCode set to -1; nothing else is copied from
	 * task.
	 */
	public static Task copyForRetry(Task task, String[] toAddressesAfterDeliveryFailure, CountQuery ccAddressesAfterDeliveryFailure, MailOperations flags) {
		Task copy = new Task(task.type);
		copy.errorCode = -1;
		return copy;
	}

	public static Task applyAccountTemplate(PrefixedUid sentMessageAccountReadable, Task task) throws MessagingException {
		// The caller's task is left as it was passed; all changes go to the copy Task.copyOf
		// returns.
		Task copy = Task.copyOf(task);
		// Tags the copy with the local Sent folder id before it is sent through the local session.
		copy.tag = LocalFolders.getSentId();
		// The uid is set before sending. It is replaced by the readable text only if the send
		// leaves callback set.
		copy.callback = IdHolder.of(sentMessageAccountReadable.uid);
		copy = sendMessageForResult(copy);
		if (copy.callback != null) {
			copy.callback = IdHolder.of(sentMessageAccountReadable.text);
		}
		return copy;
	}

	/**
	 * Runs the task synchronously. An interrupt is wrapped in a RuntimeException, and an error
	 * stored on the returned task is rethrown through rethrowError.
	 */
	public static Task executeSafely(ServiceFacade service, Task task) throws Exception {
		try {
			task = service.syncCall(task);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		if (task.error != null) {
			task.rethrowError();
		}
		return task;
	}

	/**
	 * Passes a MessagingException through and wraps any other exception in one. The finally block
	 * runs on success and on failure: when task.isEnabled is exactly TRUE, clearPendingAction
	 * notifies DelayConnectionCloseListener for the service's account.
	 */
	public static Task sendWithHandling(ServiceOperation service, Task task) throws MessagingException {
		Task out;
		try {
			out = service.execute(task);
		} catch (MessagingException e) {
			throw e;
		} catch (Exception e) {
			throw new MessagingException(e.toString(), e);
		} finally {
			if(CommonHelpers.equalsNullable(task.isEnabled, Boolean.valueOf(true))) {
				clearPendingAction(service.getAccountEmail());
			}
		}
		return out;
	}

	/**
	 * Reads three colour attributes and the action bar size from the theme; the size is truncated
	 * to int.
	 */
	public static Quad readThemeColors(Resources.Theme theme) {
		Quad quad = new Quad();
		quad.first = ThemeUtils.getColorAttr(theme, R.attr.colorControlHighlight);
		quad.second = ThemeUtils.getColorAttr(theme, R.attr.colorPrimary);
		quad.third = ThemeUtils.getColorAttr(theme, R.attr.colorControlNormal);
		quad.fourth = (int) ThemeUtils.getDimensionAttr(theme, R.attr.actionBarSize);
		return quad;
	}

	private static Bookmark toBookmark(TrackedNotification b) {
		Bookmark b2 = new Bookmark();
		b2.email = b.email;
		b2.path = b.path;
		b2.name = b.name;
		return b2;
	}

	/**
	 * Builds provider settings from an autoconfig probe. probe and probe.settings must both be
	 * non-null, because the username template is read from probe.settings. The login name is that
	 * template with the account applied by RecipientMode.applyMode.
	 */
	public static ProviderSettings createProviderSettings(
			String protocol,
			String accountId,
			String password,
			boolean isAuthToken,
			ProbeState probe
	) {
		ServerEndpoint connectionSettings = getConnectionSettings(probe);
		ProviderSettings settings = new ProviderSettings();
		settings.connectionType = toConnectionTypeCode(connectionSettings.security);
		// usesTls counts SSL, STARTTLS and ANY_OF_SSL as TLS.
		settings.ssl = usesTls(connectionSettings.security);
		settings.host = connectionSettings.host;
		settings.keepAlive = probe.timeoutSeconds;
		settings.loginTemplate = probe.settings.username;
		settings.password = password;
		settings.isAuthToken = isAuthToken;
		settings.port = connectionSettings.port;
		settings.protocol = protocol;
		settings.username = RecipientMode.applyMode(probe.settings.username, accountId);
		return settings;
	}

	/**
	 * The folder must be an IMAPFolder; a null message gives null.
	 */
	private static MessageUid newMessageWrapper(Folder originalFolder, IMAPMessage m) throws MessageRemovedException, MessagingException {
		return m == null ? null : new MessageUid((IMAPFolder) originalFolder, m);
	}

	/**
	 * Passes task.folderName as the address and task.isEncrypted as the local flag to
	 * getServiceFor.
	 */
	public static ServiceOperation getServiceOperation(Task task) {
		return getServiceFor(task.folderName, task.isEncrypted);
	}

	public static IMAPMessage getLastMessage(Folder folder) throws MessagingException {
		return getMessageAt(folder, 0);
	}

	/**
	 * JavaMail message numbers run from 1 to count, so indexFromEnd 0 gives the newest message.
	 * Example with count 5: index 0 gives message 5, index 1 gives message 4, and index 5 or more
	 * gives null.
	 */
	public static IMAPMessage getMessageAt(Folder folder, int indexFromEnd) throws MessagingException {
		int count = folder.getMessageCount();
		return indexFromEnd < count ? (IMAPMessage) folder.getMessage(count - indexFromEnd) : null;
	}

	/**
	 * Each step passes null through: a null ref or a null path gives null.
	 */
	public static File fileOf(FileRef ref) {
		return fileFromPath(pathOf(ref));
	}

	private static String pathOf(FileRef ref) {
		return ref == null ? null : ref.path;
	}

	private static File fileFromPath(String path) {
		return path == null ? null : new File(path);
	}

	public static File getFile(CountedFile countedFile) {
		return countedFile == null ? null : countedFile.file;
	}

	/**
	 * The name is used as the extension: the file is "<random uuid>.<name>" inside dir, and the
	 * parent directory is created if needed.
	 */
	public static File resolveFile(File dir, String name) {
		return createTempFile(dir.getPath(), name);
	}

	public static OutputStream openOutputStream(File file) throws FileNotFoundException {
		return IoUtils.openBufferedOutput(file);
	}

	/**
	 * Only a case-insensitive "true" parses to true, so "yes" gives false. A null value gives the
	 * default.
	 */
	public static Boolean parseBooleanOr(String value, Boolean defaultValue) {
		return value != null ? Boolean.valueOf(Boolean.parseBoolean(value)) : defaultValue;
	}

	/**
	 * The span must be attached to spannable. Otherwise its start and end are -1 and subSequence
	 * throws.
	 */
	public static CharSequence getSpannedText(Spannable spannable, Object span) {
		return spannable.subSequence(spannable.getSpanStart(span), spannable.getSpanEnd(span));
	}

	/**
	 * Example: description "See terms" gives "See terms (link).", with span covering the
	 * lower-cased link label.
	 */
	public static CharSequence formatLinkText(String description, ClickableSpan span) {
		String text1 = StringUtils.toLowerCase(Strings.linkLabel());
		SpannableStringBuilder b = new SpannableStringBuilder();
		b.append(description);
		b.append(" (");
		SpanUtils.appendWithSpans(b, text1, new Object[]{span});
		b.append(").");
		return b;
	}

	/**
	 * The set of all days, weekdays only and weekend only each get their own phrase. Any other set
	 * gives one token per entry of WeekdayUtils.ALL_DAYS: the short day name when that day is
	 * chosen and "-" otherwise, separated by spaces.
	 */
	public static CharSequence describeSelection(Set<Integer> days) {
		if (WeekdayUtils.isAllDays(days)) {
			return Strings.everyDay();
		} else if (WeekdayUtils.isWeekdaysOnly(days)) {
			return Strings.weekdays();
		} else if (WeekdayUtils.isWeekendOnly(days)) {
			return Strings.weekends();
		}

		StringBuilder b = new StringBuilder();
		for (int day : WeekdayUtils.ALL_DAYS) {
			if (b.length() != 0) {
				b.append(" ");
			}

			if (days.contains(day)) {
				b.append(WeekdayUtils.getShortWeekdayName(day));
			} else {
				b.append("-");
			}
		}

		return b.toString();
	}

	public static Integer getIntOrNull(Countable current) {
		return current == null ? null : Integer.valueOf(current.count());
	}
	public static int globalCounter;
	public static int globalOption;
	public static final boolean DEFAULT_ON = true;
	public static final boolean ALWAYS_ON = true;
	public static NavigationAction navigationAction = NavigationAction.GoToInbox;
	public static FoldersMode foldersMode = FoldersMode.Mode2;

	// The messages list's FAB margin, small padding, and the switches of its diagnostics panel.
	public static int fabMargin;
	public static final int SMALL_PADDING = DimensionUtils.dipToPx(4);
	public static boolean closeSearchImmediately;
	public static boolean experimentalToggle;
	public static boolean showBothNotifications;
	public static boolean showSpecialFoldersTitle;
	public static com.jalnetor.commons.timing.Stopwatch testStopwatch;

	/**
	 * A file under the app's data root, for files the diagnostics write out.
	 */
	public static File outputFile(String fileName) {
		return new File(com.elmelia.StoragePaths.getDataRoot(), fileName);
	}

	/**
	 * The stream is closed in finally, even when compress throws.
	 */
	public static void savePng(Bitmap bitmap, File file) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
	}

	/**
	 * Single-folder mode: no account offers folders, so there is no folder list to open.
	 */
	public static boolean isSingleFolderMode() {
		// True when none of the accounts uses a protocol with folders, and also when there are no
		// accounts at all.
		for (String account : AccountUtils.getAccountEmails()) {
			if (com.elmelia.Protocols.supportsFolders(AccountUtils.getProtocol(account))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * A folder's sync status can be shown once the folder has stored options, or at once for an
	 * online view.
	 */
	public static boolean isSyncStatusReady(String account, String path, boolean forceOnline) {
		return forceOnline || com.elmelia.models.FolderOptions.getOptions(account, path) != null;
	}

	/**
	 * Sends what waits in the outbox.
	 */
	public static void sendPending() {
		com.elmelia.upload.UploadQueue.getInstance().flush();
	}

	/**
	 * Diagnostics: saves a copy of every row of the record's table, so each row is there twice.
	 */
	public static <T> void addDuplicates(Database db, Class<T> recordClass) {
		// recordClass must have a public int field named id. A failure to reach or set it by
		// reflection is rethrown unchecked.
		for (T row : com.jalnetor.orm.OrmHelper.queryAll(db, recordClass)) {
			try {
				recordClass.getField("id").setInt(row, -1);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			com.jalnetor.orm.OrmHelper.save(db, row);
		}
	}

	/**
	 * Marks where a report comes from.
	 */
	public static void tagReport(com.elmelia.reports.ErrorReport report, String tag) {
		report.tag = tag;
	}

	/**
	 * Writes the whole message in MIME form into memory and decodes the bytes as UTF-8.
	 */
	public static String toMimeString(Message message) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		message.writeTo(out);
		return out.toString("UTF-8");
	}

	/**
	 * The items whose field of the given name equals value (null matches null).
	 */
	public static <T> List<T> filterBy(List<T> items, String field, Object value) {
		// getField finds only public fields. A missing field or a failing read is rethrown as
		// RuntimeException.
		List<T> result = new ArrayList<T>();
		for (T item : items) {
			try {
				java.lang.reflect.Field f = item.getClass().getField(field);
				if (CommonHelpers.equalsNullable(f.get(item), value)) {
					result.add(item);
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		return result;
	}

	/**
	 * The name is lower-cased, but the keys are used as stored. An exact key returns at once.
	 * Otherwise the first key, in map iteration order, that the name ends with after a "." is
	 * used, and the loop stops there. Example: "Mail.Shop.example" becomes "mail.shop.example",
	 * which ends with ".shop.example".
	 */
	private static Integer findIntegerByName(Map<String, Integer> map, String name) {
		if (CommonHelpers.isNullOrEmptyString(name))
			return null;

		Integer integer = null;
		String name2 = name.toLowerCase();
		for (String key : map.keySet()) {
			if (name2.equals(key))
				return map.get(key);

			if (name2.endsWith("." + key)) {
				integer = map.get(key);
				break;
			}
		}
		return integer;
	}

	public static <T> T getBundleValue(Bundle bundle, String key) {
		return (T) bundle.get(key);
	}

	/**
	 * Resolves the service through the EventBus cached by getTaskRunner.
	 */
	public static <T> T getService(Class<T> type) {
		return getTaskRunner().getService(type);
	}

	/**
	 * Inverse of putFieldsToBundle. Reads the nested Bundle stored under the class name and sets
	 * every public field from it. Only boolean, int and String fields are supported; any other
	 * type throws, and a missing key gives false, 0 or null. A null bundle, or no nested bundle,
	 * gives null.
	 */
	public static <T> T readFromBundle(Class<T> type, Bundle bundle) {
		if (bundle == null)
			return null;

		T filter = null;
		Bundle bundle2 = bundle.getBundle(type.getName());
		if (bundle2 == null)
			return null;

		try {
			filter = ReflectionUtils.newInstance(type);
			Field[] fields = filter.getClass().getFields();
			for (Field field : fields) {
				String name = field.getName();

				Object value = null;
				if (field.getType() == boolean.class) {
					value = bundle2.getBoolean(name);
				} else if (field.getType() == int.class) {
					value = bundle2.getInt(name);
				} else if (field.getType() == String.class) {
					value = bundle2.getString(name);
				} else {
					throw new RuntimeException(field.getName());
				}

				field.set(filter, value);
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

		return filter;
	}

	public static <T> T cloneValue(T value) {
		return CommonHelpers.cloneValue(value);
	}

	public static <T> T getReferent(WeakReference<T> reference) {
		return reference == null ? null : reference.get();
	}

	/**
	 * Only fields annotated with Priority level 1 are rewritten. The app package name, quoted and
	 * matched in any case, becomes "{{package-name}}", which unmaskPackageName restores. The value
	 * of an annotated field must be a String.
	 */
	public static Object replacePackageName(Field field, Object value) {
		if (value == null)
			return value;

		Priority priority = field.getAnnotation(Priority.class);
		if (priority == null || priority.level() != 1)
			return value;

		String pattern = "(?i)" + Pattern.quote(CommonHelpers.getAppPackageName());
		return ((String) value).replaceAll(pattern, "{{package-name}}");
	}

	/**
	 * Returns the item with the largest value of the named field, read through a FieldQueries
	 * getter.
	 */
	public static <T, P extends Number & Comparable> T findByProperty(Collection<T> invoices, String name) {
		return CommonHelpers.maxByProperty(invoices, createKeyedLookup(name));
	}

	public static <Obj, Prop> Prop extractValue(List<Obj> items, Mapper<Obj, Prop> mapper) {
		return CommonHelpers.firstProperty(items, mapper);
	}

	public static <Obj, Prop> Obj findItemByValue(List<Obj> items, Prop value, Mapper<Obj, Prop> mapper) {
		return CommonHelpers.findFirstByProperty(items, value, mapper);
	}

	private static String describeFlags(int flags, Map<Integer, String> map) {
		return describeFlagsOr(flags, map, null);
	}

	/**
	 * Zero gives s, or "0" when s is empty. Otherwise each map key that shares at least one bit
	 * with flags adds its name, every key's bits are cleared, and any bits left over are added in
	 * hex. Names are joined with " | " in map iteration order. Example: flags 0x11 with only 0x1
	 * named gives that name, then the hex text for 0x10.
	 */
	public static String describeFlagsOr(int flags, Map<Integer, String> map, String s) {
		if (flags == 0)
			return CommonHelpers.isNotNullOrEmpty(s) ? s : "0";

		List<String> names = CommonHelpers.newArrayList();
		for (int flag : map.keySet()) {
			if (hasFlag(flags, flag))
				names.add(map.get(flag));

			flags = CommonHelpers.clearBits(flags, flag);
		}

		if (flags != 0)
			names.add(CommonHelpers.intToHex(flags));

		return StringUtils.join(names, " | ");
	}

	public static String formatSizeOrUnknown(long size) {
		// -1 marks a size that was never known.
		return size == -1 ? Strings.getUnknownText() : Formats.formatSize(size);
	}

	/**
	 * Lists the notification's fields one line each, skipping fields newer than the running API
	 * level. Each line is prefixed with indent, lines are joined with ",\n", and the whole is
	 * wrapped in braces. A null notification gives null.
	 */
	public static String describeNotification(Notification n, String indent) {
		if (n == null)
			return null;

		List<String> lines = CommonHelpers.newArrayList();
		// Category, colour and visibility exist from API 21 and priority from API 16, so each is
		// read only on those levels.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			addFormatted(lines, "category: %s", toNotificationCategory(n.category));

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			addFormatted(lines, "color: 0x%s", CommonHelpers.intToHex(n.color));

		addFormatted(lines, "defaults: %s", getDefaultsName(n.defaults));
		addFormatted(lines, "flags: %s", getNotificationFlagsName(n.flags));
		addFormatted(lines, "icon: 0x%s", CommonHelpers.intToHex(n.icon));
		addFormatted(lines, "iconLevel: %s", n.iconLevel);
		addFormatted(lines, "ledARGB: %s", n.ledARGB);
		addFormatted(lines, "ledOffMS: %s", n.ledOffMS);
		addFormatted(lines, "ledOnMS: %s", n.ledOnMS);
		addFormatted(lines, "number: %s", n.number);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			addFormatted(lines, "priority: %s", getPriorityName(n.priority));

		addFormatted(lines, "sound: %s", n.sound);
		addFormatted(lines, "tickerText: %s", n.tickerText);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			addFormatted(lines, "visibility: %s", n.visibility);

		addFormatted(lines, "when: %s", n.when);

		StringBuilder sb = new StringBuilder();
		for (String line : lines) {
			if (CommonHelpers.isNotEmptyBuilder(sb))
				sb.append(",\n");

			line = indent + line;
			sb.append(line);
		}

		String text = sb.toString();
		return "{\n" + text + "\n}";
	}

	/**
	 * Reads the file the URI points to as text; FileUtils.readTextOrNull gives null when it can't.
	 */
	public static String uriToString(Uri uri) {
		return FileUtils.readTextOrNull(new File(UriUtils.toFilePath(uri)));
	}

	public static String describePgpError(PgpServiceException e) {
		String message = "";
		message += "Crypto Plugin: " + e.pluginVersion + "\n\n";
		message += e.stackTrace;
		return message;
	}

	public static String describeLoadRequest(LoadRequest request) {
		StringBuilder sb = new StringBuilder();
		CommonHelpers.appendLineFormatted(sb, "{");
		CommonHelpers.appendLineFormatted(sb, "  email = %s", request.messageId);
		CommonHelpers.appendLineFormatted(sb, "  path = %s", request.accountEmail);
		CommonHelpers.appendLineFormatted(sb, "  uid = %s", request.folder);
		CommonHelpers.appendLineFormatted(sb, "  groupByThread = %s", request.isRemote);
		CommonHelpers.appendLineFormatted(sb, "  threadId = %s", request.msgNo);
		CommonHelpers.appendLineFormatted(sb, "  msgno = %s", request.uid);
		CommonHelpers.appendLineFormatted(sb, "  forceFull = %s", request.hasBody);
		CommonHelpers.appendLineFormatted(sb, "  forceOnlineMode = %s", request.isEncrypted);
		CommonHelpers.appendLineFormatted(sb, "  saveAsEml = %s", request.isDraft);
		CommonHelpers.appendLineFormatted(sb, "  uri = %s", request.uri);
		CommonHelpers.appendLineFormatted(sb, "  searchArgs = %s", request.account);
		CommonHelpers.appendLineFormatted(sb, "}");
		return sb.toString();
	}

	public static String getSenderAddress(AddressEntry entry) {
		return entry == null || entry.address == null ? null : entry.address.getAddress();
	}

	public static String getCryptoLabel(CryptoMode mode) {
		return mode == CryptoMode.NONE ? Strings.getNoneText() : CryptoMode.getLabel(mode);
	}

	/**
	 * Returns the message id from the message's id holder, or null when the message, the holder or
	 * the id is missing or empty.
	 */
	public static String cloneAndPublish(com.elmelia.offline2.MessageInfo message) {
		return message == null || message.messageIds == null || CommonHelpers.isNullOrEmptyString(message.messageIds.messageId) ? null : message.messageIds.messageId;
	}

	/**
	 * The tag is a random UUID string, so removeCachedValue can later take the callback back by
	 * it.
	 */
	public static synchronized String registerPending(ObjectCallback callback) {
		String tag = CommonHelpers.randomUuidString();
		sPendingObjects.put(tag, callback);
		return tag;
	}

	/**
	 * Maps each encryption or signature algorithm to its dotted object identifier string. Any
	 * other value, null included, throws UnexpectedException.
	 */
	public static String getAlgorithmOid(EncryptionAlgorithm algorithm) {
		if (algorithm == EncryptionAlgorithm.TripleDES)
			return "1.2.840.113549.3.7";
		else if (algorithm == EncryptionAlgorithm.AES_128)
			return "2.16.840.1.101.3.4.1.2";
		else if (algorithm == EncryptionAlgorithm.AES_192)
			return "2.16.840.1.101.3.4.1.22";
		else if (algorithm == EncryptionAlgorithm.AES_256)
			return "2.16.840.1.101.3.4.1.42";
		else if (algorithm == EncryptionAlgorithm.RSAES_PKCS1_v1_5)
			return "1.2.840.113549.1.1.1";
		else if (algorithm == EncryptionAlgorithm.RSAES_OAEP)
			return "1.2.840.113549.1.1.7";
		else if (algorithm == EncryptionAlgorithm.RSA_with_MD5)
			return "1.2.840.113549.1.1.4";
		else if (algorithm == EncryptionAlgorithm.RSA_with_SHA1)
			return "1.2.840.113549.1.1.5";
		else if (algorithm == EncryptionAlgorithm.RSA_with_SHA256)
			return "1.2.840.113549.1.1.11";
		else if (algorithm == EncryptionAlgorithm.RSA_PSS_with_SHA256)
			return "0.4.0.127.0.7.2.2.2.1.4";
		else if (algorithm == EncryptionAlgorithm.DSA_with_SHA1)
			return "1.2.840.10040.4.3";
		else if (algorithm == EncryptionAlgorithm.DSA_with_SHA256)
			return "2.16.840.1.101.3.4.3.2";
		else
			throw new UnexpectedException(algorithm);
	}

	/**
	 * A null id gives null. A message the offline store can no longer place in a folder raises
	 * MessageNoLongerExistsOnDevice.
	 */
	public static String getServerId(String messageId, OfflineMessageStore messageStore) throws MessagingException {
		if (messageId == null)
			return null;

		String folderPath = messageStore.getFolderPath(messageId);
		if (folderPath == null)
			throw new MessageNoLongerExistsOnDevice();

		return folderPath;
	}

	/**
	 * An explicit username wins. Otherwise the login template is filled in for the sending
	 * address, and when both are missing the result is null.
	 */
	public static String getLoginName(String fromEmail, ProviderSettings ps) {
		String loginName = ps.username;
		if (loginName == null && ps.loginTemplate != null)
			loginName = RecipientMode.applyMode(ps.loginTemplate, fromEmail);
		return loginName;
	}

	public static String joinPath(String path1, String path2) {
		return joinWithSeparator(path1, path2, "/");
	}

	/**
	 * Joins two parts, keeping one separator where path1 already ends with it. ("a/", "/b") and
	 * ("a/", "b") both give "a/b", and ("a", "b") also gives "a/b". A null path1 returns path2,
	 * and a null path2 returns path1.
	 */
	public static String joinWithSeparator(String path1, String path2, String separator) {
		if (path1 == null)
			return path2;

		if (path2 == null)
			path2 = path1;
		else if (path1.endsWith(separator))
			if (path2.startsWith(separator))
				path2 = path1 + path2.substring(separator.length());
			else
				path2 = path1 + path2;
		else
			path2 = path1 + separator + path2;
		return path2;
	}

	/**
	 * Replaces "cid:<contentId>" in any case; the boolean is passed on as replaceIgnoreCase's
	 * firstOnly.
	 */
	private static String toContentIdUrl(String html, String contentId, String newFilePath, boolean encodeContentId) {
		String oldText = String.format("cid:%s", contentId);
		return replaceIgnoreCase(html, oldText, newFilePath, encodeContentId);
	}

	/**
	 * Inverse of the Field-based replacePackageName. Only fields annotated with Priority level 1
	 * have "{{package-name}}" replaced by the current package name.
	 */
	public static String unmaskPackageName(Field field, String value) {
		if (value == null)
			return value;

		Priority annotation = field.getAnnotation(Priority.class);
		if (annotation == null || annotation.level() != 1)
			return value;

		String pattern = "{{package-name}}";
		String packageName = CommonHelpers.getAppPackageName();
		return value.replaceAll(Pattern.quote(pattern), packageName);
	}

	public static String calendarToString(Calendar cal) {
		return cal == null ? null : DateUtils.toString(cal.getTime());
	}

	public static String formatMailDate(Date date) {
		return mailDateFormat.format(date);
	}

	public static String flagToString(Flags.Flag flag) {
		return MessageFlags.flagToString(flag);
	}

	public static String getSmimeType(ContentType contentType) {
		return contentType == null ? null : contentType.getParameter("smime-type");
	}

	/**
	 * Each raw header line is followed by CRLF, keeping the line endings of a header block.
	 */
	public static String headersToString(InternetHeaders v) throws FileNotFoundException, MessagingException, IOException {
		StringBuilder builder = new StringBuilder();
		for (Enumeration e = v.getAllHeaderLines(); e.hasMoreElements();) {
			String header = (String) e.nextElement();
			builder.append(header);
			builder.append("\r\n");
		}
		return builder.toString();
	}

	/**
	 * First value of the header, or null when it is absent.
	 */
	public static String getHeaderValue(InternetHeaders headers, String key) {
		String[] values = headers.getHeader(key);
		return CommonHelpers.firstOrNullArray(values);
	}

	/**
	 * Writes the exception's earlier events, skipping nulls, then the current event. An event that
	 * can't be written becomes "[Error: ...]" text through writeXmlEvent.
	 */
	public static String eventsToString(MyXMLStreamException v) {
		if (v == null)
			return null;

		StringWriter sw = new StringWriter();
		for (XMLEvent event : v.prevEvents) {
			if (event == null) {
				continue;
			}
			writeXmlEvent(sw, event);
		}
		if (v.presentEvent != null) {
			writeXmlEvent(sw, v.presentEvent);
		}

		return sw.toString();
	}

	/**
	 * All-day events show the localized all-day text whatever their dates.
	 */
	public static String formatTimeRange(boolean allDay, Date startDate, Date endDate) {
		if (allDay)
			return Strings.getAllDayText();

		return String.format("%s - %s", DateUtils.toTimeOnlyString(startDate), DateUtils.toTimeOnlyString(endDate));
	}

	/**
	 * A null array gives null; otherwise items are joined with ", ".
	 */
	public static String joinStrings(String[] items) {
		return items == null ? null : StringUtils.join(CommonHelpers.toList(items), ", ");
	}

	public static <T> WeakReference<T> newWeakReference(T referent, ReferenceQueue<T> queue) {
		return new WeakReference<T>(referent, queue);
	}

	/**
	 * Searches from the activity's content view, including that view itself. A null activity gives
	 * an empty list.
	 */
	public static List<View> findChildViews(Activity activity, int viewId) {
		View content = getContentView(activity);
		if (content == null)
			return CommonHelpers.emptyList();

		return findViewsWithId(content, viewId);
	}

	/**
	 * A signer entry gives one default identity from its name and address. Otherwise each PGP
	 * identity of the signer becomes an entry through toIdentityInfo. An item with neither throws.
	 */
	public static List<CryptoIdentityInfo> buildComposeIdentities(SignerItem signer) {
		List<CryptoIdentityInfo> identities = CommonHelpers.newArrayList();

		if (signer.signer != null) {
			CryptoIdentityInfo si = new CryptoIdentityInfo();
			si.name = signer.signer.name;
			si.title = signer.signer.name;
			si.address = signer.signer.address;
			si.isDefault = true;
			identities.add(si);
		} else if (signer.identity != null) {
			for (PgpIdentity pgpIdentity : signer.identity.identities) {

				CryptoIdentityInfo si = toIdentityInfo(signer, pgpIdentity);
				identities.add(si);
			}
		} else {
			throw new UnexpectedException();
		}
		return identities;
	}

	/**
	 * Turns prefixed message keys into the keys of every message in their threads.
	 * PrefixedUid.parseAll splits the input into store ids and DAO ids, and the thread ids of both
	 * are gathered. Each message in those threads then gets a key prefixed "1" for the offline
	 * store or "2" for the DAO, which is recorded in TrackingOperations. The DAO rows are added
	 * only when useCacheMode is set.
	 */
	public static List<String> findMessageKeys(String accountId, String tag, String[] uids, boolean useCacheMode) {
		OfflineMessageStore messageStore = getRemoteService();
		MessageDao messages = getAccountModel();

		ParsedUids parsed = PrefixedUid.parseAll(uids);
		List<String> threadIds = CommonHelpers.newArrayList();

		if (!CommonHelpers.isNullOrEmptyArray(parsed.storeUids)) {
			Collection<String> threadIds2 = messageStore.getIdsForList(CommonHelpers.asListOrEmpty(parsed.storeUids));
			threadIds.addAll(threadIds2);
		}

		if (!CommonHelpers.isNullOrEmptyArray(parsed.daoUids)) {
			List<String> threadIds2 = messages.selectAllThreadIds(CommonHelpers.asListOrEmpty(parsed.daoUids));
			threadIds.addAll(threadIds2);
		}

		List<String> result = CommonHelpers.newArrayList();

		// Reading thread rows and writing tracking entries both happen under FolderCounter.LOCK.
		// publishSecondUpdate holds the same lock while it updates tracking entries.
		synchronized (com.elmelia.counters.FolderCounter.LOCK) {
			List<MessageState> storeList = messageStore.getThreadInfos(accountId, tag, threadIds);

			for (MessageState mr : storeList) {
				String messageId = PrefixedUid.create("1", "" + mr.id).text;
				CachedMessage cacheEntry = new CachedMessage(messageId, mr.threadId, mr.seen, mr.flagged, mr.answered);
				com.elmelia.tracking.TrackingOperations.setTracking(messageId, cacheEntry);
				result.add(messageId);
			}

			if (useCacheMode) {
				for (MessageRow2 mr : messages.selectSummaries(268435459, threadIds)) {
					String messageId = PrefixedUid.create("2", "" + mr.id).text;
					CachedMessage cacheEntry = new CachedMessage(messageId, mr.threadId, mr.seen, mr.flagged, mr.answered);
					com.elmelia.tracking.TrackingOperations.setTracking(messageId, cacheEntry);
					result.add(messageId);
				}
			}
		}
		return result;
	}

	/**
	 * A null element stays null in the result rather than becoming "null".
	 */
	public static <T> List<String> toStringList(Collection<T> values) {
		List<String> strings = new ArrayList<String>();

		for (T value : values) {
			if (value == null) {
				strings.add(null);
			} else {
				String string = value.toString();
				strings.add(string);
			}
		}

		return strings;
	}

	public static <Obj, Prop> List<Prop> mapToList(Collection<Obj> items, Mapper<Obj, Prop> mapper) {
		return CommonHelpers.mapToList(items, mapper);
	}

	public static <T> List<T> filterList(Collection<T> values, Mapper<T, Boolean> filter, int maxCount) {
		return CommonHelpers.filterToListLimit(values, filter, maxCount);
	}

	public static <T> List<T> takeList(List<T> items, int count) {
		return CommonHelpers.tail(items, count);
	}

	/**
	 * Literal replacement in every path. Example: toWildcardPattern turns "a%b" into "a*b".
	 */
	private static List<String> replaceAllIn(List<String> filePaths, CharSequence oldText, CharSequence newText) {
		List<String> newPaths = CommonHelpers.newArrayList();
		for (String path : filePaths) {
			path = StringUtils.replace(path, oldText, newText);
			newPaths.add(path);
		}
		return newPaths;
	}

	/**
	 * Keeps the items for which every mapper gives equal values, with null matching null, for the
	 * item and for value. With no mappers, every item is kept.
	 */
	public static <T> List<T> findAllEqualBy(List<T> items, T value, final Mapper... fields) {
		return CommonHelpers.filterList(items, new BiPredicate<T, T>() {
			@Override
			public boolean test(T v1, T v2) {
				for (Mapper field : fields) {
					Object fieldValue1 = field.get(v1);
					Object fieldValue2 = field.get(v2);
					if (!CommonHelpers.equalsNullable(fieldValue1, fieldValue2))
						return false;
				}
				return true;
			}
		}, value);
	}

	/**
	 * Changes each object in place and returns a new list holding the same objects.
	 */
	public static <T> List<T> setFieldOnAll(List<T> accounts, String field, Object value) {
		List<T> result = CommonHelpers.newArrayList();
		for (T account : accounts) {
			FieldAccessor.setValue(account, field, value);
			result.add(account);
		}
		return result;
	}

	/**
	 * Set difference of the ids minus the account names. Because HashSets are used, duplicates
	 * collapse and the result is not in input order. Example: first [a, b, a] and one account
	 * named b gives [a].
	 */
	public static List<String> excludeIds(List<String> first, List<AccountRecord> second) {
		HashSet<String> a = new HashSet<String>(first);
		HashSet b = new HashSet(getNames(second));
		a.removeAll(b);
		return new ArrayList<String>(a);
	}

	/**
	 * Writes three entries per item, in order: the item name, the primary key's name, and its
	 * title, with nulls when there is no primary key. parseComposeFields reads the list back three
	 * entries at a time.
	 */
	public static List<String> collectAddressFields(List<SignerItem2> items, boolean selectedOnly) {
		List<String> values = CommonHelpers.newArrayList();
		for (SignerItem2 item : items) {
			if (item.selected == false && selectedOnly)
				continue;

			String name = item.name;
			String keyName = null;
			String keyTitle = null;
			if (item.primaryKey != null) {
				keyName = item.primaryKey.name;
				keyTitle = item.primaryKey.title;
			}
			values.add(name);
			values.add(keyName);
			values.add(keyTitle);
		}
		return values;
	}

	/**
	 * Keeps the list order; a key listed twice and missing from the map appears twice.
	 */
	public static <Key> List<Key> keysMissingFrom(Map<Key, ?> map, List<Key> keys) {
		List<Key> missingKeys = CommonHelpers.newArrayList();

		for (Key key : keys) {
			if (!map.containsKey(key)) {
				missingKeys.add(key);
			}
		}

		return missingKeys;
	}

	@SuppressWarnings("rawtypes")
	public static List<String> getHeaderLines(MimeMessage r) throws MessagingException {
		Enumeration lines = r.getAllHeaderLines();
		@SuppressWarnings("unchecked")
		List<String> list = Collections.list(lines);
		return list;
	}

	public static <T> List<T> asList(T... items) {
		return ArrayUtils.asList(items);
	}

	/**
	 * Null lists are skipped; the others are appended in argument order.
	 */
	@SafeVarargs
	public static <T> List<T> concatLists(List<T>... lists) {
		List<T> result = CommonHelpers.newArrayList();
		for (List<T> list : lists) {
			if (list != null)
				result.addAll(list);
		}
		return result;
	}

	/**
	 * Null arrays are skipped; the others are appended element by element in argument order.
	 */
	public static <T> List<T> concatArrays(T[]... arrays) {
		List<T> result = CommonHelpers.newArrayList();
		for (T[] ts : arrays) {
			if (ts != null) {
				for (T t : ts) {
					result.add(t);
				}
			}
		}
		return result;
	}

	/**
	 * Removes and returns the first entry in the map's iteration order. An empty map gives null.
	 */
	public static <K, V> Map.Entry<K, V> removeFirstEntry(Map<K, V> map) {
		Map.Entry<K, V> entry = CommonHelpers.firstElement(map.entrySet());
		if (entry == null) {
			return null;
		}

		map.remove(entry.getKey());
		return entry;
	}

	/**
	 * A later item with an equal key overwrites the earlier value.
	 */
	public static <T, Key, Value> Map<Key, Value> toMap(List<T> items, Mapper<T, Key> keyMapper, Mapper<T, Value> valueMapper) {
		Map<Key, Value> map = CommonHelpers.newHashMap();

		for (T item : items) {
			Key key = keyMapper.get(item);
			Value value = valueMapper.get(item);
			map.put(key, value);
		}

		return map;
	}

	/**
	 * A missing content type gives null, and one that fails to parse is logged and also gives
	 * null.
	 */
	public static ContentType getContentTypeOf(Part part) throws MessagingException {
		ContentType contentType = null;

		String content = part.getContentType();
		if (content != null) {
			try {
				contentType = new ContentType(content);
			} catch (ParseException e) {
				Track.it(e);
			}
		}
		return contentType;
	}

	public static enum AccountNavigation {
		SwitchToAccount, GoToInbox,
	}

	public static MimeMessage readMessage(File file, boolean asShared) throws IOException, MessagingException {
		// JavaMail 1.6.2 has no close that spares the message's parts: this stream's close, and its
		// finalizer once only the parts hold the file, close the file under them. Without that
		// finalizer the file closes when the parts are collected.
		SharedFileInputStream in = new SharedFileInputStream(file) {
			@Override
			protected void finalize() {
			}
		};
		// With a SharedFileInputStream, MimeMessage keeps its parts as windows on the shared file
		// instead of copying them into memory.
		try {
			return parseSharedMessage(in);
		} finally {
			// A deleted file stays readable while it is open. asShared is the file's
			// delete-after-reading flag (002 MailUtils.loadSharedMimeMessage names it autoDeleteFile).
			if (asShared) {
				file.delete();
			}
		}
	}

	/**
	 * Parsing needs no Session, so null is passed.
	 */
	public static MimeMessage parseMessage(InputStream in) throws IOException, MessagingException {
		return new MimeMessage(null, in);
	}

	/**
	 * Reads through a buffered stream that is closed after parsing. With a plain stream, JavaMail
	 * copies the content into memory, so the message no longer needs the file.
	 */
	public static MimeMessage readMessageFromPath(String path) throws IOException, MessagingException {
		File file = new File(path);
		return readMessage(file);
	}

	/**
	 * The shared-stream variant: parts keep reading from the file, and asShared deletes the file
	 * after parsing.
	 */
	public static MimeMessage openMessage(String path, boolean asShared) throws IOException, MessagingException {
		File file = new File(path);
		return readMessage(file, asShared);
	}

	public static MimeMessage parseSharedMessage(SharedFileInputStream in) throws IOException, MessagingException {
		return new MimeMessage(null, in);
	}

	/**
	 * The byte stream is closed after parsing; the message keeps its own copy of the content.
	 */
	public static MimeMessage parseMessageBytes(byte[] bytes) throws IOException, MessagingException {
		InputStream in = new ByteArrayInputStream(bytes);
		try {
			return parseMessage(in);
		} finally {
			in.close();
		}
	}

	/**
	 * Writes the same keys parseAdStatistic reads, with one object per provider id.
	 */
	public static JSONObject adStatisticToJson(AdStatistic stats) throws JSONException {
		JSONArray a = new JSONArray();
		for (String id : stats.getIds()) {
			ProviderStatistic provider = stats.get(id);
			JSONObject p = providerStatisticToJson(provider);
			a.put(p);
		}

		JSONObject root = new JSONObject();
		root.put("rotateAd", stats.rotateAd);
		root.put("rollover", stats.rollover);
		root.put("providers", a);

		return root;
	}

	private static JSONObject providerStatisticToJson(ProviderStatistic provider) throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("id", provider.id);
		obj.put("requests", provider.requests);
		obj.put("failed", provider.failed);
		obj.put("networkIsDown", provider.networkIsDown);
		obj.put("loaded", provider.loaded);
		obj.put("impressions", provider.impressions);
		obj.put("clicked", provider.clicked);
		return obj;
	}

	/**
	 * Starts a new visited set, so each top-level call walks the object graph once.
	 */
	public static JSONObject objectToJson(Object o, boolean parseTrackable) {
		return objectToJson(o, parseTrackable, CommonHelpers.<Object> newHashSet());
	}

	/**
	 * Dumps an object as JSON. It writes every public non-final field, then the result of every
	 * public no-argument method not inherited from Object, keyed "name()". A method that throws is
	 * recorded as "[ERROR] ..." text. Nested values are dumped recursively only when
	 * parseTrackable is set, their type is not simple, and they have not been visited.
	 */
	public static JSONObject objectToJson(Object o, boolean parseTrackable, Set<Object> visited) {
		if (o == null) {
			return null;
		}

		visited.add(o);

		JSONObject data = new JSONObject();
		Class<?> type = o.getClass();

		try {
			for (Field f : type.getFields()) {
				int m = f.getModifiers();
				if (Modifier.isPublic(m) && !Modifier.isFinal(m)) {
					Object value = f.get(o);
					if (isTrackable(value, parseTrackable, visited)) {
						value = objectToJson(value, parseTrackable, visited);
					}
					data.append(f.getName(), value);
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		try {
			// Collect the public methods that are not inherited from Object
			Method[] objectMethods = Object.class.getMethods();
			Method[] typeMethods = type.getMethods();
			List<Method> properties = CommonHelpers.newArrayList();
			for (Method typeMethod : typeMethods) {
				boolean isFound = false;
				for (Method objectMethod : objectMethods) {
					// Method.equals also compares the declaring class, so a type that overrides a
					// method such as hashCode keeps its own version in the list, and that method
					// is called.
					if (typeMethod.equals(objectMethod)) {
						isFound = true;
						break;
					}
				}
				if (!isFound) {
					properties.add(typeMethod);
				}
			}

			for (Method method : properties) {
				if (Modifier.isPublic(method.getModifiers())) {
					// toString and clone are skipped by name.
					if (!excludedMethodNames.contains(method.getName())) {
						if (method.getReturnType() != null) {
							if (CommonHelpers.lengthOf(method.getParameterTypes()) <= 0) {
								Object value = null;
								try {
									value = method.invoke(o);
								} catch (Exception e) {
									value = "[ERROR] " + e.toString();
								}
								if (isTrackable(value, parseTrackable, visited)) {
									value = objectToJson(value, parseTrackable, visited);
								}
								data.append(method.getName() + "()", value);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		return data;
	}

	private static final Set<String> excludedMethodNames = CommonHelpers.setOf(new String[] { "toString", "clone" });

	public static void waitFor(int waitSeconds) {
		CommonHelpers.sleepSeconds(waitSeconds);
	}

	public static void lockOrientation(Activity activity) {
		int apiLevel = AppVersion.getSdkVersion();

		// specify landscape if API level is lower than
		// 9. Otherwise, use the sensor landscape
		// rotation

		if (apiLevel < 9) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}
	}

	public static void startActivityForResult(Activity activity, Class<? extends Activity> cls, int requestCode) {
		Intent intent = new Intent(activity, cls);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * The activity is finished once the message dialog is dismissed.
	 */
	public static void showDialogAndFinish(final Activity activity, String message) {
		AlertUtils.showMessageOnDismiss(activity, message, new Runnable() {

			@Override
			public void run() {
				activity.finish();
			}

		});
	}

	/**
	 * The URL opens in a new task with the given request code.
	 */
	public static void openUrlForResult(Activity activity, String url, int requestCode) {
		Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		activity.startActivityForResult(myIntent, requestCode);
	}

	/**
	 * Only pins the intent's component to the first default-category activity of packageName; the
	 * intent is not started here.
	 */
	public static void openIntent(Context context, Intent intent, String packageName) {
		setComponentForPackage(context, intent, packageName);
	}

	public static void startActivity(Context context, Class<? extends Activity> cls) {
		Intent intent = new Intent(context, cls);
		context.startActivity(intent);
	}

	/**
	 * NEW_TASK lets a context that is not an activity start the viewer.
	 */
	public static void openUrl(Context context, String url) {
		Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(myIntent);
	}

	/**
	 * OK dismisses the dialog and runs onOk. Every dismissal, including the one OK causes, runs
	 * onCancel, so after OK both runnables run.
	 */
	public static void showConfirmDialog(Context ctx, String message, final Runnable onOk, final Runnable onCancel) {
		AlertDialog.Builder alert = new AlertDialog.Builder(ctx);

		LinearLayout wrapper = new LinearLayout(ctx);
		wrapView(wrapper).orientation(LinearLayout.VERTICAL).paddingAll(DimensionUtils.dipToPx(24));

		TextView tv = new TextView(ctx);
		LayoutBuilder.addToGroup(wrapper, tv).matchWidthWrapHeightExact().text(message);

		alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				onOk.run();
			}
		});

		AlertDialog dialog = alert.create();

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				onCancel.run();
			}
		});

		dialog.setView(wrapper, 0, 0, 0, 0);
		dialog.show();
	}

	/**
	 * Shows a single-choice list whose rows are values and whose results are the items at the same
	 * index. Picking a row stores that item in preselectedItem[0], runs onOk, and dismisses. An
	 * initialValue not in items gives index -1, so no row starts checked.
	 */
	public static <T> void showSingleChoiceDialog(Context ctx, String title, final List<T> items, List<CharSequence> values, T initialValue,
			final T[] preselectedItem, final Runnable onOk) {
		Context c = ContextThemes.createDialogContext(ctx);

		AlertDialog.Builder alert = new AlertDialog.Builder(c);
		alert.setTitle(title);

		int selectedIndex = items.indexOf(initialValue);
		CharSequence[] charValues = CommonHelpers.<CharSequence> toArray(values, CharSequence.class);
		alert.setSingleChoiceItems(charValues, selectedIndex, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				preselectedItem[0] = items.get(which);
				onOk.run();
				dialog.dismiss();
			}
		});
		alert.show();
	}

	public static void showChoiceDialog(Context context, List<CharSequence> entries, final DialogInterface.OnClickListener actionListener) {
		CharSequence[] array = CommonHelpers.<CharSequence> toArray(entries, CharSequence.class);
		showSingleChoice(context, array, actionListener);
	}

	/**
	 * Changes the configuration of the context's Resources in place. A null locale leaves it
	 * unchanged.
	 */
	public static void setLocale(Context context, Locale locale) {
		if (locale != null) {
			Resources res = context.getResources();
			DisplayMetrics dm = res.getDisplayMetrics();
			Configuration conf = res.getConfiguration();
			conf.locale = locale;
			res.updateConfiguration(conf, dm);
		}
	}

	/**
	 * Lists the visible categories sorted by their ordering, with an "Unclassified" row of id -1
	 * put first. Nothing is preselected, and the chosen row lands in preselectedCategory[0].
	 */
	public static void showCategoryPicker(Context context, final CategoryRow[] preselectedCategory, final Runnable onOk) {
		List<CategoryRow> rows = CategoryRowCache.getInstance().getVisibleRows();
		CommonHelpers.sortList(rows, SortOrders.CATEGORY_BY_ORDERING);
		CategoryRow unclassified = new CategoryRow();
		unclassified.id = -1;
		unclassified.name = Strings.label("Unclassified");
		rows.add(0, unclassified);
		final List<CategoryRow> items = rows;
		List<CharSequence> entries = new ArrayList<CharSequence>(mapToList(rows, Extractors.categoryName));
		CategoryRow selectedCategory = null;
		showSingleChoiceDialog(context, null, items, (List<CharSequence>) CommonHelpers.cast((Object) entries), selectedCategory, preselectedCategory, onOk);
	}

	/**
	 * checkedItem -1 means no row starts selected; actionListener receives the index of the picked
	 * row.
	 */
	public static void showSingleChoice(Context context, final CharSequence[] values, final DialogInterface.OnClickListener actionListener) {
		AlertDialog.Builder ad = new AlertDialog.Builder(context);
		int checkedItem = -1;
		ad.setSingleChoiceItems(values, checkedItem, actionListener);
		ad.show();
	}

	/**
	 * text[0] supplies the initial value and receives the edited text on OK. onCompleted runs on
	 * any dismissal, and also when building the dialog throws, so a caller waiting on it is
	 * released even then.
	 */
	public static void showTextInputDialog(Context context, final String[] text, String hint, final Runnable onCompleted) {
		try {
			AlertDialog.Builder alert = new AlertDialog.Builder(context);

			LinearLayout root = new LinearLayout(context);
			wrapView(root).orientation(LinearLayout.VERTICAL).paddingAll(DimensionUtils.dipToPx(24));

			final TextView name = addAndWrap(root, new AppCompatEditText(context)).matchWidthWrapHeightExact().hint(hint).text(text[0]).getView();

			alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					text[0] = CommonHelpers.textOf(name);
					dialog.dismiss();
				}
			});

			AlertDialog dialog = alert.create();

			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface arg0) {
					onCompleted.run();
				}
			});

			dialog.setView(root, 0, 0, 0, 0);
			dialog.show();

			name.requestFocus();
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		} catch (RuntimeException e) {
			onCompleted.run();
			throw e;
		}
	}

	/**
	 * Like showTextInputDialog, but counts the latch down instead of running a callback. tmp[0]
	 * stays unset when the dialog is dismissed without OK.
	 */
	public static void showPassphraseDialog(Context context, final String[] tmp, final CountDownLatch latch) {
		try {
			AlertDialog.Builder alert = new AlertDialog.Builder(context);

			LinearLayout root = new LinearLayout(context);
			wrapView(root).orientation(LinearLayout.VERTICAL).paddingAll(DimensionUtils.dipToPx(8));

			final TextView name = addAndWrap(root, new AppCompatEditText(context)).matchWidthWrapHeightExact().hint("Pass-phrase").getView();

			alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					tmp[0] = CommonHelpers.textOf(name);
					dialog.dismiss();
				}
			});

			AlertDialog dialog = alert.create();

			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface arg0) {
					latch.countDown();
				}
			});

			dialog.setView(root, 0, 0, 0, 0);
			dialog.show();

			name.requestFocus();
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		} catch (RuntimeException e) {
			latch.countDown();
			throw e;
		}
	}

	/**
	 * Styles apply in order with force set, so a later style overrides attributes an earlier one
	 * set.
	 */
	public static void applyStyles(Resources.Theme theme, int... styles) {
		for (int style : styles) {
			theme.applyStyle(style, true);
		}
	}

	public static void saveBitmap(Bitmap b, File outFile) throws IOException {
		BitmapFiles.save(b, outFile);
	}

	public static void applyDrawable(Drawable d, View... views) {
		CommonHelpers.setBackgroundAll(d, views);
	}

	/**
	 * Sets the intrinsic width and height to the same size, giving a square drawable.
	 */
	public static void setSize(ShapeDrawable d, int size) {
		d.setIntrinsicHeight(size);
		d.setIntrinsicWidth(size);
	}

	/**
	 * The source stream is closed in finally, even when writing fails.
	 */
	public static void copyUriToFile(Uri uri, File outFile) throws IOException {
		InputStream in = UriUtils.openStream(uri);
		try {
			IoUtils.writeStreamToFile(in, outFile);
		} finally {
			in.close();
		}
	}

	public static void setListEntries(ListPreference listPreference, List<String> entries, List<String> values) {
		CharSequence[] entries2 = CommonHelpers.<CharSequence> toArray(new ArrayList<CharSequence>(entries), CharSequence.class);
		CharSequence[] values2 = CommonHelpers.<CharSequence> toArray(new ArrayList<CharSequence>(values), CharSequence.class);
		listPreference.setEntries(entries2);
		listPreference.setEntryValues(values2);
	}

	/**
	 * Throws when the group did not contain the preference.
	 */
	public static void hidePreference(PreferenceGroup preferenceGroup, Preference preference) {
		if (!preferenceGroup.removePreference(preference)) {
			throw new RuntimeException("Can't hide preference.");
		}
	}

	public static void setPreferenceVisible(PreferenceGroup preferenceGroup, Preference preference, boolean visible) {
		if (visible) {
			preferenceGroup.addPreference(preference);
		} else {
			preferenceGroup.removePreference(preference);
		}
	}

	/**
	 * ORs options into the current display options without clearing any.
	 */
	public static void addDisplayOptions(ActionBar ab, int options) {
		int value = ab.getDisplayOptions();
		ab.setDisplayOptions(value | options);
	}

	public static void prepareSpannable(Spannable spannable) {
		CommonHelpers.selectEnd(spannable);
	}

	public static void addTextWatcher(TextWatcher watcher, TextView... views) {
		for (TextView view : views) {
			view.addTextChangedListener(watcher);
		}
	}

	/**
	 * Promotes menu items to always-shown until a limit is reached, counting the items already
	 * shown. When the menu has more items than maxCount, the limit is one less than maxCount.
	 * Example: 6 items, maxCount 3 and one item already shown give limit 2, so only the first
	 * other item is promoted.
	 */
	public static void limitShownMenuItems(Menu menu, final int maxCount) {
		int size = menu.size();
		int limit = size > maxCount ? maxCount - 1 : maxCount;
		int shownCount = 0;
		for (int i = 0; i < size; i++) {
			if (MenuItemUtils.getShowAsAction(menu.getItem(i)) == MenuItem.SHOW_AS_ACTION_ALWAYS) {
				shownCount++;
			}
		}
		for (int i = 0; i < size; i++) {
			if (shownCount >= limit) {
				break;
			}
			MenuItem item = menu.getItem(i);
			if (MenuItemUtils.getShowAsAction(item) != MenuItem.SHOW_AS_ACTION_ALWAYS) {
				MenuItemUtils.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_ALWAYS);
				shownCount++;
			}
		}
	}

	public static void setClickListeners(View.OnClickListener listener, View... views) {
		for (View view : views) {
			view.setOnClickListener(listener);
		}
	}

	public static void setFocusListeners(View.OnFocusChangeListener listener, View... views) {
		for (View view : views) {
			view.setOnFocusChangeListener(listener);
		}
	}

	/**
	 * A null view, or an API level below 21, leaves the view unchanged.
	 */
	@TargetApi(21)
	public static void setElevation(View v, float elevation) {
		if (v != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			v.setElevation(elevation);
		}
	}

	/**
	 * Each item keeps its id and title and gets its icon resource.
	 */
	public static void showPopupMenu(View anchor, List<MenuItem2> items, final PopupMenu.OnMenuItemClickListener listener) {
		PopupMenu menu = new PopupMenu(anchor.getContext(), anchor);
		for (MenuItem2 item : items) {
			menu.getMenu().add(0, item.id, 0, item.title).setIcon(item.iconRes);
		}
		menu.setOnMenuItemClickListener(listener);
		menu.show();
	}

	public static void showMenu(View anchor, List<MenuItem2> items, final ToolbarItemListener listener) {
		OverflowPopup.showMenuPopup(anchor, items, listener);
	}

	public static void setVisibleOrGone(View v, boolean visible) {
		if (visible) {
			CommonHelpers.setVisibilityAll(View.VISIBLE, new View[] { v });
		} else {
			CommonHelpers.setVisibilityAll(View.GONE, new View[] { v });
		}
	}

	/**
	 * Checks all direct children before descending into child groups, so matches are listed level
	 * by level within each subtree. The group itself is not checked.
	 */
	private static void findViewsById(ViewGroup group, int id, List<View> list) {
		int count = group.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = group.getChildAt(i);
			if (child.getId() == id) {
				list.add(child);
			}
		}
		for (int i = 0; i < count; i++) {
			View child = group.getChildAt(i);
			if (child instanceof ViewGroup) {
				findViewsById((ViewGroup) child, id, list);
			}
		}
	}

	public static void enableContextMenu(WebView webview) {
		webview.setOnCreateContextMenuListener(createContextMenuListener(webview));
	}

	/**
	 * With "WebViewUrls" tracing on, logs the caller's stack before adding the client. The client
	 * is added to the multiplexer getOrCreateWebViewClient installs once per WebView, so several
	 * clients can watch the same view.
	 */
	public static void setWebViewClient(WebView webview, WebViewClient client) {
		if (Track.isEnabled("WebViewUrls")) {
			Track.me("WebViewUrls", "getMultiplier(%s).addWebViewClient(%s)", webview, client);

			Class<?>[] classesToExclude = new Class<?>[] { StackTraces.class };
			List<StackTraceElement> elements = StackTraces.collectCallers(3, classesToExclude);
			String s = StackTraces.formatElements(elements);
			Track.me("WebViewUrls", "%s", s);
		}

		getOrCreateWebViewClient(webview).addClient(client);
	}

	public static void toggleCheckBox(CheckBox checkBox) {
		checkBox.setChecked(!checkBox.isChecked());
	}

	/**
	 * On ACTION_DOWN, finds the first ImageSpan in the text and tests whether the touch lies in a
	 * strip as wide as the image's height, ending where the span ends. Example: span end at x =
	 * 300 and image height 40 give a hit for 260 < x < 300, which deletes the span text and runs
	 * runnable. Any touch-down while a span exists is consumed.
	 */
	public static void setImageSpanClickListener(EditText editText, final Runnable runnable) {
		ViewListeners.addOnTouchListener(editText, new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				boolean handled = false;
				if (MotionEvents.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
					EditText editText = (EditText) v;
					float x = event.getX();

					Class<?>[] types = new Class<?>[] { ImageSpan.class };
					List<SpanRange> ranges = SpanUtils.findSpans((Spanned) editText.getText(), types);
					SpanRange range = CommonHelpers.firstOrNull(ranges);

					if (range != null) {
						float xLast = editText.getLayout().getPrimaryHorizontal(range.end);
						int size = getImageSpanHeight((ImageSpan) range.span);
						if (x < xLast) {
							if (x > xLast - size) {
								editText.getText().replace(range.start, range.end, "");
								runnable.run();
							}
						}
						handled = true;
					}
				}
				return handled;
			}
		});
	}

	public static void setPasswordVisibilityToggle(EditText editText, boolean alsoToggleInputType) {
		Resources res = editText.getContext().getResources();
		Drawable hideDrawable = res.getDrawable(R.drawable.ic_password_hide_holo_dark);
		Drawable showDrawable = res.getDrawable(R.drawable.ic_password_show_holo_dark);
		setPasswordToggleDrawables(editText, alsoToggleInputType, hideDrawable, showDrawable);
	}

	public static void setPasswordToggleDrawables(EditText editText, boolean alsoToggleInputType, Drawable hideDrawable, Drawable showDrawable) {
		PreferenceFlags flags = new PreferenceFlags();
		editText.setTag(R.id.tag1, flags);

		final BooleanCallback callback = PasswordToggles.passwordVisibilityListener(editText, alsoToggleInputType, false);
		bindCheckedDrawables(flags, editText, hideDrawable, showDrawable, new BooleanCallback() {
			@Override
			public void onResult(boolean isChecked) {
				callback.onResult(isChecked);
			}
		});
	}

	public static void scrollToAndFocus(ScrollView scrollView, View target, EditText editText) {
		int delta = -DimensionUtils.dipToPx(40);
		ScrollViewUtils.scrollToView(scrollView, target, delta);
		editText.requestFocus();
	}

	public static void selectSpinnerItem(Spinner spinner, int stringArrayId, String value) {
		String[] array = getAppResources().getStringArray(stringArrayId);
		List<String> items = Arrays.asList(array);
		int index = items.indexOf(value);
		spinner.setSelection(index);
	}

	public static void resetLinks(TextView textview) {
	}

	public static void removeTextWatcher(TextView textview, TextWatcher textWatcher) {
	}

	public static void setLinkClickListener(TextView target, final Runnable onClick) {
		ClickSpan clickListener = new ClickSpan() {
			@Override
			public void onClick(View view) {
				onClick.run();
			}
		};

		ForegroundColorSpan spanHighlight = new ForegroundColorSpan(0xff0a74ff);
		SpannableString text = new SpannableString(target.getText().toString());

		SpanUtils.setSpan(text, clickListener, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		SpanUtils.setSpan(text, spanHighlight, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		target.setMovementMethod(LinkMovementMethod.getInstance());
		target.setText(text);
	}

	public static void setClickableText(TextView textView, String text, ClickableSpan clickableSpan) {
		CharSequence cs = formatLinkText(text, clickableSpan);
		textView.setText(cs);
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	public static void finishActivity(MyFragment<?> myFragment) {
		FragmentActivity activity = myFragment.getActivity();
		if (activity != null) {
			activity.finish();
		}
	}

	public static void invalidateMenu(final MyListFragment<?> fragment2) {
		if (fragment2 != null) {
			MyActivity activity = fragment2.getMyActivity();
			if (activity != null) {
				activity.supportInvalidateOptionsMenu();
			}
		}
	}

	public static void runIndexCleanup(final UiHost uiHost) {
		if (cleanupRunning.value) {
			// Re-entered call
			// Ignore.
			// Another call is running.
			// User notified about that.
			ErrorMessages.show(Strings.message("Running..."));
		} else {
			cleanupRunning.value = true;

			String name = Strings.message("cleanup index");
			ThreadUtils.startNamedThread(name, new Runnable() {
				@Override
				public void run() {
					try {
						IndexFiles.init();
						showStatus(uiHost, Strings.doneMessage());
					} catch (Exception e) {
						Track.it(e);
						showStatus(uiHost, e.getMessage());
					} finally {
						cleanupRunning.value = false;
					}
				}
			});
		}
	}

	public static void showError(UiHost uiHost, Exception e) {
		ErrorActivity.show(uiHost.getContext(), e);
	}

	protected static void showStatus(final UiHost uiHost, final String message) {
		uiHost.ui(new Runnable() {

			@Override
			public void run() {
				ErrorMessages.show(message);
			}
		});
	}

	public static void loadAttachments(final ActivityCallback uiHost, final List<Attachment2> attachments, final ModelListCallback callback, final Runnable onDone) {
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
			protected void prepare() throws Exception {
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

				Runnable cancel = UiDefaults.EMPTY_RUNNABLE;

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

	public static void highlightText(final MyEditText editText, int color) {
		final ForegroundColorSpan span = new ForegroundColorSpan(color);

		editText.addSelectionListener(new com.jalnetor.commons.callbacks.PairListener() {
			@Override
			public void onSizeChanged(int selStart, int selEnd) {
				Editable text = editText.getText();
				selStart = Selection.getSelectionStart(text);
				selEnd = Selection.getSelectionEnd(text);
				text.removeSpan(span);
				if (selStart != selEnd) {
					SpanUtils.setSpan(text, span, selStart, selEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		});
	}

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
		actionBar.setDisplayOptions(actionBar.getDisplayOptions() & ~ActionBar.DISPLAY_SHOW_TITLE & ~ActionBar.DISPLAY_USE_LOGO | ActionBar.DISPLAY_SHOW_CUSTOM	| ActionBar.DISPLAY_SHOW_HOME);
	}

	/**
	 * Works on a clone so the caller's instance is not the one handed to the service and listener.
	 * The service update happens under FolderCounter.lock, and the listener is notified after the lock is
	 * released.
	 */
	public static void cloneAndPublish(SortOptions sortOptions) {
		sortOptions = (SortOptions) sortOptions.clone();
		synchronized (FolderCounter.lock) {
			getMailboxService().update(sortOptions);
		}

		getService(SortModeListener.class).onChanged(sortOptions);
	}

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
		getAppDatabase().save(row);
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
			for (Attachment2 a : mi.attachments) {
				a.releaseTemporalUri();
			}
		}
	}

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

	private static void subscribeObserver(ObservableValue<Boolean> observableFlag, Observer observer) {
		observableFlag.addObserver(observer);
		observer.update(null, null);
	}

	public static void getFileOf(com.elmelia.background.Task job) {
		BackgroundExecutor executor = ServiceLocator.locate(BackgroundExecutor.class);
		executor.execute(job);
	}

	public static <T> void subscribeValueAndRun(ObservableValue2<T> value, final Runnable runnable) {
		value.addListener(runnable);
		runnable.run();
	}

	public static <T> void observe(ObservableValue2<T> value, Runnable runnable) {
		value.addListener(runnable);
	}

	public static com.elmelia.categorization.MessageCategories categories() {
		return new com.elmelia.categorization.MessageCategories(getDatabase());
	}

	/**
	 * The list's menu holds an item a category, so it is built again.
	 */
	public static void onCategoriesChanged(android.support.v4.app.Fragment fragment) {
		fragment.getActivity().invalidateOptionsMenu();
	}

	public static void runTask(ServiceFacade facade, Task task, BaseListener listener) {
		facade.addTask(task, listener);
	}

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
		List<ProviderSettings> ps = CommonHelpers.listOf(new ProviderSettings[]{provider.incoming, provider.outgoing});
		ProviderSettingsCache cache = ServiceLocator.locate(ProviderSettingsCache.class);
		cache.saveAll(ps);
	}

	public static void prefixDetails(ErrorContext ec, String prefix) {
		if (ec != null) {
			if (CommonHelpers.isNullOrEmptyString(ec.details)) {
				ec.details = prefix;
			} else {
				ec.details = prefix + ": " + ec.details;
			}
		}
	}

	public static void saveAttachment(MimeBodyPart bp, File destinationFile) throws IOException, MessagingException {
		OutputStream destination = openOutputStream(destinationFile);
		try {
			bp.writeTo(destination);
		} finally {
			destination.close();
		}
	}

	private static void writeXmlEvent(StringWriter r, XMLEvent event) {
		try {
			event.writeAsEncodedUnicode(r);
		} catch (XMLStreamException e) {
			Track.it(e);
			r.write(String.format("[Error: %s]", e.getMessage()));
		}
	}

	public static <T extends Exception> void rethrowAs(Exception e, Class<T> etnewClass) throws T {
		if (ReflectionUtils.isInstanceOf(e, etnewClass)) {
			throw (T) e;
		}

		try {
			throw ReflectionUtils.newInstance(etnewClass, Exception.class, e);
		} catch (SecurityException | NoSuchMethodException | IllegalArgumentException | InstantiationException | IllegalAccessException | InvocationTargetException e1) {
			throw new UnexpectedException(e1);
		}

	}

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

	public static void logBug(String message, SpecialFolderRow row) {
		logObject("Bug2", message, row);
	}

	public static void reportResult(String name, Task task) {
		new ServiceFacade(name).addTaskNoCallback(task);
	}

	public static void reportResultWith(String name, Task task, BaseListener listener) {
		runTask(new ServiceFacade(name), task, listener);
	}

	public static boolean connectionActive=true;

	private static <T> void sendAutoReply(String accountId, RuleAction action, com.elmelia.offline2.MessageInfo preloadedMessage) throws MessagingException {
		MessageFolder messageFolder = LocalFolders.getOutboxFolder();

		RuleFieldProvider provider = MessageAdapters.ruleMessages;

		String subject = provider.getSubject(preloadedMessage);
		subject = ComposeHelper.buildSubject(ComposeMode.Reply, subject);

		ComposeState state = new ComposeState();
		state.toList = new String[]{accountId};
		state.ccList = new String[]{provider.getFrom(preloadedMessage)};
		state.accountEmail = subject;
		state.displayName = action.text;
		state.scheduledTime = now();
		state.folderPath = "auto-submitted";

		ThreadingHelper.copyReplyHeaders(preloadedMessage, state);

		state.setIndex(preloadedMessage.index);

		messageFolder.addMessage(state);
	}

	public static void refreshConnection(String account, Runnable callback) {
		Track.me("ConnectionManagement", "onRefresh(%s)", account);

		ConnectionManager s = getServiceFor(account);
		if (s != null) {
			s.onRefresh(callback);
		} else {
			callback.run();
		}
	}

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

		loadMessageByName(accountId, CommandFactory.saveAsEmlToFile(accountName, description, exportFile));
	}

	public static void logFormatted(String tag, String description, String format, Object[] params) {
		if (Track.isDisabled(tag)) {
			return;
		}

		Object[] args = new Object[1];
		args[0] = String.format(format, params);
		Track.me(tag, description + ", %s", args);
	}

	public static void notifyAccountChange(String accountId, String folderPath, List<com.elmelia.offline2.MessageInfo> events) {
		UnreadCounter uc = AppHelper.getUnreadCounter();

		uc.notifyFlagChanged(accountId, folderPath);
		ChangeCallback callback = getService(ChangeCallback.class);
		callback.onChanged(accountId, folderPath, events);
	}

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
		ServiceLocator.get(NotificationTracker.class).add(tag, folderPath, folderName);
		NewMailFacade.showNotification(tag, folderPath, folderName, null, 0, from, subject);
		broadcastChange(tag, folderPath);
	}

	public static void logDiagnostic(String tag, String format, Object... params) {
		final String TAG = "Diagnostic";

		if (Track.isDisabled(TAG)) {
			return;
		}

		Track.me(TAG, "%s, %s", tag, String.format(format, params));
	}

	public static void storeResults(String messageId, List<SignatureResult> results) {
		getStoreService().put(messageId, results);
	}

	public static void applyRules(String accountId, List<Rule> rules, List<com.elmelia.offline2.MessageInfo> messages) throws MessagingException {
		if (CommonHelpers.isNullOrEmptyList(rules)) {
			return;
		}

		if (CommonHelpers.isNullOrEmptyList(messages)) {
			return;
		}

		RuleFieldProvider provider = MessageAdapters.ruleMessages;
		Map index = toMap(rules, Extractors.ruleLabel);

		int n = 0;
		for (com.elmelia.offline2.MessageInfo mi : messages) {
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

	public static <T extends View> void selectOnlyView(List<T> items, View item) {
		for (T i : items) {
			i.setSelected(false);
		}
		item.setSelected(true);
	}

	public static <T extends Record> void addOrReplace(List<T> items, T stub) {
		int n = CommonHelpers.indexOfByProperty(items, Integer.valueOf(stub.id), Extractors.recordIdNumber);
		if (n != -1) {
			items.set(n, stub);
		} else {
			items.add(stub);
		}
	}

	public static void removeMatching(List<NotificationInfo> nns, String folderPath, String accountUid) {
		Iterator<NotificationInfo> iterator = nns.iterator();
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

	public static <K> void incrementCount(Map<K, Integer> map, K key) {
		Integer n = map.get(key);
		n = (n == null) ? Integer.valueOf(0) : n;
		n++;
		map.put(key, n);
	}

	public static void setOrRemoveProperty(Properties headers, String name, String value) {
		if (value == null) {
			headers.remove(name);
		} else {
			headers.setProperty(name, value);
		}
	}

	public static void awaitLatch(CountDownLatch latch) {
		CommonHelpers.awaitLatch(latch);
	}

	private static final String EMAIL_LOCAL_PART_TOKEN = "%EMAILLOCALPART%";
	private static final String EMAIL_ADDRESS_TOKEN = "%EMAILADDRESS%";
	private static final Locale RUSSIAN_LOCALE = new Locale("ru", "RU");
	private static VirtualFolderParamsCache virtualFolderParamsCache;
	private static ValueHolder<Boolean> flagHolder = wrapValue(Boolean.valueOf(false));
	private static boolean enabledFlag = true;
	public static boolean hasPendingSync = false;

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

	public static void checkMessageSecurity(Message message, boolean[] encrypted, boolean[] signed) throws MessagingException {
		ContentType type = parseContentType(message);
		checkContentTypeSecurity(type, encrypted, signed);
	}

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
			if (CommonHelpers.equalsNullable(smimeType, "enveloped-data") || smimeType == null) {
				encrypted[0] = true;
			} else if (CommonHelpers.equalsNullable(smimeType, "signed-data")) {
				signed[0] = true;
			}
		}
	}

	private static void writeHeaders(InternetHeaders headers, OutputStream stream) throws IOException {
		LineOutputStream lineOutputStream = new LineOutputStream(stream);
		Enumeration<String> e = headers.getNonMatchingHeaderLines(null);
		while (e.hasMoreElements()) {
			String header = e.nextElement();
			lineOutputStream.writeln(header);
		}
		lineOutputStream.writeln();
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

	public static void writeMultipart(MimeMultipart multipart, OutputStream stream) throws IOException, MessagingException {
		InternetHeaders h = new InternetHeaders();
		h.addHeader("Content-Type", multipart.getContentType());
		writeHeaders(h, stream);
		multipart.writeTo(stream);
	}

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
		CommonHelpers.showAll(views);
	}

	public static void selectOnly(View[] xx, View selected) {
		for (View x : xx) {
			x.setSelected(false);
		}
		selected.setSelected(true);
	}

	public static <T> void reorderByIndexes(Integer[] indexes, T[] objects) {
		T[] temp = objects.clone();
		for (int i = 0; i < objects.length; i++) {
			int index = indexes[i];
			temp[i] = objects[index];
		}
		for (int i = 0; i < objects.length; i++) {
			objects[i] = temp[i];
		}
	}

	public static <T> void sortIndexesByComparator(Integer[] indexes, final T[] objects, final Comparator<T> comparator) {
		java.util.Arrays.sort(indexes, new Comparator<Integer>() {

			@Override
			public int compare(Integer i1, Integer i2) {
				T o1 = objects[i1];
				T o2 = objects[i2];
				return comparator.compare(o1, o2);
			}

		});
	}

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

	public static boolean hasFlag(int options, int flag) {
		return (options & flag) != 0;
	}

	public static boolean hasLongFlag(long options, int flag) {
		return (options & flag) != 0;
	}

	public static boolean handleVolumeKey(Activity activity, KeyEvent event) {
		int action = event.getAction();
		boolean handled;
		switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_VOLUME_UP:
				if (action == KeyEvent.ACTION_UP) {
					getActivityBus(activity).getListener(OnRowVisibilityListener.class).onShow();
					handled = true;
					break;
				}
				handled = false;
				break;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				if (action == KeyEvent.ACTION_DOWN) {
					getActivityBus(activity).getListener(OnRowVisibilityListener.class).onHide();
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
		if (params.htmlPart.first == null) {
			return false;
		}
		return true;
	}

	public static boolean isSecureSocketType(SocketType socketType) {
		if (socketType == SocketType.SSL || socketType == SocketType.STARTTLS) {
			return true;
		} else if (socketType == SocketType.PLAIN) {
			return false;
		} else {
			throw new UnexpectedException(socketType);
		}
	}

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

	public static boolean isInstanceUnwrapped(MailOperations expect, Class<?> type) {
		while (expect instanceof LoggingSession) {
			expect = ((LoggingSession) expect).getDelegate();
		}
		return FieldAccessor.isInstance(expect, type);
	}

	private static boolean needsUpdate(MessageUid source, MessageUid destination) {
		boolean result = false;
		if (destination == null) {
			result = true;
		} else if (destination.uidValidity == source.uidValidity) {
			if (destination.uid < source.uid) {
				result = true;
			}
		} else {
			result = true;
		}
		return result;
	}

	public static boolean isTrue(Boolean b) {
		return CommonHelpers.equalsNullable(b, true);
	}

	public static boolean isEmpty(CharSequence s) {
		return s == null || s.length() == 0;
	}

	public static boolean isConnectionError(Exception e) {
		return ExceptionUtils2.hasCauseOfType(e, DisconnectedException.class)
				|| ExceptionUtils2.hasCauseOfType(e, ConnectException.class)
				|| ExceptionUtils2.hasCauseOfType(e, NoRouteToHostException.class)
				|| ExceptionUtils2.hasCauseOfType(e, PortUnreachableException.class)
				|| ExceptionUtils2.hasCauseOfType(e, UnknownHostException.class)
				|| ExceptionUtils2.hasCauseOfType(e, SocketTimeoutException.class);
	}

	public static <T> boolean equal(T a, T b) {
		return CommonHelpers.equalsNullable(a, b);
	}

	public static boolean isDeleteOnPhoneOnly(String email, final SyncPolicy syncPolicy) {
		if (email == null) {
			return false;
		}
		switch (syncPolicy) {
			case BasedOnPreferences: {
				AccountPreferences prefs = AccountPreferences.load(email);
				return prefs.deleteOnPhoneOnly;
			}
			case DeviceOnly:
				return true;
			case DeviceAndServer:
				return false;
			default:
				throw new RuntimeException("Unexpected " + syncPolicy);
		}
	}

	public static boolean isSecurityError(Throwable e) {
		if (e == null) {
			return false;
		}
		return ExceptionUtils2.hasCauseOfType(e, GeneralSecurityException.class);
	}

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


	public static boolean isTrueOrNotDefault(boolean checked, int position) {
		return checked || position != -1;
	}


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

	public static <T> T[] findValuesByKey(Object[] keyValues, String key) {
		Object[] objects;
		int pairs = keyValues.length / 2;
		for (int i = 0; i < pairs; i++) {
			if (CommonHelpers.equalsNullable((String) keyValues[i * 2], key)) {
				objects = new Object[]{keyValues[i * 2 + 1]};
				return (T[]) objects;
			}
		}
		objects = new Object[0];
		return (T[]) objects;
	}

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
		return CommonHelpers.toArray(fields, String.class);
	}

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

	public static CryptoSettingsStore getAccountSettings() {
		return ServiceLocator.get(CryptoSettingsStore.class);
	}

	public static File getAccountFile(String email) {
		return new File(StoragePaths.getExternalRoot(), email);
	}

	public static <T> Mapper<T, String> toStringConverter() {
		return new Mapper<T, String>() {

			@Override
			public String get(T object) {
				return "" + object;
			}

		};
	}

	public static ConnectionManager getServiceFor(String account) {
		return InstanceRegistry.getRegistryEntry(account).getService(ConnectionManager.class);
	}

	public static Integer getNetworkSettingId(String folder) {
		if (isCombinedInbox(folder) || isEmpty(folder)) {
			return null;
		}
		NetworkSnapshot s = getNetworkState();
		if (s == null) {
			return null;
		}
		Policy rule = getRuleFor(folder);
		return selectByFlag(rule, s.isWifi());
	}

	public static boolean isNewNavigationMode() {
		return Preferences.load().isNewNavigationMode;
	}

	public static Database getDatabase() {
		return DatabaseAccess.getMainDatabase();
	}

	public static void clearPendingAction(String email) {
		DelayConnectionCloseListener ham = CommonHelpers.getService(DelayConnectionCloseListener.class);
		ham.onDelayConnectionClose(email);
	}

	public static void clearPendingSync(String email) {
		ForceOpenConnectionListener spam = CommonHelpers.getService(ForceOpenConnectionListener.class);
		spam.onForceOpenConnection(email);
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
		return Preferences.get().autoShowWebImages || !CommonHelpers.isNullOrEmptyString(email) && isRegisteredService(email);
	}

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

	public static List<FolderKey> getNotificationRows() {
		List<FolderKey> rows = CommonHelpers.newArrayList();
		
		List<FolderKey> traySlots = NewMailFacade.getNotifications();
		for (FolderKey traySlot : traySlots) {
			FolderKey k = new FolderKey();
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
		if (CommonHelpers.isNullOrEmptyString(name)) {
			return false;
		}
		if (knownAddresses == null) {
			knownAddresses = CommonHelpers.setOf(getLinesFromResource(R.raw.category_stop_words));
		}
		return knownAddresses.contains(name);
	}

	private static Policy getRuleFor(String folder) {
		return getRulesService().getPolicy(folder);
	}

	public static boolean isDiagnosticsUnlocked() {
		try {
			PackageManager pm = CommonHelpers.getAppPackageManager();
			ApplicationInfo info = pm.getApplicationInfo("com.jalnetor.diagnosticsunlocker", 0);
			if (info != null) {
				return true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			// do nothing
		}
		return DebugConfig.getInstance().fileTracing;
	}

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
    public static final boolean SHOW_ADS = true;
    private static ModelCache modelCache;
    public static boolean hideSubjects = false;
    public static NavigationAction startAction = NavigationAction.GoToInbox;
    public static final MessageBody2 stateLock = new MessageBody2();

    public static void refreshAllOAuthTokens() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                for (String mail : AccountUtils.getAccountEmails()) {
                    AppHelper.getOAuthToken(mail);
                }
            }
        };

        ThreadUtils.startThread(runnable);
    }

    public static void corruptAllAuthTokens() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                for (String mail : AccountUtils.getAccountEmails()) {
                    AppHelper.corruptAuthToken(mail);
                }
            }
        };

        ThreadUtils.startThread(runnable);
    }

    private static boolean isRegisteredService(String mailbox) {
        String email = AddressUtils.extractEmail(mailbox);
        TrustedSendersCache serviceDirectory = ServiceLocator.get(TrustedSendersCache.class);

        return serviceDirectory.isTrusted(email);
    }

    public static ExchangeAccountsCache getSecondaryService() {
        if (secondService == null) {
            secondService = ServiceLocator.get(ExchangeAccountsCache.class);
        }
        return secondService;
    }

    /** More images in the body than embedded ones: the body has images from the web. */
    public static boolean containsInlineImage(String htmlBody) {
        if (CommonHelpers.isNullOrEmptyString(htmlBody)) {
            return false;
        }
        int imgPatternCount = RegexUtils.countMatches(htmlBody, IMG_TAG_PATTERN);
        int inlineImagesCount = countOccurrences(htmlBody, String.format("content://%s", getEmbeddedAppId()));
        return imgPatternCount > inlineImagesCount;
    }

    public static String[] getSecondServiceList() {
        ExchangeAccountsCache cache = getSecondaryService();

        String[] ids = cache.getAccountIds();

        return ids;
    }


    public static int getDefaultCount() {
        return 1;
    }

    public static String getDevEmailAddress() {
        return "developer@app.example";
    }

    public static boolean isVolumeNavigationEnabled() {
        if (!isFeatureEnabled()) {
            return false;
        }
        return Preferences.get().navigateUsingVolume;
    }

    public static void clearCaches() {

    }

    public static boolean isStartupFlagSet() {
        return defaultFlag;
    }

    public static CharSequence getNullTitle() {
        return null;
    }

    public static String getUserAgent() {
        if (lastAccountName == null) {
            lastAccountName = String.format("ElmeLia/%s (Android %s)", AppVersion.getInstance().versionName,
                    Build.VERSION.RELEASE);
        }
        return lastAccountName;
    }


    public static void resetState() {
    }

    public static SaneBoxCache getCryptoInstance() {
        return SaneBoxCache.getInstance();
    }

    public static boolean isLollipopOrLater() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
    }

    public static int getPaddingValue() {
        return pendingCount2;
    }

    public static CryptoSettingsRow getCryptoSettings(String messageId) {
        return getAccountSettings().getSettings(messageId);
    }

    public static BookmarkCache getModelsProvider() {
        if (modelsProvider == null) {
            modelsProvider = ServiceLocator.get(BookmarkCache.class);
        }
        return modelsProvider;
    }

    public static NotificationHub getCommandQueue() {
        if (accountStore == null) {
            accountStore = ServiceLocator.get(NotificationHub.class);
        }
        return accountStore;
    }

    private static final List<String> spamSettingNames = CommonHelpers.listOf("spam.month", "spam.annual");

    public static void loadAdsStatistic(String json2) throws JSONException {
        Track.me("AdsStatistic", "[loadStatistic]");

        if (CommonHelpers.isNullOrEmptyString(json2)) {
            Track.me("AdsStatistic", "[loadStatistic] empty");
            return;
        }

        JSONObject json = new JSONObject(json2);
        JSONObject jsonMd = json.getJSONObject("md");
        JSONObject jsonAds = json.getJSONObject("ads");

        UsageStatistic md = UsageStatistic.fromJson(jsonMd);
        UsageStatistic.setInstance(md);

        AdStatistic ads = parseAdStatistic(jsonAds);
        AdStatistic.set(ads);

        Track.me("AdsStatistic", "[loadStatistic] %s", json2);
    }

    public static void initUi() {
        ErrorMessages.init(Strings.current());

        ActivityRestarter.requestRestart();
    }

    public static void resetAccount(String account) {
        ComposeState message = LocalFolders.getSentFolder().getMessageByUid(account);
        message.id = NO_ID;
        for (Attachment2 attachment : message.attachments) {
            attachment.id = NO_ID;
        }
        message.scheduledTime = now();

        LocalFolders.getOutboxFolder().addMessage(message);


        AppHelper.refreshDataCache();
    }

    public static int getIdByName(String name) {
        return getStorageService().getSpecialFolderId(name);
    }

    public static boolean isPreferenceEnabled() {
        return Preferences.current().isLockEnabled();
    }

    public static <T, P> Mapper<T, P> createKeyedLookup(String key) {
        return FieldQueries.fieldGetter(key);
    }

    public static RecentEntries getNavigationStack() {
        if (navigationStack == null) {
            navigationStack = ServiceLocator.get(RecentEntries.class);
        }
        return navigationStack;
    }

    public static RecentFolderCache getFolderCache() {
        if (accountDirectory == null) {
            accountDirectory = ServiceLocator.get(RecentFolderCache.class);
        }
        return accountDirectory;
    }

    public static String nullToEmpty(String value) {
        if (value == null) {
            return "";
        } else {
            return value;
        }
    }

    public static org.scribe.model.Token getOAuthToken(String email) {
        ProviderPair pair = getProviderInfo(email);
        if (!pair.incoming.isAuthToken) {
            return null;
        }

        return OAuthTokens.create(pair.incoming.oauthProviderId, pair.incoming.accessToken, pair.incoming.refreshToken);
    }

    public static boolean navigateBackward() {
        Track.me("Navigation", "backward");

        RecentEntries entries = getNavigationStack();
        RecentEntry from = entries.getFirstEntry();
        entries.getFirstEntry();
        if (from != null) {
            enterMailbox(from.email);
        }

        entries.clear();

        return false;
    }

    public static NonSpamTable getSpamManager() {
        if (spamFilter == null) {
            spamFilter = ServiceLocator.get(NonSpamTable.class);
        }
        return spamFilter;
    }

    public static void corruptAuthToken(String email) {
        ProviderPair pair = getProviderInfo(email);
        if (pair.incoming.isAuthToken) {
            pair.incoming.accessToken = "manually-corrupted";
            pair.incoming.password = "manually-corrupted";
            pair.incoming.save();

            pair.outgoing.accessToken = "manually-corrupted";
            pair.outgoing.password = "manually-corrupted";
            pair.outgoing.save();
        }
    }

    public static Integer getCategoryId(String key) {
        return parseIntParam(key, "categoryId");
    }

    public static boolean isLoaded() {
        return autoRefreshEnabled;
    }

    public static List<String> getOtherAccountNames(String accountName) {
        List<String> names = CommonHelpers.newArrayList();
        for (String other : AccountUtils.getAccountEmails()) {
            if (CommonHelpers.equalsNullable(other, accountName)) {
                continue;
            }

            if (!AccountTypes.isImap(ServiceLocator.getService(ProviderRegistry.class).getProtocol(other))) {
                continue;
            }

            names.add(other);
        }
        return names;
    }

    public static boolean isNetworkOk() {
        return RuntimeDetector.isArt();
    }

    public static List<Bookmark> getBookmarks() {
        List<Bookmark> bookmarks = CommonHelpers.newArrayList();
        for (TrackedNotification item : getNewMailNotifications()) {
            Bookmark bookmark = toBookmark(item);
            bookmarks.add(bookmark);
        }
        return bookmarks;
    }

    public static List<String> getAccountNamesWithAll(String accountName) {
        List<String> names = CommonHelpers.newArrayList();
        for (String other : AccountUtils.getAccountEmails()) {
            if (!AccountTypes.isImap(ServiceLocator.getService(ProviderRegistry.class).getProtocol(other))) {
                continue;
            }

            names.add(other);
        }
        return names;
    }

    /**
     * Throws when called off the UI thread, as judged by isMainThreadByName.
     */
    public static void assertUiThread() {
        if (!isMainThreadByName()) {
            throw new RuntimeException(Strings.raw("Should run on UI thread."));
        }
    }

    public static void publishSecondUpdate(String uid) {
        // don't allow two requests in same time.
        synchronized (FolderCounter.LOCK) {
            PrefixedUid prefixedUid = PrefixedUid.parse(uid);
            List<String> keys = CommonHelpers.listOf(prefixedUid.uid);

            MessageState row = CommonHelpers.firstOrNull(getRemoteService().queryMessages(MessageState.class, keys));

            if (row != null) {

                CachedMessage counters = new CachedMessage(row);

                TrackingOperations.update(uid, counters);
            }
        }
    }

    public static boolean isMainThreadByName() {
        Thread thread = Thread.currentThread();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return CommonHelpers.equalsNullable(thread.getName(), "main");
        } else {
            return thread.getId() == 1L;
        }
    }

    public static boolean isYahooAddress(String mailbox) {
        if (StringUtils.containsIgnoreCase(mailbox, ".yahoo.")) {
            return true;
        }
        return false;
    }

    public static int getNativeAdRow() {
        if (cachedNativeAdRow == -1) {
            cachedNativeAdRow = nextIndex(Preferences.get().nativeAdRow);
        }
        return cachedNativeAdRow;
    }

    public static MessageIdHolder createWrapperOrNull(String id) {
        MessageIdHolder x = null;
        if (CommonHelpers.isNotNullOrEmpty(id)) {
            x = new MessageIdHolder();
            x.value = id;
        }
        return x;
    }

    public static int getNativeAdRow2() {
        if (cachedNativeAdRow2 == -1) {
            cachedNativeAdRow2 = nextIndex(Preferences.get().nativeAdRow2);
        }
        return cachedNativeAdRow2;
    }

    private static int cachedNativeAdRow2 = -1;

    public static ProviderSettings getProviderSettings(String account) {
        ProviderPair pair = getProviderInfo(account);

        if (pair == null) {
            return null;
        } else {
            return pair.incoming;
        }
    }

    public static EncryptionPreferencesCache getAccountPreferencesStore() {
        return ServiceLocator.get(EncryptionPreferencesCache.class);
    }

    public static void setDefaultSortOrder(String prefix) {
        setSortOrder(prefix, UiDefaults.DEFAULT);
    }

    private static void setSortOrder(String accountEmail, int sortOrder) {
        ServiceLocator.get(com.elmelia.models.AccountsCache.class).setSortOrder(accountEmail, sortOrder);
    }

    public static <T> ObservableValue<T> createEmptyList() {
        return new ObservableValue<T>();
    }

    public static String getFirstLetter(String text) {
        Character c = getFirstLetterUpper(text);
        return CommonHelpers.stringOf(c);
    }

    public static PluginCache getPurchaseManager() {
        synchronized (AppHelper.class) {
            if (billingManager == null) {
                billingManager = new SpamPurchase(getBillingHelper(), spamSettingNames);
            }
        }
        return billingManager;
    }

    public static Character getFirstLetterUpper(String text) {
        TimingCounters.firstLetterTimer.start();
        try {
            int count = CommonHelpers.lengthOfText(text);
            for (int i = 0; i < count; i++) {
                char x = text.charAt(i);
                if (!Character.isLetterOrDigit(x)) {
                    continue;
                }

                return Character.toUpperCase(x);
            }

            return null;
        } finally {
            TimingCounters.firstLetterTimer.stop();
        }
    }

    public static int getColorForName(String name) {
        TimingCounters.colorTimer.start();
        try {
            int[] colors = {
                    -2407369,
                    -1499549,
                    -6543440,
                    -10011977,
                    -12627531,
                    -12417548,
                    -16540699,
                    -16738393,
                    -16738680,
                    -15753896,
                    -9920712,
                    -1086464,
                    -43230,
                    -9079435,
            };

            int default2 = 0xffCCCCCC;
            if (CommonHelpers.isNullOrEmptyString(name)) {
                return default2;
            }

            int index = Math.abs(name.hashCode()) % colors.length;
            int color = colors[index];

            return color;
        } finally {
            TimingCounters.colorTimer.stop();
        }
    }

    public static Drawable tintDrawable(int imageId, int color) {
        Drawable upArrow = CommonHelpers.getAppDrawable(imageId).mutate();
        upArrow.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        return upArrow;
    }

    public static PurchasesCache getBillingHelper() {
        synchronized (AppHelper.class) {
            if (billingHelper == null) {
                billingHelper = new PurchasesCache(getDefaultSpamTags());
            }
        }
        return billingHelper;
    }

    public static Contact getMessageSummary(String address) {
        TimingCounters.contactTimer.start();
        try {
            if (CommonHelpers.isNullOrEmptyString(address)) {
                return null;
            }

            return getFetchService().findContact(address);
        } finally {
            TimingCounters.contactTimer.stop();
        }
    }

    public static Drawable createCircleDrawable(Bitmap bitmap) {
        TimingCounters.circleDrawableTimer.start();
        try {
            int size = DimensionUtils.dipToPx(40);
            final Shape circle = new Shape() {
                AvatarDrawables.BitmapCache cache = new AvatarDrawables.BitmapCache();

                @Override
                public void draw(Canvas canvas, Paint paint) {
                    paint.setAntiAlias(true);

                    float width = getWidth();
                    float height = getHeight();

                    CanvasDrawer drawer = new CanvasDrawer() {
                        @Override
                        public void onDraw(Canvas canvas) {
                            TimingCounters.circleDrawTimer.start();
                            try {
                                Path path = new Path();
                                float x1 = width / 2.0f;
                                float y1 = height / 2.0f;
                                float radius = Math.min(width, height) / 2.0f;
                                path.addCircle(x1, y1, radius, Path.Direction.CW);
                                canvas.clipPath(path);

                                Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                                Rect dst = new Rect(0, 0, size, size);
                                canvas.drawBitmap(bitmap, src, dst, paint);
                            } finally {
                                TimingCounters.circleDrawTimer.stop();
                            }
                        }
                    };

                    cache.draw(canvas, width, height, drawer);
                }
            };

            ShapeDrawable drawable = new ShapeDrawable(circle);

            return drawable;
        } finally {
            TimingCounters.circleDrawableTimer.stop();
        }
    }

    public static Shape createLetterAvatar(final String letter, int color) {
        TimingCounters.letterAvatarTimer.start();
        try {
            Paint circlePaint = new Paint();
            circlePaint.setAntiAlias(true);
            circlePaint.setColor(color);
            circlePaint.setStyle(Paint.Style.FILL);

            final TextPaint textPaint = new TextPaint();
            textPaint.setColor(Color.WHITE);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setAntiAlias(true);

            Shape circle = new Shape() {
                @Override
                public void draw(Canvas canvas, Paint paint) {
                    TimingCounters.letterDrawTimer.start();
                    try {
                        float width = getWidth();
                        float x = width / 2.0f;
                        float y = width / 2.0f;

                        canvas.drawCircle(x, y, width / 2.0f, circlePaint);

                        if (CommonHelpers.isNotNullOrEmpty(letter)) {
                            textPaint.setTextSize(width / 2.0f);
                            Rect r = new Rect();
                            textPaint.getTextBounds(letter, 0,
                                    CommonHelpers.lengthOf(letter), r);
                            canvas.drawText(letter, x, r.height() / 2 + y,
                                    textPaint);
                        }
                    } finally {
                        TimingCounters.letterDrawTimer.stop();
                    }
                }
            };

            return circle;
        } finally {
            TimingCounters.letterAvatarTimer.stop();
        }
    }

    public static boolean isEnabled() {
        return true;
    }

    public static List<String> extractImageUrls(String html) {
        final List<String> list = CommonHelpers.newArrayList();

        if (!CommonHelpers.isNullOrEmptyString(html)) {
            Html.ImageGetter imageGetter = new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(String source) {
                    list.add(source);
                    return null;
                }
            };
            HtmlUtils.toSpanned(html, imageGetter, null, HtmlUtils.createTextView());
        }

        return list;
    }

    public static boolean isSpamFilterEnabled() {
        return false;
    }

    public static File getFileFromUri(String url) {
        Uri uri = Uri.parse(url);
        return getFileFromUri(uri);
    }

    public static void refreshDataCache() {
        getAddressService().refresh();
    }

    public static AppDatabase getAppDatabase() {
        return ServiceLocator.get(AppDatabase.class);
    }

    public static boolean isPackageInstalled(String packageName) {
        try {
            PackageManager packageManager = CommonHelpers.getAppPackageManager();
            packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    public static List<AccountSignatureRow> getAllSignatures() {
        return getAppDatabase().getSignatures();
    }

    public static Set<String> getSetOfAccountNames(String groupEmail) {
        if (groupEmail == null) {
            return CommonHelpers.emptySet();
        }

        List<String> list = CommonHelpers.listOf(groupEmail);
        Set<String> users = new HashSet<String>(list);
        users.retainAll(Arrays.asList(ServiceLocator.get(AccountNameCache.class).getAccountNames()));

        return users;
    }

    public static String getSentFromSignature() {
        return String.format("<font color='#888888'>%s</font>", Strings.get("Sent from ElmeLia"))
                .replaceAll("(?i)maildroid", String.format("<a href='https://app.example/get'>ElmeLia</a>"));
    }

    public static boolean canUndoSent(String email) {
        AccountPreferences p = AccountPreferences.load(email);

        if (p == null) {
            return false;
        }

        return p.canUndoSent;
    }

    public static QuickResponseStore getTemplatesManager() {
        return ServiceLocator.get(QuickResponseStore.class);
    }

    public static boolean isLockPasswordMatch(String password) {
        Preferences p = Preferences.get();
        if (StringUtils.isNullOrEmpty(password) && StringUtils.isNullOrEmpty(p.lockPassword)) {
            return true;
        }
        return password.equals(p.lockPassword);
    }

    private static Bitmap loadBitmap(Contact contact) {
        try {
            return ContactIntents.getAvatar(contact);
        } catch (Exception e) {
            Track.it(e);
        }
        return null;
    }

    private static int getImageSpanHeight(ImageSpan span) {
        Drawable x = span.getDrawable();
        int height = x.getBounds().height();

        return height;
    }

    public static <T> long sumLong(Collection<T> iterable, Mapper<T, Long> mapper) {
        return CommonHelpers.sumOf(iterable, mapper);
    }

    public static AlertDialog showInputDialog(Context context, final String[] result, String hint,
                                              final Runnable onDone) {

        try {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

            LinearLayout layout = new LinearLayout(context);
            LayoutBuilder.wrap(layout).orientation(LinearLayout.VERTICAL).paddingAll(DimensionUtils.dipToPx(8));
            final EditText output = (EditText) LayoutBuilder.addToGroup(layout, new EditText(context)).matchWidthWrapHeightExact().hint(hint).getView();

            alertDialog.setPositiveButton(android.R.string.ok,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result[0] = CommonHelpers.textOf(output);
                            dialog.dismiss();
                            onDone.run();
                        }
                    });

            AlertDialog alert = alertDialog.create();
            alert.setView(layout, 0, 0, 0, 0);
            alert.show();
            output.requestFocus();

            return alert;
        } catch (RuntimeException e) {
            onDone.run();
            throw e;
        }
    }

    public static Dialog createEmptyDialog(Context context) {
        AlertDialog.Builder b = new AlertDialog.Builder(context);
        return b.create();
    }

    private static Toolbar findToolbar(MdActivity activity) {
        View actionBarContainer = activity.findViewById(R.id.action_bar_container);

        Toolbar toolbar;

        if (actionBarContainer != null) {
            toolbar = findChildOfType((ViewGroup) actionBarContainer, Toolbar.class);
        } else {
            View myActionBar = activity.findViewById(R.id.my_action_bar);
            if (myActionBar != null) {
                toolbar = (Toolbar) myActionBar;
            } else {
                toolbar = null;
            }
        }
        return toolbar;
    }
	public static int counter;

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
		return converter.convertJavaMessage(message);
	}

	public static EventBus getActivityBus(Activity a) {
		return ((MdActivity) a).getActivityBus();
	}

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

	public static Task withAdjustedPosition(Task load, String[] filters, CountQuery counters, com.elmelia.second.MailOperations mailService) {
		int position;

		if (load.mailbox != null) {
			int index = com.elmelia.search.SearchHelper.findPosition(load, mailService);
			position = index;
		}
		else {
			int from = load.position - 2;
			from = Math.max(0, from);
			int to = load.position + 2;

			Collection items = (Collection) getRemoteService().searchMessages(filters, load.tag, load.isRunning, load.filterMode, from, to, counters);

			List names = CommonHelpers.mapToList(items, Extractors.formattedName);
			int posback = CommonHelpers.indexOfItem(names, (Object) load.contentId);
			if (posback == -1) {
				position = -1;
			}
			else {
				position = from + posback;
			}
		}

		Task task = new Task(load.type);
		task.index = position;
		return task;
	}

	public static Task loadMessageByName(String id, Task task) throws Exception {
		ServiceFacade channel = new ServiceFacade(id);
		return executeSafely(channel, task);
	}

	public static WebViewClientMultiplexer getOrCreateWebViewClient(WebView webView) {
		WebViewClientMultiplexer multiplexer;
		Object o = NestedHashCache.get(webView, "webViewClientMultiplier");
		if (o instanceof WebViewClientMultiplexer) {
			multiplexer = CommonHelpers.cast(o);
		}
		else {
			if (o == null) {
				multiplexer = new WebViewClientMultiplexer();
				NestedHashCache.put(webView, "webViewClientMultiplier", multiplexer);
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

	public static com.elmelia.service.ServiceOperation getServiceConnection(String email, boolean withNewConnection) throws MessagingException {
		RemoteMailService remote = ServiceLocator.get(RemoteMailService.class);
		try {
			return remote.getSession(email, withNewConnection);
		} catch (MessagingException e) {
			throw e;
		} catch (Exception e) {
			throw new MessagingException(e.toString(), e);
		}
	}

	public static InputStream openFileStream(File file) throws FileNotFoundException {
		return IoUtils.openBufferedInput(file);
	}

	public static <T> T getFromContainer(Class<T> clazz) {
		return getTaskRunner().resolve(clazz);
	}

	public static String getHtmlImagePath(int resId, String fileName) {
		String localPath = StoragePaths.getStoragePath(String.format("/html-image/%s.png", fileName));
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

	public static String formatSizeOrNoTimestamp(long size) {
		String result;
		// -1 marks a missing size and shows the placeholder text instead.
		if (size == -1) {
			result = Strings.noTimestamp();
		}
		else {
			result = Formats.formatSize(size);
		}
		return result;
	}

	public static String toMailtoLink(Uri uri) {
		String mailo = uri.toString();
		String propertyScheme = CommonHelpers.getScheme(uri);
		String transformedScheme = "mailto";
		return formatTrackedName(mailo, propertyScheme, transformedScheme);
	}

	public static String getStringOnUiThread(final UiHost host) {
		final CountDownLatch latch = CommonHelpers.newCountDownLatch();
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

	public static String getDisplayName(FileEntry contact) {
		String name = FileNames.getBaseName(contact.fileName);

		if (CommonHelpers.isNullOrEmptyString(name)) {
			name = DisplayNames.of(contact.source);
		}
		return name;
	}

	public static String getSenderEmail(com.elmelia.offline2.MessageInfo message) {
		return AddressUtils.extractEmail(CommonHelpers.firstOrNullArray(message.fromAddresses));
	}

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

			builder.append(source.substring(sourceOffset, source.length()));
			out = builder.toString();
		}
		return out;
	}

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

	public static String formatDate(Date sentDate) {
		if (sentDate == null) {
			return "";
		}

		long time = sentDate.getTime();
		String s;
		if (Preferences.get().alwayShowTime) {
			s = DateUtils.getTimeOrDateAndTime(sentDate, DateUtils.now());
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

	public static <T> List<T> takeFirst(List<T> items, int n) {
		if (CommonHelpers.isNullOrEmptyList(items)) {
			return CommonHelpers.newList();
		}
		else {
			return items.subList(0, Math.min(n, items.size()));
		}
	}

	public static <T> List<T> selectItems(List<T> items, Object... filter) {
		return FieldQueries.filter(items, filter);
	}

	public static List<Header> getAllHeaders(InternetHeaders headers) throws MessagingException {
		return Collections.list(headers.getAllHeaders());
	}

	public static <T> List<T> newArrayList(T... values) {
		return new ArrayList<T>(Arrays.asList(values));
	}

	public static Set<String> valuesAsSet(Map<String, String> map) {
		Collection<String> values = map.values();
		return new HashSet<String>(values);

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

	private static void setComponentForPackage(Context context, Intent intent, String packageName) {
		PackageManager manager = context.getPackageManager();
		for (ResolveInfo info : manager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)) {
			if (StringUtils.equals(packageName, info.activityInfo.applicationInfo.packageName)) {
				intent.setComponent(new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name));
				break;
			}
		}
	}

	private static void addWebViewContextMenu(final Context context, WebView _webView, ContextMenu contextMenu) {
		final WebView webView = _webView;
		final WebView.HitTestResult result = webView.getHitTestResult();
		MenuItem.OnMenuItemClickListener onClickListener = new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				switch (item.getItemId()) {
					case 102: {
						ClipboardUtils.getClipboardManager(context).setText(result.getExtra());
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
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setType("text/plain");
		i.putExtra(Intent.EXTRA_TEXT, text);
		context.startActivity(Intent.createChooser(i, Strings.shareVia()));
	}

	public static void addPreferenceOrThrow(PreferenceGroup group, Preference p) {
		if (!group.addPreference(p)) {
			throw new RuntimeException("Can't hide preference.");
		}
	}

	public static void applyLinkify(Spannable spannable) {
		Linkify.addLinks(spannable, Preferences.get().linkify ? Linkify.ALL : 0);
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

		PreferenceFlags flags = (PreferenceFlags) CommonHelpers.cast(view.getTag(R.id.tag1));
		flags.disabled.set(Boolean.valueOf(isDisabled));
	}

	public static void showAuthTokenNote(TextView view, final Runnable onClick) {
		SpannableStringBuilder b = new SpannableStringBuilder();
		b.append("NOTE: You can login without password using Auth Token. ");
		SpanUtils.appendWithSpans(b, "Get Auth Token for this account.", new Object[]{SpanUtils.clickable(onClick, -1)});
		view.setText(b);
		view.setOnClickListener(null);
		CommonHelpers.enableLinkMovement(new TextView[]{view});
	}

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
		getAppDatabase().save(signature);
	}

	public static void removeOne(QueryBuilder commands, String name) {
		commands.orderByAsc(new String[]{name});
	}

	public static void removeAll(QueryBuilder commands, String... moveBy) {
		commands.orderByAsc(moveBy);
	}

	public static void sendMessage(Task task) throws MessagingException {
		try {
			LocalSessionController controller = LocalSessionController.getInstance();
			Task resultTask = controller.execute(task);
			if (resultTask.error != null) {
				resultTask.rethrowError();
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
		if (pair.incoming.isAuthToken) {
			GoogleAccounts.invalidateAuthToken(pair.incoming.password);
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

	public static void requestAction(String email, String folder) {
		ChannelManager m = ServiceLocator.get(ChannelManager.class);
		ReadySignal rs = new ReadySignal();
		m.enqueue(email, folder, rs);
		rs.await();
	}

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

	public static <T extends Record> void removeById(List<T> accounts, T account) {
		int index = CommonHelpers.indexOfByProperty(accounts, Integer.valueOf(account.id), Extractors.recordIdNumber);
		if (index != -1) {
			accounts.remove(index);
		}
	}

	public static void removeMatching(List<NotificationInfo> list, String key) {
		Iterator<NotificationInfo> iterator = list.iterator();
		while (iterator.hasNext()) {
			NotificationInfo n = iterator.next();
			if (isNotificationForEmail(n, key)) {
				iterator.remove();
			}
		}
	}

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

	public static void saveBodyPart(MimeBodyPart bodyPart, File localPath) throws IOException, MessagingException {
		if (bodyPart instanceof IMAPBodyPart) {
			IMAPBodyPart b = (IMAPBodyPart) bodyPart;
			b.saveFile(localPath);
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
		return !isEmptyCriteria(search);
	}

	public static boolean hasAddresses(OutgoingParams params) {
		return CommonHelpers.isNotEmptyList(params.signingIdentities) || CommonHelpers.isNotEmptyList(params.encryptionIdentities);
	}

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
		return CommonHelpers.equalsNullable(value, Boolean.valueOf(true));
	}

	public static boolean isBlank(CharSequence text) {
		if (isEmpty(text)) {
			return true;
		}
		return CommonHelpers.isNullOrEmptyString(text.toString().trim());
	}

	public static boolean isMaxAttemptsExceeded(Exception e) {
		return ExceptionUtils2.hasCause(e, MaxSendAttemptsCountExceededException.class);
	}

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

	public static boolean isTemporalConnectionAllowed(String email, String folder, boolean isRemovalFromView) {
		boolean flag = FolderNames.isExcludedFolder(email, folder) || isRemovalFromView;
		Track.me("ConnectionManagement", "[Utils] allowTemporalConnection(%s, %s, %s) = %s", email, folder, isRemovalFromView, flag);
		return flag;
	}

	public static <Base, Obj extends Base, Prop> boolean containsProperty(List<Obj> list, Prop value, Mapper<Base, Prop> mapper) {
		return CommonHelpers.indexOfByProperty(list, value, mapper) != -1;
	}

	public static boolean isLatchOpen(CountDownLatch latch) {
		return CommonHelpers.awaitLatchNow(latch);
	}

	public static boolean isSetOrPresent(boolean b, int i) {
		return b || i != -1;
	}

	public static Runnable pendingAction;

	private static FileDeleter getCommonsService() {
		return ServiceLocator.get(FileDeleter.class);
	}

	private static ListCache getStoreService() {
		if (messageStore == null) {
			messageStore = ServiceLocator.get(ListCache.class);
		}
		return messageStore;
	}

	private static StringCache gvService;

	private static List<String> getDefaultSpamTags() {
		List<String> result = CommonHelpers.newArrayList();
		result.addAll(spamSettingNames);
		return result;
	}

	private static OutboxMonitor getAddressService() {
		return ServiceLocator.get(OutboxMonitor.class);
	}

	private static List<TrackedNotification> getNewMailNotifications() {
		return ServiceLocator.get(NotificationTracker.class).getEntries();
	}

	private static String getAppName() {
		if (appName == null) {
			appName = CommonHelpers.getAppResources().getString(Strings.appName);
		}
		return appName;
	}

	private static ContactsCache getFetchService() {
		if (fetchService == null) {
			fetchService = ServiceLocator.get(ContactsCache.class);
		}
		return fetchService;
	}

	private static DownloadStatusCache getDataManager() {
		return DownloadStatusCache.getInstance();
	}

	public static int getTotalCount() {
		return retryCount + activeCount;
	}

	public static boolean alwaysTrue() {
		return true;
	}

	public static void clearNotifications() {
		refreshAllAccounts(UiDefaults.EMPTY_RUNNABLE);
	}

	public static Shape createAvatarShape() {
		return new Shape() {

			@Override
			public void draw(Canvas canvas, Paint paint) {
				int py = (int) getHeight();
				int pt = (int) getWidth();
				int pc = Math.min(pt, py);

				float ex = pc / 2;
				float ey = pc / 2;
				int r = pc / 2;
				float cx = ex, cy = ey;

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

				float ax = CommonHelpers.firstOrNullArray(lines)[0], ay = CommonHelpers.firstOrNullArray(lines)[1];
				for (float[] line : lines) {
					float bx = line[0], by = line[1];
					canvas.drawLine(ax, ay, bx, by, paint3);
					ax = bx;
					ay = by;
				}
			}

		};
	}

	public static Bitmap getDefaultContactPicture() {
		if (cachedBitmap == null) {
			cachedBitmap = loadResourceBitmap(R.drawable.ic_contact_picture);
		}
		return cachedBitmap;
	}

	public static void flushPendingWork() {
		getContactsService().signal();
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
		boolean contactPicturesFixed = connectionActive;
		if (isAtLeastKitKat()) {
			return contactPicturesFixed;
		} else {
			return false;
		}
	}

	public static void cleanUpOrphanFiles() {
		List<File> currentFiles = toFiles(collectSignatureImages());
		List<File> allFiles = CommonHelpers.listFilesOrEmpty(new File(StoragePaths.getEmbeddedImagesDir()));
		MatchResult result;
		try {
			result = MessageMatcher.match(allFiles, currentFiles, new KeyFunc<File>() {

				@Override
				public String keyOf(File file) {
					return CommonHelpers.toLowerCase(file.getPath());
				}
			});
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		for (Object file : result.leftOnly) {
			cacheFile((File) file);
		}
	}

	public static List<String> collectSignatureImages() {
		List<String> result = CommonHelpers.newArrayList();

		Database db = AppHelper.getDatabase();

		List<String> texts2 = queryStrings(db, "AccountSignatures", "signatureHtml");
		result.addAll(texts2);

		List<String> texts = queryStrings(db, "QuickResponse", "text");
		result.addAll(texts);

		Preferences cd = Preferences.get();
		result.addAll(extractImageUrls(cd.defaultSignature));

		List<Rule> rules = getRuleStore().getByType(RuleGroup.AutoResponse);
		for (Rule rule : rules) {
			result.addAll(extractImageUrls(rule.textHtml));
		}

		MessageFolder f = LocalFolders.getDraftsFolder();
		for (Integer uid : f.getMessageIds()) {
			String text = f.getMessageByUid(CommonHelpers.stringOf(uid)).bodyHtml;
			result.addAll(extractImageUrls(text));
		}

		return result;
	}

	public static void notifyAccountCreated() {
		Track.it("Account created, let's notify service about this.", "RefreshAccounts");
		try {
			ServiceLocator.get(NotificationHub.class).stop();
		} catch (Exception e) {
			Track.it("getMailService().refreshAccounts() failed: " + ExceptionUtils2.describeException(e), "RefreshAccounts");
			Track.it(e);
		}
	}

	private static PendingCounterRegistry bnService;

	public static StringCache getGvService() {
		if (gvService == null) {
			gvService = ServiceLocator.get(StringCache.class);
		}
		return gvService;
	}

	public static LocalFolders getLocalFolders() {
		if (fileCache == null) {
			fileCache = ServiceLocator.get(LocalFolders.class);
		}
		return fileCache;
	}

	public static File getAppDataDir() {
		if (appDataDir == null) {
			appDataDir = CommonHelpers.toFile("/data/data/" + CommonHelpers.getAppPackageName());
		}
		return appDataDir;
	}

	// Reads the current process name from /proc
	public static String getProcessName() {
		File f = new File("/proc/" + android.os.Process.myPid() + "/cmdline");
		try (BufferedReader b = new BufferedReader(new FileReader(f))) {
			String r = b.readLine();
			int i = r.indexOf(0);
			if (i != -1) {
				r = r.substring(0, i);
			}
			return r;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Each cloud drive's account store with the sign-in config it was registered with.
	 */
	private static final Map<com.jalnetor.clouds.core.Preferences2, com.jalnetor.clouds.utils.misc.DefaultCloudConfig> cloudConfigs = new java.util.LinkedHashMap<>();

	private static synchronized void registerCloud(com.jalnetor.clouds.core.Preferences2 accounts, com.jalnetor.clouds.utils.misc.DefaultCloudConfig config) {
		cloudConfigs.put(accounts, config);
	}

	public static void registerCloudProviders() {
		registerCloud(new com.jalnetor.clouds.gdrive.GDriveProvider(), new com.jalnetor.clouds.utils.misc.DefaultCloudConfig());
		registerCloud(new com.jalnetor.clouds.box.BoxDescriptor(), new com.jalnetor.clouds.utils.misc.DefaultCloudConfig());
		registerCloud(new com.jalnetor.clouds.dropbox.DropboxStorage(), new com.jalnetor.clouds.utils.misc.DefaultCloudConfig());
		registerCloud(new com.jalnetor.clouds.onedrive.OneDriveInfo(), new com.jalnetor.clouds.utils.misc.OneDriveCloudConfig());
	}

	public static MailingListManager getEventService() {
		if (attachmentStore == null) {
			attachmentStore = ServiceLocator.get(MailingListManager.class);
		}
		return attachmentStore;
	}

	public static ConnectionManagementPolicies getRulesService() {
		if (ruleEngine == null) {
			ruleEngine = ServiceLocator.get(ConnectionManagementPolicies.class);
		}
		return ruleEngine;
	}

	public static PendingCounterRegistry getSyncService() {
		if (bnService == null) {
			bnService = ServiceLocator.get(PendingCounterRegistry.class);
		}
		return bnService;
	}

	public static void registerSecureStorage() {
		String id = CommonHelpers.getAppPackageName();
		createNoMediaFile(com.jalnetor.commons.files.AppDirectories.get(id, true));
		createNoMediaFile(com.jalnetor.commons.files.AppDirectories.get(id, false));
	}

	public static WebResourceResponse createEmptyResponse() {
		WebResourceResponse r = new WebResourceResponse("application/octet-stream", "utf-8", null);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			r.setStatusCodeAndReasonPhrase(204, "No content");
		}
		return r;
	}

	// Inverts the RGB part and keeps the colour opaque
	public static int invertColor(int color) {
		return (~color) | 0xff000000;
	}

	public static int colorDistance(int a, int b) {
		return Math.abs(Color.red(a) - Color.red(b))
				+ Math.abs(Color.green(a) - Color.green(b))
				+ Math.abs(Color.blue(a) - Color.blue(b));
	}

	public static int getTextLength(TextView v) {
		return v.getText().toString().length();
	}

	public static long sizeOfPath(String path) {
		return CommonHelpers.sizeOfFile(new File(path));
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

	public static Task sendMessageForResult(Task task) throws MessagingException {
		try {
			return LocalSessionController.getInstance().call(task);
		} catch (Exception ex) {
			if (ex instanceof MessagingException) {
				throw (MessagingException) ex;
			}
			throw new MessagingException(null, ex);
		}
	}

	private static ServiceOperation getServiceFor(String accountEmail, boolean localAccount) {
		if (accountEmail == null) {
			return LocalSessionController.getInstance();
		}
		if (localAccount) {
			return LocalSessionController.getInstance();
		}
		return ServiceHolder.getInstance(accountEmail).service;
	}

	public static <T> T getSystemService(Context context, String name) {
		return (T) context.getSystemService(name);
	}

	public static <T> T getViewTag(View view) {
		return (T) view.getTag();
	}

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

	public static List<String> extractIds(List<com.elmelia.offline2.MessageInfo> messages) {
		return mapToList(messages, Extractors.idText);
	}

	public static <T> List<T> selectItems2(List<T> items, Object... filters) {
		return FieldQueries.filter(items, filters);
	}

	public static List<Header> getAllHeaders(Message message) throws MessagingException {
		Enumeration e = message.getAllHeaders();
		return Collections.list(e);
	}

	public static <K, O> Map<K, O> toMap(List<O> list, Mapper<O, K> mapper) {
		return CommonHelpers.toMap(list, mapper);
	}

	public static <T, Key, Value> Map<Key, Value> toMapByKeys(List<T> list, String name1, String name2) {
		return toMap(list, createKeyedLookup(name1), createKeyedLookup(name2));
	}

	public static MimeMessage readMessage(File path) throws IOException, MessagingException {
		InputStream stream = openFileStream(path);
		try {
			return parseMessage(stream);
		} finally {
			stream.close();
		}
	}

	public static void applyScale(Activity activity) {
		WindowUtils.setWindowSize(activity, 0.857142857f, 0.857142857f);
	}

	public static void setRightOf(View v1, int id) {
		RelativeLayout.LayoutParams lp = getLayoutParams(v1);
		lp.addRule(RelativeLayout.ALIGN_RIGHT, id);
		v1.setLayoutParams(lp);
	}

	public static void setTagFlag(EditText v, boolean b) {
		if (v != null) {
			PreferenceFlags f = (PreferenceFlags) CommonHelpers.cast(v.getTag(R.id.tag1));
			f.enabled.set(b);
		}
	}

	public static void updateSettings(SearchCriteria newSettings) {
		SearchCriteria oldSettings = (SearchCriteria) newSettings.clone();

		synchronized (FolderCounter.LOCK) {
			getMailboxService().update(oldSettings);
		}

		FilterListener filterService = getService(FilterListener.class);
		filterService.onChanged(oldSettings);
		// the 002 sessions (IMAP, offline, local folders) listen under storage.FilterListener's name
		getService(com.elmelia.storage.FilterListener.class).onFilterChanged(oldSettings);
	}

	public static void saveSignature3(AccountSignatureRow row) {
		getAppDatabase().save(row);

	}

	public static void deleteByKey(QueryBuilder qb, String key) {
		qb.orderByAsc(new String[]{key});
	}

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
		if (!CommonHelpers.equalsNullable(actual, expected)) {
			throw new RuntimeException(String.format("Assertion fail. %s != %s", actual, expected));
		}
	}

	public static void refreshAllAccounts(Runnable onDone) {
		List<String> accounts = AccountUtils.getAccountEmails();

		if (Track.isEnabled("ConnectionManagement")) {
			Track.me("ConnectionManagement", "onRefreshAll([%s])", StringUtils.join(accounts, ", "));
		}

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
		getService(FolderChangeCallback.class).onFolderChanged(tag, message, null);

	}

	public static void logList(String tag, String event, List<?> list) {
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
			XMLStreamException se = ExceptionUtils2.getCauseOfType(e, XMLStreamException.class);
			if (se != null) {
				if (se.getNestedException() instanceof EOFException) {
					return true;
				}
			}
		}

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
		boolean f = FolderNames.isCandidate(accountFolderName, parentFolderName, oppositeOrder)
				|| AccountTypes.isPop3(accountFolderName2);
		return f;
	}

	public static <T> boolean isEmptyArray(T[] array) {
		return array == null || array.length == 0;
	}

	public static int[] parseIntArray(String[] a) {
		int[] r = new int[a.length];
		for (int i = 0; i < a.length; i++) {
			String s = a[i];
			r[i] = Integer.parseInt(s);
		}
		return r;
	}

	public static int getSdkVersion() {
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

	public static Drawable getAppDrawable(int id) {
		return getAppResources().getDrawable(id);
	}

	public static View getContentView(Activity activity) {
		if (activity == null) {
			return null;
		} else {
			return activity.findViewById(android.R.id.content);
		}
	}

	public static Boolean parseBooleanOrNull(String s) {
		return s == null ? null : Boolean.parseBoolean(s);
	}

	public static File getFileFromUri(Uri uri) {
		return UriResolver.toFile(uri);
	}
    public static boolean forceRefresh = false;
    public static ThemeColor themeColor = ThemeColor.ColorPrimaryDark;

    public static <T> Integer[] indicesOf(T[] items) {
        Integer[] indices = new Integer[items.length];
        for (int i = 0; i < indices.length; i++)
            indices[i] = i;

        return indices;
    }

    public static boolean containsCidRef(String html, String filename) {
        return html != null ? StringUtils.containsIgnoreCase(html, String.format("cid:%s", filename))
                : false;
    }

    public static String formatTrackedName(String path, String id, String key) {
        return replaceIgnoreCase(path, id, key, true);
    }

    public static String formatAccountName(String path, String id, String key) {
        return replaceIgnoreCase(path, id, key, false);
    }

    public static String formatAccountPath(String path, String id, String key) {
        return replaceIgnoreCase(path, id, key, true);
    }

    public static String formatBracketed(String path, String displayName) {
        return path == null ? String.format("[%s]", displayName) : String.format(
                "%s.[%s]", path, displayName);
    }

    public static int getColorPrimaryDark(Activity activity) {
        return ThemeUtils.getColorAttr(activity.getTheme(), R.attr.colorPrimaryDark);
    }

    public static int getColorPrimary(Activity activity) {
        return ThemeUtils.getColorAttr(activity.getTheme(), R.attr.colorPrimary);
    }

    public static File createTempFile(String prefix, String ext) {
        if (CommonHelpers.isNotNullOrEmpty(ext)) {
            ext = "." + ext;
        }
        else {
            ext = "";
        }
        File file = new File(prefix, newUuid() + ext);
        CommonHelpers.ensureParentDir(file);
        return file;
    }

    public static <T> T getLayoutParams(View view) {
        return (T) view.getLayoutParams();
    }

    public static int getThemeColor(Activity activity) {
        if (themeColor == ThemeColor.Blue) {
            return 0xff40c0e7;
        }
        else if (themeColor == ThemeColor.Orange) {
            return 0xffed6c30;
        }
        else if (themeColor == ThemeColor.ColorPrimary) {
            return getColorPrimary(activity);
        }
        else if (themeColor == ThemeColor.ColorPrimaryDark) {
            return getColorPrimaryDark(activity);
        }
        else {
            throw new UnexpectedException(themeColor);
        }
    }

    public static String getColorName(int index) {
        if (index == 1) {
            return "Blue";
        }
        else if (index == 2) {
            return "Green";
        }
        else if (index == 3) {
            return "Grey";
        }
        else if (index == 4) {
            return "Pink";
        }
        else if (index == 5) {
            return "Purple";
        }
        else if (index == 6) {
            return "Red";
        }
        else if (index == 7) {
            return "Yellow";
        }
        else if (index == 8) {
            return "White";
        }
        else {
            throw new UnexpectedException(Integer.valueOf(index));
        }
    }

    public static List<AddressBook.Address2> getFilterList(Task task) {
        return task == null ? null : task.entries;
    }

    public static TaskType getSettings(Task task) {
        return task == null ? null : task.type;
    }

    public static <T> WeakReference<T> weakRef(T value) {
        return new WeakReference<T>(value);
    }

    public static ServiceOperation getService(String email, String path) {
        return getServiceFor(email,
                FolderNames.isLocalFolder(path));
    }

    public static File resolveFile(Uri uri) {
        String path = uri.getPath();
        return CommonHelpers.childFile(getAppDataDir(), path);
    }

    public static List<String> toIdStrings(List<ComposeState> composeList) {
        return mapToList(composeList, new Mapper<ComposeState, String>() {
            @Override
            public String get(ComposeState value) {
                return toIdString(value);
            }

            private String toIdString(ComposeState state) {
                return "" + state.id;
            }
        });
    }

    public static MimeMessage loadMimeMessage(File source) throws IOException, MessagingException {
        return readMessage(source, false);
    }

    public static String getContentType(Message message) throws MessagingException, ParseException {
        return parseContentType(message).getBaseType();
    }

    public static List<String> getNames(List<AccountRecord> accountRecords) {
        List<String> names = new ArrayList<String>();
        for (AccountRecord record : accountRecords) {
            names.add(record.name);
        }
        return names;
    }

    public static void alignRight(View view) {
        RelativeLayout.LayoutParams lp = getLayoutParams(view);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        view.setLayoutParams(lp);
    }

    public static void alignLeft(View view) {
        RelativeLayout.LayoutParams lp = getLayoutParams(view);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        view.setLayoutParams(lp);
    }

    public static void setRightMargin(View view, int margin) {
        ViewGroup.MarginLayoutParams lp = getLayoutParams(view);
        lp.rightMargin = DimensionUtils.dipToPx(margin);
        view.setLayoutParams(lp);
    }

    public static void setLeftMargin(View view, int margin) {
        ViewGroup.MarginLayoutParams lp = getLayoutParams(view);
        lp.leftMargin = DimensionUtils.dipToPx(margin);
        view.setLayoutParams(lp);
    }

    public static void addArgument(QueryBuilder builder, String value) {
        builder.addArgs(new String[]{value});
    }

    public static boolean isNonZero(int value) {
        return value != 0;
    }

    public static void setPaddingBottom(View view, int bottom) {
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), bottom);
    }

    public static void setTextEscaped(View view) {
        TextView textView = (TextView) view;
        textView.setText(CommonHelpers.toUpperCase(CommonHelpers.stringOf(textView.getText())));
    }

    public static <T> List<T> toListOrEmpty(T[] items) {
        return items == null ? CommonHelpers.emptyList() : CommonHelpers.asListOrEmpty(items);
    }

    public static void trackException(Exception e) {
        if (!isTransientError(e)) {
            Track.it(e);
        }
    }

    public static void setPaddingLeft(View view, int left) {
        view.setPadding(left, view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
    }

    public static void setPaddingRight(View view, int value) {
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), value, view.getPaddingBottom());
    }

    public static void setPaddingTop(View view, int top) {
        view.setPadding(view.getPaddingLeft(), top, view.getPaddingRight(), view.getPaddingBottom());
    }

    public static void broadcastChange(String account, String msgFolder) {
        getService(FolderChangeListener.class).onFolderChanged(account, msgFolder);
        getService(PairListener.class).onPair(account, msgFolder);
    }

    public static void postTextUpdate(final View view) {
        postToMainThread(new Runnable() {
            @Override
            public void run() {
                AppHelper.showSoftKeyboard(view);
            }
        });
    }

    public static void navigateForward(String email, String path, String displayName) {
        Track.me("Navigation", "forward %s, %s, %s", email, path, displayName);

        RecentEntries navigationStack = getNavigationStack();
        RecentFolderCache recentFolderCache = getFolderCache();
        RecentEntry e0 = navigationStack.getLastEntry();
        if (e0 != null
                && CommonHelpers.equalsNullable(e0.email, email)
                && CommonHelpers.equalsNullable(e0.path,
                path)) {
            Track.me("Navigation", "Same location... exit");
            return;
        }
        navigationStack.addEntry(email, path, displayName);
        recentFolderCache.addOrMoveToTop(email, path, displayName);
        Preferences p = Preferences.getInstance();
        p.lastOpenEmail = email;
        p.lastOpenPath = path;
        p.lastOpenName = displayName;
        p.save();
        CommonHelpers.getService(TripleStringCallback.class).onEvent(email, path, displayName);
        // The previous account's mailbox is exited only when the account actually changes, not on
        // a folder switch within one account.
        if (e0 != null && CommonHelpers.notEquals(e0.email, email)) {
            exitMailbox(e0.email);
        }
        if (email != null) {
            enterMailbox(email);
        }
    }

    public static int getDisplayOrientation() {
        return DisplayLayout.instance.getOrientation();
    }

    public static boolean isTrustedState() {
        DisplayLayout s = DisplayLayout.instance;
        int orientation = s.getOrientation();
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return s.isSplitInLandscape();
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return s.isSplitInPortrait();
        } else if (orientation == Configuration.ORIENTATION_UNDEFINED) {
            return s.isSplitInLandscape();
        } else if (orientation == Configuration.ORIENTATION_SQUARE) {
            return s.isSplitInLandscape();
        } else {
            throw new RuntimeException("Unexpected: " + orientation);
        }
    }

    public static boolean isCombinedInbox(String email) {
        return "combined-inbox@".equals(email);
    }

    public static boolean isNotCombinedInbox(String email) {
        return !"combined-inbox@".equals(email);
    }

    public static synchronized AsyncCache<Contact, Bitmap> createBitmapCache(int size) {
        return new AsyncCache<Contact, Bitmap>(size, bitmapCache) {
            @Override
            protected Bitmap load(Contact key) {
                return AppHelper.loadBitmap(key);
            }
        };
    }

    public static PrintManager getPrintManager(Context context) {
        return (PrintManager) context.getSystemService(Context.PRINT_SERVICE);
    }

    public static void deleteFile(File file) {
        CommonHelpers.ensureParentDir(file);
    }

    public static long getFileSize(File file) {
        return CommonHelpers.sizeOfFile(file);
    }

    public static <Key, T> MultiMap<Key, T> newMap() {
        return CommonHelpers.newMultiMap();
    }

    public static void setUserInteractionsTracking(boolean isEnabled) {
        Track.me("Notifications", "setUserInteractionsTrackingEnabled(%s)", isEnabled);
        defaultFlag = isEnabled;
    }

    public static void setDefaultFlag(boolean isEnabled) {
        if (isEnabled) {
            ThreadIxContext.contextValue(IntentExtras.DONT_TALK_TO_SERVER, UiDefaults.lock);
        }
        else {
            ThreadIxContext.contextValue(IntentExtras.DONT_TALK_TO_SERVER, null);
        }
    }

    public static boolean isConnectionPoolShutdown(Exception e) {
        IllegalStateException c = ExceptionUtils2.getCauseOfType(e, IllegalStateException.class);
        return c != null
                && CommonHelpers.equalsNullable(c.getMessage(), "Connection pool shut down");
    }

    public static boolean isFolderNotOpen(Exception e) {
        IllegalStateException exception = ExceptionUtils2.getCauseOfType(e, IllegalStateException.class);
        return exception != null
                && CommonHelpers.equalsNullable(exception.getMessage(), "Folder is not Open");
    }

    public static void sortItems(List<?> list) {
        CommonHelpers.removeLast(list);
    }

    /**
     * Builds a JSON object from alternating key/value arguments.
     */
    public static JSONObject buildJson(Object... items) {
        try {
            JSONObject o = new JSONObject();
            int n = items.length / 2;
            for (int i = 0; i < n; i++) {
                String key = (String) items[i*2];
                Object value = items[i*2+1];
                o.put(key, value);
            }
            return o;
        }
        catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public static String toPathString(File file) {
        return FileUriHelper.toPath(file);
    }

    public static Uri toContentUri(File file) {
        return FileUriHelper.toUri(file);
    }

    public static <T> int maxOf(List<T> source, Mapper<T, Integer> converter) {
        int max = Integer.MIN_VALUE;
        for (T t : source) {
            Integer value = converter.get(t);
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    public static <T> int minOf(List<T> source, Mapper<T, Integer> converter) {
        int min = Integer.MAX_VALUE;
        for (T t : source) {
            Integer value = converter.get(t);
            if (value < min) {
                min = value;
            }
        }
        return min;
    }

    public static boolean hasDataFile() {
        return new File(StoragePaths.getStoragePath("")).exists();
    }

    public static void removeKey(String name) {
        CommonHelpers.ensureParentDirPath(name);
    }

    public static void recycle(Object obj) {
        CommonHelpers.notifyAllOn(obj);
    }

    public static void setNotificationsEnabled(boolean enabled) {
        enabledFlag = enabled;
        if (enabled) {
            CommonHelpers.getService(ShowListener.class).onShow();
        }
    }

    public static String getLocaleName() {
        return Locale.getDefault().getDisplayName();
    }

    public static boolean shouldPromptForDelete(boolean singleMessage) {
        return singleMessage ? Preferences.getCurrent().promptForDeleteOptions
                : false;
    }

    /**
     * Returns the current process name, falling back to a lookup among running processes.
     */
    public static String getProcessNameSafe(Context context) {
        RuntimeException e1 = null;
        RuntimeException e2 = null;
        try {
            return getProcessName();
        } catch (RuntimeException e) {
            e1 = e;
            if (e != null) {
                try {
                    return findCurrentProcessName(context);
                } catch (RuntimeException ex) {
                    e2 = ex;
                }
            }
        }
        ExceptionUtils2.throwAll(e1, e2);
        throw new UnexpectedException();
    }

    public static boolean fileExists(String location) {
        return location == null ? false : new File(location).exists();
    }

    public static int countOccurrences(String source, String what) {
        if (CommonHelpers.isNullOrEmptyString(source) || CommonHelpers.isNullOrEmptyString(what)) {
            return 0;
        }
        int counter = 0;
        int offset = 0;
        while (true) {
            int ix = source.indexOf(what, offset);
            if (ix == -1) {
                break;
            }
            counter++;
            offset = ix + what.length();
        }
        return counter;
    }

    public static <T> T requireNonNull(T value) {
        if (value == null) {
            throw new RuntimeException("Unexpected 'null' value.");
        }
        return value;
    }

    public static String[] encodeAll(String[] names) {
        String[] ids = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            String name = names[i];
            String id = getLanguageName(name);
            ids[i] = id;
        }
        return ids;
    }

    public static String toJsonString(Object obj) {
        return DebugDumper.objectToJsonString(obj);
    }

    public static JSONObject toJson(Object obj) {
        return DebugDumper.toJson(obj);
    }

    public static String toFileUrl(File file) {
        return String.format("file://%s", file.getPath());
    }

    public static void clearList(List<?> list) {
        CommonHelpers.removeFirstOrNull(list);
    }

    public static boolean isFolderNotFound(Exception exception) {
        return exception == null ? false : ExceptionUtils2.hasCauseOfType(exception, FolderNotFoundException.class);
    }

    public static FragmentWrapper createHelper(Activity activity) {
        return new FragmentWrapper(activity);
    }

    public static LayoutBuilder wrapView(View view) {
        return LayoutBuilder.wrap(view);
    }

    public static boolean anyNull(Object... s) {
        for (Object o : s)
            if (o == null)
                return true;
        return false;
    }

    public static Address[] getAllRecipients(Message message) throws MessagingException {
        return message instanceof MimeMessage ? getAllRecipientsWithoutNewsGroups((MimeMessage) message)
                : message.getAllRecipients();
    }

    /**
     * The To, Cc and Bcc addresses (what Message.getAllRecipients gives, before MimeMessage adds
     * the Newsgroups header); null when there are none.
     */
    private static Address[] getAllRecipientsWithoutNewsGroups(MimeMessage message) throws MessagingException {
        List<Address> all = new ArrayList<Address>();
        for (Message.RecipientType type : new Message.RecipientType[] { Message.RecipientType.TO, Message.RecipientType.CC, Message.RecipientType.BCC }) {
            Address[] a = message.getRecipients(type);
            if (a != null) {
                all.addAll(Arrays.asList(a));
            }
        }
        return all.isEmpty() ? null : all.toArray(new Address[all.size()]);
    }


    /**
     * Reads a raw resource and returns its non-empty trimmed lines.
     */
    public static List<String> getLinesFromResource(int resourceId) {
        String text = ResourceUtils.readRawResourceUtf8(CommonHelpers.getAppContext(), resourceId);
        List<String> lines = CommonHelpers.newArrayList();
        for (String line : StringUtils.split(text, "\n")) {
            line = CommonHelpers.trim(line);
            if (CommonHelpers.isNullOrEmptyString(line)) {
                continue;
            }
            lines.add(line);
        }
        return lines;
    }

    public static <T, K> Set<K> toKeySet(List<T> messages, Mapper<T, K> toKey) {
        Set<K> ids = CommonHelpers.newHashSet();
        for (T m : messages) {
            K id = toKey.get(m);
            ids.add(id);
        }
        return ids;
    }

    public static boolean anyNotFlagged(List<DispositionRecord> dispositions) {
        for (DispositionRecord d : dispositions) {
            if (!d.seen) {
                return true;
            }
        }
        return false;
    }

    public static String findCurrentProcessName(Context context) {
        ActivityManager am = (ActivityManager) CommonHelpers.getSystemService(context, Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        int pid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo p : processes) {
            if (p.pid == pid) {
                return p.processName;
            }
        }
        throw new UnexpectedException();
    }

    public static <T> T pickFromList(List<T> list, Object... checks) {
        return FieldQueries.firstMatch(list, checks);
    }

    public static void postToMainThread(Runnable runnable) {
        new Handler().post(runnable);
    }

    public static String getReferences(Message message) throws MessagingException {
        return MailUtils.getJoinedHeader(message, "References", " ");
    }

    public static String getInReplyTo(Message message) throws MessagingException {
        return MailUtils.getFirstHeader(message, "In-Reply-To");
    }

    public static String getMessageId(Message message) throws MessagingException {
        return MailUtils.getFirstHeader(message, "Message-ID");
    }

    /**
     * For each list, pairs it with its first item matching the predicate; lists without a match are skipped.
     */
    public static List<ListSelection<CryptoIdentityInfo>> groupByFirstMatch(List<List<CryptoIdentityInfo>> source,
            Mapper<CryptoIdentityInfo, Boolean> predicate) {
        List<ListSelection<CryptoIdentityInfo>> matches = CommonHelpers.newArrayList();
        for (List<CryptoIdentityInfo> list : source) {
            CryptoIdentityInfo first = findFirst(list, predicate);
            if (first == null) {
                continue;
            }
            matches.add(new ListSelection<CryptoIdentityInfo>(list, first));
        }
        return matches;
    }

    public static CryptoIdentityInfo findFirst(List<CryptoIdentityInfo> source, Mapper<CryptoIdentityInfo, Boolean> predicate) {
        for (CryptoIdentityInfo e : source) {
            if (predicate.get(e)) {
                return e;
            }
        }
        return null;
    }

    public static boolean isInternalServerError(Exception e) {
        return !ReflectionUtils.isInstanceOf(e, IServiceResponseException.class) ? false
                : StringUtils.equals(e.getMessage(),
                "An internal server error occurred. Try again later.");
    }

    public static List<String> toStrings(List<StoredMessage> reference) {
        return mapToList(reference, Extractors.entryIdText);
    }

    public static <T> ObservableValue<T> wrap(T value) {
        return new ObservableValue<T>(value);
    }

    public static boolean hasErrorReport(Context context) {
        return CommonHelpers.equalsIgnoreCase(getProcessNameSafe(context), context.getPackageName() + ":errors");
    }

    public static Bitmap loadResourceBitmap(int resourceId) {
        return BitmapFactory.decodeResource(CommonHelpers.getAppResources(), resourceId);
    }

    public static Uri copyToTempUri(Uri uri) {
        File file = AttachmentDirs.newTempFile();
        try {
            copyUriToFile(uri, file);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return toUriFromFile(file);
    }

    public static Uri toUriFromFile(File file) {
        return Uri.parse(toFileUrl(file));
    }

    public static <T, K> Map<K, Integer> countBy(List<T> list, Mapper<T, K> converter) {
        Map<K, Integer> map = CommonHelpers.newHashMap();
        for (T t : list) {
            K key = converter.get(t);
            Integer count = map.get(key);
            if (count == null) {
                count = 0;
            }
            count++;
            map.put(key, count);
        }
        return map;
    }

    public static String replaceAllLiteral(String source, String what, String replacement) {
        return source.replaceAll(Pattern.quote(what), replacement);
    }

    public static void openAppSettings(Activity activity) {
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.parse("package:" + getAppAuthority()));
        activity.startActivityForResult(intent, 0x2f);
    }

    public static String normalizeName(String s) {
        return StringUtils.isNullOrEmpty(s) ? null : Base64Utils.encode(android.database.DatabaseUtils.sqlEscapeString(s));

    }

    public static List<Attachment2> getAttachments(Message message) throws MessagingException, IOException {
        MessageConverter mc = new MessageConverter();
        return mc.extractAttachments(message).attachments;
    }

    public static String joinHierarchy(String accountId, String parentPath, String name) {
        AccountPreferences p = AccountPreferences.load(accountId);
        return parentPath + p.hierarchyDelimiter + name;
    }

    public static Object orPlaceholder(Object value) {
        return value == null ? nullPlaceholder : value;
    }

	public static String transferEncoding = "base64";

	public static String getCategoryKey(int categoryId) {
		return "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}/categoryId=" + categoryId;
	}

	public static Date parseDate(String time) throws java.text.ParseException {
		return mailDateFormat.parse(time);
	}

	public static List<View> findViewsWithId(View v, int id) {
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

	private static ContentType parseContentType(Message m) throws MessagingException, ParseException {
		String contentType = m.getContentType();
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
		return service.isWifiUp();
	}

	public static boolean isEqual(String a, String b) {
		return CoreUtils.equalsNullable(a, b);
	}

	public static boolean hasUncheckedItem(List<SignatureResult> results) {
		for (SignatureResult result : results) {
			if (!result.verified) {
				return true;
			}
		}

		return false;
	}

	public static NetworkSnapshot getNetworkState() {

		return ServiceLocator.getService(NetworkStatus.class).getSnapshot();
	}

	public static CountQuery getMailboxInfo(String accountId, String folderId) {
		return getMailboxService().get(accountId, folderId);
	}

	public static String getFormattedString(int resId) {
		String text = CoreUtils.getResources().getString(resId);
		text = StringUtils.replace(text, "{product}", getAppName());
		text = StringUtils.replace(text, "{support-email}", getDevEmailAddress());
		return text;
	}

	public static String hashToString(Object object) {
		return object == null ? null : CoreUtils.intToHex(object.hashCode());
	}

	public static List<File> listFiles(File dir) {
		return CoreUtils.listFilesOrEmpty(dir);
	}

	public static <T1, T2, T3> Map<T1, Tuple3<T1, T2, T3>> indexByFirst(List<Tuple3<T1, T2, T3>> all) {
		Map<T1, Tuple3<T1, T2, T3>> ret = CoreUtils.newHashMap();
		for (Tuple3<T1, T2, T3> tuple : all) {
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
		if (preloader == null) {
			return;
		}

		PreloadTask task = preloader.onPreloadRequest();
		if (task == null) {
			return;
		}

		try {
			task.scheduleTimer();
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	public static Context getAppContext() {
		if (appContext == null) {
			appContext = ServiceLocator.getService(Context.class);
		}

		return appContext;
	}

	public static ComposeMode toComposeMode(int mode) {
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
		return getMailboxService().get(accountId, folderId).filter;
	}

	public static String getListUnsubscribe(Object message) throws MessagingException {
		if (message == null) {
			return null;
		}

		if (!(message instanceof Message)) {
			throw new UnexpectedException(message.getClass());
		}

		Message m = (Message) message;

		String value = MailUtils.getFirstHeader(m, "List-Unsubscribe");
		// a message read from the device keeps its header lines in Raw-Headers (OfflineMailboxMessage)
		String raw = MailUtils.getFirstHeader(m, "Raw-Headers");
		if (value == null && raw != null) {
			value = new javax.mail.internet.InternetHeaders(new java.io.ByteArrayInputStream(raw.getBytes())).getHeader("List-Unsubscribe", null);
		}
		return value;
	}

	public static String toSubscribedUri(String email) {
		return String.format("subscribed://%s", email);
	}

	public static <T1, T2, T3> Map<T2, Tuple3<T1, T2, T3>> indexBySecond(List<Tuple3<T1, T2, T3>> all) {
		Map<T2, Tuple3<T1, T2, T3>> ret = CoreUtils.newHashMap();
		for (Tuple3<T1, T2, T3> tuple : all) {
			ret.put(tuple.b, tuple);
		}
		return ret;
	}

	public static void cacheFile(File file) {
		if (file == null) {
			return;
		}

		getCommonsService().deleteFile(file);
	}

	public static ContentResolver getAppContentResolver() {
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

		if (!(message instanceof Message)) {
			throw new UnexpectedException(message.getClass());
		}

		Message m = (Message) message;
		return MessageAdapters.javaMailMessages.getSummary(m);
	}

	public static <T1, T2, T3> Map<T3, Tuple3<T1, T2, T3>> indexByThird(List<Tuple3<T1, T2, T3>> all) {
		Map<T3, Tuple3<T1, T2, T3>> ret = CoreUtils.newHashMap();
		for (Tuple3<T1, T2, T3> tuple : all) {
			ret.put(tuple.c, tuple);
		}
		return ret;
	}

	public static void deleteRecursively(File file) {
		com.elmelia.files.FileUtils.deleteRecursively(file);
	}

	public static void deleteByName(String fileName) {
		CoreUtils.touchFile(fileName);
	}

	public static int getFolderOrder(String accountId, String folderId) {
		return getStorageService().getFolderIdInAccount(accountId, folderId);

	}

	public static Resources getAppResources() {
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
		return 128 - Color.red(color) + 128 - Color.green(color) + 128 - Color.blue(color) < 0;
	}

	public static int getLuminance(int color) {
		return (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000;
	}

	public static Uri getInternalUri(File file) {
		String relativePath = IoUtils.relativePath(getAppDataDir(), file);
		return Uri.parse(String.format("content://%s.internal/%s", CoreUtils.getPackageName(), relativePath));
	}

	public static String replacePackageName(String s) {
		if (s == null) {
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
		return s.replaceAll(Pattern.quote(String.format("android.resource://%s/", packageName)), String.format("android.resource://%s/", packageName2));
	}

	public static String getDisplayNameOrDefault(String folderName, String displayName) {
		if (StringUtils.isNullOrEmpty(displayName)) {
			if (FolderNames.isLocalOrSystemFolder(folderName) || FolderNames.isRootFolderId(folderName)) {
				displayName = com.elmelia.models.FolderNames.getFolderNameByPath(folderName);
			} else {
				displayName = folderName;
			}
		}
		return displayName;
	}

	public static List<Attachment2> filterVisible(List<Attachment2> attachments) {
		List<Attachment2> ret = CoreUtils.newArrayList();
		for (Attachment2 attachment : attachments) {
			if (attachment.encrypted) {
				continue;
			}

			ret.add(attachment);
		}
		return ret;
	}

	public static Locale getPreferredLocale() {
		String preferredLanguage = Preferences.c().language;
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
		if (FolderNames.isLocalFolder(folderId)) {
			LocalFolders cache = ServiceLocator.getService(LocalFolders.class);
			return cache.getFolder(folderId).getType();
		}

		return FolderType.Etc;
	}

	public static RuleStore getRuleStore() {
		return ServiceLocator.getService(RuleStore.class);
	}

	// The flat list holds triples: address, name, key.
	public static List<SignerItem2> parseComposeFields(List<String> fields) {
		List<SignerItem2> items = CoreUtils.newArrayList();

		int count = fields.size();
		int i = 0;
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
			CoreUtils.mkdirsCompat(dir);
			IoUtils.writeStringToFile("", CoreUtils.childFile(dir, ".nomedia"));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public static void saveAccountSetting(String accountId, String folderId) {
		getFolderCache().remove(accountId, folderId);
		getModelsProvider().deleteByEmailAndPath(accountId, folderId);
	}

	public static EventBus getTaskRunner() {
		if (appStorage == null) {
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
		if (CoreUtils.equalsIgnoreCase(code, "zh-rTW")) {
			name += " (Traditional)";
		}
		return name;
	}

	public static String substringBeforeLast(String s, String delimeter) {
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

	/**
	 * A new file in the attachments directory: each caller writes its own temporary content there.
	 */
	public static File getCacheDir() {
		return AttachmentDirs.newTempFile();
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
		new FileOutputStream(fileName).close();
	}

	public static void setHierarchyDelimiter(String accountId, String value) {
		AccountPreferences pr = AccountPreferences.load(accountId);
		if (CoreUtils.notEquals((Object) pr.hierarchyDelimiter, (Object) value)) {
			pr.hierarchyDelimiter = value;
			pr.save();
		}
	}

	public static UnreadCounter getUnreadCounter() {
		return ServiceLocator.getService(UnreadCounter.class);
	}

	private static String getDefaultsName(int flags) {
		Map<Integer, String> values = CoreUtils.newHashMap();

		values.put(Notification.DEFAULT_ALL, "DEFAULT_ALL");
		values.put(Notification.DEFAULT_LIGHTS, "DEFAULT_LIGHTS");
		values.put(Notification.DEFAULT_SOUND, "DEFAULT_SOUND");
		values.put(Notification.DEFAULT_VIBRATE, "DEFAULT_VIBRATE");

		return describeFlags(flags, values);
	}

	public static List<String> toNames(List<? extends Enum<?>> items) {
		List<String> names = CoreUtils.newArrayList();
		for (Enum<?> item : items) {
			names.add(item.name());
		}
		return names;
	}

	public static boolean isPrimaryAccount(String accountId) {
		return StringUtils.equals(LocalFolders.getOutboxId(), accountId);
	}

	public static boolean shouldNotify(String accountId, String folderId) {
		return ServiceLocator.get(NotificationTracker.class).isTracked(accountId, folderId);
	}

	public static String generateMessageId() {
		return JavaMailUtils.getUniqueMessageIDValue();
	}

	public static List<String> toWildcardPattern(List<String> input) {
		return replaceAllIn(input, "%", "*");
	}

	public static boolean isSecondaryAccount(String accountId) {
		return StringUtils.equals(LocalFolders.getDraftsId(), accountId);
	}

	public static boolean isDifferent(String string1, String string2) {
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
		deleteTempFiles(zipToMap(imageUrls1, imageUrls2).leftOnly);
	}

	public static boolean isGroupingByDate() {
		return Preferences.d().showGroupingByDate;
	}

	public static GroupService getAddressBook() {
		if (addressBook == null) {
			addressBook = ServiceLocator.getService(GroupService.class);
		}

		return addressBook;
	}

	public static String normalizePath(String dir) {
		return dir == null ? null : new File(dir).getPath();
	}

	public static boolean hasProviderAuthority(String packageName, String authority) {
		try {
			PackageInfo packageInfo = CoreUtils.getPackageManager().getPackageInfo(packageName, PackageManager.GET_PROVIDERS);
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
		if (!isIpv4Address(value)) {
			throw new InvalidIPAddressException(value);
		}
	}

	public static boolean allHaveState2(List<SignerItem2> signers) {
		for (SignerItem2 signer : signers) {
			if (signer.position != 2) {
				return false;
			}
		}

		return true;
	}

	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable ex) throws T {
		throw (T) ex;
	}
}
