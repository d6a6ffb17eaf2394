/*
 * Static UI helpers for the mail screens: styling message list rows, building toolbar buttons,
 * opening folders, links, the FAQ and the color picker, and routing crypto errors to the right
 * screen or message. Message actions such as delete, move, star and read are not done here; they
 * are sent to MenuActions or MenuCommands fetched from the caller's EventSource. The only shared
 * state is the lazily loaded Config. Some flows span two calls: openColorPicker starts the picker
 * with request code 17 and carries the email, which applyColorFromPicker later reads back from the
 * result intent. confirmDelete may finish later through DeleteOptionsListener.
 */
package com.elmelia;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnetor.activity.ActivityCallback;
import com.jalnetor.commons.callbacks.BooleanCallback;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.overflow.MenuItem2;
import com.jalnetor.commons.menu.MenuListener;
import com.jalnetor.commons.menu.PopupMenus;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.spans.SpanUtils;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.DensityUtils;
import com.jalnetor.commons.utils.Dialogs;
import com.jalnetor.commons.utils.ToggleDrawables;
import com.jalnetor.commons.utils.ExceptionUtils2;
import com.jalnetor.commons.Defaults;
import com.jalnetor.commons.utils.ThemeUtils;
import com.jalnetor.crypto.plugin.CanNotBindToService;
import com.jalnetor.crypto.plugin.PgpServiceException;
import com.jalnetor.crypto.plugin.WrongCryptoPluginVersion;
import com.jalnetor.pgp.exceptions.InvalidPasswordException;
import com.jalnetor.pgp.exceptions.UserMessageException;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.activity.FaqActivity;
import com.elmelia.activity.menu.MenuActions;
import com.elmelia.activity.menu.MenuCommands;
import com.elmelia.activity.messageactivity.MessageFragment;
import com.elmelia.activity.messagecompose.MessageComposeLauncher;
import com.elmelia.activity.messagecompose.Recipient;
import com.elmelia.activity.messageslist.MessageListColors;
import com.elmelia.activity.messageslist.MessageListItem;
import com.elmelia.activity.messageslist.MessageListStore;
import com.elmelia.activity.messageslist.MessageRowViewHolder;
import com.elmelia.activity.messageslist.MessageRowViews;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.elmelia.activity.messageslist.MessagesListFragment;
import com.elmelia.activity.messageslist.MessagesListState;
import com.elmelia.activity.messageslist.MessageFromPacket;
import com.elmelia.codecs.CommonHelper;
import com.elmelia.crypto.CryptoMode;
import com.elmelia.crypto.PgpUtils;
import com.elmelia.history.HistoryEntry;
import com.elmelia.models.Account;
import com.elmelia.models.AccountManager2;
import com.elmelia.models.AccountRecord;
import com.elmelia.models.LocalFolders;
import com.elmelia.newmail.NewMailFacade;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.preferences.GlobalPreferencesActivity;
import com.elmelia.preferences.NotificationChannelsDialog;
import com.elmelia.preferences.Preferences;
import com.elmelia.preferences.PreviewSubjectColor;
import com.elmelia.errors.ErrorContext;
import com.elmelia.errors.ErrorDialog;

import java.util.ArrayList;
import java.util.List;

import java.util.Map;

import javax.mail.Flags;

import org.openintents.colorpicker.ColorPickerActivity;
import com.jalnetor.pgp.UnexpectedException;
import com.elmelia.holder.ValueHolder;
import com.elmelia.holders.Holder;
import com.jalnetor.commons.events.EventBus;

public class ViewHelpers {

	/**
	 * Cache for isEnabled; it stays null until the first call and is then reused for the life of
	 * the process.
	 */
	private static Config config;

	public static boolean isEnabled() {
		if (config == null) {
			config = loadConfig();
		}
		return config.enabled;
	}

	/**
	 * Reads the Config styleable from the R.style.Config style, using the Context from
	 * ServiceLocator. Index 0 is the first attribute of the styleable, and it falls back to false
	 * when the style does not set it.
	 */
	private static Config loadConfig() {
		Context context = ServiceLocator.get(Context.class);
		TypedArray typedArray = context.obtainStyledAttributes(R.style.Config, R.styleable.Config);
		try {
			Config c = new Config();
			c.enabled = typedArray.getBoolean(0, false);
			return c;
		} finally {
			// Recycling in finally returns the TypedArray to the pool even when reading the
			// boolean throws.
			typedArray.recycle();
		}
	}

	/**
	 * If the requested folder is the account's drafts folder, the local drafts folder opens instead.
	 * NewMailFacade is told about the folder that was actually opened.
	 */
	public static void openAccountMessages(Activity activity, String email, String accountName, String operation) {
		if (isDraftsFolder(email, accountName)) {
			accountName = LocalFolders.getDraftsId();
		}

		MessagesHostActivity.start(activity, email, accountName, operation);

		NewMailFacade.onFolderOpened(email, accountName);
	}

	/**
	 * Returns false when no preferences are stored for the email or no drafts folder is set;
	 * otherwise it compares the stored drafts folder with the given name.
	 */
	private static boolean isDraftsFolder(String email, String name) {
		AccountPreferences a = AccountPreferences.load(email);
		if (a == null) {
			return false;
		}
		if (a.draftsFolder == null) {
			return false;
		}
		return CollectionUtils.areEqual(a.draftsFolder, name);
	}

	public static View addToolbarButton(LinearLayout layout, int art) {
		// The view is inflated without a parent, so the layout params passed to addView decide its
		// size, a 46dp square.
		ImageButton b = (ImageButton) View.inflate(layout.getContext(), R.layout.toolbar_button, null);
		b.setImageResource(art);
		layout.addView(b, new LinearLayout.LayoutParams(DensityUtils.dp(46), DensityUtils.dp(46)));
		return b;
	}

	/**
	 * Builds the same 46dp button as addToolbarButton, then logs the hint on long click and passes
	 * index to callback on click.
	 */
	public static View addToolbarButtonWithActions(LinearLayout layout, int index, String hint, int art,
	        IntCallback callback) {
		ImageButton b = (ImageButton) View.inflate(layout.getContext(), R.layout.toolbar_button, null);
		b.setImageResource(art);
		layout.addView(b, new LinearLayout.LayoutParams(DensityUtils.dp(46), DensityUtils.dp(46)));
		b.setOnLongClickListener(new CopyTextOnLongClick(hint));
		b.setOnClickListener(new ToolbarClickListener(callback, index));
		return b;
	}

	public static void resetListColors(MessageRowViews views, MessageListColors colors) {
	}

	/**
	 * Sets the divider color and bolds the header date and day views; setBoldStyle skips any of
	 * them that are null.
	 */
	public static void applyListBackground(MessageRowViews views, MessageListColors colors) {
		views.divider.setBackgroundColor(colors.dividerColor);
		setBoldStyle(views.headerDateView, views.headerDayView);
	}

	public static void applyListVisibility(MessageRowViews views, MessageListColors colors, MessageListItem item) {
		// The divider shows only when dividerMode is nonzero and the item is collapsed. For
		// example, dividerMode 1 with an expanded item gives GONE.
		CommonHelpers.setVisibilityAll(colors.dividerMode != 0 && !item.expanded ? View.VISIBLE : View.GONE,
		        views.divider);
	}

	public static void applyListRowTexts(MessageRowViews views, MessageListStore store, MessageListItem item) {
		applyTextViews(store, item.checked, views.senderView, views.timeView, views.subjectView, views.containerView);
	}

	public static void applyRowTexts(MessageRowViewHolder holder, MessageListStore store, boolean checked) {
		// This path has no time or container view, so nulls are passed; setTypefaceStyle skips
		// null views.
		applyTextViews(store, checked, holder.senderView, null, holder.subjectView, null);
	}

	/**
	 * Colors and weights a row by its checked state. Checked rows use counterText, others the
	 * store's text color. textMode 1 styles only the subject, and mode 2 styles sender, time and
	 * subject together. Mode 3 bolds only sender and time when unchecked but resets all three when
	 * checked, so the subject is never bold in that mode. Any other mode leaves typefaces
	 * unchanged.
	 */
	private static void applyTextViews(MessageListStore store, boolean checked, TextView senderView, TextView timeView,
	        TextView subjectView, View containerView) {
		MessageListColors colors = store.colors;
		if (checked) {
			DensityUtils.setTextColor(subjectView, colors.counterText);
		} else {
			DensityUtils.setTextColor(subjectView, store.getTextColor());
		}

		if (colors.textMode == 1) {
			if (checked) {
				setNormalStyle(subjectView);
			} else {
				setBoldStyle(subjectView);
			}
		} else if (colors.textMode == 2) {
			if (checked) {
				setNormalStyle(senderView, timeView, subjectView);
			} else {
				setBoldStyle(senderView, timeView, subjectView);
			}
		} else if (colors.textMode == 3) {
			if (checked) {
				setNormalStyle(senderView, timeView, subjectView);
			} else {
				setBoldStyle(senderView, timeView);
			}
		}

		if (colors.showIcon) {
			CommonHelpers.setBackgroundColorSafe(containerView, checked ? colors.iconActiveColor : colors.iconInactiveColor);
		}
	}

	private static void setNormalStyle(TextView... views) {
		setTypefaceStyle(Typeface.NORMAL, views);
	}

	private static void setBoldStyle(TextView... views) {
		setTypefaceStyle(Typeface.BOLD, views);
	}

	/**
	 * Passing a null typeface with a style makes TextView use its default family in that style.
	 * Null entries are skipped, so callers can pass optional views.
	 */
	private static void setTypefaceStyle(int style, TextView... views) {
		for (TextView view : views) {
			if (view != null) {
				view.setTypeface(null, style);
			}
		}
	}

	public static void openComposeFromHistory(Activity activity, HistoryEntry entry) {
		// Request code 23 lets the activity tell this compose result apart in onActivityResult.
		MessageComposeLauncher.startForResult(activity, 23, entry.subtitle, entry.detail, entry.extra);
	}

	public static void styleActivity(Activity activity) {
	}

	public static void openFaq(Context context) {
		String title = Strings.get("FAQ");
		int rawId = R.raw.faq_gui_redesign;
		FaqActivity.startWithResource(context, title, rawId);
	}

	public static void resetRowLayout(View view, MessageRowViews views, SyncFlags state) {
	}

	private static void updateRowLayout(View view, MessageRowViews views, SyncFlags state) {
		boolean compact = state.enabled;
		boolean showDivider = state.pending;
		if (compact) {
			CommonHelper.setPaddingRight(view, DensityUtils.dp(20));
			setLabelVisibility(views, 12);

			if (showDivider) {
				CommonHelper.setRightMargin(views.divider, 0);
			} else {
				CommonHelper.setRightMargin(views.divider, 8);
				CommonHelper.setLeftMargin(views.divider, 8);
			}
		} else {
			CommonHelper.setPaddingRight(view, DensityUtils.dp(0));
			setLabelVisibility(views, 24);

			if (showDivider) {
				CommonHelper.setRightMargin(views.divider, 0);
			} else {
				CommonHelper.setRightMargin(views.divider, 20);
				CommonHelper.setLeftMargin(views.divider, 8);
			}
		}
		CommonHelper.showViews(views.colorMark1);
	}

	private static void setLabelVisibility(MessageRowViews views, int pad) {
		CommonHelper.setRightMargin(views.headerDateView, pad);
	}

	public static void applyRowColors(MessageRowViews views, MessageListColors colors) {
		// The spam and counter views share the subject color.
		DensityUtils.setTextColor(views.timeView, colors.timeColor);
		DensityUtils.setTextColor(views.senderView, colors.senderColor);
		DensityUtils.setTextColor(views.subjectView, colors.subjectColor);
		DensityUtils.setTextColor(views.spamView, colors.subjectColor);
		DensityUtils.setTextColor(views.counterView, colors.subjectColor);
	}

	public static void applyTextColors(MessageRowViewHolder holder, MessageListColors colors) {
		DensityUtils.setTextColor(holder.senderView, colors.senderColor);
		DensityUtils.setTextColor(holder.subjectView, colors.subjectColor);
	}

	public static void applyUnreadState(MessageRowViewHolder holder, MessageListColors colors) {
		// Only the sender text takes the unread color; the subject keeps its current color.
		DensityUtils.setTextColor(holder.senderView, colors.unreadColor);
	}

	/**
	 * The result is read from holder.value right after register returns, so it depends on the
	 * registry filling the holder during that call; if nothing is filled, it returns null.
	 */
	public static MessagesListState getMessagesController(MessagesListFragment f) {
		EventBus c = f.getEvents();
		Holder holder = new Holder();
		c.get(EventRegistry.class).register(MessagesListState.class, holder);
		return (MessagesListState) holder.value;
	}

	/**
	 * Same lookup as the fragment overload, but through the message fragment's EventSource.
	 */
	public static MessagesListState getMessagesController(MessageFragment f) {
		EventSource c = f.getEventSource();
		Holder holder = new Holder();
		c.get(EventRegistry.class).register(MessagesListState.class, holder);
		return (MessagesListState) holder.value;
	}

	/**
	 * Maps recipient priority 1 to 4 to a hint and color. Priorities 1 and 2 are grey and 3 and 4
	 * are red, and priorities 2 and 3 pick the S/MIME or PGP text from the mode. Any other
	 * priority throws UnexpectedException.
	 */
	public static CharSequence getSecurityStatusText(Recipient r, CryptoMode m) {
		String hint;
		int tc;

		if (r.priority == 1) {
			hint = Strings.recipientHint();
			tc = 0xFF666666;
		} else if (r.priority == 2) {
			hint = m == CryptoMode.SMIME ? Strings.smimeCertificateHint() : Strings.pgpKeyHint();
			tc = 0xFF666666;
		} else if (r.priority == 3) {
			hint = m == CryptoMode.SMIME ? Strings.smimeWarningHint() : Strings.pgpWarningHint();
			tc = 0xFFFF6666;
		} else if (r.priority == 4) {
			hint = Strings.recipientWarningHint();
			tc = 0xFFFF6666;
		} else {
			throw new UnexpectedException(r.priority);
		}

		SpannableString ss = new SpannableString(hint);
		SpanUtils.setSpan(ss, SpanUtils.foregroundColorSpan(tc), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		return ss;
	}

	/**
	 * Uses an implicit intent, so a missing handler makes startActivity throw
	 * ActivityNotFoundException, which is not caught here.
	 */
	public static void showKeyInfo(Context context_, boolean isPgp, String guid) {
		Intent intent = new Intent("com.jalnetor.crypto.plugin.KEY_INFO");
		intent.putExtra("IsPgp", isPgp);
		intent.putExtra("Guid", guid);
		context_.startActivity(intent);
	}

	public static void reportError(ActivityCallback activity, Exception error, StringCallback continueTask) {
		// The error is tracked on the caller's thread; only the user-facing handling is posted to
		// the UI thread.
		Track.it(error);

		Context context = activity.getContext();
		ErrorReportRunnable task = new ErrorReportRunnable(context, error, continueTask);

		activity.runOnUi(task);
	}

	/**
	 * Checks the cause chain in a fixed order and acts on the first match. A bind failure or a
	 * missing activity opens the plugin install screen, and a wrong plugin version shows a version
	 * error. A PgpServiceException with an invalid-password or user-message cause returns text
	 * through onDone. Anything else shows an error dialog whose details get the "M007" prefix, so
	 * onDone is called only in those two text cases.
	 */
	static void handleCryptoError(Context context, Exception error, StringCallback onDone) {
		if (ExceptionUtils2.hasCause(error, CanNotBindToService.class)) {
			PgpUtils.openPluginInstall(context);
		} else if (ExceptionUtils2.hasCause(error, ActivityNotFoundException.class)) {
			PgpUtils.openPluginInstall(context);
		} else if (ExceptionUtils2.hasCause(error, WrongCryptoPluginVersion.class)) {
			PgpUtils.showVersionError(context, error);
		} else if (ExceptionUtils2.hasCause(error, PgpServiceException.class)) {
			PgpServiceException e = ExceptionUtils2.findCause(error, PgpServiceException.class);
			// Only the direct cause of the found PgpServiceException is checked, not deeper
			// causes.
			if (e.cause instanceof InvalidPasswordException) {
				onDone.onString(Strings.invalidPassword());
			} else if (e.cause instanceof UserMessageException) {
				onDone.onString(e.cause.getMessage());
			} else {

				ErrorContext item = new ErrorContext(error);
				CommonHelper.prefixDetails(item, "M007");
				ErrorDialog.showException(context, item);
			}
		} else {

			ErrorContext item = new ErrorContext(error);
			CommonHelper.prefixDetails(item, "M007");
			ErrorDialog.showException(context, item);
		}

	}

	/**
	 * Builds a new theme from the app resources with the Light_Icons style applied; the force flag
	 * lets the style override existing values.
	 */
	public static IconAttributes lightIconsTheme(Context context) {
		Resources resources = context.getResources();
		Resources.Theme theme = resources.newTheme();
		theme.applyStyle(R.style.Light_Icons, true);
		return new IconAttributes(theme);
	}

	/**
	 * Same as lightIconsTheme but applies the Dark_Icons style.
	 */
	public static IconAttributes darkIconsTheme(Context context) {
		Resources resources = context.getResources();
		Resources.Theme theme = resources.newTheme();
		theme.applyStyle(R.style.Dark_Icons, true);
		return new IconAttributes(theme);
	}

	public static IconAttributes iconsTheme(Context context) {
		int theme = ThemeHelper.getAccentColor();
		// Only accent value 8 selects the light icon theme; every other value selects the dark
		// one.
		if (theme == 8) {
			return lightIconsTheme(context);
		} else {
			return darkIconsTheme(context);
		}
	}

	public static IconAttributes iconContext(Context context) {
		return new IconAttributes(context);
	}

	/**
	 * The account for the email must exist, since account.color is read directly. The email is
	 * added to the intent so applyColorFromPicker can find the account when the result for request
	 * 17 comes back.
	 */
	public static void openColorPicker(Activity activity, String email) {
		AccountManager2 s = CommonHelper.getSettingsModel();
		AccountRecord account = s.getAccountByEmail(email);

		Intent intent = new Intent(activity, ColorPickerActivity.class);
		intent.putExtra("Email", email);
		intent.putExtra("org.openintents.extra.COLOR", account.color);
		activity.startActivityForResult(intent, 17);
	}

	public static void applyColorFromPicker(Intent data) {
		String email = data.getStringExtra("Email");
		// A missing color extra yields 0.
		int color = data.getIntExtra("org.openintents.extra.COLOR", 0);

		AccountManager2 s = CommonHelper.getSettingsModel();
		// The new color is stored in the settings model first, then passed to the rows service for
		// the same email.
		s.setColor(email, color);

		CommonHelper.getRowsService().assign(email, color);
	}

	/**
	 * When the preference asks for a prompt, onSetModeDone runs later from DeleteOptionsListener
	 * after the user picks an item. Otherwise the BasedOnPreferences policy is applied and the
	 * callback runs at once.
	 */
	public static void confirmDelete(EventSource h, String uid, View v, Runnable onSetModeDone) {
		Preferences preferences = Preferences.peek();
		if (preferences.promptForDeleteOptions) {
			showDeleteOptions(h, v, uid, onSetModeDone);
		} else {
			applyDeleteMode(h, uid, SyncPolicy.BasedOnPreferences);
			onSetModeDone.run();
		}
	}

	private static void showDeleteOptions(EventSource h, View v, String uid, Runnable onSetModeDone) {
		List<MenuItem2> items = CollectionUtils.newList();
		// Item ids 71 and 72 are the ones DeleteOptionsListener.onItemSelected recognises;
		// changing one side requires changing the other.
		items.add(CommonHelper.createItem(71, Strings.deleteFromDevice()));
		items.add(CommonHelper.createItem(72, Strings.deleteFromDeviceAndServer()));

		MenuListener listener = new DeleteOptionsListener(h, uid, onSetModeDone);
		PopupMenus.show(v, items, listener);
	}

	static void applyDeleteMode(EventSource h, String uid, SyncPolicy searchOptions) {
		// MenuActions works on arrays of uids, so the single uid is wrapped.
		String[] uids = new String[] { uid };
		h.get(MenuActions.class).setDeleteMode(uids, searchOptions);
	}

	public static void setMessageLabels(EventSource host, String folder, String uid) {
		String[] uids = new String[] { uid };
		// Sends the single uid with the folder to MenuCommands.onRemove, passing null and the
		// flags false and true.
		host.get(MenuCommands.class).onRemove(folder, uids, null, false, true);
	}

	public static void runOnMessages(EventSource h, String uid, String[] folders, Runnable onDone) {
		h.get(MenuActions.class).moveToFolder(uid, folders, onDone);
	}

	/**
	 * Splits the map into keys marked true and keys marked false, then applies the flag to the
	 * first group and clears it on the second. Map values are unboxed, so they must not be null.
	 */
	public static void applyFlags(EventSource h, Map<String, Boolean> checks, Flags.Flag flag) {
		List<String> values_UnCheck = CollectionUtils.newList();
		List<String> values_Check = CollectionUtils.newList();
		for (Map.Entry<String, Boolean> e : checks.entrySet()) {
			if (e.getValue()) {
				values_Check.add(e.getKey());
			} else {
				values_UnCheck.add(e.getKey());
			}
		}

		applyFlagToMessages(h, values_Check, true, flag);
		applyFlagToMessages(h, values_UnCheck, false, flag);
	}

	private static void applyFlagToMessages(EventSource h, List<String> messages, boolean state, Flags.Flag flag) {
		// An empty group returns before the flag is checked, so an unsupported flag with no
		// messages does not throw.
		if (CollectionUtils.isEmpty(messages)) {
			return;
		}

		String[] ids = CollectionUtils.toArray(messages, String.class);
		// FLAGGED maps to starring and SEEN to read state; any other flag throws
		// UnexpectedException.
		if (flag == Flags.Flag.FLAGGED) {
			h.get(MenuActions.class).setStarred(ids, state);
		} else if (flag == Flags.Flag.SEEN) {
			h.get(MenuActions.class).setRead(ids, state);
		} else {
			throw new UnexpectedException(flag);
		}
	}

	public static void setDialogBackground(Activity activity) {
		int bg;
		if (ThemeHelper.isDarkTheme()) {
			bg = R.drawable.dialog_full_holo_light;
		} else {
			bg = R.drawable.dialog_full_holo_dark;
		}
		activity.getWindow().setBackgroundDrawableResource(bg);
	}

	public static int getSwipeIcon(MessageAction action) {
		int res;
		if (action == MessageAction.Archive) {
			res = R.drawable.ic_swipe_archive;
		} else if (action == MessageAction.Move) {
			res = R.drawable.ic_swipe_move;
		} else if (action == MessageAction.Delete) {
			res = R.drawable.ic_swipe_delete;
		} else if (action == MessageAction.None) {
			// -1 means no icon for MessageAction.None, so callers must check for it before using
			// the value as a resource id.
			res = -1;
		} else {
			throw new UnexpectedException(action);
		}
		return res;
	}

	public static boolean openLink(Context context, String href) {
		if (StringUtils.startsWith(href, "settings://")) {
			String action = href.replace("settings://", "");
			if (action.equals("messages/style")) {
				Intent intent = new Intent(context, PreviewSubjectColor.class);
				context.startActivity(intent);
			} else if (action.equals("spam/plugin")) {
				GlobalPreferencesActivity.start(context);
			}
		} else {
			openExternalUrl(context, href);
		}
		return true;
	}

	public static void openExternalUrl(Context context, String url) {
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			String message = Strings.cannotOpenLink() + "\n" + "\n" + url;
			Dialogs.showMessage(context, message);
		}
	}

	/**
	 * Resolves the background attribute inside the style that the theme's actionDropDownStyle
	 * points to.
	 */
	public static Drawable getDropDownBackground(Context context) {
		Resources.Theme theme = context.getTheme();
		Resources res = context.getResources();

		int styleAttr = R.attr.actionDropDownStyle;
		int backgroundAttr = android.R.attr.background;

		return ThemeUtils.getDrawableAttr(theme, styleAttr, backgroundAttr);
	}

	public static void openPreferencesDialog(Context context) {
		NotificationChannelsDialog dialog = new NotificationChannelsDialog(context);
		dialog.show();
	}

	/**
	 * Both states of the inner list show the same eye drawable, and the outer list adds a
	 * half-transparent grey layer while pressed. CheckToggleRunnable flips state_checked on the
	 * outer drawable and reports the previous state to listener.
	 */
	public static void setPasswordToggle(EditText t, BooleanCallback listener) {
		Resources resources = t.getContext().getResources();

		StateListDrawable s1 = new StateListDrawable();
		s1.addState(new int[] { android.R.attr.state_checked }, resources.getDrawable(R.drawable.eye));
		s1.addState(new int[] {}, resources.getDrawable(R.drawable.eye));

		// Eye icon with a translucent overlay while pressed
		Drawable highlight = new ColorDrawable(0x80808080);
		LayerDrawable pressed = new LayerDrawable(new Drawable[] { s1, highlight });
		StateListDrawable press = new StateListDrawable();
		press.addState(new int[] { android.R.attr.state_pressed }, pressed);
		press.addState(new int[] {}, s1);

		Drawable checkedOn = press;

		ToggleDrawables.bind(t, checkedOn, new CheckToggleRunnable(press, listener));
	}

	/**
	 * Maps a data position to a list position with MessageFromPacket.increment. When the action
	 * helper is shown, every result at or past syncLimit moves one slot down; with syncLimit 5, an
	 * incremented value of 5 becomes 6.
	 */
	public static int toAdjustedPosition(MessagesListState c, int position) {
		int p = MessageFromPacket.increment(position);
		// Account for the extra row shown at syncLimit
		return c.actionHelper.isShown() && p >= c.syncLimit ? p + 1 : p;
	}

	/**
	 * Inverse of toAdjustedPosition, comparing the raw list position with syncLimit. When the
	 * action helper is shown, position equal to syncLimit is the extra row and gives -1. A
	 * position past syncLimit gives one less than decrement(position).
	 */
	public static int fromAdjustedPosition(MessagesListState c, int position) {
		if (c.actionHelper.isShown()) {
			int p = MessageFromPacket.decrement(position);
			if (position == c.syncLimit) {
				p = -1;
			} else if (position > c.syncLimit) {
				p--;
			}
			return p;
		} else {
			return MessageFromPacket.decrement(position);
		}
	}

	public static void showCryptoChooser(TextView s, CryptoMode[] states, Runnable onUnselected) {
		// The list order fixes the option order: S/MIME, PGP/MIME, then PGP inline.
		List<CryptoMode> items = CollectionUtils.listOf(CryptoMode.SMIME, CryptoMode.PGP_MIME, CryptoMode.PGP_INLINE);

		TextOptions itemSource = new TextOptions(new ArrayList<CharSequence>(CryptoMode.getLabels(items)));

		// An empty runnable fills the selectNone slot, so only onUnselected runs after a mode
		// change.
		setupCryptoChooser(s, states, Defaults.EMPTY_RUNNABLE, onUnselected, items, itemSource);
	}

	public static void setupCryptoChooser(TextView s, CryptoMode[] states, Runnable selectNone,
	        Runnable onUnselected, List<CryptoMode> items, TextOptions itemSource) {
		// A current mode that is not in items preselects index 0, but states[0] stays as it was
		// until the user picks an option.
		int selected = items.indexOf(states[0]);
		if (selected == -1) {
			selected = 0;
		}

		OptionSelector helper = new SelectionChangeHelper(s, itemSource, selected, items, states, selectNone,
		        onUnselected);
		// Storing the selector as a view tag keeps it reachable from the TextView for as long as
		// the view exists.
		s.setTag(R.id.tag1, helper);
	}

}
