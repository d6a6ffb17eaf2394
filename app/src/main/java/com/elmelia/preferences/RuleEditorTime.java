/*
 * Provides the activity that edits a rule's active time window: an "any time" checkbox plus start
 * and end pickers. Checkbox and picker changes update the rule in memory, and refreshViews syncs
 * the views back from the rule, guarded against re-entry. The rule is saved only when the done
 * button is pressed, which also closes the activity.
 */
package com.elmelia.preferences;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TimePicker;

import com.elmelia.app.ActivityHelper;
import com.elmelia.activity.ErrorActivity;
import com.elmelia.activity.MyActivity;
import com.elmelia.pro.R;
import com.elmelia.rules.Rule;
import com.elmelia.rules.RuleStorage;

import java.util.Date;

public class RuleEditorTime extends MyActivity {
	Rule rule;
	private boolean updating;
	private RuleIdHolder3 ruleIdHolder = new RuleIdHolder3();
	private TimeViewHolder viewHolder = new TimeViewHolder();
	private RuleStorage ruleManager = com.jalnetor.commons.di.ServiceLocator.get(RuleStorage.class);

	public static void start(Context context, int ruleId) {
		Intent intent = new Intent(context, RuleEditorTime.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("RuleId", ruleId);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.prefs_rule_editor_time);
		ActivityHelper.attach(this);

		try {
			readRuleId();
			// The rule must be loaded before bindViews, because its listeners and refreshViews
			// read it.
			rule = ruleManager.getRule(ruleIdHolder.ruleId);
			bindViews();
		} catch (Exception e) {
			ErrorActivity.startWithException(this, e);
		}
	}

	private void readRuleId() {
		Intent intent = getIntent();
		int ruleId = intent.getIntExtra("RuleId", -1);
		ruleIdHolder.ruleId = ruleId;
	}

	protected void bindViews() {
		viewHolder.anyTimeCheckBox = (CheckBox) findViewById(R.id.any_time);
		viewHolder.startTimePicker = (TimePicker) findViewById(R.id.start_time);
		viewHolder.endTimePicker = (TimePicker) findViewById(R.id.end_time);
		viewHolder.doneButton = (Button) findViewById(R.id.done);

		// Writes isAnyTime and lets refreshViews enable or disable the pickers. The updating guard
		// stops the setChecked call inside refreshViews from looping back here.
		viewHolder.anyTimeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				rule.isAnyTime = isChecked;
				refreshViews();
			}
		});
		viewHolder.startTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			@Override
			public void onTimeChanged(TimePicker view, int hour, int min) {
				// Only the hour and minute of the stored Date change, through the deprecated Date
				// setters in the local time zone; the date part is left as it was.
				rule.startTime.setHours(hour);
				rule.startTime.setMinutes(min);
			}
		});
		viewHolder.endTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			@Override
			public void onTimeChanged(TimePicker view, int hour, int min) {
				rule.endTime.setHours(hour);
				rule.endTime.setMinutes(min);
			}
		});
		// Only this button saves. Leaving another way keeps the changes in this activity's Rule
		// object only.
		viewHolder.doneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rule.save();
				finish();
			}
		});

		refreshViews();
	}

	/**
	 * Returns early when re-entered, for example from the checkbox listener firing because of the
	 * setChecked call below.
	 */
	final void refreshViews() {
		if (updating) {
			return;
		}
		updating = true;

		viewHolder.anyTimeCheckBox.setChecked(rule.isAnyTime);
		viewHolder.startTimePicker.setEnabled(!rule.isAnyTime);
		viewHolder.endTimePicker.setEnabled(!rule.isAnyTime);

		setTime(viewHolder.startTimePicker, rule.startTime);
		setTime(viewHolder.endTimePicker, rule.endTime);

		updating = false;
	}

	/**
	 * Copies the Date's local hour and minute into the picker and forces 24-hour display.
	 */
	private void setTime(TimePicker timePicker, Date time) {
		int hour = time.getHours();
		int minute = time.getMinutes();

		timePicker.setCurrentHour(hour);
		timePicker.setCurrentMinute(minute);
		timePicker.setIs24HourView(true);
	}
}
