/*
 * Implements a dialog preference that edits a rule's days, using a spinner of four presets (all
 * days, weekdays, weekends, custom) and one toggle button per day. Each time the dialog view
 * binds, the rule is looked up by the id given through setPresetIndex and the buttons are rebuilt.
 * Preset picks and button toggles change rule.days in memory, and refreshButtons then repaints the
 * buttons and moves the spinner to match. The rule is saved only when the dialog closes with a
 * positive result, and the dismissal is passed on to an optional listener.
 */
package com.elmelia.preferences;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TableLayout;

import com.elmelia.Strings;
import com.elmelia.pro.R;
import com.elmelia.rules.Rule;
import com.elmelia.rules.RuleDays;
import com.elmelia.rules.RuleStorage;
import com.elmelia.utils.UiUtils;

import java.util.ArrayList;

public class RuleEditorDays extends DialogPreference {

	/**
	 * Selected buttons get a light background with black text, unselected ones a darker background
	 * with grey text; each button's tag records its state as a Boolean.
	 */
	static final int colorSelectedBackground = Color.rgb(221, 221, 221);
	static final int colorSelectedText = Color.rgb(0, 0, 0);
	static final int colorUnselectedBackground = Color.rgb(187, 187, 187);
	static final int colorUnselectedText = Color.rgb(136, 136, 136);
	/**
	 * Set while refreshButtons runs. applyPreset, toggleDay and refreshButtons all return early
	 * while it is set, so a spinner selection made to mirror the rule cannot rewrite rule.days or
	 * recurse.
	 */
	private boolean updating;
	private DaysViewHolder dayViews = new DaysViewHolder();
	private Rule rule;
	/**
	 * Holds the rule id that is passed to RuleStorage.getRule.
	 */
	private int presetIndex;
	private RuleStorage ruleManager = com.jalnetor.commons.di.ServiceLocator.get(RuleStorage.class);
	private DialogInterface.OnDismissListener dismissListener;

	public RuleEditorDays(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public RuleEditorDays(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPresetIndex(int index) {
		presetIndex = index;
	}

	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);

		// Looked up again each time the dialog view is bound.
		rule = ruleManager.getRule(presetIndex);

		dayViews.spinner = (Spinner) view.findViewById(R.id.spinner);

		// This order fixes the positions that updateSpinner and applyPreset rely on: 0 all days, 1
		// weekdays, 2 weekends, 3 custom.
		ArrayList<CharSequence> items = toList(Strings.allDays(), Strings.weekdays(), Strings.weekends(), Strings.customDays());
		SpinnerAdapter adapter = UiUtils.createAdapter(getContext(), items);
		dayViews.spinner.setAdapter(adapter);

		dayViews.daysContainer = (LinearLayout) view.findViewById(R.id.days_container);
		dayViews.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				applyPreset(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// Cleared first so the container holds exactly one button per day, in ALL_DAYS order,
		// which dayToButtonIndex relies on.
		dayViews.daysContainer.removeAllViews();
		for (final int val : RuleDays.ALL_DAYS) {
			Button button = new Button(getContext());
			button.setText(RuleDays.dayName(val));
			button.setTypeface(Typeface.DEFAULT_BOLD);
			button.setBackgroundColor(colorSelectedBackground);
			button.setTextColor(colorSelectedText);
			button.setTextSize(12);
			button.setPadding(0, 0, 0, 0);

			LinearLayout.LayoutParams layoutParams = new TableLayout.LayoutParams();
			// Layout sizes are in pixels; the text size of 12 set above is in scaled pixels.
			layoutParams.height = 35;
			layoutParams.width = 35;
			layoutParams.setMargins(3, 3, 3, 3);

			button.setLayoutParams(layoutParams);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					RuleEditorDays.this.toggleDay(val);
				}
			});

			dayViews.daysContainer.addView(button);
		}

		refreshButtons();
	}

	private ArrayList<CharSequence> toList(String... texts) {
		ArrayList<CharSequence> r = new ArrayList<CharSequence>();
		for (String text : texts) {
			r.add(text);
		}
		return r;
	}

	/**
	 * Any day set that matches none of the three presets shows as custom (position 3).
	 */
	private void updateSpinner() {
		if (RuleDays.isAllDays(rule)) {
			dayViews.spinner.setSelection(0);
		} else if (RuleDays.isWeekdays(rule)) {
			dayViews.spinner.setSelection(1);
		} else if (RuleDays.isWeekends(rule)) {
			dayViews.spinner.setSelection(2);
		} else {
			dayViews.spinner.setSelection(3);
		}
	}

	/**
	 * Position 3 keeps the current days, so choosing custom never clears them. Choosing position
	 * 1, for example, replaces the days with WEEKDAYS. Any other position throws.
	 */
	final void applyPreset(int index) {
		if (updating) {
			return;
		}

		if (index == 0) {
			rule.days.clear();
			for (int day : RuleDays.ALL_DAYS) {
				rule.days.add(day);
			}
		} else if (index == 1) {
			rule.days.clear();
			for (int day : RuleDays.WEEKDAYS) {
				rule.days.add(day);
			}
		} else if (index == 2) {
			rule.days.clear();
			for (int day : RuleDays.WEEKENDS) {
				rule.days.add(day);
			}
		} else if (index == 3) {
			// do nothing
		} else {
			throw new RuntimeException("Unexpected days mask.");
		}
		refreshButtons();
	}

	final void toggleDay(int day) {
		if (updating) {
			return;
		}

		if (rule.days.contains(day)) {
			rule.days.remove(day);
		} else {
			rule.days.add(day);
		}
		refreshButtons();
	}

	/**
	 * Buttons were added in ALL_DAYS order, so day d is child d - 1 only when the day values run
	 * 1, 2, 3 in that order; day 1 is child 0.
	 */
	private int dayToButtonIndex(int day) {
		return day - 1;
	}

	private void refreshButtons() {
		if (updating) {
			return;
		}
		updating = true;

		for (int day : RuleDays.ALL_DAYS) {
			int buttonIndex = dayToButtonIndex(day);
			if (rule.days.contains(day)) {
				markDaySelected(buttonIndex);
			} else {
				markDayUnselected(buttonIndex);
			}
		}
		updateSpinner();

		updating = false;
	}

	private void markDaySelected(int buttonIndex) {
		Button button = (Button) dayViews.daysContainer.getChildAt(buttonIndex);
		button.setBackgroundColor(colorSelectedBackground);
		button.setTextColor(colorSelectedText);
		button.setTag(true);
	}

	private void markDayUnselected(int buttonIndex) {
		Button button = (Button) dayViews.daysContainer.getChildAt(buttonIndex);
		button.setBackgroundColor(colorUnselectedBackground);
		button.setTextColor(colorUnselectedText);
		button.setTag(false);
	}

	/**
	 * A negative close skips the save and leaves the in-memory changes unsaved.
	 */
	@Override
	protected void onDialogClosed(boolean positiveResult) {
		if (positiveResult) {
			rule.save();
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		if (dismissListener != null) {
			dismissListener.onDismiss(dialog);
		}
	}

	public void setDismissListener(DialogInterface.OnDismissListener listener) {
		this.dismissListener = listener;
	}
}
