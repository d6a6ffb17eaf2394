/*
 * Static helpers for the message list and compose screens: they size, color and lay out row views
 * from style settings, build toolbar buttons, open related activities and build recipient key
 * status text. Errors follow a fixed path: reportError records the exception, wraps it in an
 * ErrorRunnable and posts it to the UI thread, where handleError sends it to a plugin message, the
 * caller's callback or an error dialog. Row helpers only change the views of the holder passed in.
 * applyLayout also records the chosen checkbox, action button and check zone on that holder.
 */
package com.elmelia;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnetor.activity.ActivityCallback;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.text.SpanTextUtils;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.Exceptions;
import com.jalnetor.commons.utils.TextSizes;
import com.jalnetor.crypto.plugin.PgpServiceException;
import com.jalnetor.pgp.UnexpectedException;
import com.jalnetor.pgp.exceptions.InvalidPasswordException;
import com.jalnetor.pgp.exceptions.UserMessageException;
import com.elmelia.activity.FaqActivity;
import com.elmelia.activity.messageactivity.MessageFragment;
import com.elmelia.activity.messagecompose.MessageComposeLauncher;
import com.elmelia.activity.messagecompose.ComposeRecipient;
import com.elmelia.activity.messageslist.HostState;
import com.elmelia.activity.messageslist.MessageListStyle;
import com.elmelia.activity.messageslist.MessageListTheme;
import com.elmelia.activity.messageslist.MessageRowHolder;
import com.elmelia.activity.messageslist.MessageRowModel;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.elmelia.activity.messageslist.MessagesListFragment;
import com.elmelia.crypto.CryptoBridge;
import com.elmelia.crypto.PgpMode;
import com.elmelia.errors.ErrorDialog;
import com.elmelia.errors.ErrorContext;
import com.elmelia.exceptions.CanNotBindToService;
import com.elmelia.exceptions.WrongCryptoPluginVersion;
import com.elmelia.history.HistoryEntry;
import com.elmelia.holders.Holder;
import com.jalnetor.commons.events.EventBus;
import com.elmelia.models.LocalFolders;
import com.elmelia.parsing.MailUtils;
import com.elmelia.preferences.AccountPreferences;

public class ListItemViews {

	/**
	 * Reads the theme attribute once, on the first call, and returns the cached value for the rest
	 * of the process.
	 */
	public static boolean isStyleEnabled() {
		if (styleConfig == null) {
			styleConfig = readStyleConfig();
		}

		return styleConfig.enabled;
	}

	/**
	 * Stays null until isStyleEnabled first needs it.
	 */
	private static StyleConfig styleConfig;

	private static StyleConfig readStyleConfig() {
		Context context = ServiceLocator.get(Context.class);
		// The Context comes from ServiceLocator rather than from a caller, so that service must be
		// registered before the first call.
		TypedArray array = context.obtainStyledAttributes(StyleIds.Config, StyleableIds.Config);

		try {
			StyleConfig config = new StyleConfig();
			// Defaults to false when the theme does not define the attribute.
			config.enabled = array.getBoolean(0, !true);
			return config;
		} finally {
			// A TypedArray must be recycled after use; the finally block runs even if reading
			// fails.
			array.recycle();
		}
	}

	public static void openMessages(Activity activity, String accountId, String folderId,
									String msgId, int requestCode) {
		String folder = folderId;
		// Opening the account's drafts folder sends the user to the local drafts folder instead.
		if (isDraftsFolder(accountId, folderId)) {
			folder = LocalFolders.getDraftsId();
		}
		activity.startActivityForResult(MessagesHostActivity.createIntent(activity, accountId, folder, msgId, false), requestCode);
	}

	/**
	 * Returns false when the account has no stored preferences or no drafts folder set; otherwise
	 * the folder IDs are compared for equality.
	 */
	private static boolean isDraftsFolder(String accountId, String folderId) {
		AccountPreferences account = AccountPreferences.load(accountId);
		return account != null
				&& account.draftsFolder != null
				&& CollectionUtils.equal(account.draftsFolder, folderId);
	}

	/**
	 * The button is appended after the toolbar's existing children, as a 46 dp square.
	 */
	public static View createToolbarButton(LinearLayout toolbar, int icon) {
		ImageButton button = (ImageButton) View.inflate(toolbar.getContext(), LayoutIds.toolbar_button, null);

		button.setImageResource(icon);

		// dipToPx converts to pixels at the current density, so the size in pixels varies between
		// devices.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(TextSizes.dipToPx(46), TextSizes.dipToPx(46));
		toolbar.addView(button, param);

		return button;
	}

	/**
	 * Builds the same button as createToolbarButton, adds a long-press toast showing
	 * contentDescription, and on click passes buttonCode to action.
	 */
	public static View createToolbarButtonWithActions(LinearLayout toolbar, int buttonCode, String contentDescription, int icon, IntCallback action) {
		ImageButton button = (ImageButton) View.inflate(toolbar.getContext(), LayoutIds.toolbar_button, null);

		button.setImageResource(icon);

		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(TextSizes.dipToPx(46), TextSizes.dipToPx(46));
		toolbar.addView(button, param);

		button.setOnLongClickListener(new LongClickCopier(contentDescription));
		button.setOnClickListener(new ToolbarClickListener(action, buttonCode));

		return button;
	}

	/**
	 * Makes the five status icons squares whose side in dp equals smallTextSize, so they scale
	 * with the small text.
	 */
	public static void applyLayoutParams(MessageRowHolder holder, MessageListStyle colors) {
		int smallIconSpec = TextSizes.dipToPx(colors.smallTextSize);
		// One LayoutParams instance is shared by all five icons, so a later change to it affects
		// every one of them.
		LinearLayout.LayoutParams smallIconParam = new LinearLayout.LayoutParams(smallIconSpec, smallIconSpec);

		holder.lock.setLayoutParams(smallIconParam);
		holder.answered.setLayoutParams(smallIconParam);
		holder.importance.setLayoutParams(smallIconParam);
		holder.paperClip.setLayoutParams(smallIconParam);
		holder.flag.setLayoutParams(smallIconParam);
	}

	/**
	 * Shows exactly one of the two checkboxes and returns it, so callers bind state to the box
	 * that is visible.
	 */
	public static CheckBox selectCheckBox(MessageRowHolder holder, MessageListStyle colors) {
		if (colors.useColorCheckBox) {
			MailUtils.showViews(holder.colorCheckBox);

			MailUtils.hideViews(holder.oldCheckBox);
			return holder.colorCheckBox;
		} else {
			MailUtils.hideViews(holder.colorCheckBox);

			MailUtils.showViews(holder.oldCheckBox);
			return holder.oldCheckBox;
		}
	}

	/**
	 * When dividersMode is 0 the divider is made invisible but keeps its space. Any other mode
	 * removes it from layout for selected rows, colors it for the rest and bolds the date header.
	 */
	public static void updateBadge(MessageRowHolder holder, MessageListStyle colors, MessageRowModel message) {
		if (colors.dividersMode == 0) {
			MailUtils.setVisibilityAll(View.INVISIBLE, holder.dividerView);
		} else {
			if (message.selected) {
				holder.dividerView.setVisibility(View.GONE);
			} else {
				holder.dividerView.setVisibility(View.VISIBLE);
				holder.dividerView.setBackgroundColor(colors.dividerColor);
			}
			setBoldStyle(holder.headerDate, holder.headerDay);
		}
	}

	/**
	 * Important rows take the style's subject color and others the theme's. boldMode 1 bolds only
	 * the subject of non-important rows, 2 bolds the sender as well, and any other value leaves
	 * typefaces unchanged.
	 */
	public static void applyMessageColors(MessageRowHolder holder, MessageListTheme theme, MessageRowModel message) {
		MessageListStyle colors = theme.colors;

		if (message.important) {
			holder.subject.setTextColor(colors.subjectColor);
		} else {
			holder.subject.setTextColor(theme.getSubjectColor());
		}

		if (colors.boldMode == 1) {
			if (message.important) {
				setNormalStyle(holder.subject);
			} else {
				setBoldStyle(holder.subject);
			}
		} else if (colors.boldMode == 2) {
			if (message.important) {
				setNormalStyle(holder.sender);
				setNormalStyle(holder.subject);
			} else {
				setBoldStyle(holder.sender);
				setBoldStyle(holder.subject);
			}
		}

		// With highlighting on, important rows lose their background and all other rows get the
		// style's row color; with it off, the background is left unchanged.
		if (colors.highlightRows) {
			if (message.important) {
				holder.messageWrapper.setBackgroundDrawable(null);
			} else {
				holder.messageWrapper.setBackgroundColor(colors.rowBackgroundColor);
			}
		}
	}

	/**
	 * Passing a null typeface keeps the default family and applies only the style.
	 */
	private static void setNormalStyle(TextView... views) {
		for (TextView view : views) {
			view.setTypeface(null, Typeface.NORMAL);
		}
	}

	private static void setBoldStyle(TextView... views) {
		for (TextView view : views) {
			view.setTypeface(null, Typeface.BOLD);
		}
	}

	/**
	 * Starts compose with request code 23, so the result arrives in onActivityResult under that
	 * code.
	 */
	public static void openHistory(Activity activity, HistoryEntry historyEntry) {
		MessageComposeLauncher.startForResult(activity, 23,
				historyEntry.subtitle,
				historyEntry.detail,
				historyEntry.extra);
	}

	public static void ignore(Activity activity) {
	}

	/**
	 * The FAQ title goes through translation, and the page content comes from a raw resource.
	 */
	public static void openFaq(Context activity) {
		FaqActivity.startWithResource(activity, Strings.translateTitle("FAQ"), RawIds.faq_gui_redesign);
	}

	/**
	 * expanded sets 20 dp of right padding and 12 dp margins, against 0 and 24 when off. visible
	 * puts the action button on the right and the check zone on the left, and the reverse when
	 * off. enabled picks the older checkbox style.
	 */
	public static void applyLayout(View dummy, MessageRowHolder holder, LayoutFlags params) {
		boolean useExpandCollapseControls = params.expanded;
		boolean useOneTapToToggleReadUnread = params.visible;
		boolean showStatusLine = params.compact;
		boolean highlightUnread = params.enabled;

		if (useExpandCollapseControls) {
			MailUtils.setPaddingRight(dummy, TextSizes.dipToPx(20));

			MailUtils.setRightMarginDip(holder.edgeRight, 12);
			setHeaderVisibility(holder, 12);

			if (showStatusLine) {
				MailUtils.setRightMarginDip(holder.headerUnderline, View.VISIBLE);
				MailUtils.setRightMarginDip(holder.dividerView, View.VISIBLE);
			} else {
				MailUtils.setRightMarginDip(holder.headerUnderline, View.GONE);
				MailUtils.setRightMarginDip(holder.dividerView, View.GONE);

				MailUtils.setLeftMarginDip(holder.headerUnderline, 8);
				MailUtils.setLeftMarginDip(holder.dividerView, 8);
			}
		} else {
			MailUtils.setPaddingRight(dummy, TextSizes.dipToPx(0));

			MailUtils.setRightMarginDip(holder.edgeRight, 24);
			setHeaderVisibility(holder, 24);

			if (showStatusLine) {
				MailUtils.setRightMarginDip(holder.headerUnderline, View.VISIBLE);
				MailUtils.setRightMarginDip(holder.dividerView, View.VISIBLE);
			} else {
				MailUtils.setRightMarginDip(holder.headerUnderline, 20);
				MailUtils.setRightMarginDip(holder.dividerView, 20);

				MailUtils.setLeftMarginDip(holder.headerUnderline, 8);
				MailUtils.setLeftMarginDip(holder.dividerView, 8);
			}
		}

		// The left edge margin is 8 dp in every mode.
		MailUtils.setLeftMarginDip(holder.edgeLeft, 8);

		// The checkboxes are aligned to lineB's edge on the same side as the check zone, with
		// small negative margins that pull them past that edge.
		if (useOneTapToToggleReadUnread) {
			holder.actionButton = holder.errorButtonRight;
			holder.checkZoneOuter = holder.checkZoneLeft;

			if (highlightUnread) {
				MailUtils.setPaddingLeft(holder.lineB, TextSizes.dipToPx(20));
			} else {
				MailUtils.setPaddingLeft(holder.lineB, TextSizes.dipToPx(20));
			}

			MailUtils.alignLeftWith(holder.oldCheckBox, holder.lineB.getId());
			MailUtils.alignLeftWith(holder.colorCheckBox, holder.lineB.getId());

			MailUtils.setLeftMarginDip(holder.oldCheckBox, -8);
			MailUtils.setLeftMarginDip(holder.colorCheckBox, -6);
		} else {
			holder.actionButton = holder.errorButtonLeft;
			holder.checkZoneOuter = holder.checkZoneRight;

			MailUtils.setPaddingLeft(holder.lineB, TextSizes.dipToPx(0));

			if (highlightUnread) {
				MailUtils.setPaddingRight(holder.lineB, TextSizes.dipToPx(12));
			} else {
				MailUtils.setPaddingRight(holder.lineB, TextSizes.dipToPx(12));
			}

			MailUtils.alignRightWith(holder.oldCheckBox, holder.lineB.getId());
			MailUtils.alignRightWith(holder.colorCheckBox, holder.lineB.getId());

			MailUtils.setRightMarginDip(holder.colorCheckBox, -6);
		}

		// Both checkboxes are first made invisible so the unused one stays hidden; then only the
		// chosen one goes through hideViews.
		MailUtils.setVisibilityAll(View.INVISIBLE, holder.colorCheckBox, holder.oldCheckBox);

		if (highlightUnread) {
			holder.checkBox = holder.oldCheckBox;
		} else {
			holder.checkBox = holder.colorCheckBox;
		}

		MailUtils.hideViews(holder.checkBox);

		// Both error buttons and both check zones are reset to invisible before the chosen zone is
		// hidden, so no view keeps its state from a previous bind of this recycled row.
		MailUtils.setVisibilityAll(View.INVISIBLE, holder.errorButtonRight);
		MailUtils.setVisibilityAll(View.INVISIBLE, holder.errorButtonLeft);

		MailUtils.setVisibilityAll(View.INVISIBLE, holder.checkZoneLeft);
		MailUtils.setVisibilityAll(View.INVISIBLE, holder.checkZoneRight);

		MailUtils.hideViews(holder.checkZoneOuter);
		MailUtils.setVisibilityAll(View.INVISIBLE, holder.colorMarkView);
	}

	private static void setHeaderVisibility(MessageRowHolder holder, int visibility) {
		MailUtils.setRightMarginDip(holder.headerDate, visibility);
	}

	/**
	 * The spam indicator and the conversation counter use the subject size, so they line up with
	 * the subject text.
	 */
	public static void applyTextSizes(MessageRowHolder holder, MessageListStyle colors) {
		TextSizes.setTextSizeDip(holder.sender, colors.senderTextSize);
		TextSizes.setTextSizeDip(holder.time, colors.smallTextSize);
		TextSizes.setTextSizeDip(holder.subject, colors.subjectTextSize);
		TextSizes.setTextSizeDip(holder.spamIndicator, colors.subjectTextSize);
		TextSizes.setTextSizeDip(holder.conversationCounterText, colors.subjectTextSize);
	}

	/**
	 * Registers a fresh Holder for HostState with the fragment's EventRegistry and reads it as
	 * soon as register returns, so only a value the registry stores during that call is seen.
	 */
	public static HostState findListItem(MessagesListFragment fragment) {
		EventBus locator = fragment.getEvents();
		Holder holder = new Holder();
		EventRegistry registry = locator.get(EventRegistry.class);
		registry.register(HostState.class, holder);
		return (HostState) holder.value;
	}

	/**
	 * Same lookup as the MessagesListFragment overload, run on a message fragment's events.
	 */
	public static HostState findListItem(MessageFragment fragment) {
		EventBus locator = fragment.getEvents();
		Holder holder = new Holder();
		EventRegistry registry = locator.get(EventRegistry.class);
		registry.register(HostState.class, holder);
		return (HostState) holder.value;
	}

	/**
	 * Maps recipient status 1 to 4 to translated text. Statuses 2 and 3 use certificate wording in
	 * S/MIME mode and key wording otherwise. Statuses 1 and 2 share one color, and 3 and 4 share
	 * another.
	 */
	public static CharSequence buildStatusText(ComposeRecipient recipient, PgpMode pgpMode) {
		String text;
		int color;

		if (recipient.status == 1) {
			text = Strings.translate("RETRIEVING...");
			color = 0xff666666;
		} else if (recipient.status == 2) {
			if (pgpMode == PgpMode.SMIME) {
				text = Strings.translate("CERTIFICATE IS OK");
			} else {
				text = Strings.translate("KEY IS OK");
			}
			color = 0xff666666;
		} else if (recipient.status == 3) {
			if (pgpMode == PgpMode.SMIME) {
				text = Strings.translate("CERTIFICATE NOT FOUND");
			} else {
				text = Strings.translate("KEY NOT FOUND");
			}
			color = 0xFFFF6666;
		} else if (recipient.status == 4) {
			text = Strings.translate("ERROR RETRIEVING DATA");
			color = 0xFFFF6666;
		} else {
			// Any status outside 1 to 4 throws, so callers must not pass an unset status.
			throw new UnexpectedException(recipient.status);
		}
		// The color span covers the whole text and is exclusive at both ends, so text inserted at
		// either edge stays uncolored.
		SpannableString ss = new SpannableString(text);
		SpanTextUtils.applySpan(ss, SpanTextUtils.colorSpan(color), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
	}

	/**
	 * Uses an implicit action, so if no installed activity handles it, startActivity throws
	 * ActivityNotFoundException.
	 */
	public static void openKeyInfo(Context context, boolean isPgp, String guid) {
		Intent intent = new Intent("com.jalnetor.crypto.plugin.KEY_INFO");
		intent.putExtra("IsPgp", isPgp);
		intent.putExtra("Guid", guid);
		context.startActivity(intent);
	}

	/**
	 * Track.it runs on the calling thread; the user-visible handling is deferred to the UI thread
	 * because it shows dialogs.
	 */
	public static void reportError(ActivityCallback activity, Exception e, NameCallback error) {
		Track.it(e);
		Context context = activity.getContext();
		ErrorRunnable runnable = new ErrorRunnable(context, e, error);
		activity.runOnUiThread(runnable);
	}

	/**
	 * The checks run in order and the first match wins, so a binding failure is reported as a
	 * missing plugin even if a version mismatch is also present.
	 */
	static void handleError(Context context, Exception e, NameCallback error) {
		if (Exceptions.containsType(e, CanNotBindToService.class)) {
			CryptoBridge.showPluginRequiredMessage(context);
		} else if (Exceptions.containsType(e, ActivityNotFoundException.class)) {
			CryptoBridge.showPluginRequiredMessage(context);
		} else if (Exceptions.containsType(e, WrongCryptoPluginVersion.class)) {
			CryptoBridge.showVersionMismatch(context, e);
		} else if (Exceptions.containsType(e, PgpServiceException.class)) {
			// The nested cause decides the outcome: a wrong password or a user message goes to the
			// callback as text, and anything else opens the generic error dialog.
			PgpServiceException ex = Exceptions.findThrowableOfType(e, PgpServiceException.class);
			if (ex.cause instanceof InvalidPasswordException) {
				error.onName(Strings.translate("Incorrect password."));
			} else if (ex.cause instanceof UserMessageException) {
				error.onName(ex.cause.getMessage());
			} else {
				ErrorContext errorInfo = new ErrorContext(e);
				ErrorDialog.showException(context, errorInfo);
			}
		} else {
			ErrorContext errorInfo = new ErrorContext(e);
			ErrorDialog.showException(context, errorInfo);
		}
	}
}
