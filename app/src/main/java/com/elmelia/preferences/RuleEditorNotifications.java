/*
 * Implements a dialog preference with four checkboxes for a rule's sound, vibration, light and
 * icon flags. When the dialog view binds, the rule is looked up by the id from setRuleId and the
 * boxes are filled from it, with the updating flag blocking saves during that fill. On dismissal,
 * all four states are copied into the rule and saved, and then the dismiss listener is told.
 */
package com.elmelia.preferences;

import android.content.Context;
import android.content.DialogInterface;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;

import com.elmelia.pro.R;
import com.elmelia.rules.Rule;
import com.elmelia.rules.RuleStorage;

public class RuleEditorNotifications extends DialogPreference {
	private Rule rule;
	private DialogInterface.OnDismissListener dismissListener;

	/**
	 * While true, saveToRule returns without touching the rule, so checkbox changes caused by
	 * loadFromRule are not written back.
	 */
	boolean updating;
	private NotificationsViewHolder checkBoxHolder = new NotificationsViewHolder();
	private int ruleId;
	private RuleStorage ruleManager = com.jalnetor.commons.di.ServiceLocator.get(RuleStorage.class);

	public RuleEditorNotifications(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public RuleEditorNotifications(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRuleId(int id) {
		ruleId = id;
	}

	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);

		// Looked up each time the dialog view binds; setRuleId must be called before the dialog is
		// opened.
		rule = ruleManager.getRule(ruleId);

		checkBoxHolder.soundBox = (CheckBox) view.findViewById(R.id.sound);
		checkBoxHolder.vibrateBox = (CheckBox) view.findViewById(R.id.vibrate);
		checkBoxHolder.lightBox = (CheckBox) view.findViewById(R.id.light);
		checkBoxHolder.iconBox = (CheckBox) view.findViewById(R.id.icon);

		checkBoxHolder.soundBox.setTextAppearance(view.getContext(), R.style.dialogs_body_text);
		checkBoxHolder.vibrateBox.setTextAppearance(view.getContext(), R.style.dialogs_body_text);
		checkBoxHolder.lightBox.setTextAppearance(view.getContext(), R.style.dialogs_body_text);
		checkBoxHolder.iconBox.setTextAppearance(view.getContext(), R.style.dialogs_body_text);

		// A single listener instance serves all four boxes.
		CheckedChangeListener listener = new CheckedChangeListener(this);
		checkBoxHolder.soundBox.setOnCheckedChangeListener(listener);
		checkBoxHolder.vibrateBox.setOnCheckedChangeListener(listener);
		checkBoxHolder.lightBox.setOnCheckedChangeListener(listener);
		checkBoxHolder.iconBox.setOnCheckedChangeListener(listener);

		loadFromRule();
	}

	/**
	 * Copies all four box states, not just the one that changed, and saves the rule.
	 */
	final void saveToRule() {
		if (updating) {
			return;
		}
		rule.isSoundOn = checkBoxHolder.soundBox.isChecked();
		rule.isVibrationOn = checkBoxHolder.vibrateBox.isChecked();
		rule.isLightOn = checkBoxHolder.lightBox.isChecked();
		rule.isIconOn = checkBoxHolder.iconBox.isChecked();
		rule.save();
	}

	private void loadFromRule() {
		updating = true;

		checkBoxHolder.soundBox.setChecked(rule.isSoundOn);
		checkBoxHolder.vibrateBox.setChecked(rule.isVibrationOn);
		checkBoxHolder.lightBox.setChecked(rule.isLightOn);
		checkBoxHolder.iconBox.setChecked(rule.isIconOn);

		updating = false;
	}

	/**
	 * Saves on every dismissal, whichever button closed the dialog, and then notifies the
	 * listener. setDismissListener must have been called first, as RuleEditorActivity does.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		saveToRule();
		dismissListener.onDismiss(dialog);
	}

	public void setDismissListener(DialogInterface.OnDismissListener listener) {
		dismissListener = listener;
	}
}
