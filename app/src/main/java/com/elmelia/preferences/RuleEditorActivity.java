/*
 * Provides the preference screen for editing one stored rule, identified by the "RuleId" intent
 * extra. onCreate reads the id, loads the rule from RuleStorage, inflates the preferences, binds
 * and wires them, and then hides the entries that do not apply to the rule's group. Clicking an
 * entry opens a sub-editor (a separate activity or a dialog preference) and passes it the id.
 * Whenever control comes back through onStart, a dialog dismissal, an activity result or a sound
 * or LED pick, refreshRule reloads the rule from storage and rewrites the summaries. Sound, LED
 * colour and connection mode are written into the rule and saved here directly.
 */
package com.elmelia.preferences;

import errors.ErrorReporter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;

import com.elmelia.app.ActivityHelper;
import com.elmelia.Strings;
import com.elmelia.activity.ErrorActivity;
import com.elmelia.pro.R;
import com.elmelia.rules.Rule;
import com.elmelia.rules.RuleDays;
import com.elmelia.rules.RuleStorage;
import com.elmelia.rules.RuleGroup;
import com.elmelia.utils.PreferenceUtils;
import com.elmelia.utils.TimeFormat;
import com.elmelia.utils.UiUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class RuleEditorActivity extends PreferenceActivity {
	/**
	 * Holds the id read from the launching intent. Sub-editors are given this id rather than the
	 * loaded Rule object, and each one looks up the rule in RuleStorage for itself.
	 */
	RuleIdHolder ruleIdHolder = new RuleIdHolder();
	private PreferenceHolder preferenceHolder = new PreferenceHolder();
	/**
	 * Reassigned on every refreshRule call by a fresh lookup, so no code should keep a reference
	 * to it across a refresh.
	 */
	Rule rule;
	private RuleStorage ruleManager = com.jalnetor.commons.di.ServiceLocator.get(RuleStorage.class);
	NotificationColorListener notificationColorListener = new NotificationColorListener(this);
	RuleEditorListeners ledColorListener = new RuleEditorListeners(this, true);

	/**
	 * Only the rule id travels in the intent. FLAG_ACTIVITY_NEW_TASK lets callers start the editor
	 * from a non-Activity context.
	 */
	public static void start(Context context, Rule rule) {
		Intent intent = new Intent(context, RuleEditorActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("RuleId", rule.id);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate so that the preference views created later
		// use it.
		com.elmelia.ActivityTheme.apply(this);
		super.onCreate(savedInstanceState);
		ActivityHelper.attach(this);

		// Any failure during setup goes to ErrorActivity instead of crashing. This includes the
		// exception hideIrrelevantPreferences throws for an unhandled rule group.
		try {
			readRuleId();
			loadRule();

			// Must come before bindPreferences, because findPreference can only find entries once
			// they have been inflated here.
			addPreferencesFromResource(R.layout.prefs_rule_editor);

			bindPreferences();
			setPreferenceListeners();

			hideIrrelevantPreferences();
		} catch (Exception e) {
			ErrorActivity.startWithException(this, e);
		}
	}

	/**
	 * Starts with every group-only entry plus accounts in the hidden set, then takes out the ones
	 * the rule's group uses; default rules then hide accounts, days and time again. Example: a
	 * non-default MailFiltering rule hides notifications, colour, sound, connection management and
	 * accounts, and shows name, days, time, match-by and actions.
	 */
	private void hideIrrelevantPreferences() {
		HashSet<Preference> prefs = new HashSet<Preference>();
		prefs.add(preferenceHolder.notifications); // group rules only
		prefs.add(preferenceHolder.color); // group rules only
		prefs.add(preferenceHolder.sound); // group rules only
		prefs.add(preferenceHolder.connectionManagement); // group rules only
		prefs.add(preferenceHolder.matchBy); // group rules only
		prefs.add(preferenceHolder.actions); // group rules only

		prefs.add(preferenceHolder.accounts);
		if (rule.group == RuleGroup.Notification) {
			prefs.remove(preferenceHolder.accounts);
			prefs.remove(preferenceHolder.notifications);
			prefs.remove(preferenceHolder.color);
			prefs.remove(preferenceHolder.sound);
		} else if (rule.group == RuleGroup.ConnectionManagement) {
			prefs.remove(preferenceHolder.connectionManagement);
		} else if (rule.group == RuleGroup.MailFiltering) {
			prefs.remove(preferenceHolder.matchBy);
			prefs.remove(preferenceHolder.actions);
		} else {
			// Any group other than the three handled is reported and then thrown; the catch in
			// onCreate turns it into the error screen.
			RuntimeException e = new RuntimeException();
			ErrorReporter.report(e);
			throw e;
		}

		// Runs after the group branch, so it hides accounts again even for Notification rules,
		// which had just unhidden it.
		if (rule.isDefault) {
			prefs.add(preferenceHolder.accounts); // do not show for a default rules
			prefs.add(preferenceHolder.days); // do not show for a default rules
			prefs.add(preferenceHolder.time); // do not show for a default rules
		}

		for (Preference pref : prefs) {
			PreferenceUtils.hide(getPreferenceScreen(), pref);
		}

	}

	/**
	 * Each cast requires the entry with that key in the layout to have the matching type. Days and
	 * notifications must be the custom dialog preferences, because their listener and id setters
	 * are called next.
	 */
	private void bindPreferences() {
		preferenceHolder.name = (Preference) findPreference("rule_name");
		preferenceHolder.days = (RuleEditorDays) findPreference("rule_days");
		preferenceHolder.time = (Preference) findPreference("rule_time");
		preferenceHolder.accounts = (Preference) findPreference("rule_accounts");
		preferenceHolder.notifications = (RuleEditorNotifications) findPreference("rule_notifications");
		preferenceHolder.sound = (Preference) findPreference("notification_sound");
		preferenceHolder.color = (Preference) findPreference("notification_color");
		preferenceHolder.connectionManagement = (Preference) findPreference("connection_management");
		preferenceHolder.matchBy = (Preference) findPreference("match_by");
		preferenceHolder.actions = (Preference) findPreference("actions");
	}

	private void setPreferenceListeners() {
		preferenceHolder.name.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				RuleEditorRename.start(RuleEditorActivity.this, ruleIdHolder.ruleId);
				return true;
			}
		});
		preferenceHolder.days.setDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				refreshRule();
			}
		});
		preferenceHolder.time.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				RuleEditorTime.start(RuleEditorActivity.this, ruleIdHolder.ruleId);
				return true;
			}
		});
		preferenceHolder.accounts.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				AccountSelectionActivity.start(getActivity(), ruleIdHolder.ruleId);
				return true;
			}
		});
		preferenceHolder.notifications.setDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				refreshRule();
			}
		});

		// Both dialog preferences look up the rule by id when their dialog view is bound, so the
		// id must be set here, before the user can open them.
		preferenceHolder.days.setPresetIndex(ruleIdHolder.ruleId);
		preferenceHolder.notifications.setRuleId(ruleIdHolder.ruleId);
		preferenceHolder.sound.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				notificationColorListener.show();
				return true;
			}
		});

		preferenceHolder.color.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				ledColorListener.show();
				return true;
			}
		});
		preferenceHolder.connectionManagement.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				Intent intent = new Intent(RuleEditorActivity.this, RuleEditorConnectionMode.class);
				intent.putExtra("ConnectionMode", rule.connectionMode);
				intent.putExtra("CheckMailInterval", rule.checkMailInterval);
				// Request code 21 is matched in onActivityResult, which copies the chosen mode and
				// interval back into the rule.
				startActivityForResult(intent, 21);
				return true;
			}
		});

		preferenceHolder.matchBy.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				RuleEditorMatchBy.start(getActivity(), ruleIdHolder.ruleId);
				return true;
			}
		});
		preferenceHolder.actions.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				RuleEditorActions.start(getActivity(), ruleIdHolder.ruleId);
				return true;
			}
		});

		// Picked values are written to the rule and saved at once; there is no separate confirm
		// step.
		notificationColorListener.setListener(new Runnable1<Uri>() {
			@Override
			public void run(Uri uri) {
				setSoundUri(uri);
			}
		});
		ledColorListener.setListener(new Runnable1<Integer>() {
			@Override
			public void run(Integer ledColor) {
				setLedColor(ledColor);
			}
		});
	}

	/**
	 * Lets the anonymous listeners pass this activity where an Activity is required.
	 */
	protected Activity getActivity() {
		return this;
	}

	private void readRuleId() {
		Intent intent = getIntent();
		// If the extra is missing, -1 is the id passed to RuleStorage.
		int ruleId = intent.getIntExtra("RuleId", -1);
		ruleIdHolder.ruleId = ruleId;
	}

	/**
	 * Reloads on every start so that values saved by sub-editors show up when the user returns.
	 * RuleEditorTime and RuleEditorMatchBy, for example, save their own Rule instance.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		refreshRule();
	}

	/**
	 * Reloading comes first so the summaries show the stored state rather than the previous Rule
	 * object.
	 */
	final void refreshRule() {
		loadRule();
		updateSummaries();
	}

	private void updateSummaries() {
		preferenceHolder.name.setSummary(rule.name);
		preferenceHolder.days.setSummary(getDaysSummary());
		preferenceHolder.time.setSummary(getTimeSummary());
		preferenceHolder.accounts.setSummary(getAccountsSummary(rule.isAnyAccount, rule.accounts, Strings.allAccounts()));
		preferenceHolder.notifications.setSummary(getNotificationsSummary());
		// The connection management summary is always cleared, whatever the rule holds.
		preferenceHolder.connectionManagement.setSummary("");
	}

	/**
	 * A matching preset name wins. Otherwise each day in ALL_DAYS order gives its name if
	 * selected, or "-", with spaces between. With day names A, B, C and only A and C selected, the
	 * result is "A - C".
	 */
	private CharSequence getDaysSummary() {
		if (RuleDays.isAllDays(rule)) {
			return Strings.allDays();
		} else if (RuleDays.isWeekdays(rule)) {
			return Strings.weekdays();
		} else if (RuleDays.isWeekends(rule)) {
			return Strings.weekends();
		}

		StringBuilder s = new StringBuilder();
		for (int day : RuleDays.ALL_DAYS) {
			if (s.length() != 0) {
				s.append(" ");
			}
			if (rule.days.contains(day)) {
				s.append(RuleDays.dayName(day));
			} else {
				s.append("-");
			}
		}
		return s.toString();
	}

	private CharSequence getNotificationsSummary() {
		return String.format(Strings.notificationFormat(), booleanToText(rule.isSoundOn), booleanToText(rule.isVibrationOn), booleanToText(rule.isLightOn), booleanToText(rule.isIconOn));
	}

	private String booleanToText(boolean value) {
		return UiUtils.toText(value);
	}

	private String getTimeSummary() {
		if (rule.isAnyTime) {
			return Strings.anyTime();
		}

		CharSequence start = TimeFormat.format(rule.startTime);
		CharSequence end = TimeFormat.format(rule.endTime);
		return String.format("%s - %s", start, end);
	}

	/**
	 * Works from its parameters rather than reading the rule. Any-account rules show allAccounts.
	 * Otherwise the accounts are sorted and joined with ", ", so {"b","a"} gives "a, b", and an
	 * empty set gives "n/a".
	 */
	private String getAccountsSummary(boolean isAnyAccount, HashSet<String> accounts, String allAccounts) {
		StringBuilder b = new StringBuilder();
		if (isAnyAccount) {
			b.append(allAccounts);
		} else {
			List<String> sorted = sortedList(accounts);
			for (String account : sorted) {
				if (b.length() != 0) {
					b.append(", ");
				}
				b.append(account);
			}
			if (b.length() == 0) {
				b.append("n/a");
			}
		}
		return b.toString();
	}

	/**
	 * Copies into a new list so that sorting leaves the set untouched. The order is the natural
	 * String order, which is case-sensitive.
	 */
	public ArrayList<String> sortedList(HashSet<String> set) {
		ArrayList<String> sorted = new ArrayList<String>(set);
		Collections.sort(sorted);
		return sorted;
	}

	private void loadRule() {
		rule = ruleManager.getRule(ruleIdHolder.ruleId);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Every result is forwarded, before the request-code checks, so notificationColorListener
		// can pick out its own requests.
		notificationColorListener.onActivityResult(requestCode, resultCode, data);

		// Request code 22 only reloads the rule and the summaries.
		if (requestCode == 22) {
			refreshRule();
		}
		if (requestCode == 21) {
			// A cancelled result leaves the rule unchanged. Otherwise a missing extra falls back
			// to the current value. The rule is saved before refreshRule reloads it, so the reload
			// sees the change.
			if (resultCode != RESULT_CANCELED) {
				rule.connectionMode = data.getIntExtra("ConnectionMode", rule.connectionMode);
				rule.checkMailInterval = data.getIntExtra("CheckMailInterval", rule.checkMailInterval);
				rule.save();
				refreshRule();
			}
		}
	}

	/**
	 * A null URI and the platform default-ringtone URIs are both stored as null; only a specific
	 * sound is kept as a URI string.
	 */
	private void setSoundUri(Uri uri) {
		if (uri == null || RingtoneManager.isDefault(uri)) {
			rule.soundUri = null;
		} else {
			rule.soundUri = uri.toString();
		}
		rule.save();
		refreshRule();
	}

	/**
	 * The save must come before the refresh, because refreshRule replaces rule with a copy read
	 * from storage and an unsaved change would be lost.
	 */
	private void setLedColor(Integer ledColor) {
		rule.ledColor = ledColor;
		rule.save();
		refreshRule();
	}
}
