/*
 * Seeds default rules: one app-wide Notification rule and one ConnectionManagement rule per
 * account, each only when no default rule of that kind exists yet. addDefaultRules works on a
 * given Database. It takes sound and LED colour from the preferences table, and each account's
 * connection mode and check interval from its AccountPreferences. createDefaultConnectionRule
 * instead builds the rule from freshly constructed preferences and saves it through Rule.save.
 */
package com.elmelia.rules;

import android.database.Cursor;

import com.jalnetor.commons.diagnostic.Track;
import com.elmelia.Strings;
import com.elmelia.database.CursorReaderWrapper;
import com.elmelia.database.Database;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.readers.CursorReaders;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.preferences.AccountPreferencesDao;

import java.util.List;

public class DefaultRules {

	private static int countRules(RuleStorage rules, RuleGroup group) {
		return rules.countDefaultRules(group);
	}

	private static int countRulesForEmail(RuleStorage rules, String email, RuleGroup group) {
		return rules.countDefaultRules(group, email);
	}

	/**
	 * Copies the one stored connection mode into both the Wi-Fi and the general mode, so the two
	 * start alike; pref must not be null.
	 */
	private static Rule createConnectionRule(String email, AccountPreferences pref) {
		Rule rule = new Rule();
		// Checked only when assertions are enabled, these state the Rule constructor defaults the
		// seeded rule relies on: any account, all seven days, any time.
		assert rule.isAnyAccount;
		assert rule.days.size() == 7;
		assert rule.isAnyTime;

		rule.isDefault = true;
		rule.name = Strings.defaultRuleName();
		rule.group = RuleGroup.ConnectionManagement;
		rule.email = email;

		rule.connectionModeOnWifi = pref.connectionMode;
		rule.connectionMode = pref.connectionMode;

		rule.checkMailInterval = pref.checkMailIntervalMinutes;
		return rule;
	}

	public static void addDefaultRules(Database db) {
		Track.me("Bug5", "add_rules");

		addNotificationRule(db);
		addAccountRules(db);
	}

	private static void addDefaultRuleForAccount(Database db, String email) {
		RuleStorage rules = new RuleStorage(db);

		// The count check makes seeding repeatable: a second run finds the existing default rule
		// and adds nothing.
		int count = countRulesForEmail(rules, email, RuleGroup.ConnectionManagement);
		if (count == 0) {
			AccountPreferencesDao accounts = new AccountPreferencesDao(db);
			AccountPreferences pref = accounts.getByEmail(email);

			Rule rule = createConnectionRule(email, pref);
			saveRule(rules, rule);
		}
	}

	private static void saveRule(RuleStorage rules, Rule rule) {
		rules.save(rule);
	}

	public static void createDefaultConnectionRule(String email) {
		Track.me("Bug5", "createDefaultConnectionManagementRule(%s)", email);

		// Defaults from a new AccountPreferences, not values read from the database.
		AccountPreferences pref = new AccountPreferences();
		Rule rule = createConnectionRule(email, pref);
		rule.save();
	}

	private static void addNotificationRule(Database db) {
		NotificationPrefs sp = readNotificationPrefs(db);

		RuleStorage rules = new RuleStorage(db);

		// Counts default Notification rules regardless of email, so one is added only when none
		// exists at all.
		int count = countRules(rules, RuleGroup.Notification);
		if (count == 0) {
			Rule rule = new Rule();
			assert rule.isAnyAccount;
			assert rule.days.size() == 7;
			assert rule.isAnyTime;

			rule.isDefault = true;

			rule.name = Strings.defaultRuleName();
			rule.group = RuleGroup.Notification;

			rule.soundUri = sp.soundUri;
			rule.ledColor = sp.ledColor;

			saveRule(rules, rule);
		}
	}

	/**
	 * Reads soundUri then ledColor in select-list order. When readOne returns null, the class
	 * defaults are used instead.
	 */
	private static NotificationPrefs readNotificationPrefs(Database db) {
		NotificationPrefs sp = new QueryBuilder(db).from("preferences").select("soundUri, ledColor").readOne(new com.elmelia.database.readers.CursorReader<NotificationPrefs>() {
			private NotificationPrefs toPrefs(Cursor cursor) {
				CursorReaderWrapper cr = new CursorReaderWrapper(cursor);

				NotificationPrefs sp = new NotificationPrefs();
				sp.soundUri = cr.readString();
				// A missing value keeps the default colour already in the field.
				sp.ledColor = cr.readIntOr(sp.ledColor);
				return sp;
			}

			@Override
			public NotificationPrefs read(Cursor cursor1) {
				return toPrefs(cursor1);
			}
		});

		if (sp == null) {
			sp = new NotificationPrefs();
		}
		return sp;
	}

	private static void addAccountRules(Database db) {
		// Only accounts with incomingId above 0 get a connection rule.
		List<String> logins = new QueryBuilder(db).from("accounts").select("email").whereGroup("incomingId > 0").toList(CursorReaders.STRING_READER);

		for (String login : logins) {
			addDefaultRuleForAccount(db, login);
		}
	}

	/**
	 * Fallback values used when the preferences table yields nothing.
	 */
	private static class NotificationPrefs {
		protected String soundUri;
		// opaque blue
		protected Integer ledColor = -16776961;
	}

}
