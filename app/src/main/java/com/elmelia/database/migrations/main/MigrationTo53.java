/*
 * Sets the logging categories to Protocol and StackTrace and saves them, then copies the isFemale
 * and yearOfBirth values from the preferences table into the ads preferences. The database is only
 * read here; both results go to the stores returned by LogSettings.get and AdsPreferences.get.
 */
package com.elmelia.database.migrations.main;

import android.database.Cursor;

import com.jalnetor.ads.preferences.AdsPreferences;
import com.jalnetor.logging.LogSettings;
import com.elmelia.codecs.CommonHelper;
import com.elmelia.database.ContentValuesWriter;
import com.elmelia.database.CursorReader;
import com.elmelia.database.SqlDatabase;
import com.elmelia.database.readers.RowReader;

public class MigrationTo53 {
	private SqlDatabase database;

	public MigrationTo53(SqlDatabase database) {
		this.database = database;
	}

	public void migrate() {
		configureLogging();
		migrateAdsPreferences();
	}

	private void configureLogging() {
		LogSettings s = LogSettings.get();
		s.setCategories(CommonHelper.asList((Object[]) new String[] { "Protocol", "StackTrace" }));
		s.save();
	}

	// Moves the ad targeting values from the preferences table to the ads preferences
	private void migrateAdsPreferences() {
		ProtocolFlags flags = query().select("isFemale, yearOfBirth").from("preferences").first(new RowReader<ProtocolFlags>() {
			@Override
			public ProtocolFlags read(Cursor r) {
				// CursorReader reads the columns in select order, so isFemale goes into enabled
				// through readBoolean(false) and yearOfBirth goes into count.
				CursorReader cr = new CursorReader(r);
				ProtocolFlags flags = new ProtocolFlags();
				flags.enabled = cr.readBoolean(false);
				flags.count = cr.readInt();
				return flags;
			}
		});

		// When first yields null, the ads preferences are left untouched.
		if (flags != null) {
			AdsPreferences ap = AdsPreferences.get();
			ap.setFemale(flags.enabled);
			ap.setYearOfBirth(flags.count);
			ap.save();
		}
	}

	private ContentValuesWriter query() {
		return new ContentValuesWriter(database);
	}
}
