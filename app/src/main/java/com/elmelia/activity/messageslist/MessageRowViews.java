/*
 * Looks up and holds the child views of one message list row, found once by id under the root
 * view. The constructor also sets four of the five icon slots from a ContextCache;
 * MessageRowBinder sets the fifth per item. findViews picks which checkbox and container become
 * the active checkBox and checkBoxContainer, and hides the unused containers.
 */
package com.elmelia.activity.messageslist;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnetor.commons.CommonsR;
import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.ContextCache;
import com.elmelia.R;
import com.elmelia.codecs.CommonHelper;
import com.elmelia.preferences.Preferences;

public class MessageRowViews {
	private View rootView;

	public View headerView;
	public TextView headerDayView;
	public TextView headerDateView;
	public View containerView;
	public View divider;

	public TextView senderView;
	public TextView timeView;
	public TextView spamView;

	public ImageButton errorButton;
	public TextView subjectView;
	public TextView snippetView;

	public TextView counterView;

	public ImageView avatar1;
	public ImageView avatar2;
	public ImageView avatar3;
	public ImageView avatar4;
	public ImageView avatar5;

	public View checkBoxContainerLeft;
	public CheckBox checkBoxLeft;

	public View checkBoxContainerRight;
	public CheckBox checkBoxRight;

	public View checkBoxContainerRightOrig;
	public CheckBox checkBoxRightOrig;

	public View checkBoxContainer;
	public CheckBox checkBox;

	public View colorMark1;
	public View colorMark2;

	/**
	 * cc supplies the fixed icons; findViews must run first, since these slots are null until it
	 * assigns them.
	 */
	public MessageRowViews(View root, ContextCache cc) {
		rootView = root;

		findViews();

		avatar4.setImageDrawable(cc.importantIcon());
		avatar3.setImageDrawable(cc.answeredIcon());
		avatar1.setImageDrawable(cc.unreadIcon());
		avatar2.setImageDrawable(cc.starredIcon());
	}

	private void findViews() {
		divider = findView(R.id.divider);
		counterView = (TextView) findView(R.id.counter);
		subjectView = (TextView) findView(R.id.subject);
		snippetView = (TextView) findView(R.id.snippet);
		counterView = (TextView) findView(R.id.counter);
		avatar4 = (ImageView) findView(R.id.d1);
		avatar3 = (ImageView) findView(R.id.d2);
		avatar1 = (ImageView) findView(R.id.d3);
		avatar2 = (ImageView) findView(R.id.d4);
		avatar5 = (ImageView) findView(R.id.d5);

		headerDayView = (TextView) findView(R.id.header_day);
		headerDateView = (TextView) findView(R.id.header_date);
		containerView = findView(R.id.container2);
		headerView = findView(R.id.header);
		senderView = (TextView) findView(R.id.sender);
		timeView = (TextView) findView(R.id.time);
		colorMark1 = findView(R.id.color_mark_1);
		colorMark2 = findView(R.id.color_mark_2);

		spamView = (TextView)findView(R.id.spam);

		// checkBoxLeft and its container come from the shared commons ids and are the pair used in
		// the newer checkbox mode.
		checkBoxLeft = (CheckBox) findView(CommonsR.ids.checkBox);
		checkBoxContainerLeft = findView(CommonsR.ids.checkBoxContainer);

		errorButton = (ImageButton) findView(R.id.error_button);

		checkBoxRight = (CheckBox) findView(R.id.checkbox_left);
		checkBoxContainerRight = findView(R.id.checkbox_container_left);

		checkBoxRightOrig = (CheckBox) findView(R.id.checkbox_right);
		checkBoxContainerRightOrig = findView(R.id.checkbox_container_right);

		// In the old mode the preference picks the pair: checkBoxesOnLeftSide true selects
		// checkBoxRight and its container, false selects checkBoxRightOrig, and the other
		// container is hidden.
		if (CommonHelper.isOldCheckboxes()) {
			boolean leftSide = Preferences.peek().checkBoxesOnLeftSide;
			checkBox = leftSide ? checkBoxRight : checkBoxRightOrig;
			checkBoxContainer = leftSide ? checkBoxContainerRight : checkBoxContainerRightOrig;
			com.jalnetor.commons.utils.CommonHelpers.goneAll(leftSide ? checkBoxContainerRightOrig : checkBoxContainerRight);
		} else {
			// In the newer mode checkBoxContainer is null, so code that reads it gets null, and
			// both other containers are hidden.
			checkBox = checkBoxLeft;
			checkBoxContainer = null;
			com.jalnetor.commons.utils.CommonHelpers.goneAll(checkBoxContainerRightOrig);
			com.jalnetor.commons.utils.CommonHelpers.goneAll(checkBoxContainerRight);
		}
	}

	/**
	 * A view whose type differs from the cast at the call site fails with ClassCastException
	 * there.
	 */
	private <T extends View> T findView(int id) {
		return CollectionUtils.findView(rootView, id);
	}

}
