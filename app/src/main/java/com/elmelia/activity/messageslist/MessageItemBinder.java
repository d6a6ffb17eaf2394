/*
 * Binds one MessageListItem onto a message row view. The constructor finds the row's ItemTag
 * through SwipeViews and reuses its holder. For a fresh row it creates the tag and a
 * MessageItemHolder, and bindHolder styles them once. bind then writes every per-item value into
 * that holder. The static bind flags switch individual steps on or off for all binders at once.
 * currentItem is shared between bind and the error button's click handler, so bind must run before
 * a click can show an error.
 */
package com.elmelia.activity.messageslist;

import static com.jalnetor.commons.utils.CommonHelpers.cast;
import static com.jalnetor.commons.utils.CommonHelpers.goneAll;
import static com.jalnetor.commons.utils.CommonHelpers.makeInvisibleAll;
import static com.jalnetor.commons.utils.CommonHelpers.setCheckedSafe;
import static com.jalnetor.commons.utils.CommonHelpers.setTextIfChanged;
import static com.jalnetor.commons.utils.CommonHelpers.setVisibility;
import static com.jalnetor.commons.utils.CommonHelpers.showAll;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.jalnetor.certificates.ui.CertificateChainLauncher;
import com.jalnetor.commons.utils.ExceptionUtils2;
import com.jalnetor.commons.utils.UiDefaults;
import com.elmelia.AccountTypes;
import com.elmelia.IconProvider;
import com.elmelia.R;
import com.elmelia.contacts.Contact;
import com.elmelia.SyncFlags;
import com.elmelia.UiHelper;
import com.elmelia.errors.ErrorContext;
import com.elmelia.errors.ErrorDialog;
import com.elmelia.helpers.AppHelper;
import com.elmelia.spam.SpamClassifier;
import com.elmelia.spam.SpamVerdict;
import com.elmelia.swipe.SwipeViews;
import com.elmelia.views.AvatarView;

import java.security.GeneralSecurityException;

public class MessageItemBinder {

	/**
	 * Global switches, each gating one step in the constructor, bindHolder or bind; turning one
	 * off skips that step for every binder.
	 */
	public static boolean bindSubject = true;
	public static boolean bindSender = true;
	public static boolean bindSnippet = true;
	public static boolean bindFlags = true;
	public static boolean bindDates = true;
	public static boolean bindAttachments = true;
	public static boolean bindIcons = true;
	public static boolean bindCounter = true;
	public static boolean bindDelay = true;
	public static boolean bindSpam = true;
	public static boolean bindHeaders = true;
	public static boolean bindSenderLine = true;
	public static boolean bindCheckbox = true;
	public static boolean bindTime = true;
	public static boolean bindIndicators = true;
	public static boolean bindErrorButton = true;

	private MessagesListTheme.ListStyle style;
	private MessageItemHolder holder;
	private View rowView;
	private MessagesListTheme theme;
	private ListState state;
	private MessageListItem currentItem;

	public MessageItemBinder(final View _rowView, ListState state) {
		this.rowView = _rowView;
		this.state = state;
		theme = MessagesListTheme.getTheme(rowView.getContext());
		style = theme.listStyle;
		{
			// A recycled row already carries a tag, so its holder and one-time styling are reused
			// and bindHolder does not run again.
			ItemTag tag = (ItemTag) SwipeViews.getTag(rowView);
			if (tag != null) {
				holder = tag.holder;
			} else {
				tag = new ItemTag();
				SwipeViews.setTag(rowView, tag);
				if (bindSubject) {
					// hostContext must implement IconProvider, or this cast fails.
					IconProvider icons = (IconProvider) this.state.hostContext;
					holder = new MessageItemHolder(rowView, icons);
				}
				if (bindSender) {
					bindHolder(holder, style, this.state.accountHost.isCollapsible(), rowView);
				}
				tag.holder = holder;
			}
		}
		if (bindSnippet) {
			attachClickHandlers();
		}
	}

	/**
	 * One-time styling for a newly created holder. It sets colours, labels, header listeners and
	 * text colours from the style, plus sync flags built from the collapsible setting and the
	 * style.
	 */
	private static void bindHolder(MessageItemHolder target, MessagesListTheme.ListStyle style, boolean collapsible, View rowView) {
		UiHelper.applyRowColors(target);
		if (bindFlags) {
			UiHelper.applyRowLabels(target, style);
			// Setting listeners makes the header clickable, so touches on it are consumed by the
			// header itself.
			target.headerView.setOnClickListener(UiDefaults.EMPTY_CLICK_LISTENER);
			target.headerView.setOnLongClickListener(UiDefaults.EMPTY_LONG_CLICK_LISTENER);
			target.senderView.setTextColor(style.primaryColor);
			target.timeView.setTextColor(style.primaryColor);
			target.counterView.setTextColor(style.secondaryColor);
		}

		if (bindDates) {
			UiHelper.applyRowBackground(target, style);
		}
		if (bindAttachments) {
			// SyncFlags combines the account host's collapsible state with the style's visible and
			// pending values.
			SyncFlags flags = new SyncFlags();
			flags.enabled = collapsible;
			flags.visible = style.visible;
			flags.pending = style.pending;
			UiHelper.noopBind(rowView, target, flags);
		}

		UiHelper.applyRowBackground(target, style);
	}

	private void attachClickHandlers() {
		AppHelper.setClickListeners(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// currentItem is read at click time, so the dialog reflects the item last passed
				// to bind, not the one bound when the listener was attached.
				showError(v.getContext(), currentItem.errorContext);
			}
		}, holder.errorButton);
	}

	/**
	 * Does nothing when errorContext is null. Errors that AppHelper judges to be security errors
	 * open the certificate chain screen for the failing server under the SMTP protocol. All others
	 * get the M003 prefix added to their details and go to the error dialog.
	 */
	private static void showError(Context context, ErrorContext errorContext) {
		if (errorContext == null) {
			return;
		}
		Exception e = errorContext.exception;
		if (AppHelper.isSecurityError(e)) {
			CertificateChainLauncher.show(context, errorContext.server, AccountTypes.smtpProtocol);
		} else {
			AppHelper.prefixDetails(errorContext, "M003");
			ErrorDialog.showException(context, errorContext);
		}
	}

	public MessageItemHolder getHolder() {
		return holder;
	}

	public void bind(MessageListItem item) {
		// timerB covers the whole bind and is stopped in finally even if a step throws.
		TimingCounters.timerB.start();
		try {
			currentItem = item;
			ItemTag tag = (ItemTag) SwipeViews.getTag(rowView);

			// The avatar is drawn only when the holder picked an AvatarView as its checkable,
			// which MessageItemHolder does in avatar mode.
			if (holder.checkable instanceof AvatarView) {
				TimingCounters.timerC.start();
				try {
					MessageItemModel data = item.data;

					AvatarView avatarView = (AvatarView) holder.checkable;

					// Without model data the avatar is made invisible rather than gone, so it
					// keeps its space and the row layout does not shift.
					if (data == null) {
						makeInvisibleAll(avatarView);
					} else {
						showAll(avatarView);

						// The colour comes from the matching contact's lookupKey, or from null
						// when no contact matches the sender address. The letter source prefers
						// data.name and falls back to data.email.
						String address = AppHelper.getSenderAddress(cast(data.addresses));
						Contact contact = AppHelper.getMessageSummary(address);
						String name;
						if (contact != null) {
							name = contact.lookupKey;
						} else {
							name = null;
						}

						int color = AppHelper.getColorForName(name);

						AvatarsCache cache = state.avatarLoader;
						Drawable avatarDrawable = cache.getDrawable(address);
						String firstLetter = data.name != null ? data.name : data.email;
						avatarView.setAvatar(firstLetter, color, avatarDrawable);
					}

				} finally {
					TimingCounters.timerC.stop();
				}
			}

			// a reused row takes the text sizes and divider colour of the style picked since
			UiHelper.applyRowLabels(holder, style);
			UiHelper.applyRowBackground(holder, style);
			UiHelper.applyRowVisibility(holder, style, item);
			if (bindIcons) {
				UiHelper.applyRowItemState(holder, theme, item);
			}

			// The day and date header is shown only when item.deleted is set; otherwise it is
			// gone.
			if (item.deleted) {
				showAll(holder.headerView);
				setTextIfChanged(holder.headerDayView, item.relativeDay);
				setTextIfChanged(holder.headerDateView, item.dateOnly);
			} else {
				goneAll(holder.headerView);
			}

			// Hiding the error button first means a recycled row never keeps a previous item's
			// error icon. It only reappears below when bindErrorButton is on and the item has an
			// error context.
			goneAll(holder.errorButton);
			setTextIfChanged(holder.subjectView, item.subject);
			if (bindSenderLine) {
				setTextIfChanged(holder.senderView, item.sender);
			}
			if (bindCheckbox) {
				setCheckedSafe(holder.checkable, item.checked);
			}

			// Expanded items hide the check control invisibly, keeping its width; other items show
			// it along with its container.
			if (item.expanded) {
				makeInvisibleAll((View) holder.checkable, holder.checkboxContainer);
			} else {
				showAll((View) holder.checkable, holder.checkboxContainer);
			}
			if (bindTime) {
				setTextIfChanged(holder.timeView, item.time);
			}

			tag.holder = holder;
			// The tag gets either error or text. A recycled row's old error is cleared; its old
			// text stays, but a click reads the error first.
			if (item.error != null) {
				tag.error = item.error;
			} else {
				tag.error = null;
				tag.text = item.data.message;
			}

			if (bindIndicators) {
				IconProvider icons = (IconProvider) state.hostContext;
				// Priority 1 shows the high-importance icon and 3 the low one. Any other value,
				// such as 0 or 2, hides the icon.
				if (item.priority == 1) {
					holder.priorityIcon.setImageDrawable(icons.getHighImportanceIcon());
					showAll(holder.priorityIcon);
				} else if (item.priority == 3) {
					holder.priorityIcon.setImageDrawable(icons.getLowImportanceIcon());
					showAll(holder.priorityIcon);
				} else {
					goneAll(holder.priorityIcon);
				}

				AppHelper.setViewsVisibility(item.starred, holder.starIcon);
				AppHelper.setViewsVisibility(item.hasAttachment, holder.attachIcon);
				AppHelper.setViewsVisibility(item.flagged, holder.flagIcon);
				AppHelper.setViewsVisibility(item.replied, holder.readIcon);

				if (SpamClassifier.isEnabled()) {
					AppHelper.setViewsVisibility(item.spamInfo == SpamVerdict.Spam, holder.spamView);
				} else {
					goneAll(holder.spamView);
				}

				// scheduled and snoozed both drive delayIcon. The icon is shown when either one is
				// set.
				if (item.scheduled != null) {
					showAll(holder.delayIcon);
				} else {
					goneAll(holder.delayIcon);
				}
				if (item.snoozed != null || item.scheduled != null) {
					showAll(holder.delayIcon);
				} else {
					goneAll(holder.delayIcon);
				}

				// Snippet source order: thread text first, then item.snippet when snippetMode is
				// on; otherwise the snippet view is gone.
				if (item.thread != null) {
					setVisibility(holder.snippetView, View.VISIBLE);
					setTextIfChanged(holder.snippetView, item.thread.text);
				} else if (item.snippetMode) {
					setVisibility(holder.snippetView, View.VISIBLE);
					setTextIfChanged(holder.snippetView, item.snippet);
				} else {
					setVisibility(holder.snippetView, View.GONE);
				}

				// A count of 2 or more shows the count label; 1 or 0 hides the counter.
				if (item.count > 1) {
					setTextIfChanged(holder.counterView, item.getCountLabel());
					showAll(holder.counterView);
				} else {
					goneAll(holder.counterView);
				}
			}
			if (bindErrorButton) {
				// account color marks are shown only when several accounts share the list
				if (state.isDisplayingSyncTime) {
					holder.colorMark1.setBackgroundColor(item.colorIndex);
					holder.colorMark2.setBackgroundColor(item.colorIndex);
				} else {
					goneAll(holder.colorMark1, holder.colorMark2);
				}

				if (item.errorContext != null) {
					// The whole cause chain is checked, so a GeneralSecurityException wrapped in
					// another exception still gets the lock icon.
					if (ExceptionUtils2.hasCauseOfType(currentItem.errorContext.exception, GeneralSecurityException.class)) {
						holder.errorButton.setImageResource(R.drawable.red_lock);
					} else {
						holder.errorButton.setImageResource(R.drawable.indicator_input_error);
					}
					holder.errorButton.setVisibility(View.VISIBLE);
					// The button is kept non-focusable so that the list row itself still receives
					// item clicks.
					holder.errorButton.setFocusable(false);
				} else {
					setVisibility(holder.errorButton, View.GONE);
				}
			}
		} finally {
			TimingCounters.timerB.stop();
		}
	}
}
