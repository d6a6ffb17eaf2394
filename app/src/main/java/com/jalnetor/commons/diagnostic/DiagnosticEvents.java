/*
 * Holds the string tags that label diagnostic events, plus two arrays of tags grouped for
 * suppression. The tag constants are public static final String literals, so Java inlines them
 * into the code that uses them, and a changed value reaches callers only once they are recompiled.
 * Tags are plain strings, so two constants match whenever their values are equal, whatever their
 * names.
 */
package com.jalnetor.commons.diagnostic;

/**
 * Has only the implicit public constructor and no instance state; every member is static and used
 * through the class name.
 */
public class DiagnosticEvents {
  /**
   * Most values are the constant's name in UpperCamelCase, for example NOTIFY_DATA_SET_CHANGED
   * holds "NotifyDataSetChanged"; UID and GC keep their capitals, and the ATTACHMENTS_ constants
   * drop their digit.
   */
  public static final String REFRESH = "Refresh";
  public static final String SYNC = "Sync";
  public static final String MISC = "Misc";
  public static final String IDLE = "Idle";
  public static final String WAKE = "Wake";
  public static final String NOOP = "Noop";
  public static final String ADD = "Add";
  public static final String NETWORK = "Network";
  public static final String CONNECTIONS = "Connections";
  public static final String PROGRESS = "Progress";
  public static final String START = "Start";
  public static final String PRELOAD = "Preload";
  public static final String SAVE = "Save";
  public static final String CLEANUP = "Cleanup";
  public static final String CURSOR = "Cursor";
  public static final String COMPOSE = "Compose";
  public static final String FIRE = "Fire";
  public static final String NOTIFY_DATA_SET_CHANGED = "NotifyDataSetChanged";
  public static final String NEW_MAIL = "NewMail";
  public static final String NEXT = "Next";
  public static final String WEB_DAV = "WebDav";
  public static final String MOVE = "Move";
  public static final String CONNECTION_MANAGEMENT = "ConnectionManagement";
  public static final String XXX = "Xxx";
  public static final String STATUS = "Status";
  public static final String REFERENCES = "References";
  public static final String WIDGET_HOST = "WidgetHost";
  public static final String DRAFTS = "Drafts";
  public static final String CONTACTS = "Contacts";
  public static final String SPAM = "Spam";
  public static final String X1 = "X1";
  public static final String DISPOSITION = "Disposition";
  public static final String GET_BY_UID = "GetByUid";
  public static final String WEB_VIEW = "WebView";
  public static final String MESSAGES_INVALIDATE = "MessagesInvalidate";
  public static final String STUB_CERTIFICATES = "StubCertificates";
  public static final String MEMORY_MODEL = "MemoryModel";
  public static final String WIDGET_COUNTER = "WidgetCounter";
  /**
   * WIDGET_LIST and WIDGET_LIST_FACTORY hold different strings, so a check by equals on one never
   * matches the other, even though one value starts with the other.
   */
  public static final String WIDGET_LIST = "WidgetList";
  public static final String WIDGET_LIST_FACTORY = "WidgetListFactory";
  public static final String CRYPTO = "Crypto";
  public static final String NAVIGATION = "Navigation";
  public static final String ADAPTER = "Adapter";
  public static final String DEX = "Dex";
  public static final String AUTH_TOKEN = "AuthToken";
  public static final String DELAY = "Delay";
  public static final String ADS_STATISTIC = "AdsStatistic";
  public static final String PENDING = "Pending";
  public static final String BATTERY = "Battery";
  public static final String NOTIFICATIONS = "Notifications";
  public static final String FILTER = "Filter";
  public static final String BACK = "Back";
  public static final String DRAWER = "Drawer";
  public static final String RULES = "Rules";
  public static final String BUG = "Bug";
  /**
   * BUG_1, BUG_2, BUG_3 and BUG_6 each keep their digit in the value, so they stay distinct from
   * BUG and from each other.
   */
  public static final String BUG_1 = "Bug1";
  public static final String BUG_2 = "Bug2";
  public static final String BUG_3 = "Bug3";
  public static final String BUG_6 = "Bug6";
  public static final String BACKGROUND = "Background";
  public static final String WIDGET_VIEW = "WidgetView";
  /**
   * The value is all capitals, unlike GET_BY_UID's "GetByUid"; String.equals is case-sensitive, so
   * "UID" does not match "Uid".
   */
  public static final String UID = "UID";
  public static final String SUBSCRIBED = "Subscribed";
  public static final String CONNECTION_STATUS = "ConnectionStatus";
  public static final String KEEP_ALIVE_TIMER = "KeepAliveTimer";
  public static final String CHECK_MAIL_TIMER = "CheckMailTimer";
  public static final String TASKS_QUEUE = "TasksQueue";
  public static final String EWS = "Ews";
  public static final String THREADING = "Threading";
  public static final String FLAGS = "Flags";
  public static final String SLEEP = "Sleep";
  public static final String POWER = "Power";
  public static final String MENU = "Menu";
  public static final String DIAGNOSTIC = "Diagnostic";
  public static final String MEMORY = "Memory";
  public static final String CONTENT_PROVIDER = "ContentProvider";
  /**
   * Equal to the "Warning" literal written into both suppression arrays, so a check by equals
   * treats them as one tag. The arrays hold their own literal rather than this constant, so
   * changing this value would leave them unchanged.
   */
  public static final String WARNING = "Warning";
  public static final String XLOADER = "XLoader";
  public static final String DATABASE = "Database";
  public static final String GC = "GC";
  public static final String WEB_VIEW_URLS = "WebViewUrls";
  public static final String WEB_CACHE = "WebCache";
  public static final String EMBEDDED = "Embedded";
  public static final String OAUTH = "OAuth";
  public static final String VISIBLE_UNREAD_COUNT = "VisibleUnreadCount";
  public static final String X_OPERATIONS = "XOperations";
  public static final String PEOPLE_CACHE = "PeopleCache";
  /**
   * ATTACHMENTS_1 through ATTACHMENTS_12 all hold "Attachments", so no tag comparison can tell
   * them apart. They are compile-time constants, and equal string constants are interned, so even
   * == between any two of them is true.
   */
  public static final String ATTACHMENTS_1 = "Attachments";
  public static final String OPEN_ATTACHMENT = "OpenAttachment";
  public static final String DATA_USAGE = "DataUsage";
  public static final String LICENSING = "Licensing";
  public static final String ATTACHMENTS_2 = "Attachments";
  public static final String ATTACHMENTS_3 = "Attachments";
  public static final String ATTACHMENTS_4 = "Attachments";
  public static final String ATTACHMENTS_5 = "Attachments";
  public static final String ATTACHMENTS_6 = "Attachments";
  public static final String ATTACHMENTS_7 = "Attachments";
  public static final String ATTACHMENTS_8 = "Attachments";
  public static final String ATTACHMENTS_9 = "Attachments";
  public static final String ATTACHMENTS_10 = "Attachments";
  public static final String ATTACHMENTS_11 = "Attachments";
  public static final String ATTACHMENTS_12 = "Attachments";
  public static final String HTML_TEXT_IMAGES = "HtmlTextImages";
  public static final String MESSAGE_IDS = "MessageIds";
  public static final String MIGRATION = "Migration";
  public static final String ERRORS_REPORTING = "ErrorsReporting";
  public static final String SHOW_RAW_CONTENT = "ShowRawContent";
  public static final String FINGERPRINT = "Fingerprint";
  public static final String SNIPPET = "Snippet";
  public static final String REFRESH_ACCOUNTS = "RefreshAccounts";
  /**
   * GC, GC_DEEP and GC_SHORT are three distinct values; a check by equals on "GC" matches neither
   * of the other two.
   */
  public static final String GC_DEEP = "GcDeep";
  public static final String GC_SHORT = "GcShort";
  public static final String MESSAGE_LOADING = "MessageLoading";
  public static final String UPDATE_FLAGS = "UpdateFlags";
  public static final String Y_MAIL = "YMail";
  public static final String TEST_1 = "Test1";
  public static final String DELETE = "Delete";
  public static final String MESSAGES_READER = "MessagesReader";
  public static final String ACTIVITY = "Activity";
  public static final String SMTP = "Smtp";
  public static final String CHANNEL = "Channel";
  public static final String VIBRATE = "Vibrate";
  public static final String SPEED = "Speed";
  public static final String DEV = "Dev";
  public static final String CACHE = "Cache";
  public static final String SDCARD = "Sdcard";
  public static final String LIST_LOADING = "ListLoading";
  public static final String RECOVER_TIMER = "RecoverTimer";
  public static final String RMS = "Rms";
  public static final String SENT_MAIL = "SentMail";
  public static final String SESSION_CONTROLLER = "SessionController";
  /**
   * DB ("Db") and DATABASE ("Database") are separate tags with different values.
   */
  public static final String DB = "Db";
  public static final String EXCHANGE = "Exchange";
  /**
   * Lists four tags: "StackTrace" and "Ioc" have no constant in this class, DEX is the only entry
   * that uses a constant, and "Warning" is written out although it equals WARNING. The field is a
   * non-final public array, so other code can reassign the reference or any element, and every
   * reader sees the change.
   */
  public static String[] SUPPRESSED_TAGS = new String[] {
  "StackTrace", "Ioc", DEX, "Warning"
  };
  /**
   * Starts with the same four tags as SUPPRESSED_TAGS, in the same order, and adds "WebViewUrls",
   * "Embedded" and "Channel", which equal WEB_VIEW_URLS, EMBEDDED and CHANNEL. The two arrays are
   * separate objects, so changing one leaves the other as it was.
   */
  public static String[] SUPPRESSED_TAGS_EXTENDED = new String[] {
  "StackTrace", "Ioc", DEX, "Warning", "WebViewUrls", "Embedded", "Channel"
  };
}
