/*
 * Gives the codecs, account-setup and list code a static facade over AppHelper. Most methods pass
 * their arguments unchanged to an inherited static helper and return its result, so their
 * behaviour lives in AppHelper. A smaller set does its own work here: building the WebView link
 * context menu, setting a length filter, testing ConnectionSecurity values, mapping modes and
 * language codes to labels, removing TrackedNotification entries from a caller's list, and
 * converting recipients to and from a flat string list. flattenRecipients and unflattenRecipients
 * share a layout of three strings per recipient and must change together. The three lock fields
 * are the very objects AppHelper holds, so synchronizing on either name takes the same monitor,
 * and every member is static.
 */
package com.elmelia.codecs;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalnetor.activity.UiHost;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.events.EventBus;
import com.jalnetor.commons.overflow.MenuItem2;
import com.jalnetor.commons.utils.EmailDomains;
import com.elmelia.Mapper;
import com.elmelia.Strings;
import com.elmelia.autoconfig.AutoConfigProbe;
import com.elmelia.autoconfig.ConnectionSecurity;
import com.elmelia.autoconfig.ProbeState;
import com.elmelia.autoconfig.ServerConfig;
import com.elmelia.autoconfig.ServerEndpoint;
import com.elmelia.autoconfig.ServerSettings;
import com.elmelia.autoconfig.SocketType;
import com.elmelia.checks.OutgoingParams;
import com.elmelia.crypto.CryptoMode;
import com.elmelia.helpers.AppHelper;
import com.elmelia.holder.ValueHolder;
import com.elmelia.collections.TwoKeyMap;
import com.elmelia.models.Bookmark;
import com.elmelia.models.BookmarkCache;
import com.elmelia.newmail.TrackedNotification;
import com.elmelia.preferences.EncryptionPreferencesCache;
import com.elmelia.preferences.Preferences;
import com.elmelia.activity.messagecompose.Recipient;
import com.elmelia.providers.ProviderSettings;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.mail.Folder;
import javax.mail.Header;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.internet.InternetHeaders;
import javax.mail.internet.MimeMessage;

/**
 * AppHelper as the codecs, account setup and list screens call it: most members are AppHelper's
 * own under the names these callers use.
 */
public class CommonHelper extends AppHelper {

	/** The home list's trailing row that opens the accounts' management. */
	public static final Object settingsLock = syncLock;
	/** The bookmarks list's trailing row that opens the bookmarks' management. */
	public static final Object mailLock = LOCK;
	/** The new-mail list's trailing row. */
	public static final Object uiLock = cacheLock2;

	public static void addTextChangedListener(TextWatcher watcher, TextView... views) {
		addTextWatcher(watcher, views);
	}

	public static String appendColon(String value) {
		return withColon(value);
	}

	/**
	 * A null text appends nothing (a notification without its text, SystemNotificationDisplay).
	 */
	public static void appendSpannable(SpannableStringBuilder builder, CharSequence text) {
		if (text != null) {
			builder.append(text);
		}
	}

	public static void applyDimStyle(Activity activity) {
		applyScale(activity);
	}

	public static void applyThemes(Resources.Theme theme, int[] styles) {
		applyStyles(theme, styles);
	}

	/**
	 * The varargs array is returned as it is: Java builds a new one for a call with separate
	 * items, but a caller that passes an array gets that same array back, so later changes through
	 * either reference are seen by both.
	 */
	public static <T> T[] arrayOf(T... items) {
		return items;
	}

	public static void attachPasswordToggle(EditText editText, boolean alsoToggleInputType) {
		setPasswordVisibilityToggle(editText, alsoToggleInputType);
	}

	/**
	 * Links get copy (102), open (103) and share (104) items; other hit targets get none.
	 */
	public static void buildContextMenu(Context context, WebView webView, ContextMenu menu) {
		// getHitTestResult describes what the last touch landed on. Only SRC_ANCHOR_TYPE passes,
		// so image links, images, editable text and an unknown target all return with the menu
		// left untouched.
		WebView.HitTestResult result = webView.getHitTestResult();
		if (result == null || result.getType() != WebView.HitTestResult.SRC_ANCHOR_TYPE) {
			return;
		}
		// One listener instance serves all three items and is built with the hit result, so it has
		// the link at hand whichever item is clicked.
		WebViewMenuItemClickListener listener = new WebViewMenuItemClickListener(context, result);
		// For an anchor hit, getExtra holds the link's URL, which becomes the menu header.
		menu.setHeaderTitle(result.getExtra());
		// All three items use group 0 and order 0, so they appear in the order they are added
		// here.
		menu.add(0, 102, 0, Strings.copyLink()).setOnMenuItemClickListener(listener);
		menu.add(0, 103, 0, Strings.openLink()).setOnMenuItemClickListener(listener);
		menu.add(0, 104, 0, Strings.shareLink()).setOnMenuItemClickListener(listener);
	}

	public static ProviderSettings buildProviderSettings(String protocol, String email, String password, ProbeState probe) {
		// The fourth argument of createProviderSettings is fixed to false, so callers of this
		// method cannot set it.
		return createProviderSettings(protocol, email, password, false, probe);
	}

	public static void cancelTask(String account) {
		stopAndWait(account);
	}

	public static void checkMessageChanged(String account, String folder, Folder imapFolder) throws MessagingException {
		processMessage(account, folder, imapFolder);
	}

	public static String[] concat(String[] values, String[] more) {
		return concatStrings(values, more);
	}

	public static boolean containsAny(String value, String value2, List<String> values) {
		return containsIgnoreCase(value, value2, values);
	}

	public static Integer[] createIndices(String[] items) {
		return indicesOf(items);
	}

	public static MenuItem2 createItem(int code, String text) {
		return newMenuItem(code, text);
	}

	/**
	 * Shares newMenuItem with createItem, so both return the same kind of item. The three-argument
	 * overload below takes an icon resource and goes to newMenuItemWithCode instead.
	 */
	public static MenuItem2 createMenuItem(int code, String text) {
		return newMenuItem(code, text);
	}

	public static MenuItem2 createMenuItem(int code, String text, int iconRes) {
		return newMenuItemWithCode(code, text, iconRes);
	}

	public static View createPlaceholderView(Context context) {
		return createHeaderView(context);
	}

	public static <T> ValueHolder<T> createValue() {
		return createHolder();
	}

	/**
	 * The generic equalObjects and the String-only equalsNullable below forward to two different
	 * inherited helpers, equal and isEqual.
	 */
	public static <T> boolean equalObjects(T a, T b) {
		return equal(a, b);
	}

	public static boolean equalsNullable(String a, String b) {
		return isEqual(a, b);
	}

	public static Uri fileToUri(File file) {
		return toUriFromFile(file);
	}

	public static String fileToUriString(File file) {
		return toFileUrl(file);
	}

	public static <T> List<T> filterNonNull(List<T> list) {
		return removeNulls(list);
	}

	public static Exception findNetworkError(List<Exception> errors) {
		return findMatchingException(errors);
	}

	public static String formatEncryptionStatus(CryptoMode mode) {
		return getCryptoLabel(mode);
	}

	public static List<String> formatEncryptionStatuses(List<CryptoMode> modes) {
		// The result is a new list with one label per mode, in the same order. A null modes list
		// throws NullPointerException at the loop, and an empty one gives an empty list.
		List<String> labels = new ArrayList<String>();
		for (CryptoMode mode : modes) {
			labels.add(getCryptoLabel(mode));
		}
		return labels;
	}

	public static String formatPgpKeyId(long keyId) {
		return getPgpKeyName(keyId);
	}

	public static ServerSettings fromProviderEntry(ServerConfig entry) {
		// A null entry yields null without calling toSettingsEntry; any other entry is converted
		// by it.
		return entry == null ? null : toSettingsEntry(entry);
	}

	public static ServerSettings fromProviderSettings(ProviderSettings settings) {
		return toConnectionSettings(settings);
	}

	public static ServerEndpoint fromServerSettings(ServerSettings settings) {
		return toServerEndpoint(settings);
	}

	public static String getDisplayAddress(com.elmelia.offline2.MessageInfo message) {
		return getSenderEmail(message);
	}

	public static int getFolderId(String email) {
		return getColorForName(email);
	}

	public static List<Header> getHeaders(Message message) throws MessagingException {
		return getAllHeaders(message);
	}

	public static String[] getLanguageNames(String[] codes) {
		// The names array has the same length and order as codes, e.g. two codes give two names at
		// indexes 0 and 1. A null codes array throws at codes.length.
		String[] names = new String[codes.length];
		for (int i = 0; i < codes.length; i++) {
			names[i] = getLanguageName(codes[i]);
		}
		return names;
	}

	public static int getNativeAdRowIndex() {
		return getNativeAdRow();
	}

	public static String getSpamServerAddress(String header) {
		return getSpamServerHost(header);
	}

	public static boolean hasSignatureData(OutgoingParams params) {
		return hasAddresses(params);
	}

	public static boolean hasText(TextView view) {
		return !isTextEmpty(view);
	}

	public static void hide(View... views) {
		hideAll(views);
	}

	public static void hideViews(View... views) {
		hideAll(views);
	}

	public static <O, K> Map<K, O> indexMapBy(List<O> list, Mapper<O, K> mapper) {
		return toMap(list, mapper);
	}

	public static int indexOf(String[] array, String value) {
		return indexOfEqualString(array, value);
	}

	public static View inflate(View convertView, android.view.ViewGroup parent, android.view.LayoutInflater inflater, int layout) {
		return inflateView(convertView, parent, inflater, layout);
	}

	public static int invertMask(int color) {
		return invertColor(color);
	}

	/**
	 * An orphaned bookmark names an email that is no account (and not the combined inbox).
	 */
	public static boolean isBookmarkOrphaned(Bookmark bookmark) {
		return isValidBookmarkEmail(bookmark);
	}

	public static boolean isBookmarkValid(Bookmark bookmark) {
		return isValidBookmarkEmail(bookmark);
	}

	public static boolean isCommonAccount(String folderName) {
		return isSecondaryAccount(folderName);
	}

	public static boolean isDataDirPresent() {
		return hasDataFile();
	}

	public static boolean isDeviceSupported() {
		return isNotSupported();
	}

	public static boolean isOffice365Email(String email) {
		return isOffice365Domain(EmailDomains.getDomain(email));
	}

	public static boolean isOldCheckboxes() {
		return useOldCheckboxes();
	}

	public static boolean isSamsungLegacyDevice() {
		return isSamsungNoteDevice();
	}

	public static boolean isSsl(SocketType socketType) {
		return isSecureSocketType(socketType);
	}

	public static boolean isSsl(ConnectionSecurity security) {
		// SSL and ANY_OF_SSL both count as SSL. STARTTLS and every other value give false, so
		// isSsl and isStartTls never both return true for one value.
		return security == ConnectionSecurity.SSL || security == ConnectionSecurity.ANY_OF_SSL;
	}

	public static boolean isStartTls(ConnectionSecurity security) {
		return security == ConnectionSecurity.STARTTLS;
	}

	public static void limitMenuItems(Menu menu, int maxCount) {
		limitShownMenuItems(menu, maxCount);
	}

	public static void makeClickable(TextView target, Runnable onClick) {
		setLinkClickListener(target, onClick);
	}

	public static String mapToInboxFolder(String folderName) {
		return normalizeFolder(folderName);
	}

	public static String newUniqueMessageId() {
		return generateMessageId();
	}

	public static void notifyFolderChanged(String email, String folder) {
		broadcastChange(email, folder);
	}

	public static void openGuidFolder(String email) {
		addSpecialFolderGuid(email);
	}

	public static void openSpecialFolder(String email) {
		addStandardFolder(email);
	}

	public static void openSystemFolder(String email) {
		addRootFolder(email);
	}

	public static boolean parseBooleanOrDefault(String value, boolean defaultValue) {
		return parseBooleanOr(value, defaultValue);
	}

	public static int parseIntOrDefault(String value, int defaultValue) {
		return parseIntOr(value, defaultValue);
	}

	public static MimeMessage parseMimeMessage(InputStream in) throws IOException, MessagingException {
		return parseMessage(in);
	}

	public static MimeMessage parseMimeMessage2(InputStream in) throws IOException, MessagingException {
		return parseMimeStream(in);
	}

	public static void reorder(Integer[] indexes, String[] objects) {
		reorderByIndexes(indexes, objects);
	}

	public static ServerEndpoint resolveConnectionSettings(AutoConfigProbe prober) {
		return firstSslEndpoint(prober);
	}

	public static void runCleanupIndex(UiHost host) {
		runIndexCleanup(host);
	}

	public static void scrollToField(ScrollView scrollView, View target, EditText editText) {
		scrollToAndFocus(scrollView, target, editText);
	}

	public static void selectView(View[] views, View selected) {
		selectOnly(views, selected);
	}

	public static <T extends View> void selectView(List<T> views, View selected) {
		selectOnlyView(views, selected);
	}

	public static void setBackgrounds(Drawable drawable, View... views) {
		applyDrawable(drawable, views);
	}

	public static void setClickListenerForAll(View.OnClickListener listener, View... views) {
		setClickListeners(listener, views);
	}

	/**
	 * A negative length removes the limit.
	 */
	public static void setMaxLength(EditText editText, int maxLength) {
		// setFilters replaces every filter the field had, including ones set in layout, so other
		// filters are dropped either way. A negative length leaves no filter at all, while zero
		// installs a real limit that lets no text in.
		editText.setFilters(maxLength < 0 ? new InputFilter[0] : new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
	}

	public static void setOnClickListener(View.OnClickListener listener, View... views) {
		setClickListeners(listener, views);
	}

	public static void setOnFocusChangeListener(View.OnFocusChangeListener listener, View... views) {
		setFocusListeners(listener, views);
	}

	public static void setOrientationForDevice(Activity activity) {
		lockOrientation(activity);
	}

	public static void setSyncSuspended(boolean suspended) {
		setDefaultFlag(suspended);
	}

	/**
	 * The two setVisible overloads take their arguments in opposite order: the flag first with any
	 * number of views, or a single view first with the flag last.
	 */
	public static void setVisible(boolean visible, View... views) {
		setViewsVisibility(visible, views);
	}

	public static void setVisible(View view, boolean visible) {
		setVisibleOrGone(view, visible);
	}

	public static void show(View... views) {
		showViews(views);
	}

	public static void showKeyboard(View view) {
		showSoftKeyboard(view);
	}

	public static void showTextDialog(Activity activity, String message) {
		showDialogAndFinish(activity, message);
	}

	public static <T> void sortIndices(Integer[] indexes, T[] objects, Comparator<T> comparator) {
		sortIndexesByComparator(indexes, objects, comparator);
	}

	public static long stringToLong(String path) {
		return sizeOfPath(path);
	}

	public static InputStream stringToStream(String data) {
		return toInputStream(data);
	}

	public static String subscribedLocation(String folder) {
		return toSubscribedUri(folder);
	}

	public static List<Header> toHeaderList(InternetHeaders headers) throws MessagingException {
		return getAllHeaders(headers);
	}

	public static void trackFile(File file) {
		cacheFile(file);
	}

	public static void validateIpAddress(String ip) throws com.jalnetor.commons.exceptions.InvalidIPAddressException {
		checkIpAddress(ip);
	}
	public static boolean isThemeLight() {
		return isTrustedState();
	}

	public static boolean isDarkTheme() {
		return Preferences.isDarkTheme();
	}

	public static <A, B, C> TwoKeyMap<A, B, C> newTriple() {
		return createTripleMap();
	}

	public static String formatSize(long size) {
		return formatSizeOrNoTimestamp(size);
	}

	/**
	 * The unread count of the bookmarked folder.
	 */
	public static int getAccountId(String email, String path) {
		return getStorageService().getFolderIdInAccount(email, path);
	}

	public static EncryptionPreferencesCache getPreferencesService() {
		return ServiceLocator.get(EncryptionPreferencesCache.class);
	}

	public static EventBus getServiceLocator() {
		return ServiceLocator.get(EventBus.class);
	}

	/**
	 * restartApp and restartApplication both call initUi and behave the same.
	 */
	public static void restartApp() {
		initUi();
	}

	public static void restartApplication() {
		initUi();
	}

	public static void setLinkText(TextView textView, String text, ClickableSpan span) {
		setClickableText(textView, text, span);
	}
	public static BookmarkCache getMailboxStorage() {
		return getModelsProvider();
	}

	public static void removeBookmarksByEmail(List<TrackedNotification> entries, String email) {
		// Entries are removed through the iterator's own remove, so the loop keeps walking the
		// same list without a ConcurrentModificationException. The caller's list is changed in
		// place and nothing is returned.
		Iterator<TrackedNotification> i = entries.iterator();
		while (i.hasNext()) {
			if (isEqual(i.next().email, email)) {
				i.remove();
			}
		}
	}

	public static void removeMatchingBookmarks(List<TrackedNotification> entries, String email, String path) {
		Iterator<TrackedNotification> i = entries.iterator();
		while (i.hasNext()) {
			TrackedNotification n = i.next();
			// Both email and path must match, so other paths of the same account stay, e.g. for
			// path Inbox an entry (a, Inbox) is removed while (a, Sent) is kept.
			if (isEqual(n.email, email) && isEqual(n.path, path)) {
				i.remove();
			}
		}
	}

	/**
	 * Three entries per signer, in the order address, name, key id (the layout of
	 * MailUtils.flattenRecipients); nulls keep the stride. With addOnlyValid, signers without an
	 * address are left out.
	 */
	public static List<String> flattenRecipients(List<Recipient> recipients, boolean addOnlyValid) {
		List<String> items = new ArrayList<String>();
		for (Recipient r : recipients) {
			// Only fullAddress decides whether a recipient is left out, so one with a null name or
			// key id is still written.
			if (addOnlyValid && r.fullAddress == null) {
				continue;
			}
			// The address field is not written; unflattenRecipients rebuilds it from fullAddress.
			items.add(r.fullAddress);
			items.add(r.name);
			items.add(r.keyId);
		}
		return items;
	}

	public static List<Recipient> unflattenRecipients(List<String> items) {
		List<Recipient> rr = new ArrayList<Recipient>();
		// i moves on inside the body, three steps per recipient, e.g. six items give two
		// recipients. The list size must be a multiple of three, or the last partial group makes
		// get throw IndexOutOfBoundsException.
		for (int i = 0, n = items.size(); i < n;) {
			Recipient r = new Recipient();
			r.fullAddress = items.get(i++);
			// The flat form keeps a single address, so address is set equal to fullAddress.
			r.address = r.fullAddress;
			r.name = items.get(i++);
			r.keyId = items.get(i++);
			rr.add(r);
		}
		return rr;
	}
}
