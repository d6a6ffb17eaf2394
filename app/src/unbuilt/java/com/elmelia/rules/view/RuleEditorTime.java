/*
 * An activity that edits the time window of a rule: an "any time" box and start and end time
 * pickers. onCreate sets the result, reads the rule id, loads the rule, finds the views, fills
 * them from the rule and only then attaches change listeners. The listeners' effects are defined
 * elsewhere; refreshViews redraws all three views from the rule.
 */
package com.elmelia.rules.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.TimePicker;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.ActivityLayoutHelper;
import com.elmelia.LayoutIds;
import com.elmelia.ViewIds;
import com.elmelia.activity.MdActivity;
import com.elmelia.rules.Rule;
import com.elmelia.rules.RuleManager2;

import java.util.Date;

public class RuleEditorTime extends MdActivity {
	private RuleIdBox ruleIdState = new RuleIdBox();
	private TimeViews views = new TimeViews();
	Rule rule;
	private RuleManager2 ruleStore = ServiceLocator.get(RuleManager2.class);
	/**
	 * Set while refreshViews runs, so a call made during a refresh returns at once.
	 */
	private boolean updating;

	public static void open(Activity context, int ruleId, int requestCode) {
		Intent intent = new Intent(context, RuleEditorTime.class);
		intent.putExtra("RuleId", ruleId);
		context.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(LayoutIds.prefs_rule_editor_time);

		ActivityLayoutHelper.apply(this);

		// -1 is Activity.RESULT_OK, set up front so the caller gets OK however the screen is
		// closed unless it is changed later.
		setResult(-1);

		try {
			readRuleId();

			this.rule = this.ruleStore.getById(this.ruleIdState.id);

			findViews();

			// Views are filled before the listeners are bound, so this first fill triggers none of
			// them.
			refreshViews();

			bindListeners();
		} catch (Exception e) {
			ErrorActivity.showError(this, e);
		}
	}

	private void readRuleId() {
		Intent intent = getIntent();
		this.ruleIdState.id = intent.getIntExtra("RuleId", -1);
	}

	protected void findViews() {
		this.views.anyTimeCheckBox = ((CheckBox) findViewById(ViewIds.any_time));
		this.views.startTimePicker = ((TimePicker) findViewById(ViewIds.start_time));
		this.views.endTimePicker = ((TimePicker) findViewById(ViewIds.end_time));
	}

	private void bindListeners() {
		this.views.anyTimeCheckBox.setOnCheckedChangeListener(new AnyTimeCheckedListener(this));
		this.views.startTimePicker.setOnTimeChangedListener(new StartTimeChangedListener(this));
		this.views.endTimePicker.setOnTimeChangedListener(new EndTimeChangedListener(this));
	}

	final void refreshViews() {
		if (this.updating) {
			return;
		}
		this.updating = true;
		this.views.anyTimeCheckBox.setChecked(this.rule.isAnyTime);

		// Both pickers are disabled when the rule applies at any time, but they still show its
		// stored times.
		this.views.startTimePicker.setEnabled(!this.rule.isAnyTime);
		this.views.endTimePicker.setEnabled(!this.rule.isAnyTime);

		setTime(this.views.startTimePicker, this.rule.startTime);
		setTime(this.views.endTimePicker, this.rule.endTime);
		this.updating = false;
	}

	/**
	 * Always switches the picker to a 24-hour view, then shows the hour and minute of the given
	 * date, so 09:30 shows as 9 and 30.
	 */
	private void setTime(TimePicker picker, Date time) {
		int hours = time.getHours();
		int minutes = time.getMinutes();
		picker.setIs24HourView(true);
		picker.setCurrentHour(hours);
		picker.setCurrentMinute(minutes);
	}
}
