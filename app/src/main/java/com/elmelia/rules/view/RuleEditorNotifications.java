/*
 * Dialog preference that edits a rule's sound, vibration, light and icon flags. setRuleId must be
 * called before the dialog opens, because onBindDialogView loads the rule by that id. It then
 * finds the four checkboxes, attaches one shared listener and fills them from the rule. Each
 * toggle saves all four flags through saveToRule, and dismissing saves once more before forwarding
 * to the listener given to setOnDismissListener.
 */
package com.elmelia.rules.view;

import android.content.Context;
import android.content.DialogInterface;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.ContextUtils;
import com.elmelia.R;
import com.elmelia.rules.Rule;
import com.elmelia.rules.RuleManager2;

public class RuleEditorNotifications extends DialogPreference {

	private Context baseContext;
	private int ruleId;
	private NotificationViews checkBoxes = new NotificationViews();
	private RuleManager2 ruleRepository = ServiceLocator.get(RuleManager2.class);
	private Rule rule;
	private DialogInterface.OnDismissListener dismissListener;
	// Set while the checkboxes are filled from the rule, so their listeners don't save it back.
	boolean updatingView;

	public RuleEditorNotifications(Context context, AttributeSet attrs) {
		super(context, attrs);
		// getContext is overridden to return this wrapped context instead of the one the
		// preference was built with.
		this.baseContext = ContextUtils.wrap(super.getContext());
	}

	public RuleEditorNotifications(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.baseContext = ContextUtils.wrap(super.getContext());
	}

	public void setRuleId(int ruleId) {
		this.ruleId = ruleId;
	}

	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
		// The rule is fetched again every time the dialog is bound, so changes saved elsewhere
		// show up.
		rule = ruleRepository.getById(ruleId);

		checkBoxes.soundBox = (CheckBox) view.findViewById(R.id.sound);
		checkBoxes.vibrateBox = (CheckBox) view.findViewById(R.id.vibrate);
		checkBoxes.lightBox = (CheckBox) view.findViewById(R.id.light);
		checkBoxes.iconBox = (CheckBox) view.findViewById(R.id.icon);

		NotificationCheckListener notificationCheckListener = new NotificationCheckListener(this);
		checkBoxes.soundBox.setOnCheckedChangeListener(notificationCheckListener);
		checkBoxes.vibrateBox.setOnCheckedChangeListener(notificationCheckListener);
		checkBoxes.lightBox.setOnCheckedChangeListener(notificationCheckListener);
		checkBoxes.iconBox.setOnCheckedChangeListener(notificationCheckListener);

		// Filling runs after the listeners are attached, and updatingView keeps the setChecked
		// calls from saving during the fill.
		this.loadFromRule();
	}

	/**
	 * All four boxes are read even when only one changed, so the rule always matches what the
	 * dialog shows.
	 */
	final void saveToRule() {
		if (updatingView) {
			return;
		}
		rule.isSoundOn = checkBoxes.soundBox.isChecked();
		rule.isVibrationOn = checkBoxes.vibrateBox.isChecked();
		rule.isLightOn = checkBoxes.lightBox.isChecked();
		rule.isIconOn = checkBoxes.iconBox.isChecked();
		rule.save();
	}

	private void loadFromRule() {
		updatingView = true;
		checkBoxes.soundBox.setChecked(rule.isSoundOn);
		checkBoxes.vibrateBox.setChecked(rule.isVibrationOn);
		checkBoxes.lightBox.setChecked(rule.isLightOn);
		checkBoxes.iconBox.setChecked(rule.isIconOn);
		updatingView = false;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		saveToRule();
		// Invoked without a check, so setOnDismissListener must be called before the dialog can be
		// dismissed.
		this.dismissListener.onDismiss(dialog);
	}

	@Override
	public Context getContext() {
		return this.baseContext;
	}

	public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
		this.dismissListener = onDismissListener;
	}
}
