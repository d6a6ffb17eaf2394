/*
 * Binds a message list item onto a list row view, styling each row view once. The constructor
 * finds or creates the RowTag kept on the view through SwipeViews. Only a view without one gets a
 * new MessageRowViews and applyStyle, and with bindIcons on, every construction wires the error
 * button. bind then fills texts, icons, checkbox, counter and error button from a MessageListItem
 * and writes the row's error or text into the tag for the click listeners. Static flags switch
 * individual steps on or off for all binders.
 */
package com.elmelia.activity.messageslist;

import android.content.Context;
import android.view.View;

import com.jalnetor.certificates.ui.CertificateDialogs;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.ExceptionUtils2;
import com.jalnetor.commons.utils.ViewListeners;
import com.elmelia.ContextCache;
import com.elmelia.Protocols;
import com.elmelia.R;
import com.elmelia.RowState;
import com.elmelia.ViewHelpers;
import com.elmelia.codecs.CommonHelper;
import com.elmelia.contacts.ContactItem;
import com.elmelia.contacts.ContactViewer;
import com.elmelia.spam.SpamClassifierHelper;
import com.elmelia.spam.SpamVerdict;
import com.elmelia.swipe.SwipeViews;
import com.elmelia.theme.ColorPalette;

import java.security.GeneralSecurityException;

public class MessageRowBinder {
	// Switches for the individual binding steps.
	public static boolean bindDividers = true;
	/**
	 * Like bindDividers above, which gates creating the MessageRowViews, this flag acts only when
	 * a view gets its first tag, here gating applyStyle.
	 */
	public static boolean bindColors = true;
	public static boolean bindIcons = true;

	/**
	 * These three gate parts of applyStyle, so they take effect only when bindColors is on.
	 */
	public static boolean bindClicks = true;
	public static boolean bindTextStyles = true;
	public static boolean bindAttachmentIcons = true;
	public static boolean bindSpam = true;

	public static boolean bindThreads = true;
	public static boolean bindSenders = true;
	public static boolean bindTimes = true;
	public static boolean bindFlags = true;
	public static boolean bindAvatars = true;
	public static boolean bindErrors = true;
	public static boolean bindCounters = true;
	public static boolean bindCheckBoxes = true;

	public static boolean bindStatusIcons = true;

	private MessagesListState listener;
	private MessageRowViews views;
	private View rowView;
	/**
	 * Last item given to bind; ErrorClickListener reads its certificate at click time, so it
	 * follows rebinding.
	 */
	MessageListItem model;
	private MessageListStore resources;
	private MessageListColors colors;

	public MessageRowBinder(View v, MessagesListState listener) {
		rowView = v;
		this.listener = listener;
		resources = MessageListStore.get(v.getContext());
		colors = resources.colors;

		// A recycled view keeps its RowTag, so lookup and styling run once per view and later
		// binders reuse tag.views.
		RowTag tag = (RowTag) SwipeViews.getTag(this.rowView);
		if (tag != null) {
			views = tag.views;
		} else {
			tag = new RowTag();
			SwipeViews.setTag(rowView, tag);

			if (bindDividers) {
				ContextCache cc = (ContextCache) this.listener.pendingResult;
				views = new MessageRowViews(this.rowView, cc);
			}

			if (bindColors) {
				applyStyle(views, colors, this.listener.host.isGmail(), v);
			}

			tag.views = views;
		}

		if (bindIcons) {
			bindClickHandlers();
		}
	}

	private static void applyStyle(MessageRowViews views, MessageListColors colors, boolean isGmail, View v) {
		views.headerView.setBackgroundColor(ColorPalette.headerBackground);

		if (bindClicks) {
			ViewHelpers.applyRowColors(views, colors);

			views.headerView.setOnClickListener(ViewListeners.CLICK);
			views.headerView.setOnLongClickListener(ViewListeners.LONG_CLICK);

			views.senderView.setTextColor(colors.senderTextColor);
			views.timeView.setTextColor(colors.senderTextColor);
			views.counterView.setTextColor(colors.counterTextColor);

			views.headerDayView.setTextColor(colors.headerTextColor);
			views.headerDateView.setTextColor(colors.headerTextColor);
		}

		if (bindTextStyles) {
			ViewHelpers.applyTextStyles(views, colors);
		}

		if (bindAttachmentIcons) {
			RowState state = new RowState();
			state.enabled = isGmail;
			state.primaryColor = colors.primaryColor;
			state.secondaryColor = colors.secondaryColor;
			ViewHelpers.updateRowLayout(v, views, state);
		}

		ViewHelpers.applyListBackground(views, colors);
	}

	private void bindClickHandlers() {
		View[] buttons = { views.errorButton };
		CommonHelper.setClickListenerForAll(new ErrorClickListener(this), buttons);
	}

	public void bind(MessageListItem data) {
		model = data;

		ViewHelpers.applyListVisibility(views, colors, data);
		if (bindThreads)
			ViewHelpers.applyListRowTexts(views, resources, data);

		// Rows that are not expandedThread hide the header, so a recycled row drops the header of
		// its previous item.
		if (data.expandedThread) {
			CollectionUtils.makeVisible(views.headerView);
			CollectionUtils.setText(views.headerDayView, data.dateText);
			CollectionUtils.setText(views.headerDateView, data.dateOnly);
		} else {
			CollectionUtils.makeGone(views.headerView);
		}

		View[] gone = { views.errorButton, views.snippetView };

		CollectionUtils.makeGone(gone);
		CollectionUtils.setText(views.subjectView, data.preview);
		if (bindCounters)
			CollectionUtils.setText(views.senderView, data.subtitle);
		if (bindCheckBoxes)
			CollectionUtils.setChecked(views.checkBox, data.read);

		if (data.hasSpamVerdict)
			CollectionUtils.makeInvisible(views.checkBox, views.checkBoxContainer);
		else
			CollectionUtils.makeVisible(views.checkBox, views.checkBoxContainer);

		if (bindAvatars)
			CollectionUtils.setText(views.timeView, data.fromLine);

		// A set error makes ItemClickListener open the error screen. Without one, the text becomes
		// the item's folderName, which ItemClickListener uses as the uid; with an error the old
		// text stays, but the click checks error first.
		RowTag rowTag = (RowTag) SwipeViews.getTag(rowView);
		rowTag.views = views;
		if (data.error != null) {
			rowTag.error = data.error;
		} else {
			rowTag.error = null;
			rowTag.text = data.folderName;
		}

		if (bindStatusIcons) {

		ContextCache cc = (ContextCache) listener.pendingResult;

		// iconType 1 shows the status icon and 3 the alternate one; any other value, such as 0 or
		// 2, hides the slot.
		if (data.iconType == 1) {
			views.avatar5.setImageDrawable(cc.statusIcon());
			CollectionUtils.makeVisible(views.avatar5);
		} else if (data.iconType == 3) {
			views.avatar5.setImageDrawable(cc.alternateStatusIcon());
			CollectionUtils.makeVisible(views.avatar5);
		} else {
			CollectionUtils.makeGone(views.avatar5);
		}

		CommonHelper.setVisible(views.avatar4, data.important);
		CommonHelper.setVisible(views.avatar3, data.answered);
		CommonHelper.setVisible(views.avatar1, data.unread);
		CommonHelper.setVisible(views.avatar2, data.starred);

		// The spam label shows only with the classifier on and a Spam verdict; with the classifier
		// off the label stays hidden.
		if(SpamClassifierHelper.isOn())
			CommonHelper.setVisible(views.spamView, data.spamStatus == SpamVerdict.Spam);
		else
			CollectionUtils.makeGone(views.spamView);

		if (data.account != null) {
			CollectionUtils.setVisibility(views.snippetView, View.VISIBLE);
			CollectionUtils.setText(views.snippetView, data.account.text);
		} else {
			CollectionUtils.setVisibility(views.snippetView, View.GONE);
		}

		// A threadCount of 2 or more shows the counter; 0 or 1 hides it.
		if (data.threadCount > 1) {
			CollectionUtils.setText(views.counterView, data.getCounterText());
			CollectionUtils.makeVisible(views.counterView);
		} else {
			CollectionUtils.makeGone(views.counterView);
		}
		}

		if (bindErrors) {
			if (listener.adsEnabled) {
				views.colorMark1.setBackgroundColor(data.folderLevel);
				views.colorMark2.setBackgroundColor(data.folderLevel);
			} else {
				CollectionUtils.makeGone(views.colorMark1, views.colorMark2);
			}

			if (data.certificate != null) {

				// When ExceptionUtils2 finds a GeneralSecurityException among the exception's
				// causes, the button shows the red lock; any other exception shows the input error
				// icon.
				if (ExceptionUtils2.isCausedBy(model.certificate.exception, GeneralSecurityException.class))
					views.errorButton.setImageResource(R.drawable.red_lock);
				else
					views.errorButton.setImageResource(R.drawable.indicator_input_error);
				views.errorButton.setVisibility(View.VISIBLE);
				// A focusable child in a list row keeps the row's item click from firing, so the
				// button stays unfocusable.
				views.errorButton.setFocusable(false);

			} else {
				CollectionUtils.setVisibility(views.errorButton, View.GONE);
			}
		}
	}

	/**
	 * Returns at once for a null item. Security errors open the certificate dialog with the item's
	 * details; others get a fixed prefix through CommonHelper.prefixDescription and open in
	 * ContactViewer.
	 */
	static void showError(Context context, ContactItem item) {
		if (item == null) {
			return;
		}

		if (CommonHelper.isSecurityError((Throwable) item.exception)) {
			CertificateDialogs.show(context, item.details, Protocols.DEFAULT);
		} else {
			CommonHelper.prefixDescription(item, "M003");
			ContactViewer.show(context, item);
		}

	}

	public MessageRowViews getViews() {
		return views;
	}

}
