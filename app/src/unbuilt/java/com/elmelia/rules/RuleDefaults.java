/*
 * Seeds default rules in the database. It adds one notification rule for any account, built from
 * the sound and LED color in the preferences table, and one connection-management rule per account
 * with a positive incomingId, built from that account's stored preferences. Each add first counts
 * the existing rules in the group and inserts only when there are none, so repeated calls do not
 * duplicate defaults. resetConnectionRule builds the same kind of rule from a new
 * AccountPreferences and saves it through Rule.save.
 */
package com.elmelia.rules;

import com.elmelia.Strings;
import com.elmelia.database.ContentValuesWriter;
import com.elmelia.database.SqlDatabase;
import com.elmelia.database.query.QueryResultType;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.preferences.AccountPreferencesStorage;

import java.util.Collection;

public class RuleDefaults {

	public static void addDefaultNotificationRule(SqlDatabase db) {
		// Prefs are read before the count check, and readNotificationPrefs never returns null, so
		// the rule always has prefs to copy.
		NotificationPrefs prefs = readNotificationPrefs(db);
		RuleDatabase ruleDatabase = new RuleDatabase(db);
		
		// Only a group with no rules at all gets the default: any existing Notification rule
		// blocks insertion.
		if (countRules(ruleDatabase, RuleGroup.Notification) == 0) {
			Rule rule = new Rule();
			// The asserts check that a new Rule already covers any account, all seven days and any
			// time, so only the listed fields need setting.
			assert rule.isAnyAccount;
			assert rule.days.size() == 7;
			assert rule.isAnyTime;
			rule.isDefault = true;
			rule.name = Strings.defaultRuleName();
			rule.group = RuleGroup.Notification;
			rule.soundUri = prefs.soundUri;
			rule.ledColor = prefs.ledColor;
			addRule(ruleDatabase, rule);
		}
	}
	
	private static NotificationPrefs readNotificationPrefs(SqlDatabase db) {
		NotificationPrefs prefs = new ContentValuesWriter(db) //
		.from("preferences")//
		.columns("soundUri, ledColor")//
		.selectFirst(new NotificationPrefsReader());
		// When selectFirst finds no row, a new NotificationPrefs supplies its initial LED color
		// and a null sound URI.
		if (prefs == null)
			return new NotificationPrefs();
		return prefs;
	}

	public static void addConnectionRulesForAccounts(SqlDatabase db) {
		// Only accounts whose incomingId is above zero get a connection rule.
		Collection<String> emails = new ContentValuesWriter(db) //
		.from("accounts")//
		.columns("email")//
		.where("incomingId > 0")//
		.selectList(QueryResultType.STRING);
		
		for (String email : emails) {
			addConnectionRule(db, email);
		}
	}

	public static void addConnectionRule(SqlDatabase db, String email) {
		RuleDatabase ruleDatabase = new RuleDatabase(db);
		
		AccountPreferences accountPreferences = new AccountPreferencesStorage(db).loadByEmail(email);
		// The count is per email and group, so an account keeps any connection rule it already
		// has.
		if (countRulesForEmail(ruleDatabase, email, RuleGroup.ConnectionManagement) == 0) {
			addRule(ruleDatabase, createConnectionRule(email, accountPreferences));
		}
	}

	public static void resetConnectionRule(String email) {
		// A new AccountPreferences gives the rule whatever connection mode and interval that
		// instance starts with.
		Rule rule = createConnectionRule(email, new AccountPreferences());
		rule.save();
	}

	private static Rule createConnectionRule(String email, AccountPreferences accountPreferences) {
		Rule rule = new Rule();
		assert rule.isAnyAccount;
		assert rule.days.size() == 7;
		assert rule.isAnyTime;
		rule.isDefault = true;
		rule.name = Strings.defaultRuleName();
		rule.group = RuleGroup.ConnectionManagement;
		rule.email = email;
		// The Wi-Fi and general connection modes both start from the single stored connectionMode,
		// and the check interval is taken from checkMailIntervalMinutes.
		rule.connectionModeOnWifi = accountPreferences.connectionMode;
		rule.connectionMode = accountPreferences.connectionMode;
		rule.checkMailInterval = accountPreferences.checkMailIntervalMinutes;

		return rule;
	}

	public static void addRule(RuleDatabase ruleDatabase, Rule rule) {
		ruleDatabase.insert(rule);
	}

	private static int countRulesForEmail(RuleDatabase ruleDatabase, String email, RuleGroup group) {
		return ruleDatabase.countByGroupAndEmail(group, email);
	}

	private static int countRules(RuleDatabase ruleDatabase, RuleGroup group) {
		return ruleDatabase.countByGroup(group);
	}

}
