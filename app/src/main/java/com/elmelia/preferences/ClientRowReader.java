/*
 * Turns a cursor row from ClientAccountQuery into a SettingsValue holding the row's first column
 * as a string.
 */
package com.elmelia.preferences;

import android.database.Cursor;

import com.elmelia.database.readers.RowReader;

class ClientRowReader implements RowReader<SettingsValue> {
    final ClientAccountQuery client;

    ClientRowReader(ClientAccountQuery client) {
        this.client = client;
    }

    @Override
    public SettingsValue read(Cursor cursor) {
        return readClient(cursor);
    }

    public SettingsValue readClient(Cursor cursor) {
        SettingsValue settingsValue = new SettingsValue();
        // Column 0 is uuid, because that query selects only that one column.
        settingsValue.value = cursor.getString(0);
        return settingsValue;
    }
}
