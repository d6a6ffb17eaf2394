/*
 * A dialog preference for choosing the weekdays on which a rule applies, editing the rule's days
 * set directly. Each time the dialog view is bound it loads the rule by the id given through
 * setPendingMask, builds one button per day and a spinner of presets. Spinner picks go to
 * selectPreset and button clicks go to toggleDay; both change the days set and call
 * refreshButtons, which recolours the buttons and moves the spinner to whichever preset now
 * matches. The rule is saved only when the dialog closes with a positive result.
 */
package com.elmelia.rules.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TableLayout;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.ViewUtils;
import com.elmelia.Strings;
import com.elmelia.ViewIds;
import com.elmelia.rules.RuleDays;
import com.elmelia.rules.Rule;
import com.elmelia.rules.RuleManager2;

import java.util.ArrayList;

public class RuleEditorDays extends DialogPreference {

	private DialogInterface.OnDismissListener dismissListener;
	/**
	 * Holds the rule id, not a mask; onBindDialogView loads the rule with it.
	 */
	private int pendingMask;
	private Rule rule;
	/**
	 * Set while refreshButtons runs; selectPreset, toggleDay and refreshButtons return at once
	 * while it is set, so spinner changes made by the refresh cannot start another edit or
	 * refresh.
	 */
	private boolean updatingButtons;
	private DayViews views = new DayViews();
	private RuleManager2 ruleStore = ServiceLocator.get(RuleManager2.class);

	static final int selectedTextColor = Color.rgb(0, 0, 0);

	static final int selectedBackground = Color.rgb(221, 221, 221);

	static final int unselectedTextColor = Color.rgb(136, 136, 136);

	static final int unselectedBackground = Color.rgb(187, 187, 187);

	public RuleEditorDays(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RuleEditorDays(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setPendingMask(int pendingMask) {
		this.pendingMask = pendingMask;
	}

	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
		// The rule is loaded again on every bind, so each opening of the dialog starts from
		// whatever the store returns.
		this.rule = this.ruleStore.getById(this.pendingMask);

		this.views.spinner = ((Spinner) view.findViewById(ViewIds.spinner));

		// Label order fixes spinner positions: 0 all days, 1 weekdays, 2 weekends, 3 custom,
		// matching selectPreset and saveDays.
		ArrayList<CharSequence> labels = toLabels(new String[]{Strings.allDays(), Strings.weekdays(), Strings.weekends(), Strings.customDays()});

		SpinnerAdapter adapter = ViewUtils.createSpinnerAdapter(getContext(), labels);
		this.views.spinner.setAdapter(adapter);

		this.views.daysContainer = ((LinearLayout) view.findViewById(ViewIds.days_container));
		this.views.spinner.setOnItemSelectedListener(new DaysSpinnerListener(this));

		// Clearing first keeps the button count equal to the number of days when the view is bound
		// again.
		this.views.daysContainer.removeAllViews();
		for (int day : RuleDays.ALL_DAYS) {
			Button button = new Button(getContext());

			button.setText(RuleDays.dayName(day));
			button.setTypeface(Typeface.DEFAULT_BOLD);

			// Every button starts in the selected style; refreshButtons then applies the real
			// state.
			button.setBackgroundColor(selectedBackground);
			button.setTextColor(selectedTextColor);
			button.setTextSize(12.0F);
			button.setPadding(0, 0, 0, 0);

			LinearLayout.LayoutParams lp = new TableLayout.LayoutParams();

			// Layout params are in pixels, so each button is 35 by 35 pixels with a 3-pixel
			// margin.
			lp.height = 35;
			lp.width = 35;
			lp.setMargins(3, 3, 3, 3);
			button.setLayoutParams(lp);
			button.setOnClickListener(new DayClickListener(this, day));

			this.views.daysContainer.addView(button);
		}

		refreshButtons();
	}

	private ArrayList<CharSequence> toLabels(String... values) {
		ArrayList<CharSequence> labels = new ArrayList<CharSequence>();
		for (String value : values) {
			labels.add(value);
		}
		return labels;
	}

	/**
	 * Despite the name, this saves nothing: it only moves the spinner to the preset matching the
	 * current days, falling back to 3, custom.
	 */
	private void saveDays() {
		if (RuleDays.isAllDays(this.rule)) {
			this.views.spinner.setSelection(0);
		} else if (RuleDays.isWeekdays(this.rule)) {
			this.views.spinner.setSelection(1);
		} else if (RuleDays.isWeekends(this.rule)) {
			this.views.spinner.setSelection(2);
		} else {
			this.views.spinner.setSelection(3);
		}
	}

	/**
	 * Presets 0 to 2 replace the days set; 3 leaves the days as they are but still refreshes. Any
	 * other index throws.
	 */
	final void selectPreset(int index) {
		if (this.updatingButtons) {
			return;
		}
		if (index == 0) {
			this.rule.days.clear();
			for (int day : RuleDays.ALL_DAYS) {
				this.rule.days.add(day);
			}
		} else if (index == 1) {
			this.rule.days.clear();
			for (int day : RuleDays.WEEKDAYS) {
				this.rule.days.add(day);
			}
		} else if (index == 2) {
			this.rule.days.clear();
			for (int day : RuleDays.WEEKENDS) {
				this.rule.days.add(day);
			}
		} else if (index != 3) {
			throw new RuntimeException("Unexpected days mask.");
		}

		refreshButtons();
	}

	/**
	 * Flips one day in the set, for example removing day 2 when it is present, then refreshes.
	 */
	final void toggleDay(int day) {
		if (this.updatingButtons) {
			return;
		}

		if (this.rule.days.contains(day)) {
			this.rule.days.remove(day);
		} else {
			this.rule.days.add(day);
		}
		refreshButtons();
	}

	/**
	 * Buttons are added in RuleDays.ALL_DAYS order, so this mapping holds when days are numbered
	 * from 1 in that order, putting day 1 at child 0.
	 */
	private int toIndex(int day) {
		return day - 1;
	}

	private void refreshButtons() {
		if (this.updatingButtons) {
			return;
		}

		this.updatingButtons = true;
		for (int day : RuleDays.ALL_DAYS) {
			int index = toIndex(day);

			if (this.rule.days.contains(day)) {
				markDaySelected(index);
			} else {
				markDayUnselected(index);
			}
		}
		// The spinner is synced after the buttons, while the flag is still set, so a change to the
		// spinner cannot re-enter the refresh.
		saveDays();
		this.updatingButtons = false;
	}

	private void markDaySelected(int buttonIndex) {
		Button button = (Button) this.views.daysContainer.getChildAt(buttonIndex);
		button.setBackgroundColor(selectedBackground);
		button.setTextColor(selectedTextColor);
		button.setTag(Boolean.valueOf(true));
	}

	private void markDayUnselected(int buttonIndex) {
		Button button = (Button) this.views.daysContainer.getChildAt(buttonIndex);
		button.setBackgroundColor(unselectedBackground);
		button.setTextColor(unselectedTextColor);
		button.setTag(Boolean.valueOf(false));
	}

	/**
	 * Changes stay unsaved unless the dialog closes with a positive result.
	 */
	@Override
	protected void onDialogClosed(boolean positiveResult) {
		if (positiveResult) {
			this.rule.save();
		}
	}

	@Override
	public void onDismiss(DialogInterface dialogInterface) {
		super.onDismiss(dialogInterface);

		if (this.dismissListener != null) {
			this.dismissListener.onDismiss(dialogInterface);
		}
	}

	public void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
		this.dismissListener = dismissListener;
	}
}
