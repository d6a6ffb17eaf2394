/*
 * Turns one cursor row into NotificationPrefs by reading the sound URI and then the LED color.
 * This matches the "soundUri, ledColor" column order that RuleDefaults selects.
 */
package com.elmelia.rules;

import android.database.Cursor;

import com.elmelia.database.CursorReader;
import com.elmelia.database.readers.RowReader;

class NotificationPrefsReader implements RowReader {
	@Override
	public Object read(Cursor row) {
		return parseNotificationPrefs(row);
	}
	
	public NotificationPrefs parseNotificationPrefs(Cursor c) {
		CursorReader reader = new CursorReader(c);

		NotificationPrefs r = new NotificationPrefs();
		r.soundUri = reader.nextString();
		r.ledColor = reader.nextInt(r.ledColor);
		return r;
	}
}
