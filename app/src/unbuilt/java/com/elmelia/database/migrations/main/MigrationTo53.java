/*
 * Applies schema 53 by moving settings out of the database into preference stores. It sets the
 * logging topics to Protocol and StackTrace, then copies isFemale and yearOfBirth from the first
 * preferences row into UserProfilePreferences. No tables are changed.
 */
package com.elmelia.database.migrations.main;

import android.database.Cursor;

import com.jalnetor.logging.LogPreferences;
import com.jalnetor.user.profile.UserProfilePreferences;
import com.elmelia.database.Database;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.readers.RowReader;
import com.elmelia.parsing.MailUtils;

public class MigrationTo53 {
	private Database database;

	public MigrationTo53(Database database) {
		this.database = database;
	}

	public void migrate() {
		configureLogging();
		reportGenderAndAge();
	}

	private void configureLogging() {
		LogPreferences logPrefs = LogPreferences.load();
		logPrefs.setTopics(MailUtils.formatArgs("Protocol", "StackTrace"));
		logPrefs.save();
	}

	private void reportGenderAndAge() {
		PreferencesRow p = createQuery()//
		.select("isFemale, yearOfBirth")//
		.from("preferences")//
		.first(new RowReader<PreferencesRow>() {
			@Override
			public PreferencesRow read(Cursor r) {
				PreferencesRow p = new PreferencesRow();
				// Missing or unparseable isFemale text becomes null rather than a default boolean.
				p.isFemale = MailUtils.parseBooleanOr(r.getString(0), null);
				p.yearOfBirth = r.getInt(1);
				return p;
			}
		});
		// A null row leaves the user profile untouched.
		if (p != null) {
			UserProfilePreferences profile = UserProfilePreferences.load();
			profile.setIsFemale(p.isFemale);
			profile.setYearOfBirth(p.yearOfBirth);
			profile.save();
		}
	}

	private QueryBuilder createQuery() {
		return new QueryBuilder(database);
	}

}
