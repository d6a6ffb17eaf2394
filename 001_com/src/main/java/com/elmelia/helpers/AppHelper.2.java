package com.elmelia.helpers;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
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
import com.jalnetor.commons.debug.MessageBody2;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.overflow.MenuItem2;
import com.jalnetor.commons.spans.SpanRange;
import com.jalnetor.commons.spans.SpanUtils;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.DimensionUtils;
import com.jalnetor.commons.utils.FileRef;
import com.jalnetor.commons.utils.IoUtils;
import com.jalnetor.commons.utils.ThemeUtils;
import com.jalnetor.commons.utils.UiDefaults;
import com.jalnetor.pgp.entities.CryptoIdentity;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.jalnetor.reflect.LayoutBuilder;
import com.jalnetor.support.WeekdayUtils;
import com.elmelia.Countable;
import com.elmelia.CountedFile;
import com.elmelia.IdHolder;
import com.elmelia.PrefixedUid;
import com.elmelia.Quad;
import com.elmelia.Strings;
import com.elmelia.Task;
import com.jalnetor.pgp.UnexpectedException;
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
import com.elmelia.checks.FolderNames;
import com.elmelia.checks.LoginTemplates;
import com.elmelia.counters.UnreadTracker;
import com.elmelia.database.QueryBuilder;
import com.elmelia.db.AvatarCache;
import com.elmelia.dispatch.ServiceFacade;
import com.elmelia.download.AttachmentDirs;
import com.jalnetor.commons.events.EventBus;
import com.elmelia.eventing.EventBus2;
import com.elmelia.filter.CountQuery;
import com.elmelia.filter.SortOptions;
import com.elmelia.models.AccountManager2;
import com.elmelia.models.Attachment2;
import com.elmelia.models.Bookmark;
import com.elmelia.models.ComposeState;
import com.elmelia.models.MessageIds;
import com.elmelia.newmail.NewMailBookmark;
import com.elmelia.offline2.OfflineMessageStore;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.rules.Policy;
import com.elmelia.second.MailOperations;
import com.elmelia.second.MessageUid;
import com.elmelia.service.ServiceOperation;
import com.elmelia.sync.MatchResult;
import com.elmelia.sync.MessageMatcher;
import com.sun.mail.imap.IMAPFolder;
import com.sun.mail.imap.IMAPMessage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.mail.Folder;
import javax.mail.MessageRemovedException;
import javax.mail.MessagingException;
import my.org.json.JSONArray;
import my.org.json.JSONException;
import my.org.json.JSONObject;

public class AppHelper {
	public static final boolean ALLOW_REPLY = true;
	public static final boolean ALLOW_FORWARD = true;
	/**
	 * These are the extremes of millisecond time, usable as open range bounds.
	 */
	public static final Date MIN_DATE = new Date(Long.MIN_VALUE);
	public static final Date MAX_DATE = new Date(Long.MAX_VALUE);

	private static final String EMAIL_LOCAL_PART_PLACEHOLDER = "%EMAILLOCALPART%";

	private static Map<String, Object> sPendingObjects = CommonHelpers.newHashMap();

	public static int activeCount;

	public static DisplayMode displayMode = DisplayMode.Mode2;

	public enum NavigationAction {
		SwitchToAccount,
		GoToInbox
	}

    public static String extractUrl(String source) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(source);
        applyLinkify(ssb);

        List<SpanRange<URLSpan>> spans = SpanUtils.getSpans(ssb, URLSpan.class);
		// A URL is returned only when exactly one link is found. None, or more than one, gives
		// null.
		return CommonHelpers.sizeOf(spans) != 1 ? null : CommonHelpers.firstOrNull(spans).span.getURL();
    }

    private static AccountManager2 cachedSettingsModel;

    public static AccountManager2 getSettingsModel() {
		// The lookup is done once and then reused. There is no locking, so concurrent first calls
		// may each do the lookup.
		if(cachedSettingsModel == null) {
			cachedSettingsModel = ServiceLocator.at(AccountManager2.class);
		}
		return cachedSettingsModel;
	}

    /**
     * Removing means each value can be taken only once, and a second call with the same id returns
     * null. The cast to T is unchecked until the caller uses the value.
     */
    public synchronized static <T> T removeCachedValue(String instanceId) {
        return (T) sPendingObjects.remove(instanceId);
    }

    public static float squaredLength(float x, float y) {
        return x * x + y * y;
    }

	/**
	 * Takes the smaller ratio so both dimensions fit. A 800x600 source over a 200x100 target gives
	 * min(4, 6) = 4.
	 */
	private static float scaleFactor(float w1, float h1, float w2, float h2) {
		return Math.min(w1/w2, h1/h2);
	}

	/**
	 * Puts the text's vertical centre at height / 2. The integer division and the int cast of
	 * descent both truncate. Height 40, text height 20 and descent 5.3 give 40 - 10 - 5 = 25.
	 */
	private static float centerTextBaseline(String value, TextPaint paint, int height) {
		Rect bounds = new Rect();
		paint.getTextBounds(value,0,value.length(),bounds);
		float biline = (float) (height-(height-bounds.height())/2-(int) paint.descent());
		return biline;
	}

	public static final MessageBody2 jsonHelper = new MessageBody2();

	public static final MessageBody2 indexLock = new MessageBody2();

    /**
     * Returns the element after d. A value that isn't found restarts at a[0], and the last element
     * stays put instead of wrapping. With a = {1, 2, 4}: d = 2 gives 4, d = 4 gives 4, d = 3 gives
     * 1. An empty array throws.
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
     * Strips the pointer-index bits so multi-touch events compare equal to the plain ACTION_
     * constants.
     */
    public static int getMaskedAction(MotionEvent event) {
        return event.getAction() & MotionEvent.ACTION_MASK;
    }

	public static int valueOrZero(AttachmentsViewItemsList value) {
		return value == null ? 0 : value.size();
	}

	/**
	 * createProviderSettings writes these numbers to ProviderSettings.connectionType. A null or
	 * unlisted value throws.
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

	public static int selectByFlag(Policy policy, boolean condition) {
		return condition ? policy.onValue : policy.offValue;
	}

	/**
	 * The default applies only to null. Non-numeric text throws NumberFormatException.
	 */
	public static int parseIntOr(String value, int defaultValue) {
		return value != null ? Integer.parseInt(value) : defaultValue;
	}

	/**
	 * The order of checks matters. The fixed folder id and keyword or flag filters always use a
	 * full query, and standard folders are counted by emails. Only otherwise are the tracker's
	 * cached totals used.
	 */
	public static int countMessagesFor(String accountId, String[] keywords, String filterFolder, boolean keywordsLabel, int onFlagged, CountQuery unreadMode) {
		OfflineMessageStore offlineStore = getRemoteService();

		if(CommonHelpers.equalsNullable((Object) filterFolder, (Object) "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}/1")) {
			return offlineStore.countMessages(keywords, filterFolder, keywordsLabel, onFlagged, unreadMode);
		} else if(FolderNames.isStandardFolder(filterFolder)) {
			return offlineStore.countByEmails(keywords, filterFolder, unreadMode);
		}
		else if(isSetOrPresent(keywordsLabel, onFlagged)) {
			return offlineStore.countMessages(keywords, filterFolder, keywordsLabel, onFlagged, unreadMode);
		} else {
			// The combined inbox has one total across accounts, so the folder name is ignored
			// there.
			if(isCombinedInbox(accountId)) {
				return UnreadTracker.getCombinedTotalCount();
			} else {
				return UnreadTracker.getTotalCount(accountId,filterFolder);
			}
		}
	}

	public static int indexOfString(List<String> array, String id) {
		return CommonHelpers.indexOfIgnoreCase(array, id);
	}

	/**
	 * Throws ArrayIndexOutOfBoundsException on an empty array.
	 */
	public static int lastElement(int[] items) {
		return items[items.length - 1];
	}

	public static int indexOfInt(int[] array, int value) {
        for(int i=0;i<array.length;i++){
            if(array[i]==value){
                return i;
            }
        }
		return -1;
	}

	public static <T> int indexOfObject(T[] array, T value) {
        for(int i=0;i<array.length;i++){
            // Compares by reference, not equals(), so an equal but distinct object is not found.
            if(array[i]==value){
                return i;
            }
        }
		return -1;
	}

	public static int indexOfEqualString(String[] array, String value) {
        for(int i=0;i<array.length;i++){
            // Compares by content, unlike indexOfObject.
            if(StringUtils.equals(array[i], value)){
                return i;
            }
        }
		return -1;
	}

	public static Bitmap loadPreviewBitmap(String contentType, String path, float width, float height) throws IOException {
        Track.me("Attachments", "Utils.getAttachmentPreviewBitmap()");
		Bitmap out;
		if (ContentTypes.isGif(contentType)) {
			// This branch crops the region at full resolution with no subsampling.
			Bitmap b1 = BitmapFactory.decodeFile(path);

			float scaleFactor = scaleFactor(b1.getWidth(), b1.getHeight(), width, height);
			// This is the largest top-left region with the target's aspect ratio. For 800x600 over
			// 200x100 it is 800x400.
			Rect rect = new Rect(0,0,(int)(width * scaleFactor), (int)(height * scaleFactor));
			out = Bitmap.createBitmap(b1, rect.left, rect.top, rect.width(), rect.height());
		} else {
			BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(path, false);

			float scaleFactor = scaleFactor(decoder.getWidth(), decoder.getHeight(), width, height);
			Rect rect = new Rect(0,0,(int)(width * scaleFactor), (int)(height * scaleFactor));
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Truncated to an int, so a factor of 2.7 samples by 2. Values below 1 decode at full
			// size.
			options.inSampleSize = (int) scaleFactor;
			out = decoder.decodeRegion(rect, options);
		}
		return out;
	}

	public static Rect measureTextBounds(Paint paint, String value) {
		Rect rc = new Rect();
		paint.getTextBounds(value, 0, CommonHelpers.lengthOf2(value), rc);
		return rc;
	}

    public static BitmapDrawable toBitmapDrawable(Bitmap src) {
        BitmapDrawable out = new BitmapDrawable(src);
        // Bounds are set here for the same reason: without them the drawable has zero size when
        // placed in a span.
        out.setBounds(0, 0, src.getWidth(), src.getHeight());
        return out;
    }

	public static LayerDrawable toLayerDrawable(Drawable... drawables) {
		return new LayerDrawable(drawables);
	}

	public static ImageSpan createTextIconSpan(String text, int marginPx, int sizePx, int iconResource) {
		Resources res = CommonHelpers.getResources2();
		TextPaint textPaint = new TextPaint();
		textPaint.setAntiAlias(true);
		textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		// The text size is fixed at 18dip whatever sizePx is, so tall text can overflow a small
		// bitmap.
		textPaint.setTextSize(DimensionUtils.dipToPx(18));
		textPaint.setColor(0xFFFFFFFF);
		textPaint.setFakeBoldText(true);
		float[] widths = new float[1];
		textPaint.getTextWidths(" ",widths);
		float w1 = textPaint.measureText(text, 0, text.length());

		// The bitmap is at least twice as wide as it is tall. It widens to fit the text, a margin
		// on each side and a square icon. With sizePx 48, margin 8 and text 100.4 px wide: max(96,
		// 100 + 16 + 48) = 164.
		int width = sizePx*2;
		int height = sizePx;

		width = Math.max(width, (int)Math.floor(w1) + marginPx*2 + sizePx);

		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);

		// The translucent white background is drawn first so the text and icon sit on top of it.
		canvas.drawColor(0x40FFFFFF);

		canvas.drawText(text, 0, text.length(), marginPx, centerTextBaseline(text, textPaint, height), textPaint);

		// the icon fills the square at the right end
		Drawable drawable = res.getDrawable(iconResource);
		drawable.setBounds(width - height,0,width,height);
		drawable.draw(canvas);

		BitmapDrawable bitmapDrawable = new BitmapDrawable(res, bitmap);
		// ImageSpan sizes itself from the drawable's bounds, so they are set to the bitmap's pixel
		// size.
		bitmapDrawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
		return new ImageSpan(bitmapDrawable);
	}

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

	public static <TView extends View> TView findViewByIdTyped(View root, int id) {
		return root.findViewById(id);
	}

	public static View inflateView(View convertView, ViewGroup parent, LayoutInflater inflater, int layout) {
		return CommonHelpers.inflateIfNull(convertView, parent, inflater, layout);
	}

	public static <T extends View> T findAncestorOfType(ViewGroup v, Class<T> kind) {
		// The search starts at the parent, so v itself never matches. Returns null at the root.
		ViewParent parent = v.getParent();
		while (parent != null) {
			if (kind.isInstance(parent)) {
				return (T) parent;
			}

			parent = parent.getParent();
		}
		return null;
	}

	public static AdStatistic parseAdStatistic(JSONObject engine) throws JSONException {
		AdStatistic s = new AdStatistic();
		s.rotateAd = JsonUtils.getInt(engine, "rotateAd");
		s.rollover = JsonUtils.getInt(engine, "rollover");

		JSONArray updated = new JSONArray();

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

	public static LayoutBuilder addAndWrap(ViewGroup ll, View view) {
		ll.addView(view);
		return LayoutBuilder.wrap(view);
	}

	public static CryptoIdentityInfo toIdentityInfo(SignerItem t, CryptoIdentity i) {
		CryptoIdentityInfo info = new CryptoIdentityInfo();
		info.name = t.pgpSigner.name;
		info.title = i.title;
		info.keyId = i.keyId;
		info.address = i.address;
		info.isDefault = i.isDefault;
		return info;
	}

	public static SortOptions getAdUnit(String accountId, String folderName, boolean sortOrder) {
		return getMailboxService().get2(accountId, folderName, sortOrder).sortOptions;
	}

	public static MatchResult<String, String> zipToMap(Iterable<String> a, Iterable<String> b) {
		// Any failure from the matcher is rethrown unchecked.
		try {
			return MessageMatcher.match(a, b, MessageMatcher.DEFAULT);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Null gives null. A local attachment whose file still exists is opened in place. Otherwise,
	 * even if it is marked local, it is saved to a new temp file and that file is opened.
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
				File file = newTempFile();
				AttachmentDirs.save(a2, file, UiDefaults.DEFAULT_OPTIONS);

				out = CountedFile.open(file, 1);
			}
		}
		return out;
	}

	public static QueryBuilder sliceCursor(QueryBuilder c, int firstIndex, int lastIndex) {
		// Both indexes are inclusive. First 10 and last 19 give limit 10 and offset 10.
		return c.setLimit(lastIndex - firstIndex + 1).setOffset(firstIndex);
	}

	public static EventBus getEventingChannel(MessageSelection selection) {
		return selection.getEvents();
	}

	public synchronized static AvatarCache subscribeAndRun(EventBus2 eventBus, Runnable run) {
		AvatarCache cache = AvatarCache.getInstance();
		cache.addListener(eventBus,run);
		return cache;
	}

	public static ServerEndpoint getConnectionSettings(ProbeState probe) {
		// Explicit settings win over the prober. Otherwise the first SSL endpoint is used. Returns
		// null if probe is null or no endpoint exists.
		return probe == null ? null :
				probe.settings != null ? toServerEndpoint(probe.settings) :
						firstSslEndpoint(probe.prober);
	}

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
			// A fixed 60 is used because ServerConfig carries no timeout.
			out.timeout = 60;
			out.authentication = toPlaceholderName(config);
		}
		return out;
	}

	public static ServerSettings toConnectionSettings(ProviderSettings probe) {
		ServerSettings settings;

		if ( probe == null) {
			settings = null;
		} else {
			settings = new ServerSettings();
			settings.protocol = probe.protocol;
			settings.host = probe.host;
			settings.port = probe.port;
			// Only a boolean is kept, so SSL and STARTTLS both come back as ANY_OF_SSL, whose code
			// is 0.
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

	public static Task copyForRetry(Task task, String[] toAddressesAfterDeliveryFailure, CountQuery ccAddressesAfterDeliveryFailure, MailOperations flags) {
		Task copy = new Task(task.type);
		copy.status = -1;
		return copy;
	}

	public static Task applyAccountTemplate(PrefixedUid sentMessageAccountReadable, Task task) throws MessagingException {
		Task copy = Task.copy(task);
		copy.subject = MessageIds.getSentId();
		// The uid is set before sending. It is replaced by the readable text only if the send
		// leaves folderInfo set.
		copy.folderInfo = IdHolder.create(sentMessageAccountReadable.uid);
		copy = sendMessage2(copy);
		if (copy.folderInfo != null) {
			copy.folderInfo = IdHolder.create(sentMessageAccountReadable.text);
		}
		return copy;
	}

	public static Task executeSafely(ServiceFacade service, Task task) throws Exception {
		try {
			task = service.syncCall2(task);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		// Failures come back inside the returned task, not as exceptions, so they are rethrown
		// here.
		if (task.error != null) {
			task.throwIfError();
		}
		return task;
	}

	public static Task sendWithHandling(ServiceOperation service, Task task) throws MessagingException {
		Task out;
		try {
			out = service.execute(task);
		} catch (MessagingException e) {
			throw e;
		} catch (Exception e) {
			throw new MessagingException(e);
		} finally {
			// Runs on success and on failure. A null isEnabled counts as not enabled.
			if(CommonHelpers.equalsNullable(task.isEnabled, Boolean.valueOf(true))) {
				clearPendingAction(service.getName2());
			}
		}
		return out;
	}

	public static Quad readThemeColors(Resources.Theme theme) {
		Quad quad = new Quad();
		quad.first = ThemeUtils.getColorAttr(theme, R.attr.colorControlHighlight);
		quad.second = ThemeUtils.getColorAttr(theme, R.attr.colorPrimary);
		quad.third = ThemeUtils.getColorAttr(theme, R.attr.colorControlNormal);
		// actionBarSize is a dimension, so it is truncated to whole pixels.
		quad.fourth = (int) ThemeUtils.getDimensionAttr(theme, R.attr.actionBarSize);
		return quad;
	}

	private static Bookmark toBookmark(NewMailBookmark b) {
		Bookmark b2 = new Bookmark();
		b2.email = b.email;
		b2.path = b.path;
		b2.name = b.name;
		return b2;
	}

	public static ProviderSettings createProviderSettings(
			String protocol,
			String accountId,
			String password,
			boolean isAuthToken,
			ProbeState probe
	) {
		// probe must be non-null and resolve to an endpoint, or the next line throws
		// NullPointerException.
		ServerEndpoint connectionSettings = getConnectionSettings(probe);
		ProviderSettings settings = new ProviderSettings();
		settings.connectionType = toConnectionTypeCode(connectionSettings.security);
		settings.ssl = usesTls(connectionSettings.security);
		settings.host = connectionSettings.host;
		settings.keepAlive = probe.timeoutSeconds;
		settings.loginTemplate = probe.loginTemplate;
		settings.password = password;
		settings.isAuthToken = isAuthToken;
		settings.port = connectionSettings.port;
		settings.protocol = protocol;
		settings.username = LoginTemplates.expand(probe.loginTemplate, accountId);
		return settings;
	}

	private static MessageUid newMessageWrapper(Folder originalFolder, IMAPMessage m) throws MessageRemovedException, MessagingException {
		return m == null ? null : new MessageUid((IMAPFolder) originalFolder, m);
	}

	public static ServiceOperation getServiceOperation(Task task) {
		return getServiceFor(task.folderName, task.isEncrypted);
	}

	public static IMAPMessage getLastMessage(Folder folder) throws MessagingException {
		// Returns null for an empty folder, because 0 < 0 fails in getMessageAt.
		return getMessageAt(folder, 0);
	}

	public static IMAPMessage getMessageAt(Folder folder, int indexFromEnd) throws MessagingException {
		int count = folder.getMessageCount();
		// JavaMail message numbers run from 1 to count, so index 0 from the end is message number
		// count. With count 10, index 0 gives message 10, index 9 gives message 1, and 10 or more
		// gives null. indexFromEnd must not be negative.
		return indexFromEnd < count ? (IMAPMessage) folder.getMessage(count - indexFromEnd) : null;
	}

	public static File fileOf(FileRef ref) {
		return fileFromPath(pathOf(ref));
	}

	public static File getFile(CountedFile countedFile) {
		return countedFile == null ? null : countedFile.file;
	}

	public static File resolveFile(File dir, String name) {
		return createTempFile(dir.getPath(), name);
	}

	public static OutputStream openOutputStream(File file) throws FileNotFoundException {
		return IoUtils.openBufferedOutput(file);
	}

	/**
	 * Only null gets the default. Any other text except "true", in any case, gives false.
	 */
	public static Boolean parseBooleanOr(String value, Boolean defaultValue) {
		return value != null ? Boolean.valueOf(Boolean.parseBoolean(value)) : defaultValue;
	}

	public static CharSequence getSpannedText(Spannable spannable, Object span) {
		// The span must be attached to this text. Otherwise start and end are -1 and subSequence
		// throws.
		return spannable.subSequence(spannable.getSpanStart(span), spannable.getSpanEnd(span));
	}

	public static CharSequence formatLinkText(String description, ClickableSpan span) {
		String text1 = StringUtils.toLowerCase(Strings.linkLabel());
		SpannableStringBuilder b = new SpannableStringBuilder();
		b.append(description);
		b.append(" (");
		// Only the lowercased label carries the span, giving "description (label)." with just the
		// label clickable.
		SpanUtils.appendWithSpans(b, text1, new Object[]{span});
		b.append(").");
		return b;
	}

	/**
	 * The named presets are checked first. Any other set lists every day in ALL_DAYS order, with
	 * "-" for each day not selected.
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
			// Adds the separator only between tokens, so there is no leading space.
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
}
