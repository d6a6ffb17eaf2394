/*
 * Builds and fills one message-list row. The constructor makes a MessageRowHolder over the view,
 * applies theme colors, sizes and layout flags once, and wires the action button. bind then sets
 * texts, icons, visibility and the view tag from a MessageRowModel, and keeps that item so a click
 * on the action button can open a certificate dialog or a general error dialog for it. Visual
 * settings come from MessageListTheme for the view's context and from HostState.
 */
package com.elmelia.activity.messageslist;

import android.content.Context;
import android.view.View;

import com.jalnetor.certificates.ui.CertificateDialogLauncher;
import com.jalnetor.commons.utils.Exceptions;
import com.jalnetor.commons.utils.MailConstants;
import com.elmelia.DrawableIds;
import com.elmelia.LayoutFlags;
import com.elmelia.ListItemViews;
import com.elmelia.ProtocolTypes;
import com.elmelia.errors.ErrorDialog;
import com.elmelia.parsing.MailUtils;
import com.elmelia.preferences.Preferences;
import com.elmelia.spam.SpamTraining;
import com.elmelia.spam.SpamVerdict;

import java.security.GeneralSecurityException;

public class MessageRowView {
	private MessageRowHolder holder;
	private View view;
	private MessageRowModel item;
	private MessageListTheme resources;
	private MessageListStyle theme;
	private HostState settings;

	public MessageRowView(View view, HostState settings) {
		this.view = view;
		this.settings = settings;

		resources = MessageListTheme.get(view.getContext());
		theme = resources.colors;

		// The holder must exist before applyTheme and bindClicks touch its views.
		createHolder();
		applyTheme();
		bindClicks();
	}

	private void createHolder() {
		holder = new MessageRowHolder(view);
	}

	private void applyTheme() {
		ListItemViews.applyTextSizes(holder, theme);
		holder.header.setOnClickListener(MailConstants.clickListener);
		holder.header.setOnLongClickListener(MailConstants.longClickListener);

		holder.sender.setTextColor(theme.senderColor);
		holder.time.setTextColor(theme.senderColor);

		holder.conversationCount.setTextColor(theme.countColor);

		holder.headerDay.setTextColor(theme.headerColor);
		holder.headerDate.setTextColor(theme.headerColor);
		holder.headerUnderline.setBackgroundColor(theme.headerLineColor);

		ListItemViews.applyLayoutParams(holder, theme);

		LayoutFlags layoutFlags = new LayoutFlags();
		// Read once here. MessageListAdapter.bindRow builds a new MessageRowView for every bind,
		// so the value reflects the moment of binding.
		layoutFlags.expanded = settings.presenterRef.isExpanded();
		layoutFlags.visible = theme.visible;
		layoutFlags.compact = theme.compact;
		layoutFlags.enabled = theme.enabled;

		ListItemViews.applyLayout(view, holder, layoutFlags);
	}

	private void bindClicks() {
		MailUtils.setOnClickListener(new MessageRowClickListener(this), holder.actionButton);
	}

	public void bind(MessageRowModel item) {
		this.item = item;

		// The check box is chosen from the holder and theme on each bind, and the adapter attaches
		// its listeners to whichever one is stored here.
		holder.checkBox = ListItemViews.selectCheckBox(holder, theme);
		// Starts with these three views hidden. Later steps show the action button and the snippet
		// again when the item needs them; the delivery status stays hidden.
		MailUtils.hide(holder.actionButton, holder.snippet, holder.deliverStatus);
		// MessageLoader sets selected from MessageStatusMapper.isNewGroup when date grouping is
		// on, so only rows that start a group show the day and time header.
		if (item.selected) {
			holder.header.setVisibility(View.VISIBLE);
			holder.headerDay.setText(item.dateLabel);
			holder.headerDate.setText(item.timeText);
		} else {
			holder.header.setVisibility(View.GONE);
		}
		ListItemViews.updateBadge(holder, theme, item);

		MailUtils.setVisible(holder.subject, item.previewText);
		ListItemViews.applyMessageColors(holder, resources, item);

		holder.sender.setText(item.senderLine);
		holder.checkBox.setChecked(item.loaded);
		holder.time.setText(item.timeLabel);

		// Whichever branch runs, the view ends up carrying this tag. Only items with attachments
		// fill it: with the item's error when there is one, otherwise with the subject as uid.
		MessageRowTag tag = new MessageRowTag();
		tag.holder = holder;
		if (item.hasAttachments) {
			if (item.error != null)
				tag.error = item.error;
			else
				tag.uid = item.subject;
		} else
			view.setTag(null);
		view.setTag(tag);

		// Only counts 1 and 3 get an icon. Any other value, 2 included, hides it, so a reused view
		// loses an icon left by an earlier bind.
		if (item.count == 1) {
			holder.importance.setImageResource(DrawableIds.importance_high);
			MailUtils.show(holder.importance);
		} else if (item.count == 3) {
			holder.importance.setImageResource(DrawableIds.importance_low);
			MailUtils.show(holder.importance);
		} else {
			MailUtils.hide(holder.importance);
		}

		MailUtils.setVisible(holder.lock, item.unread);
		MailUtils.setVisible(holder.answered, item.deleted);
		MailUtils.setVisible(holder.paperClip, item.flagged);
		MailUtils.setVisible(holder.flag, item.answered);

		// When spam training is off, the indicator is hidden whatever the verdict.
		if (SpamTraining.isEnabled()) {
			MailUtils.setVisible(holder.spamIndicator, item.spamInfo == SpamVerdict.Spam);
		} else {
			MailUtils.hide(holder.spamIndicator);
		}

		if (item.tagInfo != null) {
			holder.snippet.setVisibility(View.VISIBLE);
			holder.snippet.setText(item.tagInfo.text);
		} else {
			holder.snippet.setVisibility(View.GONE);
		}

		// The counter shows only for values above one; at one or below it is hidden.
		if (item.priority > 1) {
			holder.conversationCounterText.setText(item.getCountText());
			MailUtils.show(holder.conversationCounterText);
		} else {
			MailUtils.hide(holder.conversationCounterText);
		}

		// With grouping on, themes with enabled set paint sizeWidth on the color mark; other
		// themes use it as the check box's unchecked color and hide the mark. With grouping off,
		// neither view is touched and both keep their previous state.
		if (settings.groupByThread) {
			if (theme.enabled) {
				holder.colorMarkView.setBackgroundColor(item.sizeWidth);
				MailUtils.show(holder.colorMarkView);
			} else {
				holder.colorCheckBox.setUncheckedColor(item.sizeWidth);
				MailUtils.hide(holder.colorMarkView);
			}
		}

		// loadCopy is called on every bind to get the checked color.
		holder.colorCheckBox.setCheckedColor(Preferences.loadCopy().subjectColor);

		// A security exception anywhere in the error chain picks the red lock icon; any other
		// error gets the input-error icon. The button is made non-focusable so it does not take
		// focus away from the row.
		if (item.colorInfo != null) {
			if (Exceptions.containsType(this.item.colorInfo.error, GeneralSecurityException.class)) {
				holder.actionButton.setImageResource(DrawableIds.red_lock);
			} else {
				holder.actionButton.setImageResource(DrawableIds.indicator_input_error);
			}

			holder.actionButton.setVisibility(View.VISIBLE);
			holder.actionButton.setFocusable(false);
		} else {
			holder.actionButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Does nothing for items without colorInfo. Certificate errors open the certificate dialog
	 * with the SMTP protocol type; any other error opens the general error dialog.
	 */
	protected void showError() {
		if (item.colorInfo == null)
			return;

		if (MailUtils.isCertificateError(item.colorInfo.error)) {
			CertificateDialogLauncher.show(getContext(), item.colorInfo.certificate, ProtocolTypes.smtpProtocol);
		} else {
			ErrorDialog.showError(getContext(), item.colorInfo);
		}
	}

	private Context getContext() {
		return view.getContext();
	}

	public MessageRowHolder getHolder() {
		return holder;
	}
}
