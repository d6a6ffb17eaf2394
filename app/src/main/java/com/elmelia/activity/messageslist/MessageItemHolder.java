/*
 * Looks up a message row's views by id and decides which control acts as the row's checkable. The
 * constructor runs bindViews before setting the fixed icons, since the icon fields are null until
 * then. With old checkboxes, the left or right container is used according to the
 * checkBoxesOnLeftSide preference. Inside it, avatar mode picks either the avatar or the checkbox.
 * Otherwise the top checkbox is the checkable and both side containers are hidden.
 */
package com.elmelia.activity.messageslist;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static com.jalnetor.commons.utils.CommonHelpers.goneAll;
import static com.jalnetor.commons.utils.CommonHelpers.showAll;
import static com.jalnetor.reflect.LayoutBuilder.wrap;

import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnetor.commons.CommonsR;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.DimensionUtils;
import com.jalnetor.reflect.LayoutBuilder;
import com.elmelia.IconProvider;
import com.elmelia.R;
import com.elmelia.helpers.AppHelper;
import com.elmelia.preferences.Preferences;
import com.elmelia.views.AvatarView;

public class MessageItemHolder {
	public TextView senderView;
	public TextView subjectView;
	public TextView timeView;
	public TextView snippetView;
	public TextView counterView;
	public ImageView starIcon;
	public ImageView flagIcon;
	public ImageView readIcon;
	public View headerView;
	public View containerSecond;
	public ImageView priorityIcon;
	public TextView headerDateView;
	public TextView headerDayView;
	public View dividerView;
	public ImageView delayIcon;
	public TextView spamView;
	public ImageView attachIcon;

	public ImageButton errorButton;
	public View checkboxContainer;

	public CheckBox checkboxTop;
	public View checkboxTopContainer;

	public AvatarView avatarLeft;
	public AvatarView avatarRight;

	public View checkboxContainerLeft;
	public CheckBox checkboxLeft;
	public View checkboxContainerRight;
	public CheckBox checkboxRight;
	public Checkable checkable;
	private View rootView;
	public View colorMark1;
	public View colorMark2;

	public MessageItemHolder(View _rootView, IconProvider icons) {
		rootView = _rootView;
		bindViews();

		// These four icons are set once per holder; bind later only toggles their visibility.
		starIcon.setImageDrawable(icons.getLockIcon());
		attachIcon.setImageDrawable(icons.getAnsweredIcon());
		flagIcon.setImageDrawable(icons.getSmallPaperClipIcon());
		readIcon.setImageDrawable(icons.getFlagIcon());
	}

	/**
	 * Generic, so each caller's field type decides the cast; a view of the wrong type for an id
	 * fails at the assignment.
	 */
	private <T extends View> T findView(int id) {
		return CommonHelpers.findView(rootView, id);
	}

	/**
	 * In avatar mode the avatar is shown and returned while the checkbox is gone. Otherwise the
	 * reverse happens and the checkbox is returned.
	 */
	private Checkable pickCheckable(AvatarView avatarView, CheckBox checkBox) {
		Checkable out = avatarView;
		if (AppHelper.isAvatarMode()) {
			showAll(avatarView);
			goneAll(checkBox);
		} else {
			goneAll(avatarView);
			showAll(checkBox);
			out = checkBox;
		}
		return out;
	}

	private void bindViews() {
		dividerView = findView(R.id.divider);
		counterView = findView(R.id.counter);
		subjectView = findView(R.id.subject);
		snippetView = findView(R.id.snippet);

		counterView = findView(R.id.counter);
		starIcon = findView(R.id.d1);
		attachIcon = findView(R.id.d2);
		flagIcon = findView(R.id.d3);
		readIcon = findView(R.id.d4);
		priorityIcon = findView(R.id.d5);
		headerDayView = findView(R.id.header_day);
		headerDateView = findView(R.id.header_date);
		containerSecond = findView(R.id.container2);
		headerView = findView(R.id.header);
		senderView = findView(R.id.sender);
		timeView = findView(R.id.time);
		colorMark1 = findView(R.id.color_mark_1);
		colorMark2 = findView(R.id.color_mark_2);
		delayIcon = findView(R.id.delay);
		spamView = findView(R.id.spam);

		checkboxTop = findView(CommonsR.id.checkbox);
		checkboxTopContainer = findView(CommonsR.id.checkbox_container);

		errorButton = findView(R.id.error_button);

		avatarLeft = findView(R.id.avatar_left);
		avatarRight = findView(R.id.avatar_right);

		checkboxContainerLeft = findView(R.id.checkbox_container_left);
		checkboxLeft = findView(R.id.checkbox_left);
		checkboxContainerRight = findView(R.id.checkbox_container_right);
		checkboxRight = findView(R.id.checkbox_right);

		// Both sides are laid out before one is chosen; the container of the unused side is hidden
		// below.
		layoutAvatar(checkboxContainerLeft, avatarLeft);
		layoutAvatar(checkboxContainerRight, avatarRight);

		if (AppHelper.useOldCheckboxes()) {
			boolean onLeft = Preferences.get().checkBoxesOnLeftSide;
			if (onLeft) {
				checkboxContainer = checkboxContainerLeft;
				checkable = pickCheckable(avatarLeft, checkboxLeft);
			} else {
				checkboxContainer = checkboxContainerRight;
				checkable = pickCheckable(avatarRight, checkboxRight);
			}

			if (onLeft) {
				goneAll(checkboxContainerRight);
			} else {
				goneAll(checkboxContainerLeft);
			}
		} else {
			// In this mode checkboxContainer is null and the top checkbox is the only check
			// control.
			checkable = checkboxTop;
			checkboxContainer = null;
			goneAll(checkboxContainerRight);
			goneAll(checkboxContainerLeft);
		}
	}

	/**
	 * Sizes the avatar to 40 by 40 dp with 16 dp left, top and right margins, and lets its
	 * container wrap it. Returns without changes for a null avatar or outside avatar mode.
	 */
	public void layoutAvatar(View container, AvatarView avatar) {
		if (avatar == null) {
			return;
		}
		if (!AppHelper.isAvatarMode()) {
			return;
		}
		LayoutBuilder layout;
		layout = wrap(avatar);
		layout.leftMargin(DimensionUtils.dipToPx(16));
		layout.topMargin(DimensionUtils.dipToPx(16));
		layout.rightMargin(DimensionUtils.dipToPx(16));
		layout.setWidth(DimensionUtils.dipToPx(40));
		layout.setHeight(DimensionUtils.dipToPx(40));
		layout = wrap(container);
		layout.setWidth(WRAP_CONTENT);
	}
}
