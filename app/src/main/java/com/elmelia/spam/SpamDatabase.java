/*
 * Marker type for the spam store, adding nothing to Database.
 */
package com.elmelia.spam;

import com.elmelia.database.Database;

interface SpamDatabase extends Database {
}
