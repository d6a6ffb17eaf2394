/*
 * Screen for a rule's active time window. onCreate reads the rule id, loads the rule, finds the
 * any-time box and the two pickers, fills them with refreshViews, and only then attaches
 * listeners. Each listener writes its change into the rule, saves it immediately and calls
 * refreshViews, which disables both pickers while any time is set. The caller always gets
 * RESULT_OK.
 */
package com.elmelia.rules.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TimePicker;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.CrashReports;
import com.elmelia.R;
import com.elmelia.activity.MdActivity;
import com.elmelia.rules.Rule;
import com.elmelia.rules.RuleManager2;

import java.util.Date;

public class RuleEditorTime extends MdActivity {

	/**
	 * resultCode is passed as the request code of startActivityForResult.
	 */
	public static void start(Activity context, int ruleId, int resultCode) {
		Intent intent = new Intent(context, RuleEditorTime.class);
		intent.putExtra("RuleId", ruleId);
		context.startActivityForResult(intent, resultCode);
	}

	private TimeState timeState = new TimeState();
	private TimeViews views = new TimeViews();
	private RuleManager2 ruleRepository = ServiceLocator.get(RuleManager2.class);
	Rule rule;
	// Set while the views are filled from the rule, so their listeners don't re-enter.
	private boolean updating;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.prefs_rule_editor_time);

		CrashReports.sendPendingCrashReport(this);
		// Set before setup, so the caller still gets RESULT_OK if loading fails.
		setResult(RESULT_OK);
		try {
			themeHolder();

			// themeHolder runs first because it fills timeState.ruleId from the intent; a missing
			// extra yields -1.
			rule = ruleRepository.getById(timeState.ruleId);

			initAppState();
			refreshViews();
			// Listeners are attached after the first fill, so loading the views from the rule does
			// not trigger saves.
			setTimeListeners();
		} catch (Exception ex) {
			ErrorActivity.show(this, ex);
		}
	}

	private void themeHolder() {
		Intent intent = getIntent();
		timeState.ruleId = intent.getIntExtra("RuleId", -1);
	}

	protected void initAppState() {
		views.anyTimeBox = (CheckBox) findViewById(R.id.any_time);
		views.startTimePicker = (TimePicker) findViewById(R.id.start_time);
		views.endTimePicker = (TimePicker) findViewById(R.id.end_time);
	}

	private void setTimeListeners() {
		views.anyTimeBox.setOnCheckedChangeListener(new AnyTimeCheckListener(this));
		views.startTimePicker.setOnTimeChangedListener(new StartTimeChangeListener(this));
		views.endTimePicker.setOnTimeChangedListener(new EndTimeChangeListener(this));
		// Every change is saved as it happens, so Done only closes the screen.
		findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	final void refreshViews() {
		// Listeners still save while this flag is set; only their nested call back into
		// refreshViews is skipped.
		if (updating) {
			return;
		}
		updating = true;
		views.anyTimeBox.setChecked(rule.isAnyTime);
		views.startTimePicker.setEnabled(!rule.isAnyTime);
		views.endTimePicker.setEnabled(!rule.isAnyTime);
		setPickerTime(views.startTimePicker, rule.startTime);
		setPickerTime(views.endTimePicker, rule.endTime);
		updating = false;
	}

	private void setPickerTime(TimePicker timePicker, Date date) {
		// Only the hour and minute of the stored Date are used, so 07:30 on any day shows as 7 and
		// 30 in 24-hour view.
		int hour = date.getHours();
		int minute = date.getMinutes();
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(hour);
		timePicker.setCurrentMinute(minute);
	}
}
