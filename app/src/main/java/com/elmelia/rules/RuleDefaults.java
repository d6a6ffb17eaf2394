/*
 * Creates the built-in default rules. One notification rule takes its sound and LED color from the
 * stored preferences, and each account with an incoming server gets one connection-management rule
 * seeded from that account's preferences. The creation paths that take a database count existing
 * default rules first, so calling them again adds no duplicates.
 */
package com.elmelia.rules;

import com.elmelia.Strings;
import com.elmelia.database.Database;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.readers.CursorReaders;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.preferences.AccountPreferencesStore;

import java.util.List;

public class RuleDefaults {

	public static void createDefaultNotificationRule(Database database) {
		NotificationPrefs settings = readPreferences(database);

		RuleStorage storage = new RuleStorage(database);

		// Only rules flagged isDefault are counted. A user-made notification rule therefore does
		// not stop the default from being created.
		if (countRules(storage, RuleGroup.Notification) == 0) {
			Rule rule = new Rule();

			// These asserts depend on the defaults that the Rule constructor sets: any account,
			// all seven days, any time. They are checked only when assertions are enabled.
			assert rule.isAnyAccount;

			assert rule.days.size() == 7;
			assert rule.isAnyTime;

			rule.isDefault = true;
			rule.name = Strings.defaultRuleName();
			rule.group = RuleGroup.Notification;
			rule.soundUri = settings.soundUri;
			rule.ledColor = settings.ledColor;

			saveRule(storage, rule);
		}
	}

	private static NotificationPrefs readPreferences(Database database) {
		NotificationPrefs s = (NotificationPrefs) new QueryBuilder(database)
			.from("preferences")
			.select("soundUri, ledColor")
			.read(new NotificationPrefsReader());

		// When the preferences query returns no row, a fresh NotificationPrefs with its own
		// default values is used.
		if (s == null)
			s = new NotificationPrefs();

		return s;
	}

	public static void createMissingConnectionRules(Database database) {
		// Only accounts whose incomingId is above zero get a rule, and each one then goes through
		// the same duplicate check as a single call.
		List<String> emails = new QueryBuilder(database)
			.from("accounts")
			.select("email")
			.whereRaw("incomingId > 0")
			.readList(CursorReaders.STRING_READER);

		for (String email : emails)
			createConnectionRule(database, email);
	}

	public static void createConnectionRule(Database database, String email) {
		RuleStorage storage = new RuleStorage(database);

		AccountPreferencesStore preferencesStore = new AccountPreferencesStore(
			database);
		AccountPreferences preferences = preferencesStore.loadByEmail(
			email);

		// The check is per email. An account that already has a default connection rule keeps it
		// unchanged, even if its preferences have changed since.
		if (countRules(storage, email, RuleGroup.ConnectionManagement) == 0) {
			Rule rule = buildConnectionRule(email, preferences);
			saveRule(storage, rule);
		}
	}

	/**
	 * This overload uses a freshly built AccountPreferences and saves through rule.save without
	 * counting existing rules. Each call can therefore add another default rule for the same
	 * email.
	 */
	public static void createConnectionRule(String email) {
		AccountPreferences preferences = new AccountPreferences();
		Rule rule = buildConnectionRule(email, preferences);
		rule.save();
	}

	private static Rule buildConnectionRule(String email,
			AccountPreferences preferences) {
		Rule rule = new Rule();

		assert rule.isAnyAccount;

		assert rule.days.size() == 7;
		assert rule.isAnyTime;

		rule.isDefault = true;
		rule.name = Strings.defaultRuleName();
		rule.group = RuleGroup.ConnectionManagement;
		rule.email = email;

		// The Wi-Fi mode and the general mode both start from the one connectionMode preference,
		// so the two match until the user edits the rule.
		rule.connectionModeOnWifi = preferences.connectionMode;
		rule.connectionMode = preferences.connectionMode;
		rule.checkMailInterval = preferences.checkMailIntervalMinutes;

		return rule;
	}

	public static void saveRule(RuleStorage storage, Rule rule) {
		storage.save(rule);
	}

	private static int countRules(RuleStorage storage, String email,
			RuleGroup group) {
		return storage.countDefaultRules(group, email);
	}

	private static int countRules(RuleStorage storage, RuleGroup group) {
		return storage.countDefaultRules(group);
	}

}
