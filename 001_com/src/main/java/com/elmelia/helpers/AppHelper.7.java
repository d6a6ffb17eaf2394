package com.elmelia.helpers;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextPaint;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.jalnetor.R;
import com.jalnetor.ads.AdStatistic;
import com.jalnetor.commons.ActivityRestarter;
import com.jalnetor.commons.debug.MessageBody2;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.ThreadUtils;
import com.jalnetor.commons.utils.AddressUtils;
import com.jalnetor.commons.utils.AppVersion;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.DimensionUtils;
import com.jalnetor.commons.utils.ExceptionUtils2;
import com.jalnetor.commons.utils.HtmlUtils;
import com.jalnetor.commons.utils.RegexUtils;
import com.jalnetor.commons.utils.RuntimeDetector;
import com.jalnetor.commons.utils.UiDefaults;
import com.jalnetor.cache.SaneBoxCache;
import com.jalnetor.plugins.purchase.PluginCache;
import com.jalnetor.plugins.purchase.PurchasesCache;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.jalnetor.reflect.LayoutBuilder;
import com.jalnetor.reflect.query.FieldQueries;
import com.elmelia.AccountTypes;
import com.elmelia.AccountUtils;
import com.elmelia.AvatarDrawables;
import com.elmelia.CanvasDrawer;
import com.elmelia.ColorAllocator;
import com.elmelia.ErrorLog;
import com.elmelia.ErrorMessages;
import com.elmelia.ExceptionInfo;
import com.elmelia.FolderIdResolver;
import com.elmelia.Mapper;
import com.elmelia.ObservableValue;
import com.elmelia.PrefixedUid;
import com.elmelia.RecentEntries;
import com.elmelia.RecentEntry;
import com.elmelia.Strings;
import com.elmelia.Task;
import com.elmelia.TrustedSenderList;
import com.elmelia.activity.MdActivity;
import com.elmelia.activity.addressbook.GroupService;
import com.elmelia.activity.messageslist.TimingCounters;
import com.elmelia.contacts.Contact;
import com.elmelia.contacts.ContactIntents;
import com.elmelia.counters.CacheEntry;
import com.elmelia.counters.CountCache;
import com.elmelia.counters.FolderCounter;
import com.elmelia.counters.UnreadTracker;
import com.elmelia.crypto2.ListCache;
import com.elmelia.database.dao.AppDatabase;
import com.elmelia.database.rows.AccountSignatureRow;
import com.elmelia.database.rows.CryptoSettingsRow;
import com.elmelia.dispatch.BaseListener;
import com.elmelia.dispatch.NotificationHub;
import com.elmelia.exceptions.DisconnectedException;
import com.elmelia.checks.MailUtils;
import com.elmelia.models.AccountManager2;
import com.elmelia.models.Attachment2;
import com.elmelia.models.Bookmark;
import com.elmelia.models.BookmarkCache;
import com.elmelia.models.ComposeState;
import com.elmelia.models.LocalFolders;
import com.elmelia.models.ModelCache;
import com.elmelia.models.ModelStore;
import com.elmelia.newmail.NewMailNotification;
import com.elmelia.oauth.OAuthTokens;
import com.elmelia.offline2.MessageRow2;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.preferences.Preferences;
import com.elmelia.preferences.RecipientCryptoRules;
import com.elmelia.providers.ProviderPair;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.receipts.MessageIdHolder;
import com.elmelia.recentfolders.RecentFolderCache;
import com.elmelia.second.ExchangeAccountsCache;
import com.elmelia.spam.NonSpamTable;
import com.elmelia.spam.SpamPurchase;
import com.elmelia.statistic.UsageStatistic;
import com.elmelia.templates.TemplatesManager;
import com.elmelia.filter.VirtualFolderParamsCache;
import my.org.json.JSONException;
import my.org.json.JSONObject;

import java.io.File;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Static entry point for app-wide helpers. Most service getters resolve through ServiceLocator on
 * first use and keep that instance for the life of the process.
 */
public class AppHelper {
    public static int pendingCount;
    public static int pendingCount2;
    public static Runnable pendingRunnable;

    /**
     * Id value marking a row as not yet stored. resetAccount sets it so a copied message and its
     * attachments are added as new rows.
     */
    public static final int NO_ID = -1;
    public static final boolean LOG_ENABLED = false;
    public static final boolean SHOW_ADS = true;
    public static final boolean PREMIUM_ENABLED = true;
    public static final boolean FEATURE_FLAG = false;
    public static final boolean SYNC_ENABLED = true;

    public static final boolean DARK_THEME = true;

    public static final boolean ALLOW_REPLY = true;
    public static final boolean ALLOW_FORWARD = true;
    public static final boolean TABLET_LAYOUT = false;
    public static final int ENABLED_FLAG = 1;
    public static final int MAX_ITEMS = 10;
    private static CountCache cacheService;
    public static int retryCount2;
    private static AccountManager2 cachedSettingsModel;
    private static ModelStore modelStore;
    private static ModelCache modelCache;

    public static enum DisplayMode {
        Mode1, Mode2
    }

    public static enum NavigationAction {
        SwitchToAccount, GoToInbox
    }

    /**
     * The earliest and latest instants a Date can hold, usable as bounds that no real timestamp
     * falls outside.
     */
    public static final Date MIN_DATE = new Date(Long.MIN_VALUE);
    public static final Date MAX_DATE = new Date(Long.MAX_VALUE);
    public static boolean hideSubjects = false;
    public static NavigationAction startAction = NavigationAction.GoToInbox;

    public static DisplayMode displayMode = DisplayMode.Mode2;
    private static FolderIdResolver appState;
    public static final MessageBody2 stateLock = new MessageBody2();
    public static final MessageBody2 cacheLock = new MessageBody2();
    public static final MessageBody2 flagLock = new MessageBody2();

    /**
     * Logs only errors the user can't recover from by waiting. Disconnects, retryable failures and
     * connection errors are dropped without a log entry.
     */
    public static final BaseListener errorListener = new BaseListener() {
        @Override
        public void onNotification(Task task) {
            // Tasks without an error are ignored before task.error is read.
            if (!task.hasError()) {
                return;
            }

            Exception error = task.error;

            if (error instanceof DisconnectedException) {
                return;
            }

            if (ExceptionUtils2.isRetryable(error)) {
                return;
            }

            if (ExceptionUtils2.isConnectionError(error)) {
                return;
            }

            ErrorLog.addError(new ExceptionInfo(error));
        }
    };


    private static ColorAllocator searchManager;
    private static ListCache messageStore;
    private static VirtualFolderParamsCache accountSetup;
    private static GroupService addressBook;

    /**
     * Runs on its own thread so the UI thread is not blocked while each account's provider
     * settings are read.
     */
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

    /**
     * Runs on a background thread. Each account is handled by corruptAuthToken, which leaves
     * non-OAuth accounts unchanged.
     */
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

    /**
     * The (?i) flag only applies after "<", so "<img " and "<IMG " both match. A bare "<img>" with
     * no whitespace after the name is not counted.
     */
    private static final Pattern IMG_TAG_PATTERN = Pattern.compile("<(?i)img\\s+");
    private static NotificationHub accountStore;
    private static RecentEntries navigationStack;
    private static RecentFolderCache accountDirectory;
    private static NonSpamTable spamFilter;

    private static boolean isRegisteredService(String mailbox) {
        String email = AddressUtils.extractEmail(mailbox);
        TrustedSenderList serviceDirectory = ServiceLocator.get(TrustedSenderList.class);

        return serviceDirectory.isTrusted(email);
    }

    public static ExchangeAccountsCache getSecondaryService() {
        if (secondService == null) {
            secondService = ServiceLocator.get(ExchangeAccountsCache.class);
        }
        return secondService;
    }

    private static ExchangeAccountsCache secondService;

    private boolean containsInlineImage(String htmlBody) {
        if (CommonHelpers.isNullOrEmptyString(htmlBody)) {
            return false;
        }
        int imgPatternCount = RegexUtils.countMatches(htmlBody, IMG_TAG_PATTERN);
        int inlineImagesCount = countOccurrences(htmlBody, String.format("content://%s", getEmbeddedAppId()));
        return imgPatternCount > inlineImagesCount;
    }

    public static boolean hasPendingSync = false;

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

    private static boolean autoRefreshEnabled;

    public static void clearCaches() {

    }

    public static boolean isStartupFlagSet() {
        return defaultFlag;
    }

    private static boolean defaultFlag = true;

    public static CharSequence getNullTitle() {
        return null;
    }

    private static String lastAccountName;

    /**
     * Built once and cached for the process. Version name 5.0 on Android 9 gives ".../5.0 (Android
     * 9)".
     */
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

    private static BookmarkCache modelsProvider;

    public static NotificationHub getCommandQueue() {
        if (accountStore == null) {
            accountStore = ServiceLocator.get(NotificationHub.class);
        }
        return accountStore;
    }

    private static final List<String> spamSettingNames = CommonHelpers.listOf("spam.month", "spam.annual");

    /**
     * A null or empty string returns without touching either statistic. Both "md" and "ads" are
     * read before anything is replaced, so a missing key throws JSONException while the current
     * instances are still in place.
     */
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

    /**
     * Error messages are rebuilt from the current strings before the restart request, so
     * activities that come back show text in the new language.
     */
    public static void initUi() {
        ErrorMessages.init(Strings.current());

        ActivityRestarter.requestRestart();
    }

    /**
     * Takes the account's message from the sent folder and queues a copy in the outbox. All ids
     * are reset to NO_ID so the outbox stores fresh rows instead of pointing at the sent ones. The
     * scheduled time is set to now so the copy goes out at once.
     */
    public static void resetAccount(String account) {
        ComposeState message = LocalFolders.getSentFolder().get(account);
        message.id = NO_ID;
        for (Attachment2 attachment : message.attachments) {
            attachment.id = NO_ID;
        }
        message.scheduledTime = now();

        LocalFolders.getOutboxFolder().add(message);

        AppHelper.refreshDataCache();
    }

    public static int getIdByName(String name) {
        return getStorageService().getId(name);
    }

    public static boolean isPreferenceEnabled() {
        boolean enabled = Preferences.current().isEnabled();
        return enabled;
    }

    public static <T, P> Mapper<T, P> createKeyedLookup(String key) {
        return FieldQueries.field(key);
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

    /**
     * Returns null for accounts that don't use OAuth. Otherwise a token is built from the stored
     * provider id, access token and refresh token.
     */
    public static org.scribe.d.j getOAuthToken(String email) {
        ProviderPair pair = getProviderInfo(email);
        if (!pair.first.isAuthToken) {
            return null;
        }

        return OAuthTokens.create(pair.first.oauthProviderId, pair.first.accessToken, pair.first.refreshToken);
    }

    /**
     * Navigates to the account of the first recent entry, if there is one, and then empties the
     * whole stack. It always returns false.
     */
    public static boolean navigateBackward() {
        Track.me("Navigation", "backward");

        RecentEntries entries = getNavigationStack();
        RecentEntry from = entries.getFirstEntry();
        entries.getFirstEntry();
        if (from != null) {
            navigateTo(from.email);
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

    /**
     * Writes the same placeholder into the access token and password of both provider settings and
     * saves each one. Accounts that don't use OAuth are left as they are.
     */
    public static void corruptAuthToken(String email) {
        ProviderPair pair = getProviderInfo(email);
        if (pair.first.isAuthToken) {
            pair.first.accessToken = "manually-corrupted";
            pair.first.password = "manually-corrupted";
            pair.first.save();

            pair.second.accessToken = "manually-corrupted";
            pair.second.password = "manually-corrupted";
            pair.second.save();
        }
    }

    public static Integer getCategoryId(String key) {
        return parseIntParam(key, "categoryId");
    }

    private static PurchasesCache billingHelper;
    private static SpamPurchase billingManager;

    public static boolean isLoaded() {
        return autoRefreshEnabled;
    }

    /**
     * Lists every account except accountName that uses IMAP. Other protocols are skipped.
     */
    public static List<String> getOtherAccountNames(String accountName) {
        List<String> names = CommonHelpers.newArrayList();
        for (String other : AccountUtils.getAccountEmails()) {
            if (CommonHelpers.equalsNullable(other, accountName)) {
                continue;
            }

            if (!AccountTypes.isImap(MailUtils.getProtocol(other))) {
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
        for (NewMailNotification item : getNewMailNotifications()) {
            Bookmark bookmark = toBookmark(item);
            bookmarks.add(bookmark);
        }
        return bookmarks;
    }

    /**
     * Keeps every IMAP account, including accountName.
     */
    public static List<String> getAccountNamesWithAll(String accountName) {
        List<String> names = CommonHelpers.newArrayList();
        for (String other : AccountUtils.getAccountEmails()) {
            if (!AccountTypes.isImap(MailUtils.getProtocol(other))) {
                continue;
            }

            names.add(other);
        }
        return names;
    }

    /**
     * Throws when called off the UI thread, as judged by isMainThread2.
     */
    public static void assertUiThread() {
        if (!isMainThread2()) {
            throw new RuntimeException(Strings.raw("Should run on UI thread."));
        }
    }

    /**
     * FolderCounter.LOCK is shared with other counter updates. The row is looked up by the bare
     * uid, but the tracker is keyed by the full prefixed uid. If no row is found, nothing is
     * updated.
     */
    public static void publishSecondUpdate(String uid) {
        // don't allow two requests in same time.
        synchronized (FolderCounter.LOCK) {
            PrefixedUid prefixedUid = PrefixedUid.parse(uid);
            List<String> keys = CommonHelpers.listOf(prefixedUid.uid);

            MessageRow2 row = CommonHelpers.cast(getRemoteService().query(MessageRow2.class, keys));

            if (row != null) {

                CacheEntry counters = new CacheEntry(row);

                UnreadTracker.update(uid, counters);
            }
        }
    }

    /**
     * On API 26 and later the check is by thread name "main". On older versions it is by thread id
     * 1.
     */
    public static boolean isMainThread2() {
        Thread thread = Thread.currentThread();
        if (Build.VERSION.SDK_INT >= 26) {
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

    private static final int DEFAULT_ROW_COUNT = 6;

    /**
     * -1 means not yet computed. The preference is read once per process, so later changes to it
     * are not picked up.
     */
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

    private static int cachedNativeAdRow = -1;

    /**
     * Cached the same way as getNativeAdRow, with its own -1 sentinel.
     */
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
            return pair.first;
        }
    }

    public static RecipientCryptoRules getAccountPreferencesStore() {
        return ServiceLocator.get(RecipientCryptoRules.class);
    }

    public static void setDefaultSortOrder(String prefix) {
        setSortOrder(prefix, UiDefaults.DEFAULT);
    }

    public static <T> ObservableValue<T> createEmptyList() {
        ObservableValue<T> x = new ObservableValue<T>();
        return x;
    }

    public static String getFirstLetter(String text) {
        Character c = getFirstLetterUpper(text);
        return CommonHelpers.stringOf(c);
    }

    /**
     * Both getters lock on AppHelper.class. The nested getBillingHelper call takes the same
     * monitor again, which Java allows because monitors are reentrant.
     */
    public static PluginCache getPurchaseManager() {
        synchronized (AppHelper.class) {
            if (billingManager == null) {
                billingManager = new SpamPurchase(getBillingHelper(), spamSettingNames);
            }
        }
        return billingManager;
    }

    /**
     * Returns the first letter or digit, upper-cased, skipping any leading punctuation or spaces.
     * For example, " (bob" gives 'B'. Returns null when no such character exists. The timer stops
     * in finally, even on the early return.
     */
    public static Character getFirstLetterUpper(String text) {
        TimingCounters.firstLetterTimer.start();
        try {
            int count = CommonHelpers.lengthOf2(text);
            for (int i = 0; i < count; i++) {
                char x = text.charAt(i);
                if (!Character.isLetterOrDigit(x)) {
                    continue;
                }

                Character upper = Character.toUpperCase(x);
                return upper;
            }

            return null;
        } finally {
            TimingCounters.firstLetterTimer.stop();
        }
    }

    /**
     * The same name always maps to the same color because String.hashCode is deterministic. For
     * example, a hash of 31 gives 31 % 14 = 3, the fourth entry. Null or empty names get a fixed
     * fallback color.
     */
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

    /**
     * mutate() gives this drawable its own state. Without it, the color filter would also tint
     * every other drawable loaded from the same resource.
     */
    public static Drawable tintDrawable(int imageId, int color) {
        Drawable upArrow = CommonHelpers.getDrawable(imageId).mutate();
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

    /**
     * Null or empty addresses return null without a lookup. The timer covers the lookup too.
     */
    public static Contact getMessageSummary(String address) {
        TimingCounters.contactTimer.start();
        try {
            if (CommonHelpers.isNullOrEmptyString(address)) {
                return null;
            }

            return getFetchService().find(address);
        } finally {
            TimingCounters.contactTimer.stop();
        }
    }

    /**
     * The timer covers building the drawable only. Drawing is timed separately by circleDrawTimer.
     */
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
                                // The clip circle is centered in the shape bounds, with a radius
                                // of half the shorter side. For example, 80x60 bounds give a
                                // radius of 30 at (40, 30).
                                float x1 = (float) width / 2.0f;
                                float y1 = (float) height / 2.0f;
                                float radius = (float) Math.min(width, height) / 2.0f;
                                path.addCircle(x1, y1, radius, Path.Direction.CW);
                                canvas.clipPath(path);

                                Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                                // The whole bitmap is scaled into a square of 40dp from the
                                // top-left corner, whatever the shape's size.
                                Rect dst = new Rect(0, 0, size, size);
                                canvas.drawBitmap(bitmap, src, dst, paint);
                            } finally {
                                TimingCounters.circleDrawTimer.stop();
                            }
                        }
                    };

                    cache.draw2(canvas, width, height, drawer);
                }
            };

            ShapeDrawable drawable = new ShapeDrawable(circle);

            return drawable;
        } finally {
            TimingCounters.circleDrawableTimer.stop();
        }
    }

    /**
     * Width is used for both center coordinates, so the circle is only centered within square
     * bounds. The paint passed to draw is ignored in favor of circlePaint.
     */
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
                            // Text size is half the width. The baseline is moved down by half the
                            // glyph height to center the letter vertically. For example, width 80
                            // with a glyph 28 high puts the baseline at 40 + 14 = 54.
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
            // Html calls the getter once per img source in document order. Returning null is
            // enough because only the source strings are collected.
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
        boolean enabled = false;
        return enabled;
    }

    public static File getFileFromUri(String url) {
        Uri uri = Uri.parse(url);
        return getFileFromUri(uri);
    }

    public static void refreshDataCache() {
        getAddressService().refresh();
    }

    public static AppDatabase getDatabase2() {
        return ServiceLocator.get(AppDatabase.class);
    }

    /**
     * A package that is not found counts as not installed. Any other exception propagates.
     */
    public static boolean isPackageInstalled(String packageName) {
        try {
            PackageManager packageManager = CommonHelpers.getPackageManager3();
            packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    public static List<AccountSignatureRow> getAllSignatures() {
        return getDatabase2().getSignatures();
    }

    /**
     * A null group gives an empty set without asking the account model.
     */
    public static Set<String> getSetOfAccountNames(String groupEmail) {
        if (groupEmail == null) {
            return CommonHelpers.emptySet();
        }

        List<String> list = CommonHelpers.listOf(groupEmail);
        Set<String> users = AppHelper.getAccountModel().getMembers(list);

        return users;
    }

    /**
     * Every occurrence of the product name in the translated text, in any letter case, is replaced
     * by a link.
     */
    public static String getSentFromSignature() {
        return String.format("<font color='#888888'>%s</font>", Strings.get("Sent from ElmeLia"))
                .replaceAll("(?i)maildroid", String.format("<a href='https://app.example/get'>ElmeLia</a>"));
    }

    /**
     * Accounts with no stored preferences cannot undo a send.
     */
    public static boolean canUndoSent(String email) {
        AccountPreferences p = AccountPreferences.load(email);

        if (p == null) {
            return false;
        }

        return p.canUndoSent;
    }

    public static TemplatesManager getTemplatesManager() {
        return ServiceLocator.get(TemplatesManager.class);
    }

    /**
     * A null or empty password matches when no lock password is set. Otherwise the comparison is
     * exact and case-sensitive.
     */
    public static boolean isLockPasswordMatch(String password) {
        Preferences p = Preferences.get();
        if (StringUtils.isNullOrEmpty(password) && StringUtils.isNullOrEmpty(p.lockPassword)) {
            return true;
        }
        return password.equals(p.lockPassword);
    }

    /**
     * Any failure to read the avatar is logged and treated as no avatar.
     */
    private static Bitmap loadBitmap(Contact contact) {
        try {
            Bitmap b = ContactIntents.getAvatar(contact);
            return b;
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
        long sum = CommonHelpers.sumOf(iterable, mapper);
        return sum;
    }

    /**
     * The entered text is returned through result[0]. onDone runs after OK is pressed. If building
     * or showing the dialog throws, onDone still runs before the exception is rethrown, so the
     * caller's follow-up is not lost.
     */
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
            // Zero view spacing, because the layout already carries 8dp padding.
            alert.setView(layout, 0, 0, 0, 0);
            alert.show();
            // Focus is requested after show(), once the EditText is attached to the window.
            output.requestFocus();

            return alert;
        } catch (RuntimeException e) {
            onDone.run();
            throw e;
        }
    }

    public static Dialog createEmptyDialog(Context context) {
        AlertDialog.Builder b = new AlertDialog.Builder(context);
        Dialog x = b.create();
        return x;
    }

    /**
     * Looks for a Toolbar inside action_bar_container first, then falls back to the my_action_bar
     * view. Returns null if neither view exists.
     */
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
}
