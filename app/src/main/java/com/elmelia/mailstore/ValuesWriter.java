/*
 * Copies a mailbox message's fields into ContentValues for a database write.
 */
package com.elmelia.mailstore;

import android.content.ContentValues;

interface ValuesWriter {
    void writeTo(ContentValues values, OfflineMailboxMessage message);
}
