package com.elmelia.helpers;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.print.PrintManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnetor.FragmentWrapper;
import com.jalnetor.R;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.json.JsonMapper;
import com.jalnetor.commons.ThreadIxContext;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.DimensionUtils;
import com.jalnetor.commons.utils.ExceptionUtils2;
import com.jalnetor.commons.utils.MessageConverter;
import com.jalnetor.commons.utils.ResourceUtils;
import com.jalnetor.commons.utils.SqlSettings;
import com.jalnetor.commons.utils.ThemeUtils;
import com.jalnetor.commons.utils.UiDefaults;
import com.jalnetor.commons.utils.UriPaths;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.jalnetor.reflect.LayoutBuilder;
import com.jalnetor.reflect.query.FieldQueries;
import com.elmelia.DisplayLayout;
import com.elmelia.Extractors;
import com.elmelia.FileUriHelper;
import com.elmelia.IntentExtras;
import com.elmelia.Mapper;
import com.elmelia.ObservableValue;
import com.elmelia.RecentEntries;
import com.elmelia.RecentEntry;
import com.elmelia.ShowListener;
import com.elmelia.StoragePaths;
import com.elmelia.Task;
import com.elmelia.TaskType;
import com.elmelia.TripleStringCallback;
import com.jalnetor.pgp.UnexpectedException;
import com.elmelia.activity.messagecompose.CryptoIdentityInfo;
import com.elmelia.activity.messagecompose.ListSelection;
import com.elmelia.callbacks.StoredMessage;
import com.elmelia.checks.FolderNames;
import com.elmelia.checks.MailUtils;
import com.elmelia.collections.MultiMap;
import com.elmelia.SenderEntry;
import com.elmelia.database.QueryBuilder;
import com.elmelia.db.AsyncCache;
import com.elmelia.models.Attachment2;
import com.elmelia.models.AccountRecord;
import com.elmelia.models.ComposeState;
import com.elmelia.offline2.AddressBook;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.preferences.Preferences;
import com.elmelia.receipts.DispositionRecord;
import com.elmelia.recentfolders.RecentFolderCache;
import com.elmelia.second.PairListener;
import com.elmelia.spam.SpamPurchase;
import com.elmelia.theme.ThemeColor;
import com.elmelia.service.ServiceOperation;
import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import javax.mail.Address;
import javax.mail.FolderNotFoundException;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.ParseException;
import microsoft.exchange.webservices.data.IServiceResponseException;
import my.org.json.JSONException;
import my.org.json.JSONObject;

public class AppHelper {
    public static final boolean ALLOW_REPLY = true;
    public static final boolean FEATURE_FLAG = false;
    public static final int ENABLED_FLAG = 1;
    /**
     * The extreme epoch-millisecond values, usable as open ends in date range comparisons.
     */
    public static final Date MIN_DATE = new Date(Long.MIN_VALUE);
    public static final Date MAX_DATE = new Date(Long.MAX_VALUE);

    public enum DisplayMode {
        Mode1, Mode2;
    }

    public enum NavigationAction {
        SwitchToAccount, GoToInbox;
    }

    public static boolean enabled2 = true;
    public static final Object nullPlaceholder = FieldQueries.ANY_VALUE;
    public static boolean forceRefresh = false;
    public static ThemeColor themeColor = ThemeColor.ColorPrimaryDark;
    public static DisplayMode displayMode = DisplayMode.Mode2;
    public static Runnable pendingRunnable;
    public static int pendingCount2;
    public static int retryCount2;
    private static ExecutorService executor = Executors.newSingleThreadExecutor();
    private static WeakHashMap<SenderEntry.Contact, Bitmap> bitmapCache = CommonHelpers.newWeakHashMap();
    private static Bitmap cachedBitmap;
    private static boolean defaultFlag = true;
    private static boolean enabledFlag = true;
    private static SpamPurchase billingManager;

    /**
     * Returns the positions only: 3 items give [0, 1, 2]. The elements themselves are never read.
     */
    public static <T> Integer[] indicesOf(T[] items) {
        Integer[] indices = new Integer[items.length];
        for (int i = 0; i < indices.length; i++)
            indices[i] = i;

        return indices;
    }

    /**
     * A null html yields false. The match ignores case, so for filename "a.png" the text
     * "CID:a.png" also counts.
     */
    public static boolean containsCidRef(String html, String filename) {
        return html != null ? StringUtils.containsIgnoreCase(html, String.format("cid:%s", filename))
                : false;
    }

    public static String formatTrackedName(String path, String id, String key) {
        return replaceIgnoreCase(path, id, key, true);
    }

    public static String formatAccountName(String path, String id, String key) {
        return replaceSegment(path, id, key, false);
    }

    public static String formatAccountPath(String path, String id, String key) {
        return replaceSegment(path, id, key, true);
    }

    /**
     * A null path gives just the bracketed name, e.g. "[Inbox]". Otherwise the name is appended
     * after a dot, e.g. "root.[Inbox]".
     */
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

    /**
     * prefix is used as the parent directory, not as part of the file name. The name is newUuid()
     * plus the extension: "txt" gives "<uuid>.txt", and a null or empty ext adds no extension. The
     * parent directory is created before the File is returned.
     */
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

    /**
     * This is an unchecked cast, so a wrong target type fails with ClassCastException at the
     * caller's assignment, not here.
     */
    public static <T> T getLayoutParams(View view) {
        return (T) view.getLayoutParams();
    }

    /**
     * Blue and Orange are fixed, fully opaque ARGB values. The two theme-attribute cases read the
     * activity's theme. Any other ThemeColor throws.
     */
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

    /**
     * Only indices 1 to 8 are valid. Zero and anything outside that range throw.
     */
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

    /**
     * Whether the folder path is a local folder selects the service.
     */
    public static ServiceOperation getService(String email, String path) {
        return getServiceFor(email,
                FolderNames.isLocalFolder(path));
    }

    /**
     * The URI path is resolved under the app data directory.
     */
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

    /**
     * The view's layout params must be RelativeLayout.LayoutParams, otherwise the cast in
     * getLayoutParams fails.
     */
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

    /**
     * margin is given in dp and converted to pixels. The padding setters below take pixels
     * directly.
     */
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

    /**
     * A null array gives an empty list.
     */
    public static <T> List<T> toListOrEmpty(T[] items) {
        return items == null ? CommonHelpers.emptyList() : CommonHelpers.asListOrEmpty(items);
    }

    /**
     * Errors that isTransientError accepts are dropped and never reach Track.
     */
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
        getFolderNotifier().onFolderChanged(account, msgFolder);
        lookup(PairListener.class).onPair(account, msgFolder);
    }

    public static void postTextUpdate(final View view) {
        postToMainThread(new Runnable() {
            @Override
            public void run() {
                AppHelper.showSoftKeyboard(view);
            }
        });
    }

    /**
     * Navigating to the entry already on top of the stack returns early. This keeps duplicate
     * stack entries out and skips the preference save and callbacks.
     */
    public static void navigateForward(String email, String path, String displayName) {
        Track.me("Navigation", "forward %s, %s, %s", email, path, displayName);

        RecentEntries navigationStack = getNavigationStack();
        RecentFolderCache recentFolderCache = getRecentFolderCache();
        RecentEntry e0 = navigationStack.getLastEntry();
        if (e0 != null
                && CommonHelpers.equalsNullable(e0.email, email)
                && CommonHelpers.equalsNullable(e0.path,
                path)) {
            Track.me("Navigation", "Same location... exit");
            return;
        }
        // The order is: navigation stack, recent folders, persisted last-open location, and then
        // listeners. Listeners therefore see preferences already saved.
        navigationStack.addEntry(email, path, displayName);
        recentFolderCache.addOrMoveToTop(email, path, displayName);
        Preferences p = Preferences.getInstance();
        p.lastOpenEmail = email;
        p.lastOpenPath = path;
        p.lastOpenName = displayName;
        p.save();
        CommonHelpers.service(TripleStringCallback.class).onEvent(email, path, displayName);
        // The previous account's folder counts are refreshed only when the account actually
        // changes, not on a folder switch within one account.
        if (e0 != null && CommonHelpers.notEquals(e0.email, email)) {
            refreshFolderCount(e0.email);
        }
        // A null email skips enterMailbox.
        if (email != null) {
            enterMailbox(email);
        }
    }

    public static int getDisplayOrientation() {
        return DisplayLayout.instance.getOrientation();
    }

    /**
     * Undefined and square orientations fall back to the landscape split setting. Any other value
     * throws.
     */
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

    /**
     * This is an exact, case-sensitive match against the fixed pseudo-address "combined-inbox@".
     */
    public static boolean isCombinedInbox(String email) {
        return "combined-inbox@".equals(email);
    }

    public static boolean isNotCombinedInbox(String email) {
        return !"combined-inbox@".equals(email);
    }

    /**
     * Every cache created here shares the one static bitmapCache. Because that map is weak-keyed,
     * a bitmap entry can vanish once its contact is no longer strongly referenced elsewhere.
     */
    public static synchronized AsyncCache<SenderEntry.Contact, Bitmap> createBitmapCache(int size) {
        return new AsyncCache<SenderEntry.Contact, Bitmap>(size, bitmapCache) {
            @Override
            protected Bitmap load(SenderEntry.Contact key) {
                return AppHelper.loadContactBitmap(key);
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
        return CommonHelpers.getFileSize(file);
    }

    public static <Key, T> MultiMap<Key, T> newMap() {
        return CommonHelpers.newMultiMap();
    }

    public static void setUserInteractionsTracking(boolean isEnabled) {
        Track.me("Notifications", "setUserInteractionsTrackingEnabled(%s)", isEnabled);
        defaultFlag = isEnabled;
    }

    /**
     * true stores UiDefaults.lock under IntentExtras.DONT_TALK_TO_SERVER. false sets that value to
     * null.
     */
    public static void setDefaultFlag(boolean isEnabled) {
        if (isEnabled) {
            ThreadIxContext.contextValue(IntentExtras.DONT_TALK_TO_SERVER, UiDefaults.lock);
        }
        else {
            ThreadIxContext.contextValue(IntentExtras.DONT_TALK_TO_SERVER, null);
        }
    }

    /**
     * Detection depends on the exact message text of an IllegalStateException anywhere in the
     * cause chain. Different wording is not recognised.
     */
    public static boolean isConnectionPoolShutdown(Exception e) {
        IllegalStateException c = ExceptionUtils2.findCause(e, IllegalStateException.class);
        return c != null
                && CommonHelpers.equalsNullable(c.getMessage(), "Connection pool shut down");
    }

    public static boolean isFolderNotOpen(Exception e) {
        IllegalStateException exception = ExceptionUtils2.findCause(e, IllegalStateException.class);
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

    /**
     * An empty list returns Integer.MIN_VALUE. A null mapped value throws on unboxing.
     */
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

    /**
     * An empty list returns Integer.MAX_VALUE. A null mapped value throws on unboxing.
     */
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
        return new File(StoragePaths.getStorageDir()).exists();
    }

    public static void removeKey(String name) {
        CommonHelpers.ensureParentDirPath(name);
    }

    public static void recycle(Object obj) {
        CommonHelpers.notifyAllOn(obj);
    }

    /**
     * Listeners are notified only when enabling, never when disabling.
     */
    public static void setNotificationsEnabled(boolean enabled) {
        enabledFlag = enabled;
        if (enabled) {
            CommonHelpers.service(ShowListener.class).onEvent();
        }
    }

    public static String getLocaleName() {
        return Locale.getDefault().getDisplayName();
    }

    /**
     * Multi-message deletes never prompt. Only single-message deletes read the preference.
     */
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
        ExceptionUtils2.report(e1, e2);
        throw new UnexpectedException();
    }

    public static boolean fileExists(String location) {
        return location == null ? false : new File(location).exists();
    }

    /**
     * Counts non-overlapping matches: "aaaa" with "aa" gives 2. The empty check also matters for
     * the loop. indexOf with an empty pattern would return offset each time, and the loop would
     * never end.
     */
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

    /**
     * The result is index-aligned with names and has the same length.
     */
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
        return JsonMapper.toJsonString(obj);
    }

    public static JSONObject toJson(Object obj) {
        return JsonMapper.toJson(obj);
    }

    public static String toFileUrl(File file) {
        return String.format("file://%s", file.getPath());
    }

    public static void clearList(List<?> list) {
        CommonHelpers.removeFirstOrNull(list);
    }

    public static boolean isFolderNotFound(Exception exception) {
        return exception == null ? false : ExceptionUtils2.isCausedBy(exception, FolderNotFoundException.class);
    }

    public static FragmentWrapper createHelper(Activity activity) {
        return new FragmentWrapper(activity);
    }

    public static LayoutBuilder wrapView(View view) {
        return LayoutBuilder.wrap(view);
    }

    /**
     * Returns false when called with no arguments.
     */
    public static boolean anyNull(Object... s) {
        for (Object o : s)
            if (o == null)
                return true;
        return false;
    }

    /**
     * For MimeMessage, newsgroup recipients are excluded.
     */
    public static Address[] getAllRecipients(Message message) throws MessagingException {
        return message instanceof MimeMessage ? ((MimeMessage) message).getAllRecipientsWithoutNewsGroups()
                : message.getAllRecipients();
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

    /**
     * Duplicate keys collapse into one entry.
     */
    public static <T, K> Set<K> toKeySet(List<T> messages, Mapper<T, K> toKey) {
        Set<K> ids = CommonHelpers.newHashSet();
        for (T m : messages) {
            K id = toKey.get(m);
            ids.add(id);
        }
        return ids;
    }

    /**
     * Returns true when any record has seen unset. An empty list gives false.
     */
    public static boolean anyNotFlagged(List<DispositionRecord> dispositions) {
        for (DispositionRecord d : dispositions) {
            if (!d.seen) {
                return true;
            }
        }
        return false;
    }

    /**
     * Throws when no running process has this pid.
     */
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

    /**
     * new Handler() binds to the Looper of the calling thread. Calling this from a thread without
     * a Looper throws.
     */
    public static void postToMainThread(Runnable runnable) {
        new Handler().post(runnable);
    }

    /**
     * All References headers are joined with single spaces. In-Reply-To and Message-ID below take
     * only the first header.
     */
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

    /**
     * True only for an IServiceResponseException carrying exactly this message text.
     */
    public static boolean isInternalServerError(Exception e) {
        return !ExceptionUtils2.isInstanceOf(e, IServiceResponseException.class) ? false
                : StringUtils.equals(ExceptionUtils2.getMessage(e),
                "An internal server error occurred. Try again later.");
    }

    public static List<String> toStrings(List<StoredMessage> reference) {
        return mapToList(reference, Extractors.entryIdText);
    }

    public static <T> ObservableValue<T> wrap(T value) {
        return new ObservableValue<T>(value);
    }

    /**
     * True when running in the process named "<package>:errors". The comparison ignores case.
     */
    public static boolean hasErrorReport(Context context) {
        return CommonHelpers.equalsIgnoreCase(getProcessNameSafe(context), context.getPackageName() + ":errors");
    }

    public static Bitmap loadResourceBitmap(int resourceId) {
        return BitmapFactory.decodeResource(CommonHelpers.getResources2(), resourceId);
    }

    /**
     * IOException from the copy is rethrown unchecked.
     */
    public static Uri copyToTempUri(Uri uri) {
        File file = readMessageFromPath(UriPaths.toPath(uri));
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

    /**
     * Example: keys a, b, a give {a=2, b=1}.
     */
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

    /**
     * Only what is quoted. replacement is still parsed by replaceAll, so "$" and "\" in it must be
     * escaped.
     */
    public static String replaceAllLiteral(String source, String what, String replacement) {
        return source.replaceAll(Pattern.quote(what), replacement);
    }

    /**
     * The result comes back in onActivityResult with request code 0x2f.
     */
    public static void openAppSettings(Activity activity) {
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.parse("package:" + getAppAuthority()));
        activity.startActivityForResult(intent, 0x2f);
    }

    /**
     * Null or empty input gives null. Otherwise the value is SQL-escaped first and then encoded.
     */
    public static String normalizeName(String s) {
        return StringUtils.isNullOrEmpty(s) ? null : encodeName(SqlSettings.escape(s));
    }

    public static List<Attachment2> getAttachments(Message message) throws MessagingException, IOException {
        MessageConverter mc = new MessageConverter();
        return mc.extractAttachments(message).attachments;
    }

    /**
     * The delimiter comes from the account's preferences, loaded on each call. Example: "INBOX" +
     * "/" + "Work" gives "INBOX/Work".
     */
    public static String joinHierarchy(String accountId, String parentPath, String name) {
        AccountPreferences p = AccountPreferences.load(accountId);
        return parentPath + p.hierarchyDelimiter + name;
    }

    /**
     * null is replaced by nullPlaceholder, which is the same object as FieldQueries.ANY_VALUE, so
     * callers never get null back.
     */
    public static Object orPlaceholder(Object value) {
        return value == null ? nullPlaceholder : value;
    }
}
