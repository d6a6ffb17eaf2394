/*
 * A preference screen that edits one stored rule, picked by the "RuleId" intent extra and loaded
 * from RuleManager2. onCreate reads the id, loads the rule, inflates the preference layout, binds
 * each preference, attaches listeners, hides what does not fit the rule's group and fills the
 * summaries. Sub-editors and pickers change and save the rule, then control returns through
 * onActivityResult or the setters below. Those paths end in reloadRule, which fetches the rule
 * again by id and rewrites every summary, so the screen shows what was stored.
 */
package com.elmelia.rules.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.view.Window;

import com.jalnetor.commons.callbacks.EventDispatcher;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.ActivityLayoutHelper;
import com.elmelia.LayoutIds;
import com.elmelia.Strings;
import com.elmelia.ThemeManager;
import com.elmelia.parsing.MailUtils;
import com.elmelia.preferences.RingtonePicker;
import com.elmelia.preferences.ColorPickerDialog;
import com.elmelia.preferences.MdPreferenceActivity;
import com.elmelia.rules.Rule;
import com.elmelia.rules.RuleFormatter;
import com.elmelia.rules.RuleGroup;
import com.elmelia.rules.RuleManager2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

public class RuleEditorActivity extends MdPreferenceActivity {
	/**
	 * Holds the rule id read from the launching intent; loadRule and the days and notifications
	 * preferences all look the rule up by this id.
	 */
	ActivityState params = new ActivityState();

	/**
	 * Replaced on every loadRule call; the setters change this object, save it, then reload it, so
	 * references kept from before a reload are stale.
	 */
	Rule rule;

	private EventDispatcher helper;
	private PreferenceRefs preferenceRefs = new PreferenceRefs();
	private RuleManager2 ruleStore = ServiceLocator.get(RuleManager2.class);
	/**
	 * Both pickers are built with this activity; bindListeners gives each a result listener, and
	 * the ringtone picker is handed every activity result.
	 */
	RingtonePicker ringtonePicker = new RingtonePicker(this);
	ColorPickerDialog ledColorPicker = new ColorPickerDialog(this, true);

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an activity; only the
	 * rule's id travels in the intent, not the rule.
	 */
	public static void open(Context context, Rule rule) {
		Intent intent = new Intent(context, RuleEditorActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("RuleId", rule.id);

		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before any content is added, so this
		// comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The theme is applied before super.onCreate so that the window is built with it.
		ThemeManager.applyTheme(this);
		super.onCreate(savedInstanceState);

		ActivityLayoutHelper.apply(this);

		try {
			this.helper = ServiceLocator.get(EventDispatcher.class);

			// The id must be read before the rule is loaded, and the rule must be loaded before
			// binding, because hiding and summaries read its group, flags and fields.
			readRuleId();
			loadRule();

			addPreferencesFromResource(LayoutIds.prefs_rule_editor);

			// findPreference only finds keys after addPreferencesFromResource has inflated the
			// hierarchy, so binding must follow it.
			bindPreferences();
			bindListeners();
			hideIrrelevantPreferences();
			refreshSummaries();

			// The icon list stores string values, so the int index is turned into text, for
			// example 2 becomes "2".
			preferenceRefs.icon.setValue(new StringBuilder(String.valueOf(rule.notificationIcon)).toString());
		} catch (Exception e) {
			// Any failure in the steps above, including an unknown rule group, ends here and opens
			// the error screen.
			ErrorActivity.show(this, e);
		}
	}

	/**
	 * Starts from every group-specific preference hidden and unhides only the ones for the rule's
	 * group; name, days and time stay visible unless the rule is a default rule.
	 */
	private void hideIrrelevantPreferences() {
		HashSet<Preference> hide = new HashSet<Preference>();

		hide.add(preferenceRefs.notifications);
		hide.add(preferenceRefs.color);
		hide.add(preferenceRefs.sound);
		hide.add(preferenceRefs.icon);
		hide.add(preferenceRefs.connectionManagement);
		hide.add(preferenceRefs.matchBy);
		hide.add(preferenceRefs.actions);
		hide.add(preferenceRefs.accounts);

		if (rule.group == RuleGroup.Notification) {
			hide.remove(preferenceRefs.accounts);
			hide.remove(preferenceRefs.notifications);
			hide.remove(preferenceRefs.color);
			hide.remove(preferenceRefs.sound);
			hide.remove(preferenceRefs.icon);
		} else if (rule.group == RuleGroup.ConnectionManagement) {
			hide.remove(preferenceRefs.connectionManagement);
		} else if (rule.group == RuleGroup.MailFiltering) {
			hide.remove(preferenceRefs.matchBy);
			hide.remove(preferenceRefs.actions);
		} else {
			// A group other than the three handled is not allowed; onCreate catches this and shows
			// the error screen.
			throw new RuntimeException();
		}

		// Default rules also lose the accounts, days and time settings, whatever their group.
		if (rule.isDefault) {
			hide.add(preferenceRefs.accounts);
			hide.add(preferenceRefs.days);
			hide.add(preferenceRefs.time);
		}

		for (Preference p : hide) {
			MailUtils.hidePreference(getPreferenceScreen(), p);
		}
	}

	private void bindPreferences() {
		preferenceRefs.name = findPreference("rule_name");
		preferenceRefs.days = ((RuleEditorDays) findPreference("rule_days"));
		preferenceRefs.time = findPreference("rule_time");
		preferenceRefs.accounts = findPreference("rule_accounts");
		preferenceRefs.notifications = ((RuleEditorNotifications) findPreference("rule_notifications"));
		preferenceRefs.sound = findPreference("notification_sound");
		preferenceRefs.color = findPreference("notification_color");
		preferenceRefs.icon = ((ListPreference) findPreference("notification_icon"));
		preferenceRefs.connectionManagement = findPreference("connection_management");
		preferenceRefs.matchBy = findPreference("match_by");
		preferenceRefs.actions = findPreference("actions");
	}

	private void bindListeners() {
		preferenceRefs.name.setOnPreferenceClickListener(new NamePreferenceClickListener(this));
		preferenceRefs.days.setDismissListener(new DismissListener(this));
		preferenceRefs.time.setOnPreferenceClickListener(new TimeClickListener(this));
		preferenceRefs.accounts.setOnPreferenceClickListener(new AccountsClickListener(this));
		preferenceRefs.notifications.setOnDismissListener(new DismissRefreshListener(this));
		// The days and notifications dialogs get only the id and load the rule themselves each
		// time they open.
		preferenceRefs.days.setPendingMask(this.params.ruleId);
		preferenceRefs.notifications.setRuleId(this.params.ruleId);
		preferenceRefs.sound.setOnPreferenceClickListener(new SoundPickerClickListener(this));
		preferenceRefs.color.setOnPreferenceClickListener(new LedColorClickListener(this));
		preferenceRefs.icon.setOnPreferenceChangeListener(new PreferenceIntChangeListener(this));
		preferenceRefs.connectionManagement.setOnPreferenceClickListener(new ConnectionSettingsClickListener(this));
		preferenceRefs.matchBy.setOnPreferenceClickListener(new MatchByClickListener(this));
		preferenceRefs.actions.setOnPreferenceClickListener(new ActionsClickListener(this));

		this.ringtonePicker.setListener(new RingtoneListener(this));
		this.ledColorPicker.setListener(new IntegerSelectedListener(this));
	}

	protected Activity asActivity() {
		return this;
	}

	private void readRuleId() {
		Intent intent = getIntent();
		this.params.ruleId = intent.getIntExtra("RuleId", -1);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Reloads from the store and rewrites summaries; each save path calls this so the screen
	 * matches the stored rule.
	 */
	final void reloadRule() {
		loadRule();

		refreshSummaries();
	}

	private void refreshSummaries() {
		this.preferenceRefs.name.setSummary(this.rule.name);
		this.preferenceRefs.days.setSummary(getDaysSummary());
		// The time preference shows the rule's formatted time range.
		this.preferenceRefs.time.setSummary(getMatchBySummary());
		this.preferenceRefs.accounts.setSummary(describeAccounts(rule.isAnyAccount, rule.accounts, Strings.allAccounts()));
		this.preferenceRefs.notifications.setSummary(getNotificationsSummary());
		// Connection management always shows an empty summary.
		this.preferenceRefs.connectionManagement.setSummary("");
	}

	private CharSequence getDaysSummary() {
		return RuleFormatter.formatDays(this.rule);
	}

	private CharSequence getNotificationsSummary() {
		return RuleFormatter.formatNotifications(this.rule);
	}

	private String getMatchBySummary() {
		return RuleFormatter.formatTimeRange(this.rule);
	}

	/**
	 * Builds the accounts summary: when isAnyAccount is true it returns allAccounts; otherwise it
	 * joins the sorted names, so {"b", "a"} gives "a, b", and an empty set gives "n/a".
	 */
	private String describeAccounts(boolean isAnyAccount, HashSet<String> accounts, String allAccounts) {
		StringBuilder s = new StringBuilder();
		if (!isAnyAccount) {
			for (String account : sortedItems(accounts)) {
				if (s.length() != 0) {
					s.append(", ");
				}
				s.append(account);
			}
			if (s.length() == 0) {
				s.append("n/a");
			}
		} else {
			s.append(allAccounts);
		}
		return s.toString();
	}

	/**
	 * Copies the set into a new list and sorts it in natural string order, leaving the set
	 * unchanged.
	 */
	public ArrayList<String> sortedItems(HashSet<String> items) {
		ArrayList<String> list = new ArrayList<String>(items);
		Collections.sort(list);
		return list;
	}

	private void loadRule() {
		this.rule = this.ruleStore.getById(this.params.ruleId);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		this.ringtonePicker.handleResult(requestCode, resultCode, data);
		// For codes 22 and 34 the rule is only reloaded, whatever the result code.
		if (requestCode == 22) {
			reloadRule();
		}
		if (requestCode == 34) {
			reloadRule();
		}
		// For code 21, unless cancelled, four connection settings are copied from the result
		// extras; a missing extra keeps the rule's current value, and the rule is then saved and
		// reloaded.
		if ((requestCode == 21)
				&& (resultCode != Activity.RESULT_CANCELED)) {
			this.rule.connectionModeOnWifi = data.getIntExtra("ConnectionModeOnWifi", this.rule.connectionModeOnWifi);
			this.rule.connectionMode = data.getIntExtra("ConnectionMode", this.rule.connectionMode);
			this.rule.checkMailInterval = data.getIntExtra("CheckMailInterval", this.rule.checkMailInterval);
			this.rule.sleepMode = data.getIntExtra("SleepMode", this.rule.sleepMode);
			this.rule.save();
			reloadRule();
		}
	}

	/**
	 * A null or system-default ringtone is stored as a null soundUri; any other pick is stored as
	 * its URI string.
	 */
	void setSoundUri(Uri ringtoneUri) {
		if ((ringtoneUri == null)
				|| (RingtoneManager.isDefault(ringtoneUri))) {
			this.rule.soundUri = null;
		} else {
			this.rule.soundUri = ringtoneUri.toString();
		}
		this.rule.save();
		reloadRule();
	}

	/**
	 * Stores the chosen colour, saves and reloads so the summaries pick it up.
	 */
	void setLedColor(Integer color) {
		this.rule.ledColor = color;
		this.rule.save();
		reloadRule();
	}

	/**
	 * The index is stored as is; onCreate turns it back into the icon list's string value.
	 */
	void setNotificationIcon(int iconIndex) {
		this.rule.notificationIcon = iconIndex;
		this.rule.save();
		reloadRule();
	}
}
