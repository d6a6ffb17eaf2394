/*
 * A dialog preference with four check boxes that turn a rule's sound, vibration, light and icon on
 * or off. Each bind loads the rule by the id from setRuleId, finds the boxes, gives all four one
 * shared change listener and fills them from the rule. saveChecks copies every box back into the
 * rule and saves it; it also runs when the dialog is dismissed, before the dismiss listener is
 * called.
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
import com.elmelia.ViewIds;
import com.elmelia.rules.Rule;
import com.elmelia.rules.RuleManager2;

public class RuleEditorNotifications extends DialogPreference {

	private int ruleId;
	private Rule rule;
	private DialogInterface.OnDismissListener dismissListener;
	/**
	 * Set while refreshChecks fills the boxes, so saveChecks does nothing in between.
	 */
	boolean updatingChecks;
	private CheckBoxHolder checkBoxes = new CheckBoxHolder();
	private RuleManager2 ruleStore = ServiceLocator.get(RuleManager2.class);
	private Context context;

	public RuleEditorNotifications(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The application context is kept here; getContext returns the one passed in, so the
		// dialog is built on it.
		this.context = ContextUtils.appContext(super.getContext());
	}

	public RuleEditorNotifications(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		this.context = ContextUtils.appContext(super.getContext());
	}

	public void setRuleId(int ruleId) {
		this.ruleId = ruleId;
	}

	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);

		// Reloaded on every bind, so the boxes always start from what the store returns.
		this.rule = this.ruleStore.getById(this.ruleId);

		this.checkBoxes.sound = ((CheckBox) view.findViewById(ViewIds.sound));
		this.checkBoxes.vibrate = ((CheckBox) view.findViewById(ViewIds.vibrate));
		this.checkBoxes.light = ((CheckBox) view.findViewById(ViewIds.light));
		this.checkBoxes.icon = ((CheckBox) view.findViewById(ViewIds.icon));

		ChecksChangedListener listener = new ChecksChangedListener(this);
		this.checkBoxes.sound.setOnCheckedChangeListener(listener);
		this.checkBoxes.vibrate.setOnCheckedChangeListener(listener);
		this.checkBoxes.light.setOnCheckedChangeListener(listener);
		this.checkBoxes.icon.setOnCheckedChangeListener(listener);

		refreshChecks();
	}

	/**
	 * Writes all four flags together and saves at once, so any call that gets past the guard
	 * stores the boxes' current state.
	 */
	final void saveChecks() {
		if (this.updatingChecks) {
			return;
		}
		this.rule.isSoundOn = this.checkBoxes.sound.isChecked();
		this.rule.isVibrationOn = this.checkBoxes.vibrate.isChecked();
		this.rule.isLightOn = this.checkBoxes.light.isChecked();
		this.rule.isIconOn = this.checkBoxes.icon.isChecked();
		this.rule.save();
	}

	/**
	 * Without the flag, a save started partway through would write stale values, for example
	 * vibration from a box not yet updated.
	 */
	private void refreshChecks() {
		this.updatingChecks = true;
		this.checkBoxes.sound.setChecked(this.rule.isSoundOn);
		this.checkBoxes.vibrate.setChecked(this.rule.isVibrationOn);
		this.checkBoxes.light.setChecked(this.rule.isLightOn);
		this.checkBoxes.icon.setChecked(this.rule.isIconOn);
		this.updatingChecks = false;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// Dismissal saves the boxes whichever button closed the dialog, then tells the listener.
		saveChecks();

		this.dismissListener.onDismiss(dialog);
	}

	public void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
		this.dismissListener = dismissListener;
	}

	@Override
	public Context getContext() {
		return super.getContext();
	}
}
